/*
 * Checks that resetting a password through the find-password screen replaces the old one and signs
 * the device out. A new user is registered and logged in, then the test moves from the login
 * screen to the reset screen and requests a check code. It reads that code straight from the
 * server with purpose "find", and submits it with a new password. After that the stored config
 * must have an empty UserID and exit "1". Finally the old password is refused and the new one
 * opens the home screen.
 */
package com.melvaren.le.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.tools.DOMXmlTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordExActivityTest {
	/**
	 * Sets the text of the EditText with the given id; the cast fails if the id is not an
	 * EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void logIn(LoginExActivity login, String mobile, String password) {
		type(login, R.id.login_mobile, mobile);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_login).performClick();
	}

	@Test
	public void newPasswordReplacesTheOldAndClearsStoredUser() throws Exception {
		LoginExActivity login = TestEnv.installed();
		StandInServer server = TestEnv.server();
		server.getUsers().register("13811110003", "oldpass");
		logIn(login, "13811110003", "oldpass");
		// getNextStartedActivity consumes the intent of the first login, so the home check at the
		// end only sees the login with the new password.
		TestEnv.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);

		login.findViewById(R.id.login_find_password).performClick();
		FindPassWordExActivity find = (FindPassWordExActivity) TestEnv.startNext(login);
		type(find, R.id.pass_word_mobile, "13811110003");
		find.findViewById(R.id.password_validate_text).performClick();
		// The screen asks for the code asynchronously, so the server is polled until it holds one
		// for this number under "find".
		TestEnv.waitFor(() -> server.getCheckCode("13811110003", "find") != null);
		type(find, R.id.pass_word_validate, server.getCheckCode("13811110003", "find"));
		type(find, R.id.pass_word_passWord, "newpass");
		find.findViewById(R.id.find).performClick();
		TestEnv.waitFor(find::isFinishing);
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		assertEquals("", config.getAttrData("UserID"));
		assertEquals("1", config.getAttrData("exit"));

		logIn(login, "13811110003", "oldpass");
		TestEnv.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "13811110003", "newpass");
		// peek leaves the intent in the queue so the next line can take it with
		// getNextStartedActivity.
		TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeSecondActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(config.getAttrData("UserID").length() > 0);
	}
}
