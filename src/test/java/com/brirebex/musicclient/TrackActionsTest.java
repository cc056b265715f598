/*
 * Tests the song page (ActivitySingle) and the screens it opens against StubServer: the
 * ActivityMore action sheet with share, similar songs and add to a song menu, the similar songs
 * list, the artist pages and introduction, the lyric and song error reports, and the collectors
 * list with its follow button. setUp marks the guide as seen, loads the session and runs
 * SplashActivity, discarding the activities it starts. Most tests build ActivitySingle from a
 * track, then follow each click with opened, which reads the next started intent, checks its
 * class, builds that activity and settles.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.UserSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The track's action sheet, similar songs, the artist pages, the wrong-match report and the collectors. */
@RunWith(RobolectricTestRunner.class)
public class TrackActionsTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Sets the guide flag before SplashActivity runs, the same way StartTest's second-start
		// case does.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
		// logIn calls load again after writing the login preferences; tests that never call it
		// keep the session loaded here, which followingWithoutASessionOpensTheLogin expects to
		// have no login.
		UserSession.load(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		// The empty loop reads and discards every intent SplashActivity started, until none is
		// left.
		while (shadowOf(splash).getNextStartedActivity() != null)
			;
	}

	/** Idles the main looper while the stand-in server's replies come in. */
	private static void settle() throws InterruptedException {
		// A fixed pass of about one second of real time (40 idles, each followed by a 25 ms
		// sleep), with no condition checked, unlike TextSearchTest's await.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** Song 2 of stubs/data, as a recognition hands it to the song page. */
	private static BelletoMusicTrack paperBoats() {
		BelletoMusicTrack t = new BelletoMusicTrack();
		t.setId("2");
		t.setTitle("Paper Boats");
		t.setArtist("The Quiet Harbour");
		t.setAlbum("Harbour Lights");
		t.setMd5("78d267f9ade1419269ec6e03d2fee180");
		return t;
	}

	private ActivitySingle single(BelletoMusicTrack track) throws Exception {
		Intent intent = new Intent(app, ActivitySingle.class);
		// The song page receives the track as the parcelable "tosingle" and its md5 separately as
		// "md5".
		intent.putExtra("tosingle", track);
		intent.putExtra("md5", track.getMd5());
		ActivitySingle single = Robolectric.buildActivity(ActivitySingle.class, intent).setup().get();
		settle();
		return single;
	}

	/** Builds the screen that from started, which must be of class type. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		// Reading the next started intent consumes it, so calling opened twice on the same screen
		// expects two separate starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return screen;
	}

	/**
	 * Depth-first, in tree order, it collects the text of every TextView with that id, including
	 * views that are not shown.
	 */
	private static List<String> texts(View view, int id) {
		List<String> out = new ArrayList<String>();
		if (view.getId() == id && view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		}
		return out;
	}

	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Each row is built by the adapter with no recycled view, so every row is counted whether
		// or not the ListView has laid it out.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list), id));
		return out;
	}

	@Test
	public void actionSheetSharesAndOpensTheSongsOfTheSameArtistOrAlbum() throws Exception {
		ActivitySingle single = single(paperBoats());
		// The operate button opens the action sheet, which heads its page with the song's title.
		single.findViewById(R.id.sing_btn_operate).performClick();
		ActivityMore more = opened(single, ActivityMore.class);
		assertEquals("Paper Boats", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		// Clicks the icon of the grid cell whose name text equals the share string; the share
		// screen's twitter button then must raise the asserted toast.
		sheetEntry(more, R.string.more_share).performClick();
		Activity share = opened(more, ActivityShare.class);
		share.findViewById(R.id.twitter).performClick();
		settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Opens the sheet a second time from the same song page; the first ActivityMore is neither
		// finished nor destroyed here.
		single.findViewById(R.id.sing_btn_operate).performClick();
		more = opened(single, ActivityMore.class);
		sheetEntry(more, R.string.more_similar).performClick();

		ActivitySimilarSong list = opened(more, ActivitySimilarSong.class);
		ListView songs = (ListView) list.findViewById(R.id.listview);
		assertEquals(List.of("Late Train Home", "Late Train Home (Live)"), rows(songs, R.id.tv_title));
		// Position 1 is the second row, so the started song page must carry the Live version.
		songs.performItemClick(null, 1, 1);
		BelletoMusicTrack opened = shadowOf(list).getNextStartedActivity().getParcelableExtra("tosingle");
		assertEquals("Late Train Home (Live)", opened.getTitle());
	}

	private static void logIn(Context app) {
		// Writes uid, token and name into the "logininfo" preferences, then reloads UserSession so
		// later clicks find a logged-in user.
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("logininfouid", "1004")
				.putString("logininfotoken", "t1004").putString("logininfoname", "Mira Listener").commit();
		UserSession.load(app);
	}

	/** The action sheet of the song page, and the icon of its entry named by the string text. */
	private View sheetEntry(ActivityMore more, int text) {
		// Returns null when no cell's name matches, so the caller's performClick then throws
		// NullPointerException.
		ViewGroup grid = (ViewGroup) more.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (texts(grid.getChildAt(i), R.id.tv_name).contains(more.getString(text)))
				return grid.getChildAt(i).findViewById(R.id.iv_function);
		}
		return null;
	}

	@Test
	@Config(qualifiers = "zh")
	public void addingToANewSongMenuKeepsTheTrackThereAndNeedsALogin() throws Exception {
		// Runs with zh qualifiers, the locale in which the song-menu entry shows. Logged out, the
		// entry opens ActivityLogin; after logIn, the same sheet still open opens a popup, read
		// from the application's latest popup window.
		ActivitySingle single = single(paperBoats());
		single.findViewById(R.id.sing_btn_operate).performClick();
		ActivityMore more = opened(single, ActivityMore.class);
		sheetEntry(more, R.string.more_add_gedan).performClick();
		opened(more, ActivityLogin.class);

		logIn(app);
		sheetEntry(more, R.string.more_add_gedan).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menus = (ListView) popup.getContentView().findViewById(R.id.listview);
		// Row 0 of the popup's list, then the confirm button: afterwards exactly one song menu
		// exists, its first track is Paper Boats, and the sheet is finishing.
		menus.performItemClick(null, 0, 0);
		popup.getContentView().findViewById(R.id.btn_sure).performClick();

		PlaylistHelper playlists = PlaylistHelper.getHelper(app);
		List<OrmSongMenu> all = playlists.getAllSonglist();
		assertEquals(1, all.size());
		assertEquals("Paper Boats", playlists.getAllSongInList(all.get(0).getKey()).get(0).getTitle());
		assertTrue(more.isFinishing());
	}

	@Test
	public void songPageShowsTheSimilarSongsAndOneOpens() throws Exception {
		ActivitySingle single = single(paperBoats());
		// The similar-song fragment inside the song page shows the same two titles as
		// ActivitySimilarSong does for this track.
		ViewGroup similar = (ViewGroup) single.findViewById(R.id.fragment_similar_song).findViewById(R.id.similar_song_show);
		assertEquals(List.of("Late Train Home", "Late Train Home (Live)"), texts(similar, R.id.tv_title));

		similar.getChildAt(0).findViewById(R.id.similar_song_click).performClick();
		BelletoMusicTrack opened = shadowOf(single).getNextStartedActivity().getParcelableExtra("tosingle");
		assertEquals("Late Train Home", opened.getTitle());
	}

	@Test
	public void similarSongsOfASongTheServerDoesNotKnowFailToLoad() throws Exception {
		// md5 "0" has no song on the server: the list's adapter must be empty and a loadfail toast
		// shown.
		Intent intent = new Intent(app, ActivitySimilarSong.class).putExtra("md5", "0");
		ActivitySimilarSong list = Robolectric.buildActivity(ActivitySimilarSong.class, intent).setup().get();
		settle();

		assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(app.getString(R.string.loadfail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void artistPageListsTheArtistsSongsAndOpensTheArtistAndTheirIntroduction() throws Exception {
		ActivitySingle single = single(paperBoats());
		// The artist button opens ActivityArtistRecommend, listing the artist's three songs with
		// Paper Boats first.
		single.findViewById(R.id.iv_mv_artist).performClick();
		ActivityArtistRecommend artist = opened(single, ActivityArtistRecommend.class);
		assertEquals(List.of("Paper Boats", "Late Train Home", "Late Train Home (Live)"),
				rows(artist.listView, R.id.tv_title));

		// The header opens ActivityArtistinfo with the artist's name and an introduction; a row's
		// own click, not an item click, then opens the song page of the second row's track.
		artist.findViewById(R.id.linear).performClick();
		ActivityArtistinfo info = opened(artist, ActivityArtistinfo.class);
		assertEquals("The Quiet Harbour", ((TextView) info.findViewById(R.id.tv_artist)).getText().toString());
		assertTrue(info.infoText.getText().toString().startsWith("A three-piece band"));
		artist.listView.getAdapter().getView(1, null, artist.listView).performClick();
		BelletoMusicTrack song = shadowOf(artist).getNextStartedActivity().getParcelableExtra("tosingle");
		assertEquals("a4a781f6332a1eedd6fac4c49ede50a3", song.getMd5());
		assertEquals("Late Train Home", song.getTitle());

		// Details, then more details, open ActivityArtistMv, whose title shows the same
		// introduction text as ActivityArtistinfo.
		single.findViewById(R.id.bt_mv_details).performClick();
		single.findViewById(R.id.iv_more_details).performClick();
		ActivityArtistMv mv = opened(single, ActivityArtistMv.class);
		assertEquals(info.infoText.getText().toString(),
				((TextView) mv.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void fromARankTheArtistPageListsHotSongsAndAnUnknownArtistHasNone() throws Exception {
		// With isFromRank the page lists hot songs instead: Late Train Home comes first, and three
		// tracks in all.
		Intent intent = new Intent(app, ActivityArtistRecommend.class).putExtra("toartistrecommand", paperBoats())
				.putExtra("isFromRank", true);
		ActivityArtistRecommend hot = Robolectric.buildActivity(ActivityArtistRecommend.class, intent).setup().get();
		settle();
		assertEquals("Late Train Home", rows(hot.listView, R.id.tv_title).get(0));
		assertEquals(3, hot.tracks.length);

		BelletoMusicTrack unknown = paperBoats();
		// For an artist the server doesn't know, the list gets no adapter at all (null, not an
		// empty one) and a noinfo toast.
		unknown.setArtist("Nobody Here");
		intent = new Intent(app, ActivityArtistRecommend.class).putExtra("toartistrecommand", unknown);
		ActivityArtistRecommend none = Robolectric.buildActivity(ActivityArtistRecommend.class, intent).setup().get();
		settle();
		assertNull(none.listView.getAdapter());
		assertEquals(app.getString(R.string.noinfo), ShadowToast.getTextOfLatestToast());
	}

	/** The report button of the song page's lyrics. */
	private ActivityErrorInfo report(ActivitySingle single) throws Exception {
		single.findViewById(R.id.iv_error_info).performClick();
		return opened(single, ActivityErrorInfo.class);
	}

	@Test
	public void aReportOfAWrongLyricIsTakenAndAnUnknownSongsIsRefused() throws Exception {
		ActivityErrorInfo sheet = report(single(paperBoats()));
		// Reporting the lyric of a known song gives the feedback-success toast.
		sheet.findViewById(R.id.linear_lrc).performClick();
		settle();
		assertEquals(app.getString(R.string.more_feedback_success), ShadowToast.getTextOfLatestToast());

		BelletoMusicTrack local = paperBoats();
		// With an empty md5 the song report gives a dofail toast and the sheet stays open.
		local.setMd5("");
		sheet = report(single(local));
		sheet.findViewById(R.id.linear_music).performClick();
		settle();
		assertEquals(app.getString(R.string.dofail), ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isFinishing());

		// The same track, now of type 1: the song page itself refuses, starting nothing and
		// showing single_native_error.
		local.setType(1);
		ActivitySingle page = single(local);
		page.findViewById(R.id.iv_error_info).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(app.getString(R.string.single_native_error), ShadowToast.getTextOfLatestToast());
	}

	private ActivityMoreCollect collectors(ActivitySingle single) throws Exception {
		single.findViewById(R.id.more).performClick();
		return opened(single, ActivityMoreCollect.class);
	}

	@Test
	public void followingACollectorChangesTheRelationshipOnTheServer() throws Exception {
		logIn(app);
		ActivitySingle single = single(paperBoats());
		ActivityMoreCollect list = collectors(single);
		ListView users = list.refreshableView.getListView();
		assertEquals(List.of("Harbour Fan", "小满", "Nora K", "晴川"), rows(users, R.id.name));
		View row = users.getAdapter().getView(1, null, users);
		// The follow button of row 1, in a row view built fresh by the adapter; its click must
		// still mark entry 1 of the activity's users as following.
		row.findViewById(R.id.follow).performClick();
		settle();
		assertTrue(list.users.get(1).following);

		// A second collectors page loads the list again from the server: of the first three users
		// only the second is followed, and its row shows the relationship2 text.
		list = collectors(single);
		users = list.refreshableView.getListView();
		assertEquals(List.of(false, true, false), List.of(list.users.get(0).following, list.users.get(1).following,
				list.users.get(2).following));
		assertEquals(app.getString(R.string.relationship2),
				texts(users.getAdapter().getView(1, null, users), R.id.follow_text).get(0));
	}

	@Test
	public void followingWithoutASessionOpensTheLogin() throws Exception {
		ActivitySingle single = single(paperBoats());
		ActivityMoreCollect list = collectors(single);
		ListView users = list.refreshableView.getListView();
		// With no login, following opens ActivityLogin and the first user stays unfollowed.
		users.getAdapter().getView(0, null, users).findViewById(R.id.follow).performClick();
		settle();

		assertEquals(ActivityLogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertFalse(list.users.get(0).following);
	}
}
