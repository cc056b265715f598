package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.util.LoginManager;

import java.time.Duration;

import org.robolectric.Robolectric;

/** What the screen tests and the start run's steps share. */
final class Screens {

	private Screens() {
	}

	/** Signs a user in as the login screens store it: the logininfo preferences, then loaded. */
	static void signIn(Context app, String uid, String name, String token) {
		app.getSharedPreferences("logininfo", 0).edit().putString("logininfouid", uid)
				.putString("logininfoname", name).putString("logininfotoken", token).commit();
		LoginManager.loadLoginInfo(app);
	}

	/** Lets the requests come back and their callbacks run on the main looper. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	/** Shows the screen that from started, which must be expected, and lets it load. */
	static <T extends Activity> T open(Context from, Class<T> expected) throws Exception {
		Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
				: shadowOf((Application) from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T shown = Robolectric.buildActivity(expected, next).setup().get();
		settle();
		return shown;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
