// Stand-in for the Tencent IM SDK (com.tencent, TIMElemType). Here: the kinds of message element
// the app builds and reads: text and image.
package com.tencent;

public enum TIMElemType {
	Text,
	Image
}
