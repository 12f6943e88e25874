// Stand-in for an outside navigation helper that the app calls under this shortened name: the
// parent activity that the manifest declares for an activity, read through the PackageManager.
package b.c.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class a_2 {

	/** The parent's class name, or null when the manifest declares none. */
	public static String l(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
		ActivityInfo info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
		String parent = info.parentActivityName;
		if (parent == null && info.metaData != null) parent = info.metaData.getString("android.support.PARENT_ACTIVITY");
		if (parent != null && parent.startsWith(".")) parent = context.getPackageName() + parent;
		return parent;
	}
}
