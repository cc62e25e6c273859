/*
 * Fetches the lesson list file for one book in two steps: a POST to the lesson list address
 * carrying the book's encrypted identity, then a GET of the file URL found in the decrypted reply.
 * The file is written to lessinlist.fl under an FL folder inside the book path from
 * Resolve.returnPath. On success, onPostExecute passes that file path to the excute callback, so
 * callers read the file from flFilePath rather than from the reply.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;

import com.galrator.beans.Book;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetBookAllLessonTask extends AsyncTaskEx {
    private Book bookType;
    private String bookDetailsStr;
    private String flFilePath;
    private String bookFilePath;

    public GetBookAllLessonTask(Book bookType,DOMXmlTool domXmlTool) {
        this.bookType = bookType;
        bookFilePath=Resolve.returnPath(bookType, domXmlTool);
        // This value stays as set here when the first reply is not 200, because doInBackground
        // then skips the reassignment below.
        flFilePath = bookFilePath + "FL";
    }

    @Override
    protected Object doInBackground(Object... params) {
        Boolean success = false;

        try {

            // The info value encrypts the first four characters of the add time, the book ID and
            // the book type ID, joined with "|". An add time shorter than four characters throws,
            // and the task fails.
            URL url = new URL(Interfac.getLessonList() + Interfac.getInfo() + new JniFunc().EncryptInPara(bookType.getAddtime().substring(0, 4) + "|"
                    + bookType.getBookID() + "|" + bookType.getBookTypeID()));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(is));
                StringBuffer stringBuffer = new StringBuffer();
                String str = "";
                while ((str = br.readLine()) != null) {
                    stringBuffer.append(str);
                }
                bookDetailsStr = stringBuffer.toString();

                JSONObject jsonObject = new JSONObject(new JniFunc().DecryptOutPara(bookDetailsStr));
                // The "0000" field holds the download URL. The literal "0000" or an empty value
                // means there is nothing to fetch, and any existing file is left in place.
                String fileUrl = jsonObject.getString("0000");
                flFilePath = bookFilePath + "/FL";
                if (!fileUrl.equals("0000") && fileUrl != null
                        && !fileUrl.equals("")) {
                    File file = new File(flFilePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File bookFile = new File(flFilePath + "/lessinlist.fl");
                    URL downloadBookUrl = new URL(fileUrl);
                    HttpURLConnection connBook = (HttpURLConnection) downloadBookUrl.openConnection();
                    connBook.setConnectTimeout(5000);
                    connBook.setRequestMethod("GET");

                    if (connBook.getResponseCode() == 200) {
                        if (bookFile.exists()) {
                            // The old list is deleted only once the new download answers 200, so
                            // a refused download keeps it.
                            bookFile.delete();
                        }
                        InputStream isBook = connBook.getInputStream();
                        byte[] bs = new byte[1024];
                        int len;
                        OutputStream outputStream = new FileOutputStream(bookFile);

                        while ((len = isBook.read(bs)) != -1) {
                            outputStream.write(bs, 0, len);
                        }

                        outputStream.close();
                        isBook.close();
                    }
                }
            }

            // This is also reached when either reply is not 200, so success only means no
            // exception was thrown.
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if((Boolean) result){
            excute.Success(flFilePath + "/lessinlist.fl");
        }else{
            excute.Fail();
        }
    }
}
