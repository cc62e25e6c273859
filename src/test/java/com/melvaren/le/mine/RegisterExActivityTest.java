/*
 * Tests registration from the login screen. setUp opens the register screen, and sendCode requests
 * a check code, polls until the server holds one for the number under "reg", and returns it. Tests
 * then submit a password with that code, with a different code, with the server unreachable, or
 * for a number that is already registered. They check the toast, whether a user was created and
 * whether home opened.
 */
package com.melvaren.le.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.tools.DOMXmlTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;
import Global.JniFunc;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterExActivityTest {
	private StandInServer server;
	private RegisterExActivity register;

	@Before
	public void setUp() throws Exception {
		// Each test starts from a freshly installed app's login screen and reaches the register
		// screen from its register link.
		LoginExActivity login = TestEnv.installed();
		server = TestEnv.server();
		login.findViewById(R.id.login_register).performClick();
		register = (RegisterExActivity) TestEnv.startNext(login);
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Asks for a check code and waits until the server has "sent" it. */
	private String sendCode(String mobile) throws Exception {
		type(R.id.register_mobile, mobile);
		register.findViewById(R.id.register_validate_text).performClick();
		// The code is issued asynchronously, so the server is polled until it has one for this
		// number.
		TestEnv.waitFor(() -> server.getCheckCode(mobile, "reg") != null);
		return server.getCheckCode(mobile, "reg");
	}

	private void submit(String password, String code) {
		type(R.id.register_passWord, password);
		type(R.id.register_validate, code);
		register.findViewById(R.id.register).performClick();
	}

	@Test
	public void rightCodeCreatesUserAndOpensHome() throws Exception {
		submit("secret1", sendCode("13811110001"));
		TestEnv.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(HomeSecondActivity.class.getName(), next.getComponent().getClassName());
		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		assertEquals("13811110001", new JniFunc().DecryptOutPara(config.getAttrData("UserMobile")));
		String id = new JniFunc().DecryptOutPara(config.getAttrData("UserID"));
		// The server record found by the decrypted id must hold the password typed on the form,
		// which ties the stored session to the new account.
		assertEquals("secret1", server.getUsers().findById(id).password);
	}

	@Test
	public void wrongCodeShowsItsMessage() throws Exception {
		String code = sendCode("13811110002");
		// Picks a code that is sure to differ from the real one: if the real code is 111111,
		// 222222 is sent instead.
		submit("secret1", code.equals("111111") ? "222222" : "111111");
		TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code must not create the account.
		assertNull(server.getUsers().findByMobile("13811110002"));
	}

	@Test
	public void codeRequestWithTheServerDownSaysSendingFailed() {
		type(R.id.register_mobile, "13811110004");
		// The click and the wait run while the server is unreachable; failures are rethrown as
		// AssertionError so they still fail the test.
		TestEnv.withServerDown(() -> {
			try {
				register.findViewById(R.id.register_validate_text).performClick();
				TestEnv.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void existingNumberShowsItsMessages() throws Exception {
		// This number already has an account, so the code request is refused.
		type(R.id.register_mobile, "13800000001");
		register.findViewById(R.id.register_validate_text).performClick();
		TestEnv.waitFor(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// Submitting anyway, with an arbitrary code, gives a second, different refusal, and no
		// screen is started.
		submit("secret1", "123456");
		TestEnv.waitFor(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
