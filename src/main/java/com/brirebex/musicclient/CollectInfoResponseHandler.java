/*
 * Chooses between the recent-collector grid and the empty favourite layout on the single-song
 * screen, based on a JSON reply. The grid is filled through showCollectUsers only when the status
 * is 1, the total is above zero and the results array has entries. An HTTP failure shows the
 * favourite layout. A status other than 1, a zero total or a parse error leaves both views as they
 * were.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectInfoResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    CollectInfoResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.error("sssss", "Get collect info fail:" + throwable);
        this.single.favLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        try
        {
            if (response.getInt("status") == 1)
            {
                JSONObject data = response.getJSONObject("data");
                if (data.getInt("total") > 0)
                {
                    this.single.recentUserGrid.setVisibility(View.VISIBLE);
                    this.single.favLayout.setVisibility(View.GONE);
                    // The more button gets its listener whenever the total is positive, even if
                    // the results array turns out to be empty.
                    this.single.findViewById(R.id.more).setOnClickListener(this.single);
                    JSONArray results = data.getJSONArray("results");
                    // A positive total with an empty results array falls back to the favourite
                    // layout and hides the grid.
                    if (results.length() == 0)
                    {
                        this.single.favLayout.setVisibility(View.VISIBLE);
                        this.single.recentUserGrid.setVisibility(View.GONE);
                        return;
                    }
                    this.single.favLayout.setVisibility(View.GONE);
                    this.single.recentUserGrid.setVisibility(View.VISIBLE);
                    this.single.showCollectUsers(results);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
