/*
 * Loads the claimed songs shown on ActivityOthers. A successful reply replaces playList with the
 * parsed songs. When there are any, playLayout is hidden and playHorizontal is rebound to
 * playAdapter; when there are none, playLayout is shown. A failed request only shows a failure
 * toast and keeps the current list.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class PlayCallback extends JsonHttpResponseHandler {

    final ActivityOthers activity;

    PlayCallback(ActivityOthers activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {

        ToastUtil.showToast(activity.getApplicationContext(),
                R.string.dofail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            JSONObject response) {
        // Clearing first makes each reply replace the list rather than extend it.
        activity.playList.clear();
        activity.playList.addAll(ClaimSong.parseResults(response));

        if (activity.playList.size() > 0) {
            activity.playLayout.setVisibility(View.GONE);
            activity.playAdapter.notifyDataSetChanged();
            activity.playHorizontal.setAdapter(activity.playAdapter);
        } else {
            activity.playLayout.setVisibility(View.VISIBLE);
        }
    }
}
