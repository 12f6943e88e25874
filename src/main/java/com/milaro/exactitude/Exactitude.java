/*
 * Main screen for viewing and changing the system screen-off timeout. Two pickers give minutes
 * (0–99) and seconds (0–59); the save button writes their sum in milliseconds, the always-on
 * button writes a fixed sentinel value, and the off-now button hands over to ScreenOff. onCreate
 * sends first-time users to GetOnBoardActivity and, from Android M on, to the system page that
 * grants write-settings permission, which every write needs. onResume reloads the live setting
 * into the pickers and label, and applyTimeout performs the writes. Static fields carry state to
 * other screens and across launches: onStart loads them from exactitude_prefs and onPause stores
 * them back.
 */
package com.milaro.exactitude;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.NumberPicker.Formatter;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

public class Exactitude extends Activity { 

	/**
	 * Timeout in milliseconds, as last read from or written to the system setting. 599940000 is
	 * the value this class treats as always on, both when displaying the setting and when deciding
	 * whether the always-on button does anything.
	 */
	public static int screenOffTimeout=0;
	public TextView currentSetting = null;
	public NumberPicker minutePicker = null, secondPicker = null;
	public Button alwaysOnButton = null, saveButton = null, offNowButton = null;  
	/**
	 * Either picker's change listener sets this flag. The save button does nothing while it is
	 * false, and a successful write or onResume clears it.
	 */
	public static boolean hasUnsavedChanges = false;
	public static boolean onboardFinished = false;
	/**
	 * Toggled from the options menu and persisted under show_bye_bye. ScreenOff reads it to decide
	 * whether farewell texts appear.
	 */
	public static boolean showByeBye=false;
	/**
	 * Installed version code, refreshed in onStart and written under version_code by onPause.
	 */
	public static int versionCode = 0;
	/**
	 * Static so that onPause can still write through it; onPause reloads it if it is null.
	 */
	public static SharedPreferences prefs = null; 
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);


		// Only the onboarding flag is read here. onStart, which runs after onCreate, reloads it
		// together with the other stored values.
		prefs = getSharedPreferences("exactitude_prefs", Context.MODE_PRIVATE);
		onboardFinished = prefs.getBoolean("onboard_finished", false);

		// Starting onboarding does not stop the setup below, so this screen is still fully built
		// underneath it.
		if (!onboardFinished) {
			Intent getOnBoardIntent = new Intent(this, GetOnBoardActivity.class);
			startActivity(getOnBoardIntent);
		} 

		// Window features must be requested before setContentView; otherwise the framework throws.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.main_layout); 

		ActionBar myActionBar = getActionBar();

		if (myActionBar != null) {
			myActionBar.setDisplayShowTitleEnabled(true);
			myActionBar.setDisplayShowHomeEnabled(true);
		}

		// Pads to two digits, so 5 is shown as 05. Only the seconds picker uses this formatter.
		Formatter formatter = new Formatter() { 
			@Override  
			public String format(int value) {  
				return String.format("%02d",value);  
			}  
		};  

		ContentResolver cResolver=this.getContentResolver();  
		screenOffTimeout  = Settings.System.getInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT,-1);


		currentSetting = findViewById(R.id.currentSetting1); 

		minutePicker = findViewById(R.id.timeOutPickerMinutes1);  
		minutePicker.setMinValue(0);  
		minutePicker.setMaxValue(99);  
		minutePicker.setWrapSelectorWheel(true);  
		// Any user change marks the form dirty and shows the save button at full strength, which
		// undoes the dimming applyTimeout applies when permission is missing. saveButton is
		// assigned further down, which works because these callbacks run on user interaction after
		// onCreate returns.
		minutePicker.setOnValueChangedListener( new OnValueChangeListener() { 
			@Override  
			public void onValueChange(NumberPicker picker, int oldVal, int newVal){  

				hasUnsavedChanges=true; 

				saveButton.setVisibility(View.VISIBLE); 

				saveButton.setTextColor(getResources().getColor(R.color.active_button_text_color));

				saveButton.setAlpha(1);
			}  
		});  

		secondPicker = findViewById(R.id.timeOutPickerSeconds1);  
		secondPicker.setMinValue(0);  
		secondPicker.setMaxValue(59);  
		secondPicker.setFormatter(formatter);  
		secondPicker.setWrapSelectorWheel(true);  
		secondPicker.setOnValueChangedListener( new OnValueChangeListener() { 
			@Override  
			public void onValueChange(NumberPicker picker, int oldVal, int newVal){  

				hasUnsavedChanges=true; 

				saveButton.setVisibility(View.VISIBLE);  
				saveButton.setTextColor(getResources().getColor(R.color.active_button_text_color));
				saveButton.setAlpha(1);
			}  
		});  

		saveButton = findViewById(R.id.saveButton1);
		alwaysOnButton = findViewById(R.id.alwaysOnButton1);
		offNowButton = findViewById(R.id.offNowButton1);

		saveButton.setOnClickListener(new OnClickListener() { 
			@Override  
			public void onClick(View view) {  
				// A click with no pending picker change writes nothing.
				if (hasUnsavedChanges==false) return;

				// In applyTimeout, mode 0 saves the picker values and mode 1 means always on.
				applyTimeout(Exactitude.this, 0);  
			}  
		});  

		alwaysOnButton.setOnClickListener(new OnClickListener() { 
			@Override  
			public void onClick(View view) {  
				// The setting is already always on, so there is nothing to write.
				if (screenOffTimeout == 599940000) return;
				applyTimeout(Exactitude.this, 1);  
			}  
		});  

		offNowButton.setOnClickListener(new OnClickListener() { 
			@Override  
			public void onClick(View view) {  

				Context context = getApplicationContext();
				Intent screenOffIntent = new Intent(context, ScreenOff.class);
				startActivity(screenOffIntent);
				// Finishing here means the main screen is not kept underneath ScreenOff.
				finish();
			}  
		});  

		Context context = getApplicationContext();
		// From Android M on, writing system settings needs a grant from the user; without it, the
		// user is sent to the system page for this package. FLAG_ACTIVITY_NEW_TASK is required
		// because the start uses the application context rather than an activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(context)) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS); 
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}  

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {


		case R.id.help: 

			startActivity(new Intent(this, Help.class));
			return true;
		case R.id.contact:
			String to = "feedback@mail.example";
			String subject = "Exactitude User Feedback";
			String body = "";


			Intent contactIntent = new Intent(Intent.ACTION_VIEW);
			// Subject and body are URI-encoded so that spaces and punctuation survive in the
			// mailto query string.
			Uri data = Uri.parse("mailto:" + to + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
			contactIntent.setData(data);
			startActivity(contactIntent);
			return true;

		case R.id.info: 
			DialogFragment fragment = new AboutDialog(); 
			fragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
			fragment.show(getFragmentManager(), "About_Dialog");
			return true;
		case R.id.show_off_bye_bye:
			// The framework does not toggle checkable items itself, so the checkmark and
			// showByeBye are flipped here. onPause persists the new value.
			if (item.isChecked()) {
				item.setChecked(false);
				showByeBye = false;
			} else {
				item.setChecked(true);
				showByeBye = true;
			}

			return true;
		default:
			return false;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);

// Add Show/Hide Bye Bye Check
		MenuItem showHideItem = menu.findItem(R.id.show_off_bye_bye);
		// Restores the checkmark from the stored flag each time the menu is built.
		showHideItem.setChecked(showByeBye);

		return true;

	}

	@Override 
	public void onPause() {  
		super.onPause();  


		if (prefs==null) prefs = getApplicationContext().getSharedPreferences("exactitude_prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("version_code", versionCode);

		editor.putBoolean("onboard_finished", onboardFinished);
		editor.putBoolean("show_bye_bye", showByeBye);

		// apply writes asynchronously, so the pause is not held up by disk I/O.
		editor.apply();

	}    

	@Override 
	public void onResume() {  
		super.onResume();  
		Context context = getApplicationContext();
		ContentResolver cResolver=this.getContentResolver();  

		screenOffTimeout  = Settings.System.getInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT,-1);  

		// For example, 90000 ms gives 90 s, which is 1 minute and 30 seconds. A missing setting
		// (-1) truncates to 0 s, so both pickers show zero.
		int totalSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(screenOffTimeout);
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds - minutes * 60;

		// The sentinel value shows the always-on text with both pickers at zero. It also hides the
		// always-on button, since pressing it again would change nothing.
		if (screenOffTimeout == 599940000) { 
			currentSetting.setText(R.string.charging_always_on_setting);  
			minutePicker.setValue(0);  
			secondPicker.setValue(0);   
			alwaysOnButton.setVisibility(View.INVISIBLE); 
		} 
		else { 

			currentSetting.setText(String.format(getString(R.string.charging_current_setting),minutes, seconds));  
			minutePicker.setValue(minutes);   
			secondPicker.setValue(seconds);    
			alwaysOnButton.setVisibility(View.VISIBLE);
			alwaysOnButton.setTextColor(ContextCompat.getColor(context, R.color.active_button_text_color));
			alwaysOnButton.setAlpha(1);
		}  

		// The values set above come from the system, not the user, so the form starts clean with
		// the save button hidden.
		hasUnsavedChanges=false; 
		saveButton.setVisibility(View.INVISIBLE);   
	}

	/**
	 * Writes the chosen timeout to the system setting: timeOutMode 1 selects always on, and any
	 * other value saves the pickers. onCreate must have run first, because every view field is
	 * used here. Without write permission nothing is stored, the buttons are dimmed and a toast
	 * explains why; hasUnsavedChanges stays set, so a later save retries.
	 */
	public static void applyTimeout(Exactitude exactitude, int timeOutMode) {  

		// Dropping focus commits a number still being typed into a picker's text field, so
		// getValue below sees it.
		exactitude.minutePicker.clearFocus();
		exactitude.secondPicker.clearFocus();
		int minutes;
		int seconds;
		Context context = exactitude.getApplicationContext();
		boolean permissionsAllowed = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  
			permissionsAllowed = Settings.System.canWrite(context); 


		if(!permissionsAllowed) {
			exactitude.saveButton.setTextColor(ContextCompat.getColor(context, R.color.ao_inactive));
			exactitude.saveButton.setAlpha(0.6f);
			exactitude.alwaysOnButton.setTextColor(ContextCompat.getColor(context, R.color.ao_inactive));
			exactitude.alwaysOnButton.setAlpha(0.6f);

			Toast.makeText(context, R.string.permissions_advice, Toast.LENGTH_LONG).show();
		} else {


			if (timeOutMode==1) {  
				// ALWAYS ON
				exactitude.minutePicker.setValue(0);   
				exactitude.secondPicker.setValue(0);   
				screenOffTimeout = 599940000;
				exactitude.currentSetting.setText(R.string.charging_always_on_setting);  
				exactitude.alwaysOnButton.setVisibility(View.INVISIBLE);
			} 
			else { 
				// SAVE CHANGES

				minutes = exactitude.minutePicker.getValue();
				seconds = exactitude.secondPicker.getValue();

				// For example, 2 minutes 5 seconds gives 5 * 1000 + 60000 * 2 = 125000 ms. The
				// largest pair, 99:59, gives 5999000, which fits in an int.
				screenOffTimeout = seconds * 1000 + 60000 * minutes;

				exactitude.currentSetting.setText(String.format(exactitude.getString(R.string.charging_current_setting),minutes, seconds));
				exactitude.alwaysOnButton.setVisibility(View.VISIBLE);
				exactitude.alwaysOnButton.setTextColor(ContextCompat.getColor(context, R.color.active_button_text_color));

				exactitude.alwaysOnButton.setAlpha(1);
			}  



			// This is reached only with permission granted. The flag is cleared and the save
			// button hidden only after the write.
			Settings.System.putInt(exactitude.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout); 
			hasUnsavedChanges= false;
			exactitude.saveButton.setVisibility(View.INVISIBLE);   
		}
	} 

	@Override
	public void onStart() {
		super.onStart();
		PackageManager pm = getPackageManager();

		// Stays 0 if the package lookup fails.
		int installedVersionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			installedVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
		}

		prefs = getSharedPreferences("exactitude_prefs", MODE_PRIVATE);

		if (prefs!=null) {

			versionCode = prefs.getInt("version_code", 0);
			onboardFinished = prefs.getBoolean("onboard_finished", false);
			showByeBye = prefs.getBoolean("show_bye_bye", false);

		}

		// The stored code is replaced by the installed one, so after an update onPause records the
		// new code.
		if (versionCode != installedVersionCode )   versionCode = installedVersionCode;

	}
	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Dialog that shows the installed version name, or a fallback text when the package cannot be
	 * found.
	 */
	public static class AboutDialog extends DialogFragment {

		public TextView versionInfo = null;

		@Override
		public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			View about = inflater.inflate (R.layout.about_dialog, container, false ); 

			versionInfo = about.findViewById(R.id.txtAppVersionInfo); 
			String versionName = "";

			PackageManager pm = about.getContext().getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(about.getContext().getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				versionInfo.setText(getString(R.string.version_unknown));
				return about; 
			}

			versionInfo.setText( String.format(getString(R.string.version),versionName ));

			return about;  
		} 

	}

}
