/*
 * Creates a new text note. The editor's text is stored as a NoteText row plus a matching Note row
 * that share one time-based ID, with the user ID read from an XML file and passed through a native
 * decrypt call. Saving goes through preserveTextData when the save button, the title-bar back
 * button or the hardware back key is used with non-empty text. The save button then opens
 * NoteActivity and closes this screen, while the back paths only close it. Empty text on the save
 * button shows a hint and keeps the screen open.
 */
package com.melvaren.le.note;

import Global.Interfac;
import Global.JniFunc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.Note;
import com.galrator.beans.NoteText;
import com.galrator.dao.NoteDao;
import com.galrator.dao.NoteTextDao;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 笔记的文字笔记活动
 */
public class WordNoteActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText edNote;//输入的笔记

    private TextView tvTitleBarText;//标题栏

    private TextView tvPreserve;//标题栏的保存

    private ImageButton ibBack;//返回的按钮

    private NoteTextDao noteTextDao;

    private NoteDao noteDao;

    private DOMXmlTool domXmlTool;

    // 友盟的页面名称
    private final String mPageName = "WordNoteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_note);
        //修改状态栏颜色
        ModifyStatus.modifyStatusBar(this);

        init();
    }

    private void init() {

        noteTextDao = new NoteTextDao(getApplicationContext());

        noteDao = new NoteDao(getApplicationContext());

        // Loaded once here so preserveTextData can read the UserID attribute from it on every
        // save.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);

        tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);//标题栏的文本

        tvTitleBarText.setText(getResources().getString(R.string.add_note));

        edNote = (EditText) findViewById(R.id.ed_note);//输入的笔记

        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);//标题栏的回退按钮

        ibBack.setOnClickListener(this);

        tvPreserve = (TextView) findViewById(R.id.tv_right);//标题栏右边的保存按钮

        tvPreserve.setVisibility(View.VISIBLE);

        tvPreserve.setText(getResources().getString(R.string.preserve));

        tvPreserve.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                // Empty text closes the screen without saving and without a hint.
                if (!edNote.getText().toString().equals("") && edNote.getText() != null) {
                    preserveTextData();
                }
                finish();
                break;
            case R.id.tv_right:
                // The intent is built before saving; finishing after startActivity removes this
                // screen from the back stack, so backing out of NoteActivity does not return here.
                if (!edNote.getText().toString().equals("") && edNote.getText() != null) {
                    Intent intent = new Intent(WordNoteActivity.this, NoteActivity.class);
                    preserveTextData();
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(this,getResources().getString(R.string.note_text_content),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * 保存数据方法
     */
    private void preserveTextData() {
        NoteText noteText = new NoteText();

        noteText.setContent(edNote.getText().toString());

        // One timestamp feeds the ID and both formatted times, so the NoteText and Note rows share
        // the same key and time; for example, 1700000000000 ms gives the ID "1700000000000".
        Long time = System.currentTimeMillis();
        noteText.setNoteID("" + time);

        Date date1 = new Date(time);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        noteText.setNoteTime(format1.format(date1));

        // Type "0" matches setNoteType(0) on the Note built below, both marking a text note.
        noteText.setNoteType("0");

        noteTextDao.add(noteText);

        Note note = new Note();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        note.setAddTime(format.format(date));//当前的时间
        note.setNoteID(noteText.getNoteID());//主键的ID
        // The note name is the first 10 characters of the content, so "Shopping list for today"
        // becomes "Shopping l"; content of 10 characters or fewer is used whole.
        if ((noteText.getContent()).length() > 10) {
            note.setNoteName((noteText.getContent()).substring(0,10));
        }else {
            note.setNoteName(noteText.getContent());
        }
        note.setNoteType(0);//笔记类型，0代表的是文本
        System.out.println("userId"+new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
        // The UserID attribute from the XML document goes through the native decrypt call, which
        // runs once for the print above and again here.
        note.setUserID(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));

        // The Note row is added after the NoteText row, and both use the ID set from the same
        // timestamp.
        noteDao.add(note);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:// 处理掉按下后退键的操作
                // Non-empty text is saved as a new note; empty text is dropped without a hint, and
                // the default handling below then closes the screen.
                if (!edNote.getText().toString().equals("") && edNote.getText() != null) {
                    preserveTextData();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode,event);
    }
}
