/*
 * Simulates a device session: opens the launch intent, then carries out each tap from the system
 * properties and prints the screen after each one. open and settle keep a stack of activity
 * controllers that follows the real lifecycle, pausing the screen below and stopping it once the
 * new one shows. settle turns started intents into new screens and removes finished ones.
 * setTimeout, timeout, denyWriteAccess and turn are static because the other tests share them.
 */
package com.milaro.exactitude;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app on its host, Robolectric, as a device's launcher does, and prints each screen.
 * Not part of the plain test run: mvn -q test -Dtest=Launch
 * Options: -Dtimeout=MS (the device's screen-off timeout, 60000 as a new device has), -Dwrite=denied (no write access), and
 * -Dtaps="a,b,..." where each is a button's or menu item's text, Up, MINUTES:SECONDS (turns the
 * pickers), Ns (N seconds pass) or restart (the launcher starts the app again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpNavigation.class)
public class Launch {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The top of the stack, which peek returns, is the screen the user sees.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * These remember the last toast and dialog printed, so each is printed only once.
	 */
	private Object lastToast, lastDialog;

	@Test
	public void start() throws Exception {
		setTimeout(Integer.parseInt(System.getProperty("timeout", "60000")));
		if ("denied".equals(System.getProperty("write"))) denyWriteAccess();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		// An unset property gives one empty string, which the blank check skips.
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isBlank()) continue;
			System.out.println("> " + tap.trim());
			act(tap.trim());
			settle();
		}
	}

	private void act(String tap) throws Exception {
		// The kinds of tap are tried in a fixed order: restart, a time span, picker values, a
		// visible button, Up, then a menu title. A button whose text is Up therefore wins over Up
		// navigation.
		if (tap.equals("restart")) { open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())); return; }
		// For example 5s becomes 5 and lets five seconds of main-looper time pass, firing any
		// timers due in that span.
		if (tap.matches("\\d+s")) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(tap.replace("s", "")))); return; }
		Activity top = screens.peek().get();
		if (tap.matches("\\d+:\\d+")) {
			// For 2:05 the minute picker is turned to 2 and the second picker to 5; values outside
			// a picker's range are not checked here.
			turn(top.findViewById(R.id.timeOutPickerMinutes1), Integer.parseInt(tap.split(":")[0]));
			turn(top.findViewById(R.id.timeOutPickerSeconds1), Integer.parseInt(tap.split(":")[1]));
			return;
		}
		View button = find(top.getWindow().getDecorView(), tap);
		if (button != null) { button.performClick(); return; }
		if (tap.equals("Up")) { top.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); return; }
		Menu menu = new RoboMenu(top);
		top.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (tap.equals(String.valueOf(item.getTitle()))) { top.onOptionsItemSelected(item); return; }
		}
		// An unknown tap is reported and the run goes on.
		System.out.println("  (nothing to tap called " + tap + ")");
	}

	static void setTimeout(int timeout) {
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	static int timeout() {
		// Gives -1 when no timeout has been written.
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
	}

	static void denyWriteAccess() {
		Application app = RuntimeEnvironment.getApplication();
		// MODE_ERRORED for the write-settings operation makes the app's write-permission check
		// fail.
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
	}

	/** As a user's turn does: the value changes and the picker's listener hears of it. */
	static void turn(NumberPicker picker, int value) {
		// Called by reflection because the public setValue does not notify the value-change
		// listener, while passing true here does.
		if (picker.getValue() != value) ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	/**
	 * Searches depth first and returns the first shown, clickable TextView whose text matches
	 * exactly.
	 */
	private static View find(View view, String text) {
		if (view.isShown() && view.isClickable() && view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private void open(Intent intent) throws Exception {
		// The order follows a device: the screen below pauses, the new one is created, started and
		// resumed, and only then does the screen below stop.
		ActivityController<? extends Activity> below = screens.peek();
		if (below != null && !below.get().isFinishing()) below.pause();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> shown = Robolectric.buildActivity(type, intent).create();
		screens.push(shown);
		// A screen that finished in onCreate, such as ScreenOff without write access, is pushed
		// but never started; settle removes it.
		if (!shown.get().isFinishing()) shown.start().postCreate(null).resume().visible();
		if (below != null && !below.get().isFinishing()) below.stop();
	}

	/** Follows what the shown screens start and finish, then prints the screen on top. */
	private void settle() throws Exception {
		// Keeps draining until idling starts nothing more, since one screen's start can start
		// another.
		for (Intent next = pending(); next != null; next = pending()) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) open(next);
			else System.out.println("  leaves the app: " + next.getAction() + " " + next.getData());
		}
		boolean topClosed = false;
		// Iterates over a copy so finished screens can be removed from the deque during the loop.
		for (ActivityController<? extends Activity> screen : screens.toArray(new ActivityController<?>[0])) {
			if (!screen.get().isFinishing()) continue;
			topClosed |= screen == screens.peek();
			screens.remove(screen);
			// Only a screen that became visible was resumed, so only such a screen needs pausing
			// and stopping before it is destroyed.
			if (screen.get().getWindow().getDecorView().isShown()) screen.pause().stop();
			screen.destroy();
			System.out.println("  " + screen.get().getClass().getSimpleName() + " closes");
		}
		// If the visible screen closed, the one now on top returns through restart and resume, as
		// on a device.
		if (topClosed && !screens.isEmpty()) screens.peek().restart().resume();
		print();
	}

	private Intent pending() {
		// Idling first runs posted work, so activities it starts are recorded before the next one
		// is taken.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private void print() {
		if (ShadowToast.getLatestToast() != lastToast) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		lastToast = ShadowToast.getLatestToast();
		System.out.println("  screen-off timeout: " + timeout() + " ms");
		if (screens.isEmpty()) { System.out.println("  (no screen of the app is open)"); return; }
		Activity top = screens.peek().get();
		System.out.println("[" + top.getClass().getSimpleName() + "]");
		texts(top.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is printed only the first time it is seen while showing.
		if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
			System.out.println("  [dialog]");
			texts(dialog.getWindow().getDecorView(), "    ");
		}
		lastDialog = dialog;
	}

	/**
	 * Hidden subtrees are skipped. A picker prints its value, non-empty text prints as button or
	 * text depending on whether it is clickable, and other groups are searched.
	 */
	private static void texts(View view, String indent) {
		if (!view.isShown()) return;
		if (view instanceof NumberPicker) System.out.println(indent + "picker: " + ((NumberPicker) view).getValue());
		else if (view instanceof TextView && ((TextView) view).length() > 0) System.out.println(indent + (view.isClickable() ? "button: " : "text: ") + ((TextView) view).getText());
		else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent);
	}
}
