/*
 * Collects the other places a song can be played from a JSON reply and exposes them through the
 * single-song screen's other-play button. Each entry's url, source and icon go into value1, value2
 * and value3 of a TripleStringHolder. SingleSourceClickListener later reads value1 as the url and
 * value2 as the source. A status other than 1, an empty array or an HTTP failure leaves the button
 * and the list untouched.
 */
package com.brirebex.musicclient;

import android.view.View;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlaySourceResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    PlaySourceResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.error("sssss", "get play source info fail:" + throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        try
        {
            if (response.getInt("status") == 1)
            {
                JSONArray sources = response.getJSONArray("data");
                if (sources.length() > 0)
                {
                    // Entries are parsed into a local list first, so a JSONException on any entry
                    // leaves the screen's existing list and button as they were.
                    ArrayList<TripleStringHolder> parsedItems = new ArrayList<>();
                    for (int i = 0; i < sources.length(); i++)
                    {
                        JSONObject entry = sources.getJSONObject(i);
                        TripleStringHolder item = new TripleStringHolder();
                        item.value1 = entry.getString("url");
                        item.value2 = entry.getString("source");
                        item.value3 = entry.getString("icon");
                        parsedItems.add(item);
                    }
                    this.single.otherPlayBtn.setVisibility(View.VISIBLE);
                    this.single.otherPlayBtn.setOnClickListener(this.single);
                    // The shared list is created on first use, then cleared and refilled, so it
                    // holds only this reply's entries.
                    if (this.single.otherPlayItems == null)
                        this.single.otherPlayItems = new ArrayList<>();
                    this.single.otherPlayItems.clear();
                    this.single.otherPlayItems.addAll(parsedItems);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
