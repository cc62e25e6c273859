/*
 * Sends one encrypted score request in the background and, on a 200 reply, merges the reply text
 * into the stored score map for the given key before a list adapter is refreshed. The constructor
 * loads the DOMXmlTool document on the calling thread. doInBackground reuses that document both to
 * read the current map and to supply the UserID attribute when saving. onPostExecute then runs on
 * the UI thread and either calls notifyDataSetChanged on the adapter or shows a toast, so the
 * adapter sees new data only after the save has finished.
 */
package Global.Task;

import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;

import Utils.GsonUtils;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ClassPreviewTask extends AsyncTask<Object, Object, Boolean> {
    private MyApplication application;
    private Activity activity;
    private String key;
    private String type;
    private String data;
    private String index;

    private String classType;

    private BaseAdapter adapter;
    private DOMXmlTool domXmlTool;

    public ClassPreviewTask(BaseAdapter adapter, MyApplication application, Activity activity, String classType, String key, String index, String type, String data) {
        this.application = application;
        this.activity = activity;
        this.key = key;
        this.type = type;
        this.adapter = adapter;
        this.data = data;
        this.index = index;

        this.classType = classType;
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean success = false;

        try {
            URL url = new URL(Interfac.getScorePath());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            StringBuffer buffer = new StringBuffer();
            // Both form values pass through JniFunc.EncryptInPara before they are joined, and
            // Content-Length is taken from the character count of this buffer.
            buffer.append("type=" + new JniFunc().EncryptInPara(type) + "&data=" + new JniFunc().EncryptInPara(data));

            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", "" + buffer.length());

            OutputStream os = conn.getOutputStream();
            os.write(buffer.toString().getBytes());
            os.close();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer stringBuffer = new StringBuffer();
                String str = "";
                // readLine drops line breaks, so a multi-line reply is stored as one joined
                // string.
                while ((str = br.readLine()) != null) {
                    stringBuffer.append(str);
                }

                Map<String, String> map = Resolve.RecordMap(activity, application.config, domXmlTool, key);

                // When no record exists yet for key, a fresh map is started so the first reply is
                // still saved.
                if (null == map) {
                    map = new HashMap<String, String>();
                }
                // Entries are keyed by plain concatenation, so key "score" with index "3" writes
                // "score3" and replaces any earlier reply for that pair.
                map.put(key + index, stringBuffer.toString());

                String mapStr = GsonUtils.EntityToString(activity, map);
                application.config.setScore(key, mapStr, domXmlTool.getAttrData("UserID"));
                // Only a 200 reply, once saved, counts as success.
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            if ("preview".equals(classType)) {
            }

            // The list redraws from whatever the adapter reads, which by now includes the map
            // saved in doInBackground.
            adapter.notifyDataSetChanged();
        } else {
            // Shown when the background step threw an exception or the reply was not 200.
            Toast.makeText(activity, "网络连接错误", Toast.LENGTH_LONG).show();
        }
    }
}
