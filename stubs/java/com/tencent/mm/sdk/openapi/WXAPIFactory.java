// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry
// serves under this package. Here: a billing stand-in with no WeChat app behind it.
// - registerApp(appId) takes the app id and answers true.
// - sendReq(req) plays the WeChat app for a pay request (PayReq): it starts the app's
//   <package>.wxapi.WXPayEntryActivity and returns true. Other requests it does not take: false.
// - handleIntent(intent, handler) answers the payment that opened the app's WXPayEntryActivity
//   with the stand-in's own answer, whatever the intent carries: unpaid (errCode -2,
//   ERR_USER_CANCEL) unless a test has called setPaid(true), then paid (errCode 0). It answers
//   synchronously and returns true; with no intent or handler it returns false.
// Test hook: WXAPIFactory.setPaid(boolean paid); it stays set until changed.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean paid;

	private WXAPIFactory() {
	}

	/**
	 * The app id is ignored here, unlike the WeChat SDK, where it is the app id that the API is
	 * made for.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new PayApi(context);
	}

	/** Test hook: whether a payment is answered as paid (default false: unpaid). */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static synchronized boolean isPaid() {
		return paid;
	}

	/** The stand-in's answer to a payment: paid only if a test set it so. */
	private static BaseResp payAnswer() {
		BaseResp resp = new BaseResp();
		if (isPaid()) {
			resp.errCode = BaseResp.ErrCode.ERR_OK;
		} else {
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.errStr = "not paid";
		}
		return resp;
	}

	private static class PayApi implements IWXAPI {
		private final Context context;

		PayApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			handler.onResp(payAnswer());
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || context == null) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}
	}
}
