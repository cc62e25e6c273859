/*
 * Main screen with three tab fragments in one container, switched by showing one and hiding the
 * others. onCreate first adds the built-in guide book if needed. It then builds the fragments,
 * reuses any the system restored by tag, wires the tab views and shows the tab named by the
 * fragmentID extra. onNewIntent repeats that choice when the running activity is reopened.
 */
package com.melvaren.le.activities;

import Global.Config;
import Global.Function;
import Global.Interfac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.fragments.HomeCourseFragment;
import com.melvaren.le.fragments.HomeSecondFragmen;
import com.melvaren.le.mine.MineFragment;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、课程、我的三个标签；extra fragmentID 选择打开的标签（1 为课程）
 */
public class HomeSecondActivity extends FragmentActivity implements View.OnClickListener {
	// 打开的二级界面，退出登录、购买成功后统一关闭
	public static List<Activity> listActivity = new ArrayList<Activity>();

	private Fragment[] fragments;
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_second);
		ModifyStatus.modifyStatusBar(this);
		addGuideBook();

		fragments = new Fragment[] { new HomeSecondFragmen(), new HomeCourseFragment(), new MineFragment() };
		// 界面重建时沿用系统恢复的标签页，不再重复添加
		for (int i = 0; i < fragments.length; i++) {
			// The tags "tab0" to "tab2" match the ones showTab uses when adding, so a restored
			// fragment is found again instead of a second copy being stacked in the container.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			}
		}
		tabs = new View[] { findViewById(R.id.home_tab_home), findViewById(R.id.home_tab_course),
				findViewById(R.id.home_tab_mine) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(getIntent().getIntExtra("fragmentID", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras instead of the ones the
		// activity started with.
		setIntent(intent);
		showTab(intent.getIntExtra("fragmentID", 0));
	}

	@Override
	public void onClick(View v) {
		// The clicked view's index in tabs is the tab index, in the same order as fragments.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * Adds the chosen fragment on first use and shows it, hides every other added fragment, and
	 * marks only its tab as selected. For index 1, the course fragment is added as "tab1" if new
	 * and then shown, while home and mine are hidden. An index outside 0 to 2 hides all fragments
	 * and selects no tab.
	 */
	public void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				if (!fragments[i].isAdded()) {
					transaction.add(R.id.home_content, fragments[i], "tab" + i);
				}
				transaction.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
			tabs[i].setSelected(i == index);
		}
		// Lets the switch go through even after the activity's state was saved. In that case the
		// switch may not survive recreation.
		transaction.commitAllowingStateLoss();
	}

	// 用户没有删除过使用说明时，在课程里放入内置的使用说明
	private void addGuideBook() {
		DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		String userID = domXmlTool.getAttrData("UserID");
		// A value of "1" from getUserFirst skips the guide entirely.
		if (new Config(getApplicationContext()).getUserFirst().equals("1")) {
			return;
		}
		BookDao bookDao = new BookDao(getApplicationContext());
		// Returns as soon as any of the user's books has an empty image, because the guide is
		// stored with an empty image.
		for (Book book : bookDao.queryForType(userID)) {
			if (book.getBookImage().equals("")) {
				return;
			}
		}
		Book guide = new Book();
		// 不以用户ID开头：学习记录按这个前缀列出用户的书，使用说明不是可学的书
		guide.setId("00" + userID);
		guide.setUserID(userID);
		guide.setBookID("0");
		guide.setBookTypeID("0");
		guide.setBookName("英语现在学使用说明");
		guide.setBookImage("");
		guide.setType(1);
		guide.setTime(Function.getCurrectTime());
		bookDao.createORupdata(guide);
	}
}
