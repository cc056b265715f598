/*
 * The about screen shows the app's version and three buttons: back, which closes it; contact,
 * which opens ContactInfoActivity; and the website, which is handed to any app that can view the
 * link. The version text is filled in on each resume, not at creation.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.a.a;
import com.brirebex.musicclient.util.ToastUtil;

public class ActivityAbout extends Activity implements View.OnClickListener {

	private TextView versionView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and throws if
		// they come after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);

		versionView = (TextView) findViewById(R.id.aboutus_version);

		findViewById(R.id.aboutus_return).setOnClickListener(this);
		findViewById(R.id.about_phone).setOnClickListener(this);
		findViewById(R.id.about_web).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {

		case R.id.aboutus_return:
			finish();
			break;
		case R.id.about_phone:
			startActivity(new Intent(ActivityAbout.this, ContactInfoActivity.class));
			break;
		case R.id.about_web:
			// A plain ACTION_VIEW intent with no target class, so the system picks the app that
			// views http links, usually a browser.
			Uri uri = Uri.parse("http://www.vendor.example");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a.b(this);
		// The version name is prefixed with a V, so a version name of 2.1 shows as V2.1.
		versionView.setText("V" + ToastUtil.getVersionName(this));
	}

}
