package com.brirebex.musicclient;

import static com.brirebex.musicclient.Screens.runServices;
import static com.brirebex.musicclient.Screens.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import com.brirebex.musicclient.player.PlayerManager;
import com.d.a.recognition.ConfigInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start run's -Dsteps="step; step; ...": each step acts on the shown screen (the top activity,
 * or the dialog or popup open over it) as a user would, then the run lets the main looper and the
 * background requests settle, follows the activities that were started or finished, and prints the
 * screen with the text of a toast that appeared. Steps: {@code Text} clicks the shown view with
 * that text (in a list row: an item click of its list), {@code long Text} long-clicks,
 * {@code @name} clicks the view with id R.id.name, {@code @name=value} types into that field,
 * {@code menu Title} picks an options-menu item, {@code back} presses Back, {@code start ActivityX}
 * starts that activity (or service) by an explicit intent ({@code start ActivityX --es key value}
 * with a string extra), {@code notification} taps the latest notification, {@code widget} shows
 * the home-screen widget and {@code widget X} taps X on it, {@code alarm} lets the next alarm go off
 * as its time comes. The services that the program starts run as Android runs them
 * ({@link Screens#runServices}); when the program exits, the run ends.
 */
class Steps {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/** The request code each shown activity was started with by the one below (-1: no result). */
	private final Deque<Integer> requests = new ArrayDeque<Integer>();
	/** The home screen's widget, once placed. */
	private FrameLayout widget;
	private int widgetId;
	/** When the step began, on the program's clock. */
	private long stepStart;

	Steps(ActivityController<? extends Activity> main) {
		stack.push(main);
		requests.push(-1);
	}

	/** An activity that the run opened over the shown one. */
	void opened(ActivityController<? extends Activity> activity, int requestCode) {
		stack.push(activity);
		requests.push(requestCode);
	}

	void run(String steps) throws Exception {
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			System.out.println(">> " + step);
			int toasts = ShadowToast.shownToastCount();
			try {
				stepStart = SystemClock.uptimeMillis();
				act(step);
				listen();
				if (step.equals("widget") || step.startsWith("widget ")) {
					settle(); // the widget's service records and recognises
					widgetView();
					StartProgram.print("widget", widget);
					continue;
				}
				follow();
			} catch (Screens.Exited exited) {
				System.out.println("(the program exited)");
				return;
			}
			Object popup = popup();
			if (popup instanceof Dialog)
				StartProgram.print("dialog", ((Dialog) popup).getWindow().getDecorView());
			else if (popup instanceof PopupWindow)
				StartProgram.print("popup", ((PopupWindow) popup).getContentView());
			else
				StartProgram.print(top());
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Lets the program run (settle), first to the end of a recording that it makes: the microphone
	 * hears the clip as it plays, so the step waits, as its user does, but for no more than a
	 * recording's length after the step began, which ends a step among recordings that follow one
	 * another (the plaza's auto switch).
	 */
	private void listen() throws InterruptedException {
		while ((Boolean) ReflectionHelpers.getField(AppMRadar.getInstance(), "recording")
				&& SystemClock.uptimeMillis() - stepStart < ConfigInfo.recordLength) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		settle();
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** The dialog or popup window shown over the top activity, if any. */
	private static Object popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog;
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window != null && window.isShowing() ? window : null;
	}

	private View root() {
		Object popup = popup();
		if (popup instanceof Dialog)
			return ((Dialog) popup).getWindow().getDecorView();
		if (popup instanceof PopupWindow)
			return ((PopupWindow) popup).getContentView();
		return top().getWindow().getDecorView();
	}

	private void act(String step) throws Exception {
		if (step.equals("back")) {
			Object popup = popup();
			if (popup instanceof Dialog)
				((Dialog) popup).onBackPressed();
			else if (popup instanceof PopupWindow)
				((PopupWindow) popup).dismiss();
			else
				top().onBackPressed();
		} else if (step.equals("widget") || step.startsWith("widget ")) {
			widget(step.substring(6).trim());
		} else if (step.startsWith("start ")) {
			String name = step.substring(6).trim();
			String[] extra = name.split(" --es ", 2);
			name = extra[0].trim();
			Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
					name.contains(".") ? name : "com.brirebex.musicclient." + name));
			if (extra.length > 1) {
				String[] pair = extra[1].trim().split(" ", 2);
				intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
			}
			if (Service.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName())))
				RuntimeEnvironment.getApplication().startService(intent); // the run runs it
			else
				push(intent, -1);
		} else if (step.equals("alarm")) {
			Context app = RuntimeEnvironment.getApplication();
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			if (alarms.peekNextScheduledAlarm() != null)
				alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the service it starts runs
		} else if (step.equals("notification")) {
			NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			for (int i = 0; shadowOf(notifications).size() == 0 && i < 30; i++) // a background job may post it later
				settle();
			List<Notification> shown = shadowOf(notifications).getAllNotifications();
			if (shown.isEmpty()) {
				System.out.println("(no notification)");
				return;
			}
			push(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent(), -1);
			PlayerManager player = AppMRadar.getInstance().getPlayer();
			if (player.isPlaying()) // the player's notification: where the song is
				System.out.println("(the player plays " + player.getCurrentTrack().getTitle() + ": "
						+ player.getPosition() / 1000 + " s of " + player.getDuration() / 1000 + " s)");
		} else if (step.startsWith("menu ")) {
			RoboMenu menu = new RoboMenu(top());
			top().onCreateOptionsMenu(menu);
			top().onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getTitle().toString().equals(step.substring(5).trim())) {
					top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
					return;
				}
			}
			throw new IllegalArgumentException("no menu item: " + step);
		} else if (step.startsWith("@") && step.contains("=")) {
			int eq = step.indexOf('=');
			((TextView) find(root(), step.substring(0, eq))).setText(step.substring(eq + 1));
		} else if (step.startsWith("long ")) {
			click(find(root(), step.substring(5).trim()), true);
		} else {
			click(find(root(), step), false);
		}
	}

	/**
	 * "widget": the home screen's widget, placed there the first time; "widget X": X (a text or
	 * @name) tapped on it, and the service that its button starts does the action.
	 */
	private void widget(String key) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		if (widget == null) {
			widget = new FrameLayout(app);
			((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(widget, new WindowManager.LayoutParams());
			widgetId = home().createWidget(MyWidgetProvider.class, R.layout.widget_4x1);
		}
		widgetView();
		if (key.isEmpty())
			return;
		click(find(widget, key), false);
		runServices();
	}

	private static ShadowAppWidgetManager home() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** The widget's view as the home screen shows it now, in the frame that stands for the home screen. */
	private void widgetView() {
		View view = home().getViewFor(widgetId);
		if (view.getParent() != widget) {
			widget.removeAllViews();
			widget.addView(view);
		}
	}

	/** The first shown view with that text, or with id R.id.name for "@name". */
	private static View find(View root, String key) throws Exception {
		View found = search(root, key.startsWith("@") ? R.id.class.getField(key.substring(1)).getInt(null) : 0, key);
		if (found == null)
			throw new IllegalArgumentException("nothing shown is " + key);
		return found;
	}

	private static View search(View view, int id, String text) {
		if (!view.isShown())
			return null;
		if (id != 0 ? view.getId() == id
				: view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = search(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the view, or the first of its parents that takes the click; a list row is an item click. */
	private static void click(View view, boolean longClick) {
		for (View v = view; v != null; ) {
			ViewParent parent = v.getParent();
			// a view of a row that takes clicks itself gets the click, as a touch gives it
			if (!longClick && v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// a row whose list takes no item click, such as a grid of icons: its tappable view
				View button = longClick || list.getOnItemClickListener() != null ? null : clickable(v);
				if (button != null) {
					button.performClick();
					return;
				}
				int position = list.getPositionForView(v);
				long id = list.getItemIdAtPosition(position);
				if (!longClick)
					list.performItemClick(v, position, id);
				else if (list.getOnItemLongClickListener() != null)
					list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
				return;
			}
			if (longClick ? v.isLongClickable() : v.hasOnClickListeners() || v.isClickable()) {
				if (longClick)
					v.performLongClick();
				else
					v.performClick();
				return;
			}
			v = parent instanceof View ? (View) parent : null;
		}
		throw new IllegalArgumentException("nothing takes the click on " + view);
	}

	private static View clickable(View view) {
		if (view.hasOnClickListeners())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the services that were started, opens the activities that were, and closes the finished ones, handing on results. */
	private void follow() throws Exception {
		while (true) {
			if (runServices())
				listen();
			int requestCode = -1;
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null) {
				ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
				requestCode = started != null && started.intent == next ? started.requestCode : -1;
			} else {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				if (next.getComponent() == null)
					System.out.println("(leaves the program: " + next + ")");
				else
					push(next, requestCode);
				continue;
			}
			if (stack.size() > 1 && top().isFinishing()) {
				ActivityController<? extends Activity> done = stack.pop();
				int request = requests.pop();
				ShadowActivity finished = shadowOf(done.get());
				done.pause().stop().destroy();
				if (request >= 0)
					shadowOf(top()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
				stack.peek().restart().resume();
				settle();
				continue;
			}
			return;
		}
	}

	private void push(Intent intent, int requestCode) throws Exception {
		stack.peek().pause().stop();
		opened(Robolectric.buildActivity(StartProgram.classOf(intent), intent).setup(), requestCode);
		settle();
	}
}
