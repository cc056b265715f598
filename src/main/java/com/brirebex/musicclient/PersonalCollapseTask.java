/*
 * Animates the fragment's frame layout height on a background thread: doInBackground lowers it in
 * steps of 20 every 10 ms, each step is applied on the UI thread through onProgressUpdate, and
 * onPostExecute sets the exact resting height topBgHeight.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;

// Shrinks the stretched header back to its normal height
class PersonalCollapseTask extends AsyncTask<Void, Integer, Integer> {
    final FragmentPersonal fragment;

    PersonalCollapseTask(FragmentPersonal fragment) {
        this.fragment = fragment;
    }

    protected Integer animateHeight(Void... params) {
        // A height already at or below topBgHeight publishes nothing and is simply set to
        // topBgHeight at the end.
        int height = this.fragment.frameLayoutParams.height;

        while (true) {
            height -= 20;
            // The step that reaches or goes below the resting height is not shown; e.g. from 250
            // with rest 200, 230 and 210 are published, 190 ends the loop and 200 is set in
            // onPostExecute.
            if (height <= this.fragment.topBgHeight) {
                break;
            }

            this.publishProgress(new Integer[]{height});

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return this.fragment.topBgHeight;
    }

    protected void applyFinalHeight(Integer finalHeight) {
        this.fragment.frameLayoutParams.height = finalHeight;
        this.fragment.frameLayout.setLayoutParams(this.fragment.frameLayoutParams);
    }

    protected void applyHeight(Integer... values) {
        this.fragment.frameLayoutParams.height = values[0];
        this.fragment.frameLayout.setLayoutParams(this.fragment.frameLayoutParams);
    }

    protected Integer doInBackground(Void... params) {
        return this.animateHeight(params);
    }

    protected void onPostExecute(Integer result) {
        this.applyFinalHeight(result);
    }

    protected void onProgressUpdate(Integer... values) {
        this.applyHeight(values);
    }

}
