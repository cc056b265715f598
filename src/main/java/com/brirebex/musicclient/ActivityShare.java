/*
 * Shows a share panel that slides up, taking the track and share ids from its starting intent. It
 * adds a language-specific share fragment, which receives a Handler bound to this activity.
 * forward opens ActivityFoward for request 1000, and when that screen reports a position, the
 * position is passed back under this screen's own type. The back key plays a hide animation, and
 * the screen closes at once if there is no network.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

public class ActivityShare extends FragmentActivity {

	public String shareContent;
	public String shareFfid;

	private ProgressDialog appDialogLoading;
	/**
	 * -1 means the caller gave no value. startShare never sets position or type, so screens
	 * started through it keep -1 for both.
	 */
	public int position = -1;
	public int type = -1;
	private boolean forwarded = false;
	private View shareContentView;
	private Animation hideAnimation;
	public String shareParentId;
	public BelletoMusicTrack track;

	/**
	 * Does nothing for a null track. An ffid of "0" is replaced by pfid, so ffid "0" with pfid
	 * "57" sends "57" in both extras.
	 */
	public static void startShare(Context ctx, BelletoMusicTrack track, String ffid, String pfid) {
		if (track == null)
			return;
		if (ffid.equals("0")) {
			ffid = pfid;
		}
		Intent i = new Intent(ctx, ActivityShare.class);
		i.putExtra("toshare", track);
		i.putExtra("toshareffid", ffid);
		i.putExtra("tosharepfid", pfid);
		i.putExtra("tosharepcontent", "");
		ctx.startActivity(i);
	}

	/**
	 * The dialog is created once, left cancelable, and reused on each call.
	 */
	final void showProgress() {
		if (appDialogLoading == null) {
			appDialogLoading = new ProgressDialog(ActivityShare.this);
			appDialogLoading.setMessage(ToastUtil.getString(ActivityShare.this, R.string.loading_feedback));
			appDialogLoading.setCancelable(true);
		}
		appDialogLoading.show();
	}

	private Handler handler = new ShareMessageHandler(this);

	final void hideProgress() {
		if (appDialogLoading != null) {
			appDialogLoading.dismiss();
		}
	}

	public void forward() {
		Intent i = new Intent(ActivityShare.this, ActivityFoward.class);
		i.putExtra("toshare", track);
		i.putExtra("toshareffid", shareFfid);
		i.putExtra("tosharepfid", shareParentId);
		i.putExtra("tosharepcontent", "");
		i.putExtra("position", position);
		i.putExtra("type", type);
		startActivityForResult(i, 1000);
		// Set after the launch, so onActivityResult acts only on results that follow a forward.
		forwarded = true;
		// Without a caller's type no result is passed back, so the screen closes at once; else it
		// stays for the forward's result in onActivityResult.
		if (type == -1) {
			finish();
		}
	};

	/**
	 * Looks up the album image by the track's md5 through the app's image loader. It falls back to
	 * the bundled album drawable when no bitmap is found, and returns whatever
	 * ToastUtil.saveBitmap gives for it.
	 */
	public String buildShareImage() {
		Bitmap bmp = AppMRadar.getInstance().getImageLoader()
				.getBitmap("http://music.vendor.example/apptest/v2.php/image/get_album?size=mid&md5=" + track.getMd5());
		 if(bmp == null){
		 bmp = ((BitmapDrawable)AppMRadar.getInstance().getDrawable(R.drawable.history_item_img_ablum)).getBitmap();
		 }
		return ToastUtil.saveBitmap("share", bmp);
	}

	public void showSuccessAndReturn(){
		Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
		 // A result carrying the position is set only when a position was given, using type as the
		 // result code. The screen stays open.
		 if(position != -1){
			 Intent intent = new Intent();
			 intent.putExtra("position", position);
			 setResult(type, intent);
		 }
	}
	
	public void onShareStart() {
	};

	public void onShareEnd() {
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
		if (data != null && requestCode == 1000) {
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				switch (resultCode) {
				case 1001:
				case 1002: {
					if (position != -1 && forwarded) {
						Intent intent = new Intent();
						intent.putExtra("position", position);
						setResult(type, intent);
						finish();
					}
				}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Every extra is read before the layout is set. The position and type extras fall back to
		// -1 when absent.
		shareFfid = getIntent().getStringExtra("toshareffid");
		shareParentId = getIntent().getStringExtra("tosharepfid");
		track = (BelletoMusicTrack) getIntent().getParcelableExtra("toshare");
		position = getIntent().getIntExtra("position", -1);
		type = getIntent().getIntExtra("type", -1);
		shareContent = getIntent().getStringExtra("tosharepcontent");
		setContentView(R.layout.activity_share);

		findViewById(R.id.root).setOnClickListener(new ShareFinishClickListener(this));

		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

		// The fragment class is chosen by language. Both receive the same handler.
		if (ToastUtil.isChinese(getApplicationContext())) {
			FragmentShare_CH share = new FragmentShare_CH();
			share.setHandler(handler);
			tran.add(R.id.share_content, share);
		} else {
			FragmentShare_EN share = new FragmentShare_EN();
			share.setHandler(handler);
			tran.add(R.id.share_content, share);
		}
		tran.commit();
		shareContentView = findViewById(R.id.share_content);
		Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up_in);
		showAnim.setDuration(200);
		shareContentView.startAnimation(showAnim);

		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down_out);
		hideAnimation.setDuration(200);
		// fillAfter keeps the panel in its hidden end position after the animation, until its
		// listener acts.
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new ShareFinishAnimationListener(this));

		// Checked after setup, so with no connection a toast is shown and the screen closes.
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			ToastUtil.showToast(getApplicationContext(), R.string.connect_error);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// The back key starts the hide animation instead of the default handling.
				// super.onKeyDown is not reached for this key.
				shareContentView.startAnimation(hideAnimation);
				return false;
			}
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
