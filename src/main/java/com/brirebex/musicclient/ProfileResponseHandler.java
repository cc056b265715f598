package com.brirebex.musicclient;

import com.c.a.a.q;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows the profile text; a null body leaves the old text as it was.
 */
class ProfileResponseHandler extends q
{
    final ActivitySingle single;

    ProfileResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    public void a(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
        super.a(paramInt, paramArrayOfHeader, paramString, paramThrowable);
    }

    public void a(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        super.a(paramInt, paramArrayOfHeader, paramJSONObject);
        if (paramJSONObject != null)
        {
            // A missing key gives an empty string, not null.
            this.single.profile = paramJSONObject.optString("profile");
            this.single.profileText.setText(this.single.profile);
        }
    }

    public void j()
    {
        super.j();
    }
}
