/*
 * Puts the profile text from a JSON reply into the single-song screen, storing it in the profile
 * field and showing it. A missing profile key yields an empty string from optString. A null reply
 * is skipped, and an HTTP failure does nothing.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ProfileResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    ProfileResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        if (response != null)
        {
            this.single.profile = response.optString("profile");
            this.single.profileText.setText(this.single.profile);
        }
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
    }
}
