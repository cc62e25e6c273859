// Stand-in for the Tencent IM SDK (com.tencent, TIMElem). Here: one element of a message; its
// subclasses say which kind.
package com.tencent;

public abstract class TIMElem {

	public abstract TIMElemType getType();
}
