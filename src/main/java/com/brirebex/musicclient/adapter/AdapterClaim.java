/*
 * Backs a ranked list of OrmClaim users. Each row shows a rank, score, signature, nickname and
 * avatar, and tapping a row opens ActivityOthers for that user. Rows are recycled through a
 * ViewHolder kept as the view's tag. The first three positions get a medal background instead of a
 * rank number, and every later row shows its position plus one.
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

import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.widget.RoundImageView;

import java.util.List;

public class AdapterClaim extends BaseAdapter {
	private List<OrmClaim> list;
	private Context context;
	/**
	 * This sets the layout mode. A value of 1 hides the score view. Any other value shows tv_shou
	 * and sets the score view's right margin to zero.
	 */
	private int type;

	public AdapterClaim(Context context, List<OrmClaim> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_hall_claim, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_user = (RoundImageView) view.findViewById(R.id.iv_user);
			viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			viewHolder.tv_idesc = (TextView) view.findViewById(R.id.tv_idesc);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			viewHolder.tv_average = (TextView) view.findViewById(R.id.tv_average);
			viewHolder.tv_shou = (TextView) view.findViewById(R.id.tv_shou);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// These calls only apply a state and never revert it. A recycled view therefore keeps it,
		// which is consistent only because the type is fixed for the adapter's lifetime.
		if (type == 1)
			viewHolder.tv_count.setVisibility(View.GONE);
		else {
			viewHolder.tv_shou.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.tv_count.getLayoutParams();
			
			params.rightMargin = 0;
		}

		// The top three rows get a blue score, a medal drawable chosen by position and empty rank
		// text. For example, position 1 gets item_claim_2.
		if (position < 3) {
			viewHolder.tv_count.setTextColor(0xff2697f5);
			switch (position) {
			case 0:
				viewHolder.tv_num.setBackgroundResource(R.drawable.item_claim_1);
				break;
			case 1:
				viewHolder.tv_num.setBackgroundResource(R.drawable.item_claim_2);
				break;
			case 2:
				viewHolder.tv_num.setBackgroundResource(R.drawable.item_claim_3);
				break;

			default:
				break;
			}
			viewHolder.tv_num.setText("");
		} else {
			// The background must be cleared because a recycled view may still carry a medal
			// drawable from a top-three row.
			viewHolder.tv_num.setBackgroundResource(0);
			viewHolder.tv_count.setTextColor(0xff666666);
			viewHolder.tv_num.setTextColor(0xff666666);
			// Ranks are shown 1-based, so position 3 displays "4".
			viewHolder.tv_num.setText((position + 1) + "");
		}
		viewHolder.tv_count.setText(list.get(position).getScore() + "");
		// A null or empty signature falls back to the item_adduser_nosign string.
		if (TextUtils.isEmpty(list.get(position).getIdesc()))
			viewHolder.tv_idesc.setText(R.string.item_adduser_nosign);
		else
			viewHolder.tv_idesc.setText(list.get(position).getIdesc());
		viewHolder.tv_name.setText(list.get(position).getNickname());

		// The old bitmap is cleared first, so a recycled row does not keep the previous user's
		// avatar until the loader sets the new one.
		viewHolder.iv_user.setImageBitmap(null);
		AppMRadar.getInstance().getImageLoader().display(viewHolder.iv_user, list.get(position).getPhotoUrl(), false);

		// A new listener is attached on every bind. It captures this row's final position and
		// reads the list entry when clicked.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityOthers.start(context, list.get(position).getUid(), list.get(position).getNickname(), list
						.get(position).getPhotoUrl(), false);
			}
		});

		return view;
	}
	
	class ViewHolder {
		RoundImageView iv_user;
		TextView tv_name;
		TextView tv_count;
		TextView tv_num;
		TextView tv_idesc;
		TextView tv_average;
		TextView tv_shou;
	}

}
