/*
 * Binds a list of tracks to rows showing an album image, artist and title. The image is loaded
 * through the app-wide image loader from a URL built from the track's md5. The row's "more" button
 * opens ActivityMore with that track passed as a Parcelable extra.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirebex.musicclient.ActivityMore;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.net.URLEncoder;
import java.util.List;

public class AdapterRankBottomItemPager extends BaseAdapter {
    public static final String TAG = "AdapterRankBottomItemPager";
    public class Artist {
        String name;
        int count;
    }
    private View view_more;
    private Context   context;
    private List<BelletoMusicTrack>tracks;
    private PopupWindow pop;
    public AdapterRankBottomItemPager(Context context, List<BelletoMusicTrack> tracks) {
        super();
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        // The track list must be non-null, since its size is read directly.
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_listview_bottom, null);
            holder.iv_ablum=(ImageView) convertView.findViewById(R.id.iv_album);
            holder.tv_artist=(TextView)convertView.findViewById(R.id.tv_artist);
            holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            holder.btn_more=(ImageView)convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The md5 is URL-encoded so it stays a valid query value; the one-argument encode uses the
        // platform default charset.
        AppMRadar.getInstance().getImageLoader().display(holder.iv_ablum, "http://music.example/apptest/image/album?size=mid&md5="+ URLEncoder.encode(tracks.get(position).getMd5()), false);

        holder.tv_artist.setText(tracks.get(position).getArtist());

        holder.tv_title.setText(tracks.get(position).getName());
        // Set again on every bind so a recycled row's button opens the track at its current
        // position.
        holder.btn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ActivityMore.class);
                // The cast means each BelletoMusicTrack must be Parcelable at runtime or this
                // throws ClassCastException.
                intent.putExtra("toactivitymore", (Parcelable)tracks.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views so a recycled row skips the lookups.
     */
    class ViewHolder{
        ImageView iv_ablum,btn_more;
        TextView tv_artist,tv_title;


    }
}
