/*
 * Fetches the big picture for one rank item. It takes bigPicUrl from the first results element,
 * stores it both as the fragment's pendingKey and on the item, then posts ShowRankPicsRunnable to
 * the UI thread. A null response or missing or empty results leave the item untouched, and
 * failures are ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.RankMVItem;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class RankMvPicHandler extends JsonHttpResponseHandler {
  final FragmentPlazaMV fragment;
        private final RankMVItem item;

        RankMvPicHandler(FragmentPlazaMV plazaFragment,RankMVItem rankItem)
        {
            fragment = plazaFragment;
            item = rankItem;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            if(response != null)
            {
                JSONArray results = response.optJSONArray("results");
                if(results != null && results.length() > 0)
                {
                    JSONObject first = results.optJSONObject(0);
                    if(first != null)
                    {
                        fragment.pendingKey = first.optString("bigPicUrl");
                        // The item keeps its own copy of the URL, so a later response that
                        // overwrites the shared pendingKey does not change it.
                        item.setBigPicUrl(fragment.pendingKey);
                        fragment.activity.runOnUiThread(new ShowRankPicsRunnable(this));
                    }
                }
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
        }
    }
