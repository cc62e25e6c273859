/*
 * Countdown bound to a verification-code button: each tick rewrites the label with the whole
 * seconds left, and onFinish restores the label, the main colour and clickability.
 */
package Extend.Ex;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melvaren.le.R;

public class CountDownTimerEx extends CountDownTimer{
	
	TextView validateBtn;
	Context context;
	
public CountDownTimerEx(long millisInFuture, long countDownInterval,TextView v,Context c) {
	super(millisInFuture, countDownInterval);
	this.validateBtn = v;
	this.context = c;
}

@Override
public void onFinish() {
	validateBtn.setText("获取验证码");
	validateBtn.setBackgroundColor(context.getResources().getColor(R.color.maincolor));
	validateBtn.setClickable(true);
}

@Override
public void onTick(long millisUntilFinished) {
	// Integer division truncates, so 59,600 ms left shows as 59.
	int i = (int)(millisUntilFinished / 1000);
	validateBtn.setText("获取中("+ i + "s)");
	}

}
