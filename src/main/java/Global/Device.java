/*
 * Returns the default display's current width in pixels, read through the activity's window
 * manager into a new DisplayMetrics.
 */
package Global;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class Device {
	// 屏幕宽度（px）
	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
