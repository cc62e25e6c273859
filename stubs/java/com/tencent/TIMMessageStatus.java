// Stand-in for the Tencent IM SDK (com.tencent, TIMMessageStatus). Here: a message is Sending
// until TIMConversation.sendMessage answers, then SendSucc or SendFail; HasDeleted marks a
// deleted message (nothing deletes one in this stand-in).
package com.tencent;

public enum TIMMessageStatus {
	Sending,
	SendSucc,
	SendFail,
	HasDeleted
}
