/*
 * Binds a ranked list of HallClaimItem rows into a list view, one row per entry with avatar, name,
 * signature, total and rank badge. getView recycles row views through a HallClaimViewHolder stored
 * as the view tag. It styles the first three positions with badge drawables instead of digits. It
 * also attaches a HallClaimClickListener, which reads context and items back from this adapter to
 * open that user's page. The mode given at construction changes how the count and shou columns are
 * laid out.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.HallClaimItem;
import com.brirebex.musicclient.widget.RoundImageView;

import java.util.List;

public class HallClaimAdapter extends BaseAdapter{
	/**
	 * Package-visible so HallClaimClickListener can reach the context and the rows when a row is
	 * tapped.
	 */
	Context context;
	List<HallClaimItem> items;
	/**
	 * A value of 1 hides the count column; any other value shows the shou text and sets the
	 * count's right margin to zero.
	 */
	private int mode;
	private int extra;
	
	public HallClaimAdapter(Context activity,List<HallClaimItem> items,int mode) {
		this.context = activity;
		this.items = items;
		this.mode = mode;
		this.extra = extra;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int index) {
		return items.get(index);
	}
	@Override
	public long getItemId(int index) {
		return index;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HallClaimViewHolder holder = null;
		// Only a new row is inflated and searched for its children; a recycled row gets its holder
		// back from the tag.
		if(convertView==null) {
			 convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_claim, null);
			 holder = new HallClaimViewHolder(this);
			 holder.avatar = (RoundImageView)convertView.findViewById(R.id.iv_user);
			 holder.count = (TextView)convertView.findViewById(R.id.tv_count);
			 holder.sign = (TextView)convertView.findViewById(R.id.tv_idesc);
			 holder.name= (TextView)convertView.findViewById(R.id.tv_name);
			 holder.rankNum= (TextView)convertView.findViewById(R.id.tv_num);
			 holder.average= (TextView)convertView.findViewById(R.id.tv_average);
			 holder.shou= (TextView)convertView.findViewById(R.id.tv_shou);
			 convertView.setTag(holder);
		}else {
			holder = (HallClaimViewHolder) convertView.getTag();
		}
		if(mode == 1) {
			holder.count.setVisibility(View.GONE);
		}else {
			holder.shou.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.count.getLayoutParams();
			params.rightMargin =0;
		}
		if(position<3) {
			holder.count.setTextColor(0xff2697f5);
			switch(position){
			case 0:
				holder.rankNum.setBackgroundResource(R.drawable.item_claim_1);
				break;
			case 1:
				holder.rankNum.setBackgroundResource(R.drawable.item_claim_2); //排名数字背景
				break;
			case 2:
				holder.rankNum.setBackgroundResource(R.drawable.item_claim_3);
				break;
			}
			 // Top rows show only the badge drawable, so any number text left from recycling is
			 // cleared.
			 holder.rankNum.setText("");
		}else {
			// Resource 0 removes a badge that a recycled top-three row may still carry.
			holder.rankNum.setBackgroundResource(0);
			holder.count.setTextColor(0xff999999);
			holder.rankNum.setTextColor(0xff999999);
			 // Rank is position plus one, zero-padded below ten: position 4 shows 05, position 9
			 // shows 10.
			 if(position<9){
				 holder.rankNum.setText("0"+(position+1)); //排名
			 }else{
				 holder.rankNum.setText(new StringBuilder().append((position+1)).toString());
			 }
		}
	
		holder.count.setText(new StringBuilder().append(items.get(position).getTotal()).toString());
		// An empty or null description falls back to the no-signature string resource.
		if(TextUtils.isEmpty(items.get(position).getMeta().getDescription())){
			holder.sign.setText(R.string.item_adduser_nosign);
		}else{
			holder.sign.setText(items.get(position).getMeta().getDescription());
		}
		holder.name.setText(items.get(position).getMeta().getNickname());
		// The old bitmap is cleared first so a recycled row does not show the previous user's
		// avatar while the new one loads.
		holder.avatar.setImageBitmap(null);
		AppMRadar.getInstance().getImageLoader().loadImage(holder.avatar, items.get(position).getMeta().getPhotoUrl(), false);
		// A fresh listener on each bind keeps the tap tied to the current position of a recycled
		// row.
		convertView.setOnClickListener(new HallClaimClickListener(this, position));
		return convertView;
	}


}
