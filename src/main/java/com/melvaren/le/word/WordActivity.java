/*
 * Runs a word-learning screen for one lesson: it loads the lesson's words, shows the next word
 * still to learn with its sound, explanation and image, and lets the learner mark it known, skip
 * to the next one, hear it, or record and score their own pronunciation. initDate loads the word
 * lists into global and show draws the current word from global.mapCurrectLearnWord, so initDate
 * must run before show, which onCreate and onResume both respect. Pronunciation scoring goes from
 * the microphone button through the speech evaluator listener to WordListenTask, which posts the
 * result and draws the score. The isRecording flag and the setImage handler are shared across
 * those steps to drive the microphone button state.
 */
package com.melvaren.le.word;

import Extend.Ex.ActivityEx;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.WordDetail;
import Global.WordImage;
import Global.WordInfo;
import Global.WordRecord;
import Global.WordSpeech;

import Utils.GsonUtils;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.util.ParamsUtil;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.melvaren.le.R;
import com.melvaren.le.tools.MediaPlay;
import com.melvaren.le.tools.ModifyStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WordActivity extends ActivityEx
{

    /**
     * The word on screen, or null before the first show. It is passed back into
     * global.getNextLearnWord so the next pick can depend on the current one.
     */
    WordInfo wordInfo = null;
    /**
     * Built by Resolve.ResolveWord with argument 1 and used only for counts and progress.
     * wordListEx (argument 0) is the list handed to global.setWordList.
     */
    private ArrayList<WordInfo> wordList;
    private ArrayList<WordInfo> wordListEx;
    /**
     * Wraps the activity-wide mediaPlayer and plays each word's local sound file automatically
     * when show displays it.
     */
    private MediaPlay mediaPlay;

    private RelativeLayout word_layout;
    private RelativeLayout word_panel_layout;
    private RelativeLayout word_bottom_layout;
    private TextView word_word;
    private TextView word_pronunciation;
    private TextView word_explain;
    private TextView word_iknew;
    private TextView word_next;
    private TextView word_finished;
    private ImageView word_image;
    private TextView word_number;
    private ProgressBar word_bar;
    private ImageView play;
    private Button microphone;
    private TextView word_score;
    private ImageView record;

    private String lessonId;
    private String wordFilePath;
    /**
     * Progress bar maximum, one more than the word count, so only the finished state fills the
     * bar.
     */
    private int max;
    private WordDetail wordDetail;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        ModifyStatus.modifyStatusBar(this);
        // 初始化成员变量
        Init();
        // One player kept for the activity's lifetime for automatic playback. RecordWord uses its
        // own short-lived players instead.
        mediaPlayer = new MediaPlayer();
        mediaPlay = new MediaPlay(mediaPlayer);
        // 语音评Ise
        mIse = SpeechEvaluator.createEvaluator(this, null);

        // Both extras are passed on unchanged to WordListActivity and to every Resolve.ResolveWord
        // call.
        wordFilePath = this.getIntent().getStringExtra("wordFilePath");
        lessonId = this.getIntent().getStringExtra("lessonId");
        // 控件初始化
        word_layout = (RelativeLayout) findViewById(R.id.word_layout);
        word_panel_layout = (RelativeLayout) findViewById(R.id.word_panel_layout);
        word_bottom_layout = (RelativeLayout) findViewById(R.id.word_bottom_layout);
        word_word = (TextView) findViewById(R.id.word_word);
        word_pronunciation = (TextView) findViewById(R.id.word_pronunciation);
        word_explain = (TextView) findViewById(R.id.word_explain);
        word_iknew = (TextView) findViewById(R.id.word_iknew);
        word_next = (TextView) findViewById(R.id.word_next);
        word_finished = (TextView) findViewById(R.id.word_finished);
        word_image = (ImageView) findViewById(R.id.word_image);
        word_number = (TextView) findViewById(R.id.word_number);
        word_bar = (ProgressBar) findViewById(R.id.word_bar);
        play = (ImageView) findViewById(R.id.word_play);
        microphone = (Button) findViewById(R.id.word_microphone);
        record = (ImageView) findViewById(R.id.word_record);
        word_score = (TextView) findViewById(R.id.word_score);
        // Hidden until WordListenTask has a score to show, and hidden again by the next button.
        word_score.setVisibility(View.GONE);
        // 标题栏按钮初始化
        ImageButton more = (ImageButton) findViewById(R.id.word_title_bar_more);
        ImageButton back = (ImageButton) findViewById(R.id.word_title_bar_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Opens the full word list for the same lesson. Changes made there reach this screen
        // because onResume reloads the lists.
        more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("wordFilePath", wordFilePath);
                intent.putExtra("lessonId", lessonId);
                intent.setClass(WordActivity.this, WordListActivity.class);
                startActivity(intent);
            }
        });
        wordDetail = new WordDetail(this);
        // Loads the lists early so wordList and max exist. The first show happens in onResume,
        // which runs right after onCreate.
        initDate();

        word_layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Tapping the word area or the image speaks whatever word is current at tap time,
                // not the word shown when the listener was set.
                speech.speak(wordInfo);
            }
        });
        word_image.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                speech.speak(wordInfo);
            }
        });
    }

    /**
     * Draws either the finished state or the next word, and re-binds the next and I-knew buttons
     * each time a word is shown.
     */
    public void show()
    {
        word_finished.setVisibility(View.GONE);
        word_layout.setVisibility(View.VISIBLE);
        word_panel_layout.setVisibility(View.VISIBLE);
        word_bottom_layout.setVisibility(View.VISIBLE);

        // An empty queue means every word is learned. The learned count is the total minus the
        // words left, for example 10 total and 0 left gives 10 of 10.
        if (global.mapCurrectLearnWord.size() == 0)
        {
            word_finished.setVisibility(View.VISIBLE);
            word_layout.setVisibility(View.GONE);
            word_panel_layout.setVisibility(View.GONE);
            word_bottom_layout.setVisibility(View.GONE);
            wordDetail.hide();
            // Setting progress to max (word count plus one) is the only way the bar becomes full.
            word_bar.setProgress(max);
            setWordNmber(word_number, "" + (wordList.size() - global.mapCurrectLearnWord.size()),
                    "" + wordList.size());
            return;
        }
        else
        {
            if (wordList != null && global.mapCurrectLearnWord != null)
            {
                setWordNmber(word_number, "" + (wordList.size() - global.mapCurrectLearnWord.size()),
                        "" + (wordList.size()));
                // Learned count is wordList size minus remaining. With 10 words and 3 left, the
                // counter shows 7 of 10 and the bar shows 7 out of max 11.
                word_bar.setProgress(wordList.size() - global.mapCurrectLearnWord.size());
            }
        }
        // If no next word is returned, the views keep the previous word and its listeners.
        wordInfo = global.getNextLearnWord(wordInfo);
        if (wordInfo != null)
        {
            // The word's local sound file is played as soon as it is shown.
            String filePath = speech.getSpeechLocalFile(wordInfo.Word);
            mediaPlay.play(filePath);
            word_word.setText(wordInfo.Word);
            word_pronunciation.setText(wordInfo.Pronunciation);
            // With no explanation, word_explain is left unchanged.
            if (wordInfo.Explain != null)
            {
                global.function.setWordExplainHtml(wordInfo.Explain, word_explain);

            }
            showImage();
            wordDetail.show(wordInfo);

            // 绑定“下一个”控件事件
            word_next.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The next button reloads the lists before picking a new word, so the queue
                    // reflects any record changes made elsewhere.
                    initDate();
                    show();
                    word_score.setVisibility(View.GONE);
                }
            });
            // 绑定“记住了”条状事件
            word_iknew.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Marks the current word as known: any old record is removed first, then it is
                    // added again with value 60, the same value WordListActivity uses. The word is
                    // also dropped from both global maps so show moves on and the learned count
                    // rises by one.
                    WordRecord wordrecord = new WordRecord();
                    if (wordInfo != null)
                    {
                        wordrecord.removeWord(wordInfo.Word);
                        wordrecord.addWordRecord(wordInfo.Word, 60);
                        global.mapCurrectLearnWord.remove(wordInfo.Word);
                        global.mapCurrectWordRecord.remove(wordInfo.Word);
                    }
                    show();
                }
            });

        }

    }

    private void showImage()
    {
        WordImage wordImage = new WordImage();
        // The image lookup uses both the word text and its Index.
        wordImage.showImage(wordInfo.Word, wordInfo.Index, word_image);
    }

    public void setWordNmber(TextView tv, String text, String count)
    {
        // Fills the tv_text_number resource pattern with the learned count and the total, both
        // already converted to strings.
        String pattern = this.getString(R.string.tv_text_number);
        pattern = String.format(pattern, text, count);
        tv.setText(pattern);
    }

    public void PlayWord(View view)
    {
        // Marks the play icon selected while speaking. The PlayStop callback clears the selection
        // when speech stops.
        speech.speak(wordInfo.Word);
        play.setSelected(true);
        speech.setPlayStop(new WordSpeech.PlayStop()
        {
            @Override
            public void isStop()
            {
                play.setSelected(false);
            }
        });
    }

    /**
     * Toggles evaluation. A second tap only stops the evaluator. isRecording is cleared later, by
     * onError, when the score is shown, or when the score request fails.
     */
    public void MicrophoneWord(View view)
    {
        if (isRecording)
        {
            if (mIse.isEvaluating())
            {
                mIse.stopEvaluating();
            }
        }
        else
        {
            // The evaluator's recording is saved under AudioName as the word plus .wav. This is
            // the exact path RecordWord later checks and plays back.
            ParamsUtil.setParams(mIse, "read_sentence", AudioName + wordInfo.Word + ".wav");
            mIse.startEvaluating(wordInfo.Word, null, mEvaluatorListener);
            // Set only after evaluation starts. A later tap then reaches the stop branch instead
            // of starting a second evaluation.
            isRecording = true;
            microphone.setSelected(true);
        }
    }

    public void RecordWord(View view)
    {
        // Plays back the learner's saved recording for the current word. If no recording exists
        // yet, a toast is shown instead.
        if (Function.isFileExists(AudioName + wordInfo.Word + ".wav"))
        {
            record.setSelected(true);
            // A fresh player per playback, released in onCompletion, so it never competes with
            // mediaPlay's shared player.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try
            {
                mediaPlayer.setDataSource(AudioName + wordInfo.Word + ".wav");
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                    record.setSelected(false);
                }
            });
        }
        else
        {
            Toast.makeText(this, "你还没有学习这个单词哦", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate and again on every return from another screen, reloading the lists
        // and redrawing the current word.
        initDate();
        show();

    }

    public void initDate()
    {
        // Both lists are re-read from wordFilePath each call. The 1 and 0 arguments choose which
        // list each call returns.
        wordList = Resolve.ResolveWord(wordFilePath, lessonId, 1, global);
        wordListEx = Resolve.ResolveWord(wordFilePath, lessonId, 0, global);
        // If either list fails to load, global, max and the bar keep their previous values.
        if (wordList != null && wordListEx != null)
        {
            global.setWordList(wordListEx);
            global.getCurrectLearnWordList();
            // For example, 10 words gives max 11. show only reaches 11 when nothing is left to
            // learn.
            max = wordList.size() + 1;
            word_bar.setMax(max);
        }
    }

    // 向服务器提交评测数据并获取得分
    class WordListenTask extends AsyncTask<Object, Object, String>
    {
        private String result;
        private String type;
        private String data;

        public WordListenTask(String type, String data)
        {
            this.type = type;
            this.data = data;
        }

        @Override
        protected String doInBackground(Object... params)
        {
            try
            {
                // Posts the evaluation data to the score endpoint and returns the response body.
                // It returns null on failure, which onPostExecute treats as a network error.
                URL url = new URL(Interfac.getScorePath());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                StringBuffer buffer = new StringBuffer();
                // Form body of two fields, type and data, each passed through
                // JniFunc.EncryptInPara before being concatenated.
                buffer.append("type=" + new JniFunc().EncryptInPara(type) + "&data=" + new JniFunc().EncryptInPara(data));
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", "" + buffer.length());
                OutputStream os = conn.getOutputStream();
                os.write(buffer.toString().getBytes());
                os.close();
                // Any status other than 200 leaves result at its initial null, so null is
                // returned.
                if (conn.getResponseCode() == 200)
                {
                    // 获取服务响应流对象
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuffer stringBuffer = new StringBuffer();

                    String str;
                    // Lines are joined without separators, which is enough for a single JSON
                    // object.
                    while ((str = br.readLine()) != null)
                    {
                        stringBuffer.append(str);
                    }
                    result = stringBuffer.toString();
                }
                return result;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any exception, including timeouts after 5000 ms on connect, ends up returning null.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // 根据服务器返回结果显示得分
            if (result != null)
            {
                try
                {
                    // Score is read from the JSON response through Resolve.WordLevel with key
                    // "000".
                    int score = Resolve.WordLevel(new JSONObject(result), "000");

                    word_score.setVisibility(View.VISIBLE);
                    // There are three bands. Below 60 shows only the score0 image with no number,
                    // 60 to 79 shows the number on score60 (for example 75), and 80 and above
                    // shows the number on score80.
                    if (score < 60)
                    {
                        word_score.setText("");
                        word_score.setBackgroundResource(R.mipmap.score0);
                    }
                    else if (score >= 60 && score < 80)
                    {
                        word_score.setText("" + score);
                        word_score.setBackgroundResource(R.mipmap.score60);
                    }
                    else if (score >= 80)
                    {
                        word_score.setText("" + score);
                        word_score.setBackgroundResource(R.mipmap.score80);
                    }
                    // Evaluation is finished, so the microphone toggles back to start mode.
                    // Sending -1 restores its idle icon.
                    isRecording = false;
                    Message msg = new Message();
                    msg.what = -1;
                    setImage.sendMessage(msg);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                isRecording = false;
                Message msg = new Message();
                msg.what = -1;
                setImage.sendMessage(msg);
                Toast.makeText(WordActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared by MicrophoneWord and the listener below. isRecording tracks whether a tap should
     * start or stop evaluation.
     */
    private SpeechEvaluator mIse;
    private boolean isRecording;
    /**
     * Folder for per-word recordings, named word plus .wav, used by MicrophoneWord and RecordWord.
     */
    private static final String AudioName = Interfac.SDPath() + "Sound/Word/";

    /**
     * 评测监听接口
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener()
    {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast)
        {
            // Only the final result is handled. Earlier partial results are ignored.
            if (isLast)
            {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());

                if (!TextUtils.isEmpty(builder))
                {
                    String mLastResult = builder.toString();
                    if (!TextUtils.isEmpty(mLastResult))
                    {
                        XmlResultParser resultParser = new XmlResultParser();
                        com.iflytek.ise.result.Result results = resultParser.parse(mLastResult);
                        if (results != null)
                        {
                            // The parsed result is mapped by Resolve.ResolveResultMap and
                            // serialized to a string. It is then sent with type "w" to the scoring
                            // task, which updates the UI when it finishes.
                            String Data = GsonUtils.EntityToString(WordActivity.this, Resolve.ResolveResultMap(results));
                            new WordListenTask("w", Data).execute();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error)
        {
            // On an evaluator error, the recording state and microphone icon are reset and the
            // error text is shown.
            if (error != null)
            {
                isRecording = false;
                Message msg = new Message();
                msg.what = -1;
                setImage.sendMessage(msg);
                Toast.makeText(WordActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBeginOfSpeech()
        {

        }

        @Override
        public void onEndOfSpeech()
        {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data)
        {
            // The volume travels in msg.what, so the handler picks the matching microphone image.
            // -1 is not used here because it is reserved for reset.
            Message message = new Message();
            message.what = volume;
            setImage.sendMessage(message);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
        }
    };

    // 按音量切换麦克风图标，-1 表示恢复初始图标
    Handler setImage = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.what is an int, so each range below matches a single value. For example, 12
            // selects record12.
            int volume = msg.what;
            // -1 is sent after scoring, scoring failure or evaluator error to restore the idle
            // icon.
            if (volume == -1)
            {
                microphone.setBackgroundResource(R.mipmap.mic_1);
            }
            else
            {
                if (volume >= 0 && volume < 1)
                {
                    microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
                }
                else if (volume >= 1 && volume < 2)
                {
                    microphone.setBackgroundResource(R.mipmap.record1);
                }
                else if (volume >= 2 && volume < 3)
                {
                    microphone.setBackgroundResource(R.mipmap.record2);
                }
                else if (volume >= 3 && volume < 4)
                {
                    microphone.setBackgroundResource(R.mipmap.record3);
                }
                else if (volume >= 4 && volume < 5)
                {
                    microphone.setBackgroundResource(R.mipmap.record4);
                }
                else if (volume >= 5 && volume < 6)
                {
                    microphone.setBackgroundResource(R.mipmap.record5);
                }
                else if (volume >= 6 && volume < 7)
                {
                    microphone.setBackgroundResource(R.mipmap.record6);
                }
                else if (volume >= 7 && volume < 8)
                {
                    microphone.setBackgroundResource(R.mipmap.record7);
                }
                else if (volume >= 8 && volume < 9)
                {
                    microphone.setBackgroundResource(R.mipmap.record8);
                }
                else if (volume >= 9 && volume < 10)
                {
                    microphone.setBackgroundResource(R.mipmap.record9);
                }
                else if (volume >= 10 && volume < 11)
                {
                    microphone.setBackgroundResource(R.mipmap.record10);
                }
                else if (volume >= 11 && volume < 12)
                {
                    microphone.setBackgroundResource(R.mipmap.record11);
                }
                else if (volume >= 12 && volume < 13)
                {
                    microphone.setBackgroundResource(R.mipmap.record12);
                }
                else if (volume >= 13 && volume < 14)
                {
                    microphone.setBackgroundResource(R.mipmap.record13);
                }
                else if (volume >= 14 && volume < 15)
                {
                    microphone.setBackgroundResource(R.mipmap.record14);
                }
                else if (volume >= 15 && volume < 16)
                {
                    microphone.setBackgroundResource(R.mipmap.record15);
                }
                else if (volume >= 16 && volume < 17)
                {
                    microphone.setBackgroundResource(R.mipmap.record16);
                }
                else if (volume >= 17 && volume < 18)
                {
                    microphone.setBackgroundResource(R.mipmap.record17);
                }
                else if (volume >= 18 && volume < 19)
                {
                    microphone.setBackgroundResource(R.mipmap.record18);
                }
                else if (volume >= 19 && volume < 20)
                {
                    microphone.setBackgroundResource(R.mipmap.record19);
                }
                else if (volume >= 20 && volume < 21)
                {
                    microphone.setBackgroundResource(R.mipmap.record20);
                }
                else if (volume >= 21 && volume < 22)
                {
                    microphone.setBackgroundResource(R.mipmap.record21);
                }
                else if (volume >= 22 && volume < 23)
                {
                    microphone.setBackgroundResource(R.mipmap.record22);
                }
                else if (volume >= 23 && volume < 24)
                {
                    microphone.setBackgroundResource(R.mipmap.record23);
                }
                else if (volume >= 24 && volume <= 30)
                {
                    // Volumes 24 through 30 all share the record24 image.
                    microphone.setBackgroundResource(R.mipmap.record24);
                }
                else
                {
                    // Any value above 30, or negative other than -1, falls back to the normal
                    // microphone icon.
                    microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
                }
            }

        }
    };
}
