/*
 * Drives the carrier ringtone screens under Robolectric: each test builds a real activity, types
 * into its fields and clicks its buttons, then polls the main looper until the reply shows as list
 * rows, a toast or a finishing activity. The helpers chain: search fills the keyword box and waits
 * for a row count, requestCode waits for the sent toast, and verify submits a code whose outcome
 * the caller awaits. The order test first sets a subscriber id and verifies a number, then uses
 * the shop's order dialog and checks the stored account afterwards.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.net.ApiUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.CarrierToneRoutes;
import stubserver.StubServer;

/** The carrier's ringtone shop: search, the SMS verify code, an order (refused: unpaid). */
@RunWith(RobolectricTestRunner.class)
public class CarrierRingtoneTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 s in all, draining main-thread work before
	 * each check because replies are posted from other threads; a condition that never turns true
	 * fails with "no reply".
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("no reply");
	}

	private static void awaitToast(String text) throws Exception {
		// Only the most recent toast counts, and text.equals also copes with no toast yet, when
		// the latest text is null.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Searches the shop for kw and waits for n tones listed. */
	private static ListView search(WoMusicActivity shop, String kw, int n) throws Exception {
		((EditText) shop.findViewById(R.id.edittext)).setText(kw);
		shop.findViewById(R.id.iv_search).performClick();
		ListView list = (ListView) shop.findViewById(R.id.listview);
		// Waits on the adapter count, which changes before the rows are laid out.
		await(() -> list.getAdapter().getCount() == n);
		// This extra idle lets the list lay out its child views, which title reads through
		// getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static String title(ListView list, int row) {
		// getChildAt indexes laid-out child views, so the row must be on screen.
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void searchListsTheCarriersTonesOfTheSong() throws Exception {
		WoMusicActivity shop = Robolectric.buildActivity(WoMusicActivity.class).setup().get();
		ListView list = search(shop, "林小舟", 2);
		assertEquals("晨光小路", title(list, 0));
		assertEquals("远山", title(list, 1));
		// The same activity, already holding two rows, must drop to zero for a keyword with no
		// match.
		search(shop, "no such song", 0);
	}

	@Test
	public void aTonesPreviewPlaysItsTrialClip() throws Exception {
		// Every data source reports 6000 ms, so a duration of 6000 below shows the preview was
		// prepared.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(6000, 0));
		WoMusicActivity shop = Robolectric.buildActivity(WoMusicActivity.class).setup().get();
		search(shop, "林小舟", 2).getChildAt(0).findViewById(R.id.iv_ring).performClick();

		await(() -> AppMRadar.getInstance().getPlayer().getDuration() == 6000);
		assertEquals("晨光小路", AppMRadar.getInstance().getPlayer().getCurrentTrack().getTitle());
	}

	/** Requests the code for number on the verify screen. */
	private static WoMusicGetSmsActivity requestCode(String number) throws Exception {
		WoMusicGetSmsActivity sms = Robolectric.buildActivity(WoMusicGetSmsActivity.class).setup().get();
		((EditText) sms.findViewById(R.id.edit_num)).setText(number);
		sms.findViewById(R.id.btn_getsms).performClick();
		awaitToast("发送成功!");
		// codeSent is set only once the request succeeded, as the short-number case at the end
		// shows.
		assertTrue(sms.codeSent);
		return sms;
	}

	private static void verify(WoMusicGetSmsActivity sms, String code) {
		((EditText) sms.findViewById(R.id.edit_verify)).setText(code);
		sms.findViewById(R.id.btn_sendsms).performClick();
	}

	@Test
	public void theCodeIsSentToThePhoneAndAWrongCodeIsRefused() throws Exception {
		WoMusicGetSmsActivity sms = requestCode("18600000001");
		verify(sms, "12345a");
		awaitToast("验证码输入错误,请重新输入!");
		assertFalse(sms.isFinishing());
		// A refused code leaves the stored token empty.
		assertEquals("", ApiUtils.loadAccount(sms).getToken());

		// CarrierToneRoutes.smsCode gives the code the server expects for this number.
		verify(sms, CarrierToneRoutes.smsCode("18600000001"));
		await(sms::isFinishing);
		assertEquals(2, shadowOf(sms).getResultCode());
		assertEquals("18600000001", ApiUtils.loadAccount(sms).getPhoneNumber());

		// Reset so the check below cannot see a toast from the first activity.
		ShadowToast.reset();
		WoMusicGetSmsActivity shortNumber = Robolectric.buildActivity(WoMusicGetSmsActivity.class).setup().get();
		((EditText) shortNumber.findViewById(R.id.edit_num)).setText("1860000");
		shortNumber.findViewById(R.id.btn_getsms).performClick();
		// Checked with no polling: the too-short number is refused during the click itself.
		assertEquals("请输入正确的电话号码!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(shortNumber.codeSent);
	}

	@Test
	public void anOrderIsRefusedAsUnpaid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The subscriber id is set before sign-in and ordering.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460010000000002");
		WoMusicGetSmsActivity sms = requestCode("18600000002");
		verify(sms, CarrierToneRoutes.smsCode("18600000002"));
		await(sms::isFinishing);

		WoMusicActivity shop = Robolectric.buildActivity(WoMusicActivity.class).setup().get();
		ListView list = search(shop, "Neon", 1);
		list.getChildAt(0).findViewById(R.id.iv_dinggou).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().contains("Neon Garden"));
		// Reset before confirming, so shownToastCount counts only the order's toasts.
		ShadowToast.reset();
		dialog.findViewById(R.id.tv_sure).performClick();
		awaitToast(app.getString(R.string.dofail));
		assertEquals(1, ShadowToast.shownToastCount());
		// the refusal leaves the signed-in account as it was
		assertEquals("18600000002", ApiUtils.loadAccount(app).getPhoneNumber());
	}
}
