// Stand-in for the Umeng social SDK (com.umeng.socialize.utils). Here: called by ShareAction.open()
// with the platform "picked" on the share board (the first of its display list).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
	void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
