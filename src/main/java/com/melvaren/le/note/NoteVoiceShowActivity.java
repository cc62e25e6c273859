/*
 * Shows one note's voice and text entries as a single list ordered by time, and lets the user add
 * to it by typing or by holding a button to record. getNoteInfo merges both DAO lists into
 * listNoteInfo, which the BlenNoteAdapter displays. Holding the panel starts AudioRecord and a
 * writer thread that streams PCM into a raw file. Releasing it waits for that thread, converts the
 * raw file to MP3 with LameUtils, and stores the clip through NoteVoiceDao and NoteDao. Adapter
 * callbacks come back through click(...) to delete entries or to play and pause clips on one
 * shared MediaPlayer.
 */
package com.melvaren.le.note;

import Global.Interfac;
import Global.JniFunc;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own buttons, the record panel's touches and list item clicks, and serves as the
 * adapter's ClickInterface so rows can ask for delete and playback.
 */
public class NoteVoiceShowActivity extends AppCompatActivity implements View.OnClickListener, ClickInterface, View.OnTouchListener, AdapterView.OnItemClickListener {

    private ImageButton ibBack;//返回按钮
    private TextView tvTitleBarText;//显示头部笔记类型信息
    private TextView tvTime;//显示笔记显示时间
    private ImageButton ibVoice;//文字笔记显示界面中的语音按钮(默认显示样式,选中样式时隐藏)
    private ImageButton ibKeyboard;//文字笔记显示界面中的键盘按钮(默认隐藏,选中样式时显示)
    private TextView tvVoicePanel;//按住“说话”按钮
    private EditText edInput;//编辑框
    private ImageButton ibSend;//发送按钮
    private Button btnOK;
    private BlenNoteAdapter blenNoteAdapter;
    private NoteDao noteDao;
    private NoteVoiceDao noteVoiceDao;
    private NoteTextDao noteTextDao;
    private List<NoteVoice> listNoteVoice;//笔记的语音信息集合
    private List<NoteText> listNoteText;//笔记的文字信息集合
    private List<NoteInfo> listNoteInfo;//存放共有的笔记信息集合
    private ListView lvVoiceShow;//显示笔记新消息的ListView
    /**
     * Key used for every DAO query and for each new text, voice and Note record.
     */
    private String noteId;//从Intent中接收的笔记ID
    private VoiceSendingView voiceSend;//录音时显示的提示视图
    private DOMXmlTool domXmlTool;//xml获取相应的用户信息
    private long startTime;//开始录音的时间
    private long stopTime;//录音结束的时间
    private final String mPageName = "NoteVoiceShowActivity";

    private LameUtils lameUtils;
    private AudioRecord audioRecord;
    private String noteName;
    private MediaPlayer player;
    private String currentVoicePath;

