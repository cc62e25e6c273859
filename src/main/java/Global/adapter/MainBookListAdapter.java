/*
 * Feeds a ListView with two kinds of rows built from a list of AllBook entries, chosen per item by
 * getType(). Type 0 builds a recycled book row with a cover, a title, a lesson count and a teacher
 * marker. Type 1 builds a course row with a cover, a badge, a teacher or trial label, a class time
 * relative to today, and a button that opens VideoLiveActivity with that entry's fields. The list
 * is held by reference and swapped through initBookList, which triggers a redraw; judgeDate turns
 * a class time into a day offset used by the course row's time label.
 */
package Global.adapter;

import Utils.AllBook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.live.VideoLiveActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MainBookListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; may be null, which getCount and getItem treat as an empty
	 * list.
	 */
	private List<AllBook> listbook;

	public MainBookListAdapter(Context context, MyApplication global, List<AllBook> listbook) {
		this.context = context;
		this.listbook = listbook;
	}

	@Override
	public int getCount() {
		return listbook != null ? listbook.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listbook != null ? listbook.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the two values getType() is branched on below: AdapterView requires every
		// item view type to lie in 0..getViewTypeCount()-1, so any other type value breaks view
		// recycling.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return listbook.get(position).getType();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Types other than 0 and 1 match neither branch and return convertView exactly as passed
		// in.
		int type = getItemViewType(position);

		if (type == 0) {
			Holder mholder;
			// Reusing convertView through its Holder tag depends on the ListView only passing back
			// views of the same type, which getItemViewType provides.
			if (convertView == null) {
				mholder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.main_listbook_item, null);

				mholder.bookImage = (ImageView) convertView.findViewById(R.id.main_item_book_img);
				mholder.bookName = (TextView) convertView.findViewById(R.id.main_item_book_name);
				mholder.bookItemCount = (TextView) convertView.findViewById(R.id.main_item_book_count);
				mholder.bookProgressBar = (ProgressBar) convertView.findViewById(R.id.main_item_book_progressbar);
				mholder.book_teacher = (LinearLayout) convertView.findViewById(R.id.book_teacher);
				convertView.setTag(mholder);
			} else {
				mholder = (Holder) convertView.getTag();
			}
			mholder.bookImage.setTag(listbook.get(position).getBookName());
			// For this one fixed title a bundled image is shown: any pending async load into this
			// recycled ImageView is cancelled and the drawable cleared, so a late download meant
			// for an earlier row cannot cover the background.
			if (((String) mholder.bookImage.getTag()).equals("英语现在学使用说明")) {
				ImageLoader.getInstance().cancelDisplayTask(mholder.bookImage);
				mholder.bookImage.setImageDrawable(null);
				mholder.bookImage.setBackgroundResource(R.mipmap.guide_book_image);
			} else {
				ImageLoader.getInstance().displayImage(
						listbook.get(position).getBookImage(),
						mholder.bookImage, MyApplication.initDisplayBookImageOption());
			}
			mholder.bookName.setText(listbook.get(position).getBookName());
			String stringBookCount = listbook.get(position).getLessonCount();
			// A null or empty count becomes 0 so parseInt below gets a number; any other
			// non-numeric count still makes parseInt throw NumberFormatException.
			if (stringBookCount == null || "".equals(stringBookCount)) {
				stringBookCount = "0";
			}
			mholder.bookProgressBar.setVisibility(View.INVISIBLE);
			// An empty image URL switches the row to a second form: the bar gets max 1 and the
			// count text shows getLessonCount() as is. Otherwise the text combines the total and
			// the bar's current progress, e.g. count 12 and progress 0 render 共12课,已学习0课.
			if (listbook.get(position).getBookImage().equals("")) {
				mholder.bookProgressBar.setMax(1);
			} else {
				mholder.bookProgressBar.setMax(Integer.parseInt(stringBookCount));
			}
			if (listbook.get(position).getBookImage().equals("")) {
				mholder.bookItemCount.setText(listbook.get(position).getLessonCount() );
			} else {
				String count = "共" + listbook.get(position).getLessonCount() + "课,已学习" + mholder.bookProgressBar.getProgress() + "课";
				mholder.bookItemCount.setText(count);
			}
			// The teacher marker is hidden only when getHasTeacher() is 0; every other value shows
			// it.
			if (listbook.get(position).getHasTeacher() == 0) {
				mholder.book_teacher.setVisibility(View.GONE);
			} else {
				mholder.book_teacher.setVisibility(View.VISIBLE);
			}
		} else if (type == 1) {
			ViewHolder vh;
			if (0 == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_excellent_course, null);
				vh = new ViewHolder();
				vh.ivCover = (ImageView) convertView.findViewById(R.id.iv_Cover);
				vh.ivOneForOne = (ImageView) convertView.findViewById(R.id.iv_one_for_one);
				vh.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
				vh.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name_or_lesson_number);
				vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time_or_difficulty);
				vh.tvTimeToClass = (TextView) convertView.findViewById(R.id.tv_price_or_time);
				vh.btnEnterRoom = (Button) convertView.findViewById(R.id.btn_enter_room);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Image loading errors are caught here, so a bad cover URL leaves the cover unchanged
			// instead of ending getView.
			try {
				ImageLoader.getInstance().displayImage(listbook.get(position)
								.getBookImage(), vh.ivCover,
						MyApplication.initDisplayBookImageOption());
			}catch(Exception e){
				System.out.println("1111111111111111111");
			}
			String bookName = listbook.get(position).getVipBookName();
			System.out.println("vipBookName=" + bookName);
			vh.tvBookName.setText(bookName);
			// tryType drives this row: 2 hides the badge, 0 and 2 show the teacher name, and any
			// other value shows the trial label and relabels the button for a trial.
			if(listbook.get(position).getTryType()==2){
				vh.ivOneForOne.setVisibility(View.GONE);
			}else{
				vh.ivOneForOne.setVisibility(View.VISIBLE);
			}
			if(listbook.get(position).getTryType()==0||listbook.get(position).getTryType()==2){
				vh.tvTeacherName.setText(listbook.get(position).getTeacherName());
			}else{
				vh.tvTeacherName.setText("试听课");
				vh.btnEnterRoom.setText("开始试听");
			}
			// isSingle 1 and 0 choose the badge image; any other value leaves the badge's
			// background as it was.
			if(listbook.get(position).getIsSingle()==1){
				vh.ivOneForOne.setBackgroundResource(R.mipmap.one_to_four);
			}else if(listbook.get(position).getIsSingle()==0){
				vh.ivOneForOne.setBackgroundResource(R.mipmap.excellent_cover);
			}
			// The class time is parsed as yyyy-MM-dd HH:mm and st[1] is its time part, whose first
			// five characters are HH:mm, e.g. 09:30. Day offsets 0, 1 and 2 from judgeDate get the
			// today, tomorrow and day-after labels. Any other offset, including past times, shows
			// the string without its 5-character year prefix. A parse failure is only logged,
			// leaving tvTime unchanged.
			if(listbook.get(position).getClassTime()!=null&&!listbook.get(position).getClassTime().equals("")) {
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String[] st=listbook.get(position).getClassTime().split(" ");
				try {
					Date date=simpleDateFormat.parse(listbook.get(position).getClassTime());
					if(judgeDate(date)==0){
						vh.tvTime.setText("今天  "+st[1].substring(0,5));
					}else if(judgeDate(date)==1){
						vh.tvTime.setText("明天  "+st[1].substring(0,5));
					}else if(judgeDate(date)==2){
						vh.tvTime.setText("后天  "+st[1].substring(0,5));
					}else{
						vh.tvTime.setText(listbook.get(position).getClassTime().substring(5));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}else{
				// With no class time, only tryType 0 gets the no-course text and an empty
				// price/time field.
				if(listbook.get(position).getTryType()==0){
					vh.tvTime.setText("暂无课程");
					vh.tvTimeToClass.setText("");
				}
			}
			// The listener reads listbook and position when tapped, so it sends the fields of
			// whatever entry sits at that index in the list held at click time.
			vh.btnEnterRoom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoLiveActivity.class);
					// Android refuses to start an activity from a non-Activity context unless
					// FLAG_ACTIVITY_NEW_TASK is set.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("vipBookId", listbook.get(position).getVipBookId());
					intent.putExtra("tryType", listbook.get(position).getTryType());
					intent.putExtra("classRoomId", listbook.get(position).getClassRoomId());
					intent.putExtra("teacherId", listbook.get(position).getTeacherId());
					intent.putExtra("openCamera", listbook.get(position).getOpenCamera());
					intent.putExtra("isSingle", listbook.get(position).getIsSingle());
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Replaces the held list reference (null allowed) and asks attached views to rebuild their
	 * rows.
	 */
	public void initBookList(List<AllBook> lessonList) {
		this.listbook = lessonList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivCover;
		ImageView ivOneForOne;
		TextView tvBookName;
		TextView tvTeacherName;
		TextView tvTime;
		TextView tvTimeToClass;
		Button btnEnterRoom;
	}

	class Holder {
		ImageView bookImage;
		TextView bookName;
		TextView bookItemCount;
		ProgressBar bookProgressBar;
		LinearLayout book_teacher;
	}

	/**
	 * @return 开始日期与今天相差的天数
	 */
	private int judgeDate(Date startDate) {
		TimeZone timezone = Calendar.getInstance().getTimeZone();
		int offSet = timezone.getRawOffset();
		// Adding the zone's raw offset before integer division by 86,400,000 ms counts local
		// calendar days instead of UTC days; getRawOffset leaves out daylight saving. E.g. at
		// UTC+8, 23:00 local now and 01:00 local the next day fall in consecutive day numbers, so
		// the result is 1 although they are two hours apart.
		long current = (System.currentTimeMillis() + offSet) / (1000 * 60 * 60 * 24);// 当前时间，单位是天
		long middle = (startDate.getTime() + offSet) / (1000 * 60 * 60 * 24);// 开始时间
		return (int) (middle - current);
	}
}
