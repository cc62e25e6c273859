/*
 * Binds each sentence of a lesson to a list row that shows its English and Chinese text, an
 * optional speaker image, and a control strip (play, replay recording, microphone, word view) that
 * only the expanded row shows. Row state lives in adapter fields: the expanded row, the selected
 * play row, the scoring row, the replay row, the recording flag and the last volume. Click
 * handlers and evaluator callbacks change these fields and then redraw through
 * notifyDataSetChanged or a handler message. Sentence playback goes through one shared Player over
 * the lesson MP3, given each sentence's start time and the next sentence's start as its range.
 * Microphone presses start the speech evaluator with a per-sentence WAV path, and its parsed
 * scores go to a ClassPreviewTask, while getView reads saved scores back per row.
 */
package Global.adapter;

import Global.Config;
import Global.Player;
import Global.RecordScore;
import Global.Resolve;
import Global.Task.ClassPreviewTask;

import Utils.AllBook;
import Utils.CourseContent;
import Utils.GsonUtils;

import android.app.Activity;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.lesson.ClassPreviewWordActivity;
import com.melvaren.le.customviews.CircleImageView;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ClassPreviewListAdapter extends BaseAdapter {
    /**
     * Shared lesson player, created by initPlay, playMp3 or pauseMp3; it stays null until one of
     * them runs, which is why the click handlers check it first.
     */
    private Player playerSf;
    /**
     * Reassigned on every getView, so it holds the play button of the row bound last, which is not
     * necessarily the row a handler was built for.
     */
    private ImageView iv_play;
    private ImageView iv_record;
    private Activity activity;
    private List<CourseContent> contents;
    private ImageLoader imageLoader;
    private SpeechEvaluator mIse;
    private LayoutInflater inflater;
    /**
     * Row whose play button is drawn selected (type 1) or whose record button is drawn pressed
     * (type 3); -1 means none.
     */
    private int isSelect = -1;
    /**
     * Row being scored, moved only by ChangeState with type 2; only this row gets the live volume
     * image in getView.
     */
    private int scorePosition = -1;
    /**
     * Expanded row whose control strip is visible, toggled by initVisable; -1 means every row is
     * collapsed.
     */
    private int mLastPosition = -1;
    /**
     * Row whose saved recording is being replayed; the replay completion listener sets it back to
     * -1.
     */
    private int recordPosition = -1;
    private int isOpen = 0;
    /**
     * Set by a microphone click and cleared by onEndOfSpeech, by the final onResult, or by a
     * second press on the same row.
     */
    private boolean isRecording = false;// 判断语音测评录音状态
    private String mLastResult;
    /**
     * Row that started the current recording; the touch listener compares it with the pressed row
     * to tell a stop press from a press elsewhere.
     */
    private int viewIndex = -1;
    /**
     * Chooses which highlight getView draws. ChangeState stores every type except 2, for example 1
     * from playback or -1 from pauseMp3, which falls to the default branch and clears all three
     * highlights.
     */
    private int type = 1;
    /**
     * 0 makes bookType the source of the file path and class key; any other value uses allBook.
     */
    private int which;
    private String mp3Path;
    /**
     * Last level reported by onVolumeChanged, mapped to a microphone image in getView while
     * recording.
     */
    private double volume;
    /**
     * Book id and lesson id joined by "_"; saved scores are looked up as classKey + "_" +
     * position, so book 12, lesson 3, row 0 reads "12_3_0".
     */
    private String classKey;
    private MyApplication application;
    private Book bookType;
    /**
     * Assigned only when which is 0; otherwise it keeps its default 0 and speaker images stay
     * hidden.
     */
    private int showSpeaker;
    private String lessonId;
    /**
     * Root folder for recordings; each sentence uses filePath/WAV/Preview/lessonId/ES_position.wav
     * for both evaluation and replay.
     */
    private String filePath;
    /**
     * Set on ACTION_DOWN by the touch listener, which runs before the click listener; true stops
     * that click from starting a new evaluation.
     */
    private boolean isOnTouch = false;
    private AllBook allBook;
    private Config config;
    private DOMXmlTool domXmlTool;
    private ImageView preview_play;
    private Button btnPlayOnce;
    private ListView listView;
    /**
     * Separate player for replaying the learner's recordings; it is replaced on each replay and
     * released and nulled when playback completes.
     */
    private MediaPlayer mmPlayer = new MediaPlayer();

    public ClassPreviewListAdapter(Activity activity,
                                   MyApplication application, List<CourseContent> contents,
                                   Book bookType, String lessonId, SpeechEvaluator mIse,
                                   String mp3Path, Config config, DOMXmlTool domXmlTool, int showSpeaker, ImageView preview_play, Button btnPlayOnce, ListView listView, int which, AllBook allBook) {
        super();
        this.activity = activity;
        this.which = which;
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.contents = contents;
        this.mp3Path = mp3Path;
        this.mIse = mIse;
        this.application = application;
        this.bookType = bookType;
        this.allBook = allBook;
        this.lessonId = lessonId;
        this.config = config;
        this.domXmlTool = domXmlTool;
        // Path and key come from bookType when which is 0, and only then is the speaker flag kept;
        // any other value takes both from allBook.
        if (which == 0) {
            filePath = Resolve.returnPath(bookType, domXmlTool);
            classKey = (bookType.getBookID() + "_" + lessonId);
            this.showSpeaker = showSpeaker;
        } else {
            filePath = Resolve.returnPath(allBook, domXmlTool);
            classKey = (allBook.getVipBookId() + "_" + lessonId);
        }
        this.preview_play = preview_play;
        this.btnPlayOnce = btnPlayOnce;
        this.listView = listView;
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

    /**
     * Rebinds a recycled or new row: text, score, speaker image, listeners, highlight state,
     * volume image and expansion, all read from the adapter's state fields.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Row views are looked up once and cached in a Holder set as the view's tag, so recycled
        // views skip findViewById for these fields.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.item_classpreview_list, null);
            holder.en = (TextView) convertView
                    .findViewById(R.id.item_classpreview_tv);
            holder.cn = (TextView) convertView
                    .findViewById(R.id.item_classpreview_cn);
            holder.ll = (LinearLayout) convertView
                    .findViewById(R.id.item_classpreview_ll);
            holder.preview_ll = (RelativeLayout) convertView.findViewById(R.id.item_classpreview);
            holder.test_score = (Button) convertView
                    .findViewById(R.id.item_test_score);
            holder.word = (Button) convertView.findViewById(R.id.preview_word);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.speaker_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.cn.setText(contents.get(position).getCn());
        String en = contents.get(position).getEn();
        // The saved score map is reloaded on every bind. A row with JSON under its key has its
        // text and score button drawn by RecordScore; any other row hides the score button and
        // shows plain English text.
        Map<String, String> map = Resolve.RecordMap(activity, config,
                domXmlTool, classKey);
        if (showSpeaker == 1) {
            holder.circleImageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(contents.get(position).getSpeakerImageURL(),
                    holder.circleImageView,
                    MyApplication.initDisplayImageOptions());
        } else {
            holder.circleImageView.setVisibility(View.GONE);
        }
        if (map != null) {
            String strJson = map.get(classKey + "_" + position);
            if (strJson != null) {
                RecordScore.initRecordScore(activity, strJson, en, holder.en,
                        holder.test_score);
            } else {
                holder.test_score.setVisibility(View.INVISIBLE);
                holder.en.setText(contents.get(position).getEn());
            }
        } else {
            holder.test_score.setVisibility(View.INVISIBLE);
            holder.en.setText(contents.get(position).getEn());
        }

        // These buttons are looked up and their listeners replaced on every bind, because a
        // recycled view may have belonged to another position and each listener captures its own
        // position.
        iv_play = (ImageView) holder.ll.findViewById(R.id.play);
        iv_record = (ImageView) holder.ll.findViewById(R.id.record);
        ImageView iv_question = (ImageView) holder.ll.findViewById(R.id.question);
        Button iv_microphone = (Button) holder.ll.findViewById(R.id.microphone);

        iv_play.setOnClickListener(new playOnClick(position));
        iv_record.setOnClickListener(new recordOnClick(position));
        iv_question.setOnClickListener(new questionOnClick(position));
        iv_microphone.setOnClickListener(new microphoneOnClick(position, en));
        iv_microphone.setOnTouchListener(new MicroPhoneOnTouchListener(position));
        // The word button opens the per-word view for this row's sentence and position.
        holder.word.setOnClickListener(new SentenceToWord(en, position));

        // Only one highlight kind is drawn at a time, chosen by the last type stored through
        // ChangeState.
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
        // While the scoring row records, each whole volume step from 1 to 23 picks the matching
        // record image, for example 5.0 gives record5. Levels 24 to 30 share record24, and
        // anything under 1 or above 30 shows the normal microphone; every other case shows mic_1.
        if (position == scorePosition) {
            if (isRecording) {
                // 实时生成录音音量动画
                if (volume >= 0 && volume < 1) {
                    iv_microphone
                            .setBackgroundResource(R.mipmap.img_microphone_normal);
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
                    iv_microphone
                            .setBackgroundResource(R.mipmap.img_microphone_normal);
                }
            } else {
                iv_microphone.setBackgroundResource(R.mipmap.mic_1);
            }
        } else {
            iv_microphone.setBackgroundResource(R.mipmap.mic_1);
        }
        // The expanded row gets a white background and a visible control strip; all others turn
        // light gray with the strip hidden.
        if (mLastPosition == position) {
            holder.preview_ll.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.ll.setVisibility(View.VISIBLE);
        } else {
            holder.preview_ll.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
            holder.ll.setVisibility(View.GONE);
        }
        // Marks the row whose recording is replaying; recordOnClick and the completion listener
        // move recordPosition.
        if (recordPosition == position) {
            iv_record.setSelected(true);
        } else {
            iv_record.setSelected(false);
        }

        return convertView;
    }

    /**
     * View cache stored in each row's tag by getView.
     */
    class Holder {
        TextView en;
        TextView cn;
        RelativeLayout preview_ll;
        LinearLayout ll;
        Button test_score;
        Button word;
        CircleImageView circleImageView;
    }

    /**
     * Toggles expansion: with row 2 open, initVisable(2) collapses it to -1, while initVisable(5)
     * opens row 5 instead. It does not redraw, so the caller has to notify the adapter.
     */
    public void initVisable(int position) {
        if (mLastPosition == position) {
            mLastPosition = -1;
        } else {
            mLastPosition = position;
        }
    }

    public int getmLastPosition() {
        return mLastPosition;
    }

    /**
     * Only moves the replay highlight; a redraw has to follow for it to show.
     */
    public void ChangRecordImage(int position) {
        recordPosition = position;
    }

    /**
     * Type 2 moves only the scoring row and leaves the play selection and type untouched, so
     * scoring and playback highlights are tracked separately.
     */
    public void ChangeState(int isSelect, int type) {
        if (type == 2) {// 语音评测
            scorePosition = isSelect;
        } else {
            this.isSelect = isSelect;
            this.type = type;
        }
    }

    /**
     * The last sentence has no successor, so "00:00.00" is passed as its end. The first call
     * builds the Player and plays the file only if it exists. Later calls pause when this row is
     * already playing, or else seek the running player to this sentence and give it the new range.
     */
    public void initPlay(int position) {
        String startTime = contents.get(position).getStarttime();
        String endTime;
        if (position + 1 == contents.size()) {
            endTime = "00:00.00";
        } else {
            endTime = contents.get(position + 1).getStarttime();
        }
        if (playerSf == null) {
            playerSf = new Player(Resolve.str2Long(startTime),
                    Resolve.str2Long(endTime), this, contents, preview_play, btnPlayOnce, listView);
            if (playerSf.mediaPlayer != null) {
                File file = new File(mp3Path);
                playerSf.mediaPlayer.reset();
                if (file.exists()) {
                    playerSf.playUrl(mp3Path);
                    ChangeState(position, 1);
                }
            }
        } else {
            if (playerSf.mediaPlayer.isPlaying() && isSelect == position) {
                preview_play.setSelected(false);
                playerSf.pause();
                ChangeState(-1, 1);
            } else {
                // A running evaluation is stopped before playback restarts so recording and
                // playback do not overlap; scorePosition is then set to this row.
                if (mIse != null && mIse.isEvaluating()) {
                    mIse.stopEvaluating();
                    System.out.println("2222222222222222222222222");
                    ChangeState(position, 2);
                }
                playerSf.start();
                preview_play.setSelected(false);
                playerSf.mediaPlayer.seekTo((int) Resolve.str2Long(startTime));
                System.out.println("11111111111111111111111111");
                playerSf.updateStartTime(Resolve.str2Long(startTime));
                playerSf.updateEndTime(Resolve.str2Long(endTime));
                ChangeState(position, 1);
            }
        }
    }

    /**
     * Replaces any current Player and plays the lesson from the first sentence, with the second
     * sentence's start as the end, or "00:00.00" when there is only one. contents must not be
     * empty, since the first entry is read. The passed views also replace the ones the adapter
     * holds.
     */
    public void playMp3(ImageView preview_play, Button btnPlayOnce, ListView listView) {
        this.preview_play = preview_play;
        this.listView = listView;
        this.btnPlayOnce = btnPlayOnce;
        playerSf = new Player(Resolve.str2Long(contents.get(0)
                .getStarttime()), Resolve.str2Long(contents.size() > 1 ? contents
                .get(1).getStarttime() : "00:00.00"), this, contents, preview_play, btnPlayOnce, listView);
        if (playerSf.mediaPlayer != null) {
            File file = new File(mp3Path);
            playerSf.mediaPlayer.reset();
            if (file.exists()) {
                playerSf.playUrl(mp3Path);
                preview_play.setSelected(true);
                btnPlayOnce.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards only when a Player exists; before that the call does nothing.
     */
    public void initType(int type) {
        if (playerSf != null) {
            playerSf.initType(type);
        }
    }

    /**
     * Returns true when audio is now playing and false when it was paused or could not start. A
     * paused player resumes with its end time set to 0. With no player yet, one is built with a 0
     * to 0 range and type 1, and false comes back if the file is missing.
     */
    public boolean pauseMp3() {
        if (playerSf != null) {
            if (playerSf.mediaPlayer.isPlaying()) {
                playerSf.pause();
                ChangeState(-1, -1);
                notifyDataSetChanged();
                return false;
            } else {
                playerSf.updateEndTime(0);
                playerSf.start();
                return true;
            }
        } else {
            playerSf = new Player(0L,
                    0L, this, contents, preview_play, btnPlayOnce, listView);
            initType(1);
            if (playerSf.mediaPlayer != null) {
                File file = new File(mp3Path);
                playerSf.mediaPlayer.reset();
                if (file.exists()) {
                    playerSf.playUrl(mp3Path);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Needs a Player from initPlay, playMp3 or pauseMp3 first, because playerSf is dereferenced
     * without a check.
     */
    public void setPlayNum(int type) {
        playerSf.initMediaPlayer(type);
    }

    public void stopMediaPlayer() {
        if (playerSf != null) {
            playerSf.stop();
        }
    }

    /**
     * onVolumeChanged posts an empty message here, and the invalidate then redraws the scoring
     * row's microphone image on the thread that created the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetInvalidated();// 实时更新音量动画
        }
    };

    /**
     * One listener per recording, carrying the row position so the result is stored under that
     * row's key.
     */
    private class IFLEvaluatorListener implements EvaluatorListener {

        int pos;

        public IFLEvaluatorListener(int pos) {
            super();
            this.pos = pos;
        }

        /**
         * Only the last result is used. Its XML is parsed, turned into a score map and then a JSON
         * string, and handed to ClassPreviewTask as "preview" data. For class key "12_3" and row
         * 4, mapUuid "12_3" plus mapId "_4" gives the same "12_3_4" form that getView looks up.
         */
        @Override
        public void onResult(EvaluatorResult result, boolean islast) {
            if (islast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());

                // Cleared before parsing, so the next redraw shows the idle microphone even when
                // no result can be parsed.
                isRecording = false;
                if (TextUtils.isEmpty(builder)) {
                } else {
                    mLastResult = builder.toString();
                    if (!TextUtils.isEmpty(mLastResult)) {
                        XmlResultParser resultParser = new XmlResultParser();
                        Result results = resultParser.parse(mLastResult);
                        if (results != null) {
                            Map<String, String> map = Resolve
                                    .ResolveResultMap(results);// 解析评测结果
                            String mapKey = GsonUtils.EntityToString(activity,
                                    map);
                            String mapUuid = classKey;
                            String mapId = "_" + pos;
                            new ClassPreviewTask(ClassPreviewListAdapter.this,
                                    application, activity, "preview", mapUuid,
                                    mapId, "s", mapKey).execute();
                        } else {
                            notifyDataSetChanged();// 刷新数据
                        }
                    }
                }
            }
        }

        /**
         * Keeps the level for getView and posts to the handler instead of redrawing here.
         */
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            ClassPreviewListAdapter.this.volume = volume;
            Message message = new Message();
            handler.sendMessage(message);
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

        }

        /**
         * Shows the evaluator's error text; the recording flag is left as it is.
         */
        @Override
        public void onError(SpeechError error) {
            if (error != null) {
                Toast.makeText(activity, error.getErrorDescription(),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBeginOfSpeech() {

        }

        /**
         * The end of speech ends the recording state so getView stops animating the volume.
         */
        @Override
        public void onEndOfSpeech() {
            isRecording = false;
        }
    }

    /**
     * 问号
     */
    class questionOnClick implements View.OnClickListener {
        int position;

        public questionOnClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 播放录音
     */
    class recordOnClick implements View.OnClickListener {
        int position;

        public recordOnClick(int position) {
            super();
            this.position = position;
        }

        /**
         * Pauses lesson playback, then plays this row's saved WAV with a fresh player. The replay
         * highlight is set only after start succeeds; a missing file or any caught exception
         * leaves the row unhighlighted.
         */
        @Override
        public void onClick(View v) {
            if (playerSf != null) {
                if (playerSf.mediaPlayer.isPlaying()) {
                    preview_play.setSelected(false);
                    playerSf.pause();
                    ChangeState(-1, 1);
                }
            }
            if (mmPlayer != null) {
                mmPlayer.reset();
            }
            mmPlayer = new MediaPlayer();
            mmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // On completion the highlight is cleared and the player is released and nulled, so the
            // next replay builds a new one.
            mmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ChangRecordImage(-1);
                    if (mmPlayer != null) {
                        mmPlayer.stop();
                        mmPlayer.release();
                        mmPlayer = null;
                    }
                    notifyDataSetChanged();
                }
            });
            File file = new File(filePath + "/WAV/Preview/" + lessonId + "/ES_"
                    + position + ".wav");
            if (file.exists()) {
                try {
                    mmPlayer.setDataSource(filePath + "/WAV/Preview/"
                            + lessonId + "/ES_" + position + ".wav");
                    mmPlayer.prepare();
                    mmPlayer.start();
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

    /**
     * Playing a sentence goes through initPlay, then the list redraws to move the play highlight.
     */
    class playOnClick implements View.OnClickListener {
        int position;

        public playOnClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            initPlay(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Starts a read_sentence evaluation of this row's English text, with the WAV path for this row
     * passed in its parameters. It marks the row as scoring and recording and redraws before the
     * evaluator starts.
     */
    class microphoneOnClick implements View.OnClickListener {
        int position;
        String en;

        public microphoneOnClick(int position, String en) {
            super();
            this.position = position;
            this.en = en;
        }

        @Override
        public void onClick(View v) {
            // Skipped when the touch that came just before set isOnTouch, which was either a stop
            // press or a press on another row.
            if (!isOnTouch) {
                isRecording = true;
                ChangeState(position, 2);
                viewIndex = position;
                notifyDataSetChanged();
                ParamsUtil.setParams(
                        mIse,
                        "read_sentence",
                        filePath + "/WAV/Preview/" + lessonId + "/ES_"
                                + position + ".wav");
                mIse.startEvaluating(en, null, new IFLEvaluatorListener(
                        position));
            }
        }
    }

    /**
     * Runs on ACTION_DOWN before the click listener and returns false, so the click still follows
     * and reads the isOnTouch this sets.
     */
    class MicroPhoneOnTouchListener implements View.OnTouchListener {
        int position;

        public MicroPhoneOnTouchListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on another row while recording only shows a toast and sets
                    // isOnTouch so the click that follows does not start a new recording.
                    if (isRecording) {
                        // A second press on the recording row stops the evaluation, which ends the
                        // recording, and sets isOnTouch so that click does not start a new one.
                        if (viewIndex == position) {
                            isRecording = false;
                            isOnTouch = true;
                            if (mIse.isEvaluating()) {
                                mIse.stopEvaluating();
                            }
                        } else {
                            Toast.makeText(activity, "上次录音未结束", Toast.LENGTH_SHORT)
                                    .show();
                            isOnTouch = true;
                        }
                    } else {
                        // With no recording running, lesson playback is paused and isOnTouch is
                        // cleared so the following click starts recording.
                        if (playerSf != null) {
                            if (playerSf.mediaPlayer.isPlaying()) {
                                preview_play.setSelected(false);
                                playerSf.pause();
                                ChangeState(-1, 1);
                            }
                        }
                        isOnTouch = false;
                    }
                    break;
            }
            return false;
        }

    }

    /***
     * 句子变成单词拼读的位置
     */
    class SentenceToWord implements View.OnClickListener {

        private String en;
        private int postion;

        public SentenceToWord(String en, int postion) {
            this.en = en;
            this.postion = postion;
        }

        /**
         * Pauses lesson playback and clears its highlight, then opens the word activity with the
         * book, lesson id, sentence and row position.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ClassPreviewWordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BookType", bookType);
            intent.putExtras(bundle);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("en", en);
            intent.putExtra("position", postion);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (playerSf != null) {
                if (playerSf.mediaPlayer.isPlaying()) {
                    playerSf.pause();
                    iv_play.setSelected(false);
                    ChangeState(-1, 1);
                }
            }
            activity.startActivity(intent);
        }
    }

}
