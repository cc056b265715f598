/*
 * Runs the slide on a background thread: doInBackground steps the margin and publishes each value,
 * and onProgressUpdate applies it to the container's layout params on the UI thread. The step size
 * comes from a dimension resource, positive when sliding down and negative when sliding up, so a
 * single field drives both directions.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// Slides a history item's top margin step by step down to 0 or up to the fragment's minimum margin
class ItemSlideTask extends AsyncTask<Void, Integer, Integer> {
    final FragmentMessage fragment;
    private RelativeLayout container;
    private int margin;
    private boolean down;
    private LinearLayout.LayoutParams layoutParams;

    protected ItemSlideTask(FragmentMessage fragment, RelativeLayout container, boolean down) {
        this.fragment = fragment;
        this.down = down;
        if (down) {
            this.margin = fragment.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
        } else {
            this.margin = -fragment.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
        }

        this.container = container;
        this.layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
    }

    /**
     * Starts from the current top margin and adds the signed step every 5 ms; when a value would
     * reach or pass the target, the exact target is published instead, so the item never
     * overshoots. E.g. step 10 from -25 publishes -15, then -5, then 5 is at least 0, so 0 is
     * published.
     */
    protected Integer animateMargin(Void... params) {
        int topMargin = this.layoutParams.topMargin;

        while (true) {
            topMargin += this.margin;
            if (this.down ? topMargin >= 0 : topMargin <= this.fragment.minTopMargin) {
                if (this.down) {
                    this.publishProgress(new Integer[]{0});
                } else {
                    this.publishProgress(new Integer[]{this.fragment.minTopMargin});
                }

                // Returns null, so onPostExecute gets null; applyFinalMargin only calls the
                // superclass and leaves the layout as the last progress update set it.
                return null;
            }

            this.publishProgress(new Integer[]{topMargin});

            try {
                // The pause between steps sets the animation speed; an interrupt is only logged
                // and the loop carries on.
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void applyFinalMargin(Integer finalMargin) {
        super.onPostExecute(finalMargin);
    }

    protected void applyMargin(Integer... values) {
        super.onProgressUpdate(values);
        // Writes into the LayoutParams object read in the constructor, then sets it again so the
        // container lays itself out anew.
        this.layoutParams.topMargin = values[0];
        this.container.setLayoutParams(this.layoutParams);
    }

    protected Integer doInBackground(Void... params) {
        return this.animateMargin(params);
    }

    protected void onPostExecute(Integer result) {
        this.applyFinalMargin(result);
    }

    protected void onProgressUpdate(Integer... values) {
        this.applyMargin(values);
    }

}
