/*
 * Robolectric tests of the recognition history: the MESSAGE tab of ActivityMain, the
 * ActivityHistory screen, and RecognizerService. Rows are seeded through HistoryHelper, either as
 * saved results or, with keepRecording, as unidentified recordings cut from a catalogue clip.
 * Tests reach the tab through the splash screen, tap rows, and read the intents started on the
 * application shadow. A kept recording is recognised again over the network through StubServer.
 * Tests without a network clear the shadow ConnectivityManager's active network. setUp clears the
 * shared ORMLite tables, because the helpers outlive a single test.
 */
package com.brirebex.musicclient;

import static com.brirebex.musicclient.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirebex.musicclient.orm.action.ActionHelper;
import com.brirebex.musicclient.orm.action.OrmTag;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.orm.main.DbObserverManager;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.services.RecognizerService;
import com.d.a.recognition.ConfigInfo;
import com.j256.ormlite.table.TableUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The recognition history: the MESSAGE tab and re-recognition of kept recordings. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * The result entries are JSON objects with an id, a name, an artist, an md5 and a rating. A
	 * saved list holding one entry opens ActivitySingle, and one holding two opens ActivityFuzzy.
	 */
	private static final String NEON = "{\"id\":\"4\",\"name\":\"Neon Garden\",\"artist_name\":\"Mira Vale\","
			+ "\"md5sum\":\"55a928fe10d072bc969e36960de82133\",\"rating\":0.9}";
	private static final String TRAIN = "{\"id\":\"6\",\"name\":\"Late Train Home\",\"artist_name\":\"The Quiet Harbour\","
			+ "\"md5sum\":\"a4a781f6332a1eedd6fac4c49ede50a3\",\"rating\":0.8}";
	/**
	 * Listed together with TRAIN, this entry makes the two-song result that opens ActivityFuzzy.
	 */
	private static final String LIVE = "{\"id\":\"7\",\"name\":\"Late Train Home (Live)\",\"artist_name\":\"The Quiet Harbour\","
			+ "\"md5sum\":\"6b0f0c3f6a8e4c1d9e2b7a5f3c1d8e90\",\"rating\":0.8}";

	private Context app;
	private HistoryHelper helper;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Written with commit before each launch, so the splash screen reads the same value in
		// every test.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
		helper = HistoryHelper.getHelper(app);
		// the helper is one per class loader, which the tests of this class share
		TableUtils.clearTable(helper.getConnectionSource(), OrmHistory.class);
		TableUtils.clearTable(helper.getConnectionSource(), OrmUnidentify.class);
		// so is the song menus' helper, with the menus of other classes' tests
		TableUtils.clearTable(PlaylistHelper.getHelper(app).getConnectionSource(), OrmSongMenu.class);
	}

	/** A recording kept unidentified, as the MAIN tab keeps it without a network: a catalogue clip. */
	private void keepRecording(long id, int song) throws Exception {
		// The cut skips the 44-byte header and the first 16000 bytes of PCM, then keeps 3 * 16000
		// bytes, that is bytes 16044 to 64044 of the file.
		byte[] wav = Files.readAllBytes(Paths.get("stubs/data/clips/" + song + ".wav"));
		OrmUnidentify unidentify = new OrmUnidentify();
		unidentify.set_id(id);
		unidentify.setData(Arrays.copyOfRange(wav, 44 + 16000, 44 + 4 * 16000));
		unidentify.setType(1);
		helper.saveOutlineHistory(unidentify);
	}

	/** Launches the program and opens the MESSAGE tab. */
	private static FragmentMessage openMessages() {
		// The splash starts ActivityMain after a delay, so three seconds of looper time pass
		// before its next started intent is read.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.frame_msg).performClick();
		// Idling commits the fragment transaction that the click queued, so findFragmentByTag can
		// find the page.
		shadowOf(Looper.getMainLooper()).idle();
		return (FragmentMessage) main.getSupportFragmentManager().findFragmentByTag("MESSAGE");
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.listview);
	}

	private static View row(ListView list, int position) {
		// Unlike FeedTest's row, no header count is added, because these lists are read at adapter
		// positions directly.
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent tap(ListView list, int position) {
		// The position doubles as the item id. The returned intent is null when the tap started
		// nothing, which the edit-mode and offline tests assert.
		list.performItemClick(row(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theTabListsSavedRecognitionsNewestFirstAndARowOpensItsSongs() {
		helper.saveResult(1000, "[" + NEON + "]", "Neon Garden", "55a928fe10d072bc969e36960de82133", 1);
		// The entry saved with 2000 is listed above the one saved with 1000. Its title "Late Train
		// Home\n" is shown as "Late Train Home", and its null md5 and two songs make it the fuzzy
		// row.
		helper.saveResult(2000, "[" + TRAIN + "," + LIVE + "]", "Late Train Home\n", null, 0);

		FragmentMessage page = openMessages();
		ListView list = list(page.getView());

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Late Train Home", text(row(list, 0), R.id.tv_title));
		assertEquals("Neon Garden", text(row(list, 1), R.id.tv_title));
		Intent single = tap(list, 1);
		assertEquals(ActivitySingle.class.getName(), single.getComponent().getClassName());
		assertEquals("Neon Garden", ((BelletoMusicTrack) single.getParcelableExtra("tosingle")).getTitle());
		Intent fuzzy = tap(list, 0);
		assertEquals(ActivityFuzzy.class.getName(), fuzzy.getComponent().getClassName());
		assertEquals(2, fuzzy.getParcelableArrayExtra("tofuzzy").length);

		// a closed tab no longer hears of saved recognitions
		page.getFragmentManager().beginTransaction().remove(page).commit();
		page.getFragmentManager().executePendingTransactions();
		assertFalse(DbObserverManager.getInstance().mDBAutoHistoryObservers.contains(page));
	}

	@Test
	public void deleteInEditModeRemovesTheCheckedRow() {
		helper.saveResult(1000, "[" + NEON + "]", "Neon Garden", "55a928fe10d072bc969e36960de82133", 1);
		helper.saveResult(2000, "[" + TRAIN + "]", "Late Train Home", "a4a781f6332a1eedd6fac4c49ede50a3", 1);
		FragmentMessage page = openMessages();
		ListView list = list(page.getView());

		// btn_del turns on edit mode. In that mode a tap checks a row and starts nothing, and
		// btn_bottom_del removes the checked rows from both the list and the database.
		page.getView().findViewById(R.id.btn_del).performClick();
		assertEquals(null, tap(list, 0));
		page.getView().findViewById(R.id.btn_bottom_del).performClick();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Neon Garden", text(row(list, 0), R.id.tv_title));
		assertEquals(1, helper.getHistory().size());
	}

	@Test
	public void aCheckedRowsSongGoesToTheSongMenuPicked() {
		helper.saveResult(1000, "[" + NEON + "]", "Neon Garden", "55a928fe10d072bc969e36960de82133", 1);
		OrmSongMenu menu = new OrmSongMenu();
		menu.setKey("night");
		menu.setName("Night songs");
		PlaylistHelper.getHelper(app).saveSonglist(menu, false);
		FragmentMessage page = openMessages();

		page.getView().findViewById(R.id.btn_del).performClick();
		tap(list(page.getView()), 0);
		// btn_bottom_fav shows a popup listing the song menus. Tapping its row 0 adds the checked
		// song to "night" and closes the popup.
		page.getView().findViewById(R.id.btn_bottom_fav).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(list(popup.getContentView()), 0);

		assertEquals("Neon Garden", PlaylistHelper.getHelper(app).getAllSongInList("night").get(0).getTitle());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void aRecordingKeptOfflineBecomesTheMatchWhenRecognisedAgain() throws Exception {
		keepRecording(3000, 4);
		FragmentMessage page = openMessages();
		ListView list = list(page.getView());
		assertEquals(1, list.getAdapter().getCount());
		// A kept recording shows the retry status instead of a title.
		assertEquals(app.getString(R.string.history_unidentify_retry), text(row(list, 0), R.id.tv_unidentfy_status));

		Intent next = tap(list, 0);
		// Recognition runs in the background, so the loop polls up to 200 times 50 ms, about 10
		// seconds, until a screen is started.
		for (int i = 0; next == null && i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}

		assertEquals(ActivitySingle.class.getName(), next.getComponent().getClassName());
		assertEquals("Neon Garden", ((BelletoMusicTrack) next.getParcelableExtra("tosingle")).getTitle());
		// The matched recording leaves the unidentified table and becomes the list's one history
		// row.
		assertEquals(0, helper.getOutlineHistoryCount());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Neon Garden", text(row(list, 0), R.id.tv_title));
	}

	@Test
	public void withoutNetworkTheKeptRecordingStaysAndATapSaysSo() throws Exception {
		keepRecording(3000, 4);
		FragmentMessage page = openMessages();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cleared after the page is open, so the tap sees no network. It then only
		// shows connect_error and keeps the recording.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		assertEquals(null, tap(list(page.getView()), 0));

		assertEquals(app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, helper.getOutlineHistoryCount());
		assertTrue(helper.getHistory().isEmpty());
	}

	/** Starts RecognizerService as the host would and waits for its notification (null: none came). */
	private Notification runRecognizerService() throws Exception {
		// startCommand(0, 1) delivers one start with no flags. The loop then polls up to 100 times
		// 50 ms for notification 10020, and returns null when none came.
		Robolectric.buildService(RecognizerService.class).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (shadowOf(notifications).getNotification(10020) != null) {
				return shadowOf(notifications).getNotification(10020);
			}
		}
		return null;
	}

	@Test
	public void recognizerServiceMatchesKeptRecordingsAndItsNotificationOpensTheHistory() throws Exception {
		keepRecording(3000, 4);

		// The notification's content intent is the one the test opens, and it targets
		// ActivityHistory.
		Intent open = shadowOf(runRecognizerService().contentIntent).getSavedIntent();

		assertEquals(ActivityHistory.class.getName(), open.getComponent().getClassName());
		assertEquals(0, helper.getOutlineHistoryCount());
		ActivityHistory history = Robolectric.buildActivity(ActivityHistory.class, open).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Neon Garden", text(row(list, 0), R.id.tv_title));
		Intent single = tap(list, 0);
		assertEquals("Neon Garden", ((BelletoMusicTrack) single.getParcelableExtra("tosingle")).getTitle());
	}

	@Test
	public void withoutNetworkRecognizerServiceKeepsTheRecording() throws Exception {
		keepRecording(3000, 4);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		// Without a network no notification is posted, and the recording stays in the unidentified
		// table.
		assertEquals(null, runRecognizerService());
		assertEquals(1, helper.getOutlineHistoryCount());
	}

	@Test
	public void historyScreenSelectsAllRowsAndDeletesThem() throws Exception {
		helper.saveResult(1000, "[" + NEON + "]", "Neon Garden", "55a928fe10d072bc969e36960de82133", 1);
		keepRecording(3000, 4);
		ActivityController<ActivityHistory> screen = Robolectric.buildActivity(ActivityHistory.class,
				ActivityHistory.newIntent(app, false, false)).setup();
		ActivityHistory history = screen.get();
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());

		history.findViewById(R.id.btn_del).performClick();
		history.findViewById(R.id.relative_all).performClick();
		// relative_all checks every row, so the delete removes the saved result and the kept
		// recording alike.
		history.findViewById(R.id.btn_bottom_del).performClick();

		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, helper.getOutlineHistoryCount());
		assertTrue(helper.getHistory().isEmpty());

		// brought back with an intent for the automatic page
		screen.newIntent(ActivityHistory.newIntent(app, true, false));
		assertEquals(1, ((ViewPager) history.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void withTagRecognitionOnTheServiceUploadsTheUnsentTags() throws Exception {
		// tagRecognize is static, so the finally block resets it to 0 even when the service
		// throws, and later tests see it off.
		ConfigInfo.tagRecognize = 1;
		OrmTag tag = new OrmTag();
		tag.setFileName("/sdcard/music/neon.mp3");
		tag.setTitle("Neon Garden");
		tag.setLocalMd5("0f3c");
		tag.setMd5Sum("55a928fe10d072bc969e36960de82133");
		ActionHelper.getHelper(app).getTagDao().create(tag);
		try {
			// No notification is asserted here. The service's polling, up to about 5 seconds, only
			// gives the tag upload time to finish.
			runRecognizerService();
		} finally {
			ConfigInfo.tagRecognize = 0;
		}

		assertEquals(OrmTag.SEND_SUCCESS, ActionHelper.getHelper(app).getTagDao().queryForId(tag.getId()).getSend());
	}
}
