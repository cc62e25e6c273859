/*
 * Shows one row per sentence with its Chinese text and its English text or scored result, and
 * gives the expanded row play, record and score controls. Tapping the microphone records the
 * sentence and sends the recording to the speech evaluator, which writes a per-row wav under path.
 * Volume callbacks go through handler to redraw the microphone level. The last result is parsed
 * from XML, turned into JSON and handed to ClassPreviewTask, and getView later reads the stored
 * score back under the same key. The row-position fields are shared state between the listeners
 * and getView, so each change to them needs a list refresh before it shows.
 */
package Global.adapter;

import Global.Interfac;
import Global.RecordScore;
import Global.Resolve;
import Global.Task.ClassPreviewTask;

import Utils.GsonUtils;
import Utils.SentenceUtil;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GrammarItemListViewAdapter extends BaseAdapter {
	private List<SentenceUtil> sentenceUtils;
	private Activity activity;
	private ImageView iv_play, iv_record;
	/**
	 * ll_position starts at 0, so the first row opens expanded. The microphone and record
	 * positions use -1 to mean no row. parent_position names the enclosing group in both file
	 * names and score keys.
	 */
	private int ll_position = 0, parent_position = 0, microphone_position = -1,
			record_Position = -1;
	/**
	 * Holds the last level reported by onVolumeChanged; getView reads it only for the recording
	 * row.
	 */
	private int volume = 0;
	/**
	 * A single flag shared by every row, so only one evaluation runs at a time across the whole
	 * list.
	 */
	private boolean isRecording = false;
	private SpeechEvaluator mIse;
	private String path;
	private String grammar = "Grammar_";
	private MyApplication global;

	public GrammarItemListViewAdapter(Activity activity,
			List<SentenceUtil> sentenceUtils, MyApplication global) {
		this.activity = activity;
		this.sentenceUtils = sentenceUtils;
		this.global = global;
		// Builds SDPath + Grammar/<bookType>/<bookNameE>/<type>/; recordings for every row of
		// every group land in this one directory.
		path = Interfac.SDPath() + "Grammar/"
				+ global.config.getBookName("bookType") + "/"
				+ global.config.getBookName("bookNameE") + "/"
				+ global.config.getType(global.config.getBookName("bookNameE"))
				+ "/";
		// One evaluator is created with the adapter and reused by every row's microphone and touch
		// listeners.
		mIse = SpeechEvaluator.createEvaluator(activity, null);
	}

	@Override
	public int getCount() {
		return sentenceUtils.size();
	}

	@Override
	public Object getItem(int position) {
		return sentenceUtils.get(position);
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
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_classpreview_list, null);
			holder.en = (TextView) convertView
					.findViewById(R.id.item_classpreview_tv);
			holder.cn = (TextView) convertView
					.findViewById(R.id.item_classpreview_cn);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.item_classpreview_ll);
			holder.test_score = (Button) convertView
					.findViewById(R.id.item_test_score);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.cn.setText(sentenceUtils.get(position).getCn());

		// Only the row at ll_position shows its control panel, so at most one row is expanded.
		if (ll_position == position) {
			holder.ll.setVisibility(View.VISIBLE);
		} else {
			holder.ll.setVisibility(View.GONE);
		}
		iv_play = (ImageView) holder.ll.findViewById(R.id.play);
		iv_record = (ImageView) holder.ll.findViewById(R.id.record);
		Button iv_microphone = (Button) holder.ll.findViewById(R.id.microphone);
		final String mEn = sentenceUtils.get(position).getEn();
		// Listeners are rebuilt on each bind because recycled views move between rows and must
		// capture the current position and sentence.
		iv_microphone
				.setOnClickListener(new microphoneOnClick(position, mEn));
		iv_microphone.setOnTouchListener(new MicroPhoneOnTouchListener(
				position));
		iv_record.setOnClickListener(new recordOnClick(position));
		if (microphone_position == position) {
			iv_microphone.setSelected(true);
		} else {
			iv_microphone.setSelected(false);
		}
		// The key is Grammar_ + book type + _parent_position_position. For example, group 2, row 5
		// ends in _2_5, which matches the key and index that onResult passes to ClassPreviewTask.
		String strJson = global.config.getScore(
				grammar + global.config.getType(global.config.getBookName("bookNameE"))
						+ "_" + parent_position + "_" + position,
				global.config.getUserInfo("UserID"));
		// When a saved score exists, RecordScore fills the English text and the score button;
		// otherwise the plain sentence is shown and the score is hidden.
		if (strJson != null) {
			RecordScore.initRecordScore(activity, strJson, mEn,
					holder.en, holder.test_score);
		} else {
			holder.test_score.setVisibility(View.INVISIBLE);
			holder.en.setText(mEn);
		}

		// Maps the integer volume to a level image: 0 shows the normal icon, 1 to 23 pick recordN
		// (volume 7 gives record7), 24 to 30 give record24, and anything else shows normal.
		if (position == microphone_position && isRecording) {
			if (0 <= volume && volume < 1) {
				iv_microphone
						.setBackgroundResource(R.drawable.img_microphone_normal);
			} else if (1 <= volume && volume < 2) {
				iv_microphone.setBackgroundResource(R.drawable.record1);
			} else if (2 <= volume && volume < 3) {
				iv_microphone.setBackgroundResource(R.drawable.record2);
			} else if (3 <= volume && volume < 4) {
				iv_microphone.setBackgroundResource(R.drawable.record3);
			} else if (4 <= volume && volume < 5) {
				iv_microphone.setBackgroundResource(R.drawable.record4);
			} else if (5 <= volume && volume < 6) {
				iv_microphone.setBackgroundResource(R.drawable.record5);
			} else if (6 <= volume && volume < 7) {
				iv_microphone.setBackgroundResource(R.drawable.record6);
			} else if (7 <= volume && volume < 8) {
				iv_microphone.setBackgroundResource(R.drawable.record7);
			} else if (8 <= volume && volume < 9) {
				iv_microphone.setBackgroundResource(R.drawable.record8);
			} else if (9 <= volume && volume < 10) {
				iv_microphone.setBackgroundResource(R.drawable.record9);
			} else if (10 <= volume && volume < 11) {
				iv_microphone.setBackgroundResource(R.drawable.record10);
			} else if (11 <= volume && volume < 12) {
				iv_microphone.setBackgroundResource(R.drawable.record11);
			} else if (12 <= volume && volume < 13) {
				iv_microphone.setBackgroundResource(R.drawable.record12);
			} else if (13 <= volume && volume < 14) {
				iv_microphone.setBackgroundResource(R.drawable.record13);
			} else if (14 <= volume && volume < 15) {
				iv_microphone.setBackgroundResource(R.drawable.record14);
			} else if (15 <= volume && volume < 16) {
				iv_microphone.setBackgroundResource(R.drawable.record15);
			} else if (16 <= volume && volume < 17) {
				iv_microphone.setBackgroundResource(R.drawable.record16);
			} else if (17 <= volume && volume < 18) {
				iv_microphone.setBackgroundResource(R.drawable.record17);
			} else if (18 <= volume && volume < 19) {
				iv_microphone.setBackgroundResource(R.drawable.record18);
			} else if (19 <= volume && volume < 20) {
				iv_microphone.setBackgroundResource(R.drawable.record19);
			} else if (20 <= volume && volume < 21) {
				iv_microphone.setBackgroundResource(R.drawable.record20);
			} else if (21 <= volume && volume < 22) {
				iv_microphone.setBackgroundResource(R.drawable.record21);
			} else if (22 <= volume && volume < 23) {
				iv_microphone.setBackgroundResource(R.drawable.record22);
			} else if (23 <= volume && volume < 24) {
				iv_microphone.setBackgroundResource(R.drawable.record23);
			} else if (24 <= volume && volume <= 30) {
				iv_microphone.setBackgroundResource(R.drawable.record24);
			} else
				iv_microphone
						.setBackgroundResource(R.drawable.img_microphone_normal);
		} else {

			// Rows that are not recording show the pressed image.
			iv_microphone
					.setBackgroundResource(R.drawable.img_microphone_press);
		}

		if (record_Position == position) {
			iv_record.setSelected(true);
		} else {
			iv_record.setSelected(false);
		}
		return convertView;
	}

	class Holder {
		TextView en;
		TextView cn;
		LinearLayout ll;
		Button test_score;
	}

	/**
	 * Toggles the panel. Calling it on the open row closes all rows (-1), and any other position
	 * opens that row instead.
	 */
	public void initItem(int position) {
		ll_position = ll_position == position ? -1 : position;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list; the new group only shows after a later notify.
	 */
	public void initParentPosition(int parent_position) {
		this.parent_position = parent_position;
	}

	public void initMicrophone(int microphone_position) {
		this.microphone_position = microphone_position;
		this.notifyDataSetChanged();
	}

	/**
	 * Sets only the field; callers in recordOnClick refresh the list themselves.
	 */
	public void ChangRecordImage(int position) {
		record_Position = position;
	}

	// 音频播放按钮
	class recordOnClick implements OnClickListener {
		int position;

		public recordOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A new player per click. The completion listener stops and releases it and clears the
			// playing highlight.
			MediaPlayer mmPlayer = new MediaPlayer();
			mmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mmPlayer.setOnCompletionListener(new OnCompletionListener() {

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

			File file = new File(path + "/ES_" + parent_position + "_"
					+ position + ".wav");

			// Plays the recording that microphoneOnClick wrote for this group and row; a missing
			// file makes the click do nothing.
			if (file.exists()) {
				try {
					mmPlayer.reset();
					mmPlayer.setDataSource(path + "/ES_" + parent_position
							+ "_" + position + ".wav");
					mmPlayer.prepare();
					mmPlayer.start();
					// The highlight is set only after start succeeds, so a failed prepare leaves
					// the icon unchanged.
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

	// 录音按钮
	class MicroPhoneOnTouchListener implements OnTouchListener {
		int position;

		public MicroPhoneOnTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press while evaluating stops it, so the recorded audio is scored up to that
			// moment.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// stop
				if (isRecording) {
					if (mIse.isEvaluating()) {
						mIse.stopEvaluating();
					}
				}

				break;

			}
			// Returning false leaves the event unconsumed, so the click listener on the same
			// button still fires.
			return false;
		}

	}

	// 评测
	class IFLEvaluatorListener implements EvaluatorListener {
		int pos;

		public IFLEvaluatorListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Writes to the adapter field, not the parameter, so getView can see the level.
			GrammarItemListViewAdapter.this.volume = volume;

			// An empty message is enough; the handler only triggers a redraw of all visible rows.
			Message message = new Message();
			handler.sendMessage(message);
		}

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Only the final chunk is processed; recording is marked over before parsing.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());

				isRecording = false;
				if (!TextUtils.isEmpty(builder)) {
					String mLastResult = builder.toString();

					if (!TextUtils.isEmpty(mLastResult)) {
						XmlResultParser resultParser = new XmlResultParser();
						Result results = resultParser
								.parse(mLastResult);
						if (null != results) {
							// Parsed XML goes to a result map and then to a JSON string, which
							// ClassPreviewTask receives as data.
							String data = GsonUtils.EntityToString(activity,
									Resolve.ResolveResultMap(results));
							// The key is Grammar_ + type and the index is _parent_pos; together
							// they form the same key that getView reads back.
							String key = grammar
									+ global.config.getType(global.config.getBookName("bookNameE"));
							String index = "_" + parent_position + "_"
									+ pos;
							new ClassPreviewTask(GrammarItemListViewAdapter.this,
									global, activity, "grammar",
									key, index, "s",
									data).execute();
						}
					}
				}

			}
		}

		@Override
		public void onEndOfSpeech() {

			// Speech ends without a result yet; the flag is cleared and rows are redrawn to drop
			// the level image.
			isRecording = false;
			Message message = new Message();
			handler.sendMessage(message);
		}

		@Override
		public void onError(SpeechError result) {
			// The error text is shown to the user; isRecording is not reset here.
			if (null != result) {
				Toast.makeText(activity, result.getErrorDescription(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	}

	// 录音按钮
	class microphoneOnClick implements OnClickListener {
		int position;
		String en;

		public microphoneOnClick(int position, String en) {
			this.position = position;
			this.en = en;
		}

		@Override
		public void onClick(View v) {

			// The first tap starts evaluation for this row, and a second tap while recording stops
			// it.
			if (!isRecording) {
				isRecording = true; // 开始录音

				// Set the mIse engine arguments
				ParamsUtil.setParams(mIse, "read_sentence", path + "/ES_"
						+ parent_position + "_" + position + ".wav");
				// Drop the first word of the sentence before evaluating
				String[] spEn = en.split(" ");
				// For "Tom likes cats", spEn[0] is "Tom", so newEn is " likes cats" with the
				// leading space kept; a sentence with no space becomes empty.
				String newEn = en.substring(spEn[0].length(), en.length());
				// Start to assess
				mIse.startEvaluating(newEn, null,
						new IFLEvaluatorListener(position));
				// Marks this row's microphone as selected and refreshes, so volume updates draw on
				// it.
				initMicrophone(position);

			} else {
				// 停止录音
				if (mIse.isEvaluating())
					mIse.stopEvaluating();
				// Cleared here as well as by callbacks, so the next tap starts a fresh evaluation.
				isRecording = false;
				initMicrophone(-1);

			}
		}
	}

	/**
	 * The handler's messages carry no data; each one invalidates the list so getView rebinds every
	 * row with the current volume and flags.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			notifyDataSetInvalidated();
		};
	};

}
