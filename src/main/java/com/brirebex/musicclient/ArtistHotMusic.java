/*
 * Shows one artist's popular tracks in a list with a header view on top. onCreate takes the artist
 * name from the "artist" intent extra and builds the header from that name, a background image and
 * a transformed default cover, then passes the artist's cover URL to ImageLoader. onResume starts
 * a new LoadHotTask every time the activity comes to the foreground, so the list is requested
 * again after each return. Clicks on rows are mapped past the header into the tracks array.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.data.Track;
import com.brirebex.musicclient.data.model.CoverUrls;
import com.brirebex.musicclient.support.ImageLoader;
import com.brirebex.musicclient.util.MusicUtils;

import org.json.JSONArray;

/**
 * 歌手热门音乐
 */
public class ArtistHotMusic extends Activity implements
		AdapterView.OnItemClickListener {

	ListView hotList;
	JSONArray hotJson;
	/**
	 * Indexed by list position minus one, because the header added in onCreate occupies row 0.
	 */
	Track[] tracks;
	String artistName;
	String placeholder;
	TextView noDataView;
	private View headerView;
	private TextView artistNameView;
	private ImageView backgroundView;
	private ImageView coverView;
	private Bitmap defaultBitmap;

	public ArtistHotMusic() {
		placeholder = "";
		hotJson = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.artist_hot_music);

		// May be null when the extra is absent; the same value feeds the header text and the cover
		// URL.
		artistName = getIntent().getStringExtra("artist");

		defaultBitmap = ((BitmapDrawable) MusicUtils.loadDrawable(R.drawable.artist_hot_default, this.getApplicationContext())).getBitmap();
		defaultBitmap = MusicUtils.transformBitmap(defaultBitmap);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.headerview, null);
		artistNameView = (TextView) headerView.findViewById(R.id.hot_artist_name);
		artistNameView.setText(artistName);
		
		backgroundView = (ImageView) headerView.findViewById(R.id.hot_music_bg);
		backgroundView.setBackgroundDrawable(MusicUtils.loadDrawable(R.drawable.hot_music_bg, this.getApplicationContext()));
		
		coverView = (ImageView) headerView.findViewById(R.id.hot_music_cover);
		coverView.setBackgroundDrawable(new BitmapDrawable(defaultBitmap));
		
		ImageLoader.load(coverView, CoverUrls.artistCover(artistName));
		
		hotList = (ListView) findViewById(R.id.hotlist);
		hotList.addHeaderView(headerView);
		noDataView = (TextView) findViewById(R.id.hot_nodata);
		findViewById(R.id.hot_return).setOnClickListener(
                new BackClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int position, long paramLong) {
		// Row 0 is the header and is ignored; tapping the first track row gives position 1, which
		// reads tracks[0]. A null or too-short tracks array throws inside the try, and the click
		// is dropped with no feedback.
		if (position != 0) {
			try {
				SingleResultActivity.start2(this, this.tracks[position-1], 2, 1);
				return;
			} catch (Exception localException) {
				return;
			}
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
		new LoadHotTask(this).execute(new Void[0]);
	}
}
