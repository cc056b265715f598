package com.brirebex.musicclient;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.belleto.sdk.BelletoConfig;
import com.belleto.sdk.BelletoListener;
import com.belleto.sdk.BelletoManager;
import com.brirebex.belleto.BelletoMusicTrack;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Plays the part of another app that recognises sound through the SDK: it pushes the PCM of the
 * WAV file -Dwav (8000 Hz 16-bit mono) into BelletoManager as a microphone would and prints what
 * the listener is told. Run by the README's SDK command (it is no test of the suite).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHost {
	private volatile boolean done;

	@Test
	public void run() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		BelletoConfig config = new BelletoConfig();
		config.context = app;
		config.appkey = "host-app";
		config.appSecret = "host-secret";
		config.listener = new BelletoListener() {
			@Override
			public void onRecognizeSuccess(BelletoMusicTrack[] tracks, String json) {
				for (BelletoMusicTrack track : tracks)
					System.out.println("success: " + track.getTitle() + " - " + track.getArtist() + " (" + track.getTrackId() + ")");
			}

			@Override
			public void onRecognizeFail(int errorCode, String errorMsg) {
				System.out.println("fail: " + errorCode + " " + errorMsg);
			}

			@Override
			public void onRecognizeEnd() {
				done = true;
			}
		};
		BelletoManager sdk = new BelletoManager(config);
		byte[] wav = Files.readAllBytes(Paths.get(System.getProperty("wav")));
		sdk.startRecognize();
		for (int at = 44; at < wav.length && !done; at += 3200) {
			sdk.doRecognize(Arrays.copyOfRange(wav, at, Math.min(wav.length, at + 3200)));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		sdk.stopRecognize();
		for (int i = 0; i < 400 && !done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}
}
