// Stand-in for the Umeng social SDK (com.umeng.socialize.shareboard). Here: the board entry handed
// to ShareBoardlistener.onclick; the app never reads it, so it carries nothing.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
