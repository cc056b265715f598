package com.brirebex.musicclient;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Field-only holder of row views; nothing here assigns or checks them.
 */
class SupportTag{
	TextView content ,name ,artist,tip ;
	View helpShowView ,shareShowView ; 
	ImageView image,user;
	View rela;
	ImageView iv_play_anim;
	TextView tv_duration;
	TextView title;
	TextView time ;
}
