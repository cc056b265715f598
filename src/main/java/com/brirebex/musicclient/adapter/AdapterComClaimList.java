/*
 * Lists Claim songs with an album cover fetched by md5, the artist, the title, and either a play
 * count or a formatted time. Songs found in the unread new-claim history get a "new" badge. That
 * history is loaded once in the constructor through HistoryHelper, and only when isClaim is true.
 * Otherwise mNewClaim stays null and no row is badged.
 */
package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.Claim;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.widget.TopicUtil;

import java.util.List;

public class AdapterComClaimList extends BaseAdapter{
	private Context context;
	private List<Claim> list;//识别次数的列表
	/**
	 * This holds the unread history entries that are matched against claim times in isNewClaim. It
	 * is null unless the adapter was built with isClaim set.
	 */
	private List<OrmHistory> mNewClaim;//新识别歌曲的列表

	public AdapterComClaimList(Context context, List<Claim> list,boolean isClaim) {
		this.list = list;
		this.context = context;
		
		if(isClaim){//设置新识别列表
			HistoryHelper historyHelper = HistoryHelper.getHelper(context);
			mNewClaim = historyHelper.getAllNewclaimHistory();
		}
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so getView and getItem are never asked for a
		// position.
		int size = 0;
		if(list != null)
			size = list.size(); 
		return size;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_list_claim, parent,false);
			holder = new ViewHolder();
			holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
			holder.iv_album_new = (ImageView) convertView.findViewById(R.id.history_item_iv_new);
			holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Claim claim = list.get(position);
		
		// 加载专辑封面
		AppMRadar.getInstance().getImageLoader()
			.display(holder.iv_album, "http://music.example/apptest/v2.php/image/get_album?size=mid&md5="+ claim.getMd5(), true);
		
		// Both branches set the visibility because a recycled row may still show the previous
		// song's badge.
		if (isNewClaim(claim)) {// new
			holder.iv_album_new.setVisibility(View.VISIBLE);
		}else{//no new
			holder.iv_album_new.setVisibility(View.GONE);
		}
		holder.tv_artist.setText(claim.getArtist());
		holder.tv_title.setText(claim.getTitle());

		// A time of zero means the claim has no timestamp, so the score is shown with the
		// play_time suffix. Otherwise the seconds value is turned into milliseconds, so 1500000000
		// becomes 1500000000000L before it is formatted.
		if (claim.getTime() == 0)
			holder.tv_time.setText(claim.getScore() + context.getString(R.string.play_time));
		else
			holder.tv_time.setText(TopicUtil.Unix2LocalStamp(context, claim.getTime() * 1000L));
		
		return convertView;
	}

	//判断是否为新识别歌曲：未读列表中有记录的时间与这首歌的时间一致
	private boolean isNewClaim(Claim claim){
		boolean result=false;
		int key;
		// With no history loaded, the loop is skipped and the result stays false.
		if(mNewClaim != null)
		for(OrmHistory history : mNewClaim){
			// The id is divided by 1000 with truncation to bring it into the claim time's units.
			// For example, an id of 1500000000789 gives a key of 1500000000, which matches a claim
			// time of 1500000000.
			key = (int)(history.get_id()/1000);
			if(key == claim.getTime())
			{
				result = true;
				// One matching history entry is enough, so the search stops there.
				break;
			}
		}
		return result;
	}

	class ViewHolder {
		ImageView iv_album;
		ImageView iv_album_new;
		TextView tv_title;
		TextView tv_artist;
		TextView tv_time;
		
	}
}
