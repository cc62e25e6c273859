/*
 * Records voice clips and takes typed text for one named note, saving each entry to the database
 * and showing it in a list. onCreate fixes the note ID from the current time, builds a 16 kHz mono
 * 16-bit AudioRecord and the mp3 encoder, then shows the name dialog. Pressing the voice panel
 * starts the recorder and a writer thread that streams PCM samples to a raw file while
 * mIsRecording is true. Releasing it stops the recorder, joins that thread, encodes the raw file
 * to mp3 and saves it. Text and voice entries each get a row in their own table plus a note row,
 * and the delete and play callbacks look entries up in listNoteInfo by position.
 */
package com.melvaren.le.note;

import Global.Interfac;
import Global.JniFunc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.Note;
import com.galrator.beans.NoteText;
import com.galrator.beans.NoteVoice;
import com.galrator.dao.NoteDao;
import com.galrator.dao.NoteTextDao;
import com.galrator.dao.NoteVoiceDao;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.BlenNoteAdapter;
import com.melvaren.le.beans.NoteInfo;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.customviews.VoiceSendingView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;
import com.brinemex.utils.LameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 录音Activity
 */
public class NoteVoiceActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener,ClickInterface,Dialog.OnCancelListener{
    private ImageButton ibBack;
    private ImageButton ibVoice;            //切换到语音的图标
    private ImageButton ibKeyboard;         //切换到键盘的图标
    private TextView tvVoicePanel;          //点击进行录音的提示框
    private EditText edInput;               //文字输入框
    private ListView lvNote;                //展示内容的listview
    private BlenNoteAdapter blenNoteAdapter;//笔记类的适配器
    /**
     * Handed to the adapter at construction; the delete and play callbacks read entries from it by
     * the list position they receive.
     */
    private List<NoteInfo>listNoteInfo;

    private Dialog dialog;                  //新建笔记名称提示的dialog
    private Button btnCancle;               //dialog的取消按钮
    private Button btnOK;                   //dialog的确认按钮
    private EditText edName;                //dialog的编辑框
    private TextView tvTitleBarText;        //显示笔记名称的标题

    private VoiceSendingView voiceSend;     //动态录音的图
    private long startTime;                 //录音开始的时间
    private long stopTime;                  //录音结束的时间
    /**
     * Volatile because the UI thread sets and clears it while the writer thread polls it in its
     * loop.
     */
    private volatile boolean mIsRecording = false;   //初始默认为没有进行录制
    private AudioRecord mRecorder;          //录音的类
    private Thread writer;                  //写入原始录音文件的线程
    /**
     * Sized from getMinBufferSize, which counts bytes, so each read asks for that many shorts.
     */
    private short[] mBuffer;                //录音数据缓冲区
    private File mRawFile;                  //原始录音文件（pcm）
    private File mEncodedFile;              //语音文件（mp3）
    private Button btnConfirm;              //键盘界面的确定按钮

    private ImageButton ibSend;             //发送按钮
    private LameUtils lameUtils ;           //转换文件的类（raw到mp3）

    public static final int SAMPLE_RATE = 16000;

    private DOMXmlTool domXmlTool;          //读取配置文件
    private NoteTextDao noteTextDao;        //note_text表的数据库操作类
    private NoteVoiceDao noteVoiceDao;      //note_voice表的数据库操作类
    private NoteDao noteDao;                //note表的数据库操作类

    /**
     * Set once in onCreate, so every text and voice entry saved on this screen shares this value
     * as its noteID.
     */
    private long time;                      //存储文本或者语音时候的noteID

    /**
     * Incremented on each saved voice entry and stored as that entry's notePosition.
     */
    private int noteVoicePosition = 0;      //存入数据库中的voice的位置
    /**
     * Per-type index of saved text entries; click uses it to pick a row out of the text rows
     * queried for this noteID, and it drops by one when a text entry is deleted.
     */
    private int noteTextPosition = 0;       //存入数据库中的text的位置

    private MediaPlayer player;             //播放音乐的类
    private String currentVoicePath;        //记录当前点击的音乐路径

    private final String mPageName = "NoteVoiceActivity";//友盟统计的页面名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_voice);

        ModifyStatus.modifyStatusBar(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //屏蔽输入法

        // Taken before anything is saved, so all entries from this screen fall under one noteID.
        time = System.currentTimeMillis();
        initRecord();
        init();
    }

