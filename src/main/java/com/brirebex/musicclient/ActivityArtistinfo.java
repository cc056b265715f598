/*
 * Shows one artist's name, picture and description. onCreate binds the views first, and then
 * loadArtist can fill them. loadArtist reads the "toartistinfo" extra, shows it as the name, loads
 * the picture through the shared image loader and requests the description, with the reply going
 * to ArtistInfoResponseHandler.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;

public class ActivityArtistinfo extends ActivityBase implements View.OnClickListener {
	private TextView artistName;

	TextView infoText;

	private ImageView artistImage;

	ProgressDialog progressDialog;

	private void loadArtist() {
		String artist = getIntent().getStringExtra("toartistinfo");
		// Precondition: initViews has already run, so artistName is set before this call.
		artistName.setText(artist);
		String url = "http://music.songfinder.example/apptest/v2.php/image/get_artist?size=big&artistname="
				+ ToastUtil.encode(artist);
		AppMRadar.getInstance().getImageLoader().displayImage(artistImage, url, true);
		RequestParams params = new RequestParams();
		// The name is encoded through ToastUtil.encode, the same way the image URL above encodes
		// it.
		params.add("artist", ToastUtil.encode(artist));
		HttpHelper.request("http://music.songfinder.example/apptest/v2.php/music/artist?md5=", params, new ArtistInfoResponseHandler(this));
	}

	private void initViews() {
		artistName = (TextView) findViewById(R.id.tv_artist);
		infoText = (TextView) findViewById(R.id.tv_artistinfo);
		artistImage = (ImageView) findViewById(R.id.iv_artist);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artistinfo);
		initViews();
		loadArtist();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed only if something has assigned the dialog. The reference is then dropped.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

}
