/*
 * Turns a successful collect reply into local favorites. Each parsed song is copied into a new
 * OrmFavorite of type 0 and written through the playlist database's favourite DAO. A failed
 * request is ignored, so nothing is stored and no error surfaces.
 */
package com.brirebex.musicclient.synchronization;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.j256.ormlite.dao.Dao;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class CollectResponseHandler extends JsonHttpResponseHandler {
	final CollectFetcher fetcher;

	CollectResponseHandler(CollectFetcher collectFetcher) {
		super();
		fetcher = collectFetcher;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		List<ClaimSong> songs = ClaimSong.parseResults(response);
		// An empty result never opens the DAO.
		if (songs.size()>0) {
			Dao<OrmFavorite, Integer> dao = PlaylistHelper.getHelper(fetcher.context).getFavouriteDao();
			for (ClaimSong song : songs) {
				OrmFavorite favorite = new OrmFavorite();
				favorite.setAblum(song.getAlbum());
				favorite.setArtist(song.getArtist());
				favorite.setMd5(song.getMd5sum());
				favorite.setTitle(song.getTitle());
				favorite.setType(0);
				try {
					// Each song gets its own create call, so a SQLException on one is printed and
					// the loop goes on to the next. No check for an existing favorite with the
					// same md5 happens here.
					dao.create(favorite);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
