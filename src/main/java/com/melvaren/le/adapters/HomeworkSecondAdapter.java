/*
 * Shows a word list in which one letter of each word is drawn in red, and passes row clicks to a
 * ClickInterface along with the row position. Row 0 is a fixed "Read more" header that is neither
 * colored nor clickable, so the list's first string is never displayed. setData must run before
 * any word row is bound, because it supplies the letter that setWordRed searches for. Rows reuse
 * inflated views through a tagged ViewHolder.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.interfaces.ClickInterface;

import java.util.List;

public class HomeworkSecondAdapter extends BaseAdapter {
	private Context context;
	private List<String> listWord;
	private String letter;
	private ClickInterface clickInterface;

	public HomeworkSecondAdapter(Context context, List<String> listWord,
			ClickInterface clickInterface) {
		this.context = context;
		this.listWord = listWord;
		this.clickInterface = clickInterface;
	}

	/**
	 * englishName becomes the highlighted letter, which the constructor leaves unset.
	 */
	public void setData(List<String> listWord, String englishName) {
		this.listWord = listWord;
		letter = englishName;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listWord == null ? 0 : listWord.size();
	}

	@Override
	public Object getItem(int i) {
		return listWord.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_homework_second, null);
			viewHolder = new ViewHolder();
			viewHolder.tvEnglish = (TextView) view
					.findViewById(R.id.tv_english);
			viewHolder.tvChinese = (TextView) view
					.findViewById(R.id.tv_chinese);
			viewHolder.llContent = (LinearLayout) view
					.findViewById(R.id.ll_content);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (i == 0) {
			viewHolder.tvEnglish.setText("Read more");
		} else {
			setWordRed(listWord.get(i), viewHolder);
		}

		if (i == 0) {
			// A recycled view may still hold the click listener set for an earlier word row, and a
			// disabled view does not deliver clicks.
			viewHolder.llContent.setEnabled(false);
		} else {
			viewHolder.llContent.setEnabled(true);
			viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickInterface.click(view, i);
				}
			});
		}

		return view;
	}

	class ViewHolder {
		public TextView tvEnglish;
		public TextView tvChinese;
		LinearLayout llContent;
	}

	// Colors the first occurrence of the letter (either case) red.
	private void setWordRed(String word, ViewHolder viewHolder) {
		// Searches for the letter as given, then for its upper-case form; with letter "a", "Apple"
		// fails the first search and matches at 0.
		int start = word.indexOf(letter);

		if (start == -1) {
			start = word.indexOf(letter.toUpperCase());
		}
		if (start == -1) {
			viewHolder.tvEnglish.setText(word);
			return;
		}
		ColorStateList redColors = ColorStateList.valueOf(Color.RED);
		SpannableStringBuilder style = new SpannableStringBuilder(word);
		// Only one character is styled, from start to start+1; "apple" with "p" turns index 1 red
		// but not the second p.
		style.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null),
				start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		viewHolder.tvEnglish.setText(style);
	}
}
