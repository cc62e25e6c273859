// Stand-in for the Umeng social SDK (com.umeng.socialize.media). Here: the picture attached to a
// share; ShareAction only records it (see ShareAction.getLastShared()).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	/**
	 * Drops the bitmap; Umeng's UMImage keeps it for the share.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}
}
