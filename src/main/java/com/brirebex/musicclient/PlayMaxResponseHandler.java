package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.model.CollectItem;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the top player from the first result; a failure or a total of 0 shows no player.
 */
class PlayMaxResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    PlayMaxResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.error("sssss", "Get play max info fail:" + throwable);
        this.single.playMaxName.setText(R.string.no_play);
        this.single.playMaxTime.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        try
        {
            if (response.getInt("status") == 1)
            {
                JSONObject localJSONObject1 = response.getJSONObject("data");
                if (localJSONObject1.getInt("total") > 0)
                {
                    JSONArray localJSONArray = localJSONObject1.getJSONArray("results");
                    // Results are taken as sorted, so index 0 is treated as the top entry.
                    JSONObject localJSONObject2 = localJSONArray.getJSONObject(0);
                    int i = localJSONObject2.getInt("score");
                    JSONObject localJSONObject3 = localJSONObject2.getJSONObject("user");
                    CollectItem localCollectItem = new CollectItem();
                    String str1 = localJSONObject3.getString("photourl");
                    localCollectItem.photoUrl = str1;
                    AppMRadar.getInstance().getImageLoader().loadImage(this.single.playMaxIcon, str1, false);
                    String str2 = localJSONObject3.getString("nickname");
                    this.single.playMaxName.setText(str2);
                    localCollectItem.nickname = str2;
                    localCollectItem.uid = localJSONObject3.getString("uid");
                    // The count is placed before the localized suffix string.
                    this.single.playMaxTime.setText(i + this.single.getString(R.string.play_time));
                    this.single.playMaxTime.setVisibility(View.VISIBLE);
                    this.single.playMaxUserView.setTag(localCollectItem);
                    this.single.playMaxUserView.setOnClickListener(new PlayMaxUserClickListener(this));
                    // Returning here skips the no-play fallback below.
                    return;
                }
            }
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
        }
        // Reached when status is not 1, when total is 0, or when parsing throws.
        this.single.playMaxName.setText(R.string.no_play);
        this.single.playMaxTime.setVisibility(View.GONE);
    }
}
