package com.brirebex.musicclient;

import android.view.View;

import com.network.ssl.q;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class PlayCallback extends q {

    final ActivityOthers activity;

    PlayCallback(ActivityOthers activity) {
        this.activity = activity;
    }
    @Override
    public void a(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);

        ToastUtil.showToast(activity.getApplicationContext(),
                R.string.dofail);
    }

    @Override
    public void a(int statusCode, Header[] headers,
            JSONObject response) {
        super.a(statusCode, headers, response);
        // Clearing first makes playList hold exactly the parsed response, never leftovers from an
        // earlier load.
        activity.playList.clear();
        activity.playList.addAll(ClaimSong.parseResults(response));

        // playLayout is visible only when the list is empty; with items it is hidden and the
        // adapter is refreshed and reattached.
        if (activity.playList.size() > 0) {
            activity.playLayout.setVisibility(View.GONE);
            activity.playAdapter.notifyDataSetChanged();
            activity.playHorizontal.setAdapter(activity.playAdapter);
        } else {
            activity.playLayout.setVisibility(View.VISIBLE);
        }
    }
}
