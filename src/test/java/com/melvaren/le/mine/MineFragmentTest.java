package com.melvaren.le.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipBookListActivity;
import com.melvaren.le.home.About_UsActivity;
import com.melvaren.le.services.DownloadService;
import com.melvaren.le.tools.DOMXmlTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import Global.Interfac;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	private StandInServer server;
	private HomeSecondActivity home;

	@Before
	public void setUp() {
		server = TestEnv.reset();
		TestEnv.signIn();
	}

	/** Opens the Mine tab and waits for its update check. */
	private void openMine() throws Exception {
		home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		home.findViewById(R.id.home_tab_mine).performClick();
		ShadowLooper.idleMainLooper();
		TestEnv.waitFor(() -> home.findViewById(R.id.img_down_right).getVisibility() == View.INVISIBLE // up to date
				|| home.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE); // a newer version
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private Intent nextActivity() {
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void logOutFinishesEveryScreenAndOpensTheLogin() throws Exception {
		openMine();
		assertEquals("Lily", text(R.id.user_name));
		assertEquals("138****0001", text(R.id.user_mobile));
		Activity vipList = Robolectric.buildActivity(VipBookListActivity.class,
				new Intent().putExtra("vipBookMainTypeID", "1").putExtra("vipBookMainType", "从零开始")).setup().get();
		assertTrue(HomeSecondActivity.listActivity.contains(vipList));

		home.findViewById(R.id.exit_login).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确定退出当前登录状态？", ((TextView) confirm.findViewById(R.id.dialog_message)).getText());
		confirm.findViewById(R.id.dialog_right).performClick();

		assertEquals("1", DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("exit"));
		assertTrue(vipList.isFinishing());
		assertTrue(home.isFinishing());
		Intent next = nextActivity();
		assertEquals(LoginExActivity.class.getName(), next.getComponent().getClassName());
		LoginExActivity login = Robolectric.buildActivity(LoginExActivity.class, next).setup().get();
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_mobile)).getText().toString());
	}

	@Test
	public void upToDateAppShowsItsVersion() throws Exception {
		openMine();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_version).getVisibility());
		assertEquals("1.0", text(R.id.tv_version));
		assertEquals(View.GONE, home.findViewById(R.id.iv_red_dot).getVisibility());
		ShadowDialog.reset();
		home.findViewById(R.id.rl_download).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void forcedNewVersionOffersTheDownload() throws Exception {
		server.publishVersion("1.1", 1, "le.apk");
		try {
			openMine();
		} finally {
			server.publishVersion("1.0", 0, "le.apk");
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red_dot).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_version).getVisibility());
		home.findViewById(R.id.rl_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测到有新版本，是否进行更新？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText());
		dialog.findViewById(R.id.dialog_right).performClick();

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(System.getProperty("le.server") + "/files/le.apk", service.getStringExtra("downloadUrl"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() throws Exception {
		openMine();
		home.findViewById(R.id.rl_my).performClick();
		Intent next = nextActivity();
		assertEquals(About_UsActivity.class.getName(), next.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(About_UsActivity.class, next).setup().get();
		assertEquals("英语现在学", ((TextView) about.findViewById(R.id.tv_about_name)).getText());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText());
	}
}
