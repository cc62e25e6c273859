/*
 * Downloads the files named in the mp3url and sfurl lists for every lesson of a book. One POST
 * request with no body, carrying path, Interfac.getInfo() and info in its URL, returns an
 * encrypted JSON reply holding three parallel arrays. For each index, the matching mp3url entry is
 * saved under an MP3 folder and the sfurl entry under an SF folder, both inside bookFilePath.
 * Files already present are skipped, so a rerun fetches only what is missing, and the outcome goes
 * to the excute callback as Success or Fail.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLessonTextListTask extends AsyncTaskEx {
    String bookFilePath;
    ProgressBar bar;

    public GetLessonTextListTask(String bookFilePath, ProgressBar bar) {
        this.bookFilePath = bookFilePath;
        this.bar = bar;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean success = false;

        try {
            StringBuffer stringBuffer = null;
            // params[0] is the base address and params[1] the info value appended after
            // Interfac.getInfo().
            String path = params[0].toString();
            String info = params[1].toString();

            URL url = new URL(path + Interfac.getInfo() + info);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

            // A non-200 first reply leaves stringBuffer null, so this line throws and the task
            // reports failure.
            JSONObject object = new JSONObject(new JniFunc().DecryptOutPara(stringBuffer.toString()));
            JSONArray sfurlArray = object.getJSONArray("sfurl");
            JSONArray mp3urlArray = object.getJSONArray("mp3url");
            JSONArray keysArray = object.getJSONArray("keys");

            // keys only sets the loop count, while mp3url and sfurl are read at the same index. If
            // either array is shorter than keys, get(i) throws and stops the loop with a failure,
            // and earlier downloads stay on disk.
            for (int i = 0; i < keysArray.length(); i++) {
                String mp3urlPath = mp3urlArray.get(i).toString();
                String sfurlPath = sfurlArray.get(i).toString();
                File file = new File(bookFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                if (!mp3urlPath.equals("") && mp3urlPath != null) {
                    // The name keeps its slash, so an entry ending in "/unit1.mp3" is saved as
                    // bookFilePath + "/MP3/unit1.mp3".
                    String mp3Name = mp3urlPath.substring(mp3urlPath.lastIndexOf("/"), mp3urlPath.length());
                    String mp3Type = mp3urlPath.substring(mp3urlPath.lastIndexOf(".") + 1, mp3urlPath.length());

                    String mp3File = bookFilePath + "/" + "MP3";//保存音频文件夹
                    String mp3FilePath = mp3File + mp3Name;//音频拼接路径

                    File dirFile = new File(mp3File);
                    if (!dirFile.exists()) {
                        // mkdir adds only the MP3 level, which works because bookFilePath was
                        // created with mkdirs just above.
                        dirFile.mkdir();
                    }
                    File mp3CaptureFile = new File(mp3FilePath);

                    // The check looks at the final name only, which is why the body is first
                    // written to a .tmp file and renamed after the whole stream is copied. An
                    // interrupted copy leaves just the .tmp file, so the next run downloads it
                    // again instead of keeping a partial file.
                    if (!mp3CaptureFile.exists()) {
                        HttpURLConnection conn1 = (HttpURLConnection) new URL(mp3urlPath).openConnection();
                        conn1.setConnectTimeout(5000);
                        conn1.setRequestMethod("GET");

                        // A non-200 answer skips this file without failing the task.
                        if (conn1.getResponseCode() == 200) {
                            InputStream is1 = conn1.getInputStream();
                            byte[] bs = new byte[1024];
                            int len;
                            File mp3TempFile = new File(mp3FilePath + ".tmp");
                            OutputStream outputStream = new FileOutputStream(mp3TempFile);

                            while ((len = is1.read(bs)) != -1) {
                                outputStream.write(bs, 0, len);
                            }

                            outputStream.close();
                            is1.close();
                            mp3TempFile.renameTo(mp3CaptureFile);
                        }
                    }
                }

                if (!sfurlPath.equals("") && sfurlPath != null) {
                    String sfName = sfurlPath.substring(sfurlPath.lastIndexOf("/"), sfurlPath.length());
                    String sfType = sfurlPath.substring(sfurlPath.lastIndexOf(".") + 1, sfurlPath.length());

                    // The SF branch repeats the MP3 steps with its own folder, so an entry ending
                    // in "/p1.bin" lands at bookFilePath + "/SF/p1.bin".
                    String sfFile = bookFilePath + "/" + "SF";
                    String sfFilePath = sfFile + sfName;

                    File dirFile = new File(sfFile);
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    File sfCaptureFile = new File(sfFilePath);

                    if (!sfCaptureFile.exists()) {
                        HttpURLConnection conn1 = (HttpURLConnection) new URL(sfurlPath).openConnection();
                        conn1.setConnectTimeout(5000);
                        conn1.setRequestMethod("GET");

                        if (conn1.getResponseCode() == 200) {
                            InputStream is1 = conn1.getInputStream();
                            byte[] bs = new byte[1024];
                            int len;
                            File sfTempFile = new File(sfFilePath + ".tmp");
                            OutputStream outputStream = new FileOutputStream(sfTempFile);

                            while ((len = is1.read(bs)) != -1) {
                                outputStream.write(bs, 0, len);
                            }

                            outputStream.close();
                            is1.close();
                            sfTempFile.renameTo(sfCaptureFile);
                        }
                    }
                }
            }

            // This is reached only after every index was processed, and skipped or refused files
            // still count as success.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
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
