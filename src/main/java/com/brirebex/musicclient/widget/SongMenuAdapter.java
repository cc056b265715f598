/*
 * Shows one row per song menu in the given list, each row displaying the menu's name. Rows are
 * recycled: a newly inflated row stores its SongMenuViewHolder as its tag, and a reused row gets
 * its holder back from that tag.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;

import java.util.List;

class SongMenuAdapter extends BaseAdapter {
    final AddToPlaylistDialog dialog;
    private Context context;
    private List<OrmSongMenu> songMenus;
    public SongMenuAdapter(AddToPlaylistDialog dialog, Context context, List<OrmSongMenu> songMeuns) {
        this.dialog = dialog;
        this.context = context;
        songMenus = songMeuns;
    }
    @Override
    public int getCount() {
        return songMenus.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        // Item ids are the positions, so an id follows the row slot rather than the menu.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongMenuViewHolder holder;
        if (convertView == null) {
            holder = new SongMenuViewHolder(dialog);
            // Passing parent with false uses its layout params without attaching the row; the list
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_pop_single_songmenu, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (SongMenuViewHolder) convertView.getTag();
        }
        holder.nameView.setText(songMenus.get(position).getName());
        return convertView;
    }
}
