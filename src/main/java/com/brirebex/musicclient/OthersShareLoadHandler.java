/*
 * Handles a load-more page request for another user's shared topics. A JSON array reply is parsed
 * into OrmTopic items, which are appended to the activity's topics list before the adapter is
 * refreshed. A JSON object reply is treated as a status message, and status 0 is handed to
 * LoginManager for session handling. Each success and failure callback here ends by calling
 * stopLoadMore on the refresh view, so its loading state is cleared on every outcome.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载数据
 * 
 * 
 */
class OthersShareLoadHandler extends JsonHttpResponseHandler {

    final ActivityOthersShare activity;


    OthersShareLoadHandler(ActivityOthersShare activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(activity.tag, "onSuccess = " + response.toString());
        
        // optInt yields 0 when the key is missing or not numeric, so a reply with no status also
        // reaches the session handler.
        int status = response.optInt("status");
        if (status == 0) {
            LoginManager.handleSessionStatus(activity.context, response);
        }
        
        activity.refreshView.stopLoadMore();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        LogUtil.error(activity.tag, "onSuccess = " + response.toString());
        List<OrmTopic> topics = SocialDataParser.parseTopics(response, OrmTopic.class);
        // An empty page leaves the list and the adapter untouched.
        if (topics.size() > 0) {
            activity.topics.addAll(topics);
            activity.adapter.notifyDataSetChanged();
        }
        // The flag comes from the page size: a page of 7 topics passes true, and a page of 10
        // passes false.
        activity.refreshView.stopLoadMore(topics.size() < 10);
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        //topics error
        LogUtil.error(activity.tag, "onFailure1 statusCode = " + statusCode);
        activity.refreshView.stopLoadMore();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONArray errorResponse) {
        //topics error
        LogUtil.error(activity.tag, "onFailure3 statusCode = " + statusCode);
        activity.refreshView.stopLoadMore();
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        //topics error
        LogUtil.error(activity.tag, "onFailure2 statusCode = " + statusCode);
        activity.refreshView.stopLoadMore();
        
    }

}
