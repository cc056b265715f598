/*
 * Handles taps on one banner of AdapterRankTopPager. It picks the action by the banner's type code
 * and reads the context and banner data from the pager at the stored position.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.Toast;

import com.brirebex.musicclient.ActivityClaimRank;
import com.brirebex.musicclient.ActivityHumRank;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.ActivityWeb;
import com.brirebex.musicclient.record.BelletoMusicTrack;

//图片轮播器事件监听
class RankTopClickListener implements View.OnClickListener {
	final AdapterRankTopPager pager;
	private final int position;

	RankTopClickListener(AdapterRankTopPager pager, int position) {
		this.pager = pager;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Type codes: 0 shows a toast, 1 opens the single-track screen, 2 a web page, 4 a download
		// prompt, and 6 and 7 two ranking screens; any other value does nothing.
		switch (pager.banners.get(position).getType()) { //点击类型
		case 0:
			Toast.makeText(pager.context, "FaceBook", Toast.LENGTH_LONG).show();
			break;
		case 1:
			// Builds a track from the banner's song name, artist and track id so the single-track
			// screen has something to show.
			BelletoMusicTrack s = new BelletoMusicTrack();
			s.setTitle(pager.banners.get(position).getSongName());
			s.setArtist(pager.banners.get(position).getArtistName());
			s.setTrackId(pager.banners.get(position).getTrackId());
			ActivitySingle.start(pager.context, s, false, 9, 0);
			break;
		case 2:
			ActivityWeb.start(pager.context, pager.banners.get(position).getUrl(),
					pager.banners.get(position).getTitle()); //网页跳转
			break;
		case 4:
			pager.showDownloadTip(position);//下载提示框
			break;
		case 6:
			ActivityClaimRank.start(pager.context);
			break;
		case 7:
			ActivityHumRank.start(pager.context); //哼唱排行榜
			break;
		}
	}
}
