package com.milaro.exactitude;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExactitudeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Exactitude start(int timeout) {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		return Robolectric.buildActivity(Exactitude.class).setup().get();
	}

	@Test
	public void startShowsTheTimeoutInPickersAndLabel() {
		Exactitude main = start(125000);
		assertEquals("2:05", main.currentSetting.getText().toString());
		assertEquals(2, main.minutePicker.getValue());
		assertEquals(5, main.secondPicker.getValue());
		assertEquals(View.INVISIBLE, main.saveButton.getVisibility());
	}
}
