/*
 * Robolectric tests of the plaza feed screens, run against StubServer. Each test signs in through
 * Screens.signIn, starts a screen from the host ActivityBase, and builds the started activity with
 * Screens.open. It then clicks that activity's views and calls settle, so that the server's
 * replies arrive before it asserts on lists, toasts and started intents. The tests rely on the
 * server's data, for example post 1 with two comments and user 1002 with two posts. Some tests
 * also depend on what earlier steps of the same test posted, such as the forward that becomes user
 * 1004's only post.
 */
package com.brirebex.musicclient;

import static com.brirebex.musicclient.Screens.signIn;
import static com.brirebex.musicclient.Screens.settle;
import static com.brirebex.musicclient.Screens.open;
import static com.brirebex.musicclient.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Plaza posts: forwarding a track, a user's posts, one post with its comments, collected posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Used to resolve string resources and to reach the application shadow, which records toasts
	 * and popup windows.
	 */
	private Application app;
	/** The screen the tested ones are started from. */
	private ActivityBase host;

	@Before
	public void setUp() {
		// Runs before every screen is built, so each request the screens make has a server to
		// answer it.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// setup() takes the host through create, start and resume, so it can start activities
		// whose intents open() later picks up.
		host = Robolectric.buildActivity(ActivityBase.class).setup().get();
	}

	/**
	 * Adapter positions count the list's header rows, and test positions count only posts, so the
	 * header count is added: with one header, post 0 is at adapter position 1. Passing a null
	 * convertView builds a fresh view, and clicks on that view act on the same adapter item as the
	 * shown row.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/**
	 * A track carrying the md5, title and artist that the forward screen sends. The later asserts
	 * read its title back from the posted row.
	 */
	private static BelletoMusicTrack neonGarden() {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5("55a928fe10d072bc969e36960de82133");
		track.setTitle("Neon Garden");
		track.setArtist("Mira Vale");
		return track;
	}

	/** Forwards a track from the forward screen as the share screen opens it. */
	private ActivityFoward forward(BelletoMusicTrack track, String words) throws Exception {
		// ActivityFoward.start records the intent on the host, and open builds the forward screen
		// from that intent.
		ActivityFoward.start(host, track, "", "0", "0");
		ActivityFoward foward = open(host, ActivityFoward.class);
		((TextView) foward.findViewById(R.id.content)).setText(words);
		// Clicking btn_operate sends the forward. settle waits for the reply, after which the
		// callers check the toast, the finish, or the started login screen.
		foward.findViewById(R.id.btn_operate).performClick();
		settle();
		return foward;
	}

	@Test
	public void aForwardedTrackIsListedInTheUsersPostsAndOpensWithItsText() throws Exception {
		// Signing in as 1004 makes the forward that user's only post, which is why exactly one
		// topic is listed below.
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityFoward foward = forward(neonGarden(), "For the night bus");
		assertEquals(app.getString(R.string.forward_share_success), ShadowToast.getTextOfLatestToast());
		assertTrue(foward.isFinishing());

		ActivityOthersShare.start(host, "1004", "Mira Listener", 2);
		ActivityOthersShare mine = open(host, ActivityOthersShare.class);
		assertEquals(1, mine.topics.size());
		View post = row(mine.refreshView.getListView(), 0);
		assertEquals("Neon Garden", text(post, R.id.title));
		assertEquals("For the night bus", text(post, R.id.content));

		post.performClick();
		// The post was clicked in the list screen, so the detail screen's intent is recorded on
		// mine and not on host.
		ActivityFeedInfo info = open(mine, ActivityFeedInfo.class);
		assertEquals("Mira Listener", text(info.topicView, R.id.user_name));
		assertEquals("For the night bus", text(info.topicView, R.id.content));
	}

	@Test
	public void signedOutAForwardSendsToTheLoginScreen() throws Exception {
		// No signIn precedes this call, so the loaded session is signed out. The forward therefore
		// starts ActivityLogin instead of posting.
		LoginManager.loadLoginInfo(app);
		ActivityFoward foward = forward(neonGarden(), "Nobody here");
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(foward).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCommentAddedToAPostIsListedAndOnlyItsAuthorMayDeleteIt() throws Exception {
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityFeedInfo.launchWithFeedId(host, "1");
		ActivityFeedInfo info = open(host, ActivityFeedInfo.class);
		assertEquals("Paper Boats", text(info.topicView, R.id.title));
		// On the server, post 1 starts with two comments.
		assertEquals(2, info.comments.size());

		info.commentInput.setText("Heard it on the ferry");
		info.findViewById(R.id.send).performClick();
		settle();
		assertEquals(3, info.comments.size());
		// A new comment is put at index 0 of comments, newest first, and the input is cleared
		// after it is sent.
		OrmComment newest = info.comments.get(0);
		assertEquals("Heard it on the ferry", newest.getContent());
		assertEquals("Mira Listener", newest.getUserName());
		assertEquals("", info.commentInput.getText().toString());

		// someone else's comment: the menu offers no delete
		info.onItemClick(info.listView, null, 3, 0);
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.delete).getVisibility());
		// The first menu is closed, so the second onItemClick shows a menu of its own.
		menu.dismiss();

		info.onItemClick(info.listView, null, 2, 0);
		menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.delete).performClick();
		settle();
		assertEquals(2, info.comments.size());
		assertFalse("Heard it on the ferry".equals(info.comments.get(0).getContent()));
	}

	@Test
	public void aCommentSentWithTheEnterKeyIsPostedOnce() throws Exception {
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityFeedInfo.launchWithFeedId(host, "3");
		ActivityFeedInfo info = open(host, ActivityFeedInfo.class);
		int before = info.comments.size();
		info.commentInput.setText("Once is enough");
		// Both the down and the up event of Enter are dispatched. A handler that sent on each of
		// them would add two comments, and the assert allows only one.
		info.commentInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		info.commentInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals(before + 1, info.comments.size());
	}

	@Test
	public void anEmptyCommentIsNotSentAndABlankOneIsRefused() throws Exception {
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityFeedInfo.launchWithFeedId(host, "2");
		ActivityFeedInfo info = open(host, ActivityFeedInfo.class);
		// With an empty input, clicking send starts no request, so the progress dialog never shows
		// and no settle is needed.
		info.findViewById(R.id.send).performClick();
		assertFalse(info.progressDialog.isShowing());

		// A blank comment is sent, ends with the dofail toast, keeps its text in the input, and
		// adds nothing to post 2, which has no comments.
		info.commentInput.setText("   ");
		info.findViewById(R.id.send).performClick();
		settle();
		assertEquals(app.getString(R.string.dofail), ShadowToast.getTextOfLatestToast());
		assertEquals("   ", info.commentInput.getText().toString());
		assertEquals(0, info.comments.size());
	}

	@Test
	public void collectingAPostPutsItAmongTheCollectedPosts() throws Exception {
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityOthersShare.start(host, "1002", "Harbour Fan", 1);
		ActivityOthersShare theirs = open(host, ActivityOthersShare.class);
		// On the server, user 1002 has two posts, and Late Train Home is listed first.
		assertEquals(2, theirs.topics.size());
		OrmTopic lateTrain = theirs.topics.get(0);
		assertEquals("Late Train Home", lateTrain.getTitle());
		// The row is built from the same OrmTopic held in topics, so the click on total_loved
		// marks lateTrain itself as loved.
		row(theirs.refreshView.getListView(), 0).findViewById(R.id.total_loved).performClick();
		settle();
		assertTrue(lateTrain.isLoved());

		// The collected-posts screen is built directly from an intent whose obj_uid is the
		// signed-in user 1004.
		Intent favShare = new Intent(app, ActivityFavShare.class).putExtra("obj_uid", "1004");
		ActivityFavShare collected = Robolectric.buildActivity(ActivityFavShare.class, favShare).setup().get();
		settle();
		assertEquals(1, collected.topics.size());
		View post = row(collected.refreshView.getListView(), 0);
		assertEquals("Late Train Home", text(post, R.id.title));

		// collected a second time from its own screen it is taken out again
		post.findViewById(R.id.total_loved).performClick();
		settle();
		// Collecting again takes the post out on the server, but the list keeps it until a refresh
		// reloads it.
		collected.refreshView.refresh();
		settle();
		assertEquals(0, collected.topics.size());
	}

	@Test
	public void theFavouriteSongsListsTheUsersCollectedSongs() throws Exception {
		signIn(app, "1001", "Ada", "t1001");
		host.startActivity(new Intent(host, ActivityFavourite.class));
		ActivityFavourite favourites = open(host, ActivityFavourite.class);
		List<String> titles = new ArrayList<String>();
		for (BelletoMusicTrack track : favourites.tracks)
			titles.add(track.getTitle());
		// The three titles are expected in this exact order. row adds the header count, so row 2
		// is the third song.
		assertEquals(Arrays.asList("远山", "雨后的街", "晨光小路"), titles);
		assertEquals("晨光小路", text(row(favourites.listView, 2), R.id.tv_title));
	}

	@Test
	public void theAuthorDeletesOneOfTheirPostsFromTheirOwnList() throws Exception {
		signIn(app, "1003", "林间", "t1003");
		ActivityOthersShare.start(host, "1003", "林间", 2);
		ActivityOthersShare mine = open(host, ActivityOthersShare.class);
		assertEquals(1, mine.topics.size());
		// The long click on the first shown child asks for confirmation, and tv_sure in
		// loadingView confirms the delete.
		mine.refreshView.getListView().getChildAt(0).performLongClick();
		mine.loadingView.findViewById(R.id.tv_sure).performClick();
		settle();
		assertEquals(app.getString(R.string.dosuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(0, mine.topics.size());

		// The refresh reloads the list from the server, which checks that the delete was stored
		// there and not only removed from the local list.
		mine.refreshView.refresh();
		settle();
		assertEquals(0, mine.topics.size());
	}
}
