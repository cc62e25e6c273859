/*
 * Base Activity that, once a subclass calls Init, builds the Config, WordSpeech and WordCompare
 * helpers, initialises the application object and wires the title-bar back button to finish the
 * screen. It also consumes every touch event, and it brackets each resume and pause with
 * MobclickAgent page and session calls keyed by mPageName.
 */
package Extend.Ex;

import Global.Config;
import Global.WordCompare;
import Global.WordSpeech;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

public class ActivityEx extends Activity
{
	protected Config      config      = null;                          // 配置读取
    protected MyApplication       global      = null;                          // 全局数据管理
    protected WordSpeech  speech      = null;                          // 发音操作
    protected WordCompare compare     = null;                          // 单词比较
    
	public ActivityEx()
	{
		super();
		mPageName = "ActivityEx";
	}
	
	/**
	 * Must run after the subclass has set its content view, because goBack looks up
	 * btn_title_bar_back in that layout; a layout without it gives a null button and a
	 * NullPointerException. global is assigned and initialised before speech and compare are built
	 * from its context.
	 */
	protected void Init()
	{
		config  = new Config(this.getApplicationContext());
	    global  = (MyApplication) this.getApplicationContext();
	    global.Init();
	    speech  = new WordSpeech(global.getApplicationContext());
	    compare = new WordCompare(global.getApplicationContext());
	    
	    this.goBack();
	}
	
	protected void goBack()
	{
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_title_bar_back);
    	btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				ActivityEx.this.finish();
			}    		
    	});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int action = event.getAction();
		switch(action)
		{
			case(MotionEvent.ACTION_DOWN):break;// 按下
			case(MotionEvent.ACTION_UP)  :break;// 抬起
			case(MotionEvent.ACTION_MOVE):break;// 滑动
		}
		return true;
	}
	/**
	 * 友盟
	 * */
    private final String mPageName;

	@Override
    protected void onResume() {
        super.onResume();
        /**友盟**/
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        /**友盟**/
    	MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
