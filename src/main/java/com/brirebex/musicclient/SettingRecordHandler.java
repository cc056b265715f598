package com.brirebex.musicclient;

import com.brirebex.musicclient.record.TrackParser;

import org.apache.http.Header;

class SettingRecordHandler extends com.c.a.a.h {
    final ActivitySetting activity;


    SettingRecordHandler(ActivitySetting activity) {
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
