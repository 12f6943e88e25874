/*
 * Help screen with an up arrow in the action bar and clickable links in its web-link text.
 * Pressing up first tries Activity.getParentActivityIntent, then the parent name declared in the
 * manifest through NavUtils, and navigateUpTo returns to that parent. A missing parent declaration
 * ends in an IllegalArgumentException rather than doing nothing.
 */
package com.milaro.exactitude;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.NavUtils;

public class Help extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.help_page);

        ActionBar myActionBar = getActionBar();

        if (myActionBar != null) {
            myActionBar.setDisplayShowTitleEnabled(true);
            myActionBar.setDisplayShowHomeEnabled(true);
            myActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Link A Tag Hyper Link to Textview Visible
        TextView textView = findViewById(R.id.help_web_link);
        if (textView != null)
        {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle Android's Up Navigation Action
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            Intent upIntent = getParentActivityIntent();
            if (upIntent == null)
            {
                // Fall back to the parent activity name declared in the manifest
                String parentName;
                try {
                    // A lookup failure for this activity's own component is rethrown as an
                    // IllegalArgumentException.
                    parentName = NavUtils.getParentActivityName(this, getComponentName());
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }

                if (parentName == null) {
                    upIntent = null;
                } else {

                    ComponentName componentName = new ComponentName(this, parentName);
                    try {
                        // A parent that declares no parent of its own gets a main-activity intent.
                        // Otherwise the intent simply names the parent component.
                        if (NavUtils.getParentActivityName(this, componentName) == null) {
                            upIntent = Intent.makeMainActivity(componentName);
                        } else {
                            upIntent = new Intent().setComponent(componentName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A parent name that does not resolve is logged and treated as no parent,
                        // which leads to the exception below.
                        String TAG = "NavUtils";

                        Log.e(TAG, "getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
                        upIntent = null;
                    }
                }
            }

            if (upIntent == null) {
                    throw new IllegalArgumentException("Activity "
                            + getClass().getSimpleName() + " does not have a parent activity name specified."
                            + " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> "
                            + " element in your manifest?)");
            }
            // navigateUpTo finishes this activity, and every activity above the parent if the
            // parent is already in the task's history.
            navigateUpTo(upIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
