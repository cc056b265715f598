/*
 * Moves a header view up and down as a list scrolls by changing its LinearLayout top margin, and
 * slides it fully back into view when scrolling stops. onScroll estimates the list's scroll offset
 * with getScrollY, which adds up remembered item heights, and moves the margin by the change since
 * the last call. setLayoutParams then bounds the margin between -height and 0. When scrolling goes
 * idle, or flush() is called, an AsyncTask steps the margin toward 0 and applies each step on the
 * UI thread. Both paths change the same LayoutParams object.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.brirebex.musicclient.R;

import java.util.Dictionary;
import java.util.Hashtable;

public class PlazaListViewOnScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG = "PlazaListViewOnScrollListener";
    /**
     * Last offset from getScrollY; onScroll turns the change from it into header movement.
     */
    private int mPrevScrollY = 0;
    private View headView;
    private LinearLayout.LayoutParams params;
    private Context context;
    private int lastvisibleItem = -1;
    /**
     * Header height, read once in the constructor; a margin of -height hides the header
     * completely.
     */
    private int height;

    public PlazaListViewOnScrollListener(Context context, View headView) {
        this.context = context;
        this.headView = headView;
        this.params = (LinearLayout.LayoutParams) headView.getLayoutParams();
        height = params.height;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state starts the slide back into view.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            new RelativeAllAnimation(true).execute();
            return;
        }

    }

    public void flush() {
        new RelativeAllAnimation(true).execute();
    }
    /**
     * Maps an adapter position to the height last measured when that item was the first visible
     * child; positions never seen there add nothing to the offset.
     */
    private Dictionary<Integer, Integer> sListViewItemHeights = new Hashtable<Integer, Integer>();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollY = getScrollY(view);
        // A positive diff means the list moved back toward its top; for example, scrollY falling
        // from 120 to 100 gives diff 20, so a margin of -50 becomes -30.
        int diff = mPrevScrollY - scrollY;
        int top = params.topMargin;
        Logger.e(TAG, "scrollY:" + scrollY);
        Logger.e(TAG, "diff:" + diff);
        top += diff;
        if (diff > 0) {
            setLayoutParams(top, true);
        } else {
            setLayoutParams(top, false);
        }
        mPrevScrollY = scrollY;
    }

    private void setLayoutParams(int margin, boolean isDown) {
        Logger.e(TAG, isDown + "top:" + margin);
        // Moving down is capped at 0 and moving up is floored at -height, so a margin that starts
        // in that range stays in it.
        params.topMargin = isDown ? Math.min(margin, 0) : Math.max(margin, -height);
        headView.setLayoutParams(params);
    }

    class RelativeAllAnimation extends AsyncTask<Void, Integer, Integer> {

        private int SCROLL;
        private boolean isShow;

        protected RelativeAllAnimation(boolean isShow) {
            this.isShow = isShow;
            if (isShow) {
                SCROLL = context.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
            } else {
                SCROLL = -context.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int topMargin = PlazaListViewOnScrollListener.this.params.topMargin;
            while (true) {
                topMargin += SCROLL;
                // stop once the target position is reached
                if (isShow ? topMargin >= 0 : topMargin <= height) {
                    break;
                }
                publishProgress(topMargin);
                try {
                    // The 5 ms pause paces the steps; an interrupt is printed and the loop goes
                    // on.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isShow) {
                publishProgress(0);
            } else {
                publishProgress(height);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, which is where the shared params are changed and set again on
            // the header.
            PlazaListViewOnScrollListener.this.params.topMargin = values[0];
            headView.setLayoutParams(PlazaListViewOnScrollListener.this.params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }


    public int getScrollY(AbsListView listView) {
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = firstChild.getTop();
            // How far the first visible child is scrolled past the list's top; a child below the
            // top gives a negative value, which is clamped to 0.
            int scrollY = -top;
            sListViewItemHeights.put(listView.getFirstVisiblePosition(), firstChild.getHeight());
            if (scrollY < 0) {
                scrollY = 0;
            }
            // Adds the stored heights of all earlier positions; for example, first visible
            // position 2, heights 80 and 90, and a child top of -30 give 30 + 80 + 90 = 200.
            for (int i = 0; i < firstVisiblePosition; i++) {
                if (sListViewItemHeights.get(i) != null) {
                    scrollY += sListViewItemHeights.get(i);
                }
            }
            return scrollY;
        } else {
            // With no children the offset is 0, so the next onScroll treats it as a move back to
            // the top.
            return 0;
        }
    }

}
