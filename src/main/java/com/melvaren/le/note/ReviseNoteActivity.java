/*
 * Edits the text of an existing note. The note ID passed in the launching intent selects rows
 * through the note-text DAO, the first row's content fills the editor, and leaving the screen
 * writes the edited text back under that row's note ID. The save button always writes whatever is
 * in the editor. The title-bar back button and the hardware back key write only when the text is
 * non-empty, and otherwise show a hint toast. Analytics page tracking starts in onResume and ends
 * in onPause.
 */
package com.melvaren.le.note;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.NoteText;
import com.galrator.dao.NoteTextDao;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

public class ReviseNoteActivity extends AppCompatActivity implements View.OnClickListener{


    private EditText edReviseNote;//修改的笔记

    private TextView tvTitleBarText;//标题栏

    private TextView tvPreserve;//标题栏的保存

    private ImageButton ibBack;//返回的按钮

    private NoteTextDao noteTextDao;//笔记表的数据库操作

    private String noteId;//笔记的主表的ID

    private String noteTime;//笔记时间

    private List<NoteText> listNoteText;//笔记的内容类

    // 友盟的页面名称
    private final String mPageName = "ReviseNoteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_note);
        //修改状态栏颜色
        ModifyStatus.modifyStatusBar(this);

        // Both extras are read before init(), which needs noteId for its query; noteTime is only
        // kept as a field in this class.
        noteId = getIntent().getStringExtra("noteId");

        noteTime = getIntent().getStringExtra("noteTime");

        init();
    }


    /**
     * 控件初始化
     */
    private void init() {

        listNoteText = new ArrayList<>();

        noteTextDao = new NoteTextDao(getApplicationContext());

        // Replaces the empty list created just above; only element 0 of the result is used, both
        // to fill the editor and to supply the ID for later updates.
        listNoteText = noteTextDao.query(noteId);

        edReviseNote = (EditText) findViewById(R.id.ed_revise_note);

        edReviseNote.setText(listNoteText.get(0).getContent());

        // The null check keeps length() from being called on missing content; for content "abc"
        // the cursor is placed at index 3, after the last character.
        if (listNoteText.get(0).getContent() != null) {
            edReviseNote.setSelection(listNoteText.get(0).getContent().length());
        }

        tvPreserve = (TextView) findViewById(R.id.tv_right);

        tvPreserve.setVisibility(View.VISIBLE);

        tvPreserve.setText(getResources().getString(R.string.preserve));

        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);

        tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);

        tvTitleBarText.setText(getResources().getString(R.string.revise_note));

        ibBack.setOnClickListener(this);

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
        switch (v.getId()){
            case R.id.tv_right://保存
                // Saves with no emptiness check, so a cleared editor is written as an empty string
                // before the screen closes.
                noteTextDao.update(listNoteText.get(0).getNoteID(),edReviseNote.getText().toString());
                finish();
                break;
            case R.id.btn_title_bar_back://返回键
                // Empty text skips the update and only shows the hint; either way the screen
                // closes afterwards.
                if (!edReviseNote.getText().toString().equals("") && edReviseNote.getText() != null) {
                    noteTextDao.update(listNoteText.get(0).getNoteID(), edReviseNote.getText().toString());
                }else {
                    Toast.makeText(this,getResources().getString(R.string.note_text_content),Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:// 处理掉按下后退键的操作
                if (!edReviseNote.getText().toString().equals("")&&edReviseNote.getText()!=null) {
                    noteTextDao.update(listNoteText.get(0).getNoteID(), edReviseNote.getText().toString());
                }else {
                    Toast.makeText(this,getResources().getString(R.string.note_text_content),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Returning the superclass result lets the default back handling close the activity after
        // any save done above.
        return super.onKeyDown(keyCode,event);
    }
}
