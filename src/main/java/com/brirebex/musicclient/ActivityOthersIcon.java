/*
 * start puts the avatar's link in the intent as the url extra, and onCreate shows that image full
 * screen with a click that finishes the activity.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a user's avatar alone, over the whole screen; a tap closes it.
 */
public class ActivityOthersIcon extends ActivityBase {

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, ActivityOthersIcon.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_icon);
		ImageView icon = (ImageView) findViewById(R.id.icon_big);
		icon.setOnClickListener(new ClickFinishListener(this));
		// The image is loaded through the Application's shared image loader.
		AppMRadar.getInstance().getImageLoader().displayImage(icon, getIntent().getStringExtra("url"), false);
	}
}
