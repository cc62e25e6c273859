/*
 * Shows one row per ClassLessonUtil, with text taken only from the row's position. Recycled rows
 * keep their TextView in a Holder tag.
 */
package Global.adapter;

import Utils.ClassLessonUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvaren.le.R;

import java.util.List;

/**
 * @note: 班级详情中的关卡列表，按顺序列出
 */
public class ClassBookDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<ClassLessonUtil> classLessonUtils;

	public ClassBookDetailsAdapter(Context context,
			List<ClassLessonUtil> classLessonUtils) {
		super();
		this.context = context;
		this.classLessonUtils = classLessonUtils;
	}

	@Override
	public int getCount() {
		// The row count follows the list size, and a null list shows nothing.
		return classLessonUtils == null ? 0 : classLessonUtils.size();
	}

	@Override
	public Object getItem(int position) {
		return classLessonUtils.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The TextView is looked up only when a row is first inflated.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_class_book_lesson, null);
			holder.lessonNum = (TextView) convertView
					.findViewById(R.id.tv_class_book_lesson_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// position + 1 is passed to the format string resource, so the third row formats with 3.
		// None of the item's fields are shown.
		holder.lessonNum.setText(context.getString(
				R.string.screens_class_lesson_num, position + 1));
		return convertView;
	}

	class Holder {
		TextView lessonNum;
	}
}
