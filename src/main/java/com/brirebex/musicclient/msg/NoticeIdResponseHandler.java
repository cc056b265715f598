/*
 * Reads the notice ids in the reply's data array and joins the first 20 into a comma-separated
 * string. It then asks the service to fetch those notice entities. The reply is first passed to
 * the service's not-logged-in check. When the request ends, the service's pullingNotices flag is
 * cleared.
 */
package com.brirebex.musicclient.msg;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoticeIdResponseHandler extends JsonHttpResponseHandler {
    final MsgService service;

    NoticeIdResponseHandler(MsgService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("MsgService", "Get notice id response:" + response.toString());

        service.handleNotLogin(response);

        try {
            if (response.has("data")) {
                JSONArray ids = response.getJSONArray("data");
                int count = ids.length();
                // Only the first 20 ids are sent: for 25 ids, count becomes 20 and ids 0 to 19 are
                // joined.
                if (ids.length() > 20) {
                    count = 20;
                }
                StringBuilder idList = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    idList.append(ids.get(i).toString());
                    // Commas go between items only, so ids a, b and c give "a,b,c".
                    if (i != count - 1) {
                        idList.append(",");
                    }
                }
                String idValue = idList.toString();
                // An empty data array gives an empty string, and then no entity request is made.
                if (!TextUtils.isEmpty(idValue)) {
                    service.pullNoticeEntities(idValue);
                } else {
                    LogUtil.info("MsgService", "Get notice ids is null");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        service.pullingNotices = false;
    }
}
