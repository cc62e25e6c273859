/*
 * Binds a list of NoteInfo into rows of item_blend_homework, recycling each row's views through a
 * ViewHolder kept in the view tag. A row with note type "0" shows its text. Any other type shows a
 * voice bar whose width grows with the voice length. A long press on the text or the voice bar
 * reveals that row's delete label and stores it in the shared field tv. A later tap on any row's
 * content area hides whichever label tv holds. Voice taps and delete taps are passed to the
 * ClickInterface with the row position.
 */
package com.melvaren.le.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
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
import com.melvaren.le.beans.NoteInfo;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.interfaces.ClickInterface;

import java.util.List;

public class BlenNoteAdapter extends BaseAdapter {

	private List<NoteInfo> listNoteInfo;
	private Context context;
	private ClickInterface clickInterface;
	/**
	 * Shared across all rows: the delete label revealed most recently, null until the first long
	 * press. Only one reference is kept, so a content tap hides just the latest one.
	 */
	private TextView tv;
	private int currentItem;

	public BlenNoteAdapter(List<NoteInfo> listNoteInfo, Context context,
			ClickInterface clickInterface) {
		this.listNoteInfo = listNoteInfo;
		this.context = context;
		this.clickInterface = clickInterface;
	}

	public void setData(List<NoteInfo> listNoteInfo) {
		this.listNoteInfo = listNoteInfo;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list object passed in earlier, so the caller's list changes too; throws if no
	 * list was ever set.
	 */
	public void addData(NoteInfo noteInfo) {
		listNoteInfo.add(noteInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView still read the list directly.
		return listNoteInfo == null ? 0 : listNoteInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listNoteInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		currentItem = position;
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
			holder.ivVoice = (ImageView) convertView.findViewById(R.id.iv_voice);
			holder.llVoice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_answer);
			holder.tvDelete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.tvNoteTime = (TextView) convertView
					.findViewById(R.id.tv_answer_time);
			holder.tvTimeSecond = (TextView) convertView
					.findViewById(R.id.tv_time_second);
			holder.ivSoundVoice = (VoicePlayView) convertView
					.findViewById(R.id.iv_sound);
			holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.llContent = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TextView tvDelete = holder.tvDelete;
		// Reset on every bind because a recycled row may still show a delete label revealed for an
		// earlier position.
		tvDelete.setVisibility(View.INVISIBLE);
		// Compares the type string with "0", so a null note type throws here.
		if (listNoteInfo.get(position).getNoteType().equals("0")) {
			holder.llVoice.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setGravity(Gravity.CENTER_VERTICAL);
			holder.tvContent.setText(listNoteInfo.get(position).getTextContent());
			holder.tvContent.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed, unlike the voice branch
					// below, which returns true.
					tv = tvDelete;
					tv.setVisibility(View.VISIBLE);
					return false;
				}
			});
		} else {
			holder.tvContent.setVisibility(View.GONE);
			holder.llVoice.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams layoutParams = holder.ivVoice.getLayoutParams();
			// Pixel width is twice the voice length plus 160, so "10" gives 180, and "300" gives
			// 760, which is capped to 600 below. A non-numeric length throws
			// NumberFormatException.
			layoutParams.width = Integer.parseInt(listNoteInfo
					.get(position).getVoiceLength()) * 2 + 160;
			if (layoutParams.width > 600) {
				layoutParams.width = 600;
			}
			holder.ivVoice.setLayoutParams(layoutParams);
			holder.tvTimeSecond.setText(listNoteInfo.get(position)
					.getVoiceLength()
					+ context.getResources().getString(R.string.time_second));
			// Final copies let the listener hand the bound row's play views to the ClickInterface,
			// so the caller can animate the right row.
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
		// Rebound on every bind so the captured position matches the row currently shown in this
		// recycled view.
		holder.tvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickInterface.click(v, position);
				v.setVisibility(View.INVISIBLE);
			}
		});
		holder.llContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the last revealed label even when it belongs to a different row than the
				// one tapped.
				if (tv != null) {
					tv.setVisibility(View.INVISIBLE);					
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvContent, tvDelete, tvTimeSecond, tvNoteTime;
		ImageView ivVoice, ivPlay;
		VoicePlayView ivSoundVoice;
		LinearLayout llVoice, llContent;
	}

}
