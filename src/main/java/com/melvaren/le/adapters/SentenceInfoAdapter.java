/*
 * Binds a lesson's sentences to expandable list rows, each with buttons to hear the sentence,
 * record the learner reading it for pronunciation scoring, and replay that recording. How the rows
 * look is driven by adapter fields (expanded row, selected play row, scoring row, replay row, live
 * volume). The click, touch and evaluator callbacks change these fields and then ask the list to
 * redraw, so getView is where they become visuals. Recording writes to a per-row WAV path under
 * filePath and lessonId, and the replay button reads that path back. When scoring finishes, the
 * parsed result is serialized to JSON and handed to ClassPreviewTask with classKey plus the row
 * index, and getView reads scores through Resolve.RecordMap using keys of that same form.
 */
package com.melvaren.le.adapters;

import Global.Interfac;
import Global.Player;
import Global.RecordScore;
import Global.Resolve;
import Global.Task.ClassPreviewTask;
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
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.SentenceInfo;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SentenceInfoAdapter extends BaseAdapter {
	private List<SentenceInfo> listSentenceInfo;
	private Activity activity;

	private ImageView preview_play, iv_play, iv_record;

	private int isSelect = -1; // 当前点击的播放按钮
	private int scorePosition = -1; // 当前录音的行
	/**
	 * Row whose button strip is expanded. It starts at 0, so the first row opens expanded, and it
	 * becomes -1 (no row open) when initVisable is called for the open row again.
	 */
	private int mLastPosition = 0;

	private int recordPosition = -1; // 当前点击的录音回放按钮
	private String mLastResult;

	/**
	 * Kind of the last non-scoring press passed to ChangeState. It stays -1 until the first such
	 * call, which keeps getView in its default branch that clears all button highlights.
	 */
	private int type = -1;

	private Player playerSf;

	/**
	 * Set on ACTION_DOWN when a press lands on the microphone of the row being recorded, so the
	 * click from that same press does not start a new recording. It is cleared by presses made
	 * while not recording.
	 */
	private boolean isOnTouch = false;
	/**
	 * True from the start of an evaluation until speech ends or the final result arrives; while
	 * true, getView draws the volume level on the scoring row's microphone.
	 */
	private boolean isRecording = false;
	/**
	 * Row whose microphone started the current evaluation; a touch stops recording only when it
	 * lands on this row.
	 */
	private int viewIndex = -1;
	private SpeechEvaluator mIse; // 评测

	// 判断是哪一个小句的翻译：
	// sentence的区别唯一标示 如：1_1_s_0
	// 有了这个，可以显示评测结果分数
	private String classKey;

	private WordSpeech speech;

	/**
	 * Base folder from Resolve.returnPath; recordings go under filePath/WAV/Word/lessonId/.
	 */
	private String filePath;
	private String lessonId;
	private DOMXmlTool domXmlTool;

	private MyApplication global;

	private double volume; // 声音大小因子

	public SentenceInfoAdapter(Activity activity,
			List<SentenceInfo> listSentenceInfo, String vipBookID,
			String lessonID, MyApplication global, WordSpeech speech,
			SpeechEvaluator mIse, String time) {
		this.activity = activity;
		this.listSentenceInfo = listSentenceInfo;
		// With vipBookID 7 and lessonID 2 this gives 7_2_s, and row 3's score then sits under
		// 7_2_s_3.
		this.classKey = vipBookID + "_" + lessonID + "_s";// 与评测结果的注册的key对应
		this.global = global;
		this.speech = speech;
		this.domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		// Resolved from the config document loaded just above, so domXmlTool must be assigned
		// first.
		this.filePath = Resolve.returnPath(time, vipBookID, domXmlTool);
		this.lessonId = lessonID;
		this.mIse = mIse;
	}

	@Override
	public int getCount() {

		// A null list shows as an empty list rather than failing.
		return listSentenceInfo == null ? 0 : listSentenceInfo.size();
	}

	@Override
	public Object getItem(int position) {

		return listSentenceInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when there is no recycled view; the holder is kept as the view's tag so
		// reuse skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.classpreview_word_listview_item, null);
			holder.en = (TextView) convertView
					.findViewById(R.id.classpreview_listitem_word_tv);
			holder.cn = (TextView) convertView
					.findViewById(R.id.classpreview_listitem_word_cn);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.classpreview_listitem_word_ll);

			holder.preview_ll =  (RelativeLayout) convertView
					.findViewById(R.id.item_classpreviewword);

			holder.test_score = (Button) convertView
					.findViewById(R.id.classpreview_listitem_word_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.en.setText(listSentenceInfo.get(position).getSentence());

		// The VISIBLE branch is needed because a recycled row may have been hidden for an earlier
		// sentence.
		if (listSentenceInfo.get(position).getExplain().equals("")) {
			holder.cn.setVisibility(View.GONE);
		} else {
			holder.cn.setVisibility(View.VISIBLE);
			holder.cn.setText(listSentenceInfo.get(position).getExplain());
		}

		String english = listSentenceInfo.get(position).getSentence();
		// 评测结果按 classKey_0、classKey_1... 的键保存
		Map<String, String> map = Resolve.RecordMap(activity, global.config,
				domXmlTool, classKey);
		// When no score is stored for this row, the score button is hidden and the plain text
		// rewritten, so a recycled row does not keep another row's score display.
		if (map != null) {
			String strJson = map.get(classKey + "_" + position);
			if (strJson != null) {
				RecordScore.initRecordScore(activity, strJson, english, holder.en, holder.test_score);
			} else {
				holder.test_score.setVisibility(View.INVISIBLE);
				holder.en.setText(listSentenceInfo.get(position).getSentence());
			}
		} else {
			holder.test_score.setVisibility(View.INVISIBLE);
			holder.en.setText(listSentenceInfo.get(position).getSentence());
		}

		// These fields are overwritten on every bind and point at the last bound row; the
		// listeners below capture the row index instead.
		iv_play = (ImageView) holder.ll
				.findViewById(R.id.classpreview_listitem_word_play);
		iv_record = (ImageView) holder.ll
				.findViewById(R.id.classpreview_listitem_word_record);
		Button iv_microphone = (Button) holder.ll
				.findViewById(R.id.classpreview_listitem_word_microphone);

		// 是否显示播放按钮
		if (listSentenceInfo.get(position).getSentenceDownload().equals("")) {
			iv_play.setVisibility(View.GONE);
		} else {
			iv_play.setVisibility(View.VISIBLE);
		}
		// Fresh listeners on every bind, so each one carries the current position even when the
		// row view is recycled.
		iv_play.setOnClickListener(new playOnClick(position));
		iv_record.setOnClickListener(new recordOnClick(position));
		iv_microphone.setOnClickListener(new microphoneOnClick(position,
				english));
		iv_microphone.setOnTouchListener(new MicroPhoneOnTouchListener(position));

		// 当前点击的播放按钮变化 当第二次点击的时候变为默认同
		switch (type) {
		// Only the row being spoken gets a selected play button; ChangeState(-1, 1) from the stop
		// callback clears it, since no row equals -1.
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
			} else
				iv_microphone.setSelected(false);
			break;
		case 3:
			if (position == isSelect) {
				iv_record.setPressed(true);
			} else
				iv_record.setPressed(false);
			break;
		case 4:
			break;
		// Reached while type is still -1, its value before the first ChangeState call.
		default:
			iv_play.setSelected(false);
			iv_microphone.setPressed(false);
			iv_record.setPressed(false);
			break;
		}

		// Volume is the last evaluator level and comes from an int, so each value from 1 to 23
		// picks its own image, for example 7 shows record7. Values 24 through 30 share record24,
		// and anything else shows the normal microphone.
		if (position == scorePosition && isRecording) {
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
			// Rows that are not scoring, and every row when nothing is recording, get the idle
			// microphone image.
			iv_microphone.setBackgroundResource(R.mipmap.mic_1);
		}

		// 点击单句子
		if (mLastPosition == position) {
			// The expanded row is white with its buttons shown; every other row is gray and
			// collapsed.
			holder.preview_ll.setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
			holder.ll.setVisibility(View.VISIBLE);
		} else {
			holder.preview_ll.setBackgroundColor(activity.getResources()
					.getColor(R.color.light_gray));
			holder.ll.setVisibility(View.GONE);
		}

		// recordPosition is set by recordOnClick when playback starts and reset by its completion
		// listener.
		if (recordPosition == position) {
			iv_record.setSelected(true);
		} else
			iv_record.setSelected(false);

		return convertView;
	}

	class ViewHolder {
		TextView en, cn;
		LinearLayout ll;
		RelativeLayout preview_ll;
		Button test_score;
	}

	/**
	 * Tapping the open row collapses all rows (-1); tapping any other row makes it the only open
	 * one. It does not refresh the list itself.
	 */
	public void initVisable(int position) {

		if (mLastPosition == position) {
			mLastPosition = -1;
		} else {
			mLastPosition = position;
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the adapter.
	 * Volume callbacks post here to redraw there, and every message just invalidates the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			notifyDataSetInvalidated();

		};
	};

	/**********************************************************************
	 * 改变点击状态
	 * 
	 * @param isSelect
	 *            当前点击的行
	 * @param type
	 *            1代表点击播放 2代表点击评测
	 */
	public void ChangeState(int isSelect, int type) {
		// A scoring press only moves scorePosition and leaves type and isSelect alone, so an
		// earlier play highlight is kept.
		if (type == 2) {
			this.scorePosition = isSelect;
		} else {
			this.isSelect = isSelect;
			this.type = type;
		}

		notifyDataSetChanged();
	}

	/*******************************************************************************
	 * 
	 * @param position
	 *            正在回放录音的行，-1 表示无
	 */
	public void ChangRecordImage(int position) {
		// Only stores the row; the callers here then refresh the list so getView updates the
		// replay highlight.
		this.recordPosition = position;
	}

	// 播放按钮点击事件
	class playOnClick implements View.OnClickListener {
		int position;

		public playOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Highlights this row before speaking; the stop callback below moves the highlight to
			// no row.
			ChangeState(position, 1);

			speech.speak(listSentenceInfo.get(position).getSentence());

			speech.setPlayStop(new WordSpeech.PlayStop() {

				@Override
				public void isStop() {
					ChangeState(-1, 1);
				}
			});
		}

	}

	// 点击麦克风
	class microphoneOnClick implements View.OnClickListener {

		int position;
		String en;

		public microphoneOnClick(int position, String en) {
			this.position = position;
			this.en = en;
		}

		@Override
		public void onClick(View v) {
			// 录音未完成才会触发

			if (!isOnTouch) {
				isRecording = true;
				ChangeState(position, 2);
				viewIndex = position;

				// Each row has its own file: row 3 of lesson 12 writes
				// filePath/WAV/Word/12/ES_3.wav and replaces any earlier take. recordOnClick plays
				// back the same path.
				ParamsUtil.setParams(mIse, "read_sentence", filePath + "/WAV/Word/" + lessonId + "/"
						+ "ES_" + position + ".wav");
				// The listener keeps this row's index, so the score is keyed to this row even if
				// other rows are tapped meanwhile.
				mIse.startEvaluating(en, null, new IFLEvaluatorListener(
						position));

				notifyDataSetChanged();

			}
		}
	}

	class MicroPhoneOnTouchListener implements View.OnTouchListener {

		int position;

		public MicroPhoneOnTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is handled. It runs before the click of the same press, so it
			// decides through isOnTouch whether that click starts recording.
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
					// When not recording, a press pauses any playerSf playback and clears the play
					// highlight before the click starts a new recording.
					if (playerSf != null && playerSf.mediaPlayer.isPlaying()) {
						preview_play.setSelected(false);
						playerSf.pause();
						ChangeState(-1, 1);
					}

					isOnTouch = false;
				}
				break;
			}
			// Returning false lets the view still deliver the click to microphoneOnClick.
			return false;
		}
	}

	// 点击播放回放按钮
	class recordOnClick implements View.OnClickListener {
		int position;

		public recordOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Pauses playerSf first so its audio does not play over the recording.
			if (playerSf != null && playerSf.mediaPlayer.isPlaying()) {
				preview_play.setSelected(false);
				playerSf.pause();
				ChangeState(-1, 1);
			}

			// A new player for each tap; the completion listener clears the replay highlight,
			// releases the player and redraws.
			MediaPlayer mmPlayer = new MediaPlayer();
			mmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					ChangRecordImage(-1);
					if (mp != null) {
						mp.stop();
						mp.release();
					}
					notifyDataSetChanged();
				}
			});
			File file = new File(filePath + "/WAV/Word/" + lessonId + "/" + "ES_"
					+ position + ".wav");

			// 当没有相应录音的时候不进行播放
			if (file.exists()) {
				try {
					mmPlayer.reset();
					mmPlayer.setDataSource(filePath + "/WAV/Word/" + lessonId
							+ "/" + "ES_" + position + ".wav");
					// prepare() is synchronous, so start() can follow at once. A failure is only
					// printed, and the replay highlight is left unchanged.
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
	 * 评测的返回
	 */
	class IFLEvaluatorListener implements EvaluatorListener {
		/**
		 * Row index captured when recording started, used as the score key suffix.
		 */
		int pos;

		public IFLEvaluatorListener(int pos) {
			this.pos = pos;
		}

		/**
		 * evaluator result.
		 * 
		 * @param result
		 *            : 评测结果。
		 * @param isLast
		 *            : 是否最后一个结果。若isLast为true，则该次评测已经结束。
		 */
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {

			// Only the final chunk is used. Its XML is parsed into a Result, turned into a map by
			// Resolve.ResolveResultMap and serialized to JSON.
			if (isLast) {
				StringBuilder builder = new StringBuilder();

				builder.append(result.getResultString());

				isRecording = false;

				if (!TextUtils.isEmpty(builder)) {
					mLastResult = builder.toString();

					if (!TextUtils.isEmpty(mLastResult)) {
						XmlResultParser resultParser = new XmlResultParser();
						Result results = resultParser.parse(mLastResult);

						if (results != null) {
							String data = GsonUtils.EntityToString(activity,
									Resolve.ResolveResultMap(results));

							// Passes the JSON with classKey and the suffix _pos, for example 7_2_s
							// and _3, together with this adapter.
							new ClassPreviewTask(SentenceInfoAdapter.this,
									global, activity, "preview", classKey, "_"
											+ pos, "s", data).execute();
						} else {
							// Nothing parsed, so the list is redrawn to drop the recording look
							// from the row.
							notifyDataSetChanged();
						}
					}
				}

			}
		}

		@Override
		public void onBeginOfSpeech() {

		}

		/**
		 * vad检测到录音的结束。
		 */
		@Override
		public void onEndOfSpeech() {
			// Only clears the flag; the idle image appears at the next redraw.
			isRecording = false;
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Stored for getView, then an empty message makes the handler invalidate the list so
			// the level image updates.
			SentenceInfoAdapter.this.volume = volume;
			Message msg = new Message();
			handler.sendMessage(msg);
		}

		@Override
		public void onError(SpeechError error) {

			// Errors are only shown as a long toast.
			if (error != null) {
				Toast.makeText(activity, error.getErrorDescription(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	}
}
