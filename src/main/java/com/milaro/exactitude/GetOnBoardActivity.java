/*
 * Shows the getonboard layout and holds no state of its own.
 */
package com.milaro.exactitude;

import android.app.Activity;
import android.os.Bundle;

public class GetOnBoardActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getonboard);
	}
	
}
