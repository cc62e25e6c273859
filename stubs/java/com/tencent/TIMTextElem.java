// Stand-in for the Tencent IM SDK (com.tencent, TIMTextElem). Here: a text element of a message.
package com.tencent;

public class TIMTextElem extends TIMElem {
	private String text = "";

	@Override
	public TIMElemType getType() {
		return TIMElemType.Text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}
}
