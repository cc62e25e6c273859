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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;
import Global.JniFunc;

@RunWith(RobolectricTestRunner.class)
public class LoginExActivityTest {
	private LoginExActivity login;

	@Before
	public void setUp() {
		TestEnv.reset();
		login = Robolectric.buildActivity(LoginExActivity.class).setup().get();
	}

	private void logIn(String mobile, String password) {
		((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_login).performClick();
	}

	private void waitForToast(String text) throws Exception {
		TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rightPasswordStoresUserAndOpensHome() throws Exception {
		logIn("13800000001", "123456");
		TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeSecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("start", -1));

		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		assertEquals("0", config.getAttrData("exit"));
		assertEquals("Lily", config.getAttrData("UserName"));
		assertEquals("13800000001", new JniFunc().DecryptOutPara(config.getAttrData("UserMobile")));
		assertEquals("1", new JniFunc().DecryptOutPara(config.getAttrData("UserID")));
	}

	@Test
	public void wrongPasswordAndUnknownUserShowTheirMessages() throws Exception {
		logIn("13800000001", "654321");
		waitForToast("手机号或密码错误");
		logIn("13900000000", "123456");
		waitForToast("用户不存在");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("UserID"));
	}

	@Test
	public void emptyFieldsAreRefusedByTheForm() throws Exception {
		logIn("", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		logIn("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
