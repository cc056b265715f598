/*
 * Fills the first-claimer panel of the single-song screen from a JSON reply. On status 1 it loads
 * the user's photo, nickname and claim time, tags the panel with a CollectItem and makes the panel
 * open that user's page. Every other outcome shows the no-claim text and hides the time: an HTTP
 * failure, a status other than 1, or a missing field. All paths end by calling refreshClaimButton,
 * so the claim button is refreshed whether or not a claimer was found.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.model.CollectItem;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ClaimInfoResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    ClaimInfoResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.error("sssss", "Get claim info fail:" + throwable);
        this.single.firstName.setText(R.string.no_claim);
        this.single.firstTime.setVisibility(View.GONE);
        this.single.refreshClaimButton();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        try{
            // The more-info view is shown as soon as a reply parses, before the status is checked.
            this.single.moreInfo.setVisibility(View.VISIBLE);
            if (response.getInt("status") == 1) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");
                    String photoUrl = user.getString("photourl");
                    CollectItem firstUser = new CollectItem();
                    firstUser.photoUrl = photoUrl;
                    AppMRadar.getInstance().getImageLoader().loadImage(this.single.firstIcon, photoUrl, false);
                    String nickname = user.getString("nickname");
                    this.single.firstName.setText(nickname);
                    firstUser.nickname = nickname;
                    firstUser.uid = user.getString("uid");
                    this.single.firstUserView.setTag(firstUser);
                    this.single.firstUserView.setOnClickListener(new ClaimUserClickListener(this));
                    // The server time is in seconds, and multiplying by 1000 gives milliseconds;
                    // for example, 60 becomes 60000.
                    this.single.firstTime.setText(SocialDataParser.formatDate(1000L * data.getLong("time")));
                    this.single.firstTime.setVisibility(View.VISIBLE);
                    this.single.refreshClaimButton();
                    // Returning here skips the no-claim fallback below, which every other path
                    // reaches.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        this.single.firstName.setText(R.string.no_claim);
        this.single.firstTime.setVisibility(View.GONE);
        this.single.refreshClaimButton();
    }
}
