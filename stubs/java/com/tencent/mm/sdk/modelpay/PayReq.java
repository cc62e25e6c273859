// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelpay.PayReq). Here: the pay request the app
// hands to IWXAPI.sendReq, with the fields of the server's order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
