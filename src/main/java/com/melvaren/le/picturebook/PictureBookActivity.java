/*
 * Shows a picture page where each word parsed from a data file becomes a tappable tile, and opens
 * a dialog for studying one word at a time. Each tile is placed by scaling fractional coordinates
 * to the screen size. The dialog's views are stored in activity fields that showOnClick, showWord,
 * removeWord and the listener classes all read, so a tile must be tapped before any of them run.
 * Pressing the microphone starts the speech evaluator, which records into a WAV file for that
 * word. The evaluator's final XML result is parsed, serialized and posted by WordListenTask, and
 * the server's response sets the score badge. Volume readings and reset requests reach the
 * setImage handler as message codes, where -1 means "restore the idle microphone image".
 */
package com.melvaren.le.picturebook;

import Extend.Ex.ActivityEx;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.WordInfo;
import Global.WordSpeech;

import Utils.GsonUtils;
import Utils.PictureWordUtil;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.util.ParamsUtil;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.ModifyStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the word list, the current word index and recording state, all shared by the
 * inner listener classes and the background scoring task.
 */
public class PictureBookActivity extends ActivityEx {
    /**
     * Directory prefix for per-word recordings. MicrophoneWord and RecordWord both append the word
     * and ".wav", so playback reads the same file the evaluator wrote. For example, the word apple
     * gives Sound/PictureWord/apple.wav under the SD path.
     */
    private static final String AudioName = Interfac.SDPath() + "Sound/PictureWord/";

    /**
     * These dialog views stay null until a tile is tapped. Every tap reassigns them from the
     * newest dialog's window, so all handlers act on the most recently opened dialog.
     */
    private ImageView fruit_word_image;    // 单词图片
    private TextView fruit_word_word;      // 单词
    private TextView fruit_word_score;     //评分
    private TextView fruit_word_explain;     // 解释
    private TextView fruit_word_pronunciation;     // 音标
    private ImageView fruit_word_play;     // 播放
    private ImageView fruit_word_record;   // 录音
    private Button microphone;

    private List<PictureWordUtil> pictureWordUtils;
    private String pictureWordPath;

    /**
     * Key passed to the page start and end statistics calls in onResume and onPause.
     */
    private final String mPageName = "PictureBookActivity";
    // 语音评测
    private SpeechEvaluator mIse;
    // 是否正在录音
    private boolean isRecording;
    // 录音回放
    private MediaPlayer mediaPlayer;
    // 当前单词下标
    int index;
    // 当前单词的基本信息
    private WordInfo wordInfo;
    // 语音评测监听器
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

            // Only the final callback (isLast) is handled. Its XML is parsed, converted by
            // Resolve.ResolveResultMap, serialized with GsonUtils, and posted with type "w"
            // through WordListenTask. If the parser returns null, nothing is posted.
            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                if (isLast) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(result.getResultString());

