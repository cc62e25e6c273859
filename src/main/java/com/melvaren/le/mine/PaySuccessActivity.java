/*
 * Lets the user leave the payment-success screen. onCreate finds three views and gives each its
 * own paySuccess listener, which decides by view id what to do.
 */
package com.melvaren.le.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;

/**
 * Shown after a completed payment; every exit leads back to HomeSecondActivity.
 */
public class PaySuccessActivity extends Activity{
	private ImageView paysuccess_back;
	private TextView paysuccess_nowstart,paysuccess_returnmain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		
		initView();
		
		paysuccess_back.setOnClickListener(new paySuccess());
		paysuccess_nowstart.setOnClickListener(new paySuccess());
		paysuccess_returnmain.setOnClickListener(new paySuccess());
		
	}
	public void initView(){
		paysuccess_back =  (ImageView) findViewById(R.id.paysuccess_back);
		paysuccess_nowstart =  (TextView) findViewById(R.id.paysuccess_nowstart);
		paysuccess_returnmain =  (TextView) findViewById(R.id.paysuccess_returnmain);
	}
	
	
	/**
	 * 监听
	 */
	class paySuccess implements OnClickListener{		
		@Override
		public void onClick(View v) {

			// paysuccess_nowstart has no case of its own, so its clicks reach default and do
			// nothing.
			switch (v.getId()) {
			
			// No break here: a back click falls through to the return-main case and does the same
			// navigation.
			case R.id.paysuccess_back:
				
				//返回首页
			case R.id.paysuccess_returnmain:
				
				Intent intent = new Intent(PaySuccessActivity.this,HomeSecondActivity.class);
				startActivity(intent);
				// finish removes this screen so Back from the home screen does not return to it;
				// default then only breaks.
				finish();
				
			default:
				break;
			}			
		}		
	}
	
}
