/*
 * Feeds audio to BelletoManager as a host app would and waits on its listener. listen pushes PCM
 * in 3200-byte chunks between startRecognize and stopRecognize. await then idles the main looper
 * until Answers holds tracks or a failure code. Each test builds a fresh manager around a fresh
 * Answers, and one test hands a file path to recognize_mp3 instead.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.belleto.sdk.BelletoConfig;
import com.belleto.sdk.BelletoListener;
import com.belleto.sdk.BelletoManager;
import com.brirebex.belleto.BelletoMusicTrack;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stubserver.StubServer;

/** The recognition SDK as another app calls it: BelletoManager with a listener. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	private Application app;

	/** What the host's listener was told. */
	static class Answers implements BelletoListener {
		/**
		 * Null until onRecognizeSuccess; listen and await test it to stop early.
		 */
		BelletoMusicTrack[] tracks;
		/**
		 * 0 means no failure has been reported; await stops at any other code.
		 */
		int failure;

		@Override
		public void onRecognizeSuccess(BelletoMusicTrack[] musicTrack, String musicTrackJSON) {
			tracks = musicTrack;
		}

		@Override
		public void onRecognizeFail(int errorCode, String errorMsg) {
			failure = errorCode;
		}

		@Override
		public void onRecognizeEnd() {
		}
	}

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private BelletoManager manager(Answers answers) {
		BelletoConfig config = new BelletoConfig();
		config.context = app;
		config.appkey = "host-app";
		config.appSecret = "host-secret";
		config.listener = answers;
		return new BelletoManager(config);
	}

	/** Pushes the PCM as a microphone would, a fifth of a second at a time, then stops. */
	private static void listen(BelletoManager sdk, Answers answers, byte[] pcm) throws Exception {
		assertTrue(sdk.startRecognize());
		// 3200 bytes are 1600 samples, a fifth of a second at 8000 Hz 16-bit mono. The last chunk
		// may be shorter, and feeding stops early once tracks arrive.
		for (int at = 0; at < pcm.length && answers.tracks == null; at += 3200) {
			sdk.doRecognize(Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + 3200)));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		sdk.stopRecognize();
		// await runs after stopRecognize, so a result that comes only after the input ends is
		// still waited for.
		await(answers);
	}

	private static void await(Answers answers) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 seconds of sleep.
		for (int i = 0; i < 400 && answers.tracks == null && answers.failure == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	private static byte[] pcm(String wav) throws Exception {
		byte[] file = Files.readAllBytes(Paths.get(wav));
		// Drops the 44-byte WAV header and keeps only the PCM.
		return Arrays.copyOfRange(file, 44, file.length);
	}

	@Test
	public void aCatalogueClipPushedInEndsInSuccessWithItsSong() throws Exception {
		Answers answers = new Answers();
		listen(manager(answers), answers, pcm("stubs/data/clips/2.wav"));
		assertEquals("Paper Boats", answers.tracks[0].getTitle());
		assertEquals("78d267f9ade1419269ec6e03d2fee180", answers.tracks[0].getTrackId());
	}

	@Test
	public void silenceEndsInTheNoResultFailure() throws Exception {
		Answers answers = new Answers();
		// 80000 zero bytes: five seconds of silence, pushed in 25 chunks.
		listen(manager(answers), answers, new byte[5 * 16000]);
		assertEquals(4012, answers.failure);
		assertEquals(null, answers.tracks);
	}

	@Test
	public void aCatalogueFileThroughTheTagRecognizerFindsItsSong() throws Exception {
		File song = new File(app.getCacheDir(), "song.mp3");
		// The WAV bytes go under an .mp3 name; the file's kind comes from the metadata registered
		// below.
		Files.copy(Paths.get("stubs/data/clips/4.wav"), song.toPath());
		// the device's media scanner knows the file's kind
		ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
		// The duration is in milliseconds, so this is 20 seconds.
		ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
		Answers answers = new Answers();
		manager(answers).recognize_mp3(song.getPath());
		await(answers);
		assertEquals("Neon Garden", answers.tracks[0].getTitle());
	}
}
