// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVRoomMulti). Here: a room entered through
// AVContext.enterRoom, held in memory; no audio or video flows. Its members are the login
// identifier and whoever the room events below bring in. changeAuthority and
// changeAVControlRole succeed (AVCallback.onComplete(0, "")); requestViewList answers
// OnComplete(..., 0, "") when every identifier asked for is a member, else 1004
// (AV_ERR_INVALID_ARGUMENT). Callbacks are posted to the main looper.
// Test hook: notifyEndpoints(roomId, eventId, identifiers...) plays a room event for others (a
// teacher) in every room entered with that id, as the SDK reports it to
// EventListener.onEndpointsUpdateInfo: 1 enter, 2 exit (the members leave), 3/4 camera video
// on/off, 5/6 audio on/off, 7/8 screen video on/off. Any event but 2 makes the identifiers
// members; 7 and 8 set whether they share their screen.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVRoomMulti {
	public static final int AV_ERR_INVALID_ARGUMENT = 1004;
	public static final int EVENT_ID_ENDPOINT_EXIT = 2;
	public static final int EVENT_ID_ENDPOINT_HAS_SCREEN_VIDEO = 7;
	public static final int EVENT_ID_ENDPOINT_NO_SCREEN_VIDEO = 8;

	// 当前已进入的房间
	private static final List<AVRoomMulti> rooms = new ArrayList<AVRoomMulti>();

	private final int roomId;
	private final EventListener listener;
	private final Map<String, AVEndpoint> endpoints = new HashMap<String, AVEndpoint>();

	AVRoomMulti(int roomId, EventListener listener, String selfId) {
		this.roomId = roomId;
		this.listener = listener;
		endpoints.put(selfId, new AVEndpoint());
	}

	public interface EventListener {
		void onEnterRoomComplete(int result, String errInfo);

		void onSwitchRoomComplete(int result, String errInfo);

		void onRoomDisconnect(int reason, String errInfo);

		void onExitRoomComplete();

		void onSemiAutoRecvCameraVideo(String[] identifierList);

		void onEndpointsUpdateInfo(int eventid, String[] updateList);

		void onPrivilegeDiffNotify(int privilege);

		void onCameraSettingNotify(int width, int height, int fps);

		void onRoomEvent(int type, int subtype, Object data);

		void onDisableAudioIssue();

		void onHwStateChangeNotify(boolean isUploader, boolean isEnable, boolean isHwEnabled, String identifier);
	}

	public static class RequestViewListCompleteCallback {
		public void OnComplete(String[] identifierList, AVView[] viewList, int count, int result, String errMsg) {
		}
	}

	public static class EnterParam {
		int roomId;

		EnterParam() {
		}

		public static class Builder {
			private final EnterParam param = new EnterParam();

			public Builder(int roomId) {
				param.roomId = roomId;
			}

			public Builder audioCategory(int category) {
				return this;
			}

			public Builder auth(long authBits, byte[] authBuffer) {
				return this;
			}

			public Builder videoRecvMode(int mode) {
				return this;
			}

			public Builder avControlRole(String role) {
				return this;
			}

			public Builder autoCreateRoom(boolean autoCreate) {
				return this;
			}

			public Builder isEnableSpeaker(boolean enable) {
				return this;
			}

			public EnterParam build() {
				return param;
			}
		}
	}

	/** Test hook: a room event for the given members of every entered room with this id. */
	public static void notifyEndpoints(int roomId, final int eventId, final String... identifiers) {
		for (final AVRoomMulti room : new ArrayList<AVRoomMulti>(rooms)) {
			if (room.roomId != roomId) {
				continue;
			}
			for (String id : identifiers) {
				if (eventId == EVENT_ID_ENDPOINT_EXIT) {
					room.endpoints.remove(id);
					continue;
				}
				AVEndpoint endpoint = room.endpoints.get(id);
				if (endpoint == null) {
					endpoint = new AVEndpoint();
					room.endpoints.put(id, endpoint);
				}
				if (eventId == EVENT_ID_ENDPOINT_HAS_SCREEN_VIDEO) {
					endpoint.screenVideo = true;
				} else if (eventId == EVENT_ID_ENDPOINT_NO_SCREEN_VIDEO) {
					endpoint.screenVideo = false;
				}
			}
			post(new Runnable() {
				@Override
				public void run() {
					room.listener.onEndpointsUpdateInfo(eventId, identifiers.clone());
				}
			});
		}
	}

	void entered() {
		rooms.add(this);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onEnterRoomComplete(0, "");
			}
		});
	}

	void exited() {
		rooms.remove(this);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onExitRoomComplete();
			}
		});
	}

	public int changeAuthority(long authBits, byte[] authBuffer, int authBufferSize, AVCallback callback) {
		succeed(callback);
		return 0;
	}

	public int changeAVControlRole(String role, AVCallback callback) {
		succeed(callback);
		return 0;
	}

	public AVEndpoint getEndpointById(String identifier) {
		return endpoints.get(identifier);
	}

	public int requestViewList(final String[] identifierList, final AVView[] viewList, final int count,
			final RequestViewListCompleteCallback callback) {
		boolean members = true;
		for (int i = 0; i < count && i < identifierList.length; i++) {
			if (!endpoints.containsKey(identifierList[i])) {
				members = false;
			}
		}
		final int result = members ? 0 : AV_ERR_INVALID_ARGUMENT;
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnComplete(identifierList, viewList, count, result, "");
				}
			}
		});
		return 0;
	}

	private static void succeed(final AVCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(0, "");
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
