/*
 * Drives the app's launch under Robolectric, with StubServer started before each test. On a first
 * run SplashActivity leads to the ActivitySplash guide, whose last page's start button opens
 * ActivityMain; each of its five tab buttons then selects its tab and shows its fragment. With the
 * guide flag already set in the "splash" preferences, SplashActivity opens ActivityMain directly,
 * and only once. Each step builds an activity, idles the main looper, then builds the next
 * activity from the intent the previous one started.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void serverUp() {
		StubServer.start();
	}

	private static void idle() {
		// Advances the paused main looper's clock by three seconds, so delayed posts run at once
		// without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * getNextStartedActivity takes the oldest intent not yet read, so each call moves on to the
	 * next start.
	 */
	private static Intent nextOf(Activity activity, Class<?> expected) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void firstRunPassesTheGuideToMainAndItsFiveTabs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		ActivitySplash guide = Robolectric.buildActivity(ActivitySplash.class,
				nextOf(splash, ActivitySplash.class)).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		View start = guide.findViewById(R.id.btn_start);
		// The guide has four pages, and its start button stays GONE until the last page (index 3)
		// is selected.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				nextOf(guide, ActivityMain.class)).setup().get();
		idle();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		int[] buttons = { R.id.frame_plaza, R.id.frame_map, R.id.frame_home, R.id.frame_msg, R.id.frame_personal };
		String[] tags = { "PLAZA", "MAP", "MAIN", "MESSAGE", "PERSONAL" };
		Class<?>[] pages = { FragmentPlazaMV.class, FragmentMvRank.class, FragmentMain.class,
				FragmentMessage.class, FragmentPersonal.class };
		// Walks the three parallel arrays backward, PERSONAL first; each click must select the tab
		// with that tag and show, under the same tag, a visible fragment of that class.
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			idle();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			Fragment page = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertEquals(pages[i], page.getClass());
			assertTrue(page.isVisible());
		}
	}

	@Test
	public void secondStartSkipsTheGuide() {
		// Marks the guide as seen before SplashActivity is built, so its first start must go
		// straight to ActivityMain.
		RuntimeEnvironment.getApplication().getSharedPreferences("splash", Context.MODE_PRIVATE).edit()
				.putBoolean("mradar2.8.4_new", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		nextOf(splash, ActivityMain.class);
		// the ad's countdown, run out, opens no second main screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
