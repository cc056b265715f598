/*
 * Exercises the chart, leaderboard, expert and humming screens against the server's data set,
 * reading rows through each list's adapter. setUp starts the server, registers the AMR encoder and
 * writes a splash preference before any activity is built. waitForRows, settle and nextStarted all
 * advance the main looper in steps while sleeping, because replies arrive on other threads. The
 * humming tests feed a slice of a WAV clip into ShadowAudioRecord, pass through splash and the
 * main screen to the record button, and wait for the fuzzy screen's intent.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Song charts, leaderboards and hummings, against the stand-in server's data set
 * (stubs/data/charts.json, rank_activity.json) and what the app uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	/**
	 * Set anew in setUp before each test.
	 */
	private Context app;

	@Before
	public void setUp() {
		StubServer.start();
		// Registers an "audio/3gpp" encoder so recording can be encoded on the host.
		DeviceAmrEncoder.install();
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the flag is stored before any activity reads it.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
	}

	/**
	 * Idles the main looper until the list holds at least rows (the replies come on other
	 * threads; a humming uploaded by another test of this JVM may add a row).
	 */
	private static ListView waitForRows(ListView list, int rows) throws Exception {
		// The adapter is checked for null first because rowCount dereferences it; at most 200
		// rounds of 100 ms looper time plus a 20 ms sleep.
		for (int i = 0; i < 200 && (list.getAdapter() == null || rowCount(list) < rows); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// At least, not exactly, rows.
		assertTrue(rowCount(list) >= rows);
		return list;
	}

	/** The rows' counts are highest first and the named users come in this order. */
	private static void assertRanked(ListView list, String... users) {
		List<String> names = texts(list, R.id.tv_name);
		List<String> counts = texts(list, R.id.tv_count);
		for (int i = 1; i < counts.size(); i++) {
			// Counts must not rise down the list; a non-numeric count throws
			// NumberFormatException.
			assertTrue(Integer.parseInt(counts.get(i - 1)) >= Integer.parseInt(counts.get(i)));
		}
		for (int i = 1; i < users.length; i++) {
			// A missing name gives -1; since the first name is checked present below, each later
			// name must sit strictly after it, so every name is present.
			assertTrue(names.indexOf(users[i - 1]) < names.indexOf(users[i]));
		}
		assertTrue(names.indexOf(users[0]) >= 0);
	}

	private static int rowCount(ListView list) {
		// The adapter count includes header and footer views, so they are taken off.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(ListView list, int row, int id) {
		// A null convertView builds a fresh row, so rows off screen can be read too.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rowCount(list); i++) {
			texts.add(text(list, i, id));
		}
		return texts;
	}

	private static void settle() throws Exception {
		// A fixed 20 rounds, about 2 s of looper time, for checks that something did not change.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The song page it opens shows the song's hummings (FragmentHumming). */
	@Test
	public void searchChartListsItsSongsByCountAndOpensTheSong() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Three seconds of looper time let the splash screen's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ActivityRankList chart = Robolectric.buildActivity(ActivityRankList.class).setup().get();
		ListView list = waitForRows((ListView) chart.findViewById(R.id.list_view), 4);

		assertEquals(Arrays.asList("Neon Garden", "雨后的街", "Late Train Home", "晨光小路"), texts(list, R.id.tv_title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(chart).getNextStartedActivity();
		BelletoMusicTrack track = next.getParcelableExtra("tosingle");
		assertEquals("55a928fe10d072bc969e36960de82133", track.getMd5());
		assertEquals("Night Bloom", track.getAlbum());
		ActivitySingle single = Robolectric.buildActivity(ActivitySingle.class, next).setup().get();
		ViewGroup hummings = (ViewGroup) single.findViewById(R.id.similar_song_show);
		// Polls until the song page has added two humming views, up to 200 rounds.
		for (int i = 0; i < 200 && hummings.getChildCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(2, hummings.getChildCount());
	}

	@Test
	public void claimLeaderboardRanksTodaysClaimersAndOpensTheirProfile() throws Exception {
		ActivityClaimRank rank = Robolectric.buildActivity(ActivityClaimRank.class).setup().get();
		ListView today = waitForRows(rank.todayView.getListView(), 3);

		assertEquals(Arrays.asList("阿杰", "晓风", "Ada Lane"), texts(today, R.id.tv_name));
		// Clicks a freshly built row view, so the row's own click listener starts the profile.
		today.getAdapter().getView(0, null, today).performClick();
		Intent next = shadowOf(rank).getNextStartedActivity();
		ActivityOthers profile = Robolectric.buildActivity(ActivityOthers.class, next).setup().get();
		settle();
		// The profile text is the others_idesc string followed by the user's description.
		assertEquals(app.getString(R.string.others_idesc) + "听歌识曲达人", profile.infoText.getText().toString());
	}

	@Test
	public void hummingLeaderboardRanksByScoreAndAPagePastTheEndAddsNoRows() throws Exception {
		ActivityHumRank rank = Robolectric.buildActivity(ActivityHumRank.class).setup().get();
		RefreshableView view = (RefreshableView) rank.findViewById(R.id.refreshview);
		ListView list = waitForRows(view.getListView(), 4);
		assertRanked(list, "Mika", "Ada Lane", "晓风", "Tom R.");
		int rows = rowCount(list);

		// Asks for another page; the unchanged row count and absent footer show it added nothing.
		rank.onPullStart(view);
		settle();
		assertEquals(rows, rowCount(list));
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void expertListRanksSearchersOfTheDayThenHummers() throws Exception {
		ActivityExpertList experts = Robolectric.buildActivity(ActivityExpertList.class).setup().get();
		FragmentSearchData search = (FragmentSearchData) experts.getSupportFragmentManager().findFragmentByTag("content");
		ListView day = waitForRows(search.dayList.getListView(), 5);
		assertRanked(day, "Ada Lane", "老陈");
		// The top searcher of the day has a count of 3.
		assertEquals("3", text(day, 0, R.id.tv_count));

		experts.findViewById(R.id.rl_rank_humming_list).performClick();
		// Idling commits the fragment swap so the "content" tag finds the humming fragment.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentHummingData humming = (FragmentHummingData) experts.getSupportFragmentManager().findFragmentByTag("content");
		ListView hummers = waitForRows(((RefreshableView) ((ViewGroup) humming.getView()).getChildAt(0)).getListView(), 4);
		assertRanked(hummers, "Mika", "Ada Lane", "晓风", "Tom R.");
	}

	@Test
	public void withoutNetworkTheActiveSearchSaysSoAndListsNothing() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the search screen must toast connect_error and list no rows.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		ActivityExpertList experts = Robolectric.buildActivity(ActivityExpertList.class).setup().get();
		settle();
		FragmentSearchData search = (FragmentSearchData) experts.getSupportFragmentManager().findFragmentByTag("content");
		assertEquals(0, rowCount(search.dayList.getListView()));
		assertEquals(app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
	}

	/** Records a clip of the live song that two songs match, so the fuzzy screen opens. */
	private ActivityFuzzy fuzzyScreen() throws Exception {
		byte[] wav = Files.readAllBytes(Paths.get("stubs/data/clips/6.wav"));
		// Skips the 44-byte WAV header; at 16000 bytes a second (8000 Hz, 16-bit mono) the slice
		// runs from second 2 to second 5, 48000 bytes.
		final byte[] pcm = Arrays.copyOfRange(wav, 44 + 2 * 16000, 44 + 5 * 16000);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos;

			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				// Copies what is left, up to len: with 100 bytes left and len 320 it returns 100,
				// then 0 once the clip is used up.
				int n = Math.max(0, Math.min(len, pcm.length - pos));
				System.arraycopy(pcm, pos, buf, off, n);
				pos += n;
				return n;
			}
		});
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// Selects the home tab; the idle commits FragmentMain under the tag "MAIN".
		main.findViewById(R.id.frame_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentMain page = (FragmentMain) main.getSupportFragmentManager().findFragmentByTag("MAIN");
		page.getView().findViewById(R.id.main_record).performClick();
		// The recognition runs off the main thread, so the fuzzy screen's intent is polled for.
		Intent next = nextStarted(main, "Fuzzy");
		return Robolectric.buildActivity(ActivityFuzzy.class, next).setup().get();
	}

	private static Intent nextStarted(Activity from, String name) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			// getNextStartedActivity consumes each intent, so ones for other screens are dropped
			// while polling.
			if (next != null && next.getComponent().getClassName().endsWith(name)) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void aSubmittedHummingIsListedFirstAmongTheTracksHummings() throws Exception {
		// The stored uid and UserSession.load make the submit see a signed-in user.
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("logininfouid", "u900").commit();
		UserSession.load(app);
		ActivityFuzzy fuzzy = fuzzyScreen();

		fuzzy.findViewById(R.id.iv_share).performClick();
		Intent next = nextStarted(fuzzy, "ActivityHumPlay");
		ActivityHumPlay play = Robolectric.buildActivity(ActivityHumPlay.class, next).setup().get();
		waitForRows(play.refreshView.getListView(), 2);
		// The submitted humming comes first, ahead of the data set's own.
		assertEquals("u900", play.results.get(0).getNickname());
		assertEquals("Ada Lane", play.results.get(1).getNickname());
	}

	@Test
	public void withoutASignedInUserTheHummingSubmitOpensTheLogin() throws Exception {
		ActivityFuzzy fuzzy = fuzzyScreen();

		fuzzy.findViewById(R.id.iv_share).performClick();
		// No polling: the click starts the login screen at once.
		Intent next = shadowOf(fuzzy).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theFuzzyScreenCountsUpToTheTopScoreAndShowsASwipedPagesScore() throws Exception {
		ActivityFuzzy fuzzy = fuzzyScreen();
		// Five seconds of looper time let the count-up reach the top score.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The shown number is the score times 100, truncated: 0.873 shows "87".
		assertEquals(String.valueOf((int) (fuzzy.tracks[0].getScore() * 100)), fuzzy.numText.getText().toString());

		fuzzy.viewPager.setCurrentItem(1);
		// Read straight after the swipe, with no idling.
		assertEquals(String.valueOf((int) (fuzzy.tracks[1].getScore() * 100)), fuzzy.numText.getText().toString());
	}
}
