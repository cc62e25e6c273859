package com.melvaren.le.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipBookDetailActivity;
import com.melvaren.le.activities.VipBookListActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;
import Global.JniFunc;
import standin.server.Users;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PayDemoActivityTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void unpaid() {
		WXAPIFactory.setPaid(false);
	}

	/** A new user opens the 4th 从零开始 course (Everyday English 1), taps 预约 and on the order screen 微信支付: WeChat's answer. */
	private WXPayEntryActivity payForCourse(String mobile) throws Exception {
		TestEnv.reset();
		Users.User user = TestEnv.server().getUsers().register(mobile, "secret1");
		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		config.addAttrData("UserID", new JniFunc().EncryptInPara(user.userId));
		config.addAttrData("UserMobile", new JniFunc().EncryptInPara(mobile));
		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		TestEnv.waitFor(() -> ((ListView) home.findViewById(R.id.lv_home_Page)).getCount() == 5); // the home page has loaded
		home.findViewById(R.id.rl_zero_base).performClick();
		VipBookListActivity list = (VipBookListActivity) TestEnv.startNext(home);
		ListView books = list.findViewById(R.id.lv_book);
		TestEnv.waitFor(() -> books.getCount() == 10);
		books.performItemClick(null, 3, 3);
		VipBookDetailActivity detail = (VipBookDetailActivity) TestEnv.startNext(list);
		detail.findViewById(R.id.btn_appointment).performClick();
		PayDemoActivity pay = (PayDemoActivity) TestEnv.startNext(detail);
		assertEquals("Everyday English 1", text(pay, R.id.tv_pay_subject));
		assertEquals("￥199", text(pay, R.id.tv_pay_price));
		pay.findViewById(R.id.btn_pay_wechat).performClick();
		return (WXPayEntryActivity) TestEnv.startNext(pay);
	}

	@Test
	public void paidCoursePutsItIntoMyCourses() throws Exception {
		WXAPIFactory.setPaid(true);
		WXPayEntryActivity paid = payForCourse("13811130001");
		HomeSecondActivity home = (HomeSecondActivity) TestEnv.startNext(paid); // on the course tab
		ListView courses = home.findViewById(R.id.lv_book);
		TestEnv.waitFor(() -> courses.getChildCount() == 2); // the course and the guide book
		assertEquals("Everyday English 1", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString());
		assertEquals("Anna Li", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_teacher_name_or_lesson_number)).getText().toString());
	}

	@Test
	public void unpaidRecordsNothing() throws Exception {
		WXPayEntryActivity unpaid = payForCourse("13811130002");
		assertTrue(unpaid.isFinishing());
		assertEquals("支付失败，请重新支付", ShadowToast.getTextOfLatestToast());
		String userId = TestEnv.server().getUsers().findByMobile("13811130002").userId;
		assertTrue(TestEnv.server().getCatalog().purchasesOf(userId).isEmpty());
	}
}
