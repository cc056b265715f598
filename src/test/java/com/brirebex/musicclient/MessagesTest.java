/*
 * Drives private messages, notices and the unread dot end to end, with StubServer started before
 * each test. One user writes or likes something, a second user signs in, and a fired alarm runs
 * the polling service; that pull is what raises the dot and fills the message and notice lists.
 * poll finds MsgManager's scheduled alarm, fires it, runs the MsgService it started and destroys
 * that service before returning. launch and notices build the path from the splash screen to
 * ActivityMain to a notice list. A later signIn in the same test switches which user the next
 * launch and poll act for.
 */
package com.brirebex.musicclient;

import static com.brirebex.musicclient.Screens.signIn;
import static com.brirebex.musicclient.Screens.settle;
import static com.brirebex.musicclient.Screens.open;
import static com.brirebex.musicclient.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirebex.musicclient.msg.MsgManager;
import com.brirebex.musicclient.msg.MsgService;
import com.brirebex.musicclient.util.UserSession;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Private messages, notices and the unread dot, against the users of stubs/data/users.json (1001 Ada,
 * 1002 Harbour Fan, who follows Ada), stubs/data/notices.json and feedback.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Fetched again in each setUp; poll reads its alarm service and the service starts recorded on
	 * its shadow.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Started before any screen or poll sends a request.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the flag is stored before launch builds the splash
		// screen.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
	}

	/** The host fires MsgManager's alarm: the started MsgService pulls messages and notices. */
	private void poll() throws Exception {
		// The shadow can see and fire the alarms the code scheduled, which the real clock would
		// never reach in a test.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		if (alarms.peekNextScheduledAlarm() == null) {
			// another test's screens left MsgManager's count of started screens up: ask as a chat screen does
			MsgManager.startFastPolling(app);
			MsgManager.stopFastPolling();
		}
		// Firing sends the alarm's pending intent, which only records a service start on the
		// application shadow; nothing runs until the start is taken below.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent started;
		// Takes recorded starts oldest first and skips other services, so only the first
		// MsgService start is run and any later starts stay queued.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(MsgService.class.getName())) {
				// create() then startCommand with flags 0 and startId 1 runs the service as for
				// one start request; settle lets the replies it asked for arrive before anything
				// is checked.
				ServiceController<MsgService> service = Robolectric.buildService(MsgService.class, started).create()
						.startCommand(0, 1);
				settle();
				service.destroy(); // the pull ends with its test
				return;
			}
		}
		// Reached when the queue empties without a MsgService start.
		throw new AssertionError("the alarm started no MsgService");
	}

	/** The launcher, then ActivityMain. */
	private static ActivityMain launch() throws Exception {
		// setup() takes the splash screen through create, start and resume; three seconds of
		// main-looper time let its delayed work run, after which open expects ActivityMain to have
		// been started from it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return open(splash, ActivityMain.class);
	}

	/** Signs uid in, polls and opens the notices of ActivitySupportOrComment's list of type. */
	private ActivitySupportOrComment notices(String uid, String name, int type) throws Exception {
		// The token is "t" plus the uid, so uid 1002 signs in with t1002.
		signIn(app, uid, name, "t" + uid);
		ActivityMain main = launch();
		// Polls before the list opens, so the screen loads after the pull has settled.
		poll();
		// type picks the list: these tests pass 7 for likes and 8 for comments and answers.
		ActivitySupportOrComment.start(main, type);
		return open(main, ActivitySupportOrComment.class);
	}

	@Test
	public void aMessageReachesItsUserAfterAPollAndRaisesTheDotAnEmptyOneIsNotSent() throws Exception {
		signIn(app, "1001", "Ada", "t1001");
		ActivityMain start = launch();
		ActivityOthers.start(start, "1002", "Harbour Fan", "", false);
		ActivityOthers others = open(start, ActivityOthers.class);
		others.findViewById(R.id.btn_msg).performClick();
		ActivityConversation chat = open(others, ActivityConversation.class);

		// Posting with the field still empty must show the invalid-keyword toast and leave
		// messages at zero.
		chat.findViewById(R.id.post).performClick();
		assertEquals(app.getString(R.string.text_search_invalid_keyword), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messages.size());

		((EditText) chat.findViewById(R.id.content)).setText("Fair winds, Harbour Fan");
		chat.findViewById(R.id.post).performClick();
		settle();
		assertEquals(1, chat.messages.size());

		// The second sign-in switches to uid 1002; the fresh launch shows the dot hidden until the
		// poll has run.
		signIn(app, "1002", "Harbour Fan", "t1002");
		ActivityMain main = launch();
		assertEquals(View.GONE, main.findViewById(R.id.circle_red_new).getVisibility());
		poll();
		assertEquals(View.VISIBLE, main.findViewById(R.id.circle_red_new).getVisibility());

		main.startActivity(new Intent(main, ActivityMessageList.class));
		ActivityMessageList list = open(main, ActivityMessageList.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// getView(0, null, rows) builds row 0 straight from the adapter, without laying the list
		// out.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Ada", text(row, R.id.name));
		assertEquals("Fair winds, Harbour Fan", text(row, R.id.content));
		// Position 0 with id 0 opens the conversation of that row, whose first message came from
		// the other user.
		rows.performItemClick(row, 0, 0);
		ActivityConversation reply = open(list, ActivityConversation.class);
		assertEquals("Fair winds, Harbour Fan", reply.messages.get(0).getContent());
		assertTrue(!reply.messages.get(0).isSendByMe());
	}

	@Test
	public void newsListsAFeedbackReplyAndItsExchange() throws Exception {
		signIn(app, "1001", "Ada", "t1001");
		ActivityMain main = launch();
		ActivityNews.start(main);
		ActivityNews news = open(main, ActivityNews.class);
		ListView list = (ListView) news.findViewById(R.id.listview);
		View reply = null;
		// Scans every row instead of assuming a position; if several titles match, the last one is
		// kept.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.tv_title).equals("Re: lyrics"))
				reply = row;
		}
		assertNotNull(reply);
		reply.findViewById(R.id.linear).performClick();
		ActivityNewsInfo info = open(news, ActivityNewsInfo.class);
		// The reply text is looked up from the window's decor view, so it is found wherever it
		// sits in the layout.
		assertEquals("Thanks, the lyrics of Paper Boats are fixed now.", text(info.getWindow().getDecorView(), R.id.tv_right_content));
	}

	@Test
	public void likesListALikeOnTheUsersPostAndOpenIt() throws Exception {
		// uid 1003 likes a post of uid 1002; notices then signs 1002 in and opens list type 7.
		signIn(app, "1003", "林间", "t1003");
		ActivityMain start = launch();
		ActivityOthersShare.start(start, "1002", "Harbour Fan", 1);
		ActivityOthersShare posts = open(start, ActivityOthersShare.class);
		ListView list = posts.refreshView.getListView();
		// Position getHeaderViewsCount() is the first post after any header rows; clicking its
		// total_loved view sends the like.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.total_loved).performClick();
		settle();

		ActivitySupportOrComment likes = notices("1002", "Harbour Fan", 7);
		ListView rows = (ListView) likes.findViewById(R.id.support_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (text(row, R.id.name).equals("林间")) {
				assertEquals("Late Train Home", text(row, R.id.title));
				// Clicking the matching row at position i opens the liked post, and the test
				// returns at the first match.
				rows.performItemClick(row, i, 0);
				ActivityFeedInfo post = open(likes, ActivityFeedInfo.class);
				assertNotNull(post);
				return;
			}
		}
		throw new AssertionError("no like of 林间");
	}

	@Test
	public void commentsListACommentOnASongAndOpenIt() throws Exception {
		// Type 8 for uid 1001: row 0 is a comment by uid 1003 on a song.
		ActivitySupportOrComment comments = notices("1001", "Ada", 8);
		ListView list = (ListView) comments.findViewById(R.id.support_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("林间", text(row, R.id.name));
		assertEquals("Paper Boats", text(row, R.id.title));
		list.performItemClick(row, 0, 0);
		ActivitySingle single = open(comments, ActivitySingle.class);
		assertNotNull(single);
	}

	@Test
	public void anAnswerToARequestIsListedAmongTheAskersHelpNoticesAndOpensTheRequest() throws Exception {
		// uid 1004 answers request aid 2 first, so uid 1003 later finds that answer among its
		// type-8 notices.
		signIn(app, "1004", "Mira Listener", "t1004");
		ActivityMain start = launch();
		ActivityHelpInfo.startByAid(start, "2");
		ActivityHelpInfo ask = open(start, ActivityHelpInfo.class);
		ask.contentEdit.setText("Rain Street, the piano one");
		ask.findViewById(R.id.post).performClick();
		settle();

		ActivitySupportOrComment notices = notices("1003", "林间", 8);
		ListView list = (ListView) notices.findViewById(R.id.support_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Mira Listener", text(row, R.id.name));
		// The row's content must equal the text the request screen shows.
		assertEquals(ask.userHelp.getText(), text(row, R.id.content));
		list.performItemClick(row, 0, 0);
		ActivityHelpInfo request = open(notices, ActivityHelpInfo.class);
		assertEquals("2", request.userHelp.getAid());

		// a request no longer on the server (an empty reply) still ends the load, its row kept
		int rows = list.getAdapter().getCount();
		// Entry 0 is removed first, so a handler for index 0 handles a request that is no longer
		// held there.
		notices.noticeObjects.delete(0);
		SupportNoticeResponseHandler withdrawn = new SupportNoticeResponseHandler(notices, 0);
		// Status 0 with a message and no request data is the reply for a withdrawn request.
		withdrawn.onSuccess(200, null, new JSONObject("{\"status\":0,\"msg\":\"no such ask\"}"));
		// Called by hand, since the handler was built directly and not run by a request.
		withdrawn.onFinish();
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void aPollWithAnEndedSessionSignsTheUserOut() throws Exception {
		// An empty token stands for an ended session; one poll must clear the uid to an empty
		// string.
		signIn(app, "1001", "Ada", "");
		launch();
		poll();
		assertEquals("", UserSession.uid);
	}
}
