/*
 * Reads a JSON object response and takes the bigPicUrl of the first element of its results array.
 * It stores that value in the fragment's nextPageKey and also sets it as the image URL of the
 * given RankMvNew. A failure is ignored, so both keep their earlier values.
 */
package com.brirebex.musicclient.mv_rank;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.RankMvNew;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class BigPicHandler extends JsonHttpResponseHandler {
    final FragmentCorrelationList correlationList;
    private final RankMvNew rankMv;

    BigPicHandler(FragmentCorrelationList fragment, RankMvNew rankMvNew) {
        correlationList = fragment;
        rankMv = rankMvNew;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("results");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject first = jsonArray.optJSONObject(0);
            if (first != null) {
                // optString does not throw on a missing key, so a first result without bigPicUrl
                // still overwrites both values.
                correlationList.nextPageKey = first.optString("bigPicUrl");
                rankMv.setImgUrl(correlationList.nextPageKey);
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
