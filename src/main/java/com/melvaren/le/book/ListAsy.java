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
	private List<Book> allCourseTypeUtils;
	private FindBookAdapter fl;
	private ImageView iv;
	private TextView tv;
	private String ss;
	public ListAsy(Context cont,ListView lv,String ss,FindBookAdapter fl,ImageView iv,TextView tv) {
		this.cont = cont;
		this.fl = fl;
		this.ss = ss;
		this.iv = iv;
		this.tv = tv;
	}
	private Context cont;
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
				BufferedReader Br = new BufferedReader(new InputStreamReader(is));
				String str =null;
				StringBuffer sb = new StringBuffer();
				while ((str=Br.readLine())!=null) {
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
		allCourseTypeUtils = new ArrayList<Book>();
		if (result!=null) {
					try {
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
							book.setPrice((float)jjc.getDouble("price"));
							book.setHasLock(jjc.getInt("hasLock"));
							book.setHasTeacher(jjc.getInt("hasTeacher"));
							book.setBackground(jjc.getString("background"));
							book.setSaleID(jjc.getString("saleid"));
							book.setUserID(domXmlTool.getAttrData("UserID"));
							book.setId(domXmlTool.getAttrData("UserID")+jjc.getString("bookTypeID")+jjc.getString("bookID"));
							allCourseTypeUtils.add(book);
						}
						fl.setData(allCourseTypeUtils);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		}
	}
}
