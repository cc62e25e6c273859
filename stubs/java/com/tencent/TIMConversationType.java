// Stand-in for the Tencent IM SDK (com.tencent, TIMConversationType). Here: only one-to-one
// conversations (C2C) exist.
package com.tencent;

public enum TIMConversationType {
	C2C
}
