package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirebex.musicclient.api.SongInfo;

/**
 * Makes the tapped song current and updates the title, counts and cover.
 */
class SingleSongClickListener
implements AdapterView.OnItemClickListener
{
    final ActivitySingle single;

    SingleSongClickListener(ActivitySingle single)
    {
        this.single = single;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // The index is stored even when it is out of range, and the next list load then uses it.
        single.currentIndex = paramInt;
        int i = single.songList.size();
        if (i > paramInt)
        {
            single.currentSong = ((SongInfo)single.songList.get(paramInt));
            if (single.currentSong != null)
            {
                single.titleText.setText(single.currentSong.getTitle());
                single.playCountText.setText(new StringBuilder(String.valueOf(single.currentSong.getPlayCount())).toString());
                single.collectCountText.setText(new StringBuilder(String.valueOf(single.currentSong.getCollectCount())).toString());
                single.shareCountText.setText(new StringBuilder(String.valueOf(single.currentSong.getShareCount())).toString());
                single.currentSongId = single.currentSong.getId();
                single.setTitleText(single.currentSong.getName());
                single.subtitleText.setText(single.currentSong.getName());
                ImageLoader.getInstance().displayImage(single.currentSong.getCoverUrl(), single.songCover);
            }
        }
    }
}
