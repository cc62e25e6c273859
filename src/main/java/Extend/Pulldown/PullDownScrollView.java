/*
 * Keeps one state field, which every transition also reports to the header through
 * changeElasticState. Moves the header by changing its top margin: -headerHeight hides it, 0 shows
 * it fully, and a long drag pushes it past 0. Touches do nothing special until setPullDownElastic
 * is called. After onRefresh the caller must call finishRefresh, because while REFRESHING all
 * touch handling passes through.
 */
package Extend.Pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：竖直 LinearLayout，里面放一个可滚动的内容（如 ScrollView）。内容滚到顶部后继续下拉，
 * 顶部的弹性头部（IPullDownElastic）随手指露出，拉够头部高度后松手即刷新，刷新完由 finishRefresh 收回。
 */
public class PullDownScrollView extends LinearLayout {
	// 手指移动距离与头部露出距离之比
	private static final float RATIO = 2f;

	private IPullDownElastic elastic;
	private RefreshListener refreshListener;
	private View header;
	private int headerHeight;
	private int state = IPullDownElastic.DONE;
	/**
	 * startY is the y of the last ACTION_DOWN. dragging records that this view has taken over the
	 * current gesture.
	 */
	private float startY;
	private boolean dragging;
	private int touchSlop;

	public PullDownScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Movements smaller than the scaled touch slop do not start a pull.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 把头部加到最上面，初始完全隐藏（负的上边距）
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		// A replaced header is removed first. Its height comes from getElasticHeight before
		// layout, so the hiding margin matches it.
		if (header != null) {
			removeView(header);
		}
		this.elastic = elastic;
		header = elastic.getElasticLayout();
		headerHeight = elastic.getElasticHeight();
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(header, 0, params);
	}

	/**
	 * 刷新结束：显示最后更新时间并收回头部
	 */
	public void finishRefresh(String lastUpdateText) {
		// The state is reset even when no header is set, so touches are handled again.
		state = IPullDownElastic.DONE;
		if (elastic == null) {
			return;
		}
		elastic.setLastUpdateText(lastUpdateText);
		elastic.changeElasticState(state, false);
		// The header is measured again at the container's width, or without limits before layout,
		// because the last-update line may have just appeared and changed its height. The hiding
		// margin then uses the new height.
		int widthSpec = getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		header.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = headerHeight;
		setHeaderTop(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches go to the children so the content scrolls normally.
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 向下拉且内容已在顶部时接管触摸
			if (ev.getY() - startY > touchSlop && isContentTop()) {
				dragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			// Claims the gesture only when the content is at its top, so later MOVE events arrive
			// here.
			return isContentTop();
		case MotionEvent.ACTION_MOVE:
			// Movement is halved. With a 100px header, a 240px drag gives distance 120, margin 20
			// and RELEASE_To_REFRESH; a 120px drag gives 60, margin -40 and PULL_To_REFRESH.
			float distance = (ev.getY() - startY) / RATIO;
			if (distance <= 0) {
				setHeaderTop(-headerHeight);
				changeState(IPullDownElastic.DONE);
				// Dragging back above the start point hides the header, and the gesture is kept
				// only if a pull had already begun.
				return dragging;
			}
			dragging = true;
			setHeaderTop((int) distance - headerHeight);
			changeState(distance >= headerHeight ? IPullDownElastic.RELEASE_To_REFRESH
					: IPullDownElastic.PULL_To_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Releasing past the threshold snaps the header fully open and calls the listener
			// once. Any other release hides the header again.
			if (state == IPullDownElastic.RELEASE_To_REFRESH) {
				changeState(IPullDownElastic.REFRESHING);
				setHeaderTop(0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				changeState(IPullDownElastic.DONE);
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Repeated states are skipped, so header animations run only on a real change. isBack is true
	 * only when going from release back to pull, which turns the arrow back down.
	 */
	private void changeState(int newState) {
		if (newState == state) {
			return;
		}
		boolean isBack = state == IPullDownElastic.RELEASE_To_REFRESH && newState == IPullDownElastic.PULL_To_REFRESH;
		state = newState;
		elastic.changeElasticState(state, isBack);
	}

	/**
	 * Setting the layout params again requests a new layout, so the new margin shows.
	 */
	private void setHeaderTop(int top) {
		if (header == null) {
			return;
		}
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}

	// 头部下面的第一个子视图即内容，它不能再向上滚时算作到顶
	private boolean isContentTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header) {
				// canScrollVertically(-1) false means the content cannot scroll up any further.
				// With no content child the view counts as at its top.
				return !child.canScrollVertically(-1);
			}
		}
		return true;
	}

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
