/*
 * BaseAdapter over a list of Note rows. setData swaps the list and refreshes. Each row shows the
 * note name with a type prefix and the added time, bound through a ViewHolder kept in the row's
 * tag.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrator.beans.Note;
import com.melvaren.le.R;

import java.util.List;

/**
 * 笔记列表：类型（文字/语音）、笔记名与添加时间
 */
public class NoteAdapter extends BaseAdapter {
	private List<Note> listNote;
	private Context context;

	public NoteAdapter(List<Note> listNote, Context context) {
		this.listNote = listNote;
		this.context = context;
	}

	/**
	 * 替换笔记列表并刷新
	 */
	public void setData(List<Note> listNote) {
		this.listNote = listNote;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before notes are loaded.
		return listNote == null ? 0 : listNote.size();
	}

	@Override
	public Object getItem(int position) {
		return listNote.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id can point to a different note after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout params in item_note are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_note, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_note_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_note_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Note note = listNote.get(position);
		// 类型 0 为文字笔记，其余为语音笔记
		if (note.getNoteType() == 0) {
			viewHolder.tvName.setText("[文字]" + note.getNoteName());
		} else {
			viewHolder.tvName.setText("[语音]" + note.getNoteName());
		}
		viewHolder.tvTime.setText(note.getAddTime());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvTime;
	}
}
