/*
 * Shows a song's top player on the single-song screen from a JSON reply. With status 1 and a
 * positive total it takes only the first result and loads that user's photo, nickname and score.
 * It also tags the view with a CollectItem, which opens the user's page on click. Any other reply,
 * a parse error or an HTTP failure shows the no-play text and hides the score.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.model.CollectItem;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
                JSONObject data = response.getJSONObject("data");
                if (data.getInt("total") > 0)
                {
                    JSONArray results = data.getJSONArray("results");
                    // A positive total with an empty results array makes this call throw a
                    // JSONException, which lands in the no-play fallback below.
                    JSONObject topEntry = results.getJSONObject(0);
                    int score = topEntry.getInt("score");
                    JSONObject user = topEntry.getJSONObject("user");
                    CollectItem item = new CollectItem();
                    String photoUrl = user.getString("photourl");
                    item.photoUrl = photoUrl;
                    AppMRadar.getInstance().getImageLoader().loadImage(this.single.playMaxIcon, photoUrl, false);
                    String nickname = user.getString("nickname");
                    this.single.playMaxName.setText(nickname);
                    item.nickname = nickname;
                    item.uid = user.getString("uid");
                    // The score is placed before the localized play-time string, so a score of 12
                    // shows as "12" followed by that string.
                    this.single.playMaxTime.setText(score + this.single.getString(R.string.play_time));
                    this.single.playMaxTime.setVisibility(View.VISIBLE);
                    this.single.playMaxUserView.setTag(item);
                    this.single.playMaxUserView.setOnClickListener(new PlayMaxUserClickListener(this));
                    // Returning here skips the no-play fallback that every other path reaches.
                    return;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        this.single.playMaxName.setText(R.string.no_play);
        this.single.playMaxTime.setVisibility(View.GONE);
    }
}
