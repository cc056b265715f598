package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claim result: 0 failed, 1 success, 2 already claimed; other codes and request failures only log.
 */
class ClaimResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    ClaimResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
        LogUtil.error("sssss", "Claim fail:" + paramThrowable);
    }

    @Override
    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        try
        {
            switch (paramJSONObject.getInt("status"))
            {
            case 0:
                this.single.onClaimFailed();
                return;
            case 1:
                this.single.onClaimSuccess(paramJSONObject);
                return;
            case 2:
                this.single.onClaimDuplicate(paramJSONObject);
                return;
            default:
                return;
            }
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
        }
    }
}
