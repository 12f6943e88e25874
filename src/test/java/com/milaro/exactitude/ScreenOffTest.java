/*
 * Checks ScreenOff's handling of the system screen-off timeout. It sets a very short timeout,
 * restores the saved 125000 ms when its time runs out or when it stops early, and closes at once
 * without write access. The static Exactitude.showByeBye option decides whether the bye texts
 * show.
 */
package com.milaro.exactitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.milaro.exactitude.Launch.denyWriteAccess;
import static com.milaro.exactitude.Launch.setTimeout;
import static com.milaro.exactitude.Launch.timeout;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startWith125Seconds() {
		// Every test starts from 125000 ms, the value each one expects to see restored.
		setTimeout(125000);
	}

	@Test
	public void itSetsAShortTimeoutShowsAByePairAndRestoresTheTimeoutAfter20Seconds() {
		Exactitude.showByeBye = true;
		ScreenOff off = Robolectric.buildActivity(ScreenOff.class).setup().get();
		// A 100 ms timeout makes the device turn the screen off almost at once.
		assertEquals(100, timeout());
		String pair = off.textOne.getText() + " " + off.textTwo.getText();
		// The message includes the pair, so a failure shows which pair appeared.
		assertTrue(pair, Arrays.asList("Bye Bye", "See ya", "Au revoir", "Hasta luego", "Ciao Ciao").contains(pair));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(Color.BLACK, off.textOne.getCurrentTextColor());
		// 11 + 9 gives the full 20 seconds, after which the old timeout is back and the activity
		// has closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(125000, timeout());
		assertTrue(off.isFinishing());
	}

	@Test
	public void stoppingEarlyRestoresTheTimeoutAndTheTextsHideWhenByeByeIsOff() {
		Exactitude.showByeBye = false;
		ActivityController<ScreenOff> off = Robolectric.buildActivity(ScreenOff.class).setup();
		assertEquals(View.GONE, off.get().textOne.getVisibility());
		// Leaving before the 20 seconds end still restores the timeout and closes the activity.
		off.pause().stop();
		assertEquals(125000, timeout());
		assertTrue(off.get().isFinishing());
	}

	@Test
	public void withoutWriteAccessItClosesWithAToastAndLeavesTheTimeout() {
		denyWriteAccess();
		// Only create is run, because without write access the activity finishes right there and
		// goes no further.
		ScreenOff off = Robolectric.buildActivity(ScreenOff.class).create().get();
		assertTrue(off.isFinishing());
		assertEquals(app.getString(R.string.permissions_advice), ShadowToast.getTextOfLatestToast());
		assertEquals(125000, timeout());
	}
}
