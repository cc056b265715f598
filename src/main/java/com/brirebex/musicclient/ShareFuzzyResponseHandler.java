/*
 * Handles the text reply to a fuzzy-share upload and, on success, passes the result to the chosen
 * target. The reply is parsed as JSON. With status 1, the play and share URLs are stored on the
 * screen, and a share text is built from the track and dispatched according to the target string
 * given at construction. Any other status shows an error toast with the server's msg, and a parse
 * error or HTTP failure shows the error toast too. onFinish closes the progress dialog whatever
 * the outcome.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ShareFuzzyResponseHandler extends TextHttpResponseHandler
{
    final ActivityShareFuzzy fuzzy;
    private final String target;

    ShareFuzzyResponseHandler(ActivityShareFuzzy fuzzy, String target)
    {
        this.fuzzy = fuzzy;
        this.target = target;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
        LogUtil.debug(this.fuzzy.tag, "onSuccess:" + responseString);
        try
        {
            JSONObject reply = new JSONObject(responseString);
            // A missing status counts as 0 and is treated as a failure; a missing msg shows as
            // "unknown".
            int status = reply.optInt("status", 0);
            String msg = reply.optString("msg", "unknown");
            if (status == 1)
            {
                ToastUtil.showToast(this.fuzzy, R.string.fuzzy_load_complete);
                JSONObject data = reply.optJSONObject("data");
                this.fuzzy.playUrl = data.optString("audio_url", "");
                this.fuzzy.shareUrl = data.optString("share_url", "");
                // In the template, @ becomes the title, # the artist and $ the score as a
                // truncated whole percentage; for example, a score of 0.874 gives 87.
                String shareText = this.fuzzy.getResources().getString(R.string.share_text_fuzzy).replace("@", this.fuzzy.track.getTitle()).replace("#", this.fuzzy.track.getArtist()).replace("$", String.valueOf((int)(100.0D * this.fuzzy.track.getScore())));
                // Only these five target strings trigger anything further. Any other target still
                // stores the URLs and shows the load-complete toast, but shares nothing.
                if (this.target.equals("weixin"))
                    this.fuzzy.shareToWechat(shareText);
                else if (this.target.equals("weixin_friends"))
                    this.fuzzy.shareToWechatMoments(shareText);
                else if (this.target.equals("qq"))
                    this.fuzzy.shareToQQ(shareText);
                else if (this.target.equals("leida"))
                    ToastUtil.showToast(this.fuzzy.getApplicationContext(), R.string.forward_share_success);
                else if (this.target.equals("link"))
                    ToastUtil.copyText(this.fuzzy, this.fuzzy.shareUrl, R.string.fuzzy_text_copy_login);
            }
            else
            {
                ToastUtil.showErrorToast(this.fuzzy, ToastUtil.getString(this.fuzzy, R.string.fuzzy_load_error) + "\n" + msg);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ToastUtil.showErrorToast(this.fuzzy, ToastUtil.getString(this.fuzzy, R.string.fuzzy_load_error));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.debug(this.fuzzy.tag, "responseString:" + responseString);
        ToastUtil.showErrorToast(this.fuzzy, ToastUtil.getString(this.fuzzy, R.string.fuzzy_load_error) + "\n" + responseString);
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        this.fuzzy.progressDialog.dismiss();
    }
}
