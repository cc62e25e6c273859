// Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): a pay service is not rebuilt here,
// so there is no Alipay app or account behind it.
// - payV2(orderInfo, isShowPayLoading) pays the order string it is given and answers at once (the real one blocks, so
//   callers run it off the main thread) with {resultStatus, result, memo}: unpaid (resultStatus "6001", the user
//   cancelled; result empty) unless a test has called setPaid(true), then paid ("9000"; result the order it paid).
// Test hook: PayTask.setPaid(boolean paid); it stays set until changed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean paid;

	/**
	 * The activity is ignored here; the real PayTask shows its pay screens from it.
	 */
	public PayTask(Activity activity) {
	}

	/** Test hook: whether an order is answered as paid (default false: unpaid). */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static synchronized boolean isPaid() {
		return paid;
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		boolean ok = isPaid();
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", ok ? "9000" : "6001");
		result.put("result", ok ? orderInfo : "");
		result.put("memo", ok ? "" : "not paid");
		return result;
	}
}
