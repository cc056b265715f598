package com.brirebex.musicclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Starts the program as Android would: the launcher activity, with the stand-in server up, then
 * each screen it opens, until ActivityMain; prints what each screen shows. Then, with -Dsteps, acts
 * on the screens as a user would (see {@link Steps}). Run by the README's start command (it is no
 * test of the suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void run() throws Exception {
		if (System.getProperty("qualifiers") != null) {
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		}
		StubServer.start();
		DeviceMusic.install(System.getProperty("music"));
		ShadowMediaPlayer.setMediaInfoProvider(StartProgram::heard);
		DeviceAmrEncoder.install();
		if (System.getProperty("qualifiers") != null) {
			// a device of that locale (e.g. zh, where the song menus show)
			org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		}
		ActivityController<? extends Activity> shown = Robolectric.buildActivity(SplashActivity.class).setup();
		Activity screen = shown.get();
		while (!(screen instanceof ActivityMain)) {
			print(screen);
			if (screen instanceof ActivitySplash) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				screen.findViewById(R.id.btn_start).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(screen).getNextStartedActivity();
			shown = Robolectric.buildActivity(classOf(next), next).setup();
			screen = shown.get();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		print(screen);
		System.out.println("selected tab: "
				+ ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		Screens.runServices();
		Steps steps = new Steps(shown);
		String clip = System.getProperty("clip");
		if (clip != null) {
			// with -Doffline the clip is recorded without a network (and kept unidentified); the
			// network is back for the steps
			ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo online = net.getActiveNetworkInfo();
			if (Boolean.getBoolean("offline")) {
				shadowOf(net).setActiveNetworkInfo(null);
			}
			listen(screen, clip, steps);
			shadowOf(net).setActiveNetworkInfo(online);
		}
		if (System.getProperty("steps") != null) {
			steps.run(System.getProperty("steps"));
		}
	}

	/** With -Dclip=a WAV file: the microphone hears it, the MAIN tab records and shows the result,
	 * on which the steps then act. */
	private static void listen(Activity main, String clip, Steps steps) throws Exception {
		final byte[] wav = Files.readAllBytes(Paths.get(clip));
		// each recording (the MAIN tab's, then one a step starts) hears the clip from its start
		final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new IdentityHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();
		ShadowAudioRecord.setSourceProvider(recorder -> sources.computeIfAbsent(recorder, r -> new ShadowAudioRecord.AudioRecordSource() {
			int pos = 44;
			final long start = SystemClock.uptimeMillis();

			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				int n = Math.max(0, Math.min(len, wav.length - pos));
				// as a device's: the audio comes as it is heard, 16 bytes a millisecond of the program's clock
				while (SystemClock.uptimeMillis() < start + (pos - 44 + n) / 16)
					LockSupport.parkNanos(5000000);
				System.arraycopy(wav, pos, buf, off, n);
				pos += n;
				return n;
			}
		}));
		main.findViewById(R.id.frame_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		print(main);
		Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MAIN");
		page.getView().findViewById(R.id.main_record).performClick();
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().matches(".*(Single|NoResult|Fuzzy)")) {
				ActivityController<? extends Activity> result = Robolectric.buildActivity(classOf(next), next).setup();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				print(result.get());
				steps.opened(result, -1);
				return;
			}
			Thread.sleep(50);
		}
		System.out.println("no result screen");
	}

	/**
	 * The speaker: Robolectric's MediaPlayer plays what it is handed (a file or a URL, which it
	 * fetches) for its length, a WAV's from its header, other audio at AMR's 1600 bytes a second.
	 */
	private static ShadowMediaPlayer.MediaInfo heard(DataSource source) {
		String path = ReflectionHelpers.getField(source, "dataSource");
		try {
			URLConnection audio = (path.contains("://") ? new URL(path) : new File(path).toURI().toURL()).openConnection();
			byte[] head = new byte[44];
			try (InputStream in = audio.getInputStream()) {
				in.readNBytes(head, 0, 44);
			}
			ByteBuffer wav = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
			long ms = new String(head, 0, 4).equals("RIFF") ? wav.getInt(40) * 1000L / wav.getInt(28)
					: audio.getContentLengthLong() * 1000 / 1600;
			return new ShadowMediaPlayer.MediaInfo((int) ms, 0);
		} catch (IOException e) {
			return null; // the player reports that it can't read it
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static void print(Activity screen) {
		print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
	}

	static void print(String name, View root) {
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof ListView) {
			shadowOf((ListView) view).populateItems();
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
