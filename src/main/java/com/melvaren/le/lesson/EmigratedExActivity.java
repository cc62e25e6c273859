/*
 * Runs a role-play drill over one lesson's dialogue. After a short countdown it plays each line
 * from the lesson's MP3, from that line's start time to the next line's. Lines spoken by the
 * current role are instead recorded through the SpeechEvaluator, and the result is posted to a
 * score service. A 100 ms timer feeds handleProgress, which decides at the end of each segment
 * whether to play on, record or switch role. Roles run from the last distinct speaker back to the
 * first, each introduced by a three-second role card, and the per-line scores and their average
 * then go to PassThroughActivity.
 */
package com.melvaren.le.lesson;

import Global.Config;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;

import Utils.CourseContent;
import Utils.GsonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.util.ParamsUtil;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.customviews.CircleImageView;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 移民办情景演练.
 */
public class EmigratedExActivity extends Activity {

    private ListView listView;//问题列表

    private ImageView[] roleImage;//角色的头像

    private List<CourseContent> contents;//情景演练的每句课文

    private TextView continueEx;//继续按钮

    private ImageButton play;//开始按钮

    private RelativeLayout again;//再来一次按钮

    private DOMXmlTool domXmlTool;

    private TextView textView;

    private Animation animation;

    private FrameLayout emigrated_framelayout;

    private LinearLayout emigrated_role_ll;

    private ImageView microphone;

    private RelativeLayout emigrated_layout;

    private CircleImageView emigrated_circleimageview;

    private RelativeLayout emigrated_role_layout;

    private MediaPlayer mediaPlayer;

    private String sfFilePath;

    private String mp3FilePath;

    private String emigratedWavFilePath;

    private EmigratedListAdapter emigratedListAdapter;

    /**
     * Index of the line under the current playback position, kept up to date by handleProgress
     * while a segment plays.
     */
    int index = -1;

    private String startTime, endTime;//播放要用到的时间变量

    /**
     * position is the next line to play or the line being recorded; playOnClick and initListView
     * advance it, and it returns to 0 at each role change. rolePosition indexes speakerList for
     * the role the learner speaks and counts down to -1, which ends the drill.
     */
    int position = 0, rolePosition = 0;

    /**
     * Countdown value; handler decrements it from 3, so the overlay shows 2 and then 1 before
     * playback starts.
     */
    private int count = 3;
    /**
     * Shared timer on which playOnClick schedules TimerTaskEx; onDestroy cancels it, which
     * discards all of its tasks.
     */
    Timer mTimer = new Timer();
    /**
     * Holds the first line of each distinct speaker in order of first appearance; its size is the
     * number of rounds.
     */
    List<CourseContent> speakerList = new ArrayList<CourseContent>();//每个情景演练中的角色
    List<String> roleList = new ArrayList<String>();//存放角色的List
    private Book bookType;
    private String lessonId;
    private Config config;
    /**
     * Sum of the scores returned for recorded lines over every round; role() divides it by the
     * line count.
     */
    private int scores = 0;
    /**
     * Lesson key built in onCreate from the main type, type, book and lesson IDs joined by
     * underscores, e.g. 1_2_3_7.
     */
    private String key;
    /**
     * Per-line results keyed as key_position; a line whose evaluation or upload fails is stored as
     * 0. Sent as JSON to PassThroughActivity.
     */
    private Map<String, Integer> map;
    private SpeechEvaluator mIse;
    /**
     * Passed unchanged to PassThroughActivity; -1 when the extra is absent.
     */
    private int lessonPosition;

    private final String mPageName = "EmigratedExActivity";


