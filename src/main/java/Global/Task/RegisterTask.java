/*
 * Registers a new user on a background thread and shows the outcome. doInBackground posts a
 * form-encoded info field, decrypts the result code found under key 2000 and, on code 2002, saves
 * the returned user profile through DOMXmlTool. onPostExecute maps the code to a toast or, on
 * success, opens HomeSecondActivity and closes the current screen. Unlike LoginTask, an exception
 * here yields "500" rather than null, though both lead to the same failure toast.
 */
package Global.Task;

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

public class RegisterTask extends AsyncTask<Object, Object, String>
{
	Context context;
	Activity activity;
	HttpURLConnection conn;
	DOMXmlTool domXmlTool;
	
	public RegisterTask( Context context,DOMXmlTool domXmlTool,Activity activity)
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
			// any other method nothing is sent and the default GET is used.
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
			
			// code carries the one result out of the status branches: the decrypted code on 200,
			// "500" on 500 or 404, and null for any other status.
			String code=null;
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
	    		String encryptedCode = jsonobject.getString("2000");//获取加密返回码
	    		// The repeated getResponseCode calls below reuse the status already received, so
	    		// they do not send the request again.
	    		code = new JniFunc().DecryptOutPara(encryptedCode);//获取明文返回码
	    		
	    		
	    		
	    		if (code.equals("2002")) 
				{
	    			String userID = jsonobject.getString("2001");//获取用户唯一标示	    		
		    		String userName = new JniFunc().DecryptOutPara(jsonobject.getString("2002"));//获取用户明文名字
		    		String userPassword = jsonobject.getString("2003");//获取用户密码
		    		String userMailbox = jsonobject.getString("2004");//获取用户邮箱
		    		String userMobile = jsonobject.getString("2005");//获取用户手机
		    		String userQQ = jsonobject.getString("2006");//获取用户QQ
		    		String userAddress = jsonobject.getString("2007");//获取用户住址
		    		String userPhotoPath = new JniFunc().DecryptOutPara(jsonobject.getString("2008"));//获取用户头像路径
		    		int userIntegral = jsonobject.getInt("2009");//获取用户积分	
		    		// These getInt calls run before any addAttrData, so a missing or non-numeric
		    		// field stores nothing and the catch returns "500"; unlike login, no book list
		    		// or exit flag is written.
		    		int administrator = jsonobject.getInt("2010");	//用户是否为管理员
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
				}
	    		
	    		
			}
	    	else if (conn.getResponseCode() == 500) 
			{
	    		code = "500";
			}
	    	else if (conn.getResponseCode() == 404)
	    	{
	    		code = "500";
			}
	    	else {
	    		code = null;
			}
			return code;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return "500";
		}
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);

		// null, "500" and 2003 share one failure toast, 2000 and 2001 each get their own message,
		// and any other code shows nothing.
		if (result ==null||result.trim().equals("500")||result.trim().equals("2003"))
		{
			Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
		}
		else if(result.trim().equals("2000"))
		{
			Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
		}
		else if(result.trim().equals("2001"))
		{
			Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();
		}
		else if(result.trim().equals("2002"))
		{
			Intent intent = new Intent();	
			intent.setClass(activity, HomeSecondActivity.class);
			// finish closes the registration screen after the new activity starts, so back does
			// not return to it.
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
