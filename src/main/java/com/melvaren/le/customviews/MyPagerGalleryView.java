/*
 * Turns a Gallery into an auto-advancing banner that wraps around without end. start stores the
 * image source, builds one dot per image, installs an adapter that reports Integer.MAX_VALUE items
 * when there is more than one image, and parks the selection near the middle of that range. Each
 * adapter position maps back to a real image by taking it modulo the real count, and the selection
 * listener lights the matching dot. A Runnable on the shared Handler presses right every
 * switchTime milliseconds. Touch-down, detach and a new start cancel it; touch-up and attach post
 * it again, but only when started is set.
 */
package com.melvaren.le.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播的广告栏：图片地址用 ImageLoader 加载（没有地址时用图片资源），每隔 switchTime 毫秒翻到下一张，
 * 下方的圆点标出当前页；按住时暂停。
 */
@SuppressWarnings("deprecation")
public class MyPagerGalleryView extends Gallery {
	private Context context;
	private List<String> urls;
	private int[] resIds;
	private int switchTime;
	private LinearLayout dotsLayout;
	private int dotOnRes;
	private int dotOffRes;
	private ImageView[] dots;
	private boolean started;
	private Handler handler = new Handler();

	/**
	 * The Runnable posts itself again after each step, so one posting keeps the cycle alive until
	 * removeCallbacks(next) drops it.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// 与按键右移一样带滑动动画
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			handler.postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context) {
		super(context);
		init();
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSpacing(0);
		setUnselectedAlpha(1f);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions run far past the real count, so the modulo recovers the image
				// index; with 3 images, position 1073741824 lights dot 1.
				selectDot(position % getRealCount());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 开始轮播；可再次调用以换一组图片。urls 为空时用 resIds
	 */
	public void start(Context context, List<String> urls, int[] resIds, int switchTime, LinearLayout dotsLayout,
			int dotOnRes, int dotOffRes) {
		this.context = context;
		this.urls = urls;
		this.resIds = resIds;
		this.switchTime = switchTime;
		this.dotsLayout = dotsLayout;
		this.dotOnRes = dotOnRes;
		this.dotOffRes = dotOffRes;
		// Cancels any chain left from an earlier start before the data and adapter change.
		stopTimer();

		int count = getRealCount();
		initDots(count);
		setAdapter(new GalleryAdapter());
		if (count > 0) {
			// 从中间开始，向左向右都能一直翻
			int middle = Integer.MAX_VALUE / 2;
			// Subtracting middle % count makes the start a multiple of count, so it maps to image
			// 0. With count 4, 1073741823 % 4 is 3, giving 1073741820. With count 3, the remainder
			// is 0 and the middle is used as is.
			setSelection(count > 1 ? middle - middle % count : 0);
			selectDot(0);
		}
		// Only two or more images auto-scroll; with 0 or 1 image the adapter reports the real
		// count, so there is nothing to wrap to.
		started = count > 1;
		startTimer();
	}

	/**
	 * A non-empty url list wins; otherwise the resource array length is used, and 0 when both are
	 * absent.
	 */
	private int getRealCount() {
		if (urls != null && urls.size() > 0) {
			return urls.size();
		}
		return resIds == null ? 0 : resIds.length;
	}

	/**
	 * When no dots layout was given, dots is left untouched; on the first call it stays null, so
	 * selectDot does nothing.
	 */
	private void initDots(int count) {
		if (dotsLayout == null) {
			return;
		}
		dotsLayout.removeAllViews();
		dots = new ImageView[count];
		// 4dp on each side, converted by screen density; for example 8 px at density 2.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(dotOffRes);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			dotsLayout.addView(dot, params);
			dots[i] = dot;
		}
	}

	private void selectDot(int index) {
		if (dots == null) {
			return;
		}
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == index ? dotOnRes : dotOffRes);
		}
	}

	private void startTimer() {
		// Removing before posting keeps at most one chain queued, even when touch-up and attach
		// both call this.
		handler.removeCallbacks(next);
		if (started) {
			handler.postDelayed(next, switchTime);
		}
	}

	private void stopTimer() {
		handler.removeCallbacks(next);
	}

	// 一次滑动只翻一页
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (end x greater than start x) pages left; anything else, including
		// missing events, pages right. Returning true keeps Gallery's own momentum scroll from
		// running, so one fling moves one page.
		if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			stopTimer();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startTimer();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		super.onDetachedFromWindow();
	}

	private class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = getRealCount();
			// Integer.MAX_VALUE positions, with the selection started in the middle, let the user
			// page left or right for practically ever.
			return count > 1 ? Integer.MAX_VALUE : count;
		}

		@Override
		public Object getItem(int position) {
			return position % getRealCount();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as ImageViews; new ones fill the gallery cell and stretch
			// the image with FIT_XY.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			int index = position % getRealCount();
			// Follows the same source rule as getRealCount: urls go to the ImageLoader singleton,
			// which fills the view, otherwise the resource id is set directly.
			if (urls != null && urls.size() > 0) {
				ImageLoader.getInstance().displayImage(urls.get(index), imageView);
			} else {
				imageView.setImageResource(resIds[index]);
			}
			return imageView;
		}
	}
}
