/*
 * Lists local tracks from a fixed array, reusing recycled rows through a LocalSongHolder stored as
 * the view tag. Each bind fills the title, artist and a numbered index, and attaches new click
 * listeners that capture the position. The more button opens ActivityMore, and a tap on the row
 * goes to SongClickListener.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;

public class LocalSongAdapter extends BaseAdapter {
    Context context;

    /**
     * Kept as passed; its length is the row count.
     */
    BelletoMusicTrack[] tracks;

    public LocalSongAdapter(Context context, BelletoMusicTrack tracks[]) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        return tracks.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LocalSongHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_locallist_totalsong, null);
            holder = new LocalSongHolder(this);
            holder.artist = (TextView) view.findViewById(R.id.tv_artist);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.index = (TextView) view.findViewById(R.id.iv_album);
            holder.moreButton = (ImageView) view.findViewById(R.id.iv_more);
            view.setTag(holder);
        } else {
            holder = (LocalSongHolder) view.getTag();
        }
        holder.title.setText(tracks[position].getTitle());
        holder.artist.setText(tracks[position].getArtist());
        // Positions below 9 get a leading zero, so position 0 shows "01", position 8 shows "09"
        // and position 9 shows "10".
        if (position < 9) {
            holder.index.setText("0" + (position + 1));
        } else {
            holder.index.setText(new StringBuilder(String.valueOf(position + 1))
                    .toString());
        }
        // Both listeners are replaced on every bind, so a recycled row never keeps the position it
        // showed before.
        holder.moreButton.setOnClickListener(new MoreClickListener(this, position));
        view.setOnClickListener(new SongClickListener(this, position));
        return view;
    }
}
