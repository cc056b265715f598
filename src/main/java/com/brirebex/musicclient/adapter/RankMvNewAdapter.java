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
import com.brirebex.musicclient.api.RankMvNew;

import java.util.List;

public class RankMvNewAdapter extends BaseAdapter{
	
	private Context context;
	private List<RankMvNew> items;
	
	public RankMvNewAdapter(Context context, List<RankMvNew> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The row count equals the list size, so the list must not be null.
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
		RankMvNewHolder holder;
		if (convertView == null) {
			holder = new RankMvNewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_star_mv, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.star_item_img_album);
			holder.title = (TextView) convertView.findViewById(R.id.tv_airt_title);
			holder.duration = (TextView) convertView.findViewById(R.id.mv_time);
			convertView.setTag(holder);
		}else {
			holder = (RankMvNewHolder) convertView.getTag();
		}
		// The artist view of the shared layout is hidden on each bind.
		convertView.findViewById(R.id.tv_artist).setVisibility(View.GONE);
		RankMvNew rankMv = items.get(position);
		// A null image URL skips the loader and uses the default drawable; any non-null URL, even
		// an empty one, goes to the loader.
		if (rankMv.getImgUrl() != null) {
			AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, rankMv.getImgUrl(), false);
		}else {
			holder.icon.setImageResource(R.drawable.history_item_img_ablum);
		}
		// Null and empty titles both fall back to the fixed text.
		if (TextUtils.isEmpty(rankMv.getTitle())) {
			holder.title.setText("没有相关信息");
		}else {
			holder.title.setText(rankMv.getTitle());
		}
		// The duration view receives the createdAt value unchanged.
		holder.duration.setText(rankMv.getCreatedAt());
		return convertView;
	}

	
}
