// Stand-in for the system's part in Up navigation, which the host here, Robolectric, leaves out:
// there Activity.navigateUpTo tells nobody and nothing happens. As a device does for a parent of
// standard launch mode, the activity finishes and the parent starts from the up intent.
package com.milaro.exactitude;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class UpNavigation extends ShadowActivity {

	@RealObject private Activity activity;

	/**
	 * Replaces Activity.navigateUpTo for every activity in the tests that use this shadow.
	 */
	@Implementation
	protected boolean navigateUpTo(Intent upIntent) {
		// The start is recorded first, so getNextStartedActivity returns the up intent; finish
		// then makes isFinishing true, as the Help test expects.
		activity.startActivity(upIntent);
		activity.finish();
		return true;
	}
}