                    if (!TextUtils.isEmpty(builder)) {
                        String mLastResult = builder.toString();
                        if (!TextUtils.isEmpty(mLastResult)) {
                            XmlResultParser resultParser = new XmlResultParser();
                            com.iflytek.ise.result.Result results = resultParser.parse(mLastResult);
                            if (null != results) {
                                String data = GsonUtils.EntityToString(PictureBookActivity.this, Resolve.ResolveResultMap(results));
                                new WordListenTask("w", data).execute();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                // On an evaluator error, isRecording is cleared so the next microphone tap starts
                // a fresh evaluation. Sending -1 then restores the idle microphone image before
                // the error description is shown.
                if (error != null) {
                    isRecording = false;
                    Message msg = new Message();
                    msg.what = -1;
                    setImage.sendMessage(msg);
                    Toast.makeText(PictureBookActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onVolumeChanged(int level, byte[] arg1) {
                // Each volume reading travels as the message's what field, the same field that
                // carries the reset code -1. setImage turns values 0 to 30 into microphone images.
                Message message = new Message();
                message.what = level;
                setImage.sendMessage(message);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book);

        //修改状态栏颜色
        ModifyStatus.modifyStatusBar(this);

        Init();
        // 初始化单词评分程序
        mIse = SpeechEvaluator.createEvaluator(this, null);

        TextView title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("图片记单词");

        // The data file path comes from the launching intent's "pictureWordFilePath" extra.
        // Resolve.ResolvePictureWord parses it into the list that show, showWord and the previous
        // and next buttons index into.
        pictureWordPath = getIntent().getStringExtra("pictureWordFilePath");

        // 解析图片记单词数据
        pictureWordUtils = Resolve.ResolvePictureWord(pictureWordPath);

        // Prints each entry's word, explanation and image reference to standard output.
        for(int i = 0; i<pictureWordUtils.size(); i++){
            System.out.println(pictureWordUtils.get(i).getWord());
            System.out.println(pictureWordUtils.get(i).getExplain());
            System.out.println(pictureWordUtils.get(i).getWordimage());
        }

        // show must run after pictureWordUtils is filled, because it sizes the tile array and
        // places the tiles from that list.
        show();
    }

    // 开启统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    //关闭统计
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * 显示方法
     */
    public void show()
    {
        // Fractions from each entry are scaled to screen pixels. On a 1080x1920 screen, an entry
        // with positionX 0.25, positionY 0.1, width 0.2 and height 0.15 sits at left 270 and top
        // 192. Its box is 216 wide, the image is 288 high, and the tile is 288 plus 96 = 384 high.
        RelativeLayout pictureBookll = (RelativeLayout)findViewById(R.id.pictureBookLayout);
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取当前屏幕的宽度和高度：
        int width = dm.widthPixels;
        int height =dm.heightPixels;

        // 创建PictureBook的子对象数组对象数组
        RelativeLayout[] relativeLayout = new RelativeLayout[pictureWordUtils.size()];
        for(int i=0; i<pictureWordUtils.size(); i++)
        {
            int positionX = (int) (pictureWordUtils.get(i).getPositionX() * width);
            int positionY = (int) (pictureWordUtils.get(i).getPositionY() * height);
            int rlWidth = (int) (pictureWordUtils.get(i).getWidth() * width);
            int rlHeight = (int) (pictureWordUtils.get(i).getHeight() * height);
            // An extra 5% of the screen height is added below the image so the word label fits
            // inside the tile.
            int num = (int) (height * 0.05);
            // The item is inflated without a parent, so its size and position come from btParams
            // when it is added.
            relativeLayout[i] = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_picture_book, null);
            ImageView iv = (ImageView)relativeLayout[i].findViewById(R.id.rl_iv);
            TextView tv = (TextView)relativeLayout[i].findViewById(R.id.rl_tv);

            // Only the image height is forced here; its width follows the item layout inside the
            // tile box.
            iv.getLayoutParams().height = rlHeight;

            tv.setText(pictureWordUtils.get(i).getWord());

            ImageLoader.getInstance().displayImage(pictureWordUtils.get(i).getWordimage(), iv, MyApplication.initLessonImageOptionLesson());


            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
                    rlWidth,
                    rlHeight + num);
            btParams.leftMargin = positionX;
            btParams.topMargin = positionY;

            pictureBookll.addView(relativeLayout[i], btParams);
        }
        // Listeners are attached after all tiles are added. Each tile's tag stores its list
        // position, which the shared click handler reads back.
        for (int i = 0; i < pictureWordUtils.size(); i++)
        {
            relativeLayout[i].setTag(i);
            relativeLayout[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Reads back the Integer position stored as the tile's tag.
                    final int current = (int)v.getTag();
                    final Dialog dlg = new Dialog(PictureBookActivity.this);
                    dlg.show();
                    Window window = dlg.getWindow();
                    // A transparent background means only the dialog layout's own content is
                    // drawn.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    // 设置窗口的内容页面
                    window.setContentView(R.layout.picture_word_dialog);
                    // The dialog's views are rebound into the activity fields here. This has to
                    // happen before showOnClick(current), which sets listeners and text on those
                    // fields.
                    fruit_word_word = (TextView)window.findViewById(R.id.fruit_word_word);
                    fruit_word_pronunciation = (TextView)window.findViewById(R.id.fruit_word_pronunciation);
                    fruit_word_explain = (TextView)window.findViewById(R.id.fruit_word_explain);
                    fruit_word_image = (ImageView)window.findViewById(R.id.fruit_word_image);
                    fruit_word_score = (TextView)window.findViewById(R.id.fruit_word_score);
                    fruit_word_score.setVisibility(View.GONE);
                    microphone = (Button)window.findViewById(R.id.fruit_word_microphone);
                    fruit_word_play = (ImageView)window.findViewById(R.id.fruit_word_play);
                    fruit_word_record = (ImageView)window.findViewById(R.id.fruit_word_record);
                    TextView fruit_word_up = (TextView) window.findViewById(R.id.fruit_word_up);
                    TextView fruit_word_next = (TextView) window.findViewById(R.id.fruit_word_next);
                    showOnClick(current);
                    // index tracks which word the dialog shows. The previous and next buttons move
                    // it from here.
                    index = current;
                    fruit_word_up.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the score and clears the old texts before the neighbouring
                            // word is filled in.
                            removeWord();
                            // index is decremented first. If it drops below zero it is clamped
                            // back to 0, the first word is shown again and a toast appears. For
                            // example, at index 0 reduceIndex becomes -1, so word 0 is
                            // redisplayed.
                            int reduceIndex = --index;
                                if (reduceIndex>=0){
                                    showOnClick(reduceIndex);
                                }
                                else{
                                    index = 0;
                                    showOnClick(index);
                                    Toast.makeText(getApplicationContext(), "已经是第一个了", Toast.LENGTH_SHORT).show();
                                }
                        }
                    });

                    fruit_word_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeWord();
                            // Mirrors the previous button, clamping at size minus 1. With 5 words
                            // at index 4, reduceIndex becomes 5, fails the check, and index
                            // returns to 4.
                            int reduceIndex = ++index;
                            if (reduceIndex<pictureWordUtils.size()){
                                showOnClick(reduceIndex);
                            }else {
                                index = pictureWordUtils.size() - 1;
                                showOnClick(index);
                                Toast.makeText(getApplicationContext(), "已经是最后一个了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     *  点击Button显示
     * @param tag
     */
    public  void showOnClick(int tag){
        // Builds a fresh WordInfo holding only the displayed word. The listeners read the wordInfo
        // field when clicked, so they always act on the word currently shown. Preconditions: the
        // dialog views must be bound, and tag must be a valid list position.
        String word = pictureWordUtils.get(tag).getWord();
        wordInfo = new WordInfo();
        wordInfo.Word = word;
        if (wordInfo != null) {
            // wordInfo was just set from word, so this branch is taken on every call. It speaks
            // the word and binds new listeners to the dialog controls.
            if (wordInfo != null && wordInfo.Word.equalsIgnoreCase(word)) {
                speech.speak(wordInfo.Word);
                fruit_word_word.setOnClickListener(new speechWord());
                fruit_word_image.setOnClickListener(new speechWord());
                // 设置播放事件
                fruit_word_play.setOnClickListener(new PlayWord());
                microphone.setOnClickListener(new MicrophoneWord());
                fruit_word_record.setOnClickListener(new RecordWord());

            }
        }
        // showWord fills the texts and starts loading the image for the same position.
        showWord(tag);
    }


    /**
     * 清空单词
     */

    public void removeWord(){
        // The image is not cleared here; the next showWord call replaces it through ImageLoader.
        fruit_word_score.setVisibility(View.GONE);
        fruit_word_word.setText("");
        fruit_word_explain.setText("");
        fruit_word_pronunciation.setText("");
    }
    /**
     * 显示单词
     * @param position
     */

    public void showWord(int position){
                // Texts come straight from the list entry at position. The picture then loads
                // asynchronously with the shared lesson image options.
                fruit_word_word.setText(pictureWordUtils.get(position).getWord());
                fruit_word_explain.setText(pictureWordUtils.get(position).getExplain());
                fruit_word_pronunciation.setText( pictureWordUtils.get(position).getPronunciation());
        ImageLoader.getInstance().displayImage(pictureWordUtils.get(position).getWordimage(), fruit_word_image, MyApplication.initLessonImageOptionLesson());

    }

    // 播放点读
    class PlayWord implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Any running evaluation is stopped and the microphone image reset with -1 before the
            // word is spoken.
            mIse.stopEvaluating();
            Message msg = new Message();
            msg.what = -1;
            setImage.sendMessage(msg);
            if (wordInfo != null) {
                speech.speak(wordInfo.Word);
                // The play button stays selected until the PlayStop callback clears it. That
                // callback is registered right after speak is called.
                fruit_word_play.setSelected(true);
                speech.setPlayStop(new WordSpeech.PlayStop() {
                    @Override
                    public void isStop() {
                        fruit_word_play.setSelected(false);
                    }
                });
            }
        }
    }

    // 跟读
    class MicrophoneWord implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Acts as a toggle. While recording, a tap only stops the evaluator, which then
            // delivers its result to mEvaluatorListener. isRecording is cleared later, in onError
            // or in WordListenTask.onPostExecute.
            if (isRecording) {
                if (mIse.isEvaluating()) {
                    mIse.stopEvaluating();
                }
            } else {
                if (wordInfo != null) {
                    // The evaluator is configured with "read_sentence" parameters and the word's
                    // WAV path, so the recording is saved where RecordWord looks for it.
                    final String wavPath = AudioName + wordInfo.Word + ".wav";
                    ParamsUtil.setParams(mIse, "read_sentence", wavPath);
                    mIse.startEvaluating(wordInfo.Word, null, mEvaluatorListener);

                    // Marks recording as active and selects the microphone button until the
                    // evaluation finishes or fails.
                    isRecording = true;
                    microphone.setSelected(true);
                }
            }
        }
    }

