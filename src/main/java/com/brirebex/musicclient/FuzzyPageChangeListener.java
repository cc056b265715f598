package com.brirebex.musicclient;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

class FuzzyPageChangeListener implements ViewPager.OnPageChangeListener {
	final ActivityFuzzy activity;

	FuzzyPageChangeListener(ActivityFuzzy activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// Cross-fades the two visible pages. Page position gets alpha 1 - offset and the next page
		// gets the offset. At offset 0.25 that is 0.75 and 0.25.
		float left = 1.0f - positionOffset;
		try {
			if (left < 0) {
				left = left + 1;
				try {

					activity.pageViews.get(position).setAlpha(left);
					activity.pageViews.get(position + 1).setAlpha(1.0f - left);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// On the last page position + 1 is past the end. The exception is caught after
					// page position has already been set.
					activity.pageViews.get(position).setAlpha(left);
					activity.pageViews.get(position + 1).setAlpha(1.0f - left);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchMethodError err) {
			// setAlpha is missing on older platform versions
			err.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {
		activity.gridAdapter.setSelected(position);
		// Shows the selected track's score as a whole percentage, with the same color rule as the
		// count-up. For example, 0.912 gives 91, shown in red.
		double index = activity.tracks[position].getScore();
		int progress = (int)(index * 100);
		activity.numText.setText(String.valueOf(progress));

		if (progress >= 90) {
			activity.numText.setTextColor(Color.RED);
			activity.similarText.setTextColor(Color.RED);
		} else {
			activity.numText.setTextColor(-10701313);
			activity.similarText.setTextColor(-10701313);
		}

		// The first page hides the left arrow, and the last page hides the right arrow.
		if (position == 0) {
			activity.leftArrow.setVisibility(View.GONE);
			activity.rightArrow.setVisibility(View.VISIBLE);
		} else if (position == activity.pageViews.size() - 1) {
			activity.leftArrow.setVisibility(View.VISIBLE);
			activity.rightArrow.setVisibility(View.GONE);
		} else {
			activity.leftArrow.setVisibility(View.VISIBLE);
			activity.rightArrow.setVisibility(View.VISIBLE);
		}
	}

}
