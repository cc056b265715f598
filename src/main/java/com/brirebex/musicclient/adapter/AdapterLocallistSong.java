/*
 * Feeds a list view with song rows taken from a list of OrmLocal records or, when that list is
 * null, from a track array, with the list taking precedence everywhere. Each row shows title and
 * artist plus either a playing/normal icon or, in delete mode, a check icon. setDel switches the
 * mode and setPlaying sets the highlighted path, and both refresh the rows. Tapping a check
 * toggles an entry in a map from row position to record id, which getMap exposes to the caller.
 */
package com.brirebex.musicclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @Description:本地列表界面：历史the total list界面的list adapter
 **/
@SuppressLint("NewApi")
public class AdapterLocallistSong extends BaseAdapter {
    /**
     * When true, rows show the check icon and hide both play-state icons.
     */
    private boolean del;
    /**
     * Keys are the row positions checked in delete mode and values are the OrmLocal id read at
     * check time, so entries follow positions, not records.
     */
    private Map<Integer , Integer> map;
    /**
     * Path of the currently playing song, compared against each row's path; it stays null until
     * setPlaying is called, so no row is highlighted before then.
     */
    private String musicpath;
    private Context context;
    private List<OrmLocal> list;
    private BelletoMusicTrack[] tracks;
    public AdapterLocallistSong(Context context, List<OrmLocal> list,BelletoMusicTrack[] tracks){
        super();
        this.context = context ;
        map = new HashMap<Integer, Integer>();
        this.list =list;
        this.tracks = tracks;
    }
    @Override
    public int getCount() {
        // The list wins over the array, and with both null the view shows zero rows.
        if(list!=null) return list.size();
        else if(tracks!=null) return tracks.length;
        else return 0;
    }
    @Override
    public Object getItem(int position) {
        // Always null, so callers must read row data from their own list or array.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views once per new row, then reuses the holder kept in
        // the tag when a view is recycled.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_locallist_totalsong, null);
            holder = new ViewHolder();
            holder.iv_nor=(ImageView) convertView.findViewById(R.id.iv_nor);
            holder.iv_playing=(ImageView) convertView.findViewById(R.id.iv_playing);
            holder.tv_artist=(TextView)convertView.findViewById(R.id.tv_artist);
            holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            holder.iv_check=(ImageView)convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final copy so the click listener below can capture it.
        final ImageView iv_check=   holder.iv_check;
        if(list!=null){
            holder.tv_title.setText(list.get(position).getTitle());
            holder.tv_artist.setText(list.get(position).getSinger());  
        }else if(tracks!=null){
            holder.tv_title.setText(tracks[position].getName());
            holder.tv_artist.setText(tracks[position].getArtist());  
        }    
   
            if(del){
                holder.iv_nor.setVisibility(View.GONE);
                holder.iv_playing.setVisibility(View.GONE);
                holder.iv_check.setVisibility(View.VISIBLE);
            } else{
                holder.iv_check.setVisibility(View.GONE);
                // Defaults to empty, so a row with an empty or null path falls through to the
                // normal icon.
                String path = "";
                if(list!=null){
                    path =list.get(position).getMusic_path();
                }else if(tracks!=null){
                    path = tracks[position].getMusicpath();
                }
                if(TextUtils.isEmpty(path)){
                    holder.iv_playing.setVisibility(View.GONE);
                    holder.iv_nor.setVisibility(View.VISIBLE);
                } else {
                    // equals against musicpath, so a null musicpath never matches; with
                    // setPlaying("/a.mp3"), only rows whose path equals "/a.mp3" show the playing
                    // icon.
                    if(path.equals(musicpath)) {
                        holder.iv_playing.setVisibility(View.VISIBLE);
                        holder.iv_nor.setVisibility(View.GONE);

                    } else {
                        holder.iv_playing.setVisibility(View.GONE);
                        holder.iv_nor.setVisibility(View.VISIBLE);
                    }
                }
            }
       
        

            // Set on every bind, which replaces a recycled view's old listener so the captured
            // position is the row now shown.
            holder.iv_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A first tap stores the id and shows the pressed drawable; a second tap
                    // removes the entry and restores the normal one.
                    if(map.containsKey(position)){
                        map.remove(position);	
                        iv_check.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(context,R.drawable.locallist_item_check_nor));
                    }else{
                        int id = list.get(position).getId();
                        map.put(position, id);
                        Logger.e("position", "position:"+position+"///"+id);

                        iv_check.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(context,R.drawable.locallist_item_check_pre));
                    }

                }
            });
       
        // Redraws the check from the map because a recycled view may still carry another row's
        // drawable; outside delete mode the check is hidden, so its background is left alone.
        if(del){
            if(map.containsKey(position))
                iv_check.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(context,R.drawable.locallist_item_check_pre));
            else
                iv_check.setBackgroundDrawable(AppMRadar.getInstance().getDrawable(context,R.drawable.locallist_item_check_nor));

        }
        return convertView;
    }
    class ViewHolder{
        ImageView iv_nor,iv_playing,iv_check;
        TextView tv_artist,tv_title;
    }

    /**
     * Hands out the live map, so the caller sees later toggles and its changes affect the adapter.
     */
    public Map<Integer, Integer> getMap() {
        return map;
    }
    /**
     * Refreshes all rows but keeps the map, so checks made before leaving delete mode reappear on
     * return.
     */
    public void setDel(boolean del) {
        this.del = del;
        notifyDataSetChanged();
    }
    public boolean getDel() {
        return del;
    }
    /**
     * Refreshes all rows so the playing icon moves to rows matching the new path.
     */
    public void setPlaying(String path){
        this.musicpath = path;
        notifyDataSetChanged();
    }
}
