/*
 * Shares a music track to WeChat through ShareSDK, either to one chat or to Moments. share first
 * asks the server for the track's share URL by its md5; when that request succeeds, shareWeChat
 * picks the target from the type and builds the share parameters for it. Progress reaches the
 * caller's Handler as message codes: 0 when the request starts, 1 when it ends, 2 for success and
 * 3 for error or cancel.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.HashMap;

import org.apache.http.Header;

public class WechatShareHelper {

	/**
	 * TYPE_FRIEND shares to a single WeChat chat and TYPE_FRIENDS to Moments; any other type
	 * shares nothing, though the handler still gets 1 and 2.
	 */
	public static final int TYPE_FRIEND = 0;
	public static final int TYPE_FRIENDS = 1;

	private Handler mHandler;
	private Context mContext;

	public WechatShareHelper(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void share(final BelletoMusicTrack track, final int type) {
		RequestParams params = new RequestParams();
		params.add("md5", track.getMd5());
		HttpHelper.get("http://media.example/data/get_share_url.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The response body is used unchanged as the music URL of the share.
						shareWeChat(track, responseString, type);
						// Messages 1 and 2 are sent as soon as the parameters are handed to the
						// platform, before it reports its own result; its listener then sends 2 or
						// 3 as well.
						mHandler.obtainMessage(1).sendToTarget();
						mHandler.obtainMessage(2).sendToTarget();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request shares nothing and is reported as an error.
						mHandler.obtainMessage(1).sendToTarget();
						mHandler.obtainMessage(3).sendToTarget();
					}

					@Override
					public void onStart() {
						super.onStart();
						mHandler.obtainMessage(0).sendToTarget();
					}

				});
	};

	/**
	 * Takes the album cover from the image loader; when the loader returns no bitmap for the URL,
	 * the app icon is used, so imageData is never null.
	 */
	private Bitmap getBitmap(String url) {
		Bitmap bitmap = AppMRadar.getInstance().getImageLoader().getBitmap(url);
		if (bitmap == null) {
			bitmap = ((BitmapDrawable) AppMRadar.getInstance().loadDrawable(
					R.drawable.icon)).getBitmap();
		}
		return bitmap;
	}

	private void shareWechatFriends(BelletoMusicTrack track, String url) {
		WechatMoments.ShareParams ps = new WechatMoments.ShareParams();
		ps.title = track.getName();
		ps.text = track.getArtist();

		ps.imageData = getBitmap("http://media.example/apptest/v2.php/image/get_album?size=big&md5="
				+ track.getMd5());
		ps.extInfo = track.getArtist();
		ps.shareType = Platform.SHARE_MUSIC;
		// musicUrl is the audio address from the server, while url is the track's web page built
		// from its md5.
		ps.musicUrl = url;
		ps.url = "http://media.example/apptest/v2.php/wap/third?md5=" + track.getMd5();
		Platform wechats = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
		// Completion sends 2; error and cancel both send 3, so the handler cannot tell them apart.
		wechats.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable error) {
				mHandler.obtainMessage(3).sendToTarget();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				mHandler.obtainMessage(2).sendToTarget();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				mHandler.obtainMessage(3).sendToTarget();
			}
		});
		wechats.share(ps);
	}

	private void shareWeChat(BelletoMusicTrack track, String url, int type) {
		switch (type) {
		case TYPE_FRIEND:
			shareWechatSingle(track, url);
			break;
		case TYPE_FRIENDS:
			shareWechatFriends(track, url);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the same parameters as shareWechatFriends, but with Wechat.ShareParams and the Wechat
	 * platform.
	 */
	private void shareWechatSingle(BelletoMusicTrack track, String url) {
		Wechat.ShareParams ps = new Wechat.ShareParams();
		ps.title = track.getName();
		ps.text = track.getArtist();
		ps.imageData = getBitmap("http://media.example/apptest/v2.php/image/get_album?size=big&md5="
				+ track.getMd5());
		ps.extInfo = track.getArtist();
		ps.shareType = Platform.SHARE_MUSIC;
		ps.musicUrl = url;
		ps.url = "http://media.example/apptest/v2.php/wap/third?md5=" + track.getMd5();
		Platform wechats = ShareSDK.getPlatform(mContext, Wechat.NAME);
		wechats.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable error) {
				mHandler.obtainMessage(3).sendToTarget();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				mHandler.obtainMessage(2).sendToTarget();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				mHandler.obtainMessage(3).sendToTarget();
			}
		});
		wechats.share(ps);
	}

}
