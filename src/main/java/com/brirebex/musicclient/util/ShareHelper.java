/*
 * Runs a track share in steps. fetchShareUrl stores the track and requests its music URL.
 * ShareUrlHandler saves the reply in musicUrl and calls fetchAlbumImage. AlbumImageHandler then
 * sets imageUrl and calls shareTrack, which shares to QQ or QZone and sends handler message 1. The
 * package-private fields carry state between these handlers, so fetchShareUrl must run first to
 * set track. Outcomes of the share come back as messages 2, 3 and 4 from the listeners.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.record.BelletoMusicTrack;

/**
 * 音乐分享 通过QQ/QZone分享
 */
public class ShareHelper {
	/**
	 * In shareTrack, 0 selects the QQ share and any other value selects QZone.
	 */
	private int shareType = 0;
	String musicUrl;
	protected String imageUrl;
	BelletoMusicTrack track;
	Handler handler;
	private Context context;

	public ShareHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQq(BelletoMusicTrack track, String musicUrl,
			String imageUrl) {
		QQ.ShareParams shareParams = new QQ.ShareParams();
		shareParams.title = track.getTitle();
		shareParams.titleUrl = "http://media.example/apptest/v2.php/wap/third?md5="
				+ track.getMd5();
		shareParams.text = track.getArtist();
		shareParams.imageUrl = imageUrl;
		shareParams.musicUrl = musicUrl;
		Platform qq = ShareSDK.getPlatform(QQ.NAME);

		qq.setPlatformActionListener(new QqShareListener(this));
		qq.share(shareParams);
	}

	protected void shareTrack() {
		if (shareType == 0) {
			shareToQq(track, musicUrl, imageUrl);
		} else {

			shareToQZone(track, imageUrl);
		}
		// Sent right after share() is called, before any listener reports back. The failure path
		// in ShareUrlHandler sends the same code.
		handler.obtainMessage(1).sendToTarget();
	}

	public void fetchShareUrl(BelletoMusicTrack track) {
		this.track = track;
		RequestParams params = new RequestParams();
		params.add("md5", track.getMd5());

		HttpHelper.request("http://media.example/data/get_share_url.php", params,
				new ShareUrlHandler(this));

	}

	/**
	 * 分享到QQ空间
	 */
	public void shareToQZone(BelletoMusicTrack track, String imageUrl) {
		this.track = track;
		QZone.ShareParams shareParams = new QZone.ShareParams();
		shareParams.title = track.getTitle();
		shareParams.titleUrl = "http://media.example/apptest/v2.php/wap/third?md5="
				+ track.getMd5();
		shareParams.comment = "";
		shareParams.site = "音乐雷达";
		shareParams.siteUrl = "http://media.example/apptest/v2.php/wap/third?md5="
				+ track.getMd5();

		shareParams.text = track.getArtist();
		// Here the album reply goes into imagePath, whereas the QQ share puts it into imageUrl.
		shareParams.imagePath = imageUrl;
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(new QZoneShareListener(this));
		qzone.SSOSetting(false);
		qzone.share(shareParams);

		// 行为统计
		MobclickAgent.onEvent(context, "share_qq");
	}

	protected void fetchAlbumImage(BelletoMusicTrack track) {
		String album = "http://media.example/apptest/v2.php/image/get_album?size=mid&md5="
				+ track.getMd5();

		// No request parameters are sent because the md5 is already in the query string.
		HttpHelper.request(album, null, new AlbumImageHandler(this));
	}

}
