package com.brirebex.musicclient.recommend.game;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.BannerItem;

import java.util.List;

/**
 * Pages of recommended-game banners: one picture per banner. The owner fills the list it
 * passed in and then calls notifyDataSetChanged.
 */
public class GameRecommendAdapter extends PagerAdapter {
	private Context context;
	private List<BannerItem> banners;

	public GameRecommendAdapter(Context context, List<BannerItem> banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		AppMRadar.getInstance().getImageLoader().displayImage(view, banners.get(position).getPicUrl(), false);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The list is refilled in place, so every page is rebuilt on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
