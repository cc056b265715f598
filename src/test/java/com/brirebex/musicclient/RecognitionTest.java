/*
 * Runs whole recognitions through the app's screens against StubServer. Each test feeds PCM into
 * Robolectric's AudioRecord, then launches SplashActivity and the ActivityMain it starts. It taps
 * a record button and polls the main looper until a result screen is started. The assertions check
 * that screen's class and extras and the rows HistoryHelper saved. Clips come from catalogue WAV
 * files or from a generated sweep, and one test removes the network to check what is kept offline.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.StubServer;

/**
 * Recognition from the MAIN tab and the PLAZA tab's record panel: the microphone is Robolectric's
 * AudioRecord, fed a clip.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

	private Context app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the flag in the "splash" preferences is stored before
		// launch builds SplashActivity.
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
	}

	/** Seconds of a catalogue clip (mono 16-bit 8000 Hz after its 44-byte header). */
	private static byte[] clip(int song, int from, int seconds) throws Exception {
		byte[] wav = Files.readAllBytes(Paths.get("stubs/data/clips/" + song + ".wav"));
		// 16000 bytes hold one second (8000 samples of 2 bytes), and 44 skips the header. For
		// example, clip(4, 1, 3) copies bytes 16044 up to 48044: 48000 bytes, from second 1 to
		// second 4.
		return Arrays.copyOfRange(wav, 44 + from * 16000, 44 + (from + seconds) * 16000);
	}

	/** A rising sweep, which is no song of the catalogue. */
	private static byte[] unknownClip() {
		byte[] pcm = new byte[3 * 16000];
		double phase = 0;
		for (int i = 0; i < pcm.length / 2; i++) {
			// The phase is accumulated so the frequency can change every sample without jumps. It
			// rises from 200 Hz at i = 0 to about 1400 Hz at i = 23999, and each step adds 2π
			// times the frequency over the 8000 Hz rate.
			phase += 2 * Math.PI * (200 + i / 20.0) / 8000;
			short s = (short) (8000 * Math.sin(phase));
			// Little-endian 16-bit PCM: the low byte goes first, then the high byte.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	private static void microphone(final byte[] pcm) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The read position is kept across reads, so the clip plays once and is never rewound;
			// once it is used up, each read returns 0 bytes.
			int pos;

			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				int n = Math.min(len, pcm.length - pos);
				if (n <= 0) {
					return 0;
				}
				System.arraycopy(pcm, pos, buf, off, n);
				pos += n;
				return n;
			}
		});
	}

	/** Launches the app with pcm at the microphone; it shows the PLAZA tab. */
	private static ActivityMain launch(byte[] pcm) throws Exception {
		microphone(pcm);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs the main looper's tasks due within 3 seconds of simulated time, so the splash gets
		// to start the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** Taps that view of the tab shown and returns the result screen it opens. */
	private static Intent tap(ActivityMain main, int button) throws Exception {
		main.findViewById(button).performClick();
		// Polls up to 400 times with a 50 ms sleep, which gives recognition running off the main
		// thread about 20 seconds of real time.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			// Each getNextStartedActivity call consumes one intent, so screens started on the way
			// that do not match are skipped. The pattern takes names containing Single, Fuzzy,
			// NoResul or NoResur, so both ActivityNoResult and ActivityNoResurtFashion match.
			if (next != null && next.getComponent().getClassName().matches(".*(Single|NoResu[lr]|Fuzzy).*")) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no result screen");
	}

	/** Launches the app, records pcm from the MAIN tab and returns the result screen it opens. */
	private Intent recognise(byte[] pcm) throws Exception {
		ActivityMain main = launch(pcm);
		// frame_home switches from the PLAZA tab to the MAIN tab, and idle lets the switch run
		// before main_record is clicked.
		main.findViewById(R.id.frame_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tap(main, R.id.main_record);
	}

	@Test
	public void catalogueClipOpensItsSongAndIsSavedToHistory() throws Exception {
		Intent next = recognise(clip(4, 1, 3));

		assertEquals(ActivitySingle.class.getName(), next.getComponent().getClassName());
		BelletoMusicTrack track = next.getParcelableExtra("tosingle");
		assertEquals("Neon Garden", track.getTitle());
		// Exactly one history row must hold this md5, so recognising the clip saves it once.
		List<OrmHistory> saved = HistoryHelper.getHelper(app).getHistoryDao()
				.queryForEq("md5", "55a928fe10d072bc969e36960de82133");
		assertEquals(1, saved.size());
	}

	@Test
	public void aSongAndItsLiveVersionBothMatchAndOpenTheFuzzyScreen() throws Exception {
		// Clip 6 matches two tracks, so ActivityFuzzy is opened rather than ActivitySingle.
		Intent next = recognise(clip(6, 2, 3));

		assertEquals(ActivityFuzzy.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getParcelableArrayExtra("tofuzzy").length);
		OrmHistory saved = HistoryHelper.getHelper(app).getHistoryDao()
				.queryForId(next.getLongExtra("historyid", 0));
		assertEquals(0, saved.getType());
	}

	@Test
	public void unknownClipOpensTheNoResultScreen() throws Exception {
		Intent next = recognise(unknownClip());

		assertEquals(ActivityNoResult.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheRecordingIsKeptUnidentified() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the recording cannot be sent, so it goes to the outline
		// history: one entry whose data is kept.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		Intent next = recognise(clip(2, 1, 3));

		assertEquals(ActivityNoResult.class.getName(), next.getComponent().getClassName());
		assertEquals(1, HistoryHelper.getHelper(app).getOutlineHistoryCount());
		assertNotNull(HistoryHelper.getHelper(app).getOutlineHistory().get(0).getData());
	}

	@Test
	public void thePlazasRecordButtonShowsTheSongFoundWhichATapOpens() throws Exception {
		ActivityMain main = launch(clip(4, 1, 3));
		TextView result = (TextView) main.findViewById(R.id.plaza_result);
		// The count is taken before recording, so the later check finds exactly one new row
		// however many rows earlier tests left.
		long saved = HistoryHelper.getHelper(app).getHistoryDao().countOf();
		main.findViewById(R.id.plaza_record).performClick();
		for (int i = 0; i < 400 && !result.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Neon Garden", result.getText().toString());
		assertEquals(saved + 1, HistoryHelper.getHelper(app).getHistoryDao().countOf());
		Intent next = tap(main, R.id.plaza_result);
		assertEquals("Neon Garden", next.<BelletoMusicTrack>getParcelableExtra("tosingle").getTitle());
	}

	@Test
	public void thePlazasRecordButtonOpensTheNoResultPageForAnUnknownClip() throws Exception {
		// The PLAZA panel opens its own no-result screen, ActivityNoResurtFashion, not
		// ActivityNoResult.
		Intent next = tap(launch(unknownClip()), R.id.plaza_record);

		assertEquals(ActivityNoResurtFashion.class.getName(), next.getComponent().getClassName());
	}
}
