/*
 * Shares a music track to WeChat Moments in two steps. shareWeathat asks the server for a share
 * link keyed by the track's md5, and shows a cancelable loading dialog from the start of the
 * request until a reply arrives. Either reply, success or failure, passes the response text to
 * shareWechat. That method fills the ShareSDK parameters with the track's artist and name, an
 * album image and page address built from the same md5, and the response text as the music link.
 * Share errors and cancellations show a failure toast, while completion does nothing.
 */
package com.brirebex.musicclient.util;

import android.app.ProgressDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.HashMap;

import org.apache.http.Header;

public class Wechat {
	private ProgressDialog progress;
	private Context mcontext;
	boolean isExists;

	public Wechat(Context context) {
		this.mcontext = context;
		// The dialog is created once per instance and reused for every share request.
		progress = new ProgressDialog(mcontext);
		progress.setMessage(ToastUtil.getString(mcontext,
				R.string.loading_feedback));
		progress.setCancelable(true);
	}

	public void shareWeathat(final BelletoMusicTrack track) {
		Logger.e("md5", track.getMd5());
		RequestParams params = new RequestParams();
		params.add("md5", track.getMd5());
		HttpHelper.get("http://music.example/musicData/get_share_url.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						shareWechat(track, responseString);
						progress.dismiss();
						Logger.e("responseString", "responseString:"
								+ responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The failure body still becomes the music link, so a share is attempted
						// even when the lookup fails.
						shareWechat(track, responseString);
						progress.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						progress.show();
					}

				});
	}

	/**
	 * 微信分享
	 * */
	private void shareWechat(BelletoMusicTrack track, String responseString) {
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		// Artist goes in the title slot and the track name in the text slot.
		shareParams.title = track.getArtist();
		shareParams.text = track.getName();
		shareParams.imageUrl = "http://music.example/apptest/image/album?size=mid&md5=" + track.getMd5();
		shareParams.shareType = Platform.SHARE_MUSIC;
		shareParams.musicUrl = responseString;
		shareParams.url = "http://music.example/apptest/wap/third?md5=" + track.getMd5();
		Platform wechat = ShareSDK.getPlatform(mcontext,
				WechatMoments.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable error) {
				ToastUtil.show(mcontext, R.string.dofail);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
				ToastUtil.show(mcontext, R.string.dofail);
			}
		});
		wechat.share(shareParams);
	}

}
