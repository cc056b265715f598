package com.brirebex.musicclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.SplashActivity;
import com.brirebex.musicclient.api.RankMVItem;

import java.util.List;

public class RankMvWithAdAdapter extends BaseAdapter{
	
	private Context context;
	private List<RankMVItem> items;
	private SplashActivity splashActivity;
	/**
	 * This is the one live banner; loadAd destroys it before creating a replacement.
	 */
	private AdView adView;
	
	public RankMvWithAdAdapter(Context context, List<RankMVItem> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Builds a new AdView, stores it in adView and adds it to the given container, unless that
	 * container already holds the current one; a previous AdView elsewhere is removed and destroyed.
	 */
	private void loadAd(ViewGroup bannerContainer){
		// The same container means the banner row was rebound without changing views, so the
		// existing ad is kept and no new one is requested.
		if (adView != null) {
			if (adView.getParent() == bannerContainer) {
				return;
			}
			// The banner is detached before destroy so that the old container no longer holds it.
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			adView.destroy();
		}
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_BLACK_THEME);
	    AdSettings.setKey(new String[]{"baidu", "中 国 "});
		adView = new AdView(context, "YOUR_AD_PLACE_ID");
		adView.setListener(new AdLogListener(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerContainer.addView(adView, params);
		
	}

	@Override
	public int getCount() {
		// The count is one more than the list size; for example, 3 entries give 4 rows, with
		// positions 0 to 2 as entries and position 3 as the banner.
		return items.size()+1;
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
	public int getItemViewType(int position) {
		// the extra last row holds the ad banner
		return (position < items.size()) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values that getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankMvWithAdHolder holder = null;
		AdBannerHolder adHolder = null;
		int type = getItemViewType(position);
		 // Both holders are created, but only the one matching the type is filled and set as the
		 // tag.
		 if (convertView == null) {
			 holder = new RankMvWithAdHolder(this);
			 adHolder = new AdBannerHolder(this);
		   	 switch (type) {
		      case 0:
		    	  convertView = LayoutInflater.from(context).inflate(R.layout.item_star_mv, null);
		 		 holder.icon = (ImageView) convertView.findViewById(R.id.star_item_img_album);
		 		 holder.title = (TextView) convertView.findViewById(R.id.tv_airt_title);
		 		 holder.duration = (TextView) convertView.findViewById(R.id.mv_time);
		    	  convertView.setTag(holder);
		        break;
		      case 1:
		    	  convertView = LayoutInflater.from(context).inflate(R.layout.bd_mv, null);
		    	  adHolder.bannerContainer = (ViewGroup) convertView.findViewById(R.id.banner_bd);
		    	  convertView.setTag(adHolder);
		        break;
		      default:
		        break;
		      }
		    }else {
		    	// The tag cast matches the type because a recycled view only comes back for the
		    	// same view type.
		    	switch (type) {
		        case 0:
		          holder = (RankMvWithAdHolder) convertView.getTag();
		          break;
		        case 1:
		        	adHolder = (AdBannerHolder) convertView.getTag();
		          break;
		        default:
		          break;
		        }
		    }
		 switch (type) {
	      case 0:
	    	  convertView.findViewById(R.id.tv_artist).setVisibility(View.GONE);
	    	RankMVItem item = items.get(position);
	 		AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, item.getImg(), false);
			if (item.getImg() == null) {
				holder.icon.setImageResource(R.drawable.history_item_img_ablum);
			}
			if (TextUtils.isEmpty(item.getTitle())) {
				holder.title.setText("没有相关信息");
			}else {
				holder.title.setText(item.getTitle());
			}
	 		holder.duration.setText(item.getCreatedTime());
	        break;
	      case 1:
	    	  // While the splash is not done, the banner row stays GONE and no ad is created; the
	    	  // check runs again the next time this row is bound.
	    	  splashActivity = SplashActivity.getInstance();
	    	  if (splashActivity.isSplashDone()) {
	    		  convertView.setVisibility(View.VISIBLE);
	    		  loadAd(adHolder.bannerContainer);
	    	  }else {
	    		  convertView.setVisibility(View.GONE);
	    	  }
	        break;
	      default:
	        break;
	      }
		return convertView;
	}


	
}
