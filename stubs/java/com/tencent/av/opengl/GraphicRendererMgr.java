// Stand-in for the Tencent AV SDK's renderer manager (com.tencent.av.opengl.GraphicRendererMgr).
// Here: nothing is rendered; it only takes the identifier of the local video.
package com.tencent.av.opengl;

public class GraphicRendererMgr {
	private static GraphicRendererMgr instance;

	private GraphicRendererMgr() {
	}

	public static synchronized GraphicRendererMgr getInstance() {
		if (instance == null) {
			instance = new GraphicRendererMgr();
		}
		return instance;
	}

	public void setSelfId(String selfId) {
	}
}
