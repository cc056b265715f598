/*
 * Binds rank chart summaries, one row per RankBottom, each showing two images, a title, an update
 * line and the chart's top three entries. Rows reuse a ViewHolder stored in the view tag, and
 * images load through the app-wide image loader.
 */
package com.brirebex.musicclient.adapter;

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
import com.brirebex.musicclient.api.RankBottom;

import java.util.List;

public class AdapterRankBottom extends BaseAdapter {
	public static final String TAG = "AdapterRankBottom";
	private Context context;
	private List<RankBottom> ranks;

	public AdapterRankBottom(Context context, List<RankBottom> ranks) {
		super();
		this.context = context;
		this.ranks = ranks;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	/**
	 * Always returns null; getView reads each row straight from ranks.
	 */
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout_ attributes on the item's root view are
			// ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_listview_bottom, null);
			holder.iv_ablum = (ImageView) convertView.findViewById(R.id.iv_album);
			holder.tv_songinfo1 = (TextView) convertView.findViewById(R.id.tv_songinfo_1);
			holder.tv_songinfo2 = (TextView) convertView.findViewById(R.id.tv_songinfo_2);
			holder.tv_songinfo3 = (TextView) convertView.findViewById(R.id.tv_songinfo_3);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_update_time = (TextView) convertView.findViewById(R.id.tv_update_time);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankBottom rank = ranks.get(position);
		AppMRadar.getInstance().getImageLoader().display(holder.iv_ablum, rank.getIcon_url1(), false);
		AppMRadar.getInstance().getImageLoader().display(holder.iv_type, rank.getIcon_url2(), false);
		// desc3 fills the update-time label and desc1 the title label.
		holder.tv_update_time.setText(rank.getDesc3());

		// An empty or null title leaves only the artist after the rank number, e.g. "1 Artist";
		// otherwise the line reads "1 Title - Artist". Entries 2 and 3 follow the same rule.
		if (TextUtils.isEmpty(rank.getTitle1())) {
			holder.tv_songinfo1.setText("1 " + rank.getArtist1());
		} else {
			holder.tv_songinfo1.setText("1 " + rank.getTitle1() + " - " + rank.getArtist1());
		}

		if (TextUtils.isEmpty(rank.getTitle2())) {
			holder.tv_songinfo2.setText("2 " + rank.getArtist2());
		} else {
			holder.tv_songinfo2.setText("2 " + rank.getTitle2() + " - " + rank.getArtist2());
		}

		if (TextUtils.isEmpty(rank.getTitle3())) {
			holder.tv_songinfo3.setText("3 " + rank.getArtist3());
		} else {
			holder.tv_songinfo3.setText("3 " + rank.getTitle3() + " - " + rank.getArtist3());
		}

		holder.tv_title.setText(rank.getDesc1());

		return convertView;
	}

	class ViewHolder {
		ImageView iv_ablum, iv_type;
		TextView tv_songinfo1, tv_songinfo2, tv_songinfo3, tv_title, tv_update_time;
	}
}
