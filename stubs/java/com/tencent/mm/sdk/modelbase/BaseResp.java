// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp). Here: the answer to a
// request, e.g. a payment: errCode 0 (ErrCode.ERR_OK) is success, -2 (ERR_USER_CANCEL) means the
// user did not pay. toBundle/fromBundle carry it in an Intent's extras (keys
// "_wxapi_baseresp_errcode" and "_wxapi_baseresp_errstr"), which IWXAPI.handleIntent reads.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
	public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_STR, errStr);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		errStr = bundle.getString(KEY_ERR_STR);
	}
}
