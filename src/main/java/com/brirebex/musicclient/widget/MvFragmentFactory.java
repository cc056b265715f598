package com.brirebex.musicclient.widget;

import android.support.v4.app.Fragment;

import com.brirebex.musicclient.mv_rank.FragmentCorrelationList;
import com.brirebex.musicclient.mv_rank.FragmentNoFaxationList;
import com.brirebex.musicclient.mv_rank.FragmentRankNeiDi;
import com.brirebex.musicclient.mv_rank.FragmentSpecialList;

/**
 * Makes the pages of the MV pagers: the mv_rank list fragments, each of which reads what it lists
 * from the MV screen that shows it, or, for a chart page, from the chart id given here.
 */
public class MvFragmentFactory {

	/** The MVs of the chart of the MV page (ActivityFristRunMv). */
	public static Fragment newCorrelationMvFragment(int position) {
		return new FragmentCorrelationList();
	}

	/** The ranked list of the MV page of the plaza (ActivityPlazaFaxation). */
	public static Fragment newPlazaBottomMvFragment(int plazaType) {
		return new FragmentSpecialList();
	}

	/** The MVs of the plaza's MV list page (ActivityPlazaNoFaxation). */
	public static Fragment newPlazaNoFaxationFragment(int plazaType) {
		return new FragmentNoFaxationList();
	}

	/** The chart whose id is title ("chart-part"); index is its place among all the parts. */
	public static Fragment newRankMvFragment(int index, String title) {
		FragmentRankNeiDi fragment = new FragmentRankNeiDi();
		fragment.setUrlId(title);
		return fragment;
	}
}
