/*
 * Sends one POST request in doInBackground and, in onPostExecute, turns the reply into Book
 * objects for a FindBookAdapter. The two steps share the result field, which holds the raw body
 * until it is decrypted with JniFunc. Parsing clears the adapter, builds a fresh list and hands it
 * over in a single call. Each book's user id and composite id take the UserID attribute from the
 * XML file at Interfac.filePath and Interfac.fileName. The image and text views passed in are
 * hidden once a reply is present.
 */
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
 * the books found under the JSON array named by arrayKey.
 */
public class ListAsyTwo extends AsyncTaskEx {

    private Context context;

    private FindBookAdapter bookAdapter;

    /**
     * Key looked up in the reply object; getJSONArray throws if it is missing.
     */
    private String arrayKey;
    private List<Book> books;
    private TextView tv;
    private ImageView iv;

    public ListAsyTwo(final Context context, ListView lv, String arrayKey, FindBookAdapter bookAdapter, ImageView iv, TextView tv) {
        super();
        this.context = context;
        this.bookAdapter = bookAdapter;
        this.arrayKey = arrayKey;
        this.tv = tv;
        this.iv = iv;
    }

    /**
     * Carries the raw reply from doInBackground to onPostExecute; stays null when the status is
     * not 200 or the request throws.
     */
    String result = null;

    @Override
    protected String doInBackground(Object... params) {
        try {
            URL url = new URL((String) params[0]);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded, at 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            // getResponseCode sends the request; any status other than 200 leaves result null.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer stringBuffer = new StringBuffer();
                String str;
                // readLine drops line breaks, so a multi-line body becomes one string; bytes are
                // decoded with the platform default charset.
                while ((str = br.readLine()) != null) {
                    stringBuffer.append(str);
                }
                result = stringBuffer.toString();
            }
        } catch (Exception e) {
            // Failures are only printed; the method still returns result.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Called before any parsing, so it runs on success and failure alike.
        LoadingHUD.dismiss();
        String str = (String) o;
        str = new JniFunc().DecryptOutPara(str);
        System.out.println("=========" + str);
        books = new ArrayList<>();
        // Reached before the null check, so the adapter's delete runs even when no reply came
        // back.
        bookAdapter.delete();
        if (o != null) {
            try {
                // Hidden before parsing starts, so they stay hidden even if the JSON then fails.
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                JSONObject reply = new JSONObject(str);
                // Loaded once per reply, outside the loop; UserID is read from it for every book.
                DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
                // Throws JSONException if arrayKey is absent or not an array, which skips the loop
                // and the adapter update.
                JSONArray bookArray = reply.getJSONArray(arrayKey);

                for (int j = 0; j < bookArray.length(); j++) {
                    JSONObject item = bookArray.getJSONObject(j);

                    Book book = new Book();
                    // Each getter below throws on a missing key, so one incomplete item ends the
                    // loop and the books parsed so far never reach the adapter.
                    book.setAddtime(item.getString("addTime"));
                    book.setBookID(item.getString("bookID"));
                    book.setBookImage(item.getString("bookImage"));
                    book.setBookName(item.getString("bookName"));
                    book.setBookTypeID(item.getString("bookTypeID"));
                    book.setDescription(item.getString("description"));
                    book.setDifficulty(item.getString("difficulty"));
                    book.setBookMainTypeID(item.getString("bookMainTypeID"));
                    book.setLessonCount(item.getString("lessonCount"));
                    book.setInfomation(item.getString("infomation"));
                    // Read as a double and narrowed to float.
                    book.setPrice((float) item.getDouble("price"));
                    book.setHasLock(item.getInt("hasLock"));
                    book.setHasTeacher(item.getInt("hasTeacher"));
                    book.setBackground(item.getString("background"));
                    book.setSaleID(item.getString("saleid"));
                    book.setUserID(domXmlTool.getAttrData("UserID"));
                    // The id joins user id, type id and book id with no separator, as the other
                    // book lists do. For example "7" + "23" + "4" gives "7234".
                    book.setId(domXmlTool.getAttrData("UserID") +
                            item.getString("bookTypeID") + item.getString("bookID"));
                    books.add(book);
                }
                // Called once with the complete list, only after every item parsed.
                bookAdapter.getData(books);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
