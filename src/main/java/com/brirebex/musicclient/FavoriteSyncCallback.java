/*
 * Merges favorite tracks from a server reply into the local playlist database for
 * ActivityFavourite. Each parsed track is stored as a new favorite of type 0 unless one with the
 * same md5 already exists. The activity then reloads its favourites and refreshes the list.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class FavoriteSyncCallback extends JsonHttpResponseHandler {
	final ActivityFavourite activity;

	FavoriteSyncCallback(ActivityFavourite favourite){
		this.activity = favourite;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String response) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		// Nothing is parsed or stored when the activity has no playlist helper.
		if (activity.playlistHelper != null) {
			LogUtil.error("result", response.toString());
			List<BelletoMusicTrack> tracks = com.brirebex.musicclient.record.TrackParser
					.parseTracks(response);
			for (BelletoMusicTrack track : tracks) {
				String md5 = track.getMd5();
				List<OrmFavorite> favorites = null;
				try {
					favorites = activity.playlistHelper.getFavouriteDao()
							.queryForEq("md5", md5);

					// Matching on md5 keeps repeated syncs from adding duplicates. A SQLException
					// is caught per track, so one failed track does not stop the rest.
					if (favorites.size() == 0) {
						OrmFavorite favorite = new OrmFavorite();
						favorite.setAblum(track.getAlbum());
						favorite.setMd5(md5);
						favorite.setArtist(track.getArtist());
						favorite.setTitle(track.getTitle());
						favorite.setType(0);
						activity.playlistHelper.getFavouriteDao().create(favorite);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			activity.loadFavourites();
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
	}
}
