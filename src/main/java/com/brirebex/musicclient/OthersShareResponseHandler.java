/*
 * Handles the first or refreshed load of the shared topics list. A JSON array reply replaces the
 * activity's topics with the parsed OrmTopic items and refreshes the adapter, while a JSON object
 * reply is only logged. Each failure variant shows a generic failure toast. onFinish, which the
 * library calls after success or failure, ends the pull-to-refresh state.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始数据
 * 
 */
class OthersShareResponseHandler extends JsonHttpResponseHandler {
    final ActivityOthersShare activity;


    OthersShareResponseHandler(ActivityOthersShare activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Placed here rather than in each result callback so the refresh indicator stops on every
        // outcome, including an object reply that changes nothing.
        activity.refreshView.onRefreshComplete(true);
    }
    

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        //topics error
        LogUtil.error(activity.tag, "onFailure1 statusCode = " + statusCode);
        ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
        
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        LogUtil.error(activity.tag, "onSuccess = " + response.toString());
        List<OrmTopic> topics = SocialDataParser.parseTopics(response, OrmTopic.class);
        // Clearing before adding makes this a full replacement, unlike the load-more handler,
        // which appends; an empty array therefore empties the list.
        activity.topics.clear();
        activity.topics.addAll(topics);
        activity.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(activity.tag, "onSuccess = " + response.toString());
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONArray errorResponse) {
        //topics error
        LogUtil.error(activity.tag, "onFailure3 statusCode = " + statusCode);
        ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        //topics error
        LogUtil.error(activity.tag, "onFailure2 statusCode = " + statusCode);
        ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
        
    }

}
