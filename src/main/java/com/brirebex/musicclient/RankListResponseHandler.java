package com.brirebex.musicclient;

import com.brirebex.musicclient.api.RankListParser;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class RankListResponseHandler extends com.c.a.a.q {

    final ActivityRankList activity;
    
    RankListResponseHandler(ActivityRankList activity){
        this.activity = activity;
        
    }
    
    @Override
    public void d() {
        super.d();
        activity.showProgress();
    }
    
    @Override
    public void j() {
        super.j();
        activity.hideProgress();
    }
    
    @Override
    public void a(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);
        ToastUtil.show(activity, R.string.loadfail);
    }

    @Override
    public void a(int statusCode, Header[] headers, JSONObject response) {
        super.a(statusCode, headers, response);
        if(response != null){
            activity.songs.clear();
            activity.songs.addAll(RankListParser.parseList(response));
            if(activity.songs.size() > 0){
                activity.adapter.notifyDataSetChanged();
                activity.putCache("ACTIVITYRANKLIST", response.toString());
            }
        }
        
    }

}
