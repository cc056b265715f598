/*
 * List adapter for a score ranking of users, one row per OrmClaim in list order, so a row's
 * position is its rank. Each row is inflated once, and its views are cached in a ClaimViewHolder
 * kept in the row's tag, then rebound on every getView call. mode picks how the score columns are
 * laid out, the first three rows get medal badges, and each row's click goes to
 * ClaimProfileListener with its position.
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
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.widget.RoundImageView;

import java.util.List;

public class ClaimAdapter extends BaseAdapter {

    Context context;
    List<OrmClaim> claims;
    /**
     * 1 hides the count view; any other value shows the shou view and clears the count's right
     * margin.
     */
    private int mode;

    public ClaimAdapter(Context context, List<OrmClaim> claims, int mode) {
        this.context = context;
        this.claims = claims;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return claims.size();
    }

    @Override
    public Object getItem(int position) {
        return claims.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClaimViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_hall_claim, null);
            holder = new ClaimViewHolder(this);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_user);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.sign = (TextView) convertView.findViewById(R.id.tv_idesc);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rankNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.average = (TextView) convertView.findViewById(R.id.tv_average);
            holder.shou = (TextView) convertView.findViewById(R.id.tv_shou);

            convertView.setTag(holder);
        } else {
            holder = (ClaimViewHolder) convertView.getTag();
        }
        // mode is set only in the constructor, so a recycled row never needs the other branch's
        // changes undone.
        if(mode == 1) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.shou.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams)holder.count.getLayoutParams()).rightMargin = 0;
        }
        // The top three rows show a medal drawable instead of a number, so their rank text is
        // blanked.
        if (position < 3) {
            holder.count.setTextColor(0xff2697f5);
            switch (position) {
                case 0:
                    holder.rankNum.setBackgroundResource(R.drawable.item_claim_1);
                    break;
                case 1:
                    holder.rankNum.setBackgroundResource(R.drawable.item_claim_2);
                    break;
                case 2:
                    holder.rankNum.setBackgroundResource(R.drawable.item_claim_3);
                    break;
            }
            holder.rankNum.setText("");
        } else {
            // Clearing the background removes a medal left on a recycled row that moved below the
            // top three.
            holder.rankNum.setBackgroundResource(0);
            holder.count.setTextColor(0xff999999);
            holder.rankNum.setTextColor(0xff999999);
            // Ranks are padded to two digits: position 4 shows "05", position 8 shows "09",
            // position 9 shows "10".
            if(position < 9) {
                holder.rankNum.setText("0"+(position + 1));
            } else {
                holder.rankNum.setText((position + 1)+"");
            }
            
        }
        holder.count.setText(claims.get(position).getScore()+"");
        // A null or empty signature falls back to the no-signature string.
        if(TextUtils.isEmpty(claims.get(position).getIdesc())) {
            holder.sign.setText(R.string.item_adduser_nosign);
        } else {
            holder.sign.setText(claims.get(position).getIdesc());
        }
        holder.name.setText(claims.get(position).getNickname());
        // Clearing the bitmap first keeps a recycled row from showing the previous user's avatar
        // while the new one loads.
        holder.avatar.setImageBitmap(null);
        AppMRadar.getInstance().getImageLoader().displayImage(holder.avatar, claims.get(position).getPhotoUrl(), false);
        // A new listener on each bind keeps the click tied to the row's current position after
        // recycling.
        convertView.setOnClickListener(new ClaimProfileListener(this, position));
        return convertView;
    }
    /**
     * The views of one ranking row, kept in the row's tag.
     */
    static class ClaimViewHolder {
        final ClaimAdapter parent;
        RoundImageView avatar;
        TextView count, sign, name, rankNum, average, shou;

        ClaimViewHolder(ClaimAdapter parent) {
            this.parent = parent;
        }
    }
}
