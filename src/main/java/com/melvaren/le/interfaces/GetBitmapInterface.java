/*
 * Callback that hands a loaded bitmap to whoever requested it.
 */
package com.melvaren.le.interfaces;

import android.graphics.Bitmap;

/**
 * 取到图片后回调
 */
public interface GetBitmapInterface {
	void getBitmap(Bitmap bitmap);
}
