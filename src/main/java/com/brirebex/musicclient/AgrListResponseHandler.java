/*
 * Parses a JSON array of agr entries into OrmAgr objects and, only when exactly two of them parse,
 * replaces the fragment's in-memory agrList and the stored agr table with them. An element that
 * fails to parse is skipped with a printed stack trace, so it lowers the count. Failures are
 * ignored, which leaves the previous list and table as they were.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmAgr;
import com.brirebex.musicclient.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 class AgrListResponseHandler extends JsonHttpResponseHandler {


 final FragmentPlazaNew fragment;

        AgrListResponseHandler(FragmentPlazaNew fragment)
        {

            this.fragment=fragment;

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response)
        {
            List list;

            list=new ArrayList();
            for(int j = 0; j < response.length(); j++)
            {
                OrmAgr item=new OrmAgr();
                try
                {
                    JSONObject jsonobject1=response.getJSONObject(j);
                    item.setAgr_name(jsonobject1.getString("agr_name"));
                    item.setAgr_num(jsonobject1.getInt("agr_num"));
                    list.add(item);
                }
                catch(JSONException ex)
                {
                    ex.printStackTrace();
                }
            }
            // The count must be exactly two. For example, three elements where one lacks agr_num
            // leave two parsed items and pass, while three valid elements are rejected.
            if(list.size() == 2)
            {
                fragment.agrList.clear();
                fragment.agrList.addAll(list);
                try
                {
                    // The table is cleared before the batch save so that the stored rows mirror
                    // agrList. If either call throws, the in-memory list has still been replaced.
                    fragment.socialHelper.getHelper(UserSession.dbName).clearTable(OrmAgr.class);
                    fragment.socialHelper.getHelper(UserSession.dbName).saveAgrInBatchTasks(fragment.agrList);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
