package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.synchronization.HistorySynService;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.UserSession;
import com.loopj.android.http.RequestParams;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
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
		app.getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("mradar2.8.4_new", true).commit();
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

	private static ActivityLogin signIn(Activity from, String email, String passwd) throws Exception {
		ActivityLogin login = next(from, ActivityLogin.class);
		type(login, R.id.edit_account, email);
		type(login, R.id.edit_password, passwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static View personalView(ActivityMain main, int id) {
		return main.getSupportFragmentManager().findFragmentByTag("PERSONAL").getView().findViewById(id);
	}

	/** Signs in from the PERSONAL tab's header and waits until the login screen closes. */
	private static void signInFromHeader(ActivityMain main, String email, String passwd) throws Exception {
		personalView(main, R.id.linear_me).performClick();
		final ActivityLogin login = signIn(main, email, passwd);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	private ActivitySetting settings(ActivityMain main) throws Exception {
		personalView(main, R.id.personal_setting).performClick();
		return next(main, ActivitySetting.class);
	}

	/** Runs the sync commands that were started, in order, as Android runs the service; other services wait. */
	private void runSync() throws Exception {
		Intent command;
		while ((command = shadowOf(app).getNextStartedService()) != null) {
			if (!HistorySynService.class.getName().equals(command.getComponent().getClassName())) {
				continue;
			}
			final int before = shadowOf(app).getBroadcastIntents().size();
			Robolectric.buildService(HistorySynService.class, command).create().startCommand(0, 1);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(app).getBroadcastIntents().size() > before;
				}
			});
		}
	}

	/** A recognised song saved to the history, as the MAIN tab saves it. */
	private void recognised(String md5, String title, String artist) {
		String json = "[{\"md5sum\":\"" + md5 + "\",\"name\":\"" + title + "\",\"artist_name\":\"" + artist + "\"}]";
		HistoryHelper.getHelper(app).saveResult(System.currentTimeMillis(), json, title, md5, 1);
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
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

	@Test
	public void backOnThePersonalTabItsRefreshIsHeardOnce() throws Exception {
		ActivityMain main = personalTab().get();
		main.findViewById(R.id.frame_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.frame_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int heard = 0;
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
			if (receiver.getBroadcastReceiver() instanceof PersonalRefreshReceiver)
				heard++;
		assertEquals(1, heard);
	}

	@Test
	public void aNicknameThatIsTakenIsRefusedInTheProfile() throws Exception {
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		type(register, R.id.edit_account, "mo@example.com");
		type(register, R.id.edit_password1, "secret12");
		type(register, R.id.edit_password2, "secret12");
		register.findViewById(R.id.btn_start).performClick();
		ActivityLoginInfo info = next(register, ActivityLoginInfo.class);
		type(info, R.id.edit_nickname, "Ada");
		info.findViewById(R.id.btn_save).performClick();
		waitForToast(app.getString(R.string.logininfo_name_error1));
		assertEquals("mo", UserSession.name);
	}

	@Test
	public void anEmailThatHasAnAccountCannotRegisterAgain() throws Exception {
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		type(register, R.id.edit_account, "ada@example.com");
		type(register, R.id.edit_password1, "secret12");
		type(register, R.id.edit_password2, "secret12");
		register.findViewById(R.id.btn_start).performClick();
		waitForToast(app.getString(R.string.register_exist));
		assertEquals("", UserSession.uid);
	}

	@Test
	public void aWrongPasswordIsRefusedAndNobodyIsSignedIn() throws Exception {
		ActivityMain main = personalTab().get();
		personalView(main, R.id.linear_me).performClick();
		signIn(main, "ada@example.com", "not-her-password");
		waitForToast(app.getString(R.string.login_fail));
		assertEquals("", UserSession.uid);
	}

	@Test
	public void signOutFromTheSettingsClearsTheSession() throws Exception {
		ActivityController<ActivityMain> tab = personalTab();
		signInFromHeader(tab.get(), "ada@example.com", "harbour1");
		assertEquals("Ada", shownName(back(tab)));
		// the PERSONAL tab's profile request answers before the user signs out
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		ActivitySetting setting = settings(tab.get());
		setting.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

		next(setting, ActivityLogin.class);
		assertEquals("", UserSession.uid);
		assertEquals("", UserSession.token);
		assertTrue(app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(app.getString(R.string.personal_notlogin), shownName(back(tab)));
	}

	@Test
	public void afterSignInTheServersHistoryComesBackAndTheLocalOneIsSent() throws Exception {
		ActivityController<ActivityMain> tab = personalTab();
		recognised("c746547da929cd4ff21e3733a4b7d4f9", "晨光小路", "林小舟");
		runSync();
		signInFromHeader(tab.get(), "ada@example.com", "harbour1");
		runSync();

		ActivityMain main = back(tab);
		main.findViewById(R.id.frame_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("MESSAGE").getView()
				.findViewById(R.id.listview);
		ListAdapter rows = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.append(texts(rows.getView(i, null, list)));
		}
		assertTrue(shown.toString(), shown.indexOf("[Paper Boats]") >= 0 && shown.indexOf("[Neon Garden]") >= 0
				&& shown.indexOf("[晨光小路]") >= 0);

		// the next recognition sends what the server lacks: this one and the one from before sign-in
		recognised("efdab2a565acba1d438f2bcc88fe7d84", "远山", "林小舟");
		runSync();
		RequestParams query = new RequestParams();
		query.add("token", UserSession.token);
		query.add("type", "active_search");
		String held = HttpHelper.postSync("https://sync.musicapp.example/apptest/v2.php/sns/history/get", query,
				Arrays.asList(new BasicNameValuePair("uid", UserSession.uid)));
		assertTrue(held, held.contains("c746547da929cd4ff21e3733a4b7d4f9") && held.contains("efdab2a565acba1d438f2bcc88fe7d84"));
	}

	@Test
	public void thirdPartySignInThenBindingAnEmailLetsThatEmailSignIn() throws Exception {
		System.setProperty("sharesdk.account", "fb-7731,Kai");
		ActivityController<ActivityMain> tab = personalTab();
		personalView(tab.get(), R.id.linear_me).performClick();
		final ActivityLogin login = next(tab.get(), ActivityLogin.class);
		login.findViewById(R.id.btn_facebook).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		String uid = UserSession.uid;
		assertEquals("Kai", shownName(back(tab)));

		ActivitySetting setting = settings(tab.get());
		setting.findViewById(R.id.account).performClick();
		ActivityBindAccount bind = next(setting, ActivityBindAccount.class);
		type(bind, R.id.edit_email, "ada@example.com");
		type(bind, R.id.edit_password, "tidal9");
		type(bind, R.id.edit_password1, "tidal9");
		bind.findViewById(R.id.bind).performClick();
		waitForToast(app.getString(R.string.register_exist));
		assertEquals("", ((EditText) bind.findViewById(R.id.edit_email)).getText().toString());
		type(bind, R.id.edit_email, "kai@example.com");
		type(bind, R.id.edit_password, "tidal9");
		type(bind, R.id.edit_password1, "tidal9");
		bind.findViewById(R.id.bind).performClick();
		waitForToast(app.getString(R.string.dosuccess));

		LoginManager.logout(app);
		final ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(again, R.id.edit_account, "kai@example.com");
		type(again, R.id.edit_password, "tidal9");
		again.findViewById(R.id.btn_login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals(uid, UserSession.uid);
		assertEquals("kai@example.com", UserSession.email);
	}

	@Test
	public void withoutAnAccountTheThirdPartySignInFails() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.btn_twitter).performClick();
		waitForToast(app.getString(R.string.login_fail));
		assertEquals("", UserSession.uid);
	}

	@Test
	public void aPasswordResetGoesOnlyToAKnownEmail() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.tv_changepassword).performClick();
		ActivityForget forget = next(login, ActivityForget.class);
		type(forget, R.id.edit_account, "nobody@example.com");
		forget.findViewById(R.id.btn_start).performClick();
		waitForToast(app.getString(R.string.login_account_error));
		type(forget, R.id.edit_account, "ada@example.com");
		forget.findViewById(R.id.btn_start).performClick();
		waitForToast(app.getString(R.string.dosuccess));
		assertTrue(forget.isFinishing());
	}
}
