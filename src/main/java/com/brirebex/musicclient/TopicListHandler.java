/*
 * Fills the favorites list of ActivityOthers from a JSON reply parsed by ClaimSong.parseResults,
 * and shows a failure toast when the request fails.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class TopicListHandler extends JsonHttpResponseHandler {

    final ActivityOthers activity;

    TopicListHandler(ActivityOthers activity) {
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
        // The list is cleared first, so a repeated load replaces the entries rather than
        // appending. With results, favLayout is hidden and the adapter is refreshed and set on
        // favHorizontal; an empty result shows favLayout instead.
        activity.favList.clear();
        activity.favList.addAll(ClaimSong.parseResults(response));

        if (activity.favList.size() > 0) {
            activity.favLayout.setVisibility(View.GONE);
            activity.favAdapter.notifyDataSetChanged();
            activity.favHorizontal.setAdapter(activity.favAdapter);
        } else {
            activity.favLayout.setVisibility(View.VISIBLE);
        }
    }
}
