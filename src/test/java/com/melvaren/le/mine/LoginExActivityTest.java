/*
 * Tests the login screen: password login, form checks, and sign-in through QQ, WeChat and Weibo.
 * Before each test, setUp resets the environment, clears the stored social accounts and builds a
 * fresh login activity. Successful paths wait for the next started activity and then read the
 * stored config document for the saved user fields. UserMobile and UserID are stored encrypted and
 * are read back with DecryptOutPara.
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
import com.melvaren.le.splash.SplashActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;
import Global.JniFunc;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginExActivityTest {
	/**
	 * Replaced in setUp for each test, and once more inside the QQ/WeChat test after logging out.
	 */
	private LoginExActivity login;

	@Before
	public void setUp() {
		// Clearing the accounts here makes every test start signed out, with no QQ, WeChat or
		// Weibo profile prepared for sign-in.
		TestEnv.reset();
		UMShareAPI.clearAccounts();
		SsoHandler.clearAccount();
		login = Robolectric.buildActivity(LoginExActivity.class).setup().get();
	}

	private void logIn(String mobile, String password) {
		((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_login).performClick();
	}

	/**
	 * Polls until the latest toast text equals the given text exactly; an older toast with other
	 * text does not match.
	 */
	private void waitForToast(String text) throws Exception {
		TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rightPasswordStoresUserAndOpensHome() throws Exception {
		logIn("13800000001", "123456");
		TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeSecondActivity.class.getName(), next.getComponent().getClassName());
		// -1 is the fallback, so a missing "start" extra fails this check instead of passing by
		// accident.
		assertEquals(1, next.getIntExtra("start", -1));

		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		// exit "0" marks the device as signed in, the opposite of the "1" that logging out writes.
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
		// Neither failed attempt may start a screen or store a user id.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("UserID"));
	}

	@Test
	public void emptyFieldsAreRefusedByTheForm() throws Exception {
		// Empty fields are rejected by the form itself, so the toast is already there and no wait
		// is needed.
		logIn("", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		logIn("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps a sign-in button, waits for the next started activity with peek, consumes it, checks
	 * that it is home, and returns the stored config document.
	 */
	private DOMXmlTool signInOpensHome(int button) throws Exception {
		login.findViewById(button).performClick();
		TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeSecondActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		return DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
	}

	@Test
	public void qqAndWeChatSignInFindOrCreateTheUser() throws Exception {
		Map<String, String> qq = new HashMap<>();
		qq.put("openid", "qq-4711");
		qq.put("screen_name", "QQ Tom");
		qq.put("profile_image_url", "http://q.example/tom.png");
		// The QQ sign-in reads this profile map: openid, screen_name and profile_image_url.
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, qq);
		DOMXmlTool config = signInOpensHome(R.id.bt_QQ);
		assertEquals("QQ Tom", config.getAttrData("UserName"));
		assertEquals("qq", config.getAttrData("UserType"));
		String id = new JniFunc().DecryptOutPara(config.getAttrData("UserID"));
		// The server keeps the QQ openid on the user record under the key "qq", so a later QQ
		// sign-in with this openid finds the same user.
		assertEquals("qq-4711", TestEnv.server().getUsers().findById(id).openids.get("qq"));
		// the next start opens home, where the QQ user (no mobile number) logs out
		HomeSecondActivity home = (HomeSecondActivity) TestEnv.startNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
		home.findViewById(R.id.home_tab_mine).performClick();
		// Runs pending main-thread work so the Mine tab is laid out before its logout button is
		// looked up.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		// The same config object now shows exit "1", so logging out worked for a user stored
		// without a mobile number.
		assertEquals("1", config.getAttrData("exit"));
		assertEquals(LoginExActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		Map<String, String> weixin = new HashMap<>();
		weixin.put("openid", "wx-4711");
		weixin.put("nickname", "WeChat Tom");
		weixin.put("headimgurl", "http://w.example/tom.png");
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, weixin);
		// The login intent started by home is not run by Robolectric, so a fresh login screen is
		// built for the WeChat sign-in.
		login = Robolectric.buildActivity(LoginExActivity.class).setup().get();
		config = signInOpensHome(R.id.bt_weixin);
		assertEquals("WeChat Tom", config.getAttrData("UserName"));
		assertEquals("weixin", config.getAttrData("UserType"));
	}

	@Test
	public void weiboSignInReadsTheWeiboUser() throws Exception {
		StandInServer server = TestEnv.server();
		// The server's Weibo account and the SSO account must share the uid and token for the
		// profile lookup to match.
		server.setWeiboAccount("wb-4711", "token-1", "Weibo Tom");
		SsoHandler.setAccount("wb-4711", "token-1");
		DOMXmlTool config = signInOpensHome(R.id.bt_weibo);
		assertEquals("Weibo Tom", config.getAttrData("UserName"));
		assertEquals("wb-4711", config.getAttrData("WiBoUserID"));
		String id = new JniFunc().DecryptOutPara(config.getAttrData("UserID"));
		assertEquals("wb-4711", server.getUsers().findById(id).openids.get("weibo"));
	}

	@Test
	public void cancelledSignInShowsTheAppsMessage() throws Exception {
		// Since setUp cleared every account, both sign-ins end cancelled; Weibo's message comes
		// from the app's string resource.
		login.findViewById(R.id.bt_QQ).performClick();
		waitForToast("获取取消");
		login.findViewById(R.id.bt_weibo).performClick();
		waitForToast(login.getString(R.string.weibosdk_demo_toast_auth_canceled));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
