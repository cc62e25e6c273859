// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry
// serves under this package. Here: a billing stand-in with no WeChat app behind it.
// - registerApp(appId) takes the app id and answers true.
// - handleIntent(intent, handler) answers the payment that opened the app's WXPayEntryActivity:
//   when the intent carries a BaseResp (written with BaseResp.toBundle into its extras) the
//   handler's onResp gets that one; otherwise it gets the stand-in's own payment answer, which is
//   unpaid (errCode -2, ERR_USER_CANCEL) unless a test has called setPaid(true), then paid
//   (errCode 0). It answers synchronously and returns true; with no intent or handler it returns
//   false.
// Test hook: WXAPIFactory.setPaid(boolean paid); it stays set until changed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static boolean paid;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new PayApi();
	}

	/** Test hook: whether a payment is answered as paid (default false: unpaid). */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static synchronized boolean isPaid() {
		return paid;
	}

	private static class PayApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			BaseResp resp = new BaseResp();
			if (intent.getExtras() != null && intent.getExtras().containsKey(BaseResp.KEY_ERR_CODE)) {
				resp.fromBundle(intent.getExtras());
			} else if (isPaid()) {
				resp.errCode = BaseResp.ErrCode.ERR_OK;
			} else {
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				resp.errStr = "not paid";
			}
			handler.onResp(resp);
			return true;
		}
	}
}
