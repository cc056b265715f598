/*
 * Slides a panel by stepping its top margin. The background loop adds a fixed step every 5 ms and
 * publishes each margin, and the UI thread writes that margin into the panel's layout params.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class DelAllSlideTask extends AsyncTask<Void, Integer, Integer> {

  final ActivityDownload activity;

  private int step;
  private boolean expanding; // true as down, false as up
  private RelativeLayout panel;
  private LinearLayout.LayoutParams layoutParams;

  protected DelAllSlideTask(ActivityDownload activity, RelativeLayout panelLayout,
      boolean isExpanding) {
    this.activity = activity;
    this.expanding = isExpanding;

    // The sign sets the direction: expanding raises the margin toward 0, collapsing lowers it
    // toward activity.delHeight.
    if (isExpanding) {
      this.step = activity.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
    } else {
      this.step = -activity.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
    }

    this.panel = panelLayout;
    // The cast requires the panel's parent to be a LinearLayout; any other parent throws
    // ClassCastException here.
    this.layoutParams = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
  }

  protected Integer animateMargin(Void... params) {
    int margin = layoutParams.topMargin;
    while (true) {
      margin += step;
      // Only margins still short of the target are published. With step 10 and a start of -25, -15
      // and -5 are shown, then 5 breaks the loop unpublished.
      if (expanding && margin < 0 || (!expanding && margin > activity.delHeight)) {
        publishProgress(margin);
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        break;
      }
    }
    // Publishes the exact end value, so the panel stops on the target and never overshoots it.
    if (expanding) {
      publishProgress(0);
    } else {
      publishProgress(activity.delHeight);
    }
    return null;
  }

  protected void finishAnimation(Integer margin) {
    super.onPostExecute(margin);
  }

  protected void applyMargin(Integer... margin) {
    super.onProgressUpdate(margin);

    // Runs on the UI thread. setLayoutParams is needed because changing the params object alone
    // does not trigger a new layout.
    this.layoutParams.topMargin = margin[0];
    this.panel.setLayoutParams(this.layoutParams);
  }

  @Override protected Integer doInBackground(Void... params) {
    return animateMargin(params);
  }

  @Override protected void onPostExecute(Integer result) {
    finishAnimation(result);
  }

  @Override protected void onProgressUpdate(Integer... values) {
    applyMargin(values);
  }
}
