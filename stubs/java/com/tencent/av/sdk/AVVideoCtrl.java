// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVVideoCtrl). Here: no video is captured or
// rendered. enableCamera reports the camera state it was asked for through its callback
// (onComplete(isEnable, 0)); while external capture is on it refuses with
// AV_ERR_EXCLUSIVE_OPERATION (1002) and no callback, as the SDK does. enableExternalCapture
// switches that state and reports it the same way. Callbacks are posted to the main looper.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVVideoCtrl {
	public static final int AV_ERR_EXCLUSIVE_OPERATION = 1002;

	private boolean externalCapture;

	AVVideoCtrl() {
	}

	public static class EnableCameraCompleteCallback {
		protected void onComplete(boolean isEnable, int result) {
		}
	}

	public static class EnableExternalCaptureCompleteCallback {
		protected void onComplete(boolean isEnable, int result) {
		}
	}

	public void setRotation(int rotation) {
	}

	public int enableCamera(int cameraId, final boolean isEnable, final EnableCameraCompleteCallback callback) {
		if (externalCapture) {
			return AV_ERR_EXCLUSIVE_OPERATION;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(isEnable, 0);
				}
			}
		});
		return 0;
	}

	public int enableExternalCapture(final boolean isEnable, boolean shouldRender,
			final EnableExternalCaptureCompleteCallback callback) {
		externalCapture = isEnable;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(isEnable, 0);
				}
			}
		});
		return 0;
	}
}
