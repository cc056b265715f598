package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows the profile text; a null body leaves the old text as it was.
 */
class ProfileResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    ProfileResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
    }

    @Override
    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        if (paramJSONObject != null)
        {
            // A missing key gives an empty string, not null.
            this.single.profile = paramJSONObject.optString("profile");
            this.single.profileText.setText(this.single.profile);
        }
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
    }
}
