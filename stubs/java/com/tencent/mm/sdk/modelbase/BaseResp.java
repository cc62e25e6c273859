// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp). Here: the answer to a
// request, e.g. a payment: errCode 0 (ErrCode.ERR_OK) is success, -2 (ERR_USER_CANCEL) means the
// user did not pay.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
