/*
 * Backs a list of ClaimSong rows, filling each recycled row with cover art, artist, title and a
 * time label. When built with loadHistory true, it loads the claim history once. Each bound row
 * shows a badge if any history entry matches the song's time. Rows reuse a ClaimViewHolder kept in
 * the view tag.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

public class ClaimAdapter2 extends BaseAdapter {
    private Context context;
    private List<OrmHistory> historyList;
    private List<ClaimSong> songs;

    /**
     * The list is stored by reference, so later changes to it appear after notifyDataSetChanged;
     * with loadHistory false, the history stays null and no badge is ever shown.
     */
    public ClaimAdapter2(Context context, List<ClaimSong> list, boolean loadHistory) {
        this.songs = list;
        this.context = context;
        if (loadHistory) {
            this.historyList = HistoryHelper.getHelper(context).getAllNewclaimHistory();
        }
    }

    private boolean isInHistory(ClaimSong claimSong) {
        if (this.historyList != null) {
            for (OrmHistory historyItem : this.historyList) {
                // History ids are divided by 1000 before comparing, so an id of 5999 gives 5 and
                // matches a song time of 5; the whole history is scanned for every bound row.
                if (((int) (historyItem.get_id() / 1000L)) == claimSong.getTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null song list reports zero rows.
        return this.songs != null ? this.songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ClaimViewHolder claimViewHolder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in the holder tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_common_list_claim, parent, false);
            claimViewHolder = new ClaimViewHolder(this);
            claimViewHolder.cover = (ImageView) view.findViewById(R.id.iv_album);
            claimViewHolder.newBadge = (ImageView) view.findViewById(R.id.history_item_iv_new);
            claimViewHolder.artist = (TextView) view.findViewById(R.id.tv_artist);
            claimViewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            claimViewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(claimViewHolder);
        } else {
            claimViewHolder = (ClaimViewHolder) view.getTag();
        }
        ClaimSong claimSong = this.songs.get(position);
        // Cover art is requested by appending the song's md5 sum to a fixed image address.
        AppMRadar.getInstance().getImageLoader().displayImage(claimViewHolder.cover, "http://images.example/apptest/v2.php/image/get_album?size=mid&md5=" + claimSong.getMd5sum(), true);
        if (isInHistory(claimSong)) {
            claimViewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            claimViewHolder.newBadge.setVisibility(View.GONE);
        }
        claimViewHolder.artist.setText(claimSong.getArtist());
        claimViewHolder.title.setText(claimSong.getTitle());
        // without a time the play count is shown instead
        if (claimSong.getTime() == 0L) {
            // The score is followed by the localized play_time string, so a score of 12 shows as
            // 12 followed by that suffix.
            claimViewHolder.time.setText(new StringBuilder(String.valueOf(claimSong.getScore())).append(this.context.getString(R.string.play_time)).toString());
        } else {
            // The stored time is scaled by 1000 before formatting, the same factor used when
            // matching history ids.
            claimViewHolder.time.setText(SocialDataParser.formatRelativeTime(this.context, claimSong.getTime() * 1000L));
        }
        return view;
    }
}
