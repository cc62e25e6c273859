/*
 * Shows one VIP book's details taken from the launching Intent, with a two-page ViewPager (course
 * introduction and teaching program) whose tab titles and underline follow the swipe. The buttons
 * send requests through NetParse, and each reply comes back to success() with the position code
 * given in the request: 0 and 1 are purchase checks, 2 books an audition, 3 fetches customer
 * service and 4 is the login reply. The whichBtn field carries the button that started a check
 * from onClick into success(). Each onResume logs in again, and the customer-service button gets
 * its click listener only after the TIM login succeeds. The activity adds itself to
 * HomeSecondActivity.listActivity on create and removes the list's last entry when closed.
 */
package com.melvaren.le.activities;

import Global.Interfac;
import Global.JniFunc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.melvaren.le.R;
import com.melvaren.le.adapters.VipBookFragmentAdapter;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.CustomerServiceInfo;
import com.melvaren.le.fragments.CourseIntroductionFragment;
import com.melvaren.le.fragments.TeachProgramFragment;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.ChatToTeacherActivity;
import com.melvaren.le.pay.PayDemoActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own pager, its clicks and its network replies, so each callback below branches on
 * a view id or a position code.
 */
public class VipBookDetailActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, NetParseInterface {
	private ViewPager vpList;
	private TextView tvTitle;
	private TextView tvBookName;
	private TextView tvDescrible;
	private TextView tvDifficulty;
	private TextView tvPrice;
	private TextView tvCourseIntroduction;
	private TextView tvTeachingProgram;
	private ImageButton ibBack;
	private Button btnAppointment;
	private Button btnCustomerService;
	private Button btnAudition;
	/**
	 * Book fields copied from the Intent extras in onCreate; sailID goes out as the sale type in
	 * purchase checks and as saleTypeID to payment.
	 */
	private String vipBookName;
	private String describle;
	private String difficulty;
	private String price;
	private String vipBookImage;
	private String vipBookID;
	private String addTime;
	private String teacherID;
	private String sailID;
	/**
	 * Tab titles in page order; index i must match ViewPager page i, because onPageSelected
	 * indexes this list by page position.
	 */
	private List<TextView> listTextView;
	private List<Fragment> listFragment;
	private LinearLayout.LayoutParams lpLine;
	/**
	 * Set only when showPopupWindow inflates the popup; the popup's audition button reads it in
	 * onClick.
	 */
	private EditText edMessage;
	private ImageView ivLine;
	private ImageView civBook;
	private HorizontalScrollView hsScroll;
	private NetParse netParse;
	private ImageLoader imageLoader;
	private DOMXmlTool domXmlTool;
	private MyApplication global;
	private DataParse dataParse;
	private PopupWindow popupWindow;
	private VipBookFragmentAdapter vipBookFragmentAdapter;
	private CourseIntroductionFragment courseIntroductionFragment;
	private TeachProgramFragment teachProgramFragment;
	/**
	 * Half the screen width in pixels, used as the width of each tab title and of the underline;
	 * set by InitTabline.
	 */
	private int mScreen;
	/**
	 * Kept and reused, so a new message replaces the text of the existing Toast through setText
	 * instead of creating another.
	 */
	private Toast toast = null;
	/**
	 * Set to "audition" or "appointment" by onClick just before buyBook(0, 0), and read in
	 * success() case 0 to choose the next step.
	 */
	private String whichBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_book_detail);
		HomeSecondActivity.listActivity.add(this);// 保存Activity
		vipBookName = getIntent().getStringExtra("vipBookName");
		describle = getIntent().getStringExtra("describle");
		difficulty = getIntent().getStringExtra("difficulty");
		vipBookImage = getIntent().getStringExtra("vipBookImage");
		vipBookID = getIntent().getStringExtra("vipBookID");
		addTime = getIntent().getStringExtra("addTime");
		sailID = getIntent().getStringExtra("sailID");
		price = getIntent().getStringExtra("price");
		// Without a teacherID extra the fixed ID below is used, so teacherID is never null when
		// requests are built.
		if (getIntent().getStringExtra("teacherID") != null)
			teacherID = getIntent().getStringExtra("teacherID");
		else {
			teacherID = "t150721000001";
		}
		// init() must run first, because InitTabline sizes the title TextViews that init adds to
		// listTextView.
		init();
		InitTabline();
	}

	private void init() {
		// This MyApplication instance is used only to build the image display options passed to
		// the loader below.
		global = new MyApplication();
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		netParse = new NetParse(this, this);
		dataParse = new DataParse();
		imageLoader = ImageLoader.getInstance();
		listTextView = new ArrayList<TextView>();
		listFragment = new ArrayList<Fragment>();
		// Both fragments receive the same arguments bundle, holding the book ID and add time.
		Bundle bundle = new Bundle();
		bundle.putString("vipBookID", vipBookID);
		bundle.putString("addTime", addTime);
		courseIntroductionFragment = new CourseIntroductionFragment();
		courseIntroductionFragment.setArguments(bundle);
		teachProgramFragment = new TeachProgramFragment();
		teachProgramFragment.setArguments(bundle);
		listFragment.add(courseIntroductionFragment);
		listFragment.add(teachProgramFragment);
		vipBookFragmentAdapter = new VipBookFragmentAdapter(getSupportFragmentManager(), listFragment);
		tvTitle = (TextView) findViewById(R.id.title_bar_text);
		tvTitle.setText("课程详情");
		tvBookName = (TextView) findViewById(R.id.tv_book_name);
		tvBookName.setText(vipBookName);
		tvDescrible = (TextView) findViewById(R.id.tv_description);
		tvDescrible.setText(describle);
		tvDifficulty = (TextView) findViewById(R.id.tv_difficulty);
		tvDifficulty.setText("难度:" + difficulty);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvPrice.setText("￥" + price);
		btnAppointment = (Button) findViewById(R.id.btn_appointment);
		btnAudition = (Button) findViewById(R.id.btn_audition);
		btnCustomerService = (Button) findViewById(R.id.btn_customer_service);
		tvCourseIntroduction = (TextView) findViewById(R.id.tv_course_introduciton);
		// The first title starts highlighted because the pager opens on page 0; onPageSelected
		// handles highlighting after that.
		tvCourseIntroduction.setTextColor(getResources().getColor(R.color.book_gridview_bg));
		tvTeachingProgram = (TextView) findViewById(R.id.tv_teaching_program);
		listTextView.add(tvCourseIntroduction);
		listTextView.add(tvTeachingProgram);
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		civBook = (ImageView) findViewById(R.id.civ_book);
		imageLoader.displayImage(vipBookImage, civBook, global.initDisplayBookImageOption());
		hsScroll = (HorizontalScrollView) findViewById(R.id.hs_scroll);
		vpList = (ViewPager) findViewById(R.id.vp_list);
		vpList.setAdapter(vipBookFragmentAdapter);
		vpList.setOffscreenPageLimit(1);
		vpList.setOnPageChangeListener(this);
		tvCourseIntroduction.setOnClickListener(this);
		tvTeachingProgram.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		btnAppointment.setOnClickListener(this);
		// btnCustomerService gets no listener here; it is attached in the TIM login callback in
		// success() case 4.
		btnAudition.setOnClickListener(this);
	}

	/**
	 * 初始化TabLine
	 */
	public void InitTabline() {
		ivLine = (ImageView) findViewById(R.id.iv_line);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Example: a 1080 px wide screen gives mScreen = 540, so each of the two titles and the
		// underline is 540 px wide.
		mScreen = outMetrics.widthPixels / 2;// 得到屏幕分辨率的1/2
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivLine.getLayoutParams();
		lp.width = outMetrics.widthPixels / 2;// 设置TabLine长度为屏幕的1/2
		ivLine.setLayoutParams(lp);

		// 每个TextView的宽度
		for (int i = 0; i < listTextView.size(); i++) {
			listTextView.get(i).setWidth(mScreen);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position + positionOffset runs from 0 to 1 during a swipe; halfway from page 0 to page 1
		// with mScreen 540 gives 0.5 × 540 = 270 px for both the scroll and the underline's left
		// margin.
		hsScroll.setScrollX((int) ((position + positionOffset) * mScreen));
		lpLine = (LinearLayout.LayoutParams) ivLine.getLayoutParams();
		lpLine.leftMargin = (int) ((position + positionOffset) * mScreen);
		ivLine.setLayoutParams(lpLine);
	}

	@Override
	public void onPageSelected(int position) {
		// Every title is reset to black before the selected one is colored, so exactly one title
		// stays highlighted.
		for (TextView tv : listTextView) {
			tv.setTextColor(getResources().getColor(R.color.black));
		}
		listTextView.get(position).setTextColor(getResources().getColor(R.color.book_gridview_bg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			// Removes the list's last entry, which is this activity when it was the latest one
			// added in onCreate.
			HomeSecondActivity.listActivity.remove(HomeSecondActivity.listActivity.size() - 1);// 移除Activity
			break;
		case R.id.tv_course_introduciton:
			vpList.setCurrentItem(0);
			break;
		case R.id.tv_teaching_program:
			vpList.setCurrentItem(1);
			break;
		case R.id.btn_audition:
			whichBtn = "audition";
			// A type-0 check answered at position 0; success() then opens payment or sends the
			// follow-up audition check.
			buyBook(0, 0);
			break;
		case R.id.btn_customer_service:// 联系客服按钮
			contactCustomerService();
			break;
		case R.id.btn_appointment:
			whichBtn = "appointment";
			buyBook(0, 0);
			break;
		// iv_fork and btn_appointment_audition belong to the popup; showPopupWindow binds them to
		// this same listener.
		case R.id.iv_fork:
			popupWindow.dismiss();
			break;
		case R.id.btn_appointment_audition:
			// 预约试听
			String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
			String leaveWord = "";
			// Only a non-blank message is sent, trimmed; otherwise the message field in the
			// request stays empty.
			if (edMessage.getText().toString() != null && edMessage.getText().toString().trim().length() > 0) {
				leaveWord = edMessage.getText().toString().trim();
			}
			// Fields are joined with "|" in the order teacher, book, user, message, then the
			// literal 10, and passed through EncryptInPara; the reply comes back at position 2.
			String url = Interfac.addVipStudentBuyInfo() + new JniFunc().EncryptInPara(teacherID + "|" + vipBookID + "|" + userId + "|" + leaveWord + "|" + "10");
			audition(url, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			HomeSecondActivity.listActivity.remove(HomeSecondActivity.listActivity.size() - 1);
			break;
		default:
			break;
		}
		// finish() and the list removal run first, and the same key event is then passed on to the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	// 联系客服按钮的单击事件
	private void contactCustomerService() {
		// The reply comes back at position 3, where the first service entry opens a chat.
		netParse.parseData(1, Interfac.getCustomerService(), 3);
	}

	// 查询是否已购买
	private void buyBook(int type, int position) {
		// type goes into the request and position picks the success() branch: (0, 0) is the first
		// check from the buttons, and (10, 1) is the follow-up whose reply case 1 handles.
		String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
		String url = Interfac.getClassStudentHasBuy() + new JniFunc().EncryptInPara(userId + "|" + sailID + "|" + type);
		netParse.parseData(1, url, position);
	}

	private void audition(String url, int position) {
		netParse.parseData(1, url, position);
	}

	@Override
	public void success(Object object, int position) {
		// Each reply is cast to String; cases 0 and 1 compare the raw text to "true", while cases
		// 2 and 3 pass it through DecryptOutPara first.
		String result = (String) object;
		switch (position) {
		case 0:
			if (result.equals("true")) {// 若是已购买则不用购买提示
				Toast.makeText(this, "亲，已经购买过了", Toast.LENGTH_SHORT).show();
			} else {
				// A position-0 request is only sent from onClick after whichBtn is set, so here it
				// names the button that was pressed.
				if (whichBtn.equals("appointment")) {
					Intent intent = new Intent(this, PayDemoActivity.class);
					intent.putExtra("subject", vipBookName);
					intent.putExtra("body", describle);
					intent.putExtra("saleTypeID", sailID);
					intent.putExtra("truePrice", price);
					intent.putExtra("BookID", vipBookID);
					intent.putExtra("teacherId", teacherID);
					startActivity(intent);
				} else if (whichBtn.equals("audition")) {
					// For an audition, a second check goes out with type 10, and its reply is
					// handled in case 1.
					buyBook(10, 1);
				}
			}
			break;
		case 1:
			if (result.equals("true")) {
				if (toast == null) {
					toast = Toast.makeText(VipBookDetailActivity.this, getString(R.string.already_make_an_appointment), Toast.LENGTH_SHORT);
				} else {
					toast.setText(R.string.already_make_an_appointment);
				}
				toast.show();
			} else {
				// Any reply other than "true" opens the booking popup, whose button sends the
				// position-2 request.
				showPopupWindow();
			}
			break;
		case 2:// 预约试听
			String backInfo = new JniFunc().DecryptOutPara((String) object);

			// On "0001" the home screen opens on fragment 1 and every activity in listActivity is
			// finished.
			if (backInfo.equals("0001")) {
				if (toast == null) {
					toast = Toast.makeText(VipBookDetailActivity.this, getString(R.string.successful_appointment), Toast.LENGTH_SHORT);
				} else {
					toast.setText(getString(R.string.successful_appointment));
				}

				Intent intent = new Intent(this, HomeSecondActivity.class);
				intent.putExtra("fragmentID", 1);
				startActivity(intent);
				for (Activity activity : HomeSecondActivity.listActivity) {
					activity.finish();
				}

			}

			else if (backInfo.equals("0002")) {
				if (toast == null) {
					toast = Toast.makeText(VipBookDetailActivity.this, getString(R.string.already_make_an_appointment), Toast.LENGTH_SHORT);
				} else {
					toast.setText(getString(R.string.already_make_an_appointment));
				}
			}
			// If no message has been created yet, toast is still null and nothing is shown.
			if (toast != null) {
				toast.show();
			}
			break;
		case 3:// 联系客服
			CustomerServiceInfo customerServiceInfo = (CustomerServiceInfo) dataParse.getBean(new JniFunc().DecryptOutPara((String) object), 1,
					CustomerServiceInfo.class);
			Intent intent = new Intent(this, ChatToTeacherActivity.class);
			// Only the first service entry is used, so the parsed list must contain at least one
			// entry.
			intent.putExtra("teacherId", customerServiceInfo.getService().get(0).getServiceID());
			intent.putExtra("teacherName", customerServiceInfo.getService().get(0).getServiceName());
			intent.putExtra("teacherUrl", "");
			startActivity(intent);
			break;
		case 4:// 登陆响应
			String userSign = (String) object;
			TIMUser user = new TIMUser();
			user.setAccountType(Interfac.accountType);
			user.setAppIdAt3rd(Interfac.appIdAt3rd);
			user.setIdentifier(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
			// The login reply, after DecryptOutPara, is used as the user signature for the
			// TIMManager login with the stored UserID.
			TIMManager.getInstance().login(Interfac.sdkAppId, user, new JniFunc().DecryptOutPara(userSign), new TIMCallBack() {
				@Override
				public void onSuccess() {// 登录成功后可单击
					// On a later successful login this sets the same listener again, replacing the
					// previous one.
					btnCustomerService.setOnClickListener(VipBookDetailActivity.this);
				}

				@Override
				public void onError(int code, String desc) {
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void fail(Object object) {

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so each return to this screen sends a new position-4 request and a
		// new TIM login.
		login();
		super.onResume();
	}

	// 登录接口
	private void login() {
		String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
		String loginPath = Interfac.getLoginContext() + new JniFunc().EncryptInPara(userId);
		netParse.parseData(1, loginPath, 4);
	}

	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.item_popup_window, null);
		Button btnAppointAudition = (Button) contentView.findViewById(R.id.btn_appointment_audition);
		TextView tvPhone = (TextView) contentView.findViewById(R.id.tv_phone);
		// The phone label keeps its layout text and appends the stored UserMobile, passed through
		// DecryptOutPara, after two spaces.
		tvPhone.setText(tvPhone.getText().toString() + "  " + new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserMobile")));
		TextView tvBookName = (TextView) contentView.findViewById(R.id.tv_book_name);
		tvBookName.setText(vipBookName);
		edMessage = (EditText) contentView.findViewById(R.id.ed_message);
		ImageView ivFork = (ImageView) contentView.findViewById(R.id.iv_fork);
		// Focusable is true so the message field can take input; the full-width popup's height
		// comes from dimen_500.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_500), true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(findViewById(R.id.btn_audition).getRootView(), Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
		// The popup's buttons use this activity's onClick, which is why edMessage and popupWindow
		// are kept in fields.
		btnAppointAudition.setOnClickListener(this);
		ivFork.setOnClickListener(this);
	}

}
