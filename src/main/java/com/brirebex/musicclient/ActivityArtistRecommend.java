/*
 * Shows an artist's page with a header background to be blurred, a pager holding a single song
 * list, and a link to the artist info screen. onCreate calls initViews, setupPager, loadTracks and
 * setupListeners in that order. setupPager reads the track and fromRank extras that loadTracks and
 * onClick rely on, and inflates the list view that getListScrollY measures. loadTracks asks one of
 * two endpoints, chosen by fromRank, for the artist's songs and passes the reply to
 * ArtistRecommendResponseHandler. parseTracks turns a JSON array string into tracks. The loading
 * dialog is null-checked throughout because onDestroy clears it.
 */
package com.brirebex.musicclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.LocalSongAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.BlurUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 艺人推荐页面
 */
public class ActivityArtistRecommend extends ActivityBase implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private ProgressDialog progressDialog;
	private BelletoMusicTrack track;
	ListView listView;
	BelletoMusicTrack[] tracks;
	LocalSongAdapter adapter;
	boolean fromRank;

	private int backgroundColor = 0xff000000;
	private int overlayColor = 0xff2697f5;

	/**
	 * Built when the field is initialized, holding this activity.
	 */
	View.OnTouchListener touchListener = new ArtistTouchListener(this);

	/**
	 * 模糊处理并显示图像
	 * 
	 * @param bitmap
	 *            待模糊的图像
	 * @param destView
	 *            显示位置
	 */
	@SuppressLint("NewApi")
	final void blurView(Bitmap bitmap, View destView) {
		// A scale of 1 makes the overlay the same size as the view, so a 1080x400 view gives a
		// 1080x400 bitmap. A factor of 4 would make it 270x100 before blurring.
		float radius = 20f;
		float scaleFactor = 1.0f;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (destView.getMeasuredWidth() / scaleFactor),
				(int) (destView.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);

		// Shifting by the view's negative position makes the bitmap, drawn at 0,0, put the area
		// under the view into the overlay. A view whose top is 200 samples the source from y=200
		// down.
		canvas.translate(-destView.getLeft() / scaleFactor, -destView.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);

		Paint paint = new Paint();
		// Bitmap filtering smooths the sampling whenever the scale is not 1.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		bitmap = BlurUtils.blur(overlay, (int) radius, true);

		// setBackground needs API 16, which is why the method carries the NewApi lint suppression.
		destView.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Any parse failure gives an empty array, never null. A null element still gets a blank track
	 * so indexes line up: [{"song":"A"}, null] gives two tracks. The first has song A with empty
	 * artist and md5; the second has no fields set.
	 */
	BelletoMusicTrack[] parseTracks(String jsonString) {
		BelletoMusicTrack[] tracks;
		try {
			JSONArray array = new JSONArray(jsonString);
			tracks = new BelletoMusicTrack[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject trackJson = array.optJSONObject(i);
				tracks[i] = new BelletoMusicTrack();
				if (trackJson != null) {
					tracks[i].setSongName(trackJson.optString("song", ""));
					tracks[i].setArtist(trackJson.optString("artist", ""));
					tracks[i].setMd5(trackJson.optString("md5sum", ""));
				}
			}
		} catch (Exception e) {
			tracks = new BelletoMusicTrack[0];
			e.printStackTrace();
		}
		return tracks;
	}

	ImageView topBg;
	TextView blurText;

	float scrollOffset;

	FrameLayout frame;
	ViewGroup.LayoutParams frameParams;
	int frameHeight;

	private void registerPreDraw() {
		// The pre-draw listener is attached to the header image and is given this activity.
		topBg.getViewTreeObserver().addOnPreDrawListener(
				new DrawingCachePreDrawListener(this));
	}

	private void initViews() {
		showBackButton();
		topBg = (ImageView) findViewById(R.id.iv_persomal_top_bg);
		blurText = (TextView) findViewById(R.id.personal_blur_text);

		frameHeight = getResources().getDimensionPixelSize(
				R.dimen.artist_frame_height);
		frame = (FrameLayout) findViewById(R.id.frame);
		frameParams = frame.getLayoutParams();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(), R.string.loading));
		progressDialog.setCancelable(true);

		// The background is set before the pre-draw listener is registered, so the first draw
		// already has the header image.
		topBg.setBackgroundResource(R.drawable.artist_mv_ioc_bg);
		registerPreDraw();
	}

	private void setupPager() {
		track = (BelletoMusicTrack) getIntent().getParcelableExtra("toartistrecommand");
		fromRank = getIntent().getBooleanExtra("isFromRank", false);
		// Without a track the title is not set, and loadTracks and the artist link do nothing.
		if (track != null) {
			String imageUrl = "http://music.songfinder.example/apptest/v2.php/image/get_artist?size=big&artistname="
					+ ToastUtil.encode(track.getArtist());
			setTitleText(track.getArtist());
		}
		// Inflated without a parent. It becomes the only page of the pager.
		listView = (ListView) LayoutInflater.from(this).inflate(
				R.layout.artist_listview, null);

		List<View> pages = new ArrayList<View>();
		pages.add(listView);
		viewPager.setAdapter(new AdapterPager(pages));
	}

	private void setupListeners() {
		findViewById(R.id.linear).setOnClickListener(this);
	}

	private void loadTracks() {
		// tracks is still null until something fills it, so this request runs only while no tracks
		// are loaded.
		if (track != null && tracks == null) {
			RequestParams params = new RequestParams();
			params.put("artist", ToastUtil.encode(track.getArtist()));
			HttpHelper.request(
					fromRank ? "http://music.songfinder.example/songData/get_artist_radio_hot_songs.php"
							: "http://music.songfinder.example/apptest/v2.php/music/artist_music", params,
					new ArtistRecommendResponseHandler(this));
		}
	}

	final void showLoading() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	final void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public int getListScrollY() {
		// Estimate that assumes all rows share the first row's height. With first visible position
		// 3, row height 120 and top -40, it gives 3*120+40 = 400. It returns 0 when the list has
		// no rows.
		int scrollY = 0;
		View firstView = listView.getChildAt(0);
		if (firstView != null) {
			int firstPosition = listView.getFirstVisiblePosition();
			int offsetY = -firstView.getTop();
			scrollY = firstPosition * firstView.getHeight() + offsetY;
		}
		return scrollY;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear:
			// Without a track there is no artist to open.
			if (track == null) {
				break;
			}
			Intent mIntent = new Intent(getApplicationContext(),
					ActivityArtistinfo.class);
			mIntent.putExtra("toartistinfo", track.getArtist());
			startActivity(mIntent);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artistrecommand_ch);
		initViews();
		setupPager();
		loadTracks();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it is not left attached to the destroyed window. Clearing the
		// reference makes the later null checks in showLoading and hideLoading skip it.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

}
