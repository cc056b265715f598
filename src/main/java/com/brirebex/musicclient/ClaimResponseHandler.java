/*
 * Routes the reply to a claim request by its status code: 0 goes to onClaimFailed, 1 to
 * onClaimSuccess and 2 to onClaimDuplicate, and the last two receive the whole reply. Any other
 * status, a missing status field or an HTTP failure changes nothing on screen; an HTTP failure is
 * only logged.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ClaimResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    ClaimResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.error("sssss", "Claim fail:" + throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        try
        {
            switch (response.getInt("status"))
            {
            case 0:
                this.single.onClaimFailed();
                return;
            case 1:
                this.single.onClaimSuccess(response);
                return;
            case 2:
                this.single.onClaimDuplicate(response);
                return;
            // Unknown status codes are ignored without any log entry.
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
