/*
 * Shows a homework task with a chat-like list of the learner's answers, and lets the learner add
 * typed or press-to-talk voice answers, play voice answers back and delete answers. On creation it
 * reads the lesson identifiers from the launching intent, prepares a 16 kHz mono microphone
 * recorder, wires the views and fetches the current answers from the server. While the voice panel
 * is held, a background thread writes PCM samples to a raw file. On release the UI thread waits
 * for that thread, converts the file to MP3 and uploads it. Each query, upload and delete sends
 * pipe-joined parameters through JniFunc encryption. A successful upload triggers a fresh query,
 * whose result replaces the shared answer bean and reaches the list adapter through a Handler.
 */
package com.melvaren.le.homework;

import Global.Interfac;
import Global.JniFunc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.BlendHomeworkAdapter;
import com.melvaren.le.beans.BlendAnswerInfo;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.customviews.VoiceSendingView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;
import com.brinemex.utils.LameUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, touch, network-result and list-row callback. blenAnswerInfo is the
 * model shared by the adapter, the new-answer position logic, deletion and playback, and each
 * query replaces it as a whole.
 */
public class VoiceHomeworkActivity extends Activity implements
                View.OnClickListener, View.OnTouchListener, NetParseInterface,
                ClickInterface {
        private TextView tvTitleBarText;
        private ImageButton ibBack;
        private ListView lvVoice;
        private BlendHomeworkAdapter blendHomeworkAdapter;
        private BlendAnswerInfo blenAnswerInfo;
        private NetParse netParse;
        private Button btnOK;
        private String title, task;
        private TextView tvTask;
        private TextView tvVoicePanel;
        private ImageButton ibVoice;
        private ImageButton ibKeyboard;
        private EditText edInput;
        private ImageButton ibSend;
        private LameUtils lameUtils;
        private File mRawFile, mEncodedFile;
        /**
         * Sample rate in Hz, used both for the buffer size query and for the AudioRecord; the
         * LameUtils constructor repeats 16000 as a literal rather than using this constant.
         */
        public static final int SAMPLE_RATE = 16000;
        private short[] mBuffer;
        /**
         * Volatile because the UI thread sets it and the writer thread polls it as its loop
         * condition; clearing it is what ends the writer's loop.
         */
        private volatile boolean mIsRecording = false;
        /**
         * A new thread is started for each press of the voice panel; the release handler joins it
         * so the raw file is flushed and closed before MP3 conversion.
         */
        private Thread writer;
        private AudioRecord audioRecord;
        private VoiceSendingView voiceSend;
        /**
         * Wall-clock milliseconds at press and at release, used only to compute the whole-second
         * duration stored in length.
         */
        private long startTime, endTime;
        private String length;
        private Handler handler;
        private MediaPlayer player;
        private TextView tvVoiceTime;
        /**
         * mp3 path of the clip loaded in player; if it equals a tapped row's path, playback is
         * paused or resumed instead of reloaded, and it is reset to null when playback completes.
         */
        private String currentVoicePath;
        private List<BlendAnswerInfo.Answer> listAnswer;
        private DOMXmlTool domXmlTool;
        private String vipClassId, vipLessonId;
        private String homeworkType;
        private String taskType;
        /**
         * Task index from the intent, -1 when the extra is absent; it is sent unchanged in query
         * and upload parameters.
         */
        private int index;
        private Object currentTask;
        private int currentType;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Keeps the soft keyboard hidden when the screen opens, even though an EditText is
                // on it.
                getWindow()
                                .setSoftInputMode(
                                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                setContentView(R.layout.activity_voice_homework);
                ModifyStatus.modifyStatusBar(this);
                title = getIntent().getStringExtra("title");
                task = getIntent().getStringExtra("task");
                vipClassId = getIntent().getStringExtra("vipClassId");
                vipLessonId = getIntent().getStringExtra("vipLessonId");
                index = getIntent().getIntExtra("index", -1);
                homeworkType = getIntent().getStringExtra("homeworkType");
                taskType = getIntent().getStringExtra("taskType");
                // initRecord must run before any touch on the voice panel, because onTouch and
                // onDestroy use audioRecord without a null check.
                initRecord();
                init();
        }

        /**
         * 初始化录音的方法
         */
        private void initRecord() {
                // One encoder instance is configured here and reused for every clip recorded on
                // this screen.
                lameUtils = new LameUtils(1, 16000, 96);
                // The minimum buffer size for 16 kHz mono 16-bit input sets both the recorder's
                // internal buffer and the length of mBuffer, which is the number of samples
                // requested per read.
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                mBuffer = new short[bufferSize];
                // The recorder is created but not started; onTouch starts and stops it on each
                // press, and onDestroy releases it.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }

        private void init() {
                // Settings document whose UserID attribute is decrypted again by each request that
                // needs the user id.
                domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
                                Interfac.fileName);
                netParse = new NetParse(this, this);
                // An empty bean holding an empty answer list is attached to the adapter so the
                // list can render before the first query returns.
                blenAnswerInfo = new BlendAnswerInfo();
                listAnswer = new ArrayList<BlendAnswerInfo.Answer>();
                blenAnswerInfo.setAnswer(listAnswer);
                blendHomeworkAdapter = new BlendHomeworkAdapter(
                                blenAnswerInfo, this, this);
                tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
                tvTitleBarText.setText(title);
                tvTask = (TextView) findViewById(R.id.tv_task);
                tvTask.setText("  " + task);
                tvVoiceTime = (TextView) findViewById(R.id.tv_voice_time);
                ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
                lvVoice = (ListView) findViewById(R.id.lv_voice);
                lvVoice.setAdapter(blendHomeworkAdapter);
                btnOK = (Button) findViewById(R.id.btn_ok);
                // In normal transcript mode the list scrolls to the bottom on a data change only
                // when its last item is already visible; the handler also calls setSelection to
                // move to the end.
                lvVoice.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                tvVoicePanel = (TextView) findViewById(R.id.tv_voice_panel);
                ibVoice = (ImageButton) findViewById(R.id.ib_voice);
                ibKeyboard = (ImageButton) findViewById(R.id.ib_keyboard);
                edInput = (EditText) findViewById(R.id.ed_input);
                ibSend = (ImageButton) findViewById(R.id.ib_send);
                voiceSend = (VoiceSendingView) findViewById(R.id.voiceSending);

                ibBack.setOnClickListener(this);
                ibVoice.setOnClickListener(this);
                ibKeyboard.setOnClickListener(this);
                // The voice panel takes a touch listener rather than a click listener because one
                // recording spans from finger down to finger up.
                tvVoicePanel.setOnTouchListener(this);
                ibSend.setOnClickListener(this);
                btnOK.setOnClickListener(this);
                // The first query is issued last, so the adapter and list exist before the handler
                // can use them.
                queryHomework();
        }

        // 友盟统计的页面
        private final String mPageName = "VoiceHomeworkActivity";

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
                // Clearing the flag ends the writer's loop if a recording is running; the recorder
                // is then released, and so is the player if one exists.
                mIsRecording = false;
                audioRecord.release();
                if (player != null)
                        player.release();
        }

        /**
         * Builds one URL carrying the encrypted answer metadata and the encrypted answer body,
         * then passes it to the activity's NetParse, whose result arrives in this activity's
         * success or fail. position is the index the new answer will take, equal to the current
         * answer count; length is the clip duration in whole seconds as a string, and "0" for
         * text. The finally block closes both streams whatever happens while reading.
         */
        @SuppressWarnings("resource")
        private void upload(Object answer, String answerType, String length,
                        final int position) {
                JniFunc jniFunc = new JniFunc();
                // The stored user id is encrypted at rest and decrypted here before it is placed
                // into the parameter string.
                String userId = jniFunc.DecryptOutPara(domXmlTool
                                .getAttrData("UserID"));
                FileInputStream in = null;
                String data = null;
                ByteArrayOutputStream out = null;
                try {
                        // answerType "1" means answer is a File whose bytes are Base64-encoded. "0"
                        // means answer is already the text answer. Any other type leaves data null.
                        if (answerType.equals("1")) {
                                in = new FileInputStream((File) answer);

                                // The whole file is read into memory in 1024-byte chunks before
                                // encoding, so the full clip is held in memory at once.
                                out = new ByteArrayOutputStream(1024);
                                byte[] buffer = new byte[1024];
                                int size = 0;

                                while ((size = in.read(buffer)) != -1) {

                                        out.write(buffer, 0, size);
                                }

                                byte[] bytes = out.toByteArray();
                                // Base64 DEFAULT inserts line breaks every 76 output characters.
                                // These become part of the encrypted payload.
                                data = new String(Base64.encode(bytes, Base64.DEFAULT));
                        } else if (answerType.equals("0")) {
                                data = (String) answer;
                        }

                        // Nine fields are joined by "|" in a fixed order: user id, class id,
                        // lesson id, index, homework type, task type, position, length and answer
                        // type; for example, a 7-second voice answer added after two existing
                        // answers ends in "|2|7|1".
                        String uploadUrl = Interfac
                                        .getUploadVipClassHomework()
                                        + jniFunc.EncryptInPara(userId + "|"
                                                        + vipClassId + "|"
                                                        + vipLessonId + "|"
                                                        + index + "|"
                                                        + homeworkType + "|"
                                                        + taskType + "|"
                                                        + position + "|" + length + "|"
                                                        + answerType)
                                        + "&uploadfile="
                                        + jniFunc.EncryptInPara(data);

                        // The response goes to this activity's success, which checks it with
                        // judgeUpload and then re-queries the list.
                        netParse.parseData(1, uploadUrl, 0);
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                } finally {

                        if (in != null) {
                                try {
                                        in.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }

                        if (out != null) {
                                try {
                                        out.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key clears pending requests on the activity's own NetParse, then lets
                // the default handling close the screen.
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                        if (netParse != null) {
                                netParse.clearRequestQueue();
                        }
                        break;

                default:
                        break;
                }
                return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                // The title-bar back button does the same request clearing before it finishes the
                // activity.
                case R.id.btn_title_bar_back:
                        if (netParse != null) {
                                netParse.clearRequestQueue();
                        }
                        finish();
                        break;
                // Switches to voice input: hides the text field and shows the press-to-talk panel,
                // while the keyboard case does the reverse, so the voice and keyboard icons swap
                // visibility.
                case R.id.ib_voice:
                        ibVoice.setVisibility(View.GONE);
                        ibKeyboard.setVisibility(View.VISIBLE);
                        edInput.setVisibility(View.GONE);
                        tvVoicePanel.setVisibility(View.VISIBLE);
                        break;
                case R.id.ib_keyboard:
                        ibKeyboard.setVisibility(View.GONE);
                        ibVoice.setVisibility(View.VISIBLE);
                        tvVoicePanel.setVisibility(View.GONE);
                        edInput.setVisibility(View.VISIBLE);
                        break;
                case R.id.ib_send:
                        // An empty field sends nothing. The new answer's position is the current
                        // count, so with three answers listed the text is uploaded as position 3;
                        // length "0" and type "0" mark it as text.
                        if (edInput.getText().toString() != null
                                        && !edInput.getText().toString()
                                                        .equals("")) {
                                int answerPosition = 0;
                                if (blenAnswerInfo != null
                                                && blenAnswerInfo.getAnswer() != null) {
                                        answerPosition = blenAnswerInfo.getAnswer()
                                                        .size();
                                }
                                upload(edInput.getText().toString(), "0", "0",
                                                answerPosition);
                                currentType = 0;
                                currentTask = edInput.getText().toString();
                                // The field is cleared after the upload call has already read its
                                // text into the request.
                                edInput.setText("");
                        }
                        break;
                // Repeats the send-button logic exactly; afterwards control falls into default,
                // which only breaks.
                case R.id.btn_ok:
                        if (edInput.getText().toString() != null
                                        && !edInput.getText().toString()
                                                        .equals("")) {
                                int answerPosition = 0;
                                if (blenAnswerInfo != null
                                                && blenAnswerInfo.getAnswer() != null) {
                                        answerPosition = blenAnswerInfo.getAnswer()
                                                        .size();
                                }
                                upload(edInput.getText().toString(), "0", "0",
                                                answerPosition);
                                currentType = 0;
                                currentTask = edInput.getText().toString();
                                edInput.setText("");
                        }

                default:
                        break;
                }

        }

        private void queryHomework() {
                // The query sends the intent's identifiers with "0" as a seventh field, and its
                // reply goes to a dedicated listener rather than the activity's success, so
                // judgeUpload does not see it.
                String userId = new JniFunc().DecryptOutPara(domXmlTool
                                .getAttrData("UserID"));
                String url = Interfac.getQueryHomework()
                                + new JniFunc().EncryptInPara(userId + "|"
                                                + vipClassId + "|" + vipLessonId
                                                + "|" + index + "|"
                                                + homeworkType + "|" + taskType
                                                + "|0");
                NetParse netParse = new NetParse(new NetParseInterface() {

                        @Override
                        public void success(Object object, int position) {
                                // The entire response is decrypted before parsing, whereas
                                // judgeUpload decrypts only the one field it reads.
                                String json = new JniFunc()
                                                .DecryptOutPara((String) object);
                                System.out.println("json" + json);
                                DataParse dataParse = new DataParse();
                                // Replaces the shared bean, including its answer list, then asks
                                // the handler to push it into the adapter and scroll to the end.
                                blenAnswerInfo = (BlendAnswerInfo) dataParse
                                                .getBean(json, 1,
                                                                BlendAnswerInfo.class);
                                handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void fail(Object object) {

                        }
                }, VoiceHomeworkActivity.this);
                netParse.parseData(1, url, 0);
        }

        {
                // Created in an instance initializer, which runs during construction and before
                // onCreate, so handler exists before queryHomework can post to it.
                // Handler(Callback) binds to the looper of the constructing thread, and every
                // message, whatever its what value, refreshes the adapter.
                handler = new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                                blendHomeworkAdapter.setData(blenAnswerInfo);
                                // Selecting the index equal to the count moves to the end of the
                                // list; with four answers the call is setSelection(4).
                                lvVoice.setSelection(blendHomeworkAdapter
                                                .getCount());
                                // Returning false passes the message on to Handler's own
                                // handleMessage, which does nothing for a plain Handler.
                                return false;
                        }
                });
        }

        /**
         * Receives upload responses only, since query and delete use their own listeners. When
         * judgeUpload returns true the list is queried again, so the new answer appears as the
         * server now records it; otherwise a short failure toast is shown.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public void success(Object object, int position) {
                String json = (String) object;
                if (judgeUpload(json)) {
                        queryHomework();

                } else {
                        Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
                }

        }

        @Override
        public void fail(Object object) {
                System.out.println("failfailfailfailfailfailfailfailfailfailfail");

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                // On press: if a recording is still flagged, the recorder is stopped first. Then
                // the start time is stored, the indicator is shown, recording starts and a raw
                // file is created. The flag is set before the writer starts, because a thread that
                // sees it false leaves its loop at once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mIsRecording)
                                audioRecord.stop();
                        startTime = System.currentTimeMillis();
                        voiceSend.setVisibility(View.VISIBLE);
                        voiceSend.showRecording();
                        audioRecord.startRecording();
                        mRawFile = getFile("raw");
                        mIsRecording = true;
                        startBufferedWrite(mRawFile);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release: the indicator is hidden, the recorder is stopped and the
                        // flag is cleared so the writer's loop ends.
                        voiceSend.release();
                        voiceSend.setVisibility(View.GONE);
                        audioRecord.stop();
                        mIsRecording = false;
                        endTime = System.currentTimeMillis();
                        try {
                                // join waits for the writer to leave its loop and close the file,
                                // so raw2mp3 reads the complete data; an interrupt is only
                                // printed, and conversion goes ahead anyway.
                                writer.join();
                        } catch (InterruptedException e) {
                                e.printStackTrace();
                        }
                        // The MP3 is encoded on the UI thread once the writer thread has flushed
                        // and closed the raw file. It is named by the same second-resolution
                        // timestamp scheme as the raw file, with the "mp3" extension.
                        mEncodedFile = getFile("mp3");
                        // Only the MP3 is kept; the raw PCM file is deleted once conversion
                        // returns.
                        lameUtils.raw2mp3(mRawFile.getAbsolutePath(),
                                        mEncodedFile.getAbsolutePath());
                        if (mRawFile.exists())
                                mRawFile.delete();
                        // Integer division truncates to whole seconds: 1999 ms gives "1" and 900
                        // ms gives "0". A "0" shows a too-short toast and uploads nothing, while
                        // the MP3 file stays on disk.
                        length = (endTime - startTime) / 1000 + "";
                        if (length.equals("0")) {
                                Toast.makeText(this, "录音时间过短",
                                                Toast.LENGTH_SHORT).show();
                        } else if (mEncodedFile.exists()) {
                                // The position rule matches the text path: the current answer
                                // count, or 0 when the bean or its list is null.
                                int position = 0;
                                if (blenAnswerInfo != null
                                                && blenAnswerInfo.getAnswer() != null) {
                                        position = blenAnswerInfo.getAnswer()
                                                        .size();
                                }
                                upload(mEncodedFile, "1", length, position);
                                currentType = 1;
                                currentTask = mEncodedFile;
                        }
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
        }

        private File getFile(String type) {

                // Local time is formatted to second resolution as fourteen digits, year first. A
                // raw file and its MP3 from one recording share a base name and differ only in
                // extension.
                Time time = new Time();
                time.setToNow();

                JniFunc jniFunc = new JniFunc();
                String userId = jniFunc.DecryptOutPara(domXmlTool
                                .getAttrData("UserID"));
                // Each user gets a directory named by the decrypted user id, created with its
                // parents on first use.
                File dir = new File("mnt/sdcard/melvaren/homework/voice/"
                                + userId + "/");

                if (!dir.exists()) {
                        dir.mkdirs();
                }

                return new File(dir, time.format("%Y%m%d%H%M%S") + "." + type);
        }

        private void startBufferedWrite(final File file) {
                // Writer loop: each read blocks until samples arrive and returns how many were
                // read. A negative error code makes the inner loop write nothing, and the outer
                // loop tries again while the flag stays true.
                writer = new Thread(new Runnable() {
                        @Override
                        public void run() {
                                DataOutputStream output = null;
                                try {
                                        output = new DataOutputStream(
                                                        new BufferedOutputStream(
                                                                        new FileOutputStream(
                                                                                        file)));
                                        while (mIsRecording) {
                                                int readSize = audioRecord
                                                                .read(mBuffer,
                                                                                0,
                                                                                mBuffer.length);
                                                for (int i = 0; i < readSize; i++) {
                                                        // DataOutputStream writes each 16-bit sample as two
                                                        // bytes, high byte first.
                                                        output.writeShort(mBuffer[i]);
                                                }
                                        }
                                } catch (IOException e) {
                                        // The toast is posted to the UI thread because this code
                                        // runs on the writer thread.
                                        runOnUiThread(() -> Toast.makeText(
                                                        VoiceHomeworkActivity.this,
                                                        e.getMessage(),
                                                        Toast.LENGTH_SHORT)
                                                        .show());
                                } finally {
                                        if (output != null) {
                                                try {
                                                        // flush and close are nested in finally blocks so
                                                        // close still runs when flush throws.
                                                        output.flush();
                                                } catch (IOException e) {
                                                        runOnUiThread(() -> Toast.makeText(
                                                                        VoiceHomeworkActivity.this,
                                                                        e.getMessage(),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show());
                                                } finally {
                                                        try {
                                                                output.close();
                                                        } catch (IOException e) {
                                                                runOnUiThread(() -> Toast.makeText(
                                                                                VoiceHomeworkActivity.this,
                                                                                e.getMessage(),
                                                                                Toast.LENGTH_SHORT)
                                                                                .show());
                                                        }
                                                }
                                        }
                                }
                        }
                });
                writer.start();
        }

        /**
         * Reads the string under key "5000", decrypts it, and returns true when the decrypted text
         * differs from "5000". A body that is not JSON, or lacks the key, throws JSONException and
         * yields false, which the caller reports as a failed upload.
         */
        private boolean judgeUpload(String json) {
                boolean upload = false;

                try {
                        JSONObject jsonObject = new JSONObject(json);
                        String str = jsonObject.getString("5000");
                        JniFunc jniFunc = new JniFunc();
                        str = jniFunc.DecryptOutPara(str);
                        System.out.println("str" + str);
                        if (!str.equals("5000")) {
                                upload = true;
                        } else {
                                upload = false;
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                return upload;
        }

        /**
         * Of the click overloads, only the single-position one and the voice-play one act; this
         * one and the two-position one do nothing.
         */
        @Override
        public void click(View v) {

        }

        @Override
        public void click(View v, int position1, int position2) {

        }

        /**
         * Row callbacks pass the tapped row's index, and only the delete control is handled here.
         */
        @Override
        public void click(View v, final int position) {
                switch (v.getId()) {
                case R.id.tv_delete:
                        deleteHomework(position);
                        break;

                default:
                        break;
                }

        }

        private void deleteHomework(final int position) {
                // The delete URL takes its identifiers from the server-returned bean rather than
                // from the intent extras, and adds the row index as the seventh field.
                String userId = new JniFunc().DecryptOutPara(domXmlTool
                                .getAttrData("UserID"));
                String url = Interfac.getDeleteVipClassHomeworkInfo()
                                + new JniFunc().EncryptInPara(userId + "|"
                                                + blenAnswerInfo.getVipClassID()
                                                + "|"
                                                + blenAnswerInfo
                                                                .getVipLessonID()
                                                + "|"
                                                + blenAnswerInfo.getIndex()
                                                + "|"
                                                + blenAnswerInfo
                                                                .getHomeWorkType()
                                                + "|"
                                                + blenAnswerInfo.getTaskType()
                                                + "|" + position);
                NetParse netParse = new NetParse(new NetParseInterface() {

                        @Override
                        public void success(Object object, int tag) {
                                String json = (String) object;
                                // When judge returns true, a no-data toast is shown and the list
                                // is left as is. Otherwise the row is removed locally and the
                                // adapter refreshed without a re-query, so later rows shift down:
                                // deleting row 1 of 3 makes the former row 2 the new row 1.
                                if (judge(json)) {
                                        Toast.makeText(
                                                        VoiceHomeworkActivity.this,
                                                        "没有数据",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                } else {
                                        Toast.makeText(
                                                        VoiceHomeworkActivity.this,
                                                        "删除成功",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                        // position is an int, so List.remove removes by index, not
                                        // by value.
                                        blenAnswerInfo.getAnswer()
                                                        .remove(position);
                                        blendHomeworkAdapter
                                                        .setData(blenAnswerInfo);
                                }
                        }

                        @Override
                        public void fail(Object object) {

                        }
                }, VoiceHomeworkActivity.this);
                netParse.parseData(1, url, 0);
        }

        /**
         * Plays the mp3 of the tapped row and drives that row's animation view. A tap on the clip
         * already loaded pauses or resumes it, and a tap on any other clip reloads the player with
         * that clip.
         */
        private void playVoice(final int position,
                        final VoicePlayView voicePlayView, final ImageView imageView) {
                String voicePath = blenAnswerInfo.getAnswer().get(position)
                                .getMp3path();
                // The player is created lazily and set back to null on completion, so a fresh
                // player is made for the first tap after any clip finishes.
                if (player == null) {
                        player = new MediaPlayer();
                }
                if (player != null) {
                        if (currentVoicePath != null
                                        && currentVoicePath
                                                        .equals(blenAnswerInfo
                                                                        .getAnswer()
                                                                        .get(position)
                                                                        .getMp3path())) {
                                // same clip again: toggle pause / resume
                                if (player.isPlaying()) {
                                        player.pause();
                                        voicePlayView.release();
                                } else {
                                        player.start();
                                        voicePlayView.showRecording();
                                }
                        } else {
                                // For a different clip the player is reset to idle, given the new
                                // source, prepared and started. currentVoicePath is updated only
                                // after prepare succeeds, so a failed load does not mark that clip
                                // as loaded; any exception is only printed.
                                try {
                                        player.reset();
                                        player.setDataSource(voicePath);
                                        player.setVolume(1f, 1f);
                                        // prepare() is synchronous, so it blocks the UI thread
                                        // until the source is ready; the clip is current once
                                        // loaded.
                                        player.prepare();
                                        currentVoicePath = voicePath;
                                        player.start();
                                        // Release followed by showRecording restarts the row's
                                        // animation from its initial state.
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
                // The listener is registered again on every call and replaces the previous one. On
                // completion it releases the player, stops the animation and clears the path, so
                // the next tap on the same row loads the clip afresh.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                                player.release();
                                voicePlayView.release();
                                player = null;
                                currentVoicePath = null;
                        }
                });
        }

        /**
         * Unlike judgeUpload, the value under key "5000" is compared without decryption: "5000"
         * gives true, while "5001", any other value or a parse failure gives false, which the
         * caller treats as a successful delete.
         */
        private boolean judge(String json) {
                boolean success = false;

                try {
                        JSONObject jsonObject = new JSONObject(json);
                        String str = jsonObject.getString("5000");
                        if (str.equals("5000")) {
                                success = true;
                        } else if (str.equals("5001")) {
                                success = false;
                        }
                } catch (JSONException e) {

                        e.printStackTrace();
                }
                return success;
        }

        @Override
        public void click(View v, VoicePlayView voicePalyView,
                        ImageView imageView, int position) {
                // Play taps on a row are forwarded to playVoice with that row's animation view and
                // index.
                playVoice(position, voicePalyView, imageView);
        }

}
