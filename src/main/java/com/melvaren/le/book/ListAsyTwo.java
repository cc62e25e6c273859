package com.melvaren.le.book;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.LoadingHUD;

import Global.Interfac;
import Global.JniFunc;
import Global.adapter.FindBookAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task that POSTs to the URL in params[0], decrypts the reply and refills the adapter with
 * the books found under the JSON array named by ss.
 */
public class ListAsyTwo extends AsyncTaskEx {

    private Context cont;

    private FindBookAdapter fl;

    private String ss;
    private List<Book> allCourseTypeUtils;
    private TextView tv;
    private ImageView iv;

    public ListAsyTwo(final Context cont, ListView lv, String ss, FindBookAdapter fl, ImageView iv, TextView tv) {
        super();
        this.cont = cont;
        this.fl = fl;
        this.ss = ss;
        this.tv = tv;
        this.iv = iv;
    }

    /**
     * Stays null when the response code is not 200 or the request throws. In that case
     * onPostExecute only clears the list.
     */
    String result = null;

    @Override
    protected String doInBackground(Object... params) {
        try {
            URL url = new URL((String) params[0]);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connection attempt gives up after five seconds.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer stringBuffer = new StringBuffer();
                String str;
                // readLine strips line breaks, so the joined body contains no newlines.
                while ((str = br.readLine()) != null) {
                    stringBuffer.append(str);
                }
                result = stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        LoadingHUD.dismiss();
        String str = (String) o;
        str = new JniFunc().DecryptOutPara(str);
        System.out.println("=========" + str);
        allCourseTypeUtils = new ArrayList<>();
        // The adapter is cleared before parsing, so a missing reply or bad JSON leaves it empty.
        fl.delete();
        if (o != null) {
            try {
                // The placeholder image and text are hidden only when a body arrived.
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                JSONObject obj = new JSONObject(str);
                DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
                JSONArray ob = obj.getJSONArray(ss);

                for (int j = 0; j < ob.length(); j++) {
                    JSONObject jjc = ob.getJSONObject(j);

                    Book book = new Book();
                    book.setAddtime(jjc.getString("addTime"));
                    book.setBookID(jjc.getString("bookID"));
                    book.setBookImage(jjc.getString("bookImage"));
                    book.setBookName(jjc.getString("bookName"));
                    book.setBookTypeID(jjc.getString("bookTypeID"));
                    book.setDescription(jjc.getString("description"));
                    String sss = jjc.getString("difficulty");
                    book.setDifficulty(sss);
                    book.setBookMainTypeID(jjc.getString("bookMainTypeID"));
                    String aa = jjc.getString("lessonCount");
                    book.setLessonCount(aa);
                    book.setInfomation(jjc.getString("infomation"));
                    book.setPrice((float) jjc.getDouble("price"));
                    book.setHasLock(jjc.getInt("hasLock"));
                    book.setHasTeacher(jjc.getInt("hasTeacher"));
                    book.setBackground(jjc.getString("background"));
                    book.setSaleID(jjc.getString("saleid"));
                    book.setUserID(domXmlTool.getAttrData("UserID"));
                    // The id joins user id, type id and book id with no separator, as the other
                    // book lists do. For example "7" + "23" + "4" gives "7234".
                    book.setId(domXmlTool.getAttrData("UserID") +
                            jjc.getString("bookTypeID") + jjc.getString("bookID"));
                    allCourseTypeUtils.add(book);
                }
                // The adapter gets the whole list once, after every entry has parsed. Any missing
                // key throws JSONException, and then this call is skipped.
                fl.getData(allCourseTypeUtils);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
