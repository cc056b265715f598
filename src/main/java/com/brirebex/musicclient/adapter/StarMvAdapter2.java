/*
 * Shows SongInfo entries as rows with album art, title, artist and a play-count label. getView
 * recycles rows through a StarMvViewHolder2 in the view tag and rebinds every field on each call.
 * It uses the image loader when the picture URL is non-empty and a placeholder drawable otherwise.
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
import com.brirebex.musicclient.api.SongInfo;

import java.util.List;

public class StarMvAdapter2 extends BaseAdapter {
	private Context context;
	private List<SongInfo> items;

	public StarMvAdapter2(Context context, List<SongInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		return items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		StarMvViewHolder2 holder = null;
		if (convertView == null) {
			holder = new StarMvViewHolder2(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_star_mv, null);
			holder.album = (ImageView) convertView
					.findViewById(R.id.star_item_img_album);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_airt_title);
			holder.playCount = (TextView) convertView
					.findViewById(R.id.mv_time);
			holder.artist = (TextView) convertView.findViewById(R.id.tv_artist);
			convertView.setTag(holder);
		} else {
			holder = (StarMvViewHolder2) convertView.getTag();
		}

		// Each bind sets all three texts, so a recycled row never shows the previous song's title,
		// artist or play count.
		SongInfo song = items.get(position);
		holder.title.setText(song.getTitle());
		// The count is appended after a fixed label; for example, 42 play times shows the label
		// followed by 42.
		holder.playCount.setText("播放次数：" + song.getPlayTimes());
		holder.artist.setText(song.getArtist());

		// getPicUrl() must be non-null; an empty string shows the placeholder.
		if (!song.getPicUrl().isEmpty()) {
			AppMRadar.getInstance().getImageLoader()
					.loadImage(holder.album, song.getPicUrl(), false);
		} else {
			// Setting the placeholder also replaces any image left behind by a recycled row.
			holder.album.setImageResource(R.drawable.history_item_img_ablum);
		}

		return convertView;
	}

}
