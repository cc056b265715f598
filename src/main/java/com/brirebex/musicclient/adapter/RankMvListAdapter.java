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
import com.brirebex.musicclient.api.RankMVItem;

import java.util.List;

public class RankMvListAdapter extends BaseAdapter{
	
	private Context context;
	private List<RankMVItem> items;
	
	public RankMvListAdapter(Context context, List<RankMVItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// There is one row per entry, so an empty list gives no rows.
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
		RankMvListHolder holder;
		if (convertView == null) {
			holder = new RankMvListHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_star_mv, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.star_item_img_album);
			holder.title = (TextView) convertView.findViewById(R.id.tv_airt_title);
			holder.duration = (TextView) convertView.findViewById(R.id.mv_time);
			convertView.setTag(holder);
		}else {
			holder = (RankMvListHolder) convertView.getTag();
		}
		// The shared row layout has an artist view, and this list hides it on every bind.
		convertView.findViewById(R.id.tv_artist).setVisibility(View.GONE);
		RankMVItem item = items.get(position);
		// The loader is called even for a null image; when the image is null, the default drawable
		// is set after that call.
		AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, item.getImg(), false);
		if (item.getImg() == null) {
			holder.icon.setImageResource(R.drawable.history_item_img_ablum);
		}
		// isEmpty treats null and the empty string the same way, and both get the fixed fallback
		// text.
		if (TextUtils.isEmpty(item.getTitle())) {
			holder.title.setText("没有相关信息");
		}else {
			holder.title.setText(item.getTitle());
		}
		// The view named for duration shows the item's created time.
		holder.duration.setText(item.getCreatedTime());
		
		return convertView;
	}

}
