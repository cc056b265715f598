/*
 * Base for local song list screens. It holds the loaded tracks, a PlaylistHelper opened in
 * onCreate and closed in onDestroy, and a manager mode in which rows can be checked and a bottom
 * bar slides in. Subclasses must assign adapter and call initViews after setting a layout that has
 * the referenced ids, because every method here uses them. deleteSelected and
 * addSelectedToPlaylist both act on the adapter's checked entries, then clear the selection and
 * leave manager mode.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.LocalSongAdapter2;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.AddToPlaylistDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for local list activities.
 *
 */
public class ActivityCommonList extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    protected final int typeMusic = 1;
    protected final int typeAlbum = 2;
    protected final int typePlaylist = 3;
    protected final int typeArtist = 4;
    protected final int typeFolder = 5;
    protected List<BelletoMusicTrack>  tracks;
    protected PlaylistHelper playlistHelper;
    protected AddToPlaylistDialog playlistDialog;
    protected View bottomDeleteBar;
    protected LocalSongAdapter2 adapter;
    protected Animation showAnim;
    protected Animation hideAnim;
    protected RelativeLayout deleteAllLayout;
    protected CheckBox   deleteAllCheck;
    protected TextView managerButton;
    protected ListView listView;
    protected void initViews() {
    	deleteAllLayout = (RelativeLayout)findViewById(R.id.rela_common_list_delall);
    	deleteAllCheck = (CheckBox)findViewById(R.id.common_check_del_all);
    	deleteAllCheck.setOnCheckedChangeListener(this);
    	deleteAllLayout.setOnClickListener(new CheckToggleListener(this));
    	managerButton = (TextView)findViewById(R.id.btn_common_list_manager);
    	managerButton.setOnClickListener(this);
        bottomDeleteBar  = findViewById(R.id.view_bottom_del);
        listView = (ListView)findViewById(R.id.listview);
    }
    /**
     * Deletes the selected songs.
     * @param delFile whether to delete the file physically
     */
    protected void deleteSelected(boolean delFile) {
        // In this map each value is used as a local database id, while addSelectedToPlaylist uses
        // each key as a position in tracks.
        SparseIntArray array = adapter.getCheckedPositions();
        // Makes sure the player is stopped at most once per call, even when several selected
        // entries match the current track.
        boolean curStopped = false;
        for (int i = 0; i < array.size(); i++) {
            int id = array.valueAt(i);
            try {
                // Deleting the file first and the row after means a row whose path no longer
                // exists is still removed from the database.
                OrmLocal local = playlistHelper.getDao_local().queryForId(id);
                if (delFile) {
                    File file = new File(local.getMusic_path());
                    if (file.exists()) {
                        file.delete();
                    }
                    ToastUtil.notifyFileDeleted(this, local.getMusic_path());
                }
                playlistHelper.getDao_local().delete(local);
                // The track is found by id rather than by the map key, because each earlier
                // removal from tracks shifts the positions of the entries after it.
                int realIndex = findTrackPosition(id);
                // findTrackPosition returns tracks.size() when nothing matches; with 3 tracks that
                // is 3, so this test skips the player and list updates.
                if (realIndex < tracks.size()) {
                    String path = tracks.get(realIndex).getPath();
                    MusicTrack track = PlayerDispatcher.getInstance().getPlaylist().getCurrentTrack();
                    // Playback is stopped only when the deleted path is the current track and the
                    // player is actually playing; a paused current track is not stopped.
                    if(!curStopped && track != null && path.equals(track.getPath()) ){
                        try {
                            if(AppMRadar.getInstance().getPlayer().isPlaying())
                            {
                                AppMRadar.getInstance().getPlayer().stop();
                                curStopped = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The track is also removed from the player's playlist, found by path; -1
                    // means it is not queued there.
                    int index = PlayerDispatcher.getInstance().getPlaylist().indexOfTrack(path);
                    if(index != -1){
                    	PlayerDispatcher.getInstance().getPlaylist().removeTrack(index);
                    }
                	tracks.remove(realIndex);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Clearing the selection before leaving manager mode means the adapter shows no checked
        // rows when selection mode is turned off.
        array.clear();
        if (adapter.isSelectionMode()) {
        	setManagerMode(View.GONE);
        }
    }

    /**
     * Matches the numeric id against the track's string id, so id 7 matches "7". If nothing
     * matches, the result is tracks.size().
     */
    protected int findTrackPosition(int id) {
        int position = tracks.size();
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getId().equals(id + "")) {
                position = i;
                break;
            }
        }
        return position;
    }

    LinearLayout.LayoutParams layoutParams;
    int delHeight;

    protected void addSelectedToPlaylist() {
        // The selected rows are collected in the order of the map's keys, and each key must be a
        // valid index into tracks.
        final SparseIntArray array = adapter.getCheckedPositions();
        List<BelletoMusicTrack> selectedTracks = new ArrayList<BelletoMusicTrack>();
        for (int i = 0; i < array.size(); i++) {
            selectedTracks.add(tracks.get(array.keyAt(i)));
        }
        // The dialog is created on first use and kept, so later calls reuse the same instance.
        if (playlistDialog == null) {
            playlistDialog = new AddToPlaylistDialog(this, playlistHelper);
        }
        playlistDialog.showForTracks(selectedTracks);
        
        array.clear();
        if (adapter.isSelectionMode()) {
        	setManagerMode(View.GONE);
        }
    }

	/**
	 * Change UI state to indicate list management is on or off.
	 *
	 * @param visibility visibility of the bottom delete bar
	 */
	protected void setManagerMode(int visibility) {
	    // Only VISIBLE and GONE change the selection mode and run the margin animation. Any other
	    // value is still applied to the bar at the end, and the animation choice follows the
	    // adapter's current mode.
	    switch (visibility) {
        case View.VISIBLE:
	        adapter.setSelectionMode(true);
	        managerButton.setText(ToastUtil.getString(this, R.string.local_cancel));
	        new MarginAnimTask(this, true).execute();
            break;
        case View.GONE:
            managerButton.setText(ToastUtil.getString(this, R.string.common_list_manager));
            adapter.setSelectionMode(false);
            new MarginAnimTask(this, false).execute();
        default:
            break;
        }
	    
		// With an empty list the bar changes visibility without animating. Each animation is
		// loaded on first use and cached.
		if (adapter.getCount() > 0) {
	        if(adapter.isSelectionMode()){
				if (showAnim == null) {
					showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up_in);
				}
				bottomDeleteBar.startAnimation(showAnim);
			}else{
				if (hideAnim == null) {
					hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down_out);
				}
				bottomDeleteBar.startAnimation(hideAnim);
				
			}
		}
		
		bottomDeleteBar.setVisibility(visibility);
	}
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// The select-all checkbox forwards its state to the adapter as -1 when checked and -2 when
		// unchecked.
		if(isChecked){
			adapter.toggleSelection(-1);
		}else{
			adapter.toggleSelection(-2);
		}
	}
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.btn_common_list_manager:
			// With no rows the manager button does nothing, so manager mode cannot be entered on
			// an empty list.
			if(adapter.getCount() > 0){
				if(!adapter.isSelectionMode()){
		    		setManagerMode(View.VISIBLE);
				}else{
		    		setManagerMode(View.GONE);
				}
			}
			break;
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistHelper = PlaylistHelper.getHelper(this);
        tracks = new ArrayList<BelletoMusicTrack>();
        
        // The delete bar's height is stored as a negative pixel value.
        delHeight = - getResources().getDimensionPixelSize(R.dimen.common_list_del_height);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(playlistHelper != null){
            playlistHelper.close();
    	}
    }
}
