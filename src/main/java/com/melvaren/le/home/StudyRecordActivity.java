/*
 * Shows the study records of the signed-in user: it reads the UserID attribute from the local XML
 * document, loads every stored Book through BookDao, keeps the books whose ID begins with that
 * UserID and hands them to a BookListAdapter on the list view. init() must run before the title
 * text and the adapter are set, because it looks up both views.
 */
package com.melvaren.le.home;

import Extend.Ex.ActivityEx;

import Global.Interfac;
import Global.adapter.BookListAdapter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordActivity extends ActivityEx
{
	private ListView lv_stady;// 记录列表
	private DOMXmlTool domXmlTool;
	private TextView title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_record);
		ModifyStatus.modifyStatusBar(this);
		

		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		
		Init();
		
		init();
		title.setText("学习记录");
		List<Book> list = new BookDao(getApplicationContext()).queryAll();
		List<Book> userBooks = new ArrayList<Book>();
		// If the document has no UserID, or the DAO returns null or an empty list, userBooks stays
		// empty and the list shows no rows instead of failing.
		String userID = domXmlTool.getAttrData("UserID");
		if (list != null && list.size() != 0)
		{
			if (userID != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					// 当前登录用户
					String id = list.get(i).getId();
					// A book belongs to the user when its ID starts with the UserID.
					if (id.startsWith(userID))
					{
						userBooks.add(list.get(i));
					}
				}
			}
		}
		lv_stady.setAdapter(new BookListAdapter(StudyRecordActivity.this, userBooks, global, domXmlTool));
	}

	private void init()
	{
		lv_stady = (ListView) findViewById(R.id.lv_stady);
		title = (TextView) findViewById(R.id.title_bar_text);
	}

}
