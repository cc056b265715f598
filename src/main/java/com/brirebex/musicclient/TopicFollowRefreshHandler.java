/*
 * Handles a pull-to-refresh of followed topics, with the response status deciding the path. A
 * status of 0 goes to LoginManager.handleFailure. A status of 1 replaces the update count, the
 * list and the stored table with the new data. Any other value changes nothing. The spinner stops
 * after every object response and on a string failure, and onFinish shows the update tip with 0
 * only when the refreshed view is the fragment's squareRefresh.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopicFollow;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableViewNew;
import com.brirebex.musicclient.widget.SocialDataParser;
import com.brirebex.musicclient.widget.TopicFollowAdapter;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicFollowRefreshHandler extends JsonHttpResponseHandler {

final FragmentPlazaNew fragment;
        private final List list;
        private final TopicFollowAdapter adapter;
        private final RefreshableViewNew refreshView;

        TopicFollowRefreshHandler(final FragmentPlazaNew fragment, List list, TopicFollowAdapter adapter, RefreshableViewNew refreshView)
        {
            this.fragment = fragment;
            this.list = list;

            this.adapter = adapter;
            this.refreshView = refreshView;

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {

            LogUtil.error("FragmentPlaza", (new StringBuilder()).append("onFailure statusCode = ").append(statusCode).toString());
            refreshView.setRefreshing(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response)
        {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            // optInt yields 0 when status is missing or not a number, so such a response takes the
            // login-failure path.
            int j = response.optInt("status");
            if(j == 0)
            {
                LoginManager.handleFailure(fragment.activity, response);
            } else {
            if(j == 1)
            {
                try
                {
                    // The count is stored before data is read. A response without data therefore
                    // updates the count but leaves the list unchanged, because the JSONException
                    // skips the clear.
                    fragment.updateCount = response.optInt("updated_sum", 0);
                    JSONArray jsonarray = response.getJSONArray("data");
                    // The list is cleared before parsing. A parse or database error in the inner
                    // try leaves it empty, and the adapter is still notified.
                    list.clear();
                    try
                    {
                        List datalist =SocialDataParser.parseTopics(jsonarray, OrmTopicFollow.class);
                        fragment.socialHelper.getHelper(UserSession.dbName).clearTable(OrmTopicFollow.class);
                        // Unlike the list, the table keeps untitled topics, because filtering runs
                        // after the save.
                        fragment.socialHelper.getHelper(UserSession.dbName).saveFollowTopicsInBatchTasks(datalist);
                        // drop topics without a title before showing them
                        for(int index=datalist.size()-1;index>=0;index-- )
                        {
                            if(TextUtils.isEmpty(((OrmTopicFollow)datalist.get(index)).getTitle()))
                                datalist.remove(index);
                        }
                        list.addAll(datalist);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    refreshView.setRefreshState(true, false);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }}
            // This runs for every status, including 0 and unknown values.
            refreshView.setRefreshing(false);
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            if(refreshView == fragment.squareRefresh)
                fragment.showUpdateTip(0);
        }
    }
