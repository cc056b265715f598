/*
 * Slides a history row container by animating its top margin. doInBackground moves the margin in
 * fixed steps with a 5 ms pause after each. Each published value is applied on the UI thread by
 * onProgressUpdate through applyMargin. The loop stops at 0 for upward moves or at
 * activity.bottomDelOffset for downward ones. The exact target is published last, so the final
 * margin is exact even when a step overshoots. The container's layout params must be
 * LinearLayout.LayoutParams for the cast to succeed.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class MarginAnimationTask extends AsyncTask<Void, Integer, Integer> {

  private RelativeLayout container;
  private LinearLayout.LayoutParams layoutParams;
  private int step;
  private boolean upward;
  final ActivityHistory activity;

  protected MarginAnimationTask(ActivityHistory activity, RelativeLayout container, boolean upward) {
    this.activity = activity;
    this.upward = upward;
    if (upward) {
      // Upward moves grow the margin toward 0; downward steps are negative and move toward
      // activity.bottomDelOffset.
      step = activity.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
    } else {
      step = -activity.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
    }
    this.container = container;
    layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
  }

  protected Integer animate(Void... params) {
    int margin = layoutParams.topMargin;
    // Move the top margin step by step until the target margin is reached
    for (;;) {
      margin += step;
      // Example: with step 10 from margin -25, -15 and -5 are published, then 5 ends the loop and
      // 0 is published.
      if ((upward && margin >= 0)
          || (!upward && margin <= activity.bottomDelOffset)) {
        break;
      }
      publishProgress(margin);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (upward) {
      publishProgress(0);
    } else {
      publishProgress(activity.bottomDelOffset);
    }
    return null;
  }

  protected void finishAnimation(Integer result) {
    super.onPostExecute(result);
  }

  protected void applyMargin(Integer... values) {
    super.onProgressUpdate(values);
    layoutParams.topMargin = values[0];
    container.setLayoutParams(layoutParams);
  }

  @Override
  protected Integer doInBackground(Void... params) {
    return animate(params);
  }

  @Override
  protected void onPostExecute(Integer result) {
    finishAnimation(result);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    applyMargin(values);
  }
}
