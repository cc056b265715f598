/*
 * Robolectric tests of the 4x1 home-screen widget and the floating song window. setUp starts the
 * stub server and has ShadowAppWidgetManager create a widget for MyWidgetProvider, keeping its
 * inflated view. The record tests first queue fake microphone PCM through ShadowAudioRecord, then
 * tap a widget button and poll the widget's title. The float-window test captures the service
 * intent that showFloatWindow sends and starts FloatWindowService by hand. It then takes that
 * service's view from the shadow window manager and taps it.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.services.FloatWindowService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** The home-screen widget (MyWidgetProvider and its service) and the floating window. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Context app;
	private ShadowAppWidgetManager widgets;
	/**
	 * The view ShadowAppWidgetManager inflated for the widget; the tests read what the provider
	 * set on it through findViewById.
	 */
	private View widget;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widget = widgets.getViewFor(widgets.createWidget(MyWidgetProvider.class, R.layout.widget_4x1));
	}

	/**
	 * Hands the PCM to every AudioRecord read in order; the source's pos field remembers how far
	 * reading has got.
	 */
	private static void microphone(final byte[] pcm) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos;

			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				// Gives a short read at the end and 0 once the bytes run out: with 48000 bytes and
				// pos at 47000, a read of 4096 copies 1000; Math.max stops a negative count.
				int n = Math.max(0, Math.min(len, pcm.length - pos));
				System.arraycopy(pcm, pos, buf, off, n);
				pos += n;
				return n;
			}
		});
	}

	/** Taps the widget's button; the service it starts does the action, as Android runs it. */
	private void tap(int button) throws Exception {
		widget.findViewById(button).performClick();
		// Idling the main looper afterwards runs whatever the services posted there before the
		// test reads the widget.
		Screens.runServices();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the widget's title shows something other than what it shows while busy. */
	private String titleAfterRecognition() throws Exception {
		TextView title = (TextView) widget.findViewById(R.id.widget_title);
		// Up to 300 rounds of 50 ms, about 15 seconds, before failing; the sleep lets work on
		// other threads advance while each idle delivers its posts.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String text = title.getText().toString();
			if (!text.equals(app.getString(R.string.widget_recording))
					&& !text.equals(app.getString(R.string.widget_recognising)))
				return text;
			Thread.sleep(50);
		}
		throw new AssertionError("the widget shows no result");
	}

	@Test
	public void recordOnACatalogueClipShowsTheSongOnTheWidget() throws Exception {
		byte[] wav = Files.readAllBytes(Paths.get("stubs/data/clips/4.wav"));
		// Skips the 44-byte WAV header and then 16000 more bytes, and feeds the next 48000 bytes
		// of the clip.
		microphone(Arrays.copyOfRange(wav, 44 + 16000, 44 + 4 * 16000));

		tap(R.id.iv_record);

		assertEquals("Neon Garden", titleAfterRecognition());
		assertEquals("Mira Vale", ((TextView) widget.findViewById(R.id.widget_artist)).getText().toString());
	}

	@Test
	public void recordOnSilenceShowsTheNoResultText() throws Exception {
		// 48000 zero bytes, a silent recording.
		microphone(new byte[3 * 16000]);

		tap(R.id.iv_record);

		assertEquals(app.getString(R.string.noresult_title_nosong1), titleAfterRecognition());
	}

	@Test
	public void theSkinActionChangesTheBackground() throws Exception {
		// A fresh widget's first skin tap shows widget_bg_2 and the second brings widget_bg_1
		// back.
		tap(R.id.iv_change_skin);
		ImageView background = (ImageView) widget.findViewById(R.id.iv_all);
		assertEquals(R.drawable.widget_bg_2, shadowOf(background.getDrawable()).getCreatedFromResId());

		tap(R.id.iv_change_skin);
		assertEquals(R.drawable.widget_bg_1, shadowOf(background.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theFloatWindowShowsTheSongOverOtherAppsAndATapOpensIt() throws Exception {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setTitle("Neon Garden");
		track.setArtist("Mira Vale");
		// Clearing first makes getNextStartedService return the intent that showFloatWindow
		// starts.
		shadowOf((android.app.Application) app).clearStartedServices();
		AppMRadar.getInstance().showFloatWindow(track);
		Intent command = shadowOf((android.app.Application) app).getNextStartedService();
		// Robolectric does not run started services by itself, so the test builds the service from
		// that intent and drives create and startCommand.
		ServiceController<FloatWindowService> floatWindow = Robolectric.buildService(FloatWindowService.class, command)
				.create().startCommand(0, 1);
		View window = null;
		// Polls for up to 60 rounds of 50 ms, about 3 seconds, until the window manager holds a
		// view, then takes the first one.
		for (int i = 0; i < 60 && window == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
			window = wm.getViews().isEmpty() ? null : wm.getViews().get(0);
		}
		assertEquals("Neon Garden", ((TextView) window.findViewById(R.id.float_title)).getText().toString());

		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap on the window.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

		Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(ActivityLocalPlayEn.class.getName(), opened.getComponent().getClassName());
		// The track travels to ActivityLocalPlayEn as a parcelable under this key.
		BelletoMusicTrack shown = opened.getParcelableExtra("toactivityenlocalplay");
		assertEquals("Neon Garden", shown.getTitle());
		floatWindow.destroy();
	}
}
