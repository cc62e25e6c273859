/*
 * Builds the pull-to-refresh header as a horizontal bar. A 40dp slot holds an arrow and a spinner,
 * and a column next to it holds the hint text and an optional last-update line. changeElasticState
 * maps each refresh state to which of arrow or spinner is shown, the arrow's rotation and the hint
 * text. Both rotations keep their end pose, so the arrow holds its direction between state changes
 * until it is cleared.
 */
package Extend.Pulldown;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部：箭头、进度圈、提示文字和最后更新时间，界面在代码里生成
 */
public class PullDownElasticImp implements IPullDownElastic {
	private LinearLayout layout;
	private TextView arrow;
	private ProgressBar progressBar;
	private TextView tips;
	private TextView lastUpdate;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	public PullDownElasticImp(Context context) {
		int padding = dip(context, 10);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(0, padding, 0, padding);

		// 箭头与进度圈叠在同一位置
		LinearLayout left = new LinearLayout(context);
		left.setGravity(Gravity.CENTER);
		arrow = new TextView(context);
		arrow.setText("\u2193");
		arrow.setTextColor(Color.GRAY);
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		left.addView(arrow);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		left.addView(progressBar, new LinearLayout.LayoutParams(dip(context, 24), dip(context, 24)));
		layout.addView(left, new LinearLayout.LayoutParams(dip(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(LinearLayout.VERTICAL);
		right.setGravity(Gravity.CENTER_HORIZONTAL);
		tips = new TextView(context);
		tips.setText("下拉刷新");
		tips.setTextColor(Color.GRAY);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		right.addView(tips);
		lastUpdate = new TextView(context);
		lastUpdate.setTextColor(Color.GRAY);
		lastUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		lastUpdate.setVisibility(View.GONE);
		right.addView(lastUpdate);
		layout.addView(right);

		// Both rotations pivot on the arrow's centre and run linearly: 250ms to flip up and 200ms
		// to flip back. fillAfter holds the final angle after the animation ends.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	/**
	 * isBack only matters for PULL_To_REFRESH, and other states ignore it. A state value matching
	 * no case changes nothing.
	 */
	@Override
	public void changeElasticState(int state, boolean isBack) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			// Clearing first makes the flip start from its start angle every time this state is
			// entered.
			clearAnimation();
			startAnimation(animation);
			setTips("松开刷新");
			break;
		case PULL_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			clearAnimation();
			// 从“松开刷新”退回时箭头转回向下
			if (isBack) {
				startAnimation(reverseAnimation);
			}
			setTips("下拉刷新");
			break;
		case REFRESHING:
			// Clearing drops the held rotation, so the arrow points down again the next time it is
			// shown.
			clearAnimation();
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips("正在刷新...");
			break;
		case DONE:
			clearAnimation();
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			setTips("下拉刷新");
			break;
		}
	}

	@Override
	public void clearAnimation() {
		arrow.clearAnimation();
	}

	@Override
	public void startAnimation(Animation anim) {
		arrow.startAnimation(anim);
	}

	@Override
	public void setTips(String str) {
		tips.setText(str);
	}

	@Override
	public void setLastUpdateText(String text) {
		lastUpdate.setText(text);
		// Null or empty text hides the line, so the header shrinks to the hint alone.
		showLastUpdate(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Measures with no constraints only when no height is known yet, which gives the natural
	 * height before any layout. Later calls return the last measured height.
	 */
	@Override
	public int getElasticHeight() {
		if (layout.getMeasuredHeight() == 0) {
			layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		return layout.getMeasuredHeight();
	}

	@Override
	public void showArrow(int visibility) {
		arrow.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		lastUpdate.setVisibility(visibility);
	}

	@Override
	public View getElasticLayout() {
		return layout;
	}

	private static int dip(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
