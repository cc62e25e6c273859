/*
 * Builds the rows of a lesson list from a BookContentInfo's lesson list, inflating a fresh view on
 * each call with a top layout, alternating left and right layouts, or a closing bottom layout.
 * Each row from position 1 labels the previous lesson, the last row also labels its own lesson,
 * and every row shows its own lesson's image. That image is a normal, clickable one if the lesson
 * was studied, and a _disable variant otherwise. Lesson names and images pass through
 * JniFunc.DecryptOutPara before use. Through the GetBitmapInterface callback, a bitmap is turned
 * grayscale and a Handler message puts it on the image view of the most recently built row.
 */
package Global.adapter;

import Global.JniFunc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.BookContentInfo;
import com.melvaren.le.customviews.CircleImageView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.interfaces.GetBitmapInterface;

import java.util.ArrayList;

public class SelectLessonAdapter extends BaseAdapter implements
		GetBitmapInterface {

	Context context;
	private BookContentInfo bookContentInfo;
	private LayoutInflater inflater;
	private ArrayList<Bitmap> listBitmap;
	private ClickInterface clickInterface;
	private Bitmap bitmap;
	MyApplication global;
	/**
	 * Every getView call overwrites these view fields, so afterwards they point at the views of
	 * the last row built.
	 */
	private TextView item_lesson_tv1;
	private TextView item_lesson_tv2;
	private TextView item_lesson_bottom_tv1;
	private TextView item_lesson_bottom_tv2;
	private ImageView item_lesson_fl_iv;
	private ImageView iv;
	private TextView tvTime;
	private ImageView ivCurrentLearnBook;
	/**
	 * Created during field initialization, so it uses the Looper of the thread constructing the
	 * adapter. It puts the stored grayscale bitmap on item_lesson_fl_iv; returning false lets
	 * Handler.handleMessage also run, which does nothing for a plain Handler.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			item_lesson_fl_iv.setImageBitmap(bitmap);
			return false;
		}
	});

	public SelectLessonAdapter(Context c, BookContentInfo bookContentInfo,
			MyApplication global, ClickInterface clickInterface,
			ListView lvSelect) {
		this.context = c;
		this.bookContentInfo = bookContentInfo;
		this.global = global;
		this.clickInterface = clickInterface;
		inflater = LayoutInflater.from(context);
		this.listBitmap = new ArrayList<Bitmap>();
	}

	public void setData(BookContentInfo bookContentInfo) {
		this.bookContentInfo = bookContentInfo;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null BookContentInfo or a null lesson list both count as zero rows.
		return bookContentInfo != null
				&& bookContentInfo.getBooklessonlist() != null ? bookContentInfo
				.getBooklessonlist().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Has no null check; ListView only calls it for positions below getCount().
		return bookContentInfo.getBooklessonlist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// convertView is never reused: each call inflates a new view, so listeners and visibility
		// set below never carry over from another row.
		if (position == 0) {
			v = inflater.inflate(R.layout.item_lesson_title_top, null);
		} else if (position == bookContentInfo.getBooklessonlist().size() - 1) {
			if (position % 2 == 0) {
				v = inflater.inflate(
						R.layout.item_lesson_title_bottom_left, null);
			} else {
				v = inflater.inflate(
						R.layout.item_lesson_title_bottom_right, null);
			}
			item_lesson_bottom_tv1 = (TextView) v
					.findViewById(R.id.item_lesson_bottom_tv1);
			item_lesson_bottom_tv2 = (TextView) v
					.findViewById(R.id.item_lesson_bottom_tv2);

			item_lesson_bottom_tv1.setText("Lesson " + (position + 1));
			JniFunc jniFunc = new JniFunc();
			String vipLessonName = bookContentInfo.getBooklessonlist().get(position)
					.getVipLessonName();
			item_lesson_bottom_tv2.setText(jniFunc.DecryptOutPara(vipLessonName));

		} else {
			if (position % 2 == 0) {
				v = inflater.inflate(R.layout.item_lesson_title_left, null);
			} else {
				v = inflater
						.inflate(R.layout.item_lesson_title_right, null);
			}
		}
		item_lesson_tv1 = (TextView) v.findViewById(R.id.item_lesson_tv1);
		item_lesson_tv2 = (TextView) v.findViewById(R.id.item_lesson_tv2);

		if (position != 0) {
			// The label number equals position, while the name comes from the item at position -
			// 1.
			item_lesson_tv1.setText("Lesson " + (position));
			JniFunc jniFunc = new JniFunc();
			String lessonName = jniFunc.DecryptOutPara(bookContentInfo.getBooklessonlist().get(position - 1).getVipLessonName());
			item_lesson_tv2.setText(lessonName);
		}

		item_lesson_fl_iv = (CircleImageView) v
				.findViewById(R.id.item_lesson_f1_iv);
		// ImageView's int alpha runs from 0 to 255, so 100 leaves the image partly transparent.
		item_lesson_fl_iv.setAlpha(100);
		ivCurrentLearnBook = (ImageView) v.findViewById(R.id.iv_current_learn_book);
		iv = (ImageView) v.findViewById(R.id.iv);

		JniFunc jniFunc = new JniFunc();
		String lessonImg = jniFunc.DecryptOutPara(bookContentInfo.getBooklessonlist().get(position).getVipLessonImage());

		tvTime = (TextView) v.findViewById(R.id.tv_time);
		// Expects a start time of at least 16 characters laid out as yyyy-MM-dd HH:mm…;
		// substring(5, 16) keeps MM-dd HH:mm and the space becomes a line break. Shorter strings
		// throw StringIndexOutOfBoundsException.
		if (bookContentInfo.getBooklessonlist().get(position).getStartTime() != null) {
			String startTime = bookContentInfo.getBooklessonlist().get(position).getStartTime().substring(5, 16);
			startTime = startTime.replaceFirst(" ", "\n");
			tvTime.setText(startTime);
			ivCurrentLearnBook.setVisibility(View.GONE);
		} else {
			// The current-lesson marker appears only for a studied lesson that has no start time.
			if (bookContentInfo.getBooklessonlist().get(position).getStartTime() == null
					&& bookContentInfo.getBooklessonlist().get(position).isHasStudy()) {
				ivCurrentLearnBook.setVisibility(View.VISIBLE);
			} else {
				ivCurrentLearnBook.setVisibility(View.GONE);
			}
		}
		// Only studied lessons get a click listener, which forwards the view and row position to
		// clickInterface; unstudied rows stay unclickable because every view is new.
		if (bookContentInfo.getBooklessonlist().get(position).isHasStudy()) {
			ImageLoader.getInstance().displayImage(lessonImg, item_lesson_fl_iv, MyApplication.initDisplayBookImageOption());
			iv.setBackgroundResource(R.mipmap.img_yuan_press);
			item_lesson_fl_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickInterface.click(view, position);
				}
			});
		} else {
			// Disabled variant: insert "_disable" before the 4-character extension
			String disabledImageUrl=lessonImg.substring(0, lessonImg.length()-4);
			// E.g. lesson1.png becomes lesson1_disable.png; a URL shorter than 4 characters makes
			// substring throw.
			disabledImageUrl=disabledImageUrl+"_disable"+lessonImg.substring(lessonImg.length()-4);
			ImageLoader.getInstance().displayImage(disabledImageUrl, item_lesson_fl_iv, MyApplication.initDisplayBookImageOption());
		}
		return v;
	}

	/**
	 * Draws the source through a zero-saturation color matrix into a new RGB_565 bitmap of the
	 * same size, giving gray tones and dropping any alpha channel.
	 */
	private Bitmap toGrayScale(Bitmap bmpOriginal) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		Bitmap bmpGrayScale = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmpGrayScale);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
				colorMatrix);
		paint.setColorFilter(colorMatrixFilter);
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayScale;
	}

	@Override
	public void getBitmap(Bitmap bitmap) {
		// The bitmap is converted on the caller's thread, and the view update is left to the
		// handler's thread through an empty message.
		this.bitmap = toGrayScale(bitmap);
		handler.sendEmptyMessage(0);
	}

}
