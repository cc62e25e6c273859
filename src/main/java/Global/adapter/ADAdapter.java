/*
 * Each page is the ImageView itself. instantiateItem adds the list's view to the pager and returns
 * that same view as the page key, isViewFromObject compares by identity, and destroyItem removes
 * the view again.
 */
package Global.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * @note: 广告轮播的翻页适配器，每页一张广告图片
 */
public class ADAdapter extends PagerAdapter {
	private List<ImageView> listImageView;

	public ADAdapter(List<ImageView> listImageView) {
		super();
		this.listImageView = listImageView;
	}

	/**
	 * 广告加载后替换全部页面
	 */
	public void initData(List<ImageView> listImageView) {
		this.listImageView = listImageView;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return listImageView == null ? 0 : listImageView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = listImageView.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 数据替换后让旧页面重建
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so the list given
		// to initData is shown instead of the old pages.
		return POSITION_NONE;
	}
}
