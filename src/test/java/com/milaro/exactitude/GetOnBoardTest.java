/*
 * Walks the onboarding activity through its pages and then shows that a later main start no longer
 * opens it. The fragment's image is checked through its imageView field, and the title TextView is
 * read after each click on the next button.
 */
package com.milaro.exactitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetOnBoardTest {

	@Test
	public void aFirstStartWalksThreePagesAndLaterStartsSkipIt() {
		GetOnBoardActivity board = Robolectric.buildActivity(GetOnBoardActivity.class).setup().get();
		GetOnBoard fragment = (GetOnBoard) board.getFragmentManager().findFragmentById(R.id.getonboard_fragment);
		TextView title = board.findViewById(R.id.onboard_title);
		assertEquals(board.getString(R.string.onboarding_title_welcome), title.getText().toString());

		// The animation is only checked after a second of simulated time has passed on the main
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((AnimationDrawable) fragment.imageView.getDrawable()).isRunning());

		View next = board.findViewById(R.id.onboard_next);
		next.performClick();
		// Two clicks lead from the welcome page to the third page, whose title is the project one.
		next.performClick();
		assertEquals(board.getString(R.string.onboarding_title_project), title.getText().toString());
		// A click on the last page finishes the activity instead of turning the page.
		next.performClick();
		assertTrue(board.isFinishing());

		Exactitude main = Robolectric.buildActivity(Exactitude.class).setup().get();
		// Walking through onboarding is remembered, so this main start opens no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
