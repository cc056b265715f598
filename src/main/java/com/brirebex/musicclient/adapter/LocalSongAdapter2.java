/*
 * Lists local tracks in two modes. In normal mode, each row shows a more icon that opens a detail
 * screen. In selection mode, a check icon toggles the row in a map from position to track id. Each
 * change to the selection or mode that completes ends in notifyDataSetChanged so the check
 * drawables are redrawn, and rows show a download icon when DownloadManager reports the track as
 * downloaded.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.List;

public class LocalSongAdapter2 extends BaseAdapter {
    /**
     * Maps row position to the track id parsed as an int; a position has an entry only while it is
     * checked.
     */
    private SparseIntArray checkedPositions;
    Context context;
    /**
     * False by default, so toggleSelection ignores taps until setSelectionMode(true) is called.
     */
    private boolean selectionMode;
    List<BelletoMusicTrack> tracks;

    public LocalSongAdapter2(Context context, List<BelletoMusicTrack> list) {
        this.context = context;
        this.tracks = list;
        this.checkedPositions = new SparseIntArray();
    }

    /** -1 checks every track, -2 clears the selection, any other position is toggled. */
    public void toggleSelection(int position) {
        if (this.selectionMode) {
            try {
                // Selecting all writes an entry for every position in the current track list,
                // replacing any existing entries.
                if (position == -1) {
                    for (int i = 0; i < this.tracks.size(); i++) {
                        this.checkedPositions.put(i, Integer.parseInt(this.tracks.get(i).getId()));
                    }
                } else if (position == -2) {
                    this.checkedPositions.clear();
                } else if (this.checkedPositions.get(position) == 0) {
                    this.checkedPositions.put(position, Integer.parseInt(this.tracks.get(position).getId()));
                } else {
                    this.checkedPositions.delete(position);
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            // Entering selection mode always starts with an empty map; leaving it keeps the map
            // until the next entry clears it.
            this.checkedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Returns the adapter's own map, so callers see the live selection and any change they make to
     * it.
     */
    public SparseIntArray getCheckedPositions() {
        return this.checkedPositions;
    }

    @Override
    public int getCount() {
        return this.tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LocalSongViewHolder localSongViewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.locall_list_song, parent, false);
            localSongViewHolder = new LocalSongViewHolder(this);
            localSongViewHolder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            localSongViewHolder.downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
            localSongViewHolder.moreIcon = (ImageView) view.findViewById(R.id.iv_more);
            localSongViewHolder.artistView = (TextView) view.findViewById(R.id.tv_artist);
            localSongViewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(localSongViewHolder);
        } else {
            localSongViewHolder = (LocalSongViewHolder) view.getTag();
        }
        // The download check runs for every bound row, in both modes.
        if (DownloadManager.getInstance(this.context).isDownloaded(this.tracks.get(position))) {
            localSongViewHolder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            localSongViewHolder.downloadIcon.setVisibility(View.GONE);
        }
        if (this.selectionMode) {
            localSongViewHolder.checkIcon.setVisibility(View.VISIBLE);
            localSongViewHolder.moreIcon.setVisibility(View.GONE);
            // An absent position reads as -1 here, which selects the unchecked drawable.
            if (this.checkedPositions.get(position, -1) == -1) {
                localSongViewHolder.checkIcon.setBackgroundResource(R.drawable.common_list_check_nor);
            } else {
                localSongViewHolder.checkIcon.setBackgroundResource(R.drawable.common_list_check_pre);
            }
            // A fresh listener is created on each bind to carry this row's position, because the
            // recycled view may have shown another position before.
            localSongViewHolder.checkIcon.setOnClickListener(new CheckClickListener(this, position));
        } else {
            localSongViewHolder.checkIcon.setVisibility(View.GONE);
            localSongViewHolder.moreIcon.setVisibility(View.VISIBLE);
            localSongViewHolder.moreIcon.setOnClickListener(new MoreClickListener2(this, position));
        }
        localSongViewHolder.artistView.setText(this.tracks.get(position).getArtist());
        localSongViewHolder.titleView.setText(this.tracks.get(position).getTitle());
        return view;
    }
}
