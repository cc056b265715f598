/*
 * Robolectric tests of the help board, run against StubServer: asking for help with a recording or
 * with text, listing a user's requests, answering, and adopting an answer. Tests sign in by
 * writing LoginManager's preferences directly. They drive the screens by clicks and wait with
 * await, which advances the main looper and sleeps until a condition holds. The recording test
 * feeds PCM from a WAV clip into ShadowAudioRecord. It then checks that what ShadowAudioTrack
 * plays back matches that PCM within a tolerance. settle runs after each test so that replies
 * still pending do not reach the next test.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.LoginManager;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The help board: ask by a recording or by text, list a user's requests, answer and adopt. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private Context app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Lets the requests still running (a list reloads on resume) answer before the next test. */
	@After
	public void settle() throws Exception {
		// Ten rounds of 100 ms of looper time plus 30 ms of real sleep give about one second of
		// looper time, and 300 ms in which background threads can post back.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	/** Signs in as the program stores it: the "logininfo" preferences, read into UserSession. */
	private void signIn(String uid, String nickname) {
		LoginManager.saveStringValue(app, "logininfoname", nickname);
		LoginManager.saveStringValue(app, "logininfotoken", "token-" + uid);
		LoginManager.saveStringValue(app, "logininfouid", uid);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 300 times. Each round moves the looper clock 100 ms and sleeps 20 ms, about
		// 6 seconds of real time at most. The condition is checked once more after the loop, so a
		// still-false condition fails with "timed out".
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the list of uid's requests as ActivityOthers does and waits for its first page. */
	private ActivityOtherHelp openList(String uid, String nickname) throws Exception {
		// A bare Activity serves as the caller, so its shadow records the intent that
		// ActivityOtherHelp.start builds.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityOtherHelp.start(from, uid, nickname);
		final ActivityOtherHelp list = Robolectric.buildActivity(ActivityOtherHelp.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// Waits until the first page is loaded. A user with no requests makes this time out.
		await(() -> !list.helpList.isEmpty());
		return list;
	}

	/** Taps the first row of the list and opens the request it shows. */
	private ActivityHelpInfo openFirst(ActivityOtherHelp list) throws Exception {
		// Clicking a freshly built row 0 starts ActivityHelpInfo, and that intent is recorded on
		// the list's shadow.
		list.helpAdapter.getView(0, null, list.refreshView.getListView()).performClick();
		final ActivityHelpInfo info = Robolectric.buildActivity(ActivityHelpInfo.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// A request with no comments would time out here, so the caller must pick a request that
		// already has answers.
		await(() -> !info.comments.isEmpty());
		return info;
	}

	@Test
	public void recordedRequestIsUploadedListedAndPlaysBackDecoded() throws Exception {
		signIn("1001", "晓雨");
		byte[] wav = Files.readAllBytes(Paths.get("stubs/data/clips/2.wav"));
		// After the 44-byte WAV header, 3 * 16000 = 48000 bytes of 16-bit PCM are taken, which is
		// 24000 samples.
		final byte[] pcm = Arrays.copyOfRange(wav, 44, 44 + 3 * 16000);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos;

			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				// Each read continues where the last one stopped. Once all 48000 bytes have been
				// given, n is 0 and the recorder gets no more data.
				int n = Math.min(len, pcm.length - pos);
				System.arraycopy(pcm, pos, buf, off, Math.max(n, 0));
				pos += Math.max(n, 0);
				return n;
			}
		});
		final ActivitySendHelp send = Robolectric.buildActivity(ActivitySendHelp.class).setup().get();
		// The screen records from the source above, and the test waits for its recorded flag
		// before posting.
		await(() -> send.recorded);
		send.findViewById(R.id.circle_single).performClick();
		((TextView) send.findViewById(R.id.content)).setText("Heard it at the station");
		send.findViewById(R.id.post).performClick();
		// The test waits for both a toast and the finish, because the screen may finish before or
		// after it shows the toast.
		await(() -> toast() != null && send.isFinishing());
		assertEquals(app.getString(R.string.dosuccess), toast());

		ActivityOtherHelp list = openList("1001", "晓雨");
		OrmUserHelp mine = list.helpList.get(0);
		assertEquals("Heard it at the station", mine.getText());
		// A recorded request is stored with type 3. The text request in the last test is stored
		// with type 1.
		assertEquals(3, mine.getType());

		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		// The listener collects every buffer written to any AudioTrack, so played holds the whole
		// playback in order.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		list.helpAdapter.getView(0, null, list.refreshView.getListView()).findViewById(R.id.rela).performClick();
		await(() -> played.size() >= pcm.length);
		byte[] out = played.toByteArray();
		for (int i = 0; i < pcm.length; i += 2) {
			// Rebuilds a little-endian 16-bit sample: the low byte is masked, and the high byte
			// carries the sign through the short cast.
			int was = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			int is = (short) ((out[i] & 0xff) | (out[i + 1] << 8));
			// The allowed difference grows with the sample's size. For was = 1600 it is 1600/16 +
			// 8 = 108, and for was = 0 it is 8.
			assertTrue("sample " + i / 2 + ": " + was + " played as " + is, Math.abs(is - was) <= Math.abs(was) / 16 + 8);
		}
	}

	@Test
	public void anAnswerIsAddedAndTheAskerAdoptsItWhichClosesTheRequest() throws Exception {
		signIn("1003", "林间");
		// 1003 answers the first request of 1002. The new answer is appended to comments at index
		// before.
		ActivityHelpInfo info = openFirst(openList("1002", "Harbour Fan"));
		int before = info.comments.size();
		info.contentEdit.setText("Paper Boats, the live one is slower");
		info.findViewById(R.id.post).performClick();
		await(() -> info.comments.size() == before + 1);
		assertEquals(app.getString(R.string.submit_suc), toast());
		// The answer's id is kept, so the request's adopt_id can be compared with it after the
		// adoption.
		String answerId = info.comments.get(before).getId();

		signIn("1002", "Harbour Fan");
		final ActivityHelpInfo own = openFirst(openList("1002", "Harbour Fan"));
		// List positions are the comment index plus two, so before + 2 is the answer just added.
		// The asker's menu shows the adopt item for it.
		own.listView.performItemClick(null, before + 2, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View adopt = menu.getContentView().findViewById(R.id.caina);
		assertEquals(View.VISIBLE, adopt.getVisibility());
		adopt.performClick();
		// Adopting sets the request's status to "2", which the list then shows for the closed
		// request.
		await(() -> "2".equals(own.userHelp.getStatus()));
		assertEquals(app.getString(R.string.adopt_suc), toast());

		OrmUserHelp closed = openList("1002", "Harbour Fan").helpList.get(0);
		assertEquals("2", closed.getStatus());
		assertEquals(answerId, closed.getAdopt_id());
	}

	@Test
	public void aTextRequestIsPostedAndOneWithNoTextIsRefused() throws Exception {
		signIn("1004", "Mira Listener");
		Intent intent = new Intent(app, ActivityTextHelp.class).putExtra("text", "");
		final ActivityTextHelp empty = Robolectric.buildActivity(ActivityTextHelp.class, intent).setup().get();
		empty.findViewById(R.id.btn_operate).performClick();
		// An empty text is refused on the spot with the texthelp_textsize toast, and the screen
		// stays open.
		assertEquals(app.getString(R.string.texthelp_textsize), toast());
		assertFalse(empty.isFinishing());

		final ActivityTextHelp ask = Robolectric.buildActivity(ActivityTextHelp.class,
				intent.putExtra("text", "A song with whistling and a banjo")).setup().get();
		ask.findViewById(R.id.btn_operate).performClick();
		await(() -> ask.isFinishing());
		assertEquals(app.getString(R.string.dosuccess), toast());
		OrmUserHelp posted = openList("1004", "Mira Listener").helpList.get(0);
		assertEquals("A song with whistling and a banjo", posted.getText());
		assertEquals(1, posted.getType());
	}
}