    public static final int SAMPLE_RATE = 16000;
    private File mRawFile;
    private File mEncodedFile;
    /**
     * PCM read buffer, created once in initRecord and filled by the writer thread on every read.
     */
    private short[] mBuffer;
    /**
     * Volatile because the UI thread sets and clears it while the writer thread polls it to decide
     * when to stop reading.
     */
    private volatile boolean mIsRecording = false;
    private Thread writer;
    /**
     * Number of voice entries stored when setPosition last ran; a new voice entry takes this value
     * as its position.
     */
    private int noteVoicePosition = 0;
    /**
     * Number of text entries stored when setPosition last ran; a new text entry takes this value
     * as its index.
     */
    private int noteTextPositon  = 0;
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_voice_show);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ModifyStatus.modifyStatusBar(this);//设置状态栏
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕宽度
        width = dm.widthPixels;

        // noteId and noteName must be read before init and initRecord run, because both use them
        // to query data and name records.
        noteId = getIntent().getStringExtra("noteId");
        noteName = getIntent().getStringExtra("noteName");
        initRecord();//录音信息的初始化
        init();//获取相应的数据源
    }

    /**
     * Sets up the encoder and microphone once per activity; onDestroy releases the recorder.
     */
    private void initRecord(){
        // The encoder uses SAMPLE_RATE, the same rate the recorder captures at, so the raw samples
        // convert at their true speed.
        lameUtils = new LameUtils(1, SAMPLE_RATE, 96);
        // The minimum size that AudioRecord accepts for 16 kHz mono 16-bit capture; mBuffer gets
        // that many shorts, and the same size is passed to the recorder.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mBuffer = new short[bufferSize];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }
    /*数据源的获取、按照笔记产生的时间进行重新排列存储*/
    private void init() {
        // The XML document supplies the UserID attribute, which getFile and the save methods use
        // to build folders and Note records.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);//取得文件
        noteTextDao = new NoteTextDao(getApplicationContext());
        noteVoiceDao = new NoteVoiceDao(getApplicationContext());
        noteDao = new NoteDao(getApplicationContext());

        // Both lists are filtered by noteId, so the screen shows only this note's entries.
        listNoteVoice = noteVoiceDao.queryForId(noteId);
        listNoteText = noteTextDao.query(noteId);
        listNoteInfo = new LinkedList<NoteInfo>();
        getNoteInfo(listNoteVoice, listNoteText);

        blenNoteAdapter = new BlenNoteAdapter(listNoteInfo, this, this);
        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
        tvTime = (TextView) findViewById(R.id.tv_note_time);
        // Once sorted, index 0 holds the oldest entry, so the header shows when the note began; an
        // empty note leaves the time view unchanged.
        if (listNoteInfo.size() > 0){
            tvTime.setText(listNoteInfo.get(0).getNoteTime());
        }

        tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
        tvTitleBarText.setText(getResources().getString(R.string.voice_note));

        ibVoice = (ImageButton) findViewById(R.id.ib_voice);
        ibKeyboard = (ImageButton) findViewById(R.id.ib_keyboard);
        tvVoicePanel = (TextView) findViewById(R.id.tv_voice_panel);
        edInput = (EditText) findViewById(R.id.ed_input);
        ibSend = (ImageButton) findViewById(R.id.ib_send);

        btnOK = (Button)findViewById(R.id.btn_ok);
        lvVoiceShow = (ListView) findViewById(R.id.lv_voice_show);
        // With normal transcript mode the list scrolls to newly added entries while it is already
        // showing the bottom, and setSelection jumps to the last entry on open.
        lvVoiceShow.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        lvVoiceShow.setAdapter(blenNoteAdapter);
        lvVoiceShow.setSelection(listNoteInfo.size());

        voiceSend = (VoiceSendingView) findViewById(R.id.voiceSending);

        ibBack.setOnClickListener(this);
        tvVoicePanel.setOnTouchListener(this);
        ibSend.setOnClickListener(this);
        ibVoice.setOnClickListener(this);
        ibKeyboard.setOnClickListener(this);
        btnOK.setOnClickListener(this);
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
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a writer thread that is still running leave its loop before the
        // recorder is released.
        mIsRecording = false;
        audioRecord.release();
        if (player != null)
            player.release();
    }

    /**
     * Builds one NoteInfo per voice and text row, records each one's index within its own DAO list
     * as the note position, and then sorts everything by time.
     */
    private void getNoteInfo(List<NoteVoice> listNoteVoice, List<NoteText> listNoteText){
        // The counts are read before the null checks below, so a null list would fail here first.
        noteTextPositon = listNoteText.size();
        noteVoicePosition = listNoteVoice.size();

        System.out.println("ljfoagh" + noteTextPositon);
        if (listNoteVoice != null && listNoteVoice.size() > 0){
            for (int i = 0; i < listNoteVoice.size(); i ++){
                NoteInfo noteInfo = new NoteInfo();
                noteInfo.setNoteId(listNoteVoice.get(i).getNoteID());
                noteInfo.setNoteTime(listNoteVoice.get(i).getVoiceTime());
                noteInfo.setNoteType(listNoteVoice.get(i).getNoteType());
                // Voice length is held as a string in NoteInfo, so "" + length turns the integer
                // seconds into text.
                noteInfo.setVoiceLength("" + listNoteVoice.get(i).getVoiceLength());
                noteInfo.setVoicePath(listNoteVoice.get(i).getVoicePath());
                // The index in listNoteVoice, kept for later lookups; voice deletion matches by
                // time and note id instead.
                noteInfo.setNotePosition(i);
                listNoteInfo.add(noteInfo);
            }
        }

        if (listNoteText != null && listNoteText.size() > 0){
            for (int i = 0; i < listNoteText.size(); i ++){
                NoteInfo noteInfo = new NoteInfo();
                noteInfo.setNoteId(listNoteText.get(i).getNoteID());
                noteInfo.setTextContent(listNoteText.get(i).getContent());
                noteInfo.setNoteType(listNoteText.get(i).getNoteType());
                noteInfo.setNoteTime(listNoteText.get(i).getNoteTime());
                // The index in listNoteText; deleting a text uses it directly as an index into a
                // fresh noteTextDao.query result.
                noteInfo.setNotePosition(i);
                listNoteInfo.add(noteInfo);
            }
        }

        Collections.sort(listNoteInfo, new Comparator<NoteInfo>() {
            @Override
            public int compare(NoteInfo lhs, NoteInfo rhs) {
                String timeFlag1 = lhs.getNoteTime();
                String timeFlag2 = rhs.getNoteTime();

                int flag = -1;
                // Both entry types store time as "yyyy-MM-dd HH:mm:ss", so one pattern parses
                // either kind.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date1 = sdf.parse(timeFlag1);
                    Date date2 = sdf.parse(timeFlag2);
                    if (date1.after(date2)) {
                        flag = 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return flag;
            }
        });
    }

    /**
     * Queries both lists again so the position counters match the database right before a new
     * entry is added.
     */
    private void setPosition(){
        listNoteVoice = noteVoiceDao.queryForId(noteId);
        listNoteText = noteTextDao.query(noteId);

        noteTextPositon = listNoteText.size();
        noteVoicePosition = listNoteVoice.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*点击返回关闭界面*/
            case R.id.btn_title_bar_back:
                finish();
                break;
            /*单击从键盘界面跳到语音界面*/
            case R.id.ib_voice:
                // Voice mode hides the text box and shows the hold-to-talk panel; the keyboard
                // case below reverses each of the four visibilities.
                ibVoice.setVisibility(View.GONE);
                ibKeyboard.setVisibility(View.VISIBLE);
                edInput.setVisibility(View.GONE);
                tvVoicePanel.setVisibility(View.VISIBLE);
                break;
            /*单击从语音界面跳到键盘界面*/
            case R.id.ib_keyboard:
                ibKeyboard.setVisibility(View.GONE);
                ibVoice.setVisibility(View.VISIBLE);
                tvVoicePanel.setVisibility(View.GONE);
                edInput.setVisibility(View.VISIBLE);
                break;
            /*点击直接保存文字信息*/
            case R.id.ib_send://进行笔记的添加
                // Text that trims to empty shows a toast and saves nothing; otherwise the
                // untrimmed text is saved and the box is cleared.
                if (edInput.getText().toString() == null || edInput.getText().toString().trim().equals("") ){
                    Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    preserveTextData(edInput.getText().toString());
                    edInput.setText("");
                }
                break;
            // The OK button behaves exactly like the send button.
            case R.id.btn_ok:
                if (edInput.getText().toString() == null || edInput.getText().toString().trim().equals("") ){
                    Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    preserveTextData(edInput.getText().toString());
                    edInput.setText("");
                }
                break;
            default:
                break;
        }
    }

    /*长按录音并保存录音信息*/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press that comes while a recording is still flagged stops the recorder before a new
        // recording starts, so the new file gets fresh data.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(mIsRecording){
                audioRecord.stop();
            }
            startTime = System.currentTimeMillis();
            voiceSend.setVisibility(View.VISIBLE);            
            voiceSend.showRecording();
            audioRecord.startRecording();
            // The raw file is named by the current time to the second, so each recording gets its
            // own file unless two start within the same second.
            mRawFile = getFile("raw");
            mIsRecording = true;
            startBufferedWrite(mRawFile);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            stopTime = System.currentTimeMillis();
            voiceSend.release();
            voiceSend.setVisibility(View.GONE);
            
            // Stopping the recorder first makes the writer's last read return, so join below does
            // not block for long.
            audioRecord.stop();       
            // Clearing the flag ends the writer loop after its current read, which closes the raw
            // file; the encoder waits for that.
            mIsRecording = false;
            try {
                writer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The MP3 file is named by the time of release, so its name can differ from that of
            // the raw file.
            mEncodedFile = getFile("mp3");
            
            // Conversion runs on the UI thread and must complete before preserveVoiceData checks
            // that the MP3 file exists.
            lameUtils.raw2mp3(mRawFile.getAbsolutePath(), mEncodedFile.getAbsolutePath());
            preserveVoiceData();//保存语音信息
            // The raw PCM is only an intermediate step and is deleted once the MP3 has been made.
            if (mRawFile.exists()) {
                mRawFile.delete();
            }
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

    /*保存文本信息*/
    private void preserveTextData(String content) {
        // Refreshing the counters first gives the new entry a position equal to the number of
        // texts stored before it.
        setPosition();
        NoteText noteText = new NoteText();
        noteText.setContent(content);
        noteText.setNoteID(noteId);

        Long noteTime = System.currentTimeMillis();
        Date date = new Date(noteTime);
        // The text entry stores full seconds for sorting, while the Note row below stores the
        // shorter "yy-MM-dd HH:mm" form of the same instant.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        noteText.setNoteTime(format1.format(date));
        // Type "0" marks a text entry; click(View, int) checks this value to choose the text
        // delete path.
        noteText.setNoteType("0");

        Note note = new Note();
        Date date1 = new Date(noteTime);
        SimpleDateFormat format2 = new SimpleDateFormat("yy-MM-dd HH:mm");
        note.setAddTime(format2.format(date1));
        note.setNoteID(noteText.getNoteID());
        note.setNoteType(1);
        note.setNoteName(noteName);

        JniFunc jniFunc = new JniFunc();
        // The user id stored on the Note is the UserID attribute from the XML after it passes
        // through JniFunc.DecryptOutPara.
        note.setUserID(jniFunc.DecryptOutPara(domXmlTool.getAttrData("UserID")));
        noteTextDao.add(noteText);//保存文字信息至本地数据库
        noteDao.add(note);//保存总结信息至总结列表中

        NoteInfo noteInfo = new NoteInfo();
        noteInfo.setNoteId(noteText.getNoteID());
        noteInfo.setNoteName(note.getNoteName());
        noteInfo.setTextContent(noteText.getContent());
        noteInfo.setNoteType(noteText.getNoteType());
        noteInfo.setNotePosition(noteTextPositon);

        blenNoteAdapter.addData(noteInfo);
    }
    /*保存语音信息*/
    private void preserveVoiceData() {
        setPosition();
        NoteVoice noteVoice = new NoteVoice();
        if (mEncodedFile.exists()) {
            // Length is whole seconds rounded down: a 2500 ms press gives 2, while a 900 ms press
            // gives 0 and nothing is saved.
            int flag = (int) (stopTime - startTime) / 1000;//精确到秒
            if (flag == 0) {
                Toast.makeText(this, "录音时间过短", Toast.LENGTH_SHORT).show();
            } else {
                noteVoice.setVoiceLength(flag);

                Long noteTime = System.currentTimeMillis();
                noteVoice.setNoteID(noteId);
                Date date1 = new Date(noteTime);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                noteVoice.setVoiceTime(format1.format(date1));
                noteVoice.setVoicePath(mEncodedFile.getAbsolutePath());
                // Type "1" marks a voice entry; any type other than "0" takes the voice path in
                // click(View, int).
                noteVoice.setNoteType("1");

                Note note = new Note();
                note.setNoteName(noteName);
                Date date = new Date(noteTime);
                SimpleDateFormat format2 = new SimpleDateFormat("yy-MM-dd HH:mm");
                note.setAddTime(format2.format(date));
                note.setNoteID(noteVoice.getNoteID());
                note.setNoteType(1);
                JniFunc jniFunc = new JniFunc();
                note.setUserID(jniFunc.DecryptOutPara(domXmlTool.getAttrData("UserID")));
                noteVoiceDao.add(noteVoice);//保存语音信息至本地数据库
                noteDao.add(note);//保存总结信息至总结列表中

                NoteInfo noteInfo = new NoteInfo();
                noteInfo.setNoteId(note.getNoteID());
                noteInfo.setNoteName(note.getNoteName());
                noteInfo.setNoteTime(noteVoice.getVoiceTime());
                noteInfo.setVoiceLength(noteVoice.getVoiceLength() + "");
                noteInfo.setNoteType(noteVoice.getNoteType());
                noteInfo.setVoicePath(noteVoice.getVoicePath());
                // The post-increment gives this entry the current count and raises the counter by
                // one; the next save calls setPosition again first.
                noteInfo.setNotePosition(noteVoicePosition ++);

                blenNoteAdapter.addData(noteInfo);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.record_file_null), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a file in a per-user folder named from the current year, month, day, hour, minute
     * and second plus the given suffix; the folder is created when it is missing.
     */
    private File getFile(final String suffix){
        Time time = new Time();
        time.setToNow();

        JniFunc jniFunc = new JniFunc();
        File dir = new File("mnt/sdcard/melvaren/Note/" +  jniFunc.DecryptOutPara(domXmlTool.getAttrData("UserID")) +"/");
        if (dir.exists() == false){
            dir.mkdirs();
        }
        return new File(dir, time.format("%Y%m%d%H%M%S") + "." + suffix);
    }

    /**
     * Starts the thread that drains the recorder into the file until mIsRecording is cleared;
     * onTouch joins it before reading the file.
     */
    private void startBufferedWrite(final File file) {
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    while (mIsRecording) {
                        // read blocks until samples arrive and returns the count read; a negative
                        // error code skips the write loop.
                        int readSize = audioRecord.read(mBuffer, 0, mBuffer.length);
                        for (int i = 0; i < readSize; i++) {
                            // writeShort writes each sample high byte first, so the raw file holds
                            // big-endian 16-bit PCM in capture order.
                            output.writeShort(mBuffer[i]);
                        }
                    }
                } catch (IOException e) {
                    // Toasts must run on the UI thread, so write errors are posted there with
                    // runOnUiThread.
                    runOnUiThread(() -> Toast.makeText(NoteVoiceShowActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
                } finally {
                    if (output != null) {
                        try {
                            // Flush and close run even after an error, so buffered samples reach
                            // the file before the encoder reads it.
                            output.flush();
                        } catch (IOException e) {
                            runOnUiThread(() -> Toast.makeText(NoteVoiceShowActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                runOnUiThread(() -> Toast.makeText(NoteVoiceShowActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                        }
                    }
                }
            }
        });
        writer.start();
    }

    @Override
    public void click(View v) {}

    /*删除文字、语音内容*/
    @Override
    public void click(View v, int position) {
        switch (v.getId()){
            case R.id.tv_delete:
                // Text rows are deleted through their stored index into a freshly queried text
                // list; voice rows are deleted by their time and note id.
                if (listNoteInfo.get(position).getNoteType().equals("0")){
                    listNoteText = noteTextDao.query(noteId);
                    int deleted = listNoteInfo.get(position).getNotePosition();
                    noteTextDao.delete(listNoteText.get(deleted));
                    // The texts after the deleted one move up a place in that order.
                    for (NoteInfo noteInfo : listNoteInfo)
                        if (noteInfo.getNoteType().equals("0") && noteInfo.getNotePosition() > deleted)
                            noteInfo.setNotePosition(noteInfo.getNotePosition() - 1);
                } else {
                    noteVoiceDao.delete(listNoteInfo.get(position).getNoteTime(), listNoteInfo.get(position).getNoteId());
                }

                // The row is removed from the shared list and the adapter is given that list
                // again, so the display and listNoteInfo stay aligned.
                listNoteInfo.remove(position);
                blenNoteAdapter.setData(listNoteInfo);
                break;

            default:
                break;

        }
    }
    /*播放录音*/
    private void playVoice(int position, final VoicePlayView voicePlayView, ImageView imageView){
        String voicePath = listNoteInfo.get(position).getVoicePath();

        // The completion listener sets player to null, so a new MediaPlayer is created after any
        // clip finishes.
        if (player == null) {
            player = new MediaPlayer();
        }
        if (player != null) {
            // A tapped path that equals currentVoicePath means that clip is loaded, so a tap just
            // pauses or resumes it.
            if (currentVoicePath != null && currentVoicePath.equals(listNoteInfo.get(position).getVoicePath())) {
                if (currentVoicePath.equals(listNoteInfo.get(position).getVoicePath())) {
                    if (player.isPlaying()) {
                        player.pause();
                        voicePlayView.release();
                    } else {
                        player.start();
                        voicePlayView.showRecording();
                    }
                }
            } else {
                try {
                    // A different clip resets the player, so it can be given a new data source and
                    // prepared again; it becomes the current clip once loaded.
                    player.reset();
                    player.setDataSource(voicePath);
                    player.setVolume(1.0F, 1.0F);
                    player.prepare();
                    // currentVoicePath is set only after prepare succeeds, so a clip that fails to
                    // load is not treated as current on the next tap.
                    currentVoicePath = voicePath;
                    player.start();
                    voicePlayView.release();
                    voicePlayView.showRecording();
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

        // The listener is set again on every call; when a clip ends it frees the player and clears
        // the current path, so the next tap starts from a fresh load.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
                voicePlayView.release();
                player = null;
                currentVoicePath = null;
            }
        });
    }

    @Override
    public void click(View v, VoicePlayView voicePlayView, ImageView imageView, int position) {
        // Rows forward their play tap here with their position in listNoteInfo.
        playVoice(position, voicePlayView, imageView);
    }

    @Override
    public void click(View v, int position, int bookPosition) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        blenNoteAdapter.notifyDataSetChanged();
    }
}
