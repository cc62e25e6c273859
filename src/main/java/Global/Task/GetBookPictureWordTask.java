/*
 * Asks the server for a word-picture download address and saves the file it points to at
 * pictureWordFilePath. The first request posts no body but carries path, Interfac.getInfo() and
 * info in its URL; its reply is decrypted and the "002" field is read as the address. An empty
 * address counts as success without any download. A non-200 download returns false, and any
 * exception deletes the target file before failure is reported to the excute callback.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Interfac;
import Global.JniFunc;

import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 获取单词图片
 */
public class GetBookPictureWordTask extends AsyncTaskEx {
    String bookFilePath;
    String pictureWordFilePath;
    ProgressBar bar;

    public GetBookPictureWordTask(String bookFilePath, String pictureWordFilePath, ProgressBar bar) {
        this.bookFilePath = bookFilePath;
        this.pictureWordFilePath = pictureWordFilePath;
        this.bar = bar;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean success = false;
        StringBuffer stringBuffer = null;

        try {
            // params[0] is the base address and params[1] the already prepared info value appended
            // to it.
            String path = params[0].toString();
            String info = params[1].toString();

            HttpURLConnection conn = (HttpURLConnection) new URL(path + Interfac.getInfo() + info).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                stringBuffer = new StringBuffer();
                String str = "";
                while ((str = br.readLine()) != null) {
                    stringBuffer.append(str);
                }
            }

            // The reply is decrypted twice, once for this console line and once for parsing. When
            // the first request was not 200, stringBuffer is still null here, and the resulting
            // exception ends in the catch block.
            System.out.println("imageword=" + new JniFunc().DecryptOutPara(stringBuffer.toString()));
            JSONObject object = new JSONObject(new JniFunc().DecryptOutPara(stringBuffer.toString()));
            String wordDwonPath = object.getString("002");

            System.out.println(wordDwonPath + "word");

            if (!wordDwonPath.equals("")) {
                File file = new File(bookFilePath);
                if (!file.exists()) {
                    // mkdirs creates bookFilePath with any missing parents, so the target's folder
                    // exists before writing, provided pictureWordFilePath lies inside it.
                    file.mkdirs();
                }

                File pictureWordFile = new File(pictureWordFilePath);
                HttpURLConnection conn1 = (HttpURLConnection) new URL(wordDwonPath).openConnection();
                conn1.setConnectTimeout(5000);
                conn1.setRequestMethod("GET");

                if (conn1.getResponseCode() == 200) {
                    if (pictureWordFile.exists()) {
                        // The old file is deleted first, so the file is replaced whenever the
                        // download answers with 200.
                        pictureWordFile.delete();
                    }
                    InputStream is = conn1.getInputStream();
                    int i = is.available() / 1024 + 1;
                    if (bar != null) {
                    }

                    byte[] bs = new byte[1024];
                    int len;
                    OutputStream outputStream = new FileOutputStream(pictureWordFile);

                    while ((len = is.read(bs)) != -1) {
                        outputStream.write(bs, 0, len);

                        if (bar != null) {
                        }
                    }

                    if (bar != null) {
                    }

                    outputStream.close();
                    is.close();
                } else {
                    // Returning here keeps the old file, since the delete above runs only after a
                    // 200 reply.
                    return false;
                }
            }

            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            // This also removes a previously complete file when the failure happens before or
            // during the new download.
            new File(pictureWordFilePath).delete();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if ((Boolean) result) {
            excute.Success(result);
        } else {
            excute.Fail();
        }
    }
}
