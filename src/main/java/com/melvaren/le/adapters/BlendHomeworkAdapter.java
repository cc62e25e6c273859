/*
 * Binds the answers held in a BlendAnswerInfo into text or voice rows, following the same view
 * recycling, delete-label reveal and ClickInterface forwarding as a note list. The constructor
 * reads the UserID attribute from an XML document once and decodes it through JniFunc. For each
 * row's time label, getView scans all answers from the start: the first answer of each day shows
 * its full time string, and later answers on the same day show a shortened one. Row 0 then has its
 * label replaced by a separately trimmed string. Voice rows get a width that grows with the
 * recording length, with no upper bound.
 */
package com.melvaren.le.adapters;

import Global.Interfac;
import Global.JniFunc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.BlendAnswerInfo;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.tools.DOMXmlTool;

@SuppressLint("ResourceAsColor")
public class BlendHomeworkAdapter extends BaseAdapter {

	private BlendAnswerInfo blendAnswerInfo;
	private Context context;
	private ClickInterface clickInterface;
	private TextView tv;
	private DOMXmlTool domXmlTool;
	private String userId, url;

	public BlendHomeworkAdapter(BlendAnswerInfo blendAnswerInfo,
			Context context, ClickInterface clickInterface) {
		this.blendAnswerInfo = blendAnswerInfo;
		this.context = context;
		this.clickInterface = clickInterface;
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		// Runs once per adapter instance; the document location comes from Interfac.filePath and
		// Interfac.fileName.
		userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")); // 用户ID
	}

	public void setData(BlendAnswerInfo blendAnswerInfo) {
		this.blendAnswerInfo = blendAnswerInfo;
		notifyDataSetChanged();
	}

	public void addData(BlendAnswerInfo.Answer answerInfo) {
		// Creates a new holder when none has been set, so answers can be appended before setData
		// is ever called.
		if (blendAnswerInfo == null) {
			blendAnswerInfo = new BlendAnswerInfo();
		}
		blendAnswerInfo.getAnswer().add(answerInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows when either the holder or its answer list is null.
		return blendAnswerInfo == null ? 0
				: (blendAnswerInfo.getAnswer() == null ? 0 : blendAnswerInfo
						.getAnswer().size());
	}

	@Override
	public Object getItem(int position) {
		return blendAnswerInfo.getAnswer().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_blend_homework, null);
			holder = new ViewHolder();
			holder.ivVoice = (ImageView) convertView
					.findViewById(R.id.iv_voice);
			holder.tvAnswer = (TextView) convertView
					.findViewById(R.id.tv_answer);
			holder.tvTimeSecond = (TextView) convertView
					.findViewById(R.id.tv_time_second);
			holder.llVoice = (LinearLayout) convertView
					.findViewById(R.id.ll_voice);
			holder.tvAnswerTime = (TextView) convertView
					.findViewById(R.id.tv_answer_time);
			holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.ivSoundVoice = (VoicePlayView) convertView
					.findViewById(R.id.iv_sound);
			holder.tvDelete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.llContent = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		{
			// Show the full date only for the first answer of each day
			String time = "";
			// Tracks the first 10 characters (the day part) of each addTime in order, stopping at
			// this row. If answers 0 and 1 share those 10 characters, answer 0 shows its full
			// string and answer 1 shows the shortened form. An addTime shorter than 10 characters
			// gets empty text and does not change the tracked day.
			for (int i = 0; i < blendAnswerInfo.getAnswer().size(); i++) {
				String addTime = blendAnswerInfo.getAnswer().get(i)
						.getAddTime();
				if (addTime.length() >= 10) {
					String substring = addTime.substring(0, 10);
					if (substring.equals(time)) {
						if (i == position) {
							// Keeps characters from index 10 up to three before the end, so a
							// 19-character string yields characters 10 to 15.
							String tm = addTime.substring(10,
									addTime.length() - 3);
							holder.tvAnswerTime.setText(tm);
							break;
						}
					} else {
						time = substring;
						if (i == position) {
							holder.tvAnswerTime.setText(addTime);
							break;
						}
					}

				} else {
					holder.tvAnswerTime.setText("");
				}

			}
		}
		final TextView tvDelete = holder.tvDelete;
		// Reset on every bind because the recycled row may carry a label revealed for another
		// position.
		tvDelete.setVisibility(View.INVISIBLE);
		if (blendAnswerInfo.getAnswer().get(position).getAnswerType()
				.equals("0")) { // 文字
			holder.llVoice.setVisibility(View.GONE);
			holder.tvAnswer.setVisibility(View.VISIBLE);
			holder.tvAnswer.setText(blendAnswerInfo.getAnswer().get(position)
					.getText());
			holder.tvAnswer.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					tv = tvDelete;
					tv.setVisibility(View.VISIBLE);
					return false;
				}
			});
		} else {
			holder.tvAnswer.setVisibility(View.GONE);
			holder.llVoice.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams layoutParams = holder.ivVoice
					.getLayoutParams();
			// Width is twice the mp3 length plus 160 pixels with no cap, so "30" gives 220. A
			// non-numeric length throws NumberFormatException.
			layoutParams.width = Integer.parseInt(blendAnswerInfo.getAnswer()
					.get(position).getMp3length()) * 2 + 160;
			holder.ivVoice.setLayoutParams(layoutParams);
			holder.tvTimeSecond.setText(blendAnswerInfo.getAnswer()
					.get(position).getMp3length()
					+ context.getResources().getString(R.string.time_second));
			// Final copies let the listener pass this row's play views to the ClickInterface.
			final VoicePlayView iv = holder.ivSoundVoice;
			final ImageView imageView = holder.ivPlay;
			holder.ivVoice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickInterface.click(v, iv, imageView, position);
				}
			});
			holder.ivVoice.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					tv = tvDelete;
					tv.setVisibility(View.VISIBLE);
					return true;
				}
			});
		}
		// Row 0 overrides the scan result with its addTime minus the last three characters. That
		// throws if the string is shorter than three characters.
		if (position == 0) {
			String time = blendAnswerInfo.getAnswer().get(position)
					.getAddTime();
			time = time.substring(0, time.length() - 3);
			holder.tvAnswerTime.setText(time);
		} else {
			holder.tvAnswerTime.setVisibility(View.VISIBLE);
		}
		holder.tvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the delete tap with the row position, then hides the label that was
				// tapped.
				clickInterface.click(v, position);
				v.setVisibility(View.INVISIBLE);
			}
		});
		holder.llContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides only the label recorded in tv, which may belong to another row.
				if (tv != null) {
					tv.setVisibility(View.INVISIBLE);
				}
			}
		});
		return convertView;
	}

	/**
	 * Gives view a long press that reveals the holder's delete label without storing it in tv, so
	 * a content tap would not hide a label revealed this way.
	 */
	private void delete(View view, final ViewHolder holder, int position) {
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				holder.tvDelete.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}

	class ViewHolder {
		TextView tvAnswer, tvDelete, tvTimeSecond, tvAnswerTime;
		ImageView ivVoice, ivPlay;
		VoicePlayView ivSoundVoice;
		LinearLayout llVoice, llContent;
	}
}
