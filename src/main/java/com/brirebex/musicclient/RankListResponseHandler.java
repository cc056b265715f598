/*
 * Loads the rank list. Progress is shown while the request runs. A JSON object reply replaces the
 * activity's songs with the list from RankListParser, refreshes the adapter and caches the raw
 * JSON under ACTIVITYRANKLIST. A failure only shows a load-failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.RankListParser;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class RankListResponseHandler extends JsonHttpResponseHandler {

    final ActivityRankList activity;
    
    RankListResponseHandler(ActivityRankList activity){
        this.activity = activity;
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        activity.showProgress();
    }
    
    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish runs after both success and failure, so progress is hidden on either path.
        activity.hideProgress();
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        ToastUtil.show(activity, R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if(response != null){
            activity.songs.clear();
            activity.songs.addAll(RankListParser.parseList(response));
            // Only a non-empty parsed list refreshes the adapter and is cached, so an empty reply
            // does not overwrite the cached JSON.
            if(activity.songs.size() > 0){
                activity.adapter.notifyDataSetChanged();
                activity.putCache("ACTIVITYRANKLIST", response.toString());
            }
        }
        
    }

}
