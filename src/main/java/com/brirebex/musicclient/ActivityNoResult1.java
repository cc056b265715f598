/*
 * Shows a message passed in the noresult extra and closes when the message area is tapped; a new
 * intent replaces the text.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActivityNoResult1 extends ActivityBase implements View.OnClickListener {

	private void bindViews() {
		findViewById(R.id.linear_noresult).setOnClickListener(this);
		showMessage(getIntent());
	}

	/**
	 * The message goes under the same key that showMessage reads.
	 */
	public static void start(Context context, String message) {
		Intent intent = new Intent(context, ActivityNoResult1.class);
		intent.putExtra("noresult", message);
		context.startActivity(intent);
	}

	private void showMessage(Intent intent) {
		String errmsg = intent.getStringExtra("noresult");
		TextView tv = (TextView) findViewById(R.id.text_message);

		// Appending a missing extra shows the text null rather than an empty view.
		tv.setText(new StringBuilder().append(errmsg).toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_noresult:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noresult1);
		bindViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showMessage(intent);
	}
}
