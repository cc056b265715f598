/*
 * Help screen with six collapsible sections, where tapping a header opens its text and closes any
 * other open section, or closes it if it is already open. initViews turns four parallel id arrays
 * into view arrays, and onClick and expandSection then work on these by section index.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 
 * 帮助说明界面
 */
public class ActivityHelp extends ActivityBase implements View.OnClickListener {
	/**
	 * The four id arrays must stay the same length, six, and in the same order, because index i in
	 * each array names the header, text, blue bar and arrow of one section.
	 */
	private int[] frameIds = { R.id.frame1, R.id.frame2, R.id.frame3,
			R.id.frame4, R.id.frame5, R.id.frame6 };
	private int[] textIds = { R.id.linear_text1, R.id.linear_text2,
			R.id.linear_text3, R.id.linear_text4, R.id.linear_text5, R.id.linear_text6 };
	private int[] blueIds = { R.id.view_blue1, R.id.view_blue2, R.id.view_blue3,
			R.id.view_blue4, R.id.view_blue5, R.id.view_blue6 };
	private int[] viewIds = { R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6 };
	private LinearLayout[] contentLayouts;
	private View[] blueViews;
	private View[] arrowViews;

	private void initViews() {
		setTitle(R.string.help_title);
		showBackButton();
		FrameLayout[] frameLayouts = new FrameLayout[6];
		contentLayouts = new LinearLayout[6];
		blueViews = new View[6];
		arrowViews = new View[6];
		for(int i = 0; i < 6; i++) {
			frameLayouts[i] = (FrameLayout) findViewById(frameIds[i]);
			frameLayouts[i].setOnClickListener(this);
			
			blueViews[i] = findViewById(blueIds[i]);
			contentLayouts[i] = (LinearLayout) findViewById(textIds[i]);
			arrowViews[i] = findViewById(viewIds[i]);
		}
	}

	/**
	 * Collapses every visible section, setting its arrow to help_up and hiding its bar, then marks
	 * the given position with help_down and a visible bar; the caller shows its text afterwards.
	 */
	private void expandSection(int position) {
		for (int i = 0; i < 6; i++) {
			if (contentLayouts[i].getVisibility() == View.VISIBLE) {
				contentLayouts[i].setVisibility(View.GONE);
				arrowViews[i].setBackgroundDrawable(AppMRadar.getInstance().loadDrawable(R.drawable.help_up));
				blueViews[i].setVisibility(View.INVISIBLE);
			}
		}
		arrowViews[position].setBackgroundDrawable(AppMRadar.getInstance().loadDrawable(R.drawable.help_down));
		blueViews[position].setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Matches the tapped header against each section, for example with section 2 open, tapping
		// section 4 makes expandSection close 2 and then shows 4.
		for(int i = 0; i < 6; i++) {
			if (v.getId() == frameIds[i]) {
				if (contentLayouts[i].getVisibility() == View.VISIBLE) {
					
					contentLayouts[i].setVisibility(View.GONE);
					arrowViews[i].setBackgroundDrawable(AppMRadar.getInstance().loadDrawable(R.drawable.help_up));
					blueViews[i].setVisibility(View.INVISIBLE);
				} else {
					expandSection(i);
					contentLayouts[i].setVisibility(View.VISIBLE);
					
				}
			} 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
