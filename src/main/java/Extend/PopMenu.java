/*
 * Shows a list of text rows in a 160dp-wide popup anchored below a view, with a check mark on each
 * row whose flag is 1. Two parallel lists hold each row's text and flag by index. addItem and
 * modifyItem change the lists and refresh the adapter, which builds each row in code. Item clicks
 * go straight to the listener the caller sets on the ListView. The popup is focusable and
 * touchable outside, so a touch outside it or the Back key closes it.
 */
package Extend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉菜单：每项一行文字，checked 为 1 的项后面打勾
 */
public class PopMenu {
	private Context context;
	/**
	 * itemText and itemChecked must stay the same length. addItem appends to both at once, and the
	 * adapter reads both by the same position.
	 */
	private ArrayList<String> itemText = new ArrayList<String>();
	private ArrayList<Integer> itemChecked = new ArrayList<Integer>();
	private PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter adapter;

	public PopMenu(Context context) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		listView.setDivider(new ColorDrawable(Color.parseColor("#dddddd")));
		listView.setDividerHeight(1);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popupWindow = new PopupWindow(layout, dip(160), ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景后点击外部或返回键可关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void addItem(String text, int checked) {
		itemText.add(text);
		itemChecked.add(checked);
		adapter.notifyDataSetChanged();
	}

	/**
	 * index must be an existing row, or ArrayList.set throws IndexOutOfBoundsException. Any value
	 * other than 1 hides the mark.
	 */
	public void modifyItem(int index, int checked) {
		itemChecked.set(index, checked);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		// Offsets 0,0 place the popup directly under the anchor's bottom-left corner.
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemText.size();
		}

		@Override
		public Object getItem(int position) {
			return itemText.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and only its text and mark visibility are set
			// again. getView depends on child 0 being the text and child 1 being the mark.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(dip(12), dip(10), dip(12), dip(10));
				TextView text = new TextView(context);
				text.setTextColor(Color.BLACK);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				TextView check = new TextView(context);
				check.setTextColor(Color.parseColor("#249ef6"));
				check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				check.setText("\u2713");
				row.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			((TextView) row.getChildAt(0)).setText(itemText.get(position));
			// INVISIBLE, unlike GONE, keeps the mark's space, so the text has the same width on
			// checked and unchecked rows.
			row.getChildAt(1).setVisibility(itemChecked.get(position) == 1 ? View.VISIBLE : View.INVISIBLE);
			return row;
		}
	}
}
