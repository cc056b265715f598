/*
 * Binds a ranked chart list in which each row shows its rank number, a movement indicator and
 * either song or artist details, chosen by the content_type fixed at construction. The tendency
 * string sets the indicator's icon, colour and text. Song rows open a single-track screen or a
 * more-options screen with a track built from the rank item, and artist rows open recommendations
 * for that artist. getItem returns null, so row data is read only from ranks.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.ActivityArtistRecommend;
import com.brirebex.musicclient.ActivityMore;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.RankItem;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.List;

public class AdapterRankList extends BaseAdapter {
	private Context context;
	private List<RankItem> ranks;
	/**
	 * 1 binds song rows and 2 binds artist rows; any other value binds neither, leaving only the
	 * rank number and tendency.
	 */
	private int content_type;

	public AdapterRankList(Context context, List<RankItem> ranks, int content_type) {
		super();
		this.context = context;
		this.ranks = ranks;
		this.content_type = content_type;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView tv_num, tv_count, tv_title, tv_artist, tv_rank_artist;

		ImageView iv_more, iv_artist;

		LinearLayout linear_artist, linear_song;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ranklist, null);
			holder = new ViewHolder();
			holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.linear_artist = (LinearLayout) convertView.findViewById(R.id.linear_artist);
			holder.linear_song = (LinearLayout) convertView.findViewById(R.id.linear_song);
			holder.tv_rank_artist = (TextView) convertView.findViewById(R.id.tv_rank_artist);
			holder.iv_artist = (ImageView) convertView.findViewById(R.id.iv_artist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Ranks 1 to 9 are zero padded, e.g. position 0 shows "01" and position 8 shows "09",
		// while position 9 shows "10". The top three are red and the rest grey.
		if (position < 9) {
			if (position < 3) {
				holder.tv_num.setTextColor(0xffff0000);
			} else {
				holder.tv_num.setTextColor(0xffa4a4a4);
			}
			holder.tv_num.setText("0" + (position + 1));
		} else {
			holder.tv_num.setTextColor(0xffa4a4a4);
			holder.tv_num.setText(position + 1 + "");
		}

		// A null tendency hides the indicator.
		String tendencyStr = ranks.get(position).getTendency();

		if (tendencyStr != null) {
			// The value must be a decimal integer string or parseInt throws. Only the magnitude is
			// shown, e.g. "-3" shows 3 with the down icon in blue.
			int tendency = Integer.parseInt(tendencyStr);
			holder.tv_count.setText(Math.abs(tendency) + "");
			if (tendency > 0) {
				// 202 is shown as "NEW" in green with no icon instead of as an upward move.
				if (tendency == 202) {
					holder.tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.tv_count.setTextColor(0xff26b91d);
					holder.tv_count.setText("NEW");
				} else {
					holder.tv_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranklist_up, 0, 0, 0);
					holder.tv_count.setTextColor(0xffff0000);
				}
			} else if (tendency == 0) {
				// Zero shows only the flat icon, with empty text.
				holder.tv_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranklist_0, 0, 0, 0);
				holder.tv_count.setTextColor(0xffa4a4a4);
				holder.tv_count.setText("");
			} else {
				holder.tv_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranklist_down, 0, 0, 0);
				holder.tv_count.setTextColor(0xff339fe0);
			}
			// Icon, colour and visibility are set in every branch because recycled rows keep the
			// previous row's state.
			holder.tv_count.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.ranklist_drawable_padding));
			holder.tv_count.setVisibility(View.VISIBLE);
		} else {
			holder.tv_count.setVisibility(View.GONE);
		}

		switch (content_type) {
		case 1:
			bindSongData(holder, position, convertView);
			break;
		case 2:
			bindArtistData(holder, position, convertView);
			break;
		}

		return convertView;
	}

	/**
	 * Hides the song layout and the more button, shows the artist image or a default when its URL
	 * is empty, and makes the whole row open ActivityArtistRecommend with a track that holds only
	 * the artist.
	 */
	private void bindArtistData(final ViewHolder holder, final int position, View convertView) {
		holder.linear_song.setVisibility(View.GONE);
		holder.iv_more.setVisibility(View.GONE);
		holder.tv_rank_artist.setText(ranks.get(position).getArtist());
		if (!TextUtils.isEmpty(ranks.get(position).getImage())) {
			AppMRadar.getInstance().getFinalBitmap().display(holder.iv_artist, ranks.get(position).getImage(), false);
		} else {
			holder.iv_artist.setImageResource(R.drawable.ranklist_artist_default);
		}

		// The row's listener is replaced on each bind, so it always uses the position from this
		// call.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BelletoMusicTrack track = new BelletoMusicTrack();
				track.setArtist(ranks.get(position).getArtist());
				Intent intent = new Intent(context, ActivityArtistRecommend.class);
				intent.putExtra("isFromRank", true);
				intent.putExtra("toartistrecommand", track);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Hides the artist layout; the more icon and the row tap each build a fresh track for the item
	 * through getBelletoMusicTrack when clicked.
	 */
	private void bindSongData(final ViewHolder holder, final int position, View convertView) {
		holder.linear_artist.setVisibility(View.GONE);
		holder.tv_artist.setText(ranks.get(position).getArtist());
		holder.tv_title.setText(ranks.get(position).getTitle());
		holder.iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMore.toActivity(context, getBelletoMusicTrack(position));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySingle.toActivitySingle(context, getBelletoMusicTrack(position), false, 2, 0L);
			}
		});
	}

	/**
	 * Copies md5, album, artist and title into a new track, the title going into the name field.
	 */
	private BelletoMusicTrack getBelletoMusicTrack(int position) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(ranks.get(position).getMd5());
		track.setAlbum(ranks.get(position).getAlbum());
		track.setArtist(ranks.get(position).getArtist());
		track.setName(ranks.get(position).getTitle());
		return track;
	}

}
