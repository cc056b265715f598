/*
 * Lets the user edit share text for the track passed in the intent as "track", then shares it
 * through the service whose button was tapped. onCreate fills in the song and singer names, using
 * "unknown" when empty, loads the cover and builds the default text from a template. Before any
 * button is handled, onClick saves a default image when the cached cover file is missing. Services
 * that need authorization come back through onActivityResult, which routes by request code to the
 * matching share class.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.umeng.a.a;
import com.brirebex.musicclient.data.Track;
import com.brirebex.musicclient.data.model.CoverUrls;
import com.brirebex.musicclient.share.FacebookShare;
import com.brirebex.musicclient.share.RenRenOauth;
import com.brirebex.musicclient.share.SinaShare;
import com.brirebex.musicclient.share.TencentShare;
import com.brirebex.musicclient.share.TwitterShare;
import com.brirebex.musicclient.share.WechatShare;
import com.brirebex.musicclient.util.MusicUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareEditActivity extends Activity implements View.OnClickListener {
	EditText editText;
	Context context;
	/**
	 * Image sent by the image-based shares; set to the cached cover path in onCreate and onPause,
	 * and replaced by the saved default image in onClick when that file is missing.
	 */
	String picPath = "";
	private TextView singerNameView;
	private TextView songNameView;
	private Track track;
	private ImageView coverImage;
	/**
	 * Built once from picPath in onCreate and checked on each click.
	 */
	private File picFile;
	private LinearLayout cnLayout;
	private LinearLayout enLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each listed request code goes to one share class's auth handler; any code not matched
		// here goes to SinaShare's handler.
		if (requestCode == 4242) {
			TwitterShare.authHandler.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 0) {
			FacebookShare.authHandler.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 2) {
			// Tencent Weibo authorization: store the token, then send the text
			if (resultCode == 2) {
				// Other result codes for this request are ignored. The token, its expiry parsed as
				// a long, the creation time in milliseconds and the open id are saved in the
				// tencent_sdk_config preferences.
				TencentShare.oauth = (OAuthV2) data.getExtras().getSerializable(
						"oauth");
				try {
					Context ctx = context;
					OAuthV2 oauth = TencentShare.oauth;
					SharedPreferences.Editor editor = ctx.getSharedPreferences(
							"tencent_sdk_config", 0).edit();
					editor.putString("tencent_sdk_config_accesstoken",
							oauth.getAccessToken());
					editor.putLong("tencent_sdk_config_expires_in",
							MusicUtils.parseLong(oauth.getExpiresIn()));
					editor.putLong("tencent_sdk_config_createtime",
							System.currentTimeMillis());
					editor.putString("tencent_sdk_config_uid", oauth.getOpenid());
					editor.commit();
					String content = editText.getText().toString();
					// The text is read after the token is stored, so the send task gets the
					// current edit box content; any exception is printed and leaves the activity
					// open.
					new TencentSendTask(this).execute(new String[] { content });

					Toast.makeText(context,
							getResources().getString(R.string.unidentify_send),
							Toast.LENGTH_SHORT).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (SinaShare.authHandler != null) {
				SinaShare.authHandler.onActivityResult(requestCode, resultCode, data);
				// Cleared after one use so a later result is not passed to the same handler.
				SinaShare.authHandler = null;
			}

		}
	}

	@Override
	public void onClick(View v) {
		String content = editText.getText().toString();
		AppConfig.shareFlagOne = true;
		AppConfig.shareFlagTwo = false;
		// Runs for every button, including return. The raw drawable is decoded and saved under
		// share_default, and picPath takes the returned path; the stream is closed even if saving
		// throws.
		if (!picFile.exists()) {
			getApplicationContext();
			InputStream in = context.getResources().openRawResource(R.drawable.list_item_bg);
			try {
				picPath = MusicUtils
						.saveBitmap(BitmapFactory
								.decodeStream(in),
								"share_default");
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		switch (v.getId()) {
		case R.id.share_edit_return:
			this.finish();
			break;
		case R.id.shareedit_sina:
			a.a(context, "sina");
			if (MusicUtils.isNetworkAvailable(context)) {
				// The image-based shares check the network first and show the connect error toast
				// when it is unavailable.
				SinaShare sinaShare = new SinaShare(context, picPath, content, null, false);
				Log.e("picpath", picPath);
				sinaShare.share();
			} else {
				MusicUtils.showToast(context,
						this.getResources().getString(R.string.connect_error));
			}
			break;
		case R.id.shareedit_wechat:
			a.a(context, "wechat");
			if (MusicUtils.isNetworkAvailable(context)) {
				// Both WechatShare cases send the cached cover bitmap and a share link built from
				// the track md5; they differ only in the int passed to WechatShare.
				Bitmap bitmap = BelletoApp
						.getInstance()
						.getImageCache()
						.getBitmap(CoverUrls.getCoverUrl(track.getMd5()));
				new WechatShare(getApplicationContext(), bitmap, 0)
						.share("http://music.share.example/shareData/get_share_url.php?md5="
								+ track.getMd5(), track.getSongName(), track.getSingerName());
			} else {
				MusicUtils.showToast(context,
						this.getResources().getString(R.string.connect_error));
			}
			break;
		case R.id.shareedit_wechat_friends:
			a.a(context, "wechatfriends");
			if (MusicUtils.isNetworkAvailable(context)) {
				Bitmap bitmap = BelletoApp
						.getInstance()
						.getImageCache()
						.getBitmap(CoverUrls.getCoverUrl(track.getMd5()));
				new WechatShare(getApplicationContext(), bitmap, 1)
						.share("http://music.share.example/shareData/get_share_url.php?md5="
								+ track.getMd5(), track.getSongName(), track.getSingerName());
			} else {
				MusicUtils.showToast(context,
						this.getResources().getString(R.string.connect_error));
			}
			break;
		case R.id.shareedit_tencent:
			a.a(context, "tencent");
			if (MusicUtils.isNetworkAvailable(context)) {
				new TencentShare(context).share(content, picPath);
			} else {
				MusicUtils.showToast(context,
						this.getResources().getString(R.string.connect_error));
			}
			break;

		case R.id.shareedit_renren:
			a.a(context, "renren");
			if (MusicUtils.isNetworkAvailable(context)) {
				// Passes the cover URL rather than picPath, plus the displayed song name, which
				// may be "unknown".
				RenRenOauth renren = new RenRenOauth(context, CoverUrls.getCoverUrl(track
						.getMd5()), content, songNameView.getText().toString(),
						null, false);
				renren.share();
			} else {
				MusicUtils.showToast(context,
						this.getResources().getString(R.string.connect_error));
			}
			break;
		case R.id.shareedit_facebook:
			// The FacebookShare and TwitterShare cases skip the network check and send the cover
			// URL with the text.
			FacebookShare fbShare = new FacebookShare(context, null);
			fbShare.share(CoverUrls.getCoverUrl(track.getMd5()), content);
			break;
		case R.id.shareedit_twitter:
			TwitterShare mTwitterShare = new TwitterShare(context, null);
			mTwitterShare.share(CoverUrls.getCoverUrl(track.getMd5()), content);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shareedit);
		context = this;

		Intent intent = getIntent();
		// Every later step in this method reads the track taken from this extra.
		track = (Track) intent.getSerializableExtra("track");

		singerNameView = (TextView) findViewById(R.id.share_text_singername);
		songNameView = (TextView) findViewById(R.id.share_text_songname);
		if (!TextUtils.isEmpty(track.getSingerName())) {
			singerNameView.setText(track.getSingerName());
		} else {
			singerNameView.setText("unknown");
		}
		if (!TextUtils.isEmpty(track.getSongName())) {
			songNameView.setText(track.getSongName());
		} else {
			songNameView.setText("unknown");
		}
		findViewById(R.id.shareedit_sina).setOnClickListener(this);
		findViewById(R.id.shareedit_wechat).setOnClickListener(this);
		findViewById(R.id.shareedit_tencent).setOnClickListener(this);
		findViewById(R.id.shareedit_renren).setOnClickListener(this);
		findViewById(R.id.share_edit_return).setOnClickListener(this);
		findViewById(R.id.shareedit_facebook).setOnClickListener(this);
		findViewById(R.id.shareedit_twitter).setOnClickListener(this);
		findViewById(R.id.shareedit_wechat_friends).setOnClickListener(this);

		coverImage = (ImageView) findViewById(R.id.shareedit_img);
		coverImage.setFocusableInTouchMode(true);
		editText = (EditText) findViewById(R.id.shareedit_edittext);
		BelletoApp
				.getInstance()
				.getImageCache()
				.loadImage(coverImage, CoverUrls.getCoverUrl(track.getMd5()),
						"list_" + track.getMd5());
		// Each $ in the template becomes the singer text and each % the song text as displayed, so
		// empty fields show as "unknown"; for example a template "$ - %" with singer A and song B
		// becomes "A - B".
		String content = getResources().getString(R.string.shareedit_content1)
				.replace("$", singerNameView.getText().toString())
				.replace("%", songNameView.getText().toString());
		editText.setText(content);
		editText.addTextChangedListener(new ShareTextWatcher(this));

		// Only one of the two button rows is made visible, chosen by AppConfig.isCnLocale.
		if (AppConfig.isCnLocale) {
			cnLayout = (LinearLayout) findViewById(R.id.share_linear_cn);
			cnLayout.setVisibility(View.VISIBLE);
		} else {
			enLayout = (LinearLayout) findViewById(R.id.share_linear_en);
			enLayout.setVisibility(View.VISIBLE);
		}
		try {
			// picPath is assigned before the substring call, so an md5 shorter than 16 characters
			// only prints the exception and still leaves the path set.
			picPath = Environment.getExternalStorageDirectory().toString()
					+ "/MusicClient/image/list_" + track.getMd5() + ".0";
			Log.e("track_url", track.getMd5().substring(0, 16));
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		picFile = new File(picPath);
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.a(this);
		// Points picPath back at the cached cover path; if that file is still missing, the next
		// click saves the default image again.
		picPath = Environment.getExternalStorageDirectory().toString()
				+ "/MusicClient/image/list_" + track.getMd5() + ".0";
	}

	@Override
	protected void onResume() {
		super.onResume();
		a.b(this);
	}
}
