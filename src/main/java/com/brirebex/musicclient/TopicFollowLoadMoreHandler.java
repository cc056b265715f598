/*
 * Handles a load-more page of followed topics. The data array is parsed into OrmTopicFollow rows,
 * the stored topic table is replaced by this page, topics without a title are dropped, and the
 * rest are appended to the shared list before the adapter is notified. Both failure callbacks and
 * onFinish stop load-more on the refresh view, so it is released whatever the outcome. A JSON
 * array response is ignored; only an object with a data array is used.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopicFollow;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableViewNew;
import com.brirebex.musicclient.widget.SocialDataParser;
import com.brirebex.musicclient.widget.TopicFollowAdapter;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class TopicFollowLoadMoreHandler extends JsonHttpResponseHandler {
 final FragmentPlazaNew fragment;
        private final List list;
        private final RefreshableViewNew refreshView;
        private final TopicFollowAdapter adapter;

        TopicFollowLoadMoreHandler(FragmentPlazaNew fragment, List list,
                                           RefreshableViewNew refreshView, TopicFollowAdapter adapter)
        {
            this.fragment=fragment;
            this.list=list;
            this.refreshView=refreshView;
            this.adapter=adapter;

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {

            refreshView.stopLoadMore();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            LogUtil.error("FragmentPlaza", (new StringBuilder()).append("onFailure statusCode = ").append(statusCode).toString());
            refreshView.stopLoadMore();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response)
        {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            try
            {
                JSONArray jsonarray = response.getJSONArray("data");
                List datalist = SocialDataParser.parseTopics(jsonarray, OrmTopicFollow.class);
                // The table is cleared before saving, so after a load-more it holds only this
                // page, not everything shown in the list.
                fragment.socialHelper.getHelper(UserSession.dbName).clearTable(OrmTopicFollow.class);
                fragment.socialHelper.getHelper(UserSession.dbName).saveFollowTopicsInBatchTasks(datalist);
                // Filtering runs after the save, so untitled topics are still stored. The loop
                // goes from the end so that removing index j does not shift elements still to be
                // checked. For example, titles A, empty, empty lose index 2 and then index 1,
                // which leaves A.
                for(int j=datalist.size()-1;j>=0;j-- )
                {
                    if(TextUtils.isEmpty(((OrmTopicFollow)datalist.get(j)).getTitle()))
                        datalist.remove(j);
                }
                list.addAll(datalist);
                refreshView.onLoadMoreComplete(datalist.size() < datalist.size());
                adapter.notifyDataSetChanged();
                return;
            }
            catch(Exception e)
            {
                // Any exception, including a missing data key or a database error, is only
                // printed, and onFinish still stops load-more.
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            refreshView.stopLoadMore();
        }
    }
