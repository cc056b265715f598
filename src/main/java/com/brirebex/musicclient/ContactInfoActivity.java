/*
 * Static contact page with no title bar, whose return button is handled by ContactBackListener.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 联系我们的activity
 */
public class ContactInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactinfo);
		
		this.findViewById(R.id.contactinfo_return).setOnClickListener(
				new ContactBackListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);
	}
}
