/*
 * Declares what a pull-down refresh header must offer: state changes, animation control, tip and
 * last-update text, visibility of its arrow, progress bar and update line, and access to its
 * height and layout. The four constants are the states passed to changeElasticState.
 */
package Extend.Pulldown;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	
	
	public void changeElasticState(int state, boolean isBack);
	// 动画清除
	public void clearAnimation() ;
	
	public void startAnimation(Animation anim);
	
    // 显示下拉后松开提示。
    public void setTips(String str);

    // 设置最后更新时间
    public void setLastUpdateText(String text);
    
    public int getElasticHeight();
    
    public void showArrow(int visibility);
    
    public void showProgressBar(int visibility);
    
    public void showLastUpdate(int visibility);
    
    public View getElasticLayout();
    
    /**
     *  下拉刷新状态
     */
    public static final int PULL_To_REFRESH = 1;
    /**
     * 松开刷新状态
     */
    public static final int RELEASE_To_REFRESH = 0;
    /**
     * 正在刷新
     */
    public static final int REFRESHING = 2;
    /**
     * 刷新完成或未刷新
     */
    public static final int DONE = 3;

}
