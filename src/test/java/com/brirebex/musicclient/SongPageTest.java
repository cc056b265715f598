/*
 * Exercises the song page against the stub server. It covers the title, artist and artist details,
 * lyric loading, the play-source popup, the humming row, the collect button and the first-finder
 * texts, plus playback started from a post through the player's service and notification. Pages
 * open through open, either from an intent or through ActivitySingle.start. Answers from the
 * server or background threads are waited for with await, which polls a condition while advancing
 * the main looper. lyricLines and highlighted read the lyric view's line TextViews, so the
 * playback tests can trace which line is marked as the position grows, and sign-in state reaches
 * the app through the logininfo preferences only after UserSession.load.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirebex.musicclient.lyric.ScrollLrcView;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The song page: its texts and lyrics, playback with the lyrics following it, the collect toggle. */
@RunWith(RobolectricTestRunner.class)
public class SongPageTest {

	/**
	 * The md5 of the catalogue song most tests open; the tests expect four lyric lines, artist
	 * details, play sources and a humming row for it.
	 */
	private static final String NEON_GARDEN = "55a928fe10d072bc969e36960de82133";

	private Context app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
		// the launcher runs first, as the song page expects
		Robolectric.buildActivity(SplashActivity.class).setup();
	}

	private static BelletoMusicTrack track(String md5, String title, String artist) {
		BelletoMusicTrack t = new BelletoMusicTrack();
		t.setMd5(md5);
		t.setTitle(title);
		t.setArtist(artist);
		return t;
	}

	/**
	 * Builds and resumes the page, then idles the main looper once; this does not wait for network
	 * answers, which await covers.
	 */
	private ActivitySingle open(Intent intent) {
		ActivitySingle page = Robolectric.buildActivity(ActivitySingle.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private ActivitySingle open(BelletoMusicTrack t) {
		// start is called with the application context, so the intent it starts is read from the
		// application's queue and then opened.
		ActivitySingle.start(app, t, 0);
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Idles the main looper while the server and the background threads answer. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 400 rounds, each advancing the looper by 100 ms and sleeping 50 ms of real time:
		// about 20 s of real time and 40 s of looper time. The condition is checked once more
		// after the loop, and a false result fails with "timed out".
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	private static List<TextView> lyricLines(ActivitySingle page) {
		List<TextView> lines = new ArrayList<TextView>();
		ScrollLrcView lyrics = (ScrollLrcView) page.findViewById(R.id.lyrics_view);
		// The lyric view's first child holds the line TextViews; empty ones are skipped so blank
		// lines do not count, and before the lyrics arrive the list is empty.
		if (lyrics.getChildCount() > 0) {
			ViewGroup body = (ViewGroup) lyrics.getChildAt(0);
			for (int i = 0; i < body.getChildCount(); i++) {
				View v = body.getChildAt(i);
				if (v instanceof TextView && ((TextView) v).getText().length() > 0)
					lines.add((TextView) v);
			}
		}
		return lines;
	}

	private static String text(ActivitySingle page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void aCatalogueSongShowsItsNameArtistAndLyrics() throws Exception {
		final ActivitySingle page = open(track(NEON_GARDEN, "Neon Garden", "Mira Vale"));
		await(() -> lyricLines(page).size() == 4);

		assertEquals("Neon Garden", text(page, R.id.tv_mv_title));
		assertEquals("Mira Vale", text(page, R.id.tv_mv_artist));
		assertEquals("Pink light growing on the walls", lyricLines(page).get(0).getText().toString());
		assertEquals("In the garden nobody owns", lyricLines(page).get(3).getText().toString());
		// The artist details get their own wait, since the lyrics arriving does not prove the
		// details have.
		await(() -> text(page, R.id.tv_mv_singer_details).startsWith("Synth-pop singer"));
	}

	/** A recognised page's lyrics follow the recording on the app's pool of three threads until it closes. */
	@Test
	public void afterThreeRecognisedPagesClosedAFourthStillShowsItsLyrics() throws Exception {
		// Four rounds, one more than the three threads named above: the fourth page shows its
		// lyrics only if the closed pages have let go of their threads.
		for (int i = 0; i < 4; i++) {
			ActivitySingle.start(app, track(NEON_GARDEN, "Neon Garden", "Mira Vale"), true, 0, System.currentTimeMillis());
			ActivityController<ActivitySingle> opened = Robolectric.buildActivity(ActivitySingle.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
			final ActivitySingle page = opened.get();
			await(() -> lyricLines(page).size() == 4);
			opened.pause().stop().destroy();
		}
	}

	@Test
	public void aClosedSongPageNoLongerListensForPlay() throws Exception {
		ActivitySingle.start(app, track(NEON_GARDEN, "Neon Garden", "Mira Vale"), false, 0, System.currentTimeMillis());
		Robolectric.buildActivity(ActivitySingle.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause().stop().destroy();
		// After destroy, no registered receiver may be the page's MyReceiver, whatever else stays
		// registered.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.getBroadcastReceiver() instanceof ActivitySingle.MyReceiver);
		}
	}

	@Test
	public void onAFreshStartASongOpenedFromTheSearchShowsItsLyrics() throws Exception {
		ActivityController<ActivityTextSearch> searching = Robolectric.buildActivity(ActivityTextSearch.class).setup();
		final ActivityTextSearch search = searching.get();
		search.keywordInput.setText("night bloom");
		search.findViewById(R.id.iv_edittext_search_new).performClick();
		await(() -> !search.results.isEmpty());
		// Clicks the first result row by position; the view argument can be null because no row
		// view is needed.
		search.resultList.performItemClick(null, 0, 0);

		final ActivitySingle page = open(shadowOf(search).getNextStartedActivity());
		// The search screen is destroyed before the lyrics are awaited, so the page must load them
		// without it.
		searching.destroy();
		await(() -> lyricLines(page).size() == 4);
		assertEquals("Pink light growing on the walls", lyricLines(page).get(0).getText().toString());
	}

	@Test
	public void aSongWithoutLyricsShowsTheNotFoundText() throws Exception {
		final ActivitySingle page = open(track("00000000000000000000000000000000", "Unknown", "Nobody"));
		// Exactly one line: the not-found message takes the place of the lyrics.
		await(() -> lyricLines(page).size() == 1);

		assertEquals(app.getString(R.string.lrc_file_not_found), lyricLines(page).get(0).getText().toString());
	}

	@Test
	public void aSongWithPlaySourcesShowsTheirButtonAndASourceOpensItsPage() throws Exception {
		ActivitySingle none = open(track("00000000000000000000000000000000", "Unknown", "Nobody"));
		Screens.settle();
		// No condition is polled here because the button is expected to stay GONE.
		assertEquals(View.GONE, none.otherPlayBtn.getVisibility());

		final ActivitySingle page = open(track(NEON_GARDEN, "Neon Garden", "Mira Vale"));
		await(() -> page.otherPlayBtn.getVisibility() == View.VISIBLE);
		page.otherPlayBtn.performClick();
		// The popup's first row is the first play source; tapping it must open ActivityWebPlay at
		// a URL ending in the song's md5.
		View source = ((ViewGroup) page.otherPlayPopup.getContentView()).getChildAt(0);
		assertEquals("Harbour Radio", Screens.text(source, R.id.name));
		source.performClick();

		ActivityWebPlay web = Screens.open(page, ActivityWebPlay.class);
		assertEquals("http://music.share.example/listen/harbour?md5=" + NEON_GARDEN,
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The line the lyric view shows highlighted, -1 for none. */
	private static int highlighted(ActivitySingle page) {
		List<TextView> lines = lyricLines(page);
		// A line counts only when its text colour equals the highlight colour exactly; the first
		// such line is returned.
		for (int i = 0; i < lines.size(); i++)
			if (lines.get(i).getCurrentTextColor() == 0xff2697f5)
				return i;
		return -1;
	}

	/**
	 * Starts the player's service as Android does, plays a post's song through the player and
	 * returns what its notification opens.
	 */
	private Intent play(String md5, String title, String artist) throws Exception {
		// the speaker: Robolectric's MediaPlayer, which plays any stream for the song's length
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(187000, 0));
		Screens.runServices();

		OrmTopic post = new OrmTopic();
		post.setTopicID("post-" + md5);
		post.setMusicID(md5);
		post.setTitle(title);
		post.setArtist(artist);
		// Worked example: for NEON_GARDEN the topic id is "post-" followed by that md5.
		ToastUtil.playTopic(null, post, true);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification must already be posted when playTopic returns; its content intent names
		// the screen a tap on it opens.
		Notification shown = shadowOf(nm).getNotification(667667);
		assertNotNull(shown);
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	private static PlayerManager player() {
		return AppMRadar.getInstance().getPlayer();
	}

	@Test
	@Config(qualifiers = "zh")
	public void aPlayedSongsLyricsFollowThePositionUntilThePreviewEnds() throws Exception {
		Intent single = play(NEON_GARDEN, "Neon Garden", "Mira Vale");
		// Under zh the notification leads to the song page; the next test plays the same song
		// without the qualifier and expects the mini player instead.
		assertEquals(ActivitySingle.class.getName(), single.getComponent().getClassName());

		final ActivitySingle page = open(single);
		await(() -> player().getPosition() > 0 && lyricLines(page).size() == 4);
		// Worked trace: by 7000 ms of playback the second line (index 1) is highlighted, and by
		// 13000 ms the third (index 2).
		await(() -> player().getPosition() >= 7000 && highlighted(page) == 1);
		await(() -> player().getPosition() >= 13000 && highlighted(page) == 2);
		assertTrue(player().isPlaying());
		// the 30-second preview rule: playback stops at 29 s
		await(() -> !player().isPlaying());
		// After playback stops, the last line, index 3, stays highlighted.
		assertEquals(3, highlighted(page));
	}

	@Test
	public void outsideSingleModeTheNotificationOpensTheMiniPlayerWhichPauses() throws Exception {
		Intent mini = play(NEON_GARDEN, "Neon Garden", "Mira Vale");
		assertEquals(ActivityLocalPlayEn.class.getName(), mini.getComponent().getClassName());

		ActivityLocalPlayEn screen = Robolectric.buildActivity(ActivityLocalPlayEn.class, mini).setup().get();
		assertEquals("Neon Garden", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Mira Vale", ((TextView) screen.findViewById(R.id.tv_artist)).getText().toString());
		await(() -> player().getPosition() > 0);
		screen.findViewById(R.id.btn_play).performClick();
		// The tap pauses the player at once, with no idling needed before the check.
		assertFalse(player().isPlaying());
	}

	@Test
	public void aHummingRowsTapPlaysItsAudio() throws Exception {
		// Every source now lasts 9000 ms, with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(9000, 0));
		final ActivitySingle page = open(track(NEON_GARDEN, "Neon Garden", "Mira Vale"));
		// rela exists only once the humming list has arrived, hence the wait for the view itself.
		await(() -> page.findViewById(R.id.rela) != null);
		page.findViewById(R.id.rela).performClick();

		await(() -> player().getPosition() > 0);
		assertEquals(5, player().getCurrentTrack().getType());
	}

	@Test
	public void aSongTheServerCannotStreamShowsTheNoSongToast() throws Exception {
		String unknown = "00000000000000000000000000000001";
		// The page for the unknown md5 is open while the same md5 is played from a post; the
		// nosong toast must follow and the player must not be playing.
		open(track(unknown, "Unknown", "Nobody"));
		play(unknown, "Unknown", "Nobody");

		await(() -> app.getString(R.string.trackerror_nosong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(player().isPlaying());
	}

	@Test
	public void collectingWithoutAnAccountOpensTheLogin() {
		ActivitySingle page = open(track(NEON_GARDEN, "Neon Garden", "Mira Vale"));
		// With no uid stored, the collect button opens the login screen.
		page.findViewById(R.id.fav).performClick();

		assertEquals(ActivityLogin.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	private void logIn(String uid, String nickname) {
		// Writes the uid and nickname the app reads, then reloads the session so that the change
		// takes effect.
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
				.putString("logininfouid", uid).putString("logininfoname", nickname).commit();
		UserSession.load(app);
	}

	@Test
	public void theFirstToRecogniseASongClaimsItAndLaterOnesSeeWho() throws Exception {
		BelletoMusicTrack song = track("f4f54ac082b293c13d22d557dc094d49", "雨后的街", "许安");
		logIn("ann", "Ann");
		ActivitySingle.start(app, song, true, 0, System.currentTimeMillis());
		final ActivitySingle first = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		await(() -> first.findViewById(R.id.user) != null);
		// The first finder's page shows the nickname, "Ann".
		assertEquals("Ann", text(first, R.id.user));

		logIn("bob", "Bob");
		ActivitySingle.start(app, song, true, 0, System.currentTimeMillis());
		final ActivitySingle later = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A later finder sees the first finder's uid, "ann", not the nickname; the wait covers
		// both the view appearing and its text.
		await(() -> later.findViewById(R.id.first_name) != null && text(later, R.id.first_name).equals("ann"));
		// the most finds: each has one, the first finder leads
		await(() -> text(later, R.id.play_max_name).equals("ann"));
	}

	@Test
	public void aCollectedSongIsStillCollectedWhenReopened() throws Exception {
		logIn("ann", "Ann");
		final BelletoMusicTrack song = track(NEON_GARDEN, "Neon Garden", "Mira Vale");

		ActivitySingle page = open(song);
		page.findViewById(R.id.fav).performClick();
		// Waits until the favourite row for NEON_GARDEN has type 0 before the page is finished.
		await(() -> ToastUtil.findFavourite(PlaylistHelper.getHelper(app).getFavouriteDao(), NEON_GARDEN).getType() == 0);
		page.finish();

		final ActivitySingle again = open(song);
		// No wait comes before this check, so the reopened page must show the collected background
		// right after setup.
		assertEquals(R.drawable.more_smarl_widget_new_pres,
				shadowOf(again.findViewById(R.id.fav).getBackground()).getCreatedFromResId());
		// The recent collectors view appears only later, so it is waited for.
		await(() -> again.findViewById(R.id.fav_recently_user).getVisibility() == View.VISIBLE);
	}
}
