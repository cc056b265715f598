package com.brirebex.musicclient;

import com.d.a.recognition.TrackParser;

import org.apache.http.Header;

class SettingBannerHandler extends com.c.a.a.h {
    final ActivitySetting activity;


    SettingBannerHandler(ActivitySetting activity) {
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        activity.bannerList.clear();
        activity.bannerList.addAll(TrackParser.parseBanners(response));
        activity.gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
    }
}
