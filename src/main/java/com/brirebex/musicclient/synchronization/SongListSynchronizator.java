/*
 * Uploads locally created and deleted song lists to the sync server and merges song lists pulled
 * from it into the local playlist database, through the hooks of Synchronizator. Creation is
 * pushed one list at a time with a blocking POST whose reply supplies the server id, while
 * deletions are batched into one encoded payload sent through startPush. pushDelete and
 * handleDeleteData share mHandlerData, so the delete handler acts on whatever batch the last push
 * loaded. Pulled lists are matched by server id and their songs by list key plus md5, so a
 * repeated pull does not duplicate rows.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.MRadar;
import com.brirebex.musicclient.util.MRadarRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListSynchronizator extends Synchronizator
{

    public SongListSynchronizator(Context context)
    {
        super(context);
        
    }

    @Override
    public void pushAdd()
    {
        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        // mHandlerData holds the lists the helper reports as needing upload; each is created on
        // the server in turn, and createSongList blocks until its reply, so this call waits
        // through one round trip per list.
        mHandlerData = helper.getNeedUploadSonglist();

        for (Object info : mHandlerData)
        {
            OrmSongMenu data = (OrmSongMenu)info;
            int _id = data.get_id();
            
            RequestParams params = new RequestParams();
            params.add("token", MRadar.Login.TOKEN);

            params.add("listname", data.getName());
            params.add("desc", "");
            try
            {
                // Local time is in milliseconds and the server takes seconds, so "1700000000123"
                // becomes "1700000000"; a time that does not parse as a number falls back to the
                // current clock.
                params.add("timestamp",
                        new StringBuilder(String.valueOf(Long.parseLong(data.getTime()) / 1000)).toString());
            }
            catch (Exception e)
            {
                params.add("timestamp", new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000)).toString());
            }

            // The uid travels apart from the form fields, as an extra name-value list handed to
            // postSync.
            List<BasicNameValuePair> mHttpParams = new ArrayList<BasicNameValuePair>();
            mHttpParams.add(new BasicNameValuePair("uid", MRadar.Login.UID));

            createSongList("https://sync.musicapp.example/apptest/v2.php/sns/history/create_songlist", params, mHttpParams,
                    _id);
        }

    }

    @Override
    public void handleAddData()
    {
        
    }

    @Override
    public void pushDelete()
    {
        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        try
        {
            // Loaded into the shared mHandlerData so handleDeleteData can later remove exactly
            // these rows locally.
            mHandlerData = helper.getNeedUploadDeleteSongList();
            JSONObject json = new JSONObject();

            for (Object info : mHandlerData)
            {
                OrmSongMenu data = (OrmSongMenu)info;
                String serverId = new StringBuilder(String.valueOf(data.getServerId())).toString();
                // Each deleted list is keyed by its server id with an empty song array, so server
                // ids 12 and 15 give {"12":[],"15":[]}; a repeated id writes the same key again,
                // leaving one entry.
                json.put(serverId, new JSONArray());
            }

            // With nothing to delete, no push is started.
            if (json.length() > 0)
            {
                // The JSON text is sent Base64 encoded, with its bytes taken in the platform
                // default charset.
                String data = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
                startPush(TYPE_SONG_LIST, data, true, true);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            helper.close();
        }
    }

    @Override
    public void handleDeleteData()
    {
        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        // Relies on mHandlerData still holding the delete batch loaded by pushDelete.
        for (Object info : mHandlerData)
        {
            OrmSongMenu data = (OrmSongMenu)info;
            helper.deleteSonglist(data.get_id(), true, false);
        }
    }

    @Override
    public void pull()
    {
        // Pulls resume after the highest server id stored locally, at most PULL_COUNT_LIMIT
        // entries per request.
        int maxId = getMaxServerId();
        startPull(TYPE_SONG_LIST, maxId, PULL_COUNT_LIMIT);
    }

    @Override
    public boolean handlePullData(JSONArray array)
    {
        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        try
        {
            // Tracks the last duration handed out in this batch so that new lists get strictly
            // increasing values.
            long lastDuration = 0;
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject json = array.getJSONObject(i);
                JSONObject listInfo = json.getJSONObject("listinfo");
                JSONArray songInfo = json.getJSONArray("songinfo");
                int lid = listInfo.getInt("lid");  
                OrmSongMenu menu = helper.getSonglistForServerId(new StringBuilder(String.valueOf(lid)).toString());
                
                //若没有这条歌单数据，则保存
                String key = null;
                if (menu == null)
                {
                    menu = new OrmSongMenu();
                    menu.setServerId(listInfo.getInt("lid"));
                    menu.setName(listInfo.getString("listname"));
                    // Server timestamps are in seconds and stored in milliseconds, so "1700000000"
                    // becomes "1700000000000".
                    menu.setTime(new StringBuilder(String.valueOf(Long.parseLong(listInfo.getString("timestamp")) * 1000)).toString());
                    // Duration doubles as a unique stamp: if two new lists arrive within the same
                    // millisecond, say 5000, the first gets 5000 and the second 5001, so their
                    // keys "singername5000" and "singername5001" stay distinct.
                    long duration = Math.max(System.currentTimeMillis(), lastDuration + 1);
                    lastDuration = duration;
                    menu.setDuration(duration);
                    key = "singername" + menu.getDuration();
                    menu.setKey(key);
                    helper.saveSonglist(menu, false);
                }
                else
                {
                    // An existing list keeps its stored key, which is what links it to its song
                    // rows.
                    key = menu.getKey();
                }

                // 添加更新歌曲到歌单中
                int songCount = 0;
                for (int k = 0; k < songInfo.length(); k++)
                {
                    JSONObject song = songInfo.getJSONObject(k);
                    // Songs are matched by md5 within this list's key only, so the same song in
                    // two lists is stored once per list.
                    OrmSongMenuSongs songInMenu = helper.getSongInListForMd5(key, song.getString("md5sum"));
                    if (songInMenu == null)
                    {
                        songInMenu = new OrmSongMenuSongs();
                        songInMenu.setAlbum("");
                        songInMenu.setKey(key);
                        songInMenu.setMd5(song.getString("md5sum"));
                        songInMenu.setSinger(song.getString("artist"));
                        songInMenu.setTime(System.currentTimeMillis());
                        songInMenu.setTime(Long.parseLong(song.getString("timestamp")) * 1000);
                        songInMenu.setTitle(song.getString("title"));
                        helper.saveSongMenuSong(songInMenu,false);
                        // Counts only songs inserted now; songs already present are not counted.
                        songCount++;
                    }
                    else
                    {
                        //若已经有这首歌，则更新服务器id
                        helper.updateSongServerId(songInMenu, -2);
                    }
                }
                // Passes the number of newly inserted songs, zero when every pulled song already
                // existed; how that changes the stored count is up to the helper.
                helper.updateSongListCount(menu,songCount);
                
            }

            return true;
        }
        catch (JSONException e)
        {
            // A malformed entry stops the rest of the batch; lists and songs already saved in this
            // call stay saved and false is returned.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void closeAllOldData()
    {
        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        helper.closeAllOldSongListData();
    }

    @Override
    protected int getMaxServerId()
    {
        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        return helper.getMaxSongListServerId();
    }

    private void createSongList(String url, RequestParams params, List<BasicNameValuePair> httpParams, int _id)
    {
        // Blocking request that runs on the calling thread.
        String result = MRadarRestClient.postSync(url, params, httpParams);

        PlaylistHelper helper = PlaylistHelper.getHelper(mContext);
        try
        {
            // A failed request or a reply without data.lid lands in the catch and leaves the local
            // row's server id unchanged.
            JSONObject json = new JSONObject(result);
            int serverId = json.getJSONObject("data").getInt("lid");
            helper.updateServerId(_id, serverId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
