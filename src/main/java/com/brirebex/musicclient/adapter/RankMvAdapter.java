/*
 * Renders a numbered list of RankMvNew entries, each row showing a two-digit rank, a cover image,
 * a title and an artist name. getView reuses rows through a RankMvViewHolder kept in the view tag.
 * It binds every field on each call, so a recycled row keeps no text or image from its previous
 * position.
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
import com.brirebex.musicclient.api.RankMvNew;

import java.util.List;

public class RankMvAdapter extends BaseAdapter{

	private Context context;
	private List<RankMvNew> items;
	
	public RankMvAdapter(Context context,List<RankMvNew> items){
		this.context =  context;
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
		RankMvViewHolder holder = null;
		// Inflation and view lookup happen only for a new row; the holder rides along as the tag
		// for later reuse.
		if(convertView==null) {
			holder = new RankMvViewHolder(this);
			convertView =LayoutInflater.from(context).inflate(R.layout.rank_items_new, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_bg);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.number= (TextView) convertView.findViewById(R.id.iv_album);
			convertView.setTag(holder); 
		}else {
			holder = (RankMvViewHolder) convertView.getTag();
		}
		
		RankMvNew rankMv = items.get(position);
		// Rank is position plus one, zero-padded below ten: position 0 shows 01, position 12 shows
		// 13.
		if(position<9){
			holder.number.setText("0"+(position+1));
		}else{
			holder.number.setText(new StringBuilder().append((position+1)).toString());
		}
		// A null image URL shows the placeholder drawable instead of calling the image loader.
		if(rankMv.getImgUrl() != null){
			
			AppMRadar.getInstance().getImageLoader().loadImage(holder.image, rankMv.getImgUrl(), false);
		}else{
			holder.image.setImageResource(R.drawable.history_item_img_ablum);
		}
		// An empty or null title is replaced by a fixed no-information text.
		if(TextUtils.isEmpty(rankMv.getTitle())){
			holder.title.setText("没有相关信息");
		}else{
			holder.title.setText(rankMv.getTitle());
		}
		
		holder.artist.setText(rankMv.getName());
		
		
		return convertView;
	}

}
