package com.melvaren.le.pay;

import static org.junit.Assert.assertTrue;

import com.melvaren.le.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayFailsActivityTest {
	/** Nothing starts it (no extras): 重新支付 closes it, back to the screen that paid. */
	@Test
	public void payAgainClosesIt() {
		// Built without an intent, so the screen must cope with no extras. 重新支付 has to finish it.
		PayFailsActivity failed = Robolectric.buildActivity(PayFailsActivity.class).setup().get();
		failed.findViewById(R.id.payagain2).performClick();
		assertTrue(failed.isFinishing());
	}
}
