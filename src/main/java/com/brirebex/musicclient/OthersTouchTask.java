/*
 * Shrinks the header of ActivityOthers back to topHeight. The background thread lowers the height
 * by 20 every 10 ms and publishes each step. onProgressUpdate and onPostExecute apply each height
 * to headerFrame on the UI thread, and the last one set is always exactly topHeight.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;

class OthersTouchTask extends AsyncTask<Void, Integer, Integer> {
    final ActivityOthers activity;
    OthersTouchTask(ActivityOthers activity) {
        this.activity = activity;
    }
    @Override
    protected Integer doInBackground(Void... params) {
        return animateHeight(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        setHeight(result);
    }

    protected void onProgressUpdate(Integer... values) {
        updateHeight(values);
    }

    // 逐步减小头部高度，直到 topHeight
    protected Integer animateHeight(Void... params) {
        int height = activity.headerLayoutParams.height;

        // Example: from 300 with topHeight 200, it publishes 280, 260, 240 and 220, then ends at
        // 200. A start at or below topHeight + 20 publishes nothing and jumps straight to
        // topHeight.
        for (height -= 20; height > activity.topHeight; height -= 20) {
            publishProgress(new Integer[] {
                Integer.valueOf(height)
            });
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return Integer.valueOf(activity.topHeight);
    }

    protected void setHeight(Integer result) {
        activity.headerLayoutParams.height = result.intValue();
        activity.headerFrame.setLayoutParams(activity.headerLayoutParams);
    }

    protected void updateHeight(Integer... progress) {
        activity.headerLayoutParams.height = progress[0].intValue();
        activity.headerFrame.setLayoutParams(activity.headerLayoutParams);
    }
}
