// Stand-in for the Tencent AV SDK's GL view (com.tencent.av.opengl.ui.GLView): not an Android
// View but a pane drawn inside a GLRootView. Here: nothing is drawn; it keeps its visibility.
package com.tencent.av.opengl.ui;

import android.view.View;

public class GLView {
	private int visibility = View.VISIBLE;

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
}
