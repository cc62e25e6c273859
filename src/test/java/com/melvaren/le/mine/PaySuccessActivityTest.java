/*
 * Checks that the pay-success screen, started as a new task without extras, takes the user home:
 * tapping paysuccess_returnmain starts HomeSecondActivity and finishes the screen.
 */
package com.melvaren.le.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {
	/** Started as SavePayTasky starts it (a new task, no extras): 返回首页 goes home. */
	@Test
	public void returnsToTheHomeScreen() {
		// The intent matches the one the pay flow uses: an application context, the new-task flag
		// and no extras.
		PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PaySuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		paid.findViewById(R.id.paysuccess_returnmain).performClick();
		assertEquals(HomeSecondActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		// The screen must finish as well, so going back does not return to it.
		assertTrue(paid.isFinishing());
	}
}
