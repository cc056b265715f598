/*
 * Fills the header of another user's profile on ActivityOthers from the JSON reply: the sex icon,
 * the nickname as the title, the signature line, and the following, follower and discover counts.
 * The profile fields come from data.meta and the counts from data itself. A failed request only
 * logs the response string. If any step inside the try throws, the three count views show 0.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取他人信息回调，更新UI
 */
class UserInfoRefreshCallback extends JsonHttpResponseHandler {
    final ActivityOthers activity;

    UserInfoRefreshCallback(ActivityOthers activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
        LogUtil.error("responseString", responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  JSONObject response) {
        JSONObject dataJson = response
                .optJSONObject("data");
        JSONObject meta = dataJson.optJSONObject("meta");
        String nickName = "";
        try {
            // A sex of 0, or no sex key, picks the male icon and 1 picks the female icon; any
            // other value clears the background with resource 0.
            if (meta.optInt("sex", 0) == 0) {
                activity.sexView
                        .setBackgroundResource(R.drawable.personal_male);
            } else if (meta.optInt("sex", 0) == 1) {
                activity.sexView
                        .setBackgroundResource(R.drawable.personal_female);
            } else {
                activity.sexView.setBackgroundResource(0);
            }
            nickName = meta.optString("nickname", "");
            activity.setTitleText(nickName);
            // An empty or missing idesc gives the others_idesc label followed by app_sign;
            // otherwise the label is followed by the user's own idesc.
            if (TextUtils.isEmpty(meta.optString("idesc", ""))) {
                activity.infoText.setText(ToastUtil.getString(
                        activity.getApplicationContext(),
                        R.string.others_idesc)
                        + ToastUtil.getString(
                        activity.getApplicationContext(),
                        R.string.app_sign));
            } else {
                activity.infoText.setText(ToastUtil.getString(
                        activity.getApplicationContext(),
                        R.string.others_idesc)
                        + meta.optString("idesc", ""));
            }

            // Each count view shows the number, a line break, then its label. For example,
            // following 12 gives "12\n" plus personal_btn_follow, and a missing key reads as 0.
            activity.followView.setText(dataJson.optInt("following", 0) + "\n"
                    + ToastUtil.getString(activity.getApplicationContext(),
                    R.string.personal_btn_follow));
            activity.fansView.setText(dataJson.optInt("followed_by", 0) + "\n"
                    + ToastUtil.getString(activity.getApplicationContext(),
                    R.string.personal_btn_followed));
            activity.claimView.setText(dataJson.optInt("discover", 0) + "\n"
                    + ToastUtil.getString(activity, R.string.claim_num));

        } catch (Exception e) {
            e.printStackTrace();

            // Reached when any step above throws, for example when meta is missing and the first
            // sex read fails. The counts show 0, while views set before the throw keep their new
            // values.
            activity.followView.setText("0" + "\n"
                    + ToastUtil.getString(activity.getApplicationContext(),
                    R.string.personal_btn_follow));
            activity.fansView.setText("0" + "\n"
                    + ToastUtil.getString(activity.getApplicationContext(),
                    R.string.personal_btn_followed));
            activity.claimView.setText("0" + "\n"
                    + ToastUtil.getString(activity, R.string.claim_num));

        }
    }
}
