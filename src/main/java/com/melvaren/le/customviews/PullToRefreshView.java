/*
 * A vertical LinearLayout that wraps one scrollable child between a generated header and footer
 * and turns over-scroll drags into refresh and load-more requests. Everything moves through one
 * value, the header's top margin: -headerHeight hides the header, 0 shows it fully, and values
 * below -headerHeight push the content up to reveal the footer. onInterceptTouchEvent takes over a
 * move once isRefreshViewScroll finds the child at its top edge (pulling down) or bottom edge
 * (pulling up). onTouchEvent then scales finger movement into margin changes and, on release,
 * either snaps back or enters the refreshing state and calls the listener. Callers end each cycle
 * with onHeaderRefreshFinish or onFooterLoadFinish, because a REFRESHING state blocks all later
 * pulls.
 */
package com.melvaren.le.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的容器：竖直 LinearLayout，中间放列表等可滚动的内容。
 * 头部和底部在代码里生成；头部初始用负的上边距藏起来，拉动时改这个边距，上拉时内容整体上移露出底部。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Shared by headerState and footerState; REFRESHING also marks a running footer load.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	// 拉动方向
	private static final int PULL_UP_STATE = 0;
	/**
	 * Values of pullState; -1 means no direction has been chosen for the current gesture.
	 */
	private static final int PULL_DOWN_STATE = 1;

	private View headerView;
	private TextView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerUpdateText;
	private int headerHeight;
	private int headerState;

	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private int footerHeight;
	private int footerState;
	private boolean enableLoad = true;

	/**
	 * Holds raw screen Y, so the readings are not shifted when the margin change moves this view's
	 * content under the finger.
	 */
	private int lastMotionY;
	private int pullState = -1;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterLoadListener onFooterLoadListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		addHeaderView(context);
	}

	private void addHeaderView(Context context) {
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, dip(10), 0, dip(10));
		LinearLayout icon = new LinearLayout(context);
		icon.setGravity(Gravity.CENTER);
		headerArrow = new TextView(context);
		headerArrow.setText("\u2193");
		headerArrow.setTextColor(Color.GRAY);
		headerArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		icon.addView(headerArrow);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(GONE);
		icon.addView(headerProgress, new LayoutParams(dip(24), dip(24)));
		header.addView(icon, new LayoutParams(dip(40), ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = text(context, "下拉刷新", 15);
		texts.addView(headerText);
		headerUpdateText = text(context, "", 12);
		headerUpdateText.setVisibility(GONE);
		texts.addView(headerUpdateText);
		header.addView(texts);

		headerView = header;
		// Measured with unspecified specs before any layout, so the hiding margin equals the
		// header's natural height.
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to the height keeps the header just above the visible area;
		// index 0 puts it before the inflated content.
		params.topMargin = -headerHeight;
		addView(headerView, 0, params);
	}

	private void addFooterView(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, dip(10), 0, dip(10));
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(GONE);
		footer.addView(footerProgress, new LayoutParams(dip(24), dip(24)));
		footerText = text(context, "上拉加载更多", 15);
		footerText.setPadding(dip(8), 0, 0, 0);
		footer.addView(footerText);

		footerView = footer;
		footerHeight = measureHeight(footerView);
		// Added last; it comes into view only once the header margin has pulled everything up by
		// headerHeight plus footerHeight.
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
	}

	/**
	 * Runs only after XML inflation, so a view built purely in code never gets a footer;
	 * footerView then stays null, which turns off pull-up in isRefreshViewScroll.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的内容已加在头部之后，底部放在最后
		addFooterView(getContext());
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		onFooterLoadListener = listener;
	}

	/**
	 * 去掉底部，不再上拉加载；可重复调用
	 */
	public void removeFooterView() {
		// Clearing enableLoad stops pull-up even when the footer is already gone; the parent check
		// makes repeat calls harmless.
		enableLoad = false;
		if (footerView != null && footerView.getParent() == this) {
			removeView(footerView);
		}
	}

	// 刷新结束：收起头部并记下更新时间
	public void onHeaderRefreshFinish() {
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(VISIBLE);
		headerArrow.setText("\u2193");
		headerProgress.setVisibility(GONE);
		headerText.setText("下拉刷新");
		headerUpdateText.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		headerUpdateText.setVisibility(VISIBLE);
		// Showing the update-time line makes the header taller, so it is measured again and both
		// its layout height and its hiding margin are set to the new height to keep it fully out
		// of view.
		headerHeight = measureHeight(headerView);
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = headerHeight;
		setHeaderTopMargin(-headerHeight);
		headerState = PULL_TO_REFRESH;
	}

	// 加载结束：收起底部
	public void onFooterLoadFinish() {
		// A footer load left the margin at -(headerHeight + footerHeight); going back to
		// -headerHeight slides the content down and hides the footer. Resetting footerState ends
		// the REFRESHING block on new pulls.
		setHeaderTopMargin(-headerHeight);
		if (footerView != null) {
			footerProgress.setVisibility(GONE);
			footerText.setText("上拉加载更多");
		}
		footerState = PULL_TO_REFRESH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastMotionY is not updated here, so each delta is measured from the down point and
			// small moves add up until they pass the 3dp threshold; returning true hands the rest
			// of the gesture to onTouchEvent.
			if (isRefreshViewScroll(y - lastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图接下按下事件时由这里处理整个拉动
			lastMotionY = y;
			// A new gesture chooses its direction afresh; returning true keeps the later moves
			// coming here when no child took the press.
			pullState = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			// The && chain calls isRefreshViewScroll only while no direction is set, so a chosen
			// direction holds for the whole gesture even if the finger reverses.
			if (pullState != PULL_DOWN_STATE && pullState != PULL_UP_STATE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (pullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else {
				footerPrepareToLoad(deltaY);
			}
			// Updating the reference point makes every later delta count only the movement since
			// the previous event.
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the margin decides. A pull down with margin at or above 0 refreshes. A
			// pull up loads once the margin reaches -(headerHeight + footerHeight); for example, a
			// 60 px header and a 50 px footer need -110 or lower. Anything short of that snaps
			// back to -headerHeight.
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= headerHeight + footerHeight) {
					footerLoading();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			pullState = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	// 是否由本视图处理这次拉动：内容到顶时下拉，到底时上拉
	private boolean isRefreshViewScroll(int deltaY) {
		// Cleared on every call, so a failing test also drops any earlier direction.
		pullState = -1;
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}
		View content = getContentView();
		// Moves under 3dp are treated as jitter and left to the child.
		if (content == null || Math.abs(deltaY) < dip(3)) {
			return false;
		}
		// canScrollVertically(-1) being false means the child is at its top;
		// canScrollVertically(1) being false means it is at its bottom.
		if (deltaY > 0 && !content.canScrollVertically(-1)) {
			pullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && enableLoad && footerView != null && !content.canScrollVertically(1)) {
			pullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private View getContentView() {
		// Returns the first child that is neither header nor footer; any further content children
		// are ignored.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state checks change the text and arrow only when the margin crosses 0; at exactly
		// -headerHeight neither branch runs.
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText("松开刷新");
			headerArrow.setText("\u2191");
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -headerHeight && headerState != PULL_TO_REFRESH) {
			headerText.setText("下拉刷新");
			headerArrow.setText("\u2193");
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToLoad(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText("松开加载更多");
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText("上拉加载更多");
			footerState = PULL_TO_REFRESH;
		}
	}

	// 手指移动的距离按 0.3 倍改变头部上边距；下拉时不越过原位往上，上拉时不越过原位往下
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Only 0.3 of the finger movement is applied; a margin of -60 with deltaY 20 becomes -54.
		// The int cast drops fractions toward zero.
		int newTopMargin = (int) (params.topMargin + deltaY * 0.3f);
		if (pullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -headerHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -headerHeight);
		}
		params.topMargin = newTopMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return newTopMargin;
	}

	private void headerRefreshing() {
		headerState = REFRESHING;
		// A margin of 0 pins the header fully open until onHeaderRefreshFinish collapses it.
		setHeaderTopMargin(0);
		headerArrow.setVisibility(GONE);
		headerProgress.setVisibility(VISIBLE);
		headerText.setText("正在刷新...");
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		footerState = REFRESHING;
		// Keeps the content raised so the footer stays visible while loading runs.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerProgress.setVisibility(VISIBLE);
		footerText.setText("正在加载...");
		if (onFooterLoadListener != null) {
			onFooterLoadListener.onFooterLoad(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private TextView text(Context context, String text, int sp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return tv;
	}

	private int measureHeight(View view) {
		// UNSPECIFIED in both directions lets the view report its natural size before it has a
		// parent or a layout pass.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	private int dip(int value) {
		// For example, dip(10) at density 3 gives 30 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(PullToRefreshView view);
	}
}
