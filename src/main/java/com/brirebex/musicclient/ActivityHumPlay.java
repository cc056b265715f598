/*
 * Lists the humming results for one track, fetched from a server endpoint keyed by the track's
 * md5. start puts the track into the "track" extra, and onCreate reads it back, wires a
 * RefreshableView to a HummingAdapter over results and calls refresh(). onRefresh requests the
 * first page with HumPlayFirstPageHandler, and onPullStart requests the next page with
 * HumPlayNextPageHandler, using the number of results already held as the offset.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.HummingAdapter;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class ActivityHumPlay extends ActivityBase implements OnRefreshListener {
    List<HumTrackParser> results;
    HummingAdapter adapter;
    BelletoMusicTrack track;
    RefreshableView refreshView;

    public static void start(Context context, BelletoMusicTrack track) {
        Intent intent = new Intent(context, ActivityHumPlay.class);
        intent.putExtra("track", track);
        context.startActivity(intent);
    }

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		RequestParams params = new RequestParams();
		params.put("md5sum", track.getMd5());
		HttpHelper.request("https://api.humapp.example/v4/song/humming", params, new HumPlayFirstPageHandler(this));
	}

	@Override
	public void onScroll(RefreshableView refreshableView, long lastRefreshTime) {

	}

	@Override
	public void onPullStart(RefreshableView refreshableView) {
		RequestParams params = new RequestParams();
		params.put("md5sum", track.getMd5());
		// The offset is the count already loaded, so with 20 results the request sends start "20".
		params.put("start", new StringBuilder(String.valueOf(results.size())).toString());
		HttpHelper.request("https://api.humapp.example/v4/song/humming", params, new HumPlayNextPageHandler(this));
	}

	@Override
	public long getInterval(RefreshableView refreshableView) {
		// An interval of 0 is returned to the refresh view.
		return 0;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hummingplay);
        results = new ArrayList<HumTrackParser>();
        setTitle(R.string.more);
        showBackButton();

        adapter = new HummingAdapter(this, results);
        // Read before refreshView.refresh(), since both request methods call track.getMd5().
        track = getIntent().getParcelableExtra("track");
        refreshView = (RefreshableView)findViewById(R.id.refreshview);
        refreshView.setOnRefreshListener(this);
        refreshView.getListView().setAdapter(adapter);
        refreshView.getListView().setDivider(getResources().getDrawable(R.drawable.humplay_driver_line));
        refreshView.getListView().setDividerHeight(1);
        refreshView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's refreshPlaylist runs when the screen is destroyed.
        adapter.refreshPlaylist();
    }
}
