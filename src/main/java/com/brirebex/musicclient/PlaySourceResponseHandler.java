package com.brirebex.musicclient;

import android.view.View;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the stored play sources with the server list; a failure leaves the old list in place.
 */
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
                JSONArray localJSONArray = response.getJSONArray("data");
                if (localJSONArray.length() > 0)
                {
                    ArrayList<TripleStringHolder> parsedItems = new ArrayList<>();
                    for (int i = 0; i < localJSONArray.length(); i++)
                    {
                        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
                        TripleStringHolder localTripleStringHolder = new TripleStringHolder();
                        localTripleStringHolder.value1 = localJSONObject.getString("url");
                        localTripleStringHolder.value2 = localJSONObject.getString("source");
                        localTripleStringHolder.value3 = localJSONObject.getString("icon");
                        parsedItems.add(localTripleStringHolder);
                    }
                    this.single.otherPlayBtn.setVisibility(View.VISIBLE);
                    this.single.otherPlayBtn.setOnClickListener(this.single);
                    if (this.single.otherPlayItems == null)
                        this.single.otherPlayItems = new ArrayList<>();
                    // The list is cleared before filling so a repeated response does not add
                    // duplicates.
                    this.single.otherPlayItems.clear();
                    this.single.otherPlayItems.addAll(parsedItems);
                }
            }
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
        }
    }
}
