/*
 * Downloads a book list over HTTP in the background, decrypts the reply through JniFunc and turns
 * one JSON array of it into Book objects for a FindBookAdapter. The arrayKey given at construction
 * picks the array, and each Book is tagged with the user ID read from the shared XML document.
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

public class ListAsy extends AsyncTaskEx {
	private List<Book> books;
	private FindBookAdapter bookAdapter;
	private ImageView iv;
	private TextView tv;
	private String arrayKey;
	public ListAsy(Context context,ListView lv,String arrayKey,FindBookAdapter bookAdapter,ImageView iv,TextView tv) {
		this.context = context;
		this.bookAdapter = bookAdapter;
		this.arrayKey = arrayKey;
		this.iv = iv;
		this.tv = tv;
	}
	private Context context;
	/**
	 * Stays null unless a 200 response is read, so every failure yields null.
	 */
	String result = null;
	@Override
	protected String doInBackground(Object... params) {
		try {
			URL url = new URL((String)params[0]);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			int i = conn.getResponseCode();
			if (i == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String str =null;
				StringBuffer sb = new StringBuffer();
				while ((str=reader.readLine())!=null) {
					sb.append(str);
				}
				result = sb.toString();
			}
		} catch (Exception e) {

		}
		return result;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LoadingHUD.dismiss();
		JniFunc jniFunc=new JniFunc();
		String str = (String)result;
		str = jniFunc.DecryptOutPara(str);
		books = new ArrayList<Book>();
		// Only a non-null reply hides the passed image and text views and replaces the adapter
		// data.
		if (result!=null) {
					try {
						iv.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						JSONObject reply = new JSONObject(str);
	     				DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
						// A missing array key, or a missing or mistyped field in any item, throws
						// JSONException and drops the whole list, because setData is never
						// reached.
						JSONArray bookArray = reply.getJSONArray(arrayKey);
						for (int j = 0; j < bookArray.length(); j++) {
							JSONObject item = bookArray.getJSONObject(j);
							Book book = new Book();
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
							// The price is read as a JSON number and narrowed to float.
							book.setPrice((float)item.getDouble("price"));
							book.setHasLock(item.getInt("hasLock"));
							book.setHasTeacher(item.getInt("hasTeacher"));
							book.setBackground(item.getString("background"));
							book.setSaleID(item.getString("saleid"));
							book.setUserID(domXmlTool.getAttrData("UserID"));
							// The ID joins the user ID, bookTypeID and bookID with no separator,
							// so "u7", "2" and "15" give "u7215".
							book.setId(domXmlTool.getAttrData("UserID")+item.getString("bookTypeID")+item.getString("bookID"));
							books.add(book);
						}
						bookAdapter.setData(books);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		}
	}
}
