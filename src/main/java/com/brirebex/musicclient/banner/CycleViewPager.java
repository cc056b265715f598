/*
 * Fragment that shows banner views in a BaseViewPager with dot indicators, optional looping and
 * auto play. onCreateView must run first, since setItems and setAutoPlay use the views and handler
 * it creates. In infinite mode the caller's list carries an extra page at each end; onPageSelected
 * maps those edge positions to their inner twins, and onPageScrollStateChanged jumps there once
 * scrolling stops. Auto play runs through CycleRunnable and CycleHandler, which read and write
 * this fragment's package-private fields.
 */
package com.brirebex.musicclient.banner;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirebex.musicclient.FragmentPlazaMV;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.BannerItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CycleViewPager extends Fragment implements
        ViewPager.OnPageChangeListener {

	/**
	 * One dot per real page; in infinite mode that is views.size() minus 2.
	 */
	private ImageView[] indicators;
	BaseViewPager viewPager;
	private LinearLayout indicatorLayout;
	private FrameLayout contentLayout;
	private BannerPagerAdapter pagerAdapter;
	private BaseViewPager parentPager;
	/**
	 * Created in onCreateView and null before it.
	 */
	BannerHandler handler;
	BannerCallback clickListener;
	FragmentPlazaMV plazaFragment;
	
	/**
	 * Shared with BannerPagerAdapter, which serves these views directly, and read by CycleHandler.
	 */
	List<View> views = new ArrayList<View>();
	int intervalMs = 5000;
	
	/**
	 * Adapter position of the shown page after onPageSelected has mapped edge pages.
	 */
	int currentPosition = 0;
	boolean userScrolling = false;
	
	private boolean infinite = false;
	boolean autoPlay = false;
	/**
	 * Set on each auto step and whenever scrolling goes idle; CycleRunnable compares it with
	 * intervalMs.
	 */
	long lastScrollTime = 0;
	
	int msgNextPage = 100;
	int msgKeepAlive = 101;

	/**
	 * All dots are reset first so only one shows the selected drawable; a position out of range
	 * leaves none selected.
	 */
	private void updateIndicators(int position) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.icon_point);
		}
		if (indicators.length > position) {
			indicators[position].setBackgroundResource(R.drawable.icon_point_pre);
		}
	}

	public void alignIndicatorsBottom() {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	public void setInterval(int milliseconds) {
		intervalMs = milliseconds;
	}

	public void setItems(List<View> views, List<BannerItem> items, BannerCallback listener) {
		setItems(views, items, listener, 0);
	}

	public void setItems(List<View> views, List<BannerItem> items,
			BannerCallback listener, int defaultIndex) {
		clickListener = listener;

		// The old pages are dropped even when the new list is empty; in that case the content is
		// hidden and no adapter is set.
		this.views.clear();
		if (views.size() == 0) {
			contentLayout.setVisibility(View.GONE);
			return;
		}
		contentLayout.setVisibility(View.VISIBLE);

		for (final View view : views) {
			this.views.add(view);
		}

		int indicatorCount = views.size();

		indicators = new ImageView[indicatorCount];

		// The two edge copies get no dot: 5 views give 3 indicators.
		if (infinite) {
			indicatorCount -= 2;
			indicators = new ImageView[indicatorCount];
		}
		indicatorLayout.removeAllViews();

		for (int i = 0; i < indicators.length; i++) {
			final View indicatorView = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_cycle_viewpager_indicator, null);
			final ImageView indicator = (ImageView) indicatorView
					.findViewById(R.id.image_indicator);
			indicators[i] = indicator;
			indicatorLayout.addView(indicatorView);
		}

		pagerAdapter = new BannerPagerAdapter(this);

		updateIndicators(0);

		// Keeps up to 3 pages on each side alive, so a short list is not destroyed and re-added
		// while paging.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);

		// The range check uses the full list, edge copies included, before the infinite shift;
		// defaultIndex 0 becomes item 1, the first real page.
		if (defaultIndex < 0 || defaultIndex >= views.size()) {
			defaultIndex = 0;
		}

		if (infinite) {
			defaultIndex += 1;
		}

		viewPager.setCurrentItem(defaultIndex);
	}

	/**
	 * Must be set before setItems, which reads it to size the indicators and offset the start
	 * page.
	 */
	public void setInfinite(boolean infinite) {
		this.infinite = infinite;
	}

	/**
	 * Also forces infinite mode, so call it before setItems for the indicator count to match; it
	 * posts on handler, so onCreateView must have run.
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		infinite = true;
		if (autoPlay) {
			handler.postDelayed(autoScrollTask, intervalMs);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The handler is created here, so setItems, setAutoPlay and the auto-play loop all depend
		// on this having run.
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);
		plazaFragment = FragmentPlazaMV.getInstance();
		viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
		handler = new CycleHandler(this, getActivity());
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// On idle the parent pager can swipe again, lastScrollTime makes auto play wait a full
		// interval, and the pager jumps without animation to currentPosition, which onPageSelected
		// may have moved off an edge page.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// CycleHandler reads this flag and skips automatic page changes during a drag.
			userScrolling = true;
		} else {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (parentPager != null) {
					parentPager.setScrollable(true);
				}
				lastScrollTime = System.currentTimeMillis();
				viewPager.setCurrentItem(currentPosition, false);
			}
			userScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// count is the last adapter index. With 5 views, position 0 maps to 3 and position 4 maps
		// to 1, and the dot index is currentPosition minus 1, so pages 1 to 3 light dots 0 to 2.
		int count = views.size() - 1;
		this.currentPosition = position;
		if (infinite) {
			if (position == 0) {
				this.currentPosition = count - 1;
			} else if (position == count) {
				this.currentPosition = 1;
			}
			position = this.currentPosition - 1;
		}
		updateIndicators(position);
	}

	/**
	 * A single shared instance, so the handler's removeCallbacks cancels every pending post of it.
	 */
	final Runnable autoScrollTask = new CycleRunnable(this);
}
