// Stand-in for the Umeng social SDK (com.umeng.socialize), which Maven Central does not serve.
// Here: a share that reaches no platform app. The chained with.../set... calls record what is to
// be shared. open() "shows the board": it posts to the main looper a click on the first platform
// of the display list, i.e. ShareBoardlistener.onclick(new SnsPlatform(), first) when a board
// listener is set, otherwise setPlatform(first).share(); an empty list does nothing. share()
// records the share as the last one (test hook getLastShared(), a Shared record) and posts its
// result to the callback (setCallback, else the first listener of setListenerList):
// onResult(platform), or onError when no platform was set.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	/** What one share() was asked to share. */
	public static final class Shared {
		public final SHARE_MEDIA platform;
		public final String text;
		public final String title;
		public final String targetUrl;
		public final UMImage image;

		Shared(SHARE_MEDIA platform, String text, String title, String targetUrl, UMImage image) {
			this.platform = platform;
			this.text = text;
			this.title = title;
			this.targetUrl = targetUrl;
			this.image = image;
		}
	}

	private static Shared lastShared;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private String text;
	private String title;
	private String targetUrl;
	private UMImage image;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private UMShareListener[] listeners = new UMShareListener[0];
	private ShareBoardlistener boardListener;

	public ShareAction(Activity activity) {
	}

	/** Test hook: the last share that share() was asked for, or null. */
	public static synchronized Shared getLastShared() {
		return lastShared;
	}

	/** Test hook: forget the last share. */
	public static synchronized void clearLastShared() {
		lastShared = null;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list == null ? new SHARE_MEDIA[0] : list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		listeners = list == null ? new UMShareListener[0] : list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	/**
	 * Umeng's open() shows a board for the user to pick from; this one picks the first platform
	 * itself, on the main looper.
	 */
	public void open() {
		if (displayList.length == 0) {
			return;
		}
		final SHARE_MEDIA first = displayList[0];
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (boardListener != null) {
					boardListener.onclick(new SnsPlatform(), first);
				} else {
					setPlatform(first).share();
				}
			}
		});
	}

	/**
	 * No platform app is reached: once a platform is set this always reports success, unlike
	 * Umeng's share().
	 */
	public void share() {
		final SHARE_MEDIA target = platform;
		if (target != null) {
			synchronized (ShareAction.class) {
				lastShared = new Shared(target, text, title, targetUrl, image);
			}
		}
		final UMShareListener listener = callback != null ? callback
				: (listeners.length > 0 ? listeners[0] : null);
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target == null) {
					listener.onError(null, new IllegalStateException("no platform to share to"));
				} else {
					listener.onResult(target);
				}
			}
		});
	}
}
