/*
 * Places an order and applies the result on the device. doInBackground POSTs the encrypted
 * userID|productID as the form field info and returns the reply body, or null on any other status
 * or error. onPostExecute closes the progress dialog, then either stores the returned dates, order
 * id and registration code and opens PaySuccessActivity, or clears the saved user fields and sends
 * the user to login. All settings go through the application's config.
 */
package com.melvaren.le.pay;

import Global.Interfac;
import Global.JniFunc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvaren.le.application.MyApplication;
import com.melvaren.le.mine.LoginExActivity;
import com.melvaren.le.mine.PaySuccessActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePayTasky extends AsyncTask<Object, Object, Object> {

	/**
	 * Must be the MyApplication instance; it is also used for toasts and to start activities.
	 */
	private Context context;
	private String userID,productID;

	private HttpURLConnection conn;
	private ProgressDialog m_dialog;
	private MyApplication global;
	public SavePayTasky(Context context, String userID, String productID,
			ProgressDialog dialog) {
		this.context = context;
		// The context is cast to MyApplication, so it must be that application object or construction
		// throws ClassCastException.
		global=(MyApplication) context;
		this.userID = userID;
		this.productID = productID;
		this.m_dialog = dialog;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		String jsonObject = userID + "|" + productID;

		try {
			URL url = new URL(Interfac.getOrderPath());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000 * 15);
			conn.setRequestMethod("POST");

			StringBuffer params = new StringBuffer();

			String cot = jsonObject;
			cot = new JniFunc().EncryptInPara(cot);
			params.append("info" + "=" + cot);

			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Content-Length is the character count of params, which matches the bytes written
			// only while every character encodes to a single byte.
			conn.setRequestProperty("Content-Length",
					params.length() + "");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes());
			out.close();

			// A 500, like any status other than 200, falls through to return null.
			if (conn.getResponseCode() == 500) {
			} else if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String str;
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (m_dialog != null) {
			m_dialog.dismiss();
			// Nulling the field keeps a later call from dismissing the same dialog again.
			m_dialog = null;
		}

		String content = (String) result;

		// Empty and null both take the else branch; "".equals(null) is false, so null reaches the
		// null check without an exception.
		if (!"".equals(content) && content != null) {
			JSONObject json_obj;
			try {
				json_obj = new JSONObject(content);

				// These ids are read from stored settings, not from the constructor arguments.
				String UserID = global.config.getUserInfo("UserId");
				String ProductID = global.config.getUserInfo("ProductId");
				// 产品到期时间
				String  UserStopTime= json_obj.getString("008");

				// Each value is saved as soon as it is read, so if a later key is missing the
				// JSONException leaves the earlier ones stored and no screen is opened.
				global.config.setUserInfo("UserStopTime", UserStopTime);
				
				String UserBuyTime = json_obj.getString("007");

				global.config.setUserInfo("UserBuyTime", UserBuyTime);
			
				// 订单
				String  OrdertId= json_obj.getString("013");

				global.config.setUserInfo("OrdertId", OrdertId);
				
				// 注册码
				String RegisterCode = json_obj.getString("014");
				String regStr = UserID + "|" + ProductID + "|" + RegisterCode
						+ "|" + UserStopTime;

				// The register string has four '|'-separated fields: stored user id, stored
				// product id, registration code and stop time.
				new JniFunc().Register(regStr);
				Intent intent = new Intent(context, PaySuccessActivity.class);
				// NEW_TASK is needed because context is the application, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(context, "更新数据出错，请重新登录", Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent(context, LoginExActivity.class);
			// Every listed user field is reset to an empty string, logging the user out locally
			// before the login screen opens.
			global.config.setUserInfo("ProductId", "");
			global.config.setUserInfo("UserId", "");
			global.config.setUserInfo("UserName", "");
			global.config.setUserInfo("UserMailbox", "");
			global.config.setUserInfo("UserMobile", "");
			global.config.setUserInfo("UserBuyTime", "");
			global.config.setUserInfo("UserStopTime", "");
			global.config.setUserInfo("MyInvitationCode", "");
			global.config.setUserInfo("QQ", "");
			global.config.setUserInfo("Address", "");
			global.config.setUserInfo("InvitationCode", "");
			global.config.setUserInfo("OrdertId", "");
			
			
			String str="";
			// Register receives four empty fields, i.e. the string "|||".
			new JniFunc().Register(str + "|" + str + "|" + str
					+ "|" + str);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		super.onPostExecute(result);
	}
}
