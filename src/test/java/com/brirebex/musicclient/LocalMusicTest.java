/*
 * Robolectric tests of local music found by a device scan, of song menus, and of song downloads.
 * setUp registers DeviceMusic as the media store, so the scan lists the audio files the tests put
 * in the Music folder. It also clears the playlist tables shared through PlaylistHelper. The
 * helpers settle, opened and rows are static, so other code in the package can reuse them.
 * Downloads go through DownloadManager. runDownloads makes the DownloadService work happen, and
 * then waits on the entry's state before the tests check the file, the entry and the downloads
 * screen.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Local music (the device scan), song menus and song downloads. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	private android.app.Application app;
	private PlaylistHelper playlists;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// With null as the source, no files are copied. DeviceMusic is registered under
		// MediaStore's authority, and the Music folder is created.
		DeviceMusic.install(null);
		playlists = PlaylistHelper.getHelper(app);
		// the helper is one per class loader, which the tests of this class share
		TableUtils.clearTable(playlists.getConnectionSource(), OrmLocal.class);
		TableUtils.clearTable(playlists.getConnectionSource(), OrmSongMenu.class);
		TableUtils.clearTable(playlists.getConnectionSource(), OrmSongMenuSongs.class);
	}

	/** Idles the main looper while background work and the stand-in server's replies come in. */
	static void settle() throws InterruptedException {
		// Forty rounds of idling plus 25 ms of sleep give background threads about one second of
		// real time.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		// When no activity was started, next is null and the assert below throws instead of
		// failing cleanly.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, next).setup().get();
		// Waits for the new screen's startup requests, such as the scan, before the caller reads
		// its views.
		settle();
		return screen;
	}

	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without the given view are skipped, so only rows that show that text are
			// returned.
			if (row.findViewById(id) != null)
				out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Puts song 4 of stubs/data on the device as an audio file, beside a file that is none. */
	private static void putMusic() throws Exception {
		// The name follows "Artist - Title", so DeviceMusic reports artist Mira Vale and title
		// Neon Garden. notes.txt has no audio extension and is skipped, which leaves exactly one
		// song.
		Files.copy(new File("stubs/data/clips/4.wav").toPath(), new File(DeviceMusic.folder(), "Mira Vale - Neon Garden.wav").toPath());
		new File(DeviceMusic.folder(), "notes.txt").createNewFile();
	}

	/** The local list, after its scan screen found the device's music and closed. */
	private ActivityLocalList scan() throws Exception {
		ActivityLocalList list = Robolectric.buildActivity(ActivityLocalList.class).setup().get();
		list.findViewById(R.id.btn_scan).performClick();
		ActivityLocal scan = opened(list, ActivityLocal.class);
		// The cancel button reads local_complete once the scan has finished, so this checks that
		// the scan is done before it is closed.
		assertEquals(app.getString(R.string.local_complete), ((TextView) scan.findViewById(R.id.btn_cancel)).getText().toString());
		scan.findViewById(R.id.btn_cancel).performClick();
		assertTrue(scan.isFinishing());
		// Delivers the scan screen's result to the list as Android would on returning, so the
		// list's result handling runs here.
		shadowOf(list).receiveResult(new Intent(app, ActivityLocal.class), Activity.RESULT_CANCELED, null);
		return list;
	}

	@Test
	public void aScanListsTheAudioFilesOnTheDevice() throws Exception {
		putMusic();
		ActivityLocalList list = scan();
		ListView songs = (ListView) list.findViewById(R.id.listview);
		assertEquals(List.of("Neon Garden"), rows(songs, R.id.tv_title));
		assertEquals(List.of("Mira Vale"), rows(songs, R.id.tv_artist));

		// With no header, position 0 is the scanned song, and clicking it starts ActivitySingle.
		songs.performItemClick(null, 0, 0);
		Intent single = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivitySingle.class.getName(), single.getComponent().getClassName());
	}

	@Test
	public void aScanOfADeviceWithoutMusicSaysSo() throws Exception {
		ActivityLocalList list = scan();
		// With nothing in the Music folder, the scan ends with the local_nodata toast and an empty
		// list.
		assertEquals(app.getString(R.string.local_nodata), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** The song menu screen's popup for a new name: typed name, then Sure. */
	private static void newMenu(ActivitySongMenu menus, String name) throws Exception {
		// linear_new opens a popup with a name field and btn_sure. settle then lets the new menu
		// be saved and listed.
		menus.findViewById(R.id.linear_new).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.edit)).setText(name);
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		settle();
	}

	@Test
	public void aSongMenuIsMadeGetsASongIsRenamedAndDeleted() throws Exception {
		putMusic();
		ActivitySongMenu menus = Robolectric.buildActivity(ActivitySongMenu.class).setup().get();
		newMenu(menus, "Road songs");
		ListView menuList = (ListView) menus.findViewById(R.id.listview);
		assertEquals(List.of("Road songs"), rows(menuList, R.id.tv_name));

		// the local list's song goes into the menu: manage, check the row, add to song menu
		ActivityLocalList list = scan();
		// The manager button turns on check mode, so the item click checks row 0 instead of
		// playing it. btn_bottom_fav then offers the song menus in a popup.
		list.findViewById(R.id.btn_common_list_manager).performClick();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		list.findViewById(R.id.btn_bottom_fav).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		settle();

		menuList.performItemClick(null, 0, 0);
		ActivitySongMenuSongs songs = opened(menus, ActivitySongMenuSongs.class);
		assertEquals(List.of("Neon Garden"), rows((ListView) songs.findViewById(R.id.listview), R.id.tv_title));
		songs.findViewById(R.id.btn_edit).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.edit)).setText("Night drive");
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		// The rename shows in the title at once, without settle.
		assertEquals("Night drive", ((TextView) songs.findViewById(R.id.title)).getText().toString());

		// Idling lets the rename's pending main-thread work finish before a new menu screen reads
		// the stored names.
		shadowOf(Looper.getMainLooper()).idle();
		menus = Robolectric.buildActivity(ActivitySongMenu.class).setup().get();
		menuList = (ListView) menus.findViewById(R.id.listview);
		assertEquals(List.of("Night drive"), rows(menuList, R.id.tv_name));
		menus.findViewById(R.id.linear_del).performClick();
		// Clicking iv_check on a freshly built row is enough to check menu 0 for the delete.
		menuList.getAdapter().getView(0, null, menuList).findViewById(R.id.iv_check).performClick();
		menus.findViewById(R.id.btn_bottom_del).performClick();
		assertEquals(0, menuList.getAdapter().getCount());
		assertEquals(0, playlists.getAllSonglist().size());
	}

	@Test
	public void aSongMenuWithAnEmptyNameIsRefused() throws Exception {
		ActivitySongMenu menus = Robolectric.buildActivity(ActivitySongMenu.class).setup().get();
		newMenu(menus, "");
		// An empty name is refused with the songmenu_name_null toast. Nothing is saved, and the
		// popup stays open for another try.
		assertEquals(app.getString(R.string.songmenu_name_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, playlists.getAllSonglist().size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	private static BelletoMusicTrack track(String title, String md5) {
		BelletoMusicTrack t = new BelletoMusicTrack();
		t.setTitle(title);
		t.setMd5(md5);
		return t;
	}

	/** Runs the commands sent to DownloadService, as Android would, until the entry's job ends. */
	private void runDownloads(OrmDownloadEntry entry) throws Exception {
		Screens.runServices();
		// Keeps settling while the entry's state is 3 or 2, at most 40 rounds of about one second
		// each. Any other state ends the wait at once.
		for (int i = 0; i < 40 && (entry.getDownloadState() == 3 || entry.getDownloadState() == 2); i++)
			settle();
		settle(); // the job's end reaches DownloadManager through the main thread
	}

	/** The list of a page of the downloads screen: the one showing that adapter. */
	private static ListView page(View view, Object adapter) {
		// A depth-first search for the ListView whose adapter is exactly the given one. It returns
		// null when no such list exists.
		if (view instanceof ListView && ((ListView) view).getAdapter() == adapter)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = page(((ViewGroup) view).getChildAt(i), adapter);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aDownloadEndsAsAFileOnTheFinishedPageAndItsDeleteRemovesFileAndEntry() throws Exception {
		DownloadManager downloads = DownloadManager.getInstance(app);
		downloads.download(app, track("Paper Boats", "78d267f9ade1419269ec6e03d2fee180"));
		OrmDownloadEntry entry = downloads.getEntry("78d267f9ade1419269ec6e03d2fee180");
		runDownloads(entry);
		File file = new File(DownloadManager.getMp3Path(entry));
		// More than 16000 bytes on disk shows that a real file was written, not an empty one.
		assertTrue(file.length() > 16000);
		assertTrue(downloads.getCompleteEntries().contains(entry));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) takes the first notification posted, which the test expects to be the download's.
		// Its content intent opens ActivityDownload.
		Notification done = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(ActivityDownload.class.getName(),
				shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

		ActivityDownload screen = Robolectric.buildActivity(ActivityDownload.class).setup().get();
		ListView finished = page(screen.getWindow().getDecorView(), screen.downloadedAdapter);
		assertEquals(List.of("Paper Boats"), rows(finished, R.id.tv_title));

		screen.findViewById(R.id.btn_common_list_manager).performClick();
		finished.performItemClick(null, 0, 0);
		((View) finished.getParent()).findViewById(R.id.btn_bottom_del).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_sure).performClick();
		// The delete also runs through the download service, so the commands are run again before
		// the file and the entry are checked.
		runDownloads(entry);
		assertFalse(file.exists());
		assertEquals(null, downloads.getEntry(entry.getMd5()));
		assertEquals(0, DownloadEntryHelper.getHelper(app).getCompleteDownload().size());
		assertEquals(0, finished.getAdapter().getCount());
	}

	@Test
	public void aSongWithoutAnMp3LinkFailsAndStaysOnTheRunningPage() throws Exception {
		DownloadManager downloads = DownloadManager.getInstance(app);
		// For md5 "0" the server gives no mp3 link, so the download fails.
		downloads.download(app, track("Unknown", "0"));
		OrmDownloadEntry entry = downloads.getEntry("0");
		runDownloads(entry);
		// A failed job ends in state 0, with no file written.
		assertEquals(0, entry.getDownloadState());
		assertFalse(new File(DownloadManager.getMp3Path(entry)).exists());

		ActivityDownload screen = Robolectric.buildActivity(ActivityDownload.class).setup().get();
		// The failed entry is still listed on the running page, found through the screen's
		// downloadingAdapter.
		ListView running = page(screen.getWindow().getDecorView(), screen.downloadingAdapter);
		assertEquals(List.of("Unknown"), rows(running, R.id.tv_title));
	}
}
