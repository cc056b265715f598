package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.synchronization.HistorySynService;
import com.brirebex.musicclient.util.UserSession;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Accounts: sign-in, registration, profile, password reset, binding, sign-out and the cloud sync. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("splash", 0).edit().putBoolean("mradar2.8.4_new", true).commit();
	}

	@After
	public void tearDown() {
		System.clearProperty("sharesdk.account");
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The activity that from starts next, built and shown. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The app from its launcher, on the PERSONAL tab. */
	private ActivityController<ActivityMain> personalTab() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		main.get().findViewById(R.id.frame_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Back on the main screen from the screens above it. */
	private static ActivityMain back(ActivityController<ActivityMain> main) {
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return main.get();
	}

	private static String shownName(ActivityMain main) {
		return ((TextView) main.getSupportFragmentManager().findFragmentByTag("PERSONAL").getView()
				.findViewById(R.id.tv_user)).getText().toString();
	}

	private ActivityLogin signIn(Activity from, String email, String passwd) throws Exception {
		ActivityLogin login = next(from, ActivityLogin.class);
		type(login, R.id.edit_account, email);
		type(login, R.id.edit_password, passwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void registerSetsUpTheProfileAndThePersonalTabShowsTheName() throws Exception {
		ActivityController<ActivityMain> tab = personalTab();
		ActivityMain main = tab.get();
		assertEquals(app.getString(R.string.personal_notlogin), shownName(main));
		main.getSupportFragmentManager().findFragmentByTag("PERSONAL").getView().findViewById(R.id.linear_me)
				.performClick();
		ActivityLogin login = next(main, ActivityLogin.class);
		login.findViewById(R.id.tv_new_password).performClick();
		ActivityRegister register = next(login, ActivityRegister.class);
		type(register, R.id.edit_account, "nova@example.com");
		type(register, R.id.edit_password1, "secret12");
		type(register, R.id.edit_password2, "secret12");
		register.findViewById(R.id.btn_start).performClick();

		ActivityLoginInfo info = next(register, ActivityLoginInfo.class);
		assertEquals("nova", UserSession.name);
		type(info, R.id.edit_nickname, "Nova Lane");
		info.findViewById(R.id.btn_save).performClick();
		final ActivityLoginInfo shown = info;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.isFinishing();
			}
		});
		assertEquals("Nova Lane", shownName(back(tab)));
	}
}
