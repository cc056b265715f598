/*
 * Answers the pager's download prompt for one banner: confirm starts that banner's download first,
 * then either choice dismisses the pager's shared dialog.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.widget.DialogActionListener;

class RankTopDialogListener implements DialogActionListener {
	final AdapterRankTopPager pager;
	private final int position;

	RankTopDialogListener(AdapterRankTopPager pager, int position) {
		this.pager = pager;
		this.position = position;
	}

	@Override
	public void onConfirm() {
		pager.downloadBanner(position);
		pager.dialog.dismiss();
	}

	@Override
	public void onCancel() {
		pager.dialog.dismiss();
	}
}
