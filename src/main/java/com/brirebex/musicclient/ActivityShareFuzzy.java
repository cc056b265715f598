/*
 * Shows a bottom sheet of share targets for a recorded humming track, and any target tap uploads
 * the recording tagged with that target, then slides the sheet away. initViews reads the track,
 * history id and two URLs from the launching intent, wires the buttons and starts the enter
 * animations. uploadHumming converts the recording stored for the history id and posts it with the
 * session uid, track checksum, score and duration, passing the reply to ShareFuzzyResponseHandler
 * along with the target tag. The share helpers fill each platform's share params from the same
 * track and URLs, using the album cover or the app icon.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.io.ByteArrayInputStream;

public class ActivityShareFuzzy extends ActivityBase implements
		View.OnClickListener {

	/**
	 * Read from the "toactivitymore" extra; its md5, score, name and artist feed both the upload
	 * params and every share helper.
	 */
	BelletoMusicTrack track;
	private LinearLayout contentLayout;

	private Animation exitAnimation;
	String shareUrl;
	String playUrl;
	ProgressDialog progressDialog;
	/**
	 * Passed to AudioConverter.getFilePath to find the recording; it is 0 when the extra is
	 * absent.
	 */
	private long historyId;

	private void initViews() {
		track = getIntent().getParcelableExtra("toactivitymore");
		historyId = getIntent().getLongExtra("historyId", 0);
		playUrl = getIntent().getStringExtra("playurl");
		shareUrl = getIntent().getStringExtra("shareurl");
		progressDialog = new ProgressDialog(ActivityShareFuzzy.this);
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.wechat_friends).setOnClickListener(this);
		findViewById(R.id.qq_friends).setOnClickListener(this);
		findViewById(R.id.link).setOnClickListener(this);
		findViewById(R.id.single).setOnClickListener(this);

		contentLayout = (LinearLayout) this.findViewById(R.id.linear_view);
		View linearView = findViewById(R.id.linear);
		linearView.setOnClickListener(this);
		linearView.setFocusable(true);
		linearView.setFocusableInTouchMode(true);

		Animation enterAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), android.R.anim.fade_in);
		Animation enterLayoutViewAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.move_up_in);
		exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_down_out);
		// This one animation object is reused by onClick and by the Back key, so every exit goes
		// through the same listener.
		exitAnimation
				.setAnimationListener(new FuzzyFinishAnimationListener(this));
		contentLayout.startAnimation(enterLayoutViewAnimation);
		linearView.startAnimation(enterAnimation);
	}

	/**
	 * Only the track and history id are put here, so playUrl and shareUrl are null unless the
	 * launching intent also carries "playurl" and "shareurl".
	 */
	public static void start(Context context, BelletoMusicTrack track,
			long historyId) {
		Intent intent = new Intent(context, ActivityShareFuzzy.class);
		intent.putExtra("toactivitymore", track);
		intent.putExtra("historyId", historyId);
		context.startActivity(intent);
	}

	private void uploadHumming(final String from) {
		// Without a non-empty session uid nothing is uploaded and the login screen opens instead.
		if (!TextUtils.isEmpty(UserSession.uid)) {
			// The raw bytes from ToastUtil.compress set the duration, while the bytes from
			// AudioConverter.convert become the "data" body.
			byte[] pcmData = ToastUtil.compress(AudioConverter.getFilePath(historyId));
			byte[] encode = AudioConverter.convert(pcmData);
			ByteArrayInputStream bais = new ByteArrayInputStream(encode);
			RequestParams params = new RequestParams();
			try {
				params.put("data", bais);
				params.put("uid", UserSession.uid);
				params.put("md5sum", track.getMd5());
				// Score is scaled by 100 and truncated, e.g. 0.876 becomes "87".
				params.put("score", ((int) (track.getScore() * 100.0)) + "");
				// Integer division drops the remainder, e.g. 40000 bytes gives 2.
				int duration = pcmData.length / 16384;
				LogUtil.error(tag, "duration:" + duration);
				params.put("duration", duration + "");
				params.put("share", from);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Put again outside the try, so uid is present even if an earlier put threw.
			params.put("uid", UserSession.uid);

			progressDialog.setMessage(ToastUtil.getText(this, R.string.fuzzy_loading));
			progressDialog.show();
			// The handler receives this activity and the target tag chosen in onClick.
			HttpHelper.post("https://app.songfinder.example/v4/humming", params,
					new ShareFuzzyResponseHandler(this, from));
		} else {
			ActivityLogin.start(this);
		}

	}

	void shareToWechat(String content) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = track.getName();
		sp.text = content;
		// Falls back to the app icon when no cached cover exists, so imageData is never left
		// unset.
		sp.imageData = loadAlbumBitmap("http://music.songfinder.example/apptest/v2.php/image/get_album?size=big&md5="
				+ track.getMd5());
		sp.extInfo = track.getArtist();
		// music share type
		sp.shareType = 5;
		sp.musicUrl = playUrl;
		sp.url = shareUrl;
		ShareSDK.getPlatform(context, Wechat.NAME).share(sp);
	}

	void shareToWechatMoments(String content) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = track.getName();
		sp.text = content;
		sp.imageData = loadAlbumBitmap("http://music.songfinder.example/apptest/v2.php/image/get_album?size=big&md5="
				+ track.getMd5());
		sp.extInfo = track.getArtist();
		// music share type
		sp.shareType = 5;
		sp.musicUrl = playUrl;
		sp.url = shareUrl;
		// Same params as shareToWechat, sent to the moments platform instead.
		Platform wxmoments = ShareSDK.getPlatform(context,
				WechatMoments.NAME);
		wxmoments.share(sp);
	}

	/**
	 * Asks the app image loader for the bitmap of url; on null it uses the R.drawable.icon bitmap,
	 * and that cast assumes the icon is a BitmapDrawable.
	 */
	private Bitmap loadAlbumBitmap(String url) {
		Bitmap bitmap = AppMRadar.getInstance().getImageLoader().getBitmap(url);
		if (bitmap == null) {
			Drawable albumDrawable = AppMRadar.getInstance().getDrawable(
					R.drawable.icon);
			bitmap = ((BitmapDrawable) albumDrawable).getBitmap();
		}
		return bitmap;
	}

	final void shareToQQ(String text) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.title = track.getName();
		sp.titleUrl = shareUrl;
		sp.text = text;
		Bitmap loadAlbumBitmap = loadAlbumBitmap("http://music.songfinder.example/apptest/v2.php/image/get_album?size=big&md5="
				+ track.getMd5());
		// QQ is given a file path rather than bitmap data, so the bitmap is saved under "share_qq"
		// and the returned path is used.
		String imagePath = ToastUtil.saveBitmap("share_qq", loadAlbumBitmap);
		LogUtil.error(tag, imagePath);
		sp.imagePath = imagePath;
		sp.musicUrl = playUrl;
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		// Of the share helpers, only the QQ one attaches a ShareActionListener to the platform.
		qq.setPlatformActionListener(new ShareActionListener(this));

		qq.share(sp);
	}

	@Override
	public void onClick(View v) {
		// Each target id maps to the tag sent as the "share" param, e.g. R.id.single sends
		// "leida".
		switch (v.getId()) {
		case R.id.single:

			uploadHumming("leida");
			break;
		case R.id.wechat:
			uploadHumming("weixin");
			break;
		case R.id.wechat_friends:
			uploadHumming("weixin_friends");
			break;
		case R.id.qq_friends:
			uploadHumming("qq");
			break;
		case R.id.link:
			uploadHumming("link");
			break;
		default:
			break;
		}
		// Runs after every click, including the background and the default case, so any tap
		// dismisses the sheet.
		contentLayout.startAnimation(exitAnimation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharefuzzy);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isContinue = true;
		int action = event.getAction();
		// Back on its down event starts the exit animation and returns false without calling
		// super, so the default Back handling is skipped here; other keys go to super.
		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			contentLayout.startAnimation(exitAnimation);
			isContinue = false;
		} else {
			isContinue = super.onKeyDown(keyCode, event);
		}
		return isContinue;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
