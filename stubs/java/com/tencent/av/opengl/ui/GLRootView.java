// Stand-in for the Tencent AV SDK's GL root view (com.tencent.av.opengl.ui.GLRootView), a
// surface view that draws a GLView pane. Here: a plain SurfaceView that holds its pane and draws
// nothing.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLRootView extends SurfaceView {
	private GLView contentPane;

	public GLRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentPane(GLView contentPane) {
		this.contentPane = contentPane;
	}
}
