/*
 * Handles a successful reply for the user's own info by saving its "data" object through
 * LoginManager. Then, when UserSession holds a uid, it asks the fragment to refresh and writes the
 * following, followed_by and discover counts into three labels. A failed request changes nothing.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

class UserInfoCallback extends JsonHttpResponseHandler {
    final FragmentPersonal fragment;

    UserInfoCallback(FragmentPersonal fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // This is null when "data" is missing or is not an object. In that case the optInt calls
        // below throw a NullPointerException, and the catch only prints it.
        JSONObject data = response.optJSONObject("data");
        // The user info is saved before the uid check.
        LoginManager.saveLoginInfo(this.fragment.activity, data);
        // Skipped when UserSession holds no user id.
        if (!TextUtils.isEmpty(UserSession.uid)) {
            // This runs before the labels are built, so it still happens if building them fails.
            this.fragment.refreshUserInfo();

            // The first exception stops the rest. If the follow label fails, the fans and claim
            // labels keep their old text.
            try {
                TextView textView = this.fragment.followCountText;
                // Each label is the number, a line break, then its caption; a missing key shows 0.
                StringBuilder builder = new StringBuilder(String.valueOf(data.optInt("following", 0)));
                String label = ToastUtil.getString(this.fragment.getActivity(), R.string.personal_btn_follow);
                builder.append("\n").append(label);
                textView.setText(builder.toString());

                textView = this.fragment.fansCountText;
                builder = new StringBuilder(String.valueOf(data.optInt("followed_by", 0)));
                label = ToastUtil.getString(this.fragment.getActivity(), R.string.personal_btn_followed);
                builder.append("\n").append(label);
                textView.setText(builder.toString());

                textView = this.fragment.claimCountText;
                builder = new StringBuilder(String.valueOf(data.optInt("discover", 0)));
                label = ToastUtil.getString(this.fragment.getActivity(), R.string.claim_num);
                builder.append("\n").append(label);
                textView.setText(builder.toString());
            } catch (Exception e) {
                // Labels already set before the error keep their new text.
                e.printStackTrace();
            }

        }
    }

}
