// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVContext), which no registry serves.
// Here: a plain context with no audio or video. start answers success
// (AVCallback.onComplete(0, "")); enterRoom enters an in-memory AVRoomMulti with the identifier
// of StartParam as a member and answers EventListener.onEnterRoomComplete(0, ""); exitRoom leaves
// it and answers onExitRoomComplete() (with no room it returns 1201, AV_ERR_ROOM_NOT_EXIST, and
// answers nothing). Nothing is rendered: setRenderMgrAndHolder only takes its arguments.
// Callbacks are posted to the main looper.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.tencent.av.opengl.GraphicRendererMgr;

public class AVContext {
	public static final int AV_ERR_ROOM_NOT_EXIST = 1201;

	private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
	private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
	private String identifier = "";
	private AVRoomMulti room;

	private AVContext() {
	}

	public static class StartParam {
		public String accountType;
		public String appIdAt3rd;
		public String identifier;
		public int sdkAppId;
	}

	public static AVContext createInstance(Context context) {
		return new AVContext();
	}

	public int start(StartParam param, final AVCallback callback) {
		if (param != null && param.identifier != null) {
			identifier = param.identifier;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(0, "");
				}
			}
		});
		return 0;
	}

	public void stop() {
	}

	public void destroy() {
	}

	public int enterRoom(AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
		room = new AVRoomMulti(param.roomId, listener, identifier);
		room.entered();
		return 0;
	}

	public int exitRoom() {
		if (room == null) {
			return AV_ERR_ROOM_NOT_EXIST;
		}
		AVRoomMulti exited = room;
		room = null;
		exited.exited();
		return 0;
	}

	public AVRoomMulti getRoom() {
		return room;
	}

	public AVVideoCtrl getVideoCtrl() {
		return videoCtrl;
	}

	public AVAudioCtrl getAudioCtrl() {
		return audioCtrl;
	}

	public int setRenderMgrAndHolder(GraphicRendererMgr renderMgr, SurfaceHolder holder) {
		return 0;
	}
}
