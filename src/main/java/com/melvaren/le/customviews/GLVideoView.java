/*
 * A GLView that keeps the renderer manager and the settings for one member's video: the
 * identifier, source type, PC flag, mirror flag and loading flag. Each setter only records its
 * value in a field.
 */
package com.melvaren.le.customviews;

import android.content.Context;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.ui.GLView;

/**
 * 视频画面：放进 GLRootView 显示某个成员的视频（摄像头或屏幕分享）
 */
public class GLVideoView extends GLView {
	private Context context;
	private GraphicRendererMgr graphicRenderMgr;
	private String identifier;
	private int videoSrcType;
	private boolean isPC;
	private boolean mirror;
	/**
	 * False until enableLoading(true) is called.
	 */
	private boolean loading;

	public GLVideoView(Context context, GraphicRendererMgr graphicRenderMgr) {
		this.context = context;
		this.graphicRenderMgr = graphicRenderMgr;
	}

	/**
	 * @param identifier 成员 id
	 * @param videoSrcType 视频来源：1 摄像头，2 屏幕分享
	 */
	public void setRender(String identifier, int videoSrcType) {
		this.identifier = identifier;
		this.videoSrcType = videoSrcType;
	}

	public void setIsPC(boolean isPC) {
		this.isPC = isPC;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	// 是否显示加载中
	public void enableLoading(boolean loading) {
		this.loading = loading;
	}
}
