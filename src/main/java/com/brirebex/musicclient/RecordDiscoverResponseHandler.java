package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reply to posting a discovery of the song just recognised, with the same status codes as a
 * claim: 1 the user is the first to find it and gets the claim panel, 2 someone found it before
 * and that user is shown; other codes and request failures only log.
 */
class RecordDiscoverResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    RecordDiscoverResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.error("sssss", "Discover fail:" + throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        switch (response.optInt("status"))
        {
        case 1:
            single.showClaimInfo(response);
            break;
        case 2:
            single.showOtherInfo(response);
            break;
        default:
            LogUtil.error("sssss", "Discover status:" + response.optInt("status"));
            break;
        }
    }
}
