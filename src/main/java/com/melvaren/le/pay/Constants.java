/*
 * Holds fixed string settings for the payment integration, read as static constants.
 */
package com.melvaren.le.pay;

public class Constants {
	//微信支付配置
	public final static String APP_ID =  "YOUR_WECHAT_APP_ID";
	public final static String MCH_ID = "YOUR_MCH_ID";
	public final static String API_KEY = "YOUR_API_KEY";
}
