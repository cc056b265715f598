/*
 * Refreshes the single-song screen's song list and current song from a JSON reply. The list is
 * replaced with SongParser's result. If currentIndex is in range, that song becomes current, its
 * id is stored, and its title, counts and cover are shown; otherwise the empty view is shown. A
 * null reply changes nothing, and an HTTP failure is ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirebex.musicclient.api.SongInfo;
import com.brirebex.musicclient.api.SongParser;

import org.apache.http.Header;
import org.json.JSONObject;

class SongListResponseHandler extends JsonHttpResponseHandler
{
    final ActivitySingle single;

    SongListResponseHandler(ActivitySingle single)
    {
        this.single = single;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        if (response != null)
        {
            // Clearing before adding means the list holds only this reply's songs. The list object
            // itself is kept, so the adapter bound to it picks up the change after
            // notifyDataSetChanged.
            this.single.songList.clear();
            this.single.songList.addAll(SongParser.parse(response));
            if (this.single.songList != null)
                if (this.single.songList.size() > 0)
                {
                    // An index kept from an earlier, longer list can be past the end here; no
                    // song is taken then and the empty view is shown.
                    this.single.currentSong = this.single.currentIndex < this.single.songList.size()
                            ? ((SongInfo)this.single.songList.get(this.single.currentIndex)) : null;
                    // For example, with a currentIndex of 3 and two parsed songs, the guard above
                    // yields null and the else branch runs.
                    if (this.single.currentSong != null)
                    {
                        this.single.currentSongId = this.single.currentSong.getId();
                        // A value of 8 hides a view (View.GONE) and 0 shows it (View.VISIBLE), so
                        // the song content replaces the empty view.
                        this.single.emptySongView.setVisibility(8);
                        this.single.songContentView.setVisibility(0);
                        this.single.titleText.setText(this.single.currentSong.getTitle());
                        this.single.playCountText.setText(new StringBuilder(String.valueOf(this.single.currentSong.getPlayCount())).toString());
                        this.single.collectCountText.setText(new StringBuilder(String.valueOf(this.single.currentSong.getCollectCount())).toString());
                        this.single.shareCountText.setText(new StringBuilder(String.valueOf(this.single.currentSong.getShareCount())).toString());
                        ImageLoader.getInstance().displayImage(this.single.currentSong.getCoverUrl(), this.single.songCover);
                    }
                    else
                    {
                        this.single.emptySongView.setVisibility(0);
                        this.single.songContentView.setVisibility(8);
                    }
                    // The adapter is told of the change only when the new list has songs.
                    this.single.songListAdapter.notifyDataSetChanged();
                }
                else
                {
                    this.single.emptySongView.setVisibility(0);
                    this.single.songContentView.setVisibility(8);
                }
            else
            {
                this.single.emptySongView.setVisibility(0);
                this.single.songContentView.setVisibility(8);
                if (!this.single.fallbackShown)
                    this.single.fallbackShown = true;
            }
            // pendingSongs is shown for every non-null reply, after the list and views above are
            // updated.
            this.single.showSongs(this.single.pendingSongs);
        }
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
    }
}
