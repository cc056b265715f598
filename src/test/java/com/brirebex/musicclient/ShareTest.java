/*
 * Drives the share flows that start from the song page, in Robolectric, against a local stub
 * server. Each test opens a screen and taps a share control. It then reads the map that the
 * ShareSDK platform keeps in lastShare, or checks which activity was started next. setUp runs the
 * launcher once and drains the intents it started, so the opened helper, which takes the next
 * started intent and builds that screen, sees only intents a test causes. settle lets the main
 * looper and background work finish between steps, and tearDown clears the login that the humming
 * tests store.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.AudioConverter;
import com.brirebex.musicclient.util.StoragePaths;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Sharing a song (to a platform through the ShareSDK stand-in, or to the plaza), chosen lyric
 * lines, and a humming result, from the song page of Paper Boats (song 2 of stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The song's md5 goes both inside the track and as its own extra, and the tests expect it
	 * verbatim at the end of the shared URLs.
	 */
	private static final String MD5 = "78d267f9ade1419269ec6e03d2fee180";

	private Context app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		DeviceAmrEncoder.install();
		app = RuntimeEnvironment.getApplication();
		// The flag is written before the launcher is built, so the launcher reads it on its first
		// run.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
		UserSession.load(app);
		// the app's folder on the storage, as the app's earlier runs left it (the lyric download
		// makes only its own folder in it)
		new File(StoragePaths.rootDir).mkdirs();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock by three seconds so the launcher's delayed work runs,
		// then settle lets what it started finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		// Discards every intent the launcher started; without this, the first opened call would
		// read the launcher's intent and fail its class check.
		while (shadowOf(splash).getNextStartedActivity() != null)
			;
	}

	/** Signs out what a test signed in: the session's fields outlive the test. */
	@After
	public void tearDown() {
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().clear().commit();
		UserSession.load(app);
	}

	/**
	 * Forty rounds of idling the main looper and then sleeping 25 ms, about one second of real
	 * time, so background threads can post their results and the looper runs them.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/**
	 * Opens the page for song 2 with an explicit intent carrying the track under tosingle and the
	 * md5 again under md5, then settles so its downloads land.
	 */
	private ActivitySingle paperBoats() throws Exception {
		BelletoMusicTrack t = new BelletoMusicTrack();
		t.setId("2");
		t.setTitle("Paper Boats");
		t.setArtist("The Quiet Harbour");
		t.setMd5(MD5);
		Intent intent = new Intent(app, ActivitySingle.class);
		intent.putExtra("tosingle", t);
		intent.putExtra("md5", MD5);
		ActivitySingle single = Robolectric.buildActivity(ActivitySingle.class, intent).setup().get();
		settle();
		return single;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return screen;
	}

	/** The shown view whose text is text. */
	private static View shown(View view, String text) {
		// Depth-first in child order, so when two TextViews carry the same text the one earlier in
		// the tree wins; the match is exact, and null comes back when nothing matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "zh")
	public void weChatGetsTheSongsTitleLinkImageAndAudio() throws Exception {
		ActivitySingle single = paperBoats();
		single.findViewById(R.id.share).performClick();
		ActivityShare share = opened(single, ActivityShare.class);
		share.findViewById(R.id.wechat).performClick();
		settle();

		// Under the zh qualifier the success toast is the Chinese string; both URLs end in MD5,
		// and the share screen finishes itself after sharing.
		Map<String, Object> sent = ShareSDK.getPlatform(Wechat.NAME).lastShare;
		assertEquals("Paper Boats", sent.get("title"));
		assertEquals("http://media.example/apptest/v2.php/wap/third?md5=" + MD5, sent.get("url"));
		assertEquals("http://media.example/musicData/stream.php?md5=" + MD5, sent.get("musicUrl"));
		assertNotNull(sent.get("imageData"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void facebookGetsTheSongAndItsImageAndThePlazaOpensTheForward() throws Exception {
		ActivitySingle single = paperBoats();
		single.findViewById(R.id.share).performClick();
		ActivityShare share = opened(single, ActivityShare.class);
		share.findViewById(R.id.facebook).performClick();
		settle();
		Map<String, Object> sent = ShareSDK.getPlatform(Facebook.NAME).lastShare;
		// Worked example: the text is the title and the artist joined by a newline, "Paper
		// Boats\nThe Quiet Harbour"; the image is passed as the path of a file that must exist.
		assertEquals("Paper Boats\nThe Quiet Harbour", sent.get("text"));
		assertTrue(new File((String) sent.get("imagePath")).isFile());

		single.findViewById(R.id.share).performClick();
		share = opened(single, ActivityShare.class);
		share.findViewById(R.id.plaza).performClick();
		ActivityFoward forward = opened(share, ActivityFoward.class);
		assertEquals("Paper Boats", forward.track.getTitle());
		assertEquals("Paper Boats", ((TextView) forward.findViewById(R.id.tv_title)).getText().toString());
	}

	/** A plaza row's share, given its position and type, waits for the forward's result and hands it back. */
	@Test
	public void aPlazaRowsForwardHandsItsPositionBackThroughTheShare() throws Exception {
		BelletoMusicTrack t = new BelletoMusicTrack();
		t.setTitle("Paper Boats");
		t.setMd5(MD5);
		Intent intent = new Intent(app, ActivityShare.class).putExtra("toshare", t).putExtra("toshareffid", "7")
				.putExtra("tosharepfid", "7").putExtra("position", 2).putExtra("type", 1001);
		ActivityShare share = Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
		share.findViewById(R.id.plaza).performClick();
		assertFalse(share.isFinishing());
		// peekNextStartedActivity leaves the forward's intent queued; receiveResult hands back
		// result code 1001 with position 2, which the sheet must copy into its own result before
		// finishing.
		shadowOf(share).receiveResult(shadowOf(share).peekNextStartedActivity(), 1001, new Intent().putExtra("position", 2));
		assertEquals(1001, shadowOf(share).getResultCode());
		assertEquals(2, shadowOf(share).getResultIntent().getIntExtra("position", -1));
		assertTrue(share.isFinishing());
	}

	/** A long press on a lyric line of the song page opens the lyric share with that line chosen. */
	private ActivityLrcShare lyricShare(ActivitySingle single) throws Exception {
		// Polls up to 20 settle rounds, about 20 seconds, for the pressed line to appear; if it
		// never does, line stays null and performLongClick throws.
		View line = null;
		for (int i = 0; i < 20 && line == null; i++) {
			settle();
			line = shown(single.getWindow().getDecorView(), "We folded our names into paper boats");
		}
		line.performLongClick();
		return opened(single, ActivityLrcShare.class);
	}

	@Test
	public void theChosenLyricLinesAreForwardedToThePlaza() throws Exception {
		ActivitySingle single = paperBoats();
		ActivityLrcShare lyrics = lyricShare(single);
		((View) shown(lyrics.getWindow().getDecorView(), "And let the river read them slow").getParent()).performClick();
		lyrics.findViewById(R.id.btn_share).performClick();

		Intent next = shadowOf(lyrics).getNextStartedActivity();
		assertEquals(ActivityFoward.class.getName(), next.getComponent().getClassName());
		// Worked example: the two chosen lines are joined in order by a comma, and the whole ends
		// with a period.
		assertEquals("We folded our names into paper boats,And let the river read them slow.",
				next.getStringExtra("tosharepcontent"));
		assertEquals(MD5, ((BelletoMusicTrack) next.getParcelableExtra("toshare")).getMd5());
	}

	@Test
	public void withNoLineChosenTheLyricShareIsRefused() throws Exception {
		ActivitySingle single = paperBoats();
		ActivityLrcShare lyrics = lyricShare(single);
		// the pressed line came chosen: a tap takes it back
		((View) shown(lyrics.getWindow().getDecorView(), "We folded our names into paper boats").getParent()).performClick();
		lyrics.findViewById(R.id.btn_share).performClick();

		// Deselecting the only chosen line leaves nothing to share: the button starts no activity,
		// shows the sharelrc_empty toast and keeps the screen open.
		assertNull(shadowOf(lyrics).getNextStartedActivity());
		assertEquals(app.getString(R.string.sharelrc_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(lyrics.isFinishing());
	}

	/** The share sheet of a humming of Late Train Home (a score of 0.87), its recording kept. */
	private ActivityShareFuzzy hummingSheet() throws Exception {
		// Drops the first 44 bytes of the clip and writes the rest as the recording for id 7, the
		// same id later passed to ActivityShareFuzzy.start.
		byte[] wav = Files.readAllBytes(Paths.get("stubs/data/clips/6.wav"));
		ToastUtil.writeFile(AudioConverter.getFilePath(7), Arrays.copyOfRange(wav, 44, wav.length));
		BelletoMusicTrack t = new BelletoMusicTrack();
		t.setTitle("Late Train Home");
		t.setArtist("The Quiet Harbour");
		t.setMd5("a4a781f6332a1eedd6fac4c49ede50a3");
		t.setRating(0.87);
		// A bare Activity serves only as the caller of start, so that opened can read the sheet's
		// intent from it.
		Activity fuzzy = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityShareFuzzy.start(fuzzy, t, 7);
		return opened(fuzzy, ActivityShareFuzzy.class);
	}

	@Test
	@Config(qualifiers = "zh")
	public void aHummingIsUploadedThenSharedToQQ() throws Exception {
		// A stored uid counts as signed in once UserSession reloads; tearDown clears it again so
		// the signed-out test starts without it.
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("logininfouid", "u901").commit();
		UserSession.load(app);
		ActivityShareFuzzy sheet = hummingSheet();
		sheet.findViewById(R.id.qq_friends).performClick();
		settle();

		Map<String, Object> sent = ShareSDK.getPlatform(QQ.NAME).lastShare;
		assertEquals("Late Train Home", sent.get("title"));
		// Worked example: the rating 0.87 appears in the text as the score 87.
		assertEquals("I hummed Late Train Home by The Quiet Harbour and scored 87", sent.get("text"));
		assertEquals("http://app.songfinder.example/apptest/v2.php/wap/third?md5=a4a781f6332a1eedd6fac4c49ede50a3",
				sent.get("titleUrl"));
		// Only the prefix is checked; the test does not fix the id that follows it.
		assertTrue(((String) sent.get("musicUrl")).startsWith("http://app.songfinder.example/v4/humming/audio?id="));
		assertEquals(app.getString(R.string.forward_share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh")
	public void signedOutTheHummingShareOpensTheLogin() throws Exception {
		ActivityShareFuzzy sheet = hummingSheet();
		// With no uid stored, the tap opens the login screen instead of sharing.
		sheet.findViewById(R.id.qq_friends).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
	}
}