    // 回放
    class RecordWord implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //停止评测
            mIse.stopEvaluating();
            // Stops any evaluation and restores the idle microphone image before playback.
            Message msg = new Message();
            msg.what = -1;
            setImage.sendMessage(msg);
            String wavPath;
            if (wordInfo != null) {
                wavPath = AudioName + wordInfo.Word + ".wav";

                // If no recording exists for the current word, a toast is shown. Otherwise the
                // saved WAV is played.
                if (!Function.isFileExists(wavPath)) {
                    Toast.makeText(PictureBookActivity.this,"你还没有学习这个单词哦", Toast.LENGTH_LONG).show();
                } else {
                    fruit_word_record.setSelected(true);
                    // A new MediaPlayer is created on each tap. The completion listener releases
                    // it and clears the record button's selected state.
                    mediaPlayer = new MediaPlayer();
                    // prepare is synchronous, so start can follow directly. Any exception is
                    // printed, and the completion listener is still attached afterwards.
                    try {
                        mediaPlayer.setDataSource(wavPath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            fruit_word_record.setSelected(false);

                        }
                    });
                }
            }
        }
    }



    /**
     * 显示话筒音量
     */

    Handler setImage = new Handler() {
        // Maps message codes to microphone images. -1 gives mic_1 and 0 gives the normal image.
        // Each whole level n from 1 to 23 gives recordn, and 24 to 30 all give record24. Anything
        // else, such as 31 or -2, falls back to the normal image. For example, level 7 shows
        // record7.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int level = msg.what;
            if (level == -1) {
                microphone.setBackgroundResource(R.mipmap.mic_1);
            } else if (level >= 0 && level < 1) {
                microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
            } else if (level >= 1 && level < 2) {
                microphone.setBackgroundResource(R.mipmap.record1);
            }else if (level>=2 && level<3){
                microphone.setBackgroundResource(R.mipmap.record2);
            }else if (level>=3&& level<4){
                microphone.setBackgroundResource(R.mipmap.record3);
            }else if(level>=4 && level<5){
                microphone.setBackgroundResource(R.mipmap.record4);
            }else if(level>=5&& level<6){
                microphone.setBackgroundResource(R.mipmap.record5);
            }else if(level>=6 &&level<7){
                microphone.setBackgroundResource(R.mipmap.record6);
            }else if (level>=7 &&level<8){
                microphone.setBackgroundResource(R.mipmap.record7);
            }else if (level>=8 && level<9){
                microphone.setBackgroundResource(R.mipmap.record8);
            }else if(level>=9 && level<10){
                microphone.setBackgroundResource(R.mipmap.record9);
            }else if (level>=10&&level<11){
                microphone.setBackgroundResource(R.mipmap.record10);
            }else if(level>=11&&level<12){
                microphone.setBackgroundResource(R.mipmap.record11);
            }else if (level>=12&&level<13){
                microphone.setBackgroundResource(R.mipmap.record12);
            }else if(level>=13&&level<14){
                microphone.setBackgroundResource(R.mipmap.record13);
            }else if (level>=14&&level<15){
                microphone.setBackgroundResource(R.mipmap.record14);
            }else if(level>=15&&level<16){
                microphone.setBackgroundResource(R.mipmap.record15);
            }else if (level>=16&&level<17){
                microphone.setBackgroundResource(R.mipmap.record16);
            }else if(level>=17&&level<18){
                microphone.setBackgroundResource(R.mipmap.record17);
            }else if (level>=18&&level<19){
                microphone.setBackgroundResource(R.mipmap.record18);
            }else if(level>=19&&level<20){
                microphone.setBackgroundResource(R.mipmap.record19);
            }else if(level>=20&&level<21){
                microphone.setBackgroundResource(R.mipmap.record20);
            }else if (level>=21&&level<22){
                microphone.setBackgroundResource(R.mipmap.record21);
            }else if(level>=22&&level<23){
                microphone.setBackgroundResource(R.mipmap.record22);
            }else if(level>=23&&level<24){
                microphone.setBackgroundResource(R.mipmap.record23);
            }else if(level>=24&&level<=30){
                microphone.setBackgroundResource(R.mipmap.record24);
            }else {
                microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
            }
        }
    };

    /**
     * 单词播放
     */
    class speechWord implements View.OnClickListener{
        /**
         * Speaks the current word. It is bound to both the word text and the word image.
         */
        @Override
        public void onClick(View v) {
            if (wordInfo != null) {
                speech.speak(wordInfo.Word);
            }
        }
    }

    /**
     * 单词测评
     */

    class WordListenTask extends AsyncTask<Object, Object, String> {

        /**
         * type and data are sent as the two form fields; result keeps the last successful response
         * body.
         */
        private String type;
        private String data;
        private String result;

        public WordListenTask(String type, String data) {
            this.type = type;
            this.data = data;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Returns null for a non-200 status or for any exception. onPostExecute treats null as
            // a network error.
            String result = null;
            try {
                URL url = new URL(Interfac.getScorePath());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Posts to Interfac.getScorePath with a 5000 ms connect timeout. Each of type and
                // data is passed through JniFunc.EncryptInPara before being sent.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                // 拼装参数
                StringBuffer buffer = new StringBuffer();
                buffer.append("type=" + new JniFunc().EncryptInPara(type) + "&data=" + new JniFunc().EncryptInPara(data));
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", "" + buffer.length());

                OutputStream os = conn.getOutputStream();
                os.write(buffer.toString().getBytes());
                os.close();

                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuffer stringBuffer = new StringBuffer();
                    String str = "";
                    // readLine strips line terminators, so a multi-line body is joined into one
                    // string with no separators.
                    while ((str = br.readLine()) != null) {
                        stringBuffer.append(str);
                    }

                    result = stringBuffer.toString();

                    this.result = result;

                    result = this.result;
                } else {
                    result = null;
                }

            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The recording state is reset before the response is read, so a network or JSON
            // failure still lets the next microphone tap start a new evaluation.
            isRecording = false;
            Message resetMsg = new Message();
            resetMsg.what = -1;
            setImage.sendMessage(resetMsg);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Resolve.WordLevel reads an integer score from the response. Below 60 shows
                    // the score0 badge with no number. From 60 to 79 shows the number on score60,
                    // and 80 or above shows it on score80. For example, 72 is shown as "72" on
                    // score60.
                    int level = Resolve.WordLevel(jsonObject,"000");
                    fruit_word_score.setVisibility(View.VISIBLE);
                    if (level<60){
                        fruit_word_score.setText("");
                        fruit_word_score.setBackgroundResource(R.mipmap.score0);
                    }
                    else if (level>=60&&level<80){
                        fruit_word_score.setText(level+"");
                        fruit_word_score.setBackgroundResource(R.mipmap.score60);

                    }else if (level>=80){
                        fruit_word_score.setText(level+"");
                        fruit_word_score.setBackgroundResource(R.mipmap.score80);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A null result from doInBackground, whether from a bad status or an exception, is
                // reported as a network error.
                Toast.makeText(PictureBookActivity.this,
                        "网络连接错误", Toast.LENGTH_LONG).show();
            }
        }

    }

}
