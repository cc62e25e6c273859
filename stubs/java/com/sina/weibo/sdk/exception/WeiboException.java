// Stand-in for the Sina Weibo SDK, old 3.x API (com.sina.weibo.sdk). Here: the error type of
// WeiboAuthListener.onWeiboException; the stand-in never raises it.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
