/*
 * Holds the banner container of the ad row so that RankMvWithAdAdapter can reuse recycled ad rows.
 */
package com.brirebex.musicclient.adapter;

import android.view.ViewGroup;

class AdBannerHolder {
	
	ViewGroup bannerContainer;
	
	final RankMvWithAdAdapter adapter;

	AdBannerHolder(RankMvWithAdAdapter rankAdapter)
	{
		adapter = rankAdapter;
	}

}
