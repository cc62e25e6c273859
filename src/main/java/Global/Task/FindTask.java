/*
 * Runs a single HTTP request whose method, URL and optional form value come from the execute
 * parameters, then turns the reply into a status string. A 200 reply is parsed as JSON and its
 * "000" field is decrypted with JniFunc. A 500 or 404 reply, or any exception, becomes "500", and
 * other codes become null. onPostExecute maps that string to a toast and finishes the activity on
 * "501".
 */
package Global.Task;

import Global.Function;
import Global.JniFunc;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindTask extends AsyncTask<Object, Object, String> {

    HttpURLConnection conn;
    Context context;
    DOMXmlTool domXmlTool;
    Activity activity;

    public FindTask(Context context, DOMXmlTool domXmlTool, Activity activity) {
        this.context = context;
        this.domXmlTool = domXmlTool;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object... params) {
        String result;

        try {
            // params[0] is the method and params[1] the URL; only for "POST", params[2] is the
            // value sent as info, with no encoding applied here.
            String type = params[0].toString();
            String path = params[1].toString();
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);

            if ("POST".equals(type)) {
                String parameter = params[2].toString();
                conn.setRequestMethod("POST");
                StringBuffer buf = new StringBuffer();
                buf.append("info=" + parameter);

                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", "" + buf.length());

                OutputStream os = conn.getOutputStream();
                os.write(buf.toString().getBytes());
                os.close();
            }

            // getResponseCode is read up to three times, but HttpURLConnection keeps the first
            // answer, so no extra requests are made.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer stringBuffer = new StringBuffer();
                String str = "";
                while ((str = br.readLine()) != null) {
                    stringBuffer.append(str);
                }

                String code = new JSONObject(stringBuffer.toString()).getString("000");
                result = new JniFunc().DecryptOutPara(code);

                // On "501", domXmlTool is handed to Function.UserInfoisEmpty while still on the
                // background thread, before the UI step runs.
                if (result.equals("501")) {
                    Function.UserInfoisEmpty(domXmlTool);
                }
            } else if (conn.getResponseCode() == 500) {
                result = "500";
            } else if (conn.getResponseCode() == 404) {
                result = "500";
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "500";
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null result, which comes from an unlisted response code, is handled as "500", and trim
        // lets replies with surrounding spaces still match.
        String str = result == null ? "500" : result.toString();
        if (str.trim().equals("500") || str.trim().equals("502")) {
            Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
        } else if (str.trim().equals("202")) {
            Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
        } else if (str.trim().equals("501")) {
            // Only this branch closes the activity; any code not listed here ends without a toast.
            Toast.makeText(context, "密码修改成功,请重新登录", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
