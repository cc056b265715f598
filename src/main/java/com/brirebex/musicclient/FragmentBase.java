package com.brirebex.musicclient;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirebex.musicclient.api.RankMvNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tab pages. It keeps the host activity in activity, tells the page when it is shown
 * or hidden (onShow/onPageShow, onHide/onPageHide), and gives the PageCallback hooks that
 * ActivityMain calls a default.
 */
public abstract class FragmentBase extends Fragment {
	protected FragmentActivity activity;
	/**
	 * The page that last handed over a list of MVs through setData; the MV screen it opens
	 * (ActivityFristRunMv) reads the list back from it.
	 */
	private static FragmentBase instance;
	private List<RankMvNew> rankMvList = new ArrayList<RankMvNew>();

	public static FragmentBase getInstance() {
		return instance;
	}

	/**
	 * Hands over the MVs that the MV screen opened next lists; this page becomes getInstance.
	 */
	public void setData(List<RankMvNew> list) {
		rankMvList = list;
		instance = this;
	}

	public List<RankMvNew> getRankMvList() {
		return rankMvList;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeData();
		if (!isHidden()) {
			shown();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onHide();
			onPageHide();
		} else {
			shown();
		}
	}

	private void shown() {
		updateTitle();
		onShow();
		onPageShow();
	}

	protected void onResumeData() {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onPageShow() {
	}

	protected void onPageHide() {
	}

	public void updateTitle() {
	}

	public void setTitleText(int resId) {
		TextView title = getView() == null ? null : (TextView) getView().findViewById(R.id.title);
		if (title != null) {
			title.setText(resId);
		}
	}

	/** The text of the title bar's right button (btn_operate). */
	public void setRightButtonText(int resId) {
		TextView button = getView() == null ? null : (TextView) getView().findViewById(R.id.btn_operate);
		if (button != null) {
			button.setText(resId);
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows fragment over this page, in the same container; back returns to this page.
	 */
	public void addAsTab(Fragment fragment) {
		int container = ((ViewGroup) getView().getParent()).getId();
		getFragmentManager().beginTransaction().add(container, fragment)
				.addToBackStack(null).commit();
	}

	public boolean onBackKey() {
		return false;
	}

	public void onSwipeLeft(View view) {
	}

	public void onTabReselected() {
	}

	public void onPendingResume() {
	}

	public void onSearchStarted(String query) {
	}

	public boolean isSelectionEnabled() {
		return false;
	}

	public void onPlayStarted() {
	}

	public void onPlayStopped() {
	}

	public void onTextInput(String text) {
	}

	public void onEnter() {
	}

	public void onLeave() {
	}
}
