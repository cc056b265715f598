/*
 * Walks the MV plaza, the MV charts, the rank-list screen, the MV player and the MVs of a track,
 * with StubServer started before each test. Each next screen is reached by taking the intent the
 * current screen started and building that activity with it, so its extras arrive as sent. Server
 * replies come in on other threads, so idle alternates main-looper time with real sleeps, and
 * main, follow and mvsOf idle after building. Some tests call the plaza's refresh and response
 * handlers directly with empty arrays to check the plaza's state without a request.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The MV plaza, the MV charts, the MV player and the MVs of a track, on stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class MvTest {

	@Before
	public void setUp() {
		// Started before any screen asks for data.
		StubServer.start();
		// commit() stores the flag synchronously, before main() builds the splash screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("splash", Context.MODE_PRIVATE).edit()
				.putBoolean("mradar2.8.4_new", true).commit();
	}

	/** Runs the main looper while the server's replies come in on loopj's threads. */
	private static void idle() {
		// 12 rounds of 200 ms looper time and 50 ms real sleep give about 2.4 s of simulated time
		// and 0.6 s of wall time for replies to land and post their callbacks.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Rethrown unchecked so the tests need not declare InterruptedException; the
				// interrupt ends the running test.
				throw new IllegalStateException(e);
			}
		}
	}

	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Takes the oldest recorded start; if the screen started another activity first, the class
		// assertion fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Built with that very intent so the new screen reads the extras it was sent.
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		idle();
		return activity;
	}

	private static String rowText(ListView list, int position, int id) {
		// Positions are adapter positions, so they count any header rows; the row is built fresh
		// each call and not laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ActivityMain main() {
		// setup() runs create, start and resume; idle() then lets the splash screen start
		// ActivityMain, which follow takes.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		return follow(splash, ActivityMain.class);
	}

	@Test
	public void plazaShowsEachChartsTopMvAndATapOpensItWithTheOtherTops() {
		ActivityMain main = main();
		// Read after main() has idled, when the plaza's view has been filled from the server's
		// data.
		View plaza = FragmentPlazaMV.getInstance().getView();
		// the most played MV of all, and of the Korean ones
		assertEquals("雨后的街", ((TextView) plaza.findViewById(R.id.plaza_fashion_title)).getText().toString());
		assertEquals("Seoul Sky", ((TextView) plaza.findViewById(R.id.plaza_hanyu_title)).getText().toString());

		// Tapping the Korean tile opens the chart page with that chart's top MV as title.
		plaza.findViewById(R.id.plaza_hanyu_bg).performClick();
		ActivityPlazaFaxation page = follow(main, ActivityPlazaFaxation.class);
		assertEquals("Seoul Sky", ((TextView) page.findViewById(R.id.mv_play_title)).getText().toString());
		ListView others = (ListView) page.findViewById(R.id.mv_listview);
		// The page lists 4 further MVs beside the one it plays.
		assertEquals(4, others.getAdapter().getCount());

		page.findViewById(R.id.result).performClick();
		ActivityMainMvPlay player = follow(page, ActivityMainMvPlay.class);
		WebView web = (WebView) player.findViewById(R.id.frist_wv_mv_play_sou);
		// The player loads mvPlayUrl followed by the MV's code.
		assertEquals(ApiConfig.mvPlayUrl + "mvSeoulSky7", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aChartOfTheMapTabListsItsMvsInRankOrderAndPlaysOne() {
		ActivityMain main = main();
		// Switching to the map tab loads the chart list, so idle() runs before it is read.
		main.findViewById(R.id.frame_map).performClick();
		idle();
		ListView charts = (ListView) main.findViewById(R.id.listview_rank_mv);
		assertEquals(3, charts.getAdapter().getCount());
		// the hot chart: most played first
		charts.performItemClick(null, 1, 1);
		idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("MAP").getView();
		// The chart fragment is found by the id of the container that holds the MAP tab's view, as
		// it is shown there.
		Fragment chart = main.getSupportFragmentManager().findFragmentById(((View) tab.getParent()).getId());
		assertTrue(chart instanceof FragmentNewMvRank);
		ListView mvs = (ListView) chart.getView().findViewById(R.id.listview_rank_mv);
		// 9 MVs; the loop below checks only the first three, by play count.
		assertEquals(9, mvs.getAdapter().getCount());
		String[] order = { "雨后的街 - 许安", "Seoul Sky - Haneul", "Late Train Home - The Quiet Harbour" };
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], rowText(mvs, i, R.id.tv_airt_title));
		}

		// Position 2 is the third row, whose code must reach the player.
		mvs.performItemClick(null, 2, 2);
		ActivityMainMvPlay player = follow(main, ActivityMainMvPlay.class);
		WebView web = (WebView) player.findViewById(R.id.frist_wv_mv_play_sou);
		assertEquals(ApiConfig.mvPlayUrl + "mvLateTrn06", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void comingBackToTheMapTabListsEachChartOnce() {
		// Map, home, then map again: the second visit must not add the charts a second time, so
		// the count stays 3.
		ActivityMain main = main();
		main.findViewById(R.id.frame_map).performClick();
		idle();
		main.findViewById(R.id.frame_home).performClick();
		idle();
		main.findViewById(R.id.frame_map).performClick();
		idle();
		ListView charts = (ListView) main.findViewById(R.id.listview_rank_mv);
		assertEquals(3, charts.getAdapter().getCount());
	}

	/** An empty reply empties the boutique list, and an empty category passes on to the next. */
	@Test
	public void anEmptyReplyEmptiesTheBoutiqueAndTheCategoriesGoOnPastIt() {
		main();
		FragmentPlazaMV plaza = FragmentPlazaMV.getInstance();
		// A one-element array so the anonymous observer can raise a count this method reads.
		final int[] notified = { 0 };
		plaza.rankAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notified[0]++;
			}
		});
		// An empty reply to a refresh must empty bottomBoutique and notify the adapter exactly
		// once.
		new PlazaMvRefreshHandler(plaza, (RefreshableViewNew) plaza.getView().findViewById(R.id.plaza_refresh))
				.onSuccess(200, null, new JSONArray());
		assertTrue(plaza.bottomBoutique.isEmpty());
		assertEquals(1, notified[0]);

		GridView select = (GridView) plaza.getView().findViewById(R.id.plaza_select_grid);
		assertEquals(5, select.getCount());
		// With all four category lists emptied, an empty reply for 华语 makes the grid drop from 5
		// to 3 entries.
		plaza.chineseMvList.clear();
		plaza.animeMvList.clear();
		plaza.westernMvList.clear();
		plaza.koreanMvList.clear();
		new PlazaMvResponseHandler(plaza, "华语").onSuccess(200, null, new JSONArray());
		idle();
		assertEquals(3, select.getCount());
	}

	@Test
	public void withoutNetworkTheMvPageShowsItsNoNetworkViewAndTheChartsAreNotAskedFor() {
		ActivityMain main = main();
		ConnectivityManager connectivity = (ConnectivityManager) main
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline to the screens opened after it.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		FragmentPlazaMV.getInstance().getView().findViewById(R.id.plaza_fashion_bg).performClick();
		ActivityPlazaFaxation page = follow(main, ActivityPlazaFaxation.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_net).getVisibility());
		// Offline, the page shows tv_no_net and hides the play button.
		assertEquals(View.GONE, page.findViewById(R.id.iv_mv_play_btn).getVisibility());

		main.findViewById(R.id.frame_map).performClick();
		idle();
		// Offline, opening the map tab shows the connect_error toast and leaves the chart list at
		// zero entries.
		assertEquals(main.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) main.findViewById(R.id.listview_rank_mv)).getAdapter().getCount());
	}

	@Test
	public void theRankListScreenGivesEachPartOfAChartATabAndListsItsMvs() {
		// A bare Activity is enough to start the rank-list screen from.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// Two part names give two tabs; the second tab reads 韩语.
		ActivityMvRankList.start(app, null, new String[] { "华语", "韩语" }, "热歌榜", true, 0);
		ActivityMvRankList screen = follow(app, ActivityMvRankList.class);
		// The indicator's first child holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen
				.findViewById(R.id.main_indicator)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("韩语", ((TextView) tabs.getChildAt(1)).getText().toString());

		// the first page: a FragmentRankNeiDi, whose list is the only page of its own pager
		ViewPager page = (ViewPager) screen
				.findViewById(R.id.main_pager).findViewById(R.id.viewpager);
		// Child 0 of the inner pager is a RefreshableViewNew wrapping the list.
		ListView mvs = ((RefreshableViewNew) page.getChildAt(0)).getListView();
		String[] order = { "雨后的街 - 许安", "晨光小路 - 林小舟", "远山 - 林小舟" };
		assertEquals(order.length, mvs.getAdapter().getCount());
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], rowText(mvs, i, R.id.tv_title));
		}
	}

	/**
	 * Passes a track with only title and artist set, as the tomv extra, and idles until its MVs
	 * are fetched.
	 */
	private static ActivityMV mvsOf(String title, String artist) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setTitle(title);
		track.setArtist(artist);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMV.class).putExtra("tomv", track);
		ActivityMV screen = Robolectric.buildActivity(ActivityMV.class, intent).setup().get();
		idle();
		return screen;
	}

	@Test
	public void theMvsOfATrackComeFromTheVideoFeedAndOpenTheirPage() {
		ActivityMV screen = mvsOf("Paper Boats", "The Quiet Harbour");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("The Quiet Harbour", rowText(list, 0, R.id.tv_artist));
		// Clicking row 0 starts a chooser; the view intent it wraps carries the MV page address
		// with the MV's code.
		list.performItemClick(null, 0, 0);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://music.example/apptest/v2.php/wap/mv?code=mvPaperBts2", view.getDataString());
	}

	@Test
	@Config(qualifiers = "zh")
	public void aChineseDeviceAsksTheChineseMvSiteForTheTracksMvs() {
		ActivityMV screen = mvsOf("雨后的街", "许安");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("雨后的街", rowText(list, 0, R.id.tv_title));
	}

	@Test
	public void aTrackWithoutMvsShowsTheEmptyViewAndSaysSo() {
		ActivityMV screen = mvsOf("Late Train Home (Live)", "The Quiet Harbour");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// With no MVs the list gets no adapter at all, not an empty one.
		assertEquals(null, list.getAdapter());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noinfo_view).getVisibility());
		assertEquals(screen.getString(R.string.noinfo), ShadowToast.getTextOfLatestToast());
	}
}
