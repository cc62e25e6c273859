/*
 * Drives the feedback screen end to end. The test marks the app as installed, stores the signed-in
 * user's ID in Config's user info in the form EncryptInPara gives, picks a rating and types an
 * opinion, then submits. It waits for the app's CustomDialog as the sign that sending finished,
 * and checks the server's latest feedback entry.
 */
package com.melvaren.le.home;

import static org.junit.Assert.assertArrayEquals;

import android.widget.EditText;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import Extend.Ex.CustomDialog;
import Global.Config;
import Global.JniFunc;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {
	/** Opened as the old home screen's feedback button does (no extras) on an installed app, for the user the old version kept in user_info. */
	@Test
	public void feedbackReachesTheServerWithTheUser() throws Exception {
		TestEnv.installed();
		StandInServer server = TestEnv.server();
		new Config(RuntimeEnvironment.getApplication()).setUserInfo("UserID", new JniFunc().EncryptInPara("1"));
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		opinion.findViewById(R.id.rb_opinion_2).performClick();
		((EditText) opinion.findViewById(R.id.user_opinion)).setText("Clearer pictures, please");
		opinion.Submit1(null);
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		List<String[]> feedback = server.getFeedback();
		// Only the newest entry is compared, so feedback left by earlier tests does not matter;
		// its third field is the plain ID "1", not the stored encoded form.
		assertArrayEquals(new String[] {"好", "Clearer pictures, please", "1"}, feedback.get(feedback.size() - 1));
	}
}
