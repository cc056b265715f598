/*
 * Sets up the music item screen: it reads the "toring" extra, looks up the list and the song name,
 * singer and price views, and makes the back image close the activity through FinishClickListener.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MusicItemActivity extends ActivityBase {
	private ListView musicList;
	private String songToring;
	private TextView songNameView;
	private TextView songerNameView;
	private TextView priceView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_music_item);
		// Null when the starting intent has no "toring" extra.
		songToring = getIntent().getStringExtra("toring");

		musicList = (ListView) findViewById(R.id.lv_music_item);
		songNameView = (TextView) findViewById(R.id.tv_song_name);
		songerNameView = (TextView) findViewById(R.id.tv_songer_name);
		priceView = (TextView) findViewById(R.id.tv_song_price);
		backButton = (ImageView) findViewById(R.id.iv_ioc_back);
		backButton.setOnClickListener(new FinishClickListener(this));
	}
}
