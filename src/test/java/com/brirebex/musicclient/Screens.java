package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.brirebex.musicclient.util.LoginManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/** What the screen tests and the start run's steps share. */
final class Screens {

	/** The plain services that run, by class, in the program of runningIn. */
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
	private static Application runningIn;
	private static int startId;

	private Screens() {
	}

	/**
	 * Runs the services that the program started, as Android does: a plain Service is created once,
	 * runs onStartCommand for each start and is destroyed when it stops itself or is stopped; an
	 * IntentService does its commands to the end, one after the other. Returns whether a command ran.
	 */
	static boolean runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (runningIn != app) {
			running.clear();
			runningIn = app;
		}
		boolean ran = false;
		for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ran = true) {
			Class<? extends Service> type = Class.forName(command.getComponent().getClassName()).asSubclass(Service.class);
			if (IntentService.class.isAssignableFrom(type)) {
				Service service = Robolectric.buildService(type, command).create().startCommand(0, 1).get();
				for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++)
					Thread.sleep(50);
			} else {
				if (!running.containsKey(type.getName()))
					running.put(type.getName(), Robolectric.buildService(type, command).create());
				running.get(type.getName()).withIntent(command).startCommand(0, ++startId);
			}
		}
		for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; )
			if (running.containsKey(stop.getComponent().getClassName()))
				running.remove(stop.getComponent().getClassName()).destroy();
		running.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
		return ran;
	}

	/** The program ended itself: its process was killed (ActivityBase.exitApp kills it before its System.exit). */
	static final class Exited extends Error {
		Exited() {
			super("the program exited");
		}
	}

	/** The host's process kill: the program's own process ends the program (Exited), and not the JVM. */
	@Implements(Process.class)
	public static class ProcessEnd extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			if (pid == Process.myPid())
				throw new Exited();
		}
	}

	/** Signs a user in as the login screens store it: the logininfo preferences, then loaded. */
	static void signIn(Context app, String uid, String name, String token) {
		app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("logininfouid", uid)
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
