/*
 * Loads similar songs for the similar-song screen. A progress dialog is shown when the request
 * starts and dismissed when it finishes. A JSON reply is parsed into the activity's tracks and the
 * list adapter is refreshed, while a failure shows a load-fail toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SimilarSongResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySimilarSong activity;

    SimilarSongResponseHandler(ActivitySimilarSong activity)
    {
        this.activity = activity;
    }

    /**
     * A successful reply that is not a JSON object lands here and is ignored.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        ToastUtil.showToast(this.activity.getApplicationContext(), R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        this.activity.parseTracks(response);
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        this.activity.progressDialog.show();
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        this.activity.progressDialog.dismiss();
    }
}
