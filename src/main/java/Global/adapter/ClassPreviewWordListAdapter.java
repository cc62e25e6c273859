/*
 * Backs the lesson word list, where one row at a time is expanded to show play, playback and
 * microphone controls. The play button speaks the word through the shared WordSpeech. The
 * microphone starts a speech evaluation that saves a WAV for that row and streams volume levels;
 * the final result is parsed, turned into JSON and handed to ClassPreviewTask. getView reads saved
 * scores back from the record map under classKey plus "_" plus position. Listeners change shared
 * state (type, isSelect, scorePosition, recordPosition, mLastPosition, isRecording, volume), and
 * the next redraw after notifyDataSetChanged or notifyDataSetInvalidated reads it.
 */
package Global.adapter;

import Global.Interfac;
import Global.Player;
import Global.RecordScore;
import Global.Resolve;
import Global.Task.ClassPreviewTask;
import Global.WordInfo;
import Global.WordSpeech;

import Utils.GsonUtils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.galrator.beans.Book;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/*******************课前预习*******************/
public class ClassPreviewWordListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ImageView preview_play;
    private List<WordInfo> wordInfos;
    private SpeechEvaluator mIse;
    private double volume;
    private MyApplication myApplication;
    private DOMXmlTool domXmlTool;
    private String classKey;
    private String lessonId;
    /**
     * Row whose play button (type 1) or record button (type 3) is highlighted; -1 means no row.
     */
    private int isSelect = -1;
    /**
     * Row under evaluation, which gets the volume animation; only ChangeState with type 2 sets it.
     */
    private int scorePosition = -1;
    /**
     * Expanded row; starting at 0 opens the first row, and -1 collapses every row.
     */
    private int mLastPosition = 0;
    /**
     * Row whose saved recording is playing back; -1 when nothing plays.
     */
    private int recordPosition = -1;
    /**
     * Set by a microphone click and cleared by the final result, by end of speech, or by a second
     * touch on the same row.
     */
    private boolean isRecording = false;
    private String mLastResult;
    /**
     * Row that started the current evaluation; the touch listener compares against it so only that
     * row's microphone stops it.
     */
    private int viewIndex = -1;
    /**
     * Highlight mode applied in getView; ChangeState stores every value except 2 here.
     */
    private int type = -1;
    private Book bookType;
    private WordSpeech speech;
    private String filePath;
    /**
     * Reassigned on every getView call, so they hold the views of the most recently bound row.
     */
    private ImageView iv_play, iv_record;
    private boolean isOnTouch = false;
    private Player playerSf;
    private ListView listView;

    public ClassPreviewWordListAdapter(Activity activity, MyApplication myApplication, List<WordInfo> wordInfos, Book bookType, String lessonId, SpeechEvaluator mIse, WordSpeech speech) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.wordInfos = wordInfos;
        this.mIse = mIse;
        this.myApplication = myApplication;
        this.bookType = bookType;
        this.lessonId = lessonId;
        this.speech = speech;
        // Loads the config document first, because both the WAV base path and the record map
        // lookup read from it.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        filePath = Resolve.returnPath(bookType, domXmlTool);
        // For book "B1" and lesson "3" the key is "B1_3"; saved scores then sit under "B1_3_0",
        // "B1_3_1" and so on.
        classKey = bookType.getBookID() + "_" + lessonId;//每一课的关键字
    }

    @Override
    public int getCount() {
        return wordInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return wordInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.classpreview_word_listview_item, null);
            holder.en = (TextView) convertView.findViewById(R.id.classpreview_listitem_word_tv);//英文
            holder.cn = (TextView) convertView.findViewById(R.id.classpreview_listitem_word_cn);//翻译
            holder.ll = (LinearLayout) convertView.findViewById(R.id.classpreview_listitem_word_ll);//控件
            holder.preview_ll = (RelativeLayout) convertView.findViewById(R.id.item_classpreviewword);
            holder.test_score = (Button) convertView.findViewById(R.id.classpreview_listitem_word_score);//分数
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.cn.setText(wordInfos.get(position).Explain);
        String en = wordInfos.get(position).Word;
        // The record map is fetched again on every bind, so scores saved by ClassPreviewTask
        // appear after the next redraw.
        Map<String, String> map = Resolve.RecordMap(activity, myApplication.config, domXmlTool, classKey);
        //获取分数
        if (map != null) {
            // For row 2 of the example lesson this looks up "B1_3_2".
            String strJson = map.get(classKey + "_" + position);
            if (strJson != null) {
                // RecordScore fills in the word text and the score button itself, so this branch
                // does not set holder.en.
                RecordScore.initRecordScore(activity, strJson, en, holder.en, holder.test_score);
            } else {
                holder.test_score.setVisibility(View.INVISIBLE);
                holder.en.setText(wordInfos.get(position).Word);
            }
        } else {
            holder.test_score.setVisibility(View.INVISIBLE);
            holder.en.setText(wordInfos.get(position).Word);
        }
        iv_play = (ImageView) holder.ll.findViewById(R.id.classpreview_listitem_word_play);//播放
        iv_record = (ImageView) holder.ll.findViewById(R.id.classpreview_listitem_word_record);//录音
        Button iv_microphone = (Button) holder.ll.findViewById(R.id.classpreview_listitem_word_microphone);//话筒
        iv_play.setOnClickListener(new playOnClick(position)); // 点击事件
        iv_record.setOnClickListener(new recordOnClick(position));//点击录音
        iv_microphone.setOnClickListener(new microphoneOnClick(position, en));//点击话筒
        iv_microphone.setOnTouchListener(new MicroPhoneOnTouchListener(position));
        // With type 1 the play button of row isSelect is selected, and with type 3 the record
        // button of row isSelect is pressed. Any other value resets the play button and
        // microphone.
        switch (type) {
            case 1:
                if (position == isSelect) {
                    iv_play.setSelected(true);
                } else {
                    iv_play.setSelected(false);
                }
                break;
            case 2:
                if (position == scorePosition) {
                    iv_microphone.setSelected(true);
                } else {
                    iv_microphone.setSelected(false);
                }
                break;
            case 3:
                if (position == isSelect) {
                    iv_record.setPressed(true);
                } else {
                    iv_record.setPressed(false);
                }
                break;
            case 4:
                break;
            default:
                iv_play.setSelected(false);
                iv_microphone.setPressed(false);
                iv_record.setPressed(false);
                break;
        }
        // Only the evaluating row animates. volume is stored from an int, so each one-unit bucket
        // holds a single level: 7 shows record7, anything from 24 to 30 shows record24, and values
        // above 30 or below 0 fall back to the normal image.
        if (position == scorePosition && isRecording) {
            if (volume >= 0 && volume < 1) {
                iv_microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
            } else if (volume >= 1 && volume < 2) {
                iv_microphone.setBackgroundResource(R.mipmap.record1);
            } else if (volume >= 2 && volume < 3) {
                iv_microphone.setBackgroundResource(R.mipmap.record2);
            } else if (volume >= 3 && volume < 4) {
                iv_microphone.setBackgroundResource(R.mipmap.record3);
            } else if (volume >= 4 && volume < 5) {
                iv_microphone.setBackgroundResource(R.mipmap.record4);
            } else if (volume >= 5 && volume < 6) {
                iv_microphone.setBackgroundResource(R.mipmap.record5);
            } else if (volume >= 6 && volume < 7) {
                iv_microphone.setBackgroundResource(R.mipmap.record6);
            } else if (volume >= 7 && volume < 8) {
                iv_microphone.setBackgroundResource(R.mipmap.record7);
            } else if (volume >= 8 && volume < 9) {
                iv_microphone.setBackgroundResource(R.mipmap.record8);
            } else if (volume >= 9 && volume < 10) {
                iv_microphone.setBackgroundResource(R.mipmap.record9);
            } else if (volume >= 10 && volume < 11) {
                iv_microphone.setBackgroundResource(R.mipmap.record10);
            } else if (volume >= 11 && volume < 12) {
                iv_microphone.setBackgroundResource(R.mipmap.record11);
            } else if (volume >= 12 && volume < 13) {
                iv_microphone.setBackgroundResource(R.mipmap.record12);
            } else if (volume >= 13 && volume < 14) {
                iv_microphone.setBackgroundResource(R.mipmap.record13);
            } else if (volume >= 14 && volume < 15) {
                iv_microphone.setBackgroundResource(R.mipmap.record14);
            } else if (volume >= 15 && volume < 16) {
                iv_microphone.setBackgroundResource(R.mipmap.record15);
            } else if (volume >= 16 && volume < 17) {
                iv_microphone.setBackgroundResource(R.mipmap.record16);
            } else if (volume >= 17 && volume < 18) {
                iv_microphone.setBackgroundResource(R.mipmap.record17);
            } else if (volume >= 18 && volume < 19) {
                iv_microphone.setBackgroundResource(R.mipmap.record18);
            } else if (volume >= 19 && volume < 20) {
                iv_microphone.setBackgroundResource(R.mipmap.record19);
            } else if (volume >= 20 && volume < 21) {
                iv_microphone.setBackgroundResource(R.mipmap.record20);
            } else if (volume >= 21 && volume < 22) {
                iv_microphone.setBackgroundResource(R.mipmap.record21);
            } else if (volume >= 22 && volume < 23) {
                iv_microphone.setBackgroundResource(R.mipmap.record22);
            } else if (volume >= 23 && volume < 24) {
                iv_microphone.setBackgroundResource(R.mipmap.record23);
            } else if (volume >= 24 && volume <= 30) {
                iv_microphone.setBackgroundResource(R.mipmap.record24);
            } else {
                iv_microphone.setBackgroundResource(R.mipmap.img_microphone_normal);
            }
        } else {
            iv_microphone.setBackgroundResource(R.mipmap.mic_1);
        }
        // Only the expanded row gets a white background and visible controls; every other row is
        // gray with its controls gone.
        if (mLastPosition == position) {
            holder.preview_ll.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.ll.setVisibility(View.VISIBLE);
        } else {
            holder.preview_ll.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
            holder.ll.setVisibility(View.GONE);
        }
        if (recordPosition == position) {
            iv_record.setSelected(true);
        } else {
            iv_record.setSelected(false);
        }
        return convertView;
    }

    /**
     * Tapping the open row collapses it. Tapping another row expands it and speaks its word by
     * calling the play handler directly; the null view is fine because onClick never reads it, and
     * that handler's ChangeState triggers the redraw.
     */
    public void initVisable(int position) {
        if (mLastPosition == position) {
            mLastPosition = -1;
        } else {
            mLastPosition = position;

            new playOnClick(position).onClick(null);
        }
    }

    /*************点击录音相关方法********************/
    public void ChangRecordImage(int position) {
        recordPosition = position;
    }

    /**
     * Type 2 changes only scorePosition, so an existing play or record highlight survives while
     * recording. Other types overwrite both isSelect and type, and passing -1 clears the
     * highlight.
     */
    public void ChangeState(int isSelect, int type) {
        if (type == 2) {
            scorePosition = isSelect;
        } else {
            this.isSelect = isSelect;
            this.type = type;
        }
        notifyDataSetChanged();
    }

    /**************录音*********************/
    class IFLEvaluatorListener implements EvaluatorListener {
        int pos;

        public IFLEvaluatorListener(int pos) {
            this.pos = pos;
        }

        @Override
        /**
         * 评测结果返回
         *
         */
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Partial results are ignored; only the final chunk is parsed and stored.
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                // Cleared before parsing so the next redraw drops the volume animation whatever
                // the outcome.
                isRecording = false;
                if (!TextUtils.isEmpty(builder)) {
                    mLastResult = builder.toString();
                    if (!TextUtils.isEmpty(mLastResult)) {
                        XmlResultParser resultParser = new XmlResultParser();
                        Result results = resultParser.parse(mLastResult);
                        if (results != null) {
                            // The parsed result is reduced to a map by Resolve and serialized to
                            // JSON with Gson.
                            String data = GsonUtils.EntityToString(activity, Resolve.ResolveResultMap(results));
                            String key = classKey;
                            String index = "_" + pos;
                            // The task gets the lesson key and the row suffix separately, together
                            // with this adapter.
                            new ClassPreviewTask(ClassPreviewWordListAdapter.this, myApplication, activity, "preview", key, index, "w", data).execute();
                        } else notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (error != null) {
                // Shows the SDK's error description as a long toast.
                Toast.makeText(activity, error.getErrorDescription(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // Speech input has ended, so the microphone stops animating while the SDK still works
            // on the result.
            isRecording = false;
        }

        @Override
        public void onVolumeChanged(int volumes, byte[] data) {
            // The volume is stored first and the redraw is posted, so the list refreshes on the
            // handler's thread rather than the SDK callback thread.
            volume = volumes;
            Message message = new Message();
            handler.sendMessage(message);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    }

    /************控制页面是否更新*************/
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetInvalidated();
        }
    };

    /***********播放录音***********/
    class recordOnClick implements View.OnClickListener {
        int position;

        public recordOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (playerSf != null && playerSf.mediaPlayer.isPlaying()) {
                preview_play.setSelected(false);
                playerSf.pause();
                ChangeState(-1, 1);
            }
            MediaPlayer mmPlayer = new MediaPlayer();
            mmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the playback highlight is cleared and the player is released,
                    // so each click uses a fresh MediaPlayer.
                    ChangRecordImage(-1);
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                    }
                    notifyDataSetChanged();
                }
            });
            // Same path the evaluator was told to write to: lesson "3", row 2 gives
            // <base>/WAV/Word/3/ES_2.wav.
            File file = new File(filePath + "/WAV/Word/" + lessonId + "/ES_" + position + ".wav");
            if (file.exists()) {
                try {
                    mmPlayer.reset();
                    mmPlayer.setDataSource(filePath + "/WAV/Word/" + lessonId + "/ES_" + position + ".wav");
                    mmPlayer.prepare();
                    mmPlayer.start();
                    //改变图片
                    ChangRecordImage(position);
                    notifyDataSetChanged();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /********监听话筒点击***********/
    class microphoneOnClick implements View.OnClickListener {
        int position;
        String en;

        public microphoneOnClick(int position, String en) {
            this.position = position;
            this.en = en;
        }

        @Override
        public void onClick(View v) {
            // ACTION_DOWN runs before the click. When that touch stopped a running evaluation on
            // this row it set isOnTouch, so the click is skipped and the tap only stops recording.
            if (!isOnTouch) {
                isRecording = true;
                // Type 2 moves scorePosition here, which drives the volume animation in getView.
                ChangeState(this.position, 2);
                viewIndex = position;
                //*************语音评测*************//
                ParamsUtil.setParams(mIse, "read_sentence", filePath + "/WAV/Word/" + lessonId + "/ES_" + position + ".wav");
                // The word text is what the evaluator scores the speech against.
                mIse.startEvaluating(en, null, new IFLEvaluatorListener(this.position));
                //注册评测回调监听
                notifyDataSetChanged();
            }

        }
    }

    class playOnClick implements View.OnClickListener {
        int position;

        public playOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Highlights this row's play button before speaking; the stop callback, replaced on
            // every click, clears it when speech ends.
            ChangeState(this.position, 1);
            speech.speak(wordInfos.get(this.position).Word);
            speech.setPlayStop(new WordSpeech.PlayStop() {
                @Override
                public void isStop() {
                    ChangeState(-1, 1);
                }
            });
        }

    }

    class MicroPhoneOnTouchListener implements View.OnTouchListener {
        int position;

        public MicroPhoneOnTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN while recording on this row, evaluation stops and isOnTouch blocks
            // the click from restarting it. While recording on another row nothing changes. When
            // idle, any playing player is paused and isOnTouch is cleared so the click starts an
            // evaluation.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isRecording) {
                        if (viewIndex == position) {
                            isRecording = false;
                            isOnTouch = true;
                            if (mIse.isEvaluating()) {
                                mIse.stopEvaluating();
                            }
                        }
                    } else {
                        if (playerSf != null && playerSf.mediaPlayer.isPlaying()) {
                            preview_play.setSelected(false);
                            playerSf.pause();
                            ChangeState(-1, 1);
                        }
                        isOnTouch = false;

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }
    }

    /**
     * Caches row views so recycled rows skip findViewById.
     */
    class Holder {
        TextView en, cn;
        LinearLayout ll;
        RelativeLayout preview_ll;
        Button test_score;
    }

}