    //倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Trace with count starting at 3: the first message shows 2, the second shows 1, and
            // the third finds count at 1 and starts playback, so the overlay lasts about three
            // seconds after onCreate.
            if (msg.what == 0) {
                if (count > 1) {
                    textView.setText("" + getCount());
                    handler.sendEmptyMessageDelayed(0, 1000);
                    big();
                } else {
                    textView.setAnimation(null);
                    // Hiding the overlay also marks the countdown as finished for againOnclick and
                    // onResume, which only start playback once it is GONE.
                    emigrated_framelayout.setVisibility(View.GONE);
                    // The views and the adapter are only wired in initData, which runs only when
                    // contents parsed to non-null. Without them there is nothing to play.
                    if (contents != null) {
                        playOnClick();
                    }
                    handler.removeMessages(0);
                }
            }
        }
    };


    //播放进度监听
    Handler handleProgress = new Handler() {
        @SuppressWarnings("null")
        @Override
        public void handleMessage(android.os.Message msg) {
            if (mediaPlayer != null) {
                // This local position is the playback time in ms and shadows the field, hence
                // EmigratedExActivity.this.position below for the line counter.
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                long startDuration = Resolve.str2Long(startTime);
                long endDuration = Resolve.str2Long(endTime);
                // playOnClick sets "00:00.00" as the last line's end; whenever the parsed end is
                // 0, the segment runs to the track's duration instead.
                if (endDuration == 0) {
                    endDuration = duration;
                }
                // Inside the segment only index changes: the loop finds the line with start <=
                // position < next start, the last line running to duration. E.g. starts of 0, 2500
                // and 6000 ms with position 3000 give index 1.
                if (position >= startDuration && position < endDuration) {
                    for (int i = 0; i < contents.size(); i++) {
                        final int start = (int) Resolve.str2Long(contents.get(i).getStarttime());
                        int end;
                        if ((i + 1) == contents.size()) {
                            end = duration;
                        } else {
                            end = (int) Resolve.str2Long(contents.get(i + 1).getStarttime());
                        }
                        if (position >= start && position < end) {
                            if (index != i) {
                                index = i;
                            }
                        }
                    }
                } else {
                    // Past the segment end the track pauses. The next step is chosen from the
                    // field position, which playOnClick has already moved to the following line.
                    mediaPlayer.pause();
                    // Every line of this round is done, so the previous role in speakerList
                    // starts.
                    if (EmigratedExActivity.this.position == contents.size()) {
                        rolePosition--;
                        EmigratedExActivity.this.position = 0;
                        role();
                    } else if (contents.get(EmigratedExActivity.this.position).getSpeaker().equals(speakerList.get(rolePosition).getSpeaker())) {
                        play.setSelected(false);
                        play.setVisibility(View.GONE);
                        microphone.setVisibility(View.VISIBLE);
                        microphone();
                    } else {
                        // Another speaker's line, so it is played from the track.
                        playOnClick();
                    }
                }

            }
        }
    };


    //角色变化监听器
    Handler roleHandler = new Handler() {
        // Message 0 comes from startCountTimeThread once the role card has been shown for its time.
        // hide() then returns to the lesson view.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hide();
            }
        }
    };

    //根据音量设置麦克风图片
    Handler setImage = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // volume is the evaluator level from onVolumeChanged, or -1 from onEndOfSpeech and
            // onError. Each integer from 0 to 23 has its own image (5 shows record5), 24 to 30
            // share record24, and any other value falls back to the normal icon.
            int volume = msg.what;
            if (volume == -1) {
                microphone.setBackgroundResource(R.mipmap.mic_1);
            } else if (volume >= 0 && volume < 1) {
                microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
            } else if (volume >= 1 && volume < 2) {
                microphone.setBackgroundResource(R.mipmap.record1);
            } else if (volume >= 2 && volume < 3) {
                microphone.setBackgroundResource(R.mipmap.record2);
            } else if (volume >= 3 && volume < 4) {
                microphone.setBackgroundResource(R.mipmap.record3);
            } else if (volume >= 4 && volume < 5) {
                microphone.setBackgroundResource(R.mipmap.record4);
            } else if (volume >= 5 && volume < 6) {
                microphone.setBackgroundResource(R.mipmap.record5);
            } else if (volume >= 6 && volume < 7) {
                microphone.setBackgroundResource(R.mipmap.record6);
            } else if (volume >= 7 && volume < 8) {
                microphone.setBackgroundResource(R.mipmap.record7);
            } else if (volume >= 8 && volume < 9) {
                microphone.setBackgroundResource(R.mipmap.record8);
            } else if (volume >= 9 && volume < 10) {
                microphone.setBackgroundResource(R.mipmap.record9);
            } else if (volume >= 10 && volume < 11) {
                microphone.setBackgroundResource(R.mipmap.record10);
            } else if (volume >= 11 && volume < 12) {
                microphone.setBackgroundResource(R.mipmap.record11);
            } else if (volume >= 12 && volume < 13) {
                microphone.setBackgroundResource(R.mipmap.record12);
            } else if (volume >= 13 && volume < 14) {
                microphone.setBackgroundResource(R.mipmap.record13);
            } else if (volume >= 14 && volume < 15) {
                microphone.setBackgroundResource(R.mipmap.record14);
            } else if (volume >= 15 && volume < 16) {
                microphone.setBackgroundResource(R.mipmap.record15);
            } else if (volume >= 16 && volume < 17) {
                microphone.setBackgroundResource(R.mipmap.record16);
            } else if (volume >= 17 && volume < 18) {
                microphone.setBackgroundResource(R.mipmap.record17);
            } else if (volume >= 18 && volume < 19) {
                microphone.setBackgroundResource(R.mipmap.record18);
            } else if (volume >= 19 && volume < 20) {
                microphone.setBackgroundResource(R.mipmap.record19);
            } else if (volume >= 20 && volume < 21) {
                microphone.setBackgroundResource(R.mipmap.record20);
            } else if (volume >= 21 && volume < 22) {
                microphone.setBackgroundResource(R.mipmap.record21);
            } else if (volume >= 22 && volume < 23) {
                microphone.setBackgroundResource(R.mipmap.record22);
            } else if (volume >= 23 && volume < 24) {
                microphone.setBackgroundResource(R.mipmap.record23);
            } else if (volume >= 24 && volume <= 30) {
                microphone.setBackgroundResource(R.mipmap.record24);
            } else {
                microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
            }
        }
    };


    /**
     * 活动的创建.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole drill, since playback and recording proceed without
        // touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_emigrated_ex);
        ModifyStatus.modifyStatusBar(this);
        // One evaluator serves every recording of this activity; microphone() sets its parameters
        // before each run.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        config = new Config(getApplicationContext());
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        map = new HashMap<String, Integer>();
        textView = (TextView) findViewById(R.id.text);
        ImageButton btn_title_bar_back = (ImageButton) findViewById(R.id.btn_title_bar_back);
        btn_title_bar_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EmigratedExActivity.this.finish();
            }
        });

        animation = AnimationUtils.loadAnimation(EmigratedExActivity.this, R.anim.count_down_exit);
        emigrated_framelayout = (FrameLayout) findViewById(R.id.emigrated_framelayout);
        // Returning true consumes every touch on the countdown overlay, so the controls beneath
        // cannot be used until it is hidden.
        emigrated_framelayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        //设置动画
        textView.startAnimation(animation);
        // Starts the countdown; the handler reschedules itself once per second until count reaches
        // 1.
        handler.sendEmptyMessageDelayed(0, 1000);
        sfFilePath = getIntent().getStringExtra("sfFilePath");
        mp3FilePath = getIntent().getStringExtra("mp3FilePath");
        bookType = (Book) getIntent().getSerializableExtra("BookType");
        lessonId = getIntent().getStringExtra("lessonId");
        lessonPosition = getIntent().getIntExtra("position", -1);

        key = bookType.getBookMainTypeID() + "_" + bookType.getBookTypeID() + "_" +
                bookType.getBookID() + "_" + lessonId;

        // Base directory under which microphone() writes each line's recording.
        emigratedWavFilePath = Resolve.returnPath(bookType, domXmlTool);

        // Both parse steps run before initData because the adapter and the role list are built
        // from contents.
        contents = Resolve.ResolveSf(sfFilePath, 1);

        contents = Resolve.ResolveSfTest(contents);
        System.out.println(contents);
        if (contents != null) {
            initData();
        }

    }

    //字体大的动画
    public void big() {
        // Resetting before restarting replays the count_down_exit animation from its start for
        // each new digit.
        animation.reset();
        textView.startAnimation(animation);
    }

    //获取Count倒数
    private int getCount() {
        count--;
        return count;
    }

    //倒数的控制
    public void time() {
        // Removing pending messages first keeps a single countdown tick scheduled.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * 数据的初始化.
     */
    public void initData() {
        again = (RelativeLayout) findViewById(R.id.title_bar_again);
        listView = (ListView) findViewById(R.id.emigrated_list);
        continueEx = (TextView) findViewById(R.id.emigrated_continue);
        play = (ImageButton) findViewById(R.id.emigrated_play);
        microphone = (ImageView) findViewById(R.id.emigrated_microphone);
        emigrated_layout = (RelativeLayout) findViewById(R.id.emigrated);
        emigrated_role_layout = (RelativeLayout) findViewById(R.id.emigrated_role);
        emigrated_role_ll = (LinearLayout) findViewById(R.id.emigrated_role_ll);
        emigrated_circleimageview = (CircleImageView) findViewById(R.id.emigrated_circleimageview);
        // The circle avatar starts with the first line's speaker, since position is 0 here.
        ImageLoader.getInstance().displayImage(contents.get(position).getSpeakerImageURL(), emigrated_circleimageview, MyApplication.initLessonImageOptionLesson());
        // The list only follows progress; disabling it keeps the learner from picking lines.
        listView.setEnabled(false);
        emigratedListAdapter = new EmigratedListAdapter(getApplicationContext(), contents);
        listView.setAdapter(emigratedListAdapter);
        // The player is created here but is only loaded by playOnClick.
        mediaPlayer = new MediaPlayer();

        if (contents.size() > 0 && contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                //第一次的数据处理
                if (speakerList.size() == 0) {
                    speakerList.add(contents.get(i));
                } else {
                    //向角色列表中放入角色
                    for (int j = 0; j < speakerList.size(); j++) {
                        if (roleList.size() == 0) {
                            roleList.add(speakerList.get(j).getSpeaker());
                        } else {
                            //如果没有它的成员，则添加
                            if (!roleList.contains(speakerList.get(j).getSpeaker())) {
                                roleList.add(speakerList.get(j).getSpeaker());
                            }
                        }
                    }
                    if (!roleList.contains(contents.get(i).getSpeaker())) {//判断当前角色是否在集合中
                        speakerList.add(contents.get(i));
                    }
                }
            }
        }
        // Rounds start with the last speaker found and move toward the first, so with A, B and C
        // the learner plays C, then B, then A.
        rolePosition = speakerList.size() - 1;
        roleImage = new ImageView[speakerList.size()];
        // One dimmed avatar per role for the role card; role() raises the current one to full
        // alpha. Each view ID equals its role index.
        for (int i = 0; i < speakerList.size(); i++) {
            roleImage[i] = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            linearParams.height = (int) getResources().getDimension(R.dimen.dimen_150w);
            linearParams.width = (int) getResources().getDimension(R.dimen.dimen_150);
            roleImage[i].setId(i);
            roleImage[i].setPadding(0, 0, (int) getResources().getDimension(R.dimen.dimen_20), 0);
            roleImage[i].setAlpha(100);
            roleImage[i].setLayoutParams(linearParams);
            emigrated_role_ll.addView(roleImage[i]);
            ImageLoader.getInstance().displayImage(speakerList.get(i).getSpeakerImageURL(), roleImage[i], MyApplication.initLessonImageOptionLesson());
        }

        play.setOnClickListener(new playOnclick());
        continueEx.setOnClickListener(new continueOnclick());
        again.setOnClickListener(new againOnclick());
    }

    /**
     * Pause control: stops the current segment without advancing and swaps the play button for the
     * continue button.
     */
    class playOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            microphone.setSelected(false);
            mediaPlayer.pause();
            play.setVisibility(View.GONE);
            continueEx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resumes the paused segment; TimerTaskEx posts progress again once isPlaying is true.
     */
    class continueOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            play.setVisibility(View.VISIBLE);
            continueEx.setVisibility(View.GONE);
            microphone.setSelected(true);
            mediaPlayer.start();
        }
    }

    /**
     * Restarts the drill from the first line and the last role, with a fresh player and a zero
     * score. Playback starts here only if the countdown has finished; otherwise the countdown
     * handler starts it.
     */
    class againOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            scores = 0;
            position = 0;
            rolePosition = speakerList.size() - 1;
            mediaPlayer = new MediaPlayer();
            if (emigrated_framelayout.getVisibility() == View.GONE) {
                playOnClick();
            }

        }
    }

    /**
     * Starts recording the learner for line position. It highlights and scrolls to that line,
     * shows the learner's photo from the user data, and arms the microphone so a tap stops the
     * evaluation.
     */
    public void microphone() {
        emigratedListAdapter.initTextColor(position);
        listView.setSelectionFromTop(position, 0);
        ImageLoader.getInstance().displayImage(domXmlTool.getAttrData("UserPhotopath"), emigrated_circleimageview, MyApplication.initLessonImageOptionLesson());
        microphone.setVisibility(View.VISIBLE);
        play.setVisibility(View.GONE);
        microphone.setOnClickListener(new microphoneOnClick());
        ParamsUtil.setParams(mIse, "read_sentence", emigratedWavFilePath + "/WAV/Emigrated/" + lessonId + "/ES_" + position + ".wav");
        // The line's English text is the reference. The listener keeps the line index, so the
        // result is filed under it even after position moves.
        mIse.startEvaluating(contents.get(position).getEn(), null, new IFLEvaluatorListener(position));
        isRecording = true;
        microphone.setSelected(true);
    }

    /**
     * 停止录音的监听器
     *
     */
    class microphoneOnClick implements OnClickListener {

        /**
         * The tap acts only while a recording is running; the drill advances from the listener
         * callbacks, not from here.
         */
        @Override
        public void onClick(View v) {
            if (isRecording && mIse.isEvaluating()) {
                mIse.stopEvaluating();
            }
        }
    }

    /**
     * Set by microphone() and cleared by onEndOfSpeech, onError and initListView; gates the stop
     * tap.
     */
    private boolean isRecording;//正在录音

    /**
     * 实现评测监听器
     *
     */
    private class IFLEvaluatorListener implements EvaluatorListener {
        /**
         * Line index captured when the recording started; used in the suffix of the stored
         * response key.
         */
        int pos;

        public IFLEvaluatorListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Volume goes through setImage so that the microphone image is changed on the
            // handler's thread.
            android.os.Message message = new android.os.Message();
            message.what = volume;
            setImage.sendMessage(message);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            // -1 makes setImage show the idle microphone image once speech has ended.
            isRecording = false;
            android.os.Message message = new android.os.Message();
            message.what = -1;
            setImage.sendMessage(message);
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final result is scored; intermediate callbacks are ignored.
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                if (!TextUtils.isEmpty(builder)) {
                    // 解析XML
                    String mLastResult = builder.toString();
                    if (!TextUtils.isEmpty(mLastResult)) {
                        XmlResultParser resultParser = new XmlResultParser();
                        Result results = resultParser.parse(mLastResult);

                        // Only a parsed result starts the score upload, and the upload's
                        // completion is what moves the drill to the next line.
                        if (null != results) {
                            String data = GsonUtils.EntityToString(
                                    EmigratedExActivity.this,
                                    Resolve.ResolveResultMap(results));
                            String index="_+"+pos;
                            new EmigratedScoreTask("s", data,index)
                                    .execute();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The failed line scores 0 under the field position, which still names the recorded
            // line because nothing has advanced it yet.
            map.put(key + "_" + position, 0);
            if (error != null) {
                android.os.Message message = new android.os.Message();
                message.what = -1;
                setImage.sendMessage(message);
                isRecording = false;
                Toast.makeText(EmigratedExActivity.this,
                        error.getErrorDescription(), Toast.LENGTH_LONG).show();
                // Moves on to the next line despite the failure.
                initListView();
            }
        }
    }
    /**
     * 播放的控制方法.
     */
    public void playOnClick() {
        // Highlights and scrolls to the line about to play and shows its speaker's avatar.
        emigratedListAdapter.initTextColor(position);
        listView.setSelectionFromTop(position, 0);
        microphone.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        continueEx.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(contents.get(position).getSpeakerImageURL(), emigrated_circleimageview, MyApplication.initLessonImageOptionLesson());

        // The segment runs from this line's start to the next line's start, and handleProgress
        // stops it there.
        startTime = contents.get(position).getStarttime();
        endTime = null;
        if ((position + 1) == contents.size()) {
            endTime = "00:00.00";
        } else {
            endTime = contents.get(position + 1).getStarttime();
        }

        File file = new File(mp3FilePath);
        // With no player, e.g. while a role card shows, nothing plays and position is not
        // advanced.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            if (file.exists()) {
                try {
                    mediaPlayer.setDataSource(mp3FilePath);
                    mediaPlayer.prepare();
                    // Seeks to the line's start in ms only after prepare, because seeking needs a
                    // prepared player.
                    mediaPlayer.seekTo((int) Resolve.str2Long(startTime));
                    play.setSelected(true);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play.setSelected(false);
                            rolePosition--;
                            position = 0;
                            role();
                        }
                    });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Starts polling for handleProgress every 100 ms; each call schedules another task on
            // the shared timer.
            mTimer.schedule(new TimerTaskEx(), 0, 100);
            // position now names the following line, which handleProgress inspects when this
            // segment ends.
            position++;
        }
    }

    /**
     * Starts the next round while rolePosition is valid; otherwise it ends the drill.
     */
    public void role() {
        if (rolePosition >= 0) {
            // The player is released while the role card shows; hide() creates a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            emigrated_layout.setVisibility(View.GONE);
            emigrated_role_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < speakerList.size(); i++) {
                roleImage[i].setAlpha(100);
            }
            roleImage[rolePosition].setAlpha(255);
            // hide() runs three seconds later through roleHandler.
            startCountTimeThread();
        } else {
            rolePosition = speakerList.size() - 1;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Intent intent = new Intent();
            // Per-line scores are sent as JSON.
            String gson = GsonUtils.EntityToString(getApplicationContext(), map);
            intent.putExtra("gson", gson);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BookType", bookType);
            intent.putExtras(bundle);
            intent.putExtra("sfFilePath", sfFilePath);
            intent.putExtra("mp3FilePath", mp3FilePath);
            // The summed scores of all rounds are divided by the number of lines with integer
            // division, e.g. four lines scoring 80, 90, 70 and 60 give 300 / 4 = 75.
            intent.putExtra("score", (scores / contents.size()));
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("position", lessonPosition);
            intent.setClass(this, PassThroughActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 启动角色交替线程
     *
     */
    public void startCountTimeThread() {
        // No thread is started; the delayed message is the only timer, and onDestroy clears it.
        roleHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy() {
        // Clearing pending role messages keeps hide() from running after destruction.
        roleHandler.removeCallbacksAndMessages(null);
        // Cancelling the timer stops every TimerTaskEx scheduled by playOnClick.
        mTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = null;
        super.onDestroy();
    }

    /**
     * Ends the role card and creates the player that role() released. It resumes at line position
     * (0 after a role change), recording that line if it belongs to the new role and playing it
     * otherwise.
     */
    public void hide() {
        mediaPlayer = new MediaPlayer();
        emigrated_layout.setVisibility(View.VISIBLE);
        emigrated_role_layout.setVisibility(View.GONE);
        if (contents.get(position).getSpeaker().equals(speakerList.get(rolePosition).getSpeaker())) {
            microphone();
        } else {
            playOnClick();
        }
    }


    /**
     * Runs on the Timer thread and only posts to handleProgress, which does the work on the main
     * thread.
     */
    class TimerTaskEx extends TimerTask {

        @Override
        public void run() {
            if (mediaPlayer != null) {
                try {
                    // isPlaying throws IllegalStateException in some player states; the catch
                    // still posts a message, so handleProgress re-checks the player on the main
                    // thread.
                    if (mediaPlayer.isPlaying()) {
                        handleProgress.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleProgress.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Called after a recorded line is scored or fails: it marks recording as done, shows the play
     * state and moves to the next line.
     */
    public void initListView() {
        isRecording = false;
        emigratedListAdapter.initTextColor(position);
        listView.setSelectionFromTop(position, 0);
        microphone.setVisibility(View.GONE);
        continueEx.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        play.setSelected(true);
        position++;
        // The recorded line was the last one, so the round ends and the previous role starts.
        if (position == contents.size()) {
            position = 0;
            rolePosition--;
            role();
        } else {
            // Otherwise the next line is played from the track.
            playOnClick();
        }
    }

    /**
     * Uploads one evaluation result and stores the raw response locally; onPostExecute then scores
     * the line on the main thread and advances the drill.
     */
    class EmigratedScoreTask extends AsyncTask<Object, Object, String> {
        private String type;
        private String data;
        /**
         * Stays null unless a 200 response is read, and onPostExecute treats null as a network
         * error.
         */
        private String result;
        String indexs;

        public EmigratedScoreTask(String type, String data,String indexs) {
            this.type = type;
            this.data = data;
            this.indexs=indexs;
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                URL url = new URL(Interfac.getScorePath());
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Only the connect timeout is set; reads use the default.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");// 提交模式
                StringBuffer buffer = new StringBuffer();
                // Both fields pass through JniFunc before they are sent in the form body.
                buffer.append("type="
                        + new JniFunc().EncryptInPara(type)
                        + "&data=" + new JniFunc().EncryptInPara(data));
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", "" + buffer.length());
                OutputStream os = conn.getOutputStream();
                os.write(buffer.toString().getBytes());
                os.close();
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            is));
                    String str = null;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Response lines are concatenated without separators.
                    while ((str = br.readLine()) != null) {
                        stringBuffer.append(str);
                    }
                    result = stringBuffer.toString();
                    // The lesson's stored record map is loaded, this line's response is added
                    // under key plus the index suffix, and the whole map is saved back for the
                    // user ID from the user data.
                    Map<String, String> maps = Resolve.RecordMap(EmigratedExActivity.this, config, domXmlTool, key);
                    if (maps == null) {
                        maps = new HashMap<String, String>();
                    }
                    maps.put(key+indexs, stringBuffer.toString());
                    String mapStr = GsonUtils.EntityToString(EmigratedExActivity.this, maps);
                    config.setScore(key, mapStr, domXmlTool.getAttrData("UserID"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // With a response the score is recorded. On a network failure a toast is shown and the
            // line is stored with a score of 0. Either way the run advances.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // 本次评测分数
                    int score = Resolve.WordLevel(json, "000");
                    // The score is added to the running total and recorded for the current line.
                    // If the JSON cannot be read, the line gets no entry, but the run still
                    // advances.
                    scores += score;
                    map.put(key + "_" + position, score);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initListView();
            } else {
                Toast.makeText(EmigratedExActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
                map.put(key + "_" + position, 0);
                initListView();
            }
        }

    }

    /**
     * Shows each line's English text; only the row at textColorPosition is drawn black, and the
     * rest use the changeclass color.
     */
    class EmigratedListAdapter extends BaseAdapter {

        Context context;
        List<CourseContent> contents;
        private LayoutInflater inflater;
        /**
         * Row currently highlighted; it is 0 until initTextColor is first called.
         */
        private int textColorPosition;

        @SuppressWarnings("static-access")
        public EmigratedListAdapter(Context c, List<CourseContent> contents) {
            this.context = c;
            this.contents = contents;
            // from is static, so calling it through the still-null field resolves on the type and
            // works.
            inflater = inflater.from(context);
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when possible; text and color are set on every call, so recycled
            // rows do not keep an old highlight.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_emigrated_single, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_enigrated_text);
            textView.setText(contents.get(position).getEn());
            if (position == textColorPosition) {
                textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.changeclass));
            }
            return convertView;
        }

        public void initTextColor(int position) {
            textColorPosition = position;
            // Redraws all rows so that the previous highlight is cleared.
            notifyDataSetChanged();
        }
    }


    /**
     * Every resume restarts the drill from the first line and the last role, with a new player and
     * a zero score; playback restarts here only once the countdown has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);   //统计页面
        MobclickAgent.onResume(this);          //统计时长
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        scores = 0;
        position = 0;
        rolePosition = speakerList.size() - 1;
        mediaPlayer = new MediaPlayer();
        if (emigrated_framelayout.getVisibility() == View.GONE) {
            playOnClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 统计页面结束
        MobclickAgent.onPause(this);
    }
}
