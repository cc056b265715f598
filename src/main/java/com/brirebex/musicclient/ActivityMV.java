/*
 * Lists music videos for the track passed in the intent, asking one of two sources depending on
 * locale. In the Chinese locale the app's own MV endpoint is queried with artist and title; in any
 * other locale the YouTube video feed is queried by title. Replies go to separate response handler
 * classes built with this activity, and list taps go to MvItemClickListener2.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.MvAdapter;
import com.brirebex.musicclient.api.MvInfo;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMV extends ActivityBase {
	MvAdapter adapter;
	private BelletoMusicTrack track;
	ProgressDialog progressDialog;
	List<MvInfo> mvList;
	ListView listView;

	private void initViews() {
		showBackButton();
		listView = (ListView) findViewById(R.id.listview);
		// The empty view starts hidden and is then registered with the list, which shows or hides
		// it by item count from then on.
		View listEmpty = findViewById(R.id.noinfo_view);
		listEmpty.setVisibility(View.GONE);
		listView.setEmptyView(listEmpty);
	}

	private void loadData() {

		// The track must be read before either loader runs, because both use its fields.
		track = getIntent().getParcelableExtra("tomv");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(), R.string.loading));
		progressDialog.setCancelable(true);

		mvList = new ArrayList<MvInfo>();

		if (ToastUtil.isChinese(getApplicationContext())) {
			setTitleText("音悦台MV");
			loadMvFromYinyuetai();

		} else {
			setTitleText("Youtube videos");
			loadMvFromYoutube();
		}

		listView.setOnItemClickListener(new MvItemClickListener2(this));
	}

	private void loadMvFromYinyuetai() {
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			ToastUtil.showToast(getApplicationContext(), R.string.connect_error);
		} else {
			// Without a track, no request is sent on this path.
			if (track != null) {
				RequestParams params = new RequestParams();

				params.add("artist", track.getArtist());
				params.add("title", track.getTitle());

				HttpHelper.get("http://music.example/mvData/getmv_yyt.php", params, new MvListResponseHandler(this));
			}
		}
	}

	private void loadMvFromYoutube() {
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			ToastUtil.showToast(getApplicationContext(), R.string.connect_error);
		} else {
			RequestParams params = new RequestParams();
			// Only the title goes into the search query, unlike the other path, which also sends
			// the artist.
			params.add("vq", track.getTitle());

			// 响应的第一条目录索引
			params.add("start-index", "1");
			// 最大返回的条目数量
			params.add("max-results", "10");
			// 返回格式
			params.add("alt", "json");
			HttpHelper.get("http://gdata.youtube.com/feeds/api/videos", params, new MvObjectResponseHandler(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv);
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing dialog from outliving its activity's window.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}
}
