/*
 * Static view and resource helpers: converting dp to pixels, measuring how tall a TextView would
 * be at another view's width, finding the weekday in GMT+8, and animating a view's height through
 * ViewHeightUpdater.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.brirebex.musicclient.AppMRadar;

import java.util.Calendar;
import java.util.TimeZone;

public class ViewUtils {
	public static int dpToPx(int dp) {
		final float scale = getResources2().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives (int)(4.5 + 0.5) = 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * With is_short, the given text is measured as it is. Otherwise the text stays empty and the
	 * view is fixed at 10 lines. narrowView must already be measured, since its measured width
	 * sets the text width.
	 */
	public static int measureTextHeight(Context context, String short_intro,
			View narrowView, boolean is_short) {
		TextView textView = new TextView(context);
		if (is_short){
			textView.setText(short_intro);
		}
		else{
			textView.setLines(10);
		}
		
		final int specWidth = View.MeasureSpec.makeMeasureSpec(
				narrowView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		narrowView.getMeasuredHeight();
		textView.measure(specWidth, View.MeasureSpec.UNSPECIFIED);
		return textView.getMeasuredHeight();
	}

	/**
	 * Always measures long_intro but forces exactly 3 or 10 lines, so the height covers that many
	 * lines whatever the text length.
	 */
	public static int measureTextHeightForLines(Context context, String long_intro,
			View narrowView, boolean is_short) {
		TextView textView = new TextView(context);
		textView.setText(long_intro);
		if (is_short){
			textView.setLines(3);
		}
		else{
			textView.setLines(10);
		}

		final int specWidth = View.MeasureSpec.makeMeasureSpec(
				narrowView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		narrowView.getMeasuredHeight();
		textView.measure(specWidth, View.MeasureSpec.UNSPECIFIED);
		return textView.getMeasuredHeight();
	}
	
	public static Resources getResources2() {
		return getAppContext().getResources();
	}

	public static String[] getStringArray2(int stringArrayId) {
		return getResources2().getStringArray(stringArrayId);
	}

	public static int getColor2(int colorId) {
		return getResources2().getColor(colorId);
	}

	public static Context getAppContext() {
		return AppMRadar.getInstance();
	}
	

	public static String getWeekdayGmt8(){
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is returned as text.
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
	}

	public static void animateViewHeight(int startHeight, int endHeight, long duration, View view) {
	    final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
	    animator.setDuration(duration);
	    animator.addUpdateListener(new ViewHeightUpdater(view));
	    animator.addListener(new ViewHeightAnimatorListener());
	    animator.start();
	}

	public static void setViewHeight(int height, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have layout params. The same object is changed and set back, which
		// triggers a new layout pass.
		params.height = height;
		view.setLayoutParams(params);
	}
	
	
}
