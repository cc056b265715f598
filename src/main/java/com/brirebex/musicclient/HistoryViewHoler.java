/*
 * Package-private holder carrying a single public TextView field, mTextView.
 */
package com.brirebex.musicclient;

import android.widget.TextView;

class HistoryViewHoler {
	public TextView mTextView;
}