    /**
     * 录音数据初始化
     */
    private void initRecord(){
        // Built with SAMPLE_RATE, the same constant the AudioRecord below is given.
        lameUtils = new LameUtils(1, SAMPLE_RATE, 96);
        // If the device rejects this format, getMinBufferSize returns a negative error code and
        // the array allocation below throws.
        int bufferSize = AudioRecord
                .getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
        mBuffer = new short[bufferSize];
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    }

    /**
     * 初始化数据
     */
    private void init(){
        // Cancelling the dialog, by touching outside it or by back, reaches onCancel, which
        // finishes the activity.
        dialog = new Dialog(this, R.style.AlertDialog);
        dialog.setOnCancelListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_name_input,null);
        edName = (EditText) view.findViewById(R.id.ed_name);
        btnCancle = (Button) view.findViewById(R.id.btn_cancle);
        btnOK = (Button) view.findViewById(R.id.btn_OK);
        btnCancle.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        dialog.setContentView(view);

        listNoteInfo = new ArrayList<>();
        blenNoteAdapter = new BlenNoteAdapter(listNoteInfo,this,this);
        noteVoiceDao = new NoteVoiceDao(this.getApplicationContext());
        noteTextDao = new NoteTextDao(this.getApplicationContext());
        noteDao = new NoteDao(this.getApplicationContext());

