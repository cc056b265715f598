/*
 * Reads a follow relationship code from a plain-text reply that holds a single number. It sets
 * activity.followed from that code and relabels the follow button. Failures are only logged.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;

import org.apache.http.Header;

/**
 * 检测关注关系回调，更新UI
 */
class RelationshipCallback extends TextHttpResponseHandler {
    final ActivityOthers activity;

    RelationshipCallback(ActivityOthers activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response_json) {
        try {
            LogUtil.error("getRelationShip", response_json);
            // Codes 1 and 2 mean followed, and 0 and 3 mean not followed. Other numbers keep the
            // previous flag, but the button is still relabelled from it. A non-numeric reply
            // throws here and is caught, so nothing changes.
            switch (Integer.parseInt(response_json)) {
                case 2:
                case 1:
                    activity.followed = true;
                    break;

                case 0:
                case 3:
                    activity.followed = false;
                    break;

                default:
                    break;
            }
            activity.followButton.setText(activity.followed ? R.string.others_follow_yes
                    : R.string.others_follow_no);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
        LogUtil.error("getRelationShip", responseString);
    }
}
