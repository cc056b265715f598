package com.brirebex.musicclient;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Field-only holder of the row views of SupportCommentAdapter, which sets and reads them.
 */
class SupportItemHolder{
	TextView contentText ,nameText ,artistText,tipText ;
	View helpInfoShow ,shareInfoShow ; 
	ImageView coverImage,avatar;
	View relaView;
	ImageView playAnimView;
	TextView durationText;
	TextView titleText;
	TextView timeText ;
}