        // The UserID attribute read from this document names the per-user recording folder and
        // fills the user column of saved notes.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
        ibVoice = (ImageButton) findViewById(R.id.ib_voice);
        ibKeyboard = (ImageButton) findViewById(R.id.ib_keyboard);
        tvVoicePanel = (TextView) findViewById(R.id.tv_voice_panel);
        edInput = (EditText) findViewById(R.id.ed_input);
        lvNote = (ListView) findViewById(R.id.lv_voice);
        btnConfirm = (Button) findViewById(R.id.btn_ok);
        lvNote.setAdapter(blenNoteAdapter);
        // Keeps the newest entry visible as addData appends rows.
        lvNote.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);          //当阅读控件始终滑动到底部
        lvNote.setSelection(listNoteInfo.size());
        voiceSend = (VoiceSendingView) findViewById(R.id.voiceSending);
        tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
        ibSend = (ImageButton) findViewById(R.id.ib_send);

        // Shown at once so a note name is asked for before anything is entered; the title stays
        // empty until OK is pressed.
        dialog.show();

        ibBack.setOnClickListener(this);
        tvVoicePanel.setOnTouchListener(this);
        ibVoice.setOnClickListener(this);
        ibKeyboard.setOnClickListener(this);
        ibSend.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a running writer loop exit before the recorder it reads from is
        // released.
        mIsRecording = false;
        mRecorder.release();
        if (player != null)
            player.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_bar_back:
                finish();
            case R.id.btn_cancle:
                dialog.dismiss();
                finish();
                break;
            case R.id.btn_OK:           //dialog -> ok

                if(edName.getText().toString() == null || edName.getText().toString().trim().equals("")){
                    finish();
                }
                // The title text is what the send and recording paths later check to decide
                // whether a name has been given.
                tvTitleBarText.setText(edName.getText().toString());
                ibKeyboard.setVisibility(View.GONE);
                ibVoice.setVisibility(View.VISIBLE);
                tvVoicePanel.setVisibility(View.GONE);
                edInput.setVisibility(View.VISIBLE);
                dialog.dismiss();
            case R.id.ib_voice:
                ibVoice.setVisibility(View.GONE);        //语音按钮
                ibKeyboard.setVisibility(View.VISIBLE);
                edInput.setVisibility(View.GONE);
                tvVoicePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_keyboard:                      //键盘按钮
                ibKeyboard.setVisibility(View.GONE);
                ibVoice.setVisibility(View.VISIBLE);
                tvVoicePanel.setVisibility(View.GONE);
                edInput.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_send:                          //文本发送按钮(1满足输入，2满足标题)
                if(edInput.getText().toString() == null || edInput.getText().toString().trim().equals("")){
                    Toast.makeText(NoteVoiceActivity.this,"输入不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                // With no note name yet, the dialog is shown again and the typed text stays in the
                // box unsaved.
                if(tvTitleBarText.getText() ==null || tvTitleBarText.getText().equals("")){
                    dialog.show();
                    break;
                }
                preserveTextData(edInput.getText().toString());
                edInput.setText("");
                break;
            case R.id.btn_ok:                           //输入文本
                // Unlike ib_send, this path saves without checking that a note name exists.
                if(edInput.getText().toString() == null || edInput.getText().toString().trim().equals("")){
                    Toast.makeText(NoteVoiceActivity.this,"输入不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                preserveTextData(edInput.getText().toString());
                edInput.setText("");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the dialog is dismissed, the super call still runs, so the normal back handling
        // follows.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:                 //返回键时关闭dialog
                dialog.dismiss();
                System.out.println("11111111111111111111111");
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clearing mIsRecording ends the writer thread's loop, which then flushes and closes the
        // raw file. The encode call below waits for that writer thread to finish.
        if (event.getAction() == MotionEvent.ACTION_UP) {       //松开
            voiceSend.release();
            voiceSend.setVisibility(View.GONE);
            mRecorder.stop();
            mIsRecording = false;
            stopTime = System.currentTimeMillis();
            try {
                // The join guarantees the writer has flushed and closed the raw file before
                // raw2mp3 reads it.
                writer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            /** 将音频转换为mp3文件 */
            mEncodedFile = getFile("mp3");
            lameUtils.raw2mp3(mRawFile.getAbsolutePath(), mEncodedFile
                    .getAbsolutePath());
            if (mRawFile.exists()) {
                mRawFile.delete();

            }

            // Without a note name the mp3 stays on disk but nothing is written to the database for
            // it.
            if(tvTitleBarText.getText() ==null || tvTitleBarText.getText().equals("")){ //判断是否输入笔记名字
                dialog.show();
            }else{
                // 将语音数据通过数据库存储到对应的集合
                preserveVoiceData();
                if( mRawFile.exists()){     //删除创建的原始文件
                    mRawFile.delete();
                }
            }

        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {   //按下
            // A recording still flagged as running is stopped before the recorder is started
            // again.
            if (mIsRecording) {
                mRecorder.stop();
            }
            startTime = System.currentTimeMillis();
            voiceSend.setVisibility(View.VISIBLE);
            voiceSend.showRecording();
            mRecorder.startRecording();
            mRawFile = getFile("raw");
            // Set before the thread starts, so the writer loop's first check already sees true.
            mIsRecording = true;
            startBufferedWrite(mRawFile);
        }

        return false;
    }

    //录音文件存放路径---> mnt/sdcard/melvaren/Note/用户id/
    //文件格式：文件名+后缀名，yyyyMMddHHmmss + raw/mp3
    private File getFile(final String suffix) {
        // Two calls with the same suffix in the same second return the same path, so the later
        // file replaces the earlier one.
        Time t=new Time();
        t.setToNow(); // 取得系统时间。
        // One folder per user, named from the UserID attribute passed through DecryptOutPara;
        // mkdirs creates any missing parent folders.
        File fileDir = new File("mnt/sdcard/melvaren/Note/" + new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")) + "/");
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }
        return new File(fileDir, t.format("%Y%m%d%H%M%S") + "." + suffix);
    }

    //写入文件
    private void startBufferedWrite(final File file) {
        // Runs until mIsRecording is cleared; onTouch joins this thread on ACTION_UP before
        // encoding.
        writer = new Thread(new Runnable() {

            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(
                            new FileOutputStream(file)));
                    // The flag is checked once per pass, so after it is cleared the loop ends once
                    // the current read returns.
                    while (mIsRecording) {
                        // read returns the number of shorts filled, or a negative error code, in
                        // which case the for loop writes nothing.
                        int readSize = mRecorder.read(mBuffer, 0,
                                mBuffer.length);
                        for (int i = 0; i < readSize; i++) {
                            // DataOutputStream writes each sample as two bytes, high byte first.
                            output.writeShort(mBuffer[i]);
                        }
                    }
                } catch (IOException e) {
                    // Errors are reported through runOnUiThread because this code runs on the
                    // writer thread, not the UI thread.
                    runOnUiThread(() -> Toast.makeText(NoteVoiceActivity.this, e.getMessage(),
                            Toast.LENGTH_SHORT).show());
                }  finally {
                    // Flush and close are guarded separately, so close still runs when flush
                    // throws.
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                            runOnUiThread(() -> Toast.makeText(NoteVoiceActivity.this,
                                    e.getMessage(), Toast.LENGTH_SHORT).show());
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                runOnUiThread(() -> Toast.makeText(NoteVoiceActivity.this,
                                        e.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                        }
                    }
                }
            }
        });
        writer.start();
    }

    /**
     * 存储输入的文本
     * @param content
     */
    private void preserveTextData(String content){
        NoteText noteText = new NoteText();                             //存储到数据库对应的表
        noteText.setContent(content);                                   //存储输入的内容
        // Every text entry on this screen gets the same noteID, taken from onCreate.
        noteText.setNoteID(time + "");                                         //存储noteID
        long noteTime = System.currentTimeMillis();                                   //记录时间并存储
        Date date = new Date(noteTime);
        // The entry time is kept to the second; the note row below uses a two-digit year and stops
        // at minutes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        noteText.setNoteTime(dateFormat.format(date));
        noteText.setNoteType("0");
        Note note = new Note();
        Date date1 = new Date(noteTime);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yy-MM-dd HH:mm");
        note.setAddTime(dateFormat2.format(date1));                                      //存储添加笔记的时间
        note.setNoteID(noteText.getNoteID());                                   //存储noteID
        note.setNoteType(1);                                                //存储笔记类型
        note.setNoteName(tvTitleBarText.getText().toString());              //存储笔记名字
        note.setUserID(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"))); //存储用户id

        // The text row and a note row are written on every send, each carrying this screen's
        // noteID.
        noteTextDao.add(noteText);
        noteDao.add(note);


        NoteInfo noteInfo = new NoteInfo();
        noteInfo.setNoteId(noteText.getNoteID());
        noteInfo.setNoteName(note.getNoteName());
        noteInfo.setTextContent(noteText.getContent());
        noteInfo.setNoteType(noteText.getNoteType());
        // The stored position is the index click later uses into the text rows queried by noteID,
        // e.g. the third text sent gets 2.
        noteInfo.setNotePosition(noteTextPosition++);
        blenNoteAdapter.addData(noteInfo);
    }

    /**
     * 存储录制的音频
     */
    private void preserveVoiceData(){
        NoteVoice noteVoice = new NoteVoice();          //存储到数据库对应的表

        // If encoding produced no file, a long toast reports it and nothing is saved.
        if(mEncodedFile.exists()){                      //判断音频文件是否存在
            // The cast applies to the millisecond difference before dividing, so the length is
            // truncated to whole seconds: 1999 ms gives 1 and is saved, 900 ms gives 0 and only
            // shows the too-short toast.
            int voiceLength = (int)(stopTime - startTime) / 1000;
            if (voiceLength == 0) {
                Toast.makeText(NoteVoiceActivity.this, "录音时间过短", Toast.LENGTH_SHORT)
                        .show();
            } else {
                noteVoice.setVoiceLength(voiceLength);          //存储录音时长
                Long noteTime = System.currentTimeMillis();     //记录时间并存储
                noteVoice.setNoteID(time + "");                         //存储noteID
                Date date = new Date(noteTime);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                noteVoice.setVoiceTime(dateFormat.format(date));
                noteVoice.setVoicePath(mEncodedFile.getAbsolutePath());         //存储音频路径
                noteVoice.setNoteType("1");                     //记录是语音文件

                Note note = new Note();
                note.setNoteName(tvTitleBarText.getText().toString());          //存储笔记名称
                Date date2 = new Date(noteTime);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yy-MM-dd HH:mm");
                note.setAddTime(dateFormat2.format(date2));                                  //存储添加笔记的时间
                note.setNoteID(noteVoice.getNoteID());                                       //存储noteID
                note.setNoteType(1);
                note.setUserID(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"))); //存储用户id
                noteVoiceDao.add(noteVoice);
                noteDao.add(note);
                NoteInfo noteInfo = new NoteInfo();
                noteInfo.setNoteId(note.getNoteID());
                noteInfo.setNoteName(note.getNoteName());
                // The voice time is copied into noteTime so a later delete can find this row by
                // time plus noteID.
                noteInfo.setNoteTime(noteVoice.getVoiceTime());
                noteInfo.setVoiceLength(noteVoice.getVoiceLength() + "");
                noteInfo.setNoteType(noteVoice.getNoteType());
                noteInfo.setVoicePath(noteVoice.getVoicePath());
                // Voice positions count up independently of text positions.
                noteInfo.setNotePosition(noteVoicePosition++);
                blenNoteAdapter.addData(noteInfo);
            }
        }else{
            Toast.makeText(NoteVoiceActivity.this,this.getResources().getString(R.string.record_file_null),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void click(View v) {

    }

    @Override
    public void click(View v, int position, int bookPosition) {

    }

    /**
     * 点击删除按钮
     * @param v
     * @param position
     */
    @Override
    public void click(View v, int position) {
        switch (v.getId()){
            case R.id.tv_delete:
                // Text rows are found by noteID plus the stored per-type position; the texts after a
                // deleted one move up a place. Voice rows are found by voiceTime plus noteID.
                if (listNoteInfo.get(position).getNoteType().equals("0")) {   //删除文本类型的笔记
                    List<NoteText> listNoteText = noteTextDao.query(listNoteInfo.get(position).getNoteId());
                    int deleted = listNoteInfo.get(position).getNotePosition();
                    // notePosition indexes the list of text rows returned for this noteID, so that
                    // list must match the order the entries were saved in.
                    noteTextDao.delete(listNoteText.get(deleted)); //未优化（noteID未标识唯一性）
                    // With text entries at positions 0, 1 and 2, deleting position 1 shifts the
                    // last one to 1 and the counter drops from 3 to 2, so the next text saved gets
                    // 2.
                    for (NoteInfo noteInfo : listNoteInfo)
                        if (noteInfo.getNoteType().equals("0") && noteInfo.getNotePosition() > deleted)
                            noteInfo.setNotePosition(noteInfo.getNotePosition() - 1);
                    noteTextPosition--;
                }else{                                                      //删除音频类型的笔记
                    noteVoiceDao.delete(listNoteInfo.get(position).getNoteTime(),listNoteInfo.get(position).getNoteId());
                }
                // The row is removed from the list and the list is handed back to the adapter so
                // the view shows the deletion.
                listNoteInfo.remove(position);
                blenNoteAdapter.setData(listNoteInfo);
                break;
        }
    }

    /**
     * 点击播放按钮
     * @param v
     * @param playView
     * @param position
     */
    @Override
    public void click(View v, VoicePlayView playView, ImageView imageView, int position) {
        playVoice(position, playView, imageView);
    }

    /**
     * Tapping the clip already loaded toggles pause and resume; tapping a different clip resets
     * the shared player and starts that file from the beginning.
     */
    private void playVoice(int position,final VoicePlayView v,final ImageView imageView) {
        String path = listNoteInfo.get(position).getVoicePath();

        // The player is created lazily and set back to null when playback completes, so after a
        // clip finishes the next tap builds a new one.
        if (player == null) {
            player = new MediaPlayer();
        }
        if (player != null) {
            // A match with currentVoicePath means this clip is already loaded in the player, so
            // only pause or resume is needed.
            if (currentVoicePath != null && currentVoicePath.equals(listNoteInfo.get(position).getVoicePath())) {  //播放的是之前点击停止的

                if (currentVoicePath.equals(listNoteInfo.get(position).getVoicePath())) {
                    if (player.isPlaying()) {
                        player.pause();
                        v.release();
                    } else {
                        player.start();
                        v.showRecording();
                    }
                }

            } else {
                try {
                    // reset returns a used player to its idle state, which setDataSource requires.
                    player.reset();
                    player.setDataSource(path);
                    player.setVolume(1, 1);
                    // prepare blocks until the file is ready, so start can be called right after
                    // it.
                    player.prepare();
                    currentVoicePath = path;     //当前点击播放的音频路径（已载入）
                    player.start();
                    // Any running animation on this row is cleared before it is shown as playing
                    // again.
                    v.release();
                    v.showRecording();
                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                } catch (SecurityException e) {

                    e.printStackTrace();
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

        }

        // Set again on each tap; on completion the player is released and currentVoicePath
        // cleared, so the same clip loads fresh when tapped next.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
                v.release();
                player = null;
                currentVoicePath = null;

            }
        });
    }

    /**
     * 点击dialog外面的取消按钮
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {  //新建笔记时点击名称框外面的取消按钮
        // Cancelling the name dialog leaves the screen without creating a note.
        finish();
    }
}
