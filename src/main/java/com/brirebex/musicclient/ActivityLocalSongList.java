/*
 * Shows the songs stored locally for one singer, whose name arrives in the launching intent under
 * "tolocalsonglist", and ties the list and play button to the shared player. onCreate opens the
 * playlist database helper before initviews queries it, then playerInit sets the play button from
 * the player service's current state. onDestroy closes that helper.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.AdapterLocallistSong;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.player.PlayerManager;

import java.sql.SQLException;
import java.util.ArrayList;

public class ActivityLocalSongList extends ActivityBase {

	private String singer;
	private ListView listview;

	private PlaylistHelper ormhelper; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localsonglist);
		// The helper must exist before initviews runs, because initviews reads the song list
		// through it.
		ormhelper = PlaylistHelper.getHelper(mContext);
		initviews();
		playerInit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ormhelper.close();
		// Nulling the field after close keeps a closed helper from being reused by this activity.
		ormhelper = null;
	}

	private void initviews(){
		findViewById(R.id.btn_back).setOnClickListener(onclicklistener);
		findViewById(R.id.rela_top).setOnClickListener(onclicklistener);
		btn_play = (Button)findViewById(R.id.btn_play);
		btn_play.setOnClickListener(onclicklistener);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_duration = (TextView)findViewById(R.id.tv_duration);
		tv_current = (TextView)findViewById(R.id.tv_current);
		listview = (ListView)findViewById(R.id.listview);
		singer = getIntent().getStringExtra("tolocalsonglist");
		list_song = new ArrayList<>();
		try {
			// Only rows whose "singer" column equals the intent value are loaded; if the query
			// throws, the list stays empty and the screen shows no songs.
			list_song.addAll(ormhelper.getDao_local().queryForEq("singer", singer)); 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter_song = new AdapterLocallistSong(getApplicationContext(), list_song,null);
		listview.setAdapter(adapter_song);
		listview.setOnItemClickListener(onItemClickListener);
	}


	private void playerInit(){
		mPlayerService = AppMRadar.getInstance().getIPlayerService();
		PlayerManager.getInstance().setPlayEngineListener(playerListener,4); 
		try {
			// When the service is idle only the play icon is shown; when it is playing, the
			// selected track is replayed into the listener so the title and time views fill in,
			// and the pause icon is shown.
			if(!mPlayerService.isPlaying()){
				btn_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(getApplicationContext(), R.drawable.locallist_btn_play));
			}else{
				playerListener.onTrackStart(PlayerManager.getInstance().getPlaylist().getSelectedTrack());
				btn_play.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(getApplicationContext(), R.drawable.locallist_btn_pause));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
