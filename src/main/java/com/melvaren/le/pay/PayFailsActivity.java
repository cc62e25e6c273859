/*
 * Shows the payment-failure screen; both the image button and the text view close it, returning to
 * whichever activity lies below it in the back stack.
 */
package com.melvaren.le.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvaren.le.R;

public class PayFailsActivity extends Activity{

	private ImageButton payagain;
	private TextView payagain2;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fails);
		
		payagain = (ImageButton) findViewById(R.id.payagain);
		payagain2 = (TextView) findViewById(R.id.payagain2);

		payagain.setOnClickListener(new PayFailsListener());	
		payagain2.setOnClickListener(new PayFailsListener());	
		
	}
	
	
	
	class PayFailsListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Both views share this behaviour, so the listener ignores which view was clicked.
			finish();
		}
		
	}
}
