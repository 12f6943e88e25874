/*
 * Blanks the screen by covering it with a cross fade to black and setting the system screen-off
 * timeout to 100 ms, so the device turns the screen off almost at once. The previous timeout is
 * kept in the static savedTimeout. Either a runnable after 20 seconds or onStop writes it back,
 * and both paths finish the activity. When Exactitude.showByeBye is set, two text views show a
 * randomly chosen farewell whose colour fades towards black over 11 seconds. Without write
 * permission, the activity only shows a toast and closes.
 */
package com.milaro.exactitude;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class ScreenOff extends Activity {

	public TextView textOne = null;
	public TextView textTwo = null;
	public Drawable[] backgrounds = new Drawable[2];
	public Runnable timeoutRunnable=null; 
	public Handler handler=null;
	public CountDownTimer colourTimer=null;
	public static int savedTimeout; 

	public ScreenOff() { 
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be removed before setContentView, which follows below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.screen_off); 

		textOne = findViewById(R.id.screenOffTextOne);
		textTwo = findViewById(R.id.screenOffTextTwo);

		if (Exactitude.showByeBye) {

			// nextInt(6) yields 0 to 5, so byeOne ranges from 1 to 6 and picks one of the text
			// pairs below.
			int byeOne  = new Random().nextInt(6)+1;
			switch (byeOne) {
			case 1: textOne.setText(getString(R.string.screen_off_bye));        
			textTwo.setText(getString(R.string.screen_off_bye));
			break;

			case 2: textOne.setText(getString(R.string.screen_off_see));        
			textTwo.setText(getString(R.string.screen_off_ya));
			break;

			case 3: textOne.setText(getString(R.string.screen_off_au));        
			textTwo.setText(getString(R.string.screen_off_revoir));
			break;

			case 4: textOne.setText(getString(R.string.screen_off_hasta));        
			textTwo.setText(getString(R.string.screen_off_luego));
			break;

			case 5: textOne.setText(getString(R.string.screen_off_ciao));        
			textTwo.setText(getString(R.string.screen_off_ciao));
			break;

			case 6: textOne.setText(getString(R.string.screen_off_see));        
			textTwo.setText(getString(R.string.screen_off_ya));
			break;

			default:
				break; 

			}

		} else {
				textOne.setVisibility(View.GONE);
				textTwo.setVisibility(View.GONE);

		}
		backgrounds[0]= ContextCompat.getDrawable(this, R.drawable.icon_for_onboarding);
		backgrounds[1]= ContextCompat.getDrawable(this, R.drawable.black_backgroud); 
		TransitionDrawable transitionDrawable = new TransitionDrawable(backgrounds); 
		
		// With cross-fade on, the icon layer fades out while the black layer fades in, so the icon
		// is not left visible underneath.
		transitionDrawable.setCrossFadeEnabled(true);

		ImageView imageView = findViewById(R.id.screenOffImageView);
		if(imageView != null) {
			imageView.setImageDrawable(transitionDrawable);
		}
		
		boolean permissionsAllowed = true;

		Context context = getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			permissionsAllowed = Settings.System.canWrite(context);
		}

		if (permissionsAllowed) { 

			ContentResolver cResolver=this.getContentResolver();  
			// Read before overwriting so the user's value can be restored; -1 is stored if the
			// setting is missing.
			savedTimeout  = Settings.System.getInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT,-1); 
			// Shorten the timeout so the screen turns off almost immediately
			Settings.System.putInt(cResolver,Settings.System.SCREEN_OFF_TIMEOUT, 100);


			transitionDrawable.startTransition(2000);	


			// Runs about 110 ticks of 100 ms. Each tick sets the colour first and then steps it
			// down. Red loses 2 per tick and reaches 0 on tick 28 (55 down to 1, then clamped).
			// Green loses 1 per tick and reaches 0 after 20 ticks. Blue loses 10 per tick and
			// reaches 0 on tick 26 (255 down to 5, then clamped). onFinish then sets plain black.
			colourTimer = new CountDownTimer(11000, 100) {
				public int red=55;
				public int green=20;
				public int blue=255;

				public void onTick(long millisUntilFinished) {
					if (textOne!=null && textTwo!=null) { 
						textOne.setTextColor(Color.rgb(red,green,blue));
						textTwo.setTextColor(Color.rgb(red,green,blue));
						if (red>0) {
							red -= 2;
							if (red<0) red =0;
						}
						if (green>0) {
							green -= 1;
							if (green<0) green =0;
						}
						if (blue>0) {
							blue -= 10;
							if (blue<0) blue =0;
						}
					}
				}

				public void onFinish() {
					if (textOne!=null && textTwo!=null) { 
						textOne.setTextColor(Color.BLACK);
						textTwo.setTextColor(Color.BLACK);
					}
				}
			}.start();

			handler = new Handler();
			// The runnable is kept in a field so that onStop can remove it if the activity stops
			// first.
			handler.postDelayed(timeoutRunnable = new Runnable(){
				public void run() { 
					Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout); 
					finish(); 
				}}, 20000); 

		}
		else{
			// Without permission, the setting is left untouched and the activity closes at once.
			Toast.makeText(context, R.string.permissions_advice, Toast.LENGTH_LONG).show();
			finish();

		}
	}

	@Override
	public void onDestroy() {

		// Stops ticks that would otherwise keep recolouring the views of a destroyed activity.
		if (colourTimer !=null) colourTimer.cancel();
		super.onDestroy(); 
	}

	@Override
	public void onPause() {

		super.onPause(); 
	}

	@Override
	public void onResume() {

		super.onResume(); 
	}
	@Override
	public void onStart() {

		super.onStart(); 
	}

	@Override
	public void onStop() {

		super.onStop(); 
		// Restores the saved timeout whenever the activity leaves the foreground, for example when
		// the screen goes off. It then cancels the pending restore and finishes, so this screen
		// does not come back on resume.
		Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout); 

		if (handler !=null && timeoutRunnable !=null ) handler.removeCallbacks(timeoutRunnable);

		finish();

	} 
}
