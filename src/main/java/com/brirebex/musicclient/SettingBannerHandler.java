/*
 * Decodes the reply body into a string and replaces the activity's bannerList with what
 * TrackParser.parseBanners returns, then refreshes gameAdapter. A failed request does nothing, so
 * the earlier banners stay.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.d.a.recognition.TrackParser;

import org.apache.http.Header;

class SettingBannerHandler extends AsyncHttpResponseHandler {
    final ActivitySetting activity;


    SettingBannerHandler(ActivitySetting activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        // Clearing first leaves only this reply's banners in the list.
        activity.bannerList.clear();
        activity.bannerList.addAll(TrackParser.parseBanners(response));
        activity.gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
    }
}
