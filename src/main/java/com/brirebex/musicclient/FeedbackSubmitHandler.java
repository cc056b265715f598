/*
 * Handles the reply to a feedback submission. Both outcomes close the progress dialog and show a
 * toast. Only success also closes the feedback screen, so on failure the user stays on it.
 */
package com.brirebex.musicclient;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class FeedbackSubmitHandler extends AsyncHttpResponseHandler {
    final ActivityFeedback activity;

    FeedbackSubmitHandler(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity.context, R.string.more_feedback_success, Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity.context, R.string.more_feedback_fail, Toast.LENGTH_SHORT).show();
    }
}
