/*
 * Shows the current user's notes in a list and lets the user add, open or delete them. onCreate
 * builds one confirmation dialog, an adapter over an initially empty list, and the click handlers.
 * onResume reloads the notes from NoteDao for a user ID read from an XML document and decrypted
 * through JniFunc. A tap opens the note by type; a long press saves the row index in position and
 * shows the dialog, whose Confirm deletes that note. Page timing goes to MobclickAgent in onResume
 * and onPause.
 */
package com.melvaren.le.note;

import Extend.Ex.CustomDialog;

import Global.Interfac;
import Global.JniFunc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Note;
import com.galrator.dao.NoteDao;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.NoteAdapter;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记板块
 * 
 */
public class NoteActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,CustomDialog.DialogClick

,AdapterView.OnItemLongClickListener{
	private TextView tvTitleBar;//标题栏
	private ImageButton ibBack;//返回
	private ImageButton ibNoteWord;//文字笔记
	private ImageButton ibNoteVoice;//语音笔记
	private ListView lvNote;//笔记列表
	private NoteAdapter noteAdapter;
	private NoteDao noteDao;
	private CustomDialog dialog;
	private List<Note> listNote;//用于从数据库取数据
	/**
	 * Index of the row last long-pressed; Confirm reads it, so onItemLongClick must set it before
	 * the dialog's confirm button is used.
	 */
	private int position;
	private DOMXmlTool domXmlTool;
	private final String mPageName = "NoteActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		ModifyStatus.modifyStatusBar(this);
		init();
	}
	private void init() {
		// Built once and reused for every delete, with an empty title and cancel and confirm
		// labels.
		dialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog, "", "这条笔记确定要删除吗？", "取消", "确定");
		listNote = new ArrayList<>();
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		noteDao = new NoteDao(getApplicationContext());
		tvTitleBar = (TextView) findViewById(R.id.title_bar_text);
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		ibNoteWord = (ImageButton) findViewById(R.id.ib_note_word);
		ibNoteVoice = (ImageButton) findViewById(R.id.ib_note_voice);
		lvNote = (ListView) findViewById(R.id.lv_note);
		// The adapter starts with the empty list; rows appear only after onResume calls
		// getListNote.
		noteAdapter = new NoteAdapter(listNote, this);
		lvNote.setAdapter(noteAdapter);
		
		tvTitleBar.setText(getResources().getString(R.string.study_note));
		ibBack.setOnClickListener(this);
		ibNoteWord.setOnClickListener(this);
		ibNoteVoice.setOnClickListener(this);
		lvNote.setOnItemClickListener(this);//所有笔记列表项相应点击事件
		lvNote.setOnItemLongClickListener(this);//所有笔记列表项相应长按事件
		
		dialog.setDialogClick(this);//对话框按钮回调

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and timing started in onResume.
		MobclickAgent.onPageEnd(mPageName);// 统计页面结束
		MobclickAgent.onPause(this);//统计时长
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.ib_note_word:// 文字笔记
			Intent intentText=new Intent(this, WordNoteActivity.class);
        	startActivity(intentText);
			break;
		case R.id.ib_note_voice:// 语音笔记
			Intent intentVoice=new Intent(this, NoteVoiceActivity.class);
        	startActivity(intentVoice);
			break;

		default:
			break;
		}
		

	}
	/**
	 * 获取所有笔记信息
	 */
	private void getListNote(){
		// listNote is replaced rather than filled, so the new list is handed to the adapter
		// through setData. onItemClick and Confirm index this field.
		listNote=noteDao.queryForId(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
		noteAdapter.setData(listNote);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so notes added or changed in the started activities show when the
		// user returns.
		getListNote();//执行获取笔记信息方法
		super.onResume();

		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	//相应笔记列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.putExtra("noteId", listNote.get(position).getNoteID());
		// Type 0 opens ReviseNoteActivity with the add time; any other type opens
		// NoteVoiceShowActivity with the note name. Both get noteId.
		if (listNote.get(position).getNoteType()==0) {
			intent.setClass(this, ReviseNoteActivity.class);
			intent.putExtra("noteTime", listNote.get(position).getAddTime());
			startActivity(intent);
		}
		else {
			intent.setClass(this, NoteVoiceShowActivity.class);
			intent.putExtra("noteName", listNote.get(position).getNoteName());
			startActivity(intent);
		}
	}
	/**
	 * 自定义对话框的确定点击事件
	 */
	@Override
	public void Confirm() {
		String noteId=listNote.get(position).getNoteID();//长按的笔记id
		// Looks up the note by user and note id, and every match is deleted from the database.
		List<Note> noteList=noteDao.queryForId(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")), noteId);
		for (Note note:noteList) {
			noteDao.delete(note.getNoteID(), note.getUserID());//从数据库中删除
		}
		// The row is removed by the saved index, not by id. notifyDataSetChanged then redraws the
		// list.
		listNote.remove(position);
		noteAdapter.notifyDataSetChanged();
		dialog.dismiss();//消失
		
	}
	/**
	 * 自定义对话框的取消点击事件
	 */
	@Override
	public void Cancel() {
		dialog.dismiss();
		
	}
	/**
	 * 长按弹出对话框
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.position=position;
		dialog.show();
		// Returning true consumes the long press, so the tap handler does not also open the note.
		return true;
	}

}
