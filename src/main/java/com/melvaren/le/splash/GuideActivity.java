/*
 * Pages through an array of instruction strings, one text page per entry, with a button that
 * advances and becomes a done button on the last page. onPageSelected sets the button label for
 * swipes and for the first page, and the same page count limits both advancing and closing.
 */
package com.melvaren.le.splash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

/**
 * 使用说明：课程列表中内置的说明书打开此页，翻页阅读，读完关闭
 */
public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private String[] pages;// 每页的说明文字
	private ViewPager vpGuide;
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ModifyStatus.modifyStatusBar(this);
		pages = getResources().getStringArray(R.array.screens_guide_pages);

		((TextView) findViewById(R.id.title_bar_text)).setText(R.string.screens_guide_title);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		btnBack.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_guide_next);
		btnNext.setOnClickListener(this);

		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		vpGuide.setAdapter(new GuidePagerAdapter());
		vpGuide.addOnPageChangeListener(this);
		// ViewPager does not report the first page to its listener, so this direct call sets the
		// first label.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_guide_next:
			// 最后一页时关闭
			if (vpGuide.getCurrentItem() < pages.length - 1) {
				vpGuide.setCurrentItem(vpGuide.getCurrentItem() + 1);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		btnNext.setText(position < pages.length - 1 ? R.string.screens_guide_next : R.string.screens_guide_done);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 每页一个文字视图
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the inflated page itself
			// as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.item_guide_page, container, false);
			((TextView) page.findViewById(R.id.tv_guide_page)).setText(pages[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view added in instantiateItem so the pager can discard off-screen
			// pages.
			container.removeView((View) object);
		}
	}
}
