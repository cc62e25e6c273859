package com.melvaren.le.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Extend.Ex.CustomDialog;
import Global.Interfac;
import standin.server.StandInServer;
import standin.server.Users;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	private StandInServer server;
	private Users.User user;
	private ActivityController<HomeSecondActivity> mine;
	private HomeSecondActivity home;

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

	private void edit(PersonalDataActivity data, int row, String text) throws Exception {
		data.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.data_text)).setText(text);
		dialog.findViewById(R.id.btn_ok).performClick();
		TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void profileAndAvatarAreStoredAndShown() throws Exception {
		PersonalDataActivity data = (PersonalDataActivity) open("13811110004", R.id.my_head);
		edit(data, R.id.personal_data_name, "Ann");
		edit(data, R.id.personal_data_mailbox, "ann@example.com");
		edit(data, R.id.personal_data_address, "2 Park Lane");
		TestEnv.waitFor(() -> "2 Park Lane".equals(((TextView) data.findViewById(R.id.data_address)).getText().toString()));
		assertEquals("Ann", ((TextView) data.findViewById(R.id.data_name)).getText().toString());
		assertEquals("ann@example.com", user.mail);
		mine.pause().resume(); // back on Mine
		assertEquals("Ann", ((TextView) home.findViewById(R.id.user_name)).getText().toString());

		// the crop's result: the 250x250 picture inline, as "return-data" asks
		Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		data.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView avatar = data.findViewById(R.id.persona_data_imageview);
		TestEnv.waitFor(() -> !user.photo.isEmpty() && avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(user.photo, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("UserPhotopath"));
	}

	@Test
	public void feedbackIsStoredForTheUser() throws Exception {
		OpinionActivity opinion = (OpinionActivity) open("13811110005", R.id.rl_give_suggestion);
		opinion.findViewById(R.id.rb_opinion_3).performClick();
		((EditText) opinion.findViewById(R.id.user_opinion)).setText("More lessons, please");
		opinion.Submit1(null);
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertArrayEquals(new String[] {"一般", "More lessons, please", user.userId},
				server.getFeedback().get(server.getFeedback().size() - 1));
	}

	@Test
	public void emptyFeedbackIsRefusedByTheScreen() throws Exception {
		OpinionActivity opinion = (OpinionActivity) open("13811110006", R.id.rl_give_suggestion);
		int before = server.getFeedback().size();
		opinion.Submit1(null);
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.getFeedback().size());
	}

	@Test
	public void shareGivesTheAppsLinkAndShowsTheResult() throws Exception {
		ShareAction.clearLastShared();
		signIn("13811110007");
		home.findViewById(R.id.rl_share_friend).performClick();
		TestEnv.waitFor(() -> ShareAction.getLastShared() != null);
		ShareAction.Shared shared = ShareAction.getLastShared();
		assertEquals("学英语，就现在", shared.text);
		assertEquals("英语现在学", shared.title);
		assertTrue(shared.targetUrl.startsWith(System.getProperty("le.server") + "/files/share/index.html"));
		assertNotNull(shared.image);
		TestEnv.waitFor(() -> (shared.platform + " 分享成功啦").equals(ShadowToast.getTextOfLatestToast()));
	}
}
