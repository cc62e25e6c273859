/*
 * Keeps the advert carousel's indicator dots in step with a ViewPager. Each time a page is
 * selected, that page's dot gets the selected background and the dot of the page selected before
 * it goes back to unchecked.
 */
package Global.Listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.melvaren.le.R;

import java.util.List;

/**
 * @note: 广告轮播翻页时更新小点状态
 */
public class ADPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private List<ImageView> dots;
	/**
	 * Starts at 0, so the first selection always resets dot 0's background.
	 */
	private int oldPosition = 0;// 记录上一次点的位置
	private int currentItem = 0;//当前位置
	
	public ADPageChangeListener(List<ImageView> l){
		this.dots = l;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		dots.get(position).setBackgroundResource(R.drawable.btn_selectionbox_selected);
		dots.get(oldPosition).setBackgroundResource(R.drawable.btn_selectionbox_unchecked);
		oldPosition = position;
	}
}
