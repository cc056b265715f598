/*
 * Binds similar-song tracks to rows that show album art, title, artist and a more button. getView
 * reuses rows through the ViewHolder kept in each view's tag. It loads the cover through the
 * app-wide image loader, keyed by the track's md5, and the more button opens the more screen for
 * the row's track.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.ActivityMore;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.Logger;

import java.util.List;

public class AdapterSimilarSong extends BaseAdapter {
	private Context context;
	private List<BelletoMusicTrack> tracks;
	public static final String TAG = "AdapterRankBottomItemPager";

	public AdapterSimilarSong(Context context, List<BelletoMusicTrack> tracks) {
		this.context = context;
		this.tracks = tracks;
	}

	@Override
	public int getCount() {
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Otherwise the holder stored in the tag is reused, which is why
		// every view below is set again for the current position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_similarsong, null);
			holder.iv_ablum = (ImageView) convertView
					.findViewById(R.id.iv_album);
			holder.tv_artist = (TextView) convertView
					.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.btn_more = (ImageView) convertView
					.findViewById(R.id.btn_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Logger.e(TAG, tracks.get(position).getMd5());
		// The cover URL is built by appending the track's md5 as the md5 query value with size
		// mid; the trailing boolean is passed straight through to the loader's display call.
		AppMRadar.getInstance()
				.getImageLoader()
				.display(
						holder.iv_ablum,
						"http://api.music.example/apptest/v2.php/image/get_album"
								+ "?size=mid&md5="
								+ tracks.get(position)
										.getMd5(), true);
		holder.tv_artist.setText(tracks.get(position).getArtist());
		holder.tv_title.setText(tracks.get(position).getName());
		// The listener is replaced on each bind so that a recycled row opens the more screen for
		// its current position, not for the position it was first built for.
		holder.btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMore.start(context, tracks.get(position));
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_ablum;
		TextView tv_title;
		TextView tv_artist;
		ImageView btn_more;
	}
}
