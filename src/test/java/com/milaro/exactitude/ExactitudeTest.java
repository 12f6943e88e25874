/*
 * Drives the main Exactitude activity under Robolectric and checks what it shows and what it
 * writes to the system screen-off timeout. Launch's static helpers set and read that setting, deny
 * write access and turn the pickers. Each test builds a fresh activity through start, and select
 * feeds one of the activity's own menu items back to it. UpNavigation takes over Up handling, so
 * the Help test can see the parent started again.
 */
package com.milaro.exactitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.milaro.exactitude.Launch.denyWriteAccess;
import static com.milaro.exactitude.Launch.setTimeout;
import static com.milaro.exactitude.Launch.timeout;
import static com.milaro.exactitude.Launch.turn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpNavigation.class)
public class ExactitudeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The timeout has to be in place before setup, because the activity reads it while it is being
	 * created.
	 */
	private Exactitude start(int timeout) {
		setTimeout(timeout);
		return Robolectric.buildActivity(Exactitude.class).setup().get();
	}

	/** Selects an item of the menu that the activity inflates. */
	private static Menu select(Exactitude main, int id) {
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The item is taken from the menu the activity inflated, so the id must exist in its menu
		// resource or findItem gives null.
		main.onOptionsItemSelected(menu.findItem(id));
		// Runs work the item handler posted to the main looper, such as showing a dialog, before
		// the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	@Test
	public void startShowsTheTimeoutInPickersAndLabel() {
		Exactitude main = start(125000);
		// 125000 ms is 125 s, which is 2 minutes and 5 seconds, so the label reads 2:05 and the
		// pickers hold 2 and 5.
		assertEquals("2:05", main.currentSetting.getText().toString());
		assertEquals(2, main.minutePicker.getValue());
		assertEquals(5, main.secondPicker.getValue());
		assertEquals(View.INVISIBLE, main.saveButton.getVisibility());
		// A fresh run has no saved preferences, so the first start opens onboarding; the null on
		// the next line shows nothing else was started.
		assertEquals(GetOnBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void saveWritesThePickedTimeoutAndNothingWhenNothingIsPicked() {
		Exactitude main = start(125000);
		// With the pickers untouched the click writes nothing: the 7000 set from outside
		// afterwards survives a second click.
		main.saveButton.performClick();
		setTimeout(7000);
		main.saveButton.performClick();
		assertEquals(7000, timeout());

		turn(main.minutePicker, 3);
		assertEquals(View.VISIBLE, main.saveButton.getVisibility());
		main.saveButton.performClick();
		// 3 minutes and the untouched 5 seconds give 3*60000 + 5000 = 185000 ms.
		assertEquals(185000, timeout());
		assertEquals("3:05", main.currentSetting.getText().toString());
		assertEquals(View.INVISIBLE, main.saveButton.getVisibility());
	}

	@Test
	public void withoutWriteAccessTheStartAsksForItAndSaveWritesNothing() {
		// Must come before start, because the activity checks write access while it starts.
		denyWriteAccess();
		Exactitude main = start(125000);
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
		assertEquals(Uri.parse("package:" + app.getPackageName()), ask.getData());

		turn(main.minutePicker, 3);
		main.saveButton.performClick();
		assertEquals(125000, timeout());
		// Without write access both buttons stay dimmed to 0.6 alpha, and the click only shows the
		// advice toast.
		assertEquals(0.6f, main.saveButton.getAlpha(), 0f);
		assertEquals(0.6f, main.alwaysOnButton.getAlpha(), 0f);
		assertEquals(app.getColor(R.color.ao_inactive), main.alwaysOnButton.getCurrentTextColor());
		assertEquals(app.getString(R.string.permissions_advice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alwaysOnWritesItsValueOnceAndAStartWithItShowsIt() {
		Exactitude main = start(125000);
		main.alwaysOnButton.performClick();
		// 599940000 ms is 9999 minutes; the activity reads a timeout of exactly this value as
		// always on.
		assertEquals(599940000, timeout());
		assertEquals(app.getString(R.string.charging_always_on_setting), main.currentSetting.getText().toString());
		assertEquals(View.INVISIBLE, main.alwaysOnButton.getVisibility());
		setTimeout(7000);
		// The button is hidden by now, so this click changes nothing and the 7000 set from outside
		// survives.
		main.alwaysOnButton.performClick();
		assertEquals(7000, timeout());

		main = start(599940000);
		assertEquals(app.getString(R.string.charging_always_on_setting), main.currentSetting.getText().toString());
		// An always-on timeout is not spread over the pickers; both show 0.
		assertEquals(0, main.minutePicker.getValue());
		assertEquals(0, main.secondPicker.getValue());
	}

	@Test
	public void offNowStartsScreenOffAndClosesTheMainScreen() {
		Exactitude main = start(125000);
		main.offNowButton.performClick();
		assertEquals(ScreenOff.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpShowsItsLinkAndUpReturnsToTheMainScreen() {
		Exactitude main = start(125000);
		select(main, R.id.help);
		Help help = Robolectric.buildActivity(Help.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView link = help.findViewById(R.id.help_web_link);
		assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
		assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);

		// With UpNavigation in place, Up starts Exactitude and finishes Help, as a device would.
		help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(Exactitude.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void contactSendsAMailToTheFeedbackAddress() {
		Exactitude main = start(125000);
		select(main, R.id.contact);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:feedback@mail.example?subject=Exactitude%20User%20Feedback&body=", mail.getDataString());
	}

	@Test
	public void infoShowsTheInstalledVersion() {
		Exactitude main = start(125000);
		select(main, R.id.info);
		TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.txtAppVersionInfo);
		// The version text is formatted from the installed version name, which is 1.0 in this test
		// environment.
		assertEquals(app.getString(R.string.version, "1.0"), version.getText().toString());
	}

	@Test
	public void theByeByeOptionIsSavedOnPauseAndRestoredOnTheNextStart() {
		ActivityController<Exactitude> first = Robolectric.buildActivity(Exactitude.class).setup();
		// Selecting the item flips the option from off to on, and the static field follows it.
		assertTrue(select(first.get(), R.id.show_off_bye_bye).findItem(R.id.show_off_bye_bye).isChecked());
		assertTrue(Exactitude.showByeBye);
		first.pause().stop().destroy();
		// Clearing the static field makes the next assertion prove that the value comes back from
		// saved preferences on the next start, not from leftover state.
		Exactitude.showByeBye = false;

		Exactitude next = Robolectric.buildActivity(Exactitude.class).setup().get();
		assertTrue(Exactitude.showByeBye);
		Menu menu = new RoboMenu(next);
		next.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.show_off_bye_bye).isChecked());
		// The next start also stores version code 1 in exactitude_prefs.
		assertEquals(1, app.getSharedPreferences("exactitude_prefs", 0).getInt("version_code", 0));
		assertFalse(select(next, R.id.show_off_bye_bye).findItem(R.id.show_off_bye_bye).isChecked());
	}
}
