/*
 * Covers the Mine tab of the home screen: profile editing and avatar upload, feedback, sharing,
 * logging out, the version check and the about screen. Two setups are used. signIn and open
 * register a new user and reach a screen from a Mine row, while openMine resets the environment,
 * signs in the seeded user on a fresh home screen and waits for the update check to settle. The
 * server, home and user fields are filled by whichever setup ran, and assertions compare screen
 * text with the server's stored records and the config document.
 */
package com.melvaren.le.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipBookListActivity;
import com.melvaren.le.home.About_UsActivity;
import com.melvaren.le.services.DownloadService;
import com.melvaren.le.tools.DOMXmlTool;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import Extend.Ex.CustomDialog;

import Global.Interfac;

import standin.server.StandInServer;
import standin.server.Users;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	/**
	 * Set by signIn or openMine; the version test also sets it before openMine to publish a
	 * version.
	 */
	private StandInServer server;
	private HomeSecondActivity home;
	private Users.User user;
	/**
	 * Kept so a test can pause and resume home to make the Mine tab reload its data.
	 */
	private ActivityController<HomeSecondActivity> mine;

	/** A new user signed in, on the Mine tab. */
	private void signIn(String mobile) throws Exception {
		server = TestEnv.server();
		user = server.getUsers().register(mobile, "secret1");
		mine = TestEnv.signedIn(mobile, "secret1");
		home = mine.get();
	}

	/** A new user signed in, on the Mine tab; opens the screen behind a row of it. */
	private Activity open(String mobile, int row) throws Exception {
		signIn(mobile);
		home.findViewById(row).performClick();
		return TestEnv.startNext(home);
	}

	/**
	 * Each field is edited in a dialog, using the same data_text and btn_ok ids for every row.
	 */
	private void edit(PersonalDataActivity data, int row, String text) throws Exception {
		data.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.data_text)).setText(text);
		dialog.findViewById(R.id.btn_ok).performClick();
		TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast stops the next edit's wait from matching this edit's "修改成功".
		ShadowToast.reset();
	}

	@Test
	public void profileAndAvatarAreStoredAndShown() throws Exception {
		PersonalDataActivity data = (PersonalDataActivity) open("13811110004", R.id.my_head);
		edit(data, R.id.personal_data_name, "Ann");
		edit(data, R.id.personal_data_mailbox, "ann@example.com");
		edit(data, R.id.personal_data_address, "2 Park Lane");
		// The address is the last edit, so waiting for it covers the slower screen update before
		// the name and mail are checked.
		TestEnv.waitFor(() -> "2 Park Lane".equals(((TextView) data.findViewById(R.id.data_address)).getText().toString()));
		assertEquals("Ann", ((TextView) data.findViewById(R.id.data_name)).getText().toString());
		assertEquals("ann@example.com", user.mail);
		// Home shows the new name only after it is paused and resumed.
		mine.pause().resume(); // back on Mine
		assertEquals("Ann", ((TextView) home.findViewById(R.id.user_name)).getText().toString());

		// the crop's result: the 250x250 picture inline, as "return-data" asks
		Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The crop result is delivered straight to onActivityResult, with the bitmap under the
		// "data" extra.
		data.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView avatar = data.findViewById(R.id.persona_data_imageview);
		// A non-empty user.photo means the server stored the upload, and the BitmapDrawable means
		// the screen shows the new picture.
		TestEnv.waitFor(() -> !user.photo.isEmpty() && avatar.getDrawable() instanceof BitmapDrawable);
		// The config's photo path must equal the server's stored value.
		assertEquals(user.photo, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("UserPhotopath"));
	}

	@Test
	public void feedbackIsStoredForTheUser() throws Exception {
		OpinionActivity opinion = (OpinionActivity) open("13811110005", R.id.rl_give_suggestion);
		// The third rating button is stored as its label "一般", the first field of the feedback
		// record.
		opinion.findViewById(R.id.rb_opinion_3).performClick();
		((EditText) opinion.findViewById(R.id.user_opinion)).setText("More lessons, please");
		// Submit1 is called directly with a null view instead of through a click.
		opinion.Submit1(null);
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		// Each feedback record is stored as {rating label, text, user id}, and the newest one is
		// last in the list.
		assertArrayEquals(new String[] {"一般", "More lessons, please", user.userId},
				server.getFeedback().get(server.getFeedback().size() - 1));
	}

	@Test
	public void emptyFeedbackIsRefusedByTheScreen() throws Exception {
		OpinionActivity opinion = (OpinionActivity) open("13811110006", R.id.rl_give_suggestion);
		// The count is taken first so that any record added by the empty submit would show up as a
		// change.
		int before = server.getFeedback().size();
		opinion.Submit1(null);
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.getFeedback().size());
	}

	@Test
	public void shareGivesTheAppsLinkAndShowsTheResult() throws Exception {
		// Clearing the last share makes the wait below see only this test's share.
		ShareAction.clearLastShared();
		signIn("13811110007");
		home.findViewById(R.id.rl_share_friend).performClick();
		TestEnv.waitFor(() -> ShareAction.getLastShared() != null);
		ShareAction.Shared shared = ShareAction.getLastShared();
		assertEquals("学英语，就现在", shared.text);
		assertEquals("英语现在学", shared.title);
		// Only the prefix is checked, so anything the app appends to the share page link is
		// allowed.
		assertTrue(shared.targetUrl.startsWith(System.getProperty("le.server") + "/files/share/index.html"));
		assertNotNull(shared.image);
		// The result toast combines the platform name with " 分享成功啦".
		TestEnv.waitFor(() -> (shared.platform + " 分享成功啦").equals(ShadowToast.getTextOfLatestToast()));
	}
	/** Lily signed in on a fresh device: opens the Mine tab and waits for its update check. */
	private void openMine() throws Exception {
		// reset returns the fresh server; signIn then stores the seeded user's session before home
		// is built.
		server = TestEnv.reset();
		TestEnv.signIn();
		home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		home.findViewById(R.id.home_tab_mine).performClick();
		ShadowLooper.idleMainLooper();
		// The update check ends in one of two states, so the wait accepts either one: the arrow
		// hidden means up to date, and the red dot shown means a newer version.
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
		// The mobile number is masked: the first three and last four digits are kept and the
		// middle four become asterisks.
		assertEquals("138****0001", text(R.id.user_mobile));
		Activity vipList = Robolectric.buildActivity(VipBookListActivity.class,
				new Intent().putExtra("vipBookMainTypeID", "1").putExtra("vipBookMainType", "从零开始")).setup().get();
		// Building the list screen puts it into HomeSecondActivity.listActivity, which logout then
		// finishes along with home.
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
		// The login screen opened after logout is prefilled with the user's mobile number.
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_mobile)).getText().toString());
	}

	@Test
	public void upToDateAppShowsItsVersion() throws Exception {
		openMine();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_version).getVisibility());
		assertEquals("1.0", text(R.id.tv_version));
		assertEquals(View.GONE, home.findViewById(R.id.iv_red_dot).getVisibility());
		// The dialog record is cleared so the null check only covers what the download row's tap
		// shows.
		ShadowDialog.reset();
		home.findViewById(R.id.rl_download).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void forcedNewVersionOffersTheDownload() throws Exception {
		server = TestEnv.server();
		// The version is published before openMine so the update check sees 1.1; finally restores
		// 1.0 even if openMine throws, so later tests see the app as up to date.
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

		// The download service is started on the application, not on home, so it is read from the
		// application's shadow.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// The URL is the server base, then "/files/", then the published file name "le.apk".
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
