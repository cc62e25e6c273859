/*
 * Holds static key, app id and merchant id strings; AppRegister reads APP_ID.
 */
package com.melvaren.le.net.sourceforge.simcpux;

public class Constants {
	
	// APP_ID 替换为你的应用从官方网站申请到的合法appId 在开发者平台可以查看到你的APPID。
	
	public static final String API_KEY="YOUR_API_KEY";
	
	 public static final String APP_ID = "YOUR_APP_ID";

	// 商户号，填写商户对应参数
	 public static final String MCH_ID = "YOUR_MCH_ID";

}
