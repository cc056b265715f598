package com.brirebex.musicclient;

import com.brirebex.musicclient.record.TrackParser;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

class ResourcesPasswdResponseHandler extends com.c.a.a.h {

    final ActivityResourcesPasswdNew activity;
    
    ResourcesPasswdResponseHandler(ActivityResourcesPasswdNew activity){
        this.activity = activity;
    }
    
    @Override
    public void d() {
        super.d();
        activity.showLoading();
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        List localTracks = new ArrayList();
        List onlineTracks = TrackParser.parseTracks(response);
        localTracks.addAll(onlineTracks);
        activity.resourceList.clear();
        activity.resourceList.addAll(localTracks);
        activity.adapter.notifyDataSetChanged();
        if(activity.resourceList.size() > 0){
            activity.hideLoading();
        }
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        ToastUtil.show(activity, R.string.loadfail);
    }
}
