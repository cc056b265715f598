package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.RankMvNew;

import java.util.List;

public class RankCategoryAdapter extends BaseAdapter{
	
	private Context context;
	private List<RankMvNew> items;
	
	public RankCategoryAdapter(Context context, List<RankMvNew> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Six fixed cells; the list entries add no cells.
		return 6;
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
		RankCategoryHolder holder;
		if (convertView == null) {
			holder = new RankCategoryHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.plaza_bottom_item, null);
			holder.background = (ImageView) convertView.findViewById(R.id.plaza_bottom_bg);
			holder.title = (TextView) convertView.findViewById(R.id.plaza_bottom_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.plaza_bottom_icon);
			convertView.setTag(holder);
		} else {
			holder = (RankCategoryHolder) convertView.getTag();
		}
	 	// rank_line is looked up on every call instead of being cached in the holder. It is shown
	 	// by default and hidden only for cell 0, so a recycled view that was cell 0 gets it back.
	 	View rankLine = convertView.findViewById(R.id.rank_line);

		rankLine.setVisibility(View.VISIBLE);
		// These four views are hidden on every bind, so none of them appears in any of the six
		// cells, whatever the layout's defaults are.
		convertView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		convertView.findViewById(R.id.bg_black).setVisibility(View.GONE);
		convertView.findViewById(R.id.tv_more_ioc).setVisibility(View.GONE);
		convertView.findViewById(R.id.item_detail).setVisibility(View.GONE);
		// Each position maps to one numbered drawable pair and a fixed title; for example,
		// position 2 uses rank_mv_bottom3 and rank_mv_icon_bottom3.
		switch (position) {
		case 0:
			rankLine.setVisibility(View.GONE);
			holder.background.setImageResource(R.drawable.rank_mv_bottom1);
			holder.icon.setImageResource(R.drawable.rank_mv_icon_bottom1);
			holder.title.setText("新歌榜");
			break;
		case 1:
			holder.background.setImageResource(R.drawable.rank_mv_bottom2);
			holder.icon.setImageResource(R.drawable.rank_mv_icon_bottom2);
			holder.title.setText("热歌榜");
			break;
		case 2:
			holder.background.setImageResource(R.drawable.rank_mv_bottom3);
			holder.icon.setImageResource(R.drawable.rank_mv_icon_bottom3);
			holder.title.setText("怀旧金曲榜");
			break;
		case 3:
			holder.background.setImageResource(R.drawable.rank_mv_bottom4);
			holder.icon.setImageResource(R.drawable.rank_mv_icon_bottom4);
			holder.title.setText("影视金曲榜");
			break;
		case 4:
			holder.background.setImageResource(R.drawable.rank_mv_bottom5);
			holder.icon.setImageResource(R.drawable.rank_mv_icon_bottom5);
			holder.title.setText("达人榜");
			break;
		case 5:
			holder.background.setImageResource(R.drawable.rank_mv_bottom6);
			holder.icon.setImageResource(R.drawable.rank_mv_icon_bottom6);
			holder.title.setText("搜索榜");
			break;
		// This is not reached while getCount returns six; a view arriving here would keep the
		// images and text it had before.
		default:
			break;

		}
		return convertView;
	}

}
