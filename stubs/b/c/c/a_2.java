// Stand-in for an outside compatibility helper that the app calls under this shortened name:
// a colour and a drawable from the app's resources, handed on to the platform's own calls.
package b.c.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class a_2 {

	public static int a(Context context, int id) {
		return Build.VERSION.SDK_INT >= 23 ? context.getColor(id) : context.getResources().getColor(id);
	}

	public static Drawable b(Context context, int id) {
		return context.getDrawable(id);
	}
}
