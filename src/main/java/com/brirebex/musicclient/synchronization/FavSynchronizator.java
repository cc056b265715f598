/*
 * Fetches the user's favourite songs from the server in a single request and stores each one as a
 * local favourite row. The request runs through HttpHelper with a JSON response handler, so rows
 * are written inside the success callback rather than when pull returns.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.api.Claim;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FavSynchronizator {
	private Context mContext;

	public FavSynchronizator(Context context) {
		mContext = context;
	}

	public void pull() {
		RequestParams params = new RequestParams();
		// One request with a limit of 10000 and no paging, so anything past that limit is not
		// fetched.
		params.put("limit", "10000");	// get 10000 songs
		// Uses the uid held in UserSession when pull is called.
		params.put("uid", UserSession.uid);	
		HttpHelper.get("https://app.music-sync.example/v4/collect", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);

				List<Claim> allFavSongs = Claim.parseJsonFromCommonList(response);
				if (allFavSongs.size() > 0) {
					Dao<OrmFavorite, Integer> helper = PlaylistHelper.getHelper(mContext).getFavouriteDao();
					for (Claim song : allFavSongs) {
						OrmFavorite fav = new OrmFavorite();
						fav.setAblum(song.getAlbum());
						fav.setArtist(song.getArtist());
						fav.setMd5(song.getMd5());
						fav.setTitle(song.getTitle());
						// Every pulled favourite is stored with type 0.
						fav.setType(0);
						try {
							// Each song is created as a new row with no lookup for an existing
							// one.
							helper.create(fav);
						} catch (SQLException e) {
							// A failed insert skips only that song; the loop goes on.
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure nothing is stored and no retry is made.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

}
