/*
 * Tests the settings screen and the screens it opens against StubServer. Each test builds
 * activities with Robolectric, clicks their views, and checks toasts, dialogs, files and started
 * intents. Screens.settle lets requests answer on the main looper, and Screens.runServices runs
 * the services the app started; the download and sleep-timer tests advance through these. The
 * sleep-timer test fires the SleepModeService alarm by hand and expects the run to end in
 * Screens.Exited.
 */
package com.brirebex.musicclient;

import static com.brirebex.musicclient.Screens.runServices;
import static com.brirebex.musicclient.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.downloadapp.AppDownloadManager;
import com.brirebex.musicclient.downloadapp.AppDownloadTask;
import com.brirebex.musicclient.downloadapp.AppDownloadThread;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.services.SleepModeService;
import com.brirebex.musicclient.util.StateFlags;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The settings screen and the smaller screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Creates missing parent folders and writes that many zero bytes, so only the file's size
	 * matters.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
		// Files.walk lists each folder before its contents. Reverse order deletes the contents
		// first, since File.delete cannot remove a folder that is not empty.
		try (java.util.stream.Stream<java.nio.file.Path> old = java.nio.file.Files.walk(new File(StoragePaths.rootDir).toPath())) {
			old.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		write(new File(StoragePaths.imageDir, "cover.jpg"), 2048);
		write(new File(StoragePaths.musicDir, "kept.mp3"), 1000);
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		settle();
		TextView size = (TextView) setting.findViewById(R.id.cache_size);
		// The size shown is 2048, not 3048, so the music file is outside what the cache size
		// counts and must survive the clearing.
		assertEquals(Formatter.formatFileSize(app, 2048), size.getText().toString());
		setting.findViewById(R.id.clear_cache).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_sure).performClick();
		settle();
		assertFalse(new File(StoragePaths.imageDir, "cover.jpg").exists());
		assertTrue(new File(StoragePaths.musicDir, "kept.mp3").exists());
		assertEquals(Formatter.formatFileSize(app, 0), size.getText().toString());
	}

	@Test
	public void aNewerVersionDownloadsAndIsHandedToTheInstaller() throws Exception {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.version).performClick();
		settle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The version the server offers is read from the end of the dialog title.
		assertTrue(shadowOf(offer).getTitle().toString().endsWith("1.1"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, and idle runs it so the download service is
		// started before runServices.
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
		settle();
		Intent install = shadowOf(app).getNextStartedActivity();
		// The installer gets the downloaded file through an intent with the package-archive MIME
		// type and the file's path.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(AppDownloadManager.getApkPath(app.getString(R.string.app_name)), apk.getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void theSameVersionIsCurrent() throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// Reinstalling the package info with versionName "1.1" makes the installed version equal
		// the offered one, so the check reports no update.
		info.versionName = "1.1";
		shadowOf(app.getPackageManager()).installPackage(info);
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.version).performClick();
		settle();
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.more_version_no_update), shadowOf(reply).getMessage().toString());
	}

	@Test
	public void feedbackSendsItsTextAndAnEmptyOneIsRefused() throws Exception {
		ActivityFeedback form = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		// Empty content shows the invalid-content toast and the form stays open; with text, the
		// submission succeeds and the form finishes.
		form.findViewById(R.id.submit).performClick();
		settle();
		assertEquals(app.getString(R.string.more_feedback_invalid_content), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.content)).setText("The lyrics run ahead");
		form.findViewById(R.id.submit).performClick();
		settle();
		assertEquals(app.getString(R.string.more_feedback_success), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void aLongPressOnTheFeedbackQrCodeSavesItsPicture() throws Exception {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.feedback).performClick();
		ActivityFeedBackNew feedback = Screens.open(setting, ActivityFeedBackNew.class);
		feedback.findViewById(R.id.iv_qr_code).performLongClick();
		// Item 0 of the long-press menu saves the picture into DCIM/Camera, whose absolute path
		// the toast carries.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		assertEquals(app.getString(R.string.save_picture_success, camera.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
		assertTrue(camera.listFiles()[0].length() > 0);
	}

	@Test
	public void theAppListListsTheServersAppsAndStartsADownload() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		ActivityAppList list = Robolectric.buildActivity(ActivityAppList.class).setup().get();
		settle();
		ListView rows = (ListView) list.findViewById(R.id.app_list);
		// populateItems lays out the rows so getChildAt returns them; index 2 is the last of the 3
		// rows.
		shadowOf(rows).populateItems();
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Radio Garden", ((TextView) rows.getChildAt(2).findViewById(R.id.app_list_title)).getText().toString());
		rows.getChildAt(2).findViewById(R.id.app_list_download).performClick();
		runServices();
		settle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDownloadManager.getApkPath("Radio Garden"), install.getData().getPath());

		// a cancelled download goes back to idle
		AppDownloadTask again = new AppDownloadTask(app, AppDownloadManager.getInstance().getTask("Radio Garden").getApp());
		AppDownloadThread worker = new AppDownloadThread(again);
		worker.cancel();
		// run is called on this thread after cancel, so the state can be checked at once without
		// waiting on a worker.
		worker.run();
		assertEquals(0, again.getState());
	}

	@Test
	public void aSleepTimerStopsPlaybackAtZero() throws Exception {
		// the speaker: Robolectric's MediaPlayer, which plays any stream for the song's length
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(187000, 0));
		// Runs the services already started, so the player's service exists before playTopic.
		runServices(); // the player's service
		OrmTopic post = new OrmTopic();
		post.setTopicID("post-sleep");
		post.setMusicID("78d267f9ade1419269ec6e03d2fee180");
		post.setTitle("Paper Boats");
		ToastUtil.playTopic(null, post, true);
		settle();
		PlayerManager player = AppMRadar.getInstance().getPlayer();
		assertTrue(player.isPlaying());

		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.sleep_mode).performClick();
		ListView times = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sleeplist);
		shadowOf(times).populateItems();
		times.getChildAt(0).performClick();
		// Starts SleepModeService, which schedules the alarm found below.
		runServices();
		// the alarm that the service set rings each second
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		PendingIntent tick = null;
		// Keeps the last alarm whose intent targets SleepModeService; if none matched, tick stays
		// null.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(SleepModeService.class.getName()))
				tick = alarm.operation;
		// This sends 599 ticks, and each one starts the service again, with runServices running
		// that command. The display then reads 00:01, so the first entry is 600 seconds, one tick
		// short of zero.
		for (int second = 1; second < 10 * 60; second++) {
			tick.send();
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("00:01", ((TextView) setting.findViewById(R.id.sleep_time)).getText().toString());
		assertTrue(player.isPlaying());

		// at zero the app exits
		tick.send();
		try {
			// runServices must end in Screens.Exited after the last tick; fail is reached only if
			// it returns normally.
			runServices();
			fail("the app goes on at zero");
		} catch (Screens.Exited exit) {
			// By the time the process ended, playback had stopped and the settings screen was
			// finishing.
			assertFalse(player.isPlaying());
			assertTrue(setting.isFinishing());
		}
	}

	@Test
	public void aCancelledSleepTimerNoLongerTicks() throws Exception {
		// as on a fresh start: another test of this class may end the app at zero with the timer on
		StateFlags.sleepModeOn = false;
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.sleep_mode).performClick();
		ListView times = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sleeplist);
		shadowOf(times).populateItems();
		times.getChildAt(0).performClick();
		runServices();
		// A second click on sleep_mode while the timer runs cancels it, and runServices carries
		// out the resulting command.
		setting.findViewById(R.id.sleep_mode).performClick();
		runServices();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// No scheduled alarm may still target SleepModeService.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			assertFalse(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(SleepModeService.class.getName()));
	}

	@Test
	public void theResourcePasswordsListTheServersResources() throws Exception {
		ActivityResourcesPasswdNew screen = Robolectric.buildActivity(ActivityResourcesPasswdNew.class).setup().get();
		settle();
		ListView rows = (ListView) screen.findViewById(R.id.list_view);
		shadowOf(rows).populateItems();
		assertEquals(3, rows.getAdapter().getCount());
		// Row index 1 must show this text in tv_re_passwd.
		assertEquals("h4rb", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_re_passwd)).getText().toString());
	}

	@Test
	public void helpOpensFromTheSettingsAndATapShowsAnAnswer() throws Exception {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.guide).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, open).setup().get();
		// Tapping frame2 shows the second answer and hides the first.
		help.findViewById(R.id.frame2).performClick();
		assertTrue(help.findViewById(R.id.linear_text2).isShown());
		assertFalse(help.findViewById(R.id.linear_text1).isShown());
	}
}
