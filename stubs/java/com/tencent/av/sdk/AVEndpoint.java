// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVEndpoint). Here: a member of the room and
// whether it is sharing its screen (set by the room events of AVRoomMulti.notifyEndpoints).
package com.tencent.av.sdk;

public class AVEndpoint {
	boolean screenVideo;

	AVEndpoint() {
	}

	public boolean hasScreenVideo() {
		return screenVideo;
	}
}
