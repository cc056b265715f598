/*
 * Holds a notification row's title, unread-count label and icon views.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;
import android.widget.TextView;

class NotifyViewHolder{
	TextView mTitle;
	TextView mUnreadCount;
	ImageView mIcon;
	
}
