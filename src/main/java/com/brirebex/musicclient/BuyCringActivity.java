/*
 * Shows ringtone ordering details for a MusicItem passed in the "music" intent extra. onCreate
 * wires the return, cancel and ok buttons and starts LoadMusicTask only when that extra is
 * present. fetchCringInfo either starts FetchCringTask or, if the content view shows the fixed
 * failure text, shows a short toast instead.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.brirebex.musicclient.ringtone.model.MusicItem;

/**
 * 购买彩铃activity
 */
public class BuyCringActivity extends Activity {
	MusicItem music;
	TextView contentView;

	ProgressDialog progressDialog;

	/**
	 * Decided by an exact match on the displayed text, so this literal must stay identical to the
	 * failure text shown in contentView.
	 */
	protected final void fetchCringInfo() {

		if ("获取彩铃信息失败".equals(this.contentView.getText().toString())) {
			Toast.makeText(this.getApplicationContext(), "暂无此歌曲的彩铃订购信息", 0)
					.show();
		} else {
			new FetchCringTask(this).execute(new Void[0]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 is Window.FEATURE_NO_TITLE and has to be requested before setContentView.
		this.requestWindowFeature(1);
		this.setContentView(R.layout.buycring);
		contentView = (TextView) findViewById(R.id.content);
		this.findViewById(R.id.buycring_return).setOnClickListener(
				new BuyCringBackListener(this));
		this.findViewById(R.id.buycring_cancel).setOnClickListener(
				new BuyCringCancelListener(this));
		this.findViewById(R.id.buycring_ok).setOnClickListener(
				new BuyCringOkListener(this));
		Intent intent = getIntent();
		
		if (intent != null) {
			music = (MusicItem) intent.getSerializableExtra("music");
		} else {
			music = null;
		}
		
		if (music != null) {
			new LoadMusicTask(this).execute(new Void[0]);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);
	}
}
