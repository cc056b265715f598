/*
 * Lists the user's favourite songs from the local favourite table, using the tracks, adapter, list
 * view and playlistHelper inherited from ActivityCommonList. Rows of type 0 or 1 are shown.
 * Deleting marks a row as type 2, syncs it, and then reloads the list. Each resume also asks the
 * server for the song collect list.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.LocalSongAdapter2;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.util.List;

public class ActivityFavourite extends ActivityCommonList implements View.OnClickListener {

    /*
     * 从服务器获取收藏列表
     */
    private void requestFavourites() {
        // The signed-in user is sent as both uid and obj_uid, so the server returns the user's own
        // song collections to FavoriteSyncCallback.
        RequestParams params = new RequestParams();
        params.add("type", "song");
        params.add("token", UserSession.token);

        RequestParams para_pairs = new RequestParams();
        para_pairs.add("uid", UserSession.uid);
        para_pairs.add("obj_uid", UserSession.uid);

        HttpHelper.request("http://api.example/apptest/v2.php/sns/user/get_collect_list", params, para_pairs,
                new FavoriteSyncCallback(this));
    }

    /**
     * Clears tracks and refills it with rows of type 0 or 1, which leaves out the type 2 rows that
     * deleteSelected marks. If the query fails, the list stays empty.
     */
    final void loadFavourites() {
        tracks.clear();
        try {
            List<OrmFavorite> ormTracks = playlistHelper.getFavouriteDao().queryBuilder().where()
                    .eq("type", 0).or().eq("type", 1).query();

            for (int i = 0; i < ormTracks.size(); i++) {
                tracks.add(ToastUtil.fromFavorite(ormTracks.get(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSelected() {
        SparseIntArray selectedMap = adapter.getCheckedPositions();

        // Keys of the sparse array are positions in tracks. A non-numeric db id or a missing row
        // throws, and only that item is skipped.
        for (int i = 0; i < selectedMap.size(); i++) {
            try {
                OrmFavorite favorite = playlistHelper.getFavouriteDao().queryForId(
                        Integer.parseInt(tracks.get(selectedMap.keyAt(i)).getDbId()));
                favorite.setType(2);
                playlistHelper.getFavouriteDao().update(favorite);

                ToastUtil.syncFavourite(this, playlistHelper, favorite);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The reload runs only after the loop, so the positions used above still point at the same
        // tracks during the loop.
        loadFavourites();
        if (adapter.isSelectionMode()) {
            setManagerMode(8);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Loaded before the adapter is created, so the adapter starts with rows.
        loadFavourites();

        findViewById(R.id.btn_bottom_del).setOnClickListener(this);
        findViewById(R.id.btn_bottom_fav).setOnClickListener(this);

        adapter = new LocalSongAdapter2(this, tracks);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new FavouriteItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_bottom_del:
                deleteSelected();
                break;

            case R.id.btn_bottom_fav:
                if (adapter.isSelectionMode()) {
                    addSelectedToPlaylist();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localsonglist);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen syncs again with the server.
        requestFavourites();
    }
}
