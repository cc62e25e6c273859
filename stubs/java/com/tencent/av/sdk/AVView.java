// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVView). Here: which stream of a member is
// asked for in AVRoomMulti.requestViewList (source type: 1 camera, 2 screen; size type).
package com.tencent.av.sdk;

public class AVView {
	public int videoSrcType;
	public int viewSizeType;
}
