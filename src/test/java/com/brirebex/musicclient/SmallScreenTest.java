/*
 * Walks from the launcher through the guide, the five main tabs and the screens behind the plaza,
 * personal and login controls, on a 360 by 740 dp screen with native graphics and moving only by
 * synthetic touches. tap first checks the screen it is about to touch, then sends a down and an up
 * event to the centre of the control. check walks the view tree and records in faults each control
 * that has zero size, lies off the screen outside any scrolling ancestor, or would hand a touch at
 * its centre to another view. Faults build up in one list that is asserted empty after every
 * check, so the test stops at the first screen that has any.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The screens near the start on a phone of 360 by 740 dp, with real text measures: each is reached
 * by touches from the launcher, and each control that its code uses has a size, lies on the screen
 * (or in something that scrolls) and is the view that a touch on it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallScreenTest {

	private final List<String> faults = new ArrayList<String>();

	@Test
	public void eachScreenNearTheStartIsUsableByTouch() throws Exception {
		StubServer.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity guide = Screens.open(splash, ActivitySplash.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		Activity main = Screens.open(tap(guide, R.id.btn_start), ActivityMain.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		int[] buttons = { R.id.frame_map, R.id.frame_home, R.id.frame_msg, R.id.frame_plaza, R.id.frame_personal };
		String[] tags = { "MAP", "MAIN", "MESSAGE", "PLAZA", "PERSONAL" };
		// buttons and tags are parallel arrays: tapping each tab button must make the tab host
		// show the tag at the same index.
		for (int i = 0; i < buttons.length; i++) {
			tap(main, buttons[i]);
			assertEquals(tags[i], tabs.getCurrentTabTag());
		}
		tap(main, R.id.frame_plaza);
		check(Screens.open(tap(main, R.id.plaza_hanyu_bg), ActivityPlazaFaxation.class));
		tap(main, R.id.frame_personal);
		Activity login = Screens.open(tap(main, R.id.linear_me), ActivityLogin.class);
		check(Screens.open(tap(login, R.id.tv_new_password), ActivityRegister.class));
		check(Screens.open(tap(login, R.id.tv_changepassword), ActivityForget.class));
		check(Screens.open(tap(main, R.id.personal_setting), ActivitySetting.class));
		check(Screens.open(tap(main, R.id.personal_btn_back), ActivityAddUser.class));
	}

	/** Checks the screen, then touches the control at its middle, as a finger does. */
	private Activity tap(Activity screen, int id) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		check(screen);
		View control = screen.findViewById(id);
		int[] at = new int[2];
		control.getLocationInWindow(at);
		// The centre in window coordinates; dispatching from the decor view lets Android's own
		// routing decide which view takes the touch.
		float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
		View root = screen.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
		Screens.settle();
		return screen;
	}

	private Activity check(Activity screen) {
		View root = screen.getWindow().getDecorView();
		check(screen.getClass().getSimpleName(), root, root, false);
		assertTrue(faults.toString(), faults.isEmpty());
		return screen;
	}

	/** A control: a view that code listens to, or a field. Under a scroll it may lie off the screen. */
	private void check(String screen, View root, View view, boolean scrolls) {
		// An invisible view is skipped together with its whole subtree, so hidden controls raise
		// no fault.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view.hasOnClickListeners() || view instanceof EditText) {
			// A fault is named by the view's resource entry name, or by the view's toString when
			// it has no id.
			String name = screen + " " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
			if (view.getWidth() == 0 || view.getHeight() == 0)
				faults.add(name + " is 0 px");
			else if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
				if (!scrolls)
					faults.add(name + " is off the screen");
			} else if (!within(view, touched(root, x, y)))
				faults.add(name + " is covered by " + touched(root, x, y));
		}
		// AdapterView children are not checked; once a ScrollView or ViewPager ancestor sets
		// scrolls, it stays set for every descendant.
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				check(screen, root, ((ViewGroup) view).getChildAt(i), scrolls || view instanceof ScrollView
						|| view instanceof ViewPager);
	}

	/** The view that takes a touch at x, y: the topmost clickable one there, children before their parent. */
	private static View touched(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight())
			return null;
		if (view instanceof ViewGroup)
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View child = touched(((ViewGroup) view).getChildAt(i), x, y);
				if (child != null)
					return child;
			}
		// A container that is neither clickable nor long-clickable returns null, so it covers
		// nothing and the search falls through to its earlier siblings.
		return view.isClickable() || view.isLongClickable() || view instanceof AdapterView ? view : null;
	}

	private static boolean within(View control, View touched) {
		// True when the control is the touched view or one of its ancestors, so a touch landing on
		// a clickable child inside the control still counts; a null touched gives false.
		for (View v = touched; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v == control)
				return true;
		return false;
	}
}
