/*
 * Logs a user in on a background thread and routes the UI by the server's reply. doInBackground
 * optionally posts a form-encoded info field, reads a JSON reply and decrypts the result code
 * under key 1000. On the success code 1002 it copies the user fields from the reply into local
 * storage through DOMXmlTool. It returns the decrypted code, "500" for a 500 or 404 status, or
 * null for other statuses and exceptions. onPostExecute closes the loading overlay and uses the
 * code to pick a toast or, on success, a switch to HomeSecondActivity.
 */
package Global.Task;

import Extend.Ex.LoadingHUD;

import Global.JniFunc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Object, Object, String>
{
	Context context;
	Activity activity;
	HttpURLConnection conn;
	DOMXmlTool domXmlTool;
	
	
	public LoginTask(Context context, DOMXmlTool domXmlTool, Activity activity)
	{
		super();
		this.context = context;
		this.domXmlTool = domXmlTool;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... arg0)
	{
		try
		{
			// arg0 holds the method, the URL and, for POST only, the info string at index 2; with
			// any other method no request method is set, so HttpURLConnection's default GET is
			// used.
			String method = arg0[0].toString();//获取HTTP操作方式
			String url = arg0[1].toString();//获取请求地址
			URL requestUrl = new URL(url);
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setConnectTimeout(5000);
			if("POST".equals(method))
			{
				String info = arg0[2].toString();//获取info对象
				
				conn.setRequestMethod(method);
				StringBuffer buffer = new StringBuffer();
				buffer.append("info="+info);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置直接拿参数的HEAD头；
				conn.setRequestProperty("Content-Length", ""+buffer.length());
				OutputStream os = conn.getOutputStream();
				os.write(buffer.toString().getBytes());
				os.close();
			}
			
			if (conn.getResponseCode() == 200) 
	    	{
	    		InputStream is = conn.getInputStream();
	    		BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    		String str = null;
	    		StringBuffer sb = new StringBuffer();
	    		while ((str = br.readLine()) != null) 
	    		{
	    			sb.append(str);
				}
	    		JSONObject jsonobject = new JSONObject(sb.toString());
	    		String encryptedCode = jsonobject.getString("1000");//获取加密返回码
	    		// Only the code, the user name and the photo path are decrypted; the other fields
	    		// are stored exactly as received.
	    		String code =  new JniFunc().DecryptOutPara(encryptedCode);//获取明文返回码
	    		
	    		
	    		
	    		if (code.equals("1002")) 
				{
	    			String userID = jsonobject.getString("1001");//获取用户唯一标示	    		
		    		String userName = new JniFunc().DecryptOutPara(jsonobject.getString("1002"));//获取用户明文名字
		    		String userPassword = jsonobject.getString("1003");//获取用户密码
		    		String userMailbox = jsonobject.getString("1004");//获取用户邮箱
		    		String userMobile = jsonobject.getString("1005");//获取用户手机
		    		String userQQ = jsonobject.getString("1006");//获取用户QQ
		    		String userAddress = jsonobject.getString("1007");//获取用户住址
		    		String userPhotoPath = new JniFunc().DecryptOutPara(jsonobject.getString("1008"));//获取用户头像路径
		    		// These getInt calls run before any addAttrData, so a missing or non-numeric
		    		// value sends the login to the catch block with null before anything is
		    		// stored.
		    		int userIntegral = jsonobject.getInt("1009");//获取用户积分	
		    		int administrator = jsonobject.getInt("1010");	//用户是否为管理员
		    		String userBookID = jsonobject.getString("1011");//获取用户收藏的书籍集合
		    		
		    		//将相关数据存入本地文件
		    		domXmlTool.addAttrData("UserID", userID);
		    		domXmlTool.addAttrData("UserName", userName);
		    		domXmlTool.addAttrData("UserPassWord", userPassword);
		    		domXmlTool.addAttrData("UserMailbox", userMailbox);
		    		domXmlTool.addAttrData("UserMobile", userMobile);
		    		domXmlTool.addAttrData("UserQQ", userQQ);
		    		domXmlTool.addAttrData("UserAddress", userAddress);
		    		domXmlTool.addAttrData("UserPhotopath", userPhotoPath);
		    		domXmlTool.addAttrData("UserIntegral", userIntegral+"");
		    		domXmlTool.addAttrData("administrator", administrator+"");
		    		domXmlTool.addAttrData("UserBookID", userBookID);
		    		// exit is reset to 0 on each successful login.
		    		domXmlTool.addAttrData("exit", "0");
				}    		
	    		
	    		return code;
			}
	    	else if (conn.getResponseCode() == 500) 
			{
	    		return "500";
			}
	    	else if (conn.getResponseCode() == 404)
	    	{
				// A 404 is reported the same as a server error, so the UI shows the network toast
				// for both.
				return "500";
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);
		// The overlay is dismissed first so it closes on every outcome, including the early return
		// below.
		LoadingHUD.dismiss();
		if (result==null||result.trim().equals("500"))
		{
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Codes other than 1001, 1002 and 1003 fall through with no feedback to the user.
		if(result.trim().equals("1001"))
		{
			Toast.makeText(context, "手机号或密码错误", Toast.LENGTH_SHORT).show();
		}
		else if(result.trim().equals("1002"))
		{
			Intent intent = new Intent();	
			intent.setClass(activity, HomeSecondActivity.class);
			// start=1 is passed to HomeSecondActivity, which the register flow opens without this
			// extra; finish then takes the login screen off the back stack.
			intent.putExtra("start", 1);
			activity.startActivity(intent);
			activity.finish();
		}
		else if(result.trim().equals("1003"))
		{
			Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
		}
	}

}
