/*
 * Exercises profiles, following, user search and song lists, with StubServer started before each
 * test and the main screen opened on its PERSONAL tab. profile goes from that tab to user search,
 * runs a query and opens the profile of the first match; page returns the tab's view, and rows
 * reads one text per row after the list's header rows. A follow is checked on the profile's button
 * and again in the fan and follow lists loaded afterwards. An unknown uid and a blank query are
 * checked for what the screens do instead of loading.
 */
package com.brirebex.musicclient;

import static com.brirebex.musicclient.Screens.signIn;
import static com.brirebex.musicclient.Screens.settle;
import static com.brirebex.musicclient.Screens.open;
import static com.brirebex.musicclient.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.util.ToastUtil;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Profiles and the social graph, against the users of stubs/data/users.json: 1001 Ada follows
 * 1002 and 1003 and is followed by 1002; 1004 Mira Listener follows nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Fetched again in each setUp; the tests sign in, read strings and open the playlist database
	 * through it.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Started before any screen sends a request.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// commit() stores the flag synchronously, before personalTab builds the splash screen.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
	}

	/** The first text of each row of a list. */
	private static List<String> rows(ListView list, int textId) {
		List<String> names = new ArrayList<String>();
		// Starts at getHeaderViewsCount() because adapter positions count header rows; a list with
		// one header and two rows yields two names.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(text(row, textId));
		}
		return names;
	}

	/** The launcher, then ActivityMain with the PERSONAL tab shown. */
	private static ActivityMain personalTab() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of main-looper time let the splash screen's delayed work run before
		// ActivityMain is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ActivityMain main = open(splash, ActivityMain.class);
		main.findViewById(R.id.frame_personal).performClick();
		// settle lets the tab's data arrive before callers read its counts.
		settle();
		return main;
	}

	private static View page(ActivityMain main) {
		// Looked up by tag on each call, so callers get the fragment shown after the tab click.
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("PERSONAL");
		return page.getView();
	}

	/** From the PERSONAL tab: find users by query and open the profile of the first match. */
	private static ActivityOthers profile(ActivityMain main, String query) throws Exception {
		// personal_btn_back on this tab opens the user search screen.
		page(main).findViewById(R.id.personal_btn_back).performClick();
		ActivityAddUser find = open(main, ActivityAddUser.class);
		((EditText) find.findViewById(R.id.edittext)).setText(query);
		find.findViewById(R.id.search).performClick();
		// settle waits for the search reply before row 0 is read.
		settle();
		ListView list = (ListView) find.findViewById(R.id.pulluplistview);
		// Clicking the first row, built straight from the adapter, opens the profile of that
		// match.
		list.getAdapter().getView(0, null, list).performClick();
		return open(find, ActivityOthers.class);
	}

	@Test
	public void personalTabShowsTheCountsTheServerKeeps() throws Exception {
		signIn(app, "1001", "Ada", "t1001");
		View v = page(personalTab());
		assertEquals("Ada", text(v, R.id.tv_user));
		// Each count is its number followed by a newline and a label: 2 followed, 1 fan, 2 claims.
		assertTrue(text(v, R.id.tv_follow).startsWith("2\n"));
		assertTrue(text(v, R.id.tv_fans).startsWith("1\n"));
		assertTrue(text(v, R.id.tv_claim).startsWith("2\n"));
		// Only a leading 3 is checked for the collection count.
		assertTrue(text(v, R.id.tv_collect_num).startsWith("3"));
		// The account's email is stored in UserSession once the tab has loaded.
		assertEquals("ada@example.com", UserSession.email);
	}

	@Test
	public void followFromAProfileListsThemAndTheFollowerInTheirFans() throws Exception {
		// uid 1004 follows nobody, so the button starts at the follow_no text and changes to
		// follow_yes after the click settles.
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityMain main = personalTab();
		ActivityOthers others = profile(main, "林间");
		TextView follow = (TextView) others.findViewById(R.id.btn_follow);
		assertEquals(others.getString(R.string.others_follow_no), follow.getText().toString());
		follow.performClick();
		settle();
		assertEquals(others.getString(R.string.others_follow_yes), follow.getText().toString());

		others.findViewById(R.id.tv_fans).performClick();
		ActivityFanList fans = open(others, ActivityFanList.class);
		// The profile's fans, in the server's order, now include uid 1004 after the existing fan.
		assertEquals(List.of("Ada", "Mira Listener"), rows((ListView) fans.findViewById(R.id.listview), R.id.name));

		// Back on the PERSONAL tab, the follow list holds just the one user followed.
		page(main).findViewById(R.id.tv_follow).performClick();
		ActivityFollowList following = open(main, ActivityFollowList.class);
		assertEquals(List.of("林间"), rows((ListView) following.findViewById(R.id.listview), R.id.name));
	}

	@Test
	public void aRegisteredAccountFollowsAUserAndIsListedAmongTheirFansByItsName() throws Exception {
		// No signIn here: after registering, the account's session is in place for the search and
		// the follow.
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		((EditText) register.findViewById(R.id.edit_account)).setText("wren@example.com");
		((EditText) register.findViewById(R.id.edit_password1)).setText("secret12");
		((EditText) register.findViewById(R.id.edit_password2)).setText("secret12");
		register.findViewById(R.id.btn_start).performClick();
		settle();
		ActivityOthers others = profile(personalTab(), "harbour");
		others.findViewById(R.id.btn_follow).performClick();
		settle();

		others.findViewById(R.id.tv_fans).performClick();
		ActivityFanList fans = open(others, ActivityFanList.class);
		// The new account shows in the fan list under the part of its address before the @ sign.
		assertTrue(rows((ListView) fans.findViewById(R.id.listview), R.id.name).contains("wren"));
	}

	@Test
	public void followWithAGoneSessionSignsOutAndOpensLogin() throws Exception {
		// uid 9999 is unknown to the server, so the follow is refused.
		signIn(app, "9999", "gone", "t9999");
		ActivityOthers others = profile(personalTab(), "林间");
		others.findViewById(R.id.btn_follow).performClick();
		settle();
		// A refused follow clears the uid and starts ActivityLogin.
		assertEquals("", UserSession.uid);
		Intent login = shadowOf(others).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void findUsersListsTheMatchesAndNoneForAnUnknownName() throws Exception {
		signIn(app, "1001", "Ada", "t1001");
		ActivityMain main = personalTab();
		page(main).findViewById(R.id.personal_btn_back).performClick();
		ActivityAddUser find = open(main, ActivityAddUser.class);
		ListView list = (ListView) find.findViewById(R.id.pulluplistview);
		EditText query = (EditText) find.findViewById(R.id.edittext);

		query.setText("harbour");
		find.findViewById(R.id.search).performClick();
		settle();
		// A match hides tv_info; a query with no match shows it with the noinfo toast and leaves
		// no rows past the headers.
		assertEquals(List.of("Harbour Fan"), rows(list, R.id.name));
		assertEquals(View.GONE, find.findViewById(R.id.tv_info).getVisibility());

		query.setText("nobody here");
		find.findViewById(R.id.search).performClick();
		settle();
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, find.findViewById(R.id.tv_info).getVisibility());
		assertEquals(find.getString(R.string.noinfo), ShadowToast.getTextOfLatestToast());

		query.setText("  ");
		find.findViewById(R.id.search).performClick();
		// A blank query is checked without settle, since the toast is shown as soon as search is
		// clicked.
		assertEquals(find.getString(R.string.text_search_invalid_keyword), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachSongListTypeListsThatUsersSongsAndOpensOne() throws Exception {
		signIn(app, "1001", "Ada", "t1001");
		ActivityMain main = personalTab();
		ActivityOthers others = profile(main, "harbour");
		// buttons[type - 1] gives the button for types 1 to 3, and ActivityComList must keep the
		// type it was opened with.
		int[] buttons = { R.id.tv_more_fav, R.id.tv_claim, R.id.tv_more_play };
		String[][] expected = { { "Late Train Home", "Paper Boats" },
				{ "Late Train Home (Live)", "Late Train Home", "Paper Boats" },
				{ "Paper Boats", "Late Train Home" } };
		for (int type = 1; type <= 3; type++) {
			others.findViewById(buttons[type - 1]).performClick();
			ActivityComList songs = open(others, ActivityComList.class);
			assertEquals(type, songs.type);
			ListView list = songs.refreshView.getListView();
			assertEquals(List.of(expected[type - 1]), rows(list, R.id.tv_title));
			// Only type 1 also checks that clicking the first row after the headers starts
			// ActivitySingle.
			if (type == 1) {
				int first = list.getHeaderViewsCount();
				list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
				Intent single = shadowOf(songs).getNextStartedActivity();
				assertEquals(ActivitySingle.class.getName(), single.getComponent().getClassName());
			}
		}
	}

	@Test
	public void aFavouriteTheAppSyncsIsListedFirstAmongTheUsersFavourites() throws Exception {
		signIn(app, "1003", "林间", "t1003");
		// A favourite of type 1 is stored locally before syncing; after the sync its stored type
		// reads 0.
		OrmFavorite favourite = new OrmFavorite();
		favourite.setMd5("efdab2a565acba1d438f2bcc88fe7d84");
		favourite.setType(1);
		PlaylistHelper helper = PlaylistHelper.getHelper(app);
		helper.getFavouriteDao().create(favourite);
		ToastUtil.syncFavourite(app, helper, favourite);
		settle();
		ActivityMain main = personalTab();
		// linear_help opens the signed-in user's own song list, where the synced song comes first.
		page(main).findViewById(R.id.linear_help).performClick();
		ActivityComList songs = open(main, ActivityComList.class);
		assertEquals(List.of("远山", "Neon Garden"), rows(songs.refreshView.getListView(), R.id.tv_title));
		assertEquals(0, helper.getFavouriteDao().queryForId(favourite.getId()).getType());
	}

	@Test
	public void anEmptySongListSaysSo() throws Exception {
		// uid 1004 has no songs, so opening the list shows the noinfo toast.
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityMain main = personalTab();
		page(main).findViewById(R.id.linear_help).performClick();
		open(main, ActivityComList.class);
		assertEquals(app.getString(R.string.noinfo), ShadowToast.getTextOfLatestToast());
	}
}
