package com.brirebex.musicclient;

import android.widget.TextView;

import com.network.ssl.q;

import org.apache.http.Header;
import org.json.JSONObject;

import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.util.ToastUtil;

class CollectCountCallback extends q {
    final FragmentPersonal fragment;

    CollectCountCallback(FragmentPersonal fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * On failure the count text keeps its previous value.
     */
    public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);
    }

    /**
     * Shows how many results the response parses to, followed by the unit text.
     */
    public void a(int statusCode, Header[] headers, JSONObject response) {
        super.a(statusCode, headers, response);
        long count = (long) ClaimSong.parseResults(response).size();
        TextView countText = this.fragment.collectCountText;
        StringBuilder builder = (new StringBuilder(String.valueOf(count)));
        String suffix = ToastUtil.getString(this.fragment.activity, R.string.songmenu_shou);
        countText.setText(builder.append(suffix).toString());
    }

    public void j() {
        super.j();
    }
}
