/*
 * Shares a music track to QQ or QZone through ShareSDK and reports progress to a Handler. For QQ,
 * shareQQ(track) asks the server for a play URL keyed by the track's md5, then getImageUrl asks
 * for a cover URL, then loadEnd starts the platform share. Each step runs in the previous
 * request's success callback. Intermediate results live in mTrack, mPlayUrl and mImageUrl, so
 * overlapping calls share them. Handler codes: 0 when the first request starts, 1 when loading
 * ends, 2 on share completion, 3 on error, 4 on cancel.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.HashMap;

import org.apache.http.Header;

public class QQShare {

	/**
	 * Values for type; loadEnd sends a TYPE_FRIEND share to QQ and any other value to QZone.
	 */
	public static final int TYPE_FRIEND = 0;
	public static final int TYPE_FRIENDS = 1;

	
	protected String mImageUrl;
	private String mPlayUrl;
	private BelletoMusicTrack mTrack;
	/**
	 * Only assigned here, and read by loadEnd to choose the platform.
	 */
	private int type = TYPE_FRIEND;
	private Context mContext;
	private Handler mHandler;

	public QQShare(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Public entry for the QQ flow; it only starts the first request, and the share itself begins
	 * later from a callback.
	 */
	public void shareQQ(final BelletoMusicTrack track) {
		mTrack = track;

		RequestParams params = new RequestParams();
		params.add("md5", track.getMd5());
		HttpHelper.get("http://media.example/data/get_share_url.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The whole response body is taken as the play URL and later passed as the
						// QQ musicUrl.
						mPlayUrl = responseString;
						getImageUrl(mTrack);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure loading ends and an error is reported instead of sharing.
						if (mHandler != null) {
							mHandler.obtainMessage(1).sendToTarget();
							mHandler.obtainMessage(3).sendToTarget();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (mHandler != null) {
							// Code 0 is sent before the first request so the caller can show
							// loading; codes 1 or 3 end it.
							mHandler.obtainMessage(0).sendToTarget();
						}
					}

				});
	};

	
	/**
	 * imagePath is copied as given; when reached from loadEnd it holds the cover URL string, or
	 * null if that request failed.
	 */
	public void shareQZone(BelletoMusicTrack track,String imagePath) {
		mTrack = track;
		QZone.ShareParams qzon_sp = new QZone.ShareParams();
		qzon_sp.title = track.getName();							
		// The title link and the site link both point to the same web page for this md5.
		qzon_sp.titleUrl = "http://media.example/apptest/v2.php/wap/third?md5=" +track.getMd5(); 											
		qzon_sp.comment = "";									
		qzon_sp.site = "音乐雷达";											
		qzon_sp.siteUrl = "http://media.example/apptest/v2.php/wap/third?md5=" +track.getMd5();
		
		qzon_sp.text = track.getArtist();	
		qzon_sp.imagePath = imagePath;
		Platform qZone = ShareSDK.getPlatform(mContext, QZone.NAME);
		qZone.setPlatformActionListener(new PlatformActionListener() {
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
				mHandler.obtainMessage(4).sendToTarget();
			}
		});
		qZone.SSOSetting(false);
		qZone.share(qzon_sp);
		// The analytics event is logged as soon as the share starts, before any listener result.
		MobclickAgent.onEvent(mContext, "share_qq");
	}

	
	/**
	 * Private overload called from loadEnd; imageUrl is null when the cover request failed, so the
	 * share then carries no image.
	 */
	private void shareQQ(BelletoMusicTrack track, String url, String imageUrl) {
		QQ.ShareParams ps = new QQ.ShareParams();
		ps.title = track.getName();							
		ps.titleUrl = "http://media.example/apptest/v2.php/wap/third?md5=" +track.getMd5(); 											
		ps.text = track.getArtist();	
		ps.imageUrl = imageUrl;
		ps.musicUrl = url;
		Platform qShare = ShareSDK.getPlatform(QQ.NAME);
		qShare.setPlatformActionListener(new PlatformActionListener() {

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
				mHandler.obtainMessage(4).sendToTarget();
			}
		});
		qShare.share(ps);
	}

	/**
	 * Runs from both outcomes of the cover request, so the share is attempted whether or not an
	 * image URL was found.
	 */
	protected void loadEnd() {
		if (type == TYPE_FRIEND) {
			shareQQ(mTrack, mPlayUrl, mImageUrl);
		} else {
			shareQZone(mTrack,mImageUrl);
		}
		// Code 1 is sent after the share call returns, while the listener's 2, 3 or 4 may still
		// arrive later.
		mHandler.obtainMessage(1).sendToTarget();
	}

	
	/**
	 * Requests the mid-size cover for the md5 and treats the response body as the image URL.
	 */
	protected void getImageUrl(final BelletoMusicTrack track) {
		final String albumUrl = "http://media.example/apptest/v2.php/image/get_album?size=mid&md5="
				+ track.getMd5();
		HttpHelper.get(albumUrl, null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mImageUrl = responseString;
						loadEnd();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						// A failed cover request shares without an image.
						mImageUrl = null;
						loadEnd();
					}

					@Override
					public void onStart() {
						// No handler message here, because code 0 was already sent when the play
						// URL request started.
						super.onStart();
					}
				});
	}
}
