/*
 * Fills FragmentPersonal's collect count text from a JSON reply. onSuccess counts the entries that
 * ClaimSong.parseResults returns and appends a unit string taken from resources. The failure and
 * finish handlers change nothing beyond what the base handler does.
 */
package com.brirebex.musicclient;

import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.util.ToastUtil;

class CollectCountCallback extends JsonHttpResponseHandler {
    final FragmentPersonal fragment;

    CollectCountCallback(FragmentPersonal fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * On failure the count text keeps its previous value.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    /**
     * Shows how many results the response parses to, followed by the unit text.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The shown count is the size of the parsed list, so three parsed entries show as "3"
        // followed by the songmenu_shou text.
        long count = (long) ClaimSong.parseResults(response).size();
        TextView countText = this.fragment.collectCountText;
        StringBuilder builder = (new StringBuilder(String.valueOf(count)));
        String suffix = ToastUtil.getString(this.fragment.activity, R.string.songmenu_shou);
        countText.setText(builder.append(suffix).toString());
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
