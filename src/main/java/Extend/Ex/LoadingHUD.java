/*
 * Keeps a single ProgressDialog in a static field. Showing a new message first dismisses the
 * current one, so only one dialog is tracked at a time.
 */
package Extend.Ex;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局加载提示框
 */
public class LoadingHUD {
	private static ProgressDialog dialog;

	public static void showLoadingMessage(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message == null ? "加载中..." : message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * A failed dismiss is printed and ignored, and the reference is cleared either way.
	 */
	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog = null;
		}
	}
}
