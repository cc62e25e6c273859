// Stand-in for the Tencent IM SDK (com.tencent, TIMImageElem). Here: an image element of a
// message: the local path of the picture and its level (0 original, 1 compressed). Nothing is
// uploaded; the peer gets the same path.
package com.tencent;

public class TIMImageElem extends TIMElem {
	private String path = "";
	private int level;

	@Override
	public TIMElemType getType() {
		return TIMElemType.Image;
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
	}

	public String getPath() {
		return path;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
