package com.melvaren.le.live;

import Extend.Ex.CustomDialog;

import Global.Interfac;
import Global.JniFunc;

import Utils.FileUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;
import com.tencent.qalsdk.QALSDKManager;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.LandscapeViewMessageAdapter;
import com.melvaren.le.adapters.LiveMessageAdapter;
import com.melvaren.le.beans.RoomInfo;
import com.melvaren.le.customviews.ChatInput;
import com.melvaren.le.customviews.GLVideoView;
import com.melvaren.le.interfaces.ChatView;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.ChatPresenter;
import com.melvaren.le.lesson.ImageMessage;
import com.melvaren.le.lesson.ImagePreviewActivity;
import com.melvaren.le.lesson.Message;
import com.melvaren.le.lesson.MessageFactory;
import com.melvaren.le.lesson.TextMessage;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.MiPictureHelper;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;
import com.melvaren.le.tools.SoundPoolPlay;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 直播界面
 */
public class VideoLiveActivity extends Activity implements NetParseInterface,
		AVCallback, TIMCallBack, View.OnClickListener, ChatView, CustomDialog.DialogClick {

	/**
	 * Created in onSuccess and set back to null in onExitRoomComplete; most callers check it for
	 * null, but openMic and changeAuthority use it directly, so they must only run once the
	 * context exists.
	 */
	private AVContext avContext = null;
	/**
	 * Render view for the teacher's stream, built in setGlVideo once a teacher endpoint is known.
	 */
	private GLVideoView glTeacherVideo = null;
	/**
	 * Local preview render view, built in surfaceCreated; null before that, which is why the
	 * camera button checks it before changing visibility.
	 */
	private GLVideoView glStudentVideo = null;

	/**
	 * GL roots from the layout; both are set to null when the AV start fails or the room is
	 * exited, and the camera commands in showMessage look the student root up again if it was
	 * cleared.
	 */
	private GLRootView glrTeacherVideo, glrStudentVideo;

	private RelativeLayout rlLastMessage;// 最后一条消息
	/**
	 * Single list shared by both message adapters: history is inserted at index 0 and live
	 * messages are appended at the end.
	 */
	private List<Message> listMessage;// 消息列表
	/**
	 * Portrait list adapter; it is created together with chatPresenter, so showMessage depends on
	 * a teacher having appeared first.
	 */
	private LiveMessageAdapter LiveMessageAdapter;
	/**
	 * Adapter for the landscape popup list, built from the same listMessage.
	 */
	private LandscapeViewMessageAdapter messageAdapter;
	private ListView lvLiveMessage, lvPopMessage;
	private ImageButton ibSwitchScreen, ibCamera, ibTakePhoto, ibTakeImage,
			ibBack, ibSend, ibtnBack;

	private ImageView ivBlackboard, ivCourseNotStart;// 黑板
	private FrameLayout flVideo;
	private RelativeLayout rlBake, flParent;
	private TextView tvLastMessage;// 最后一条消息
	private ChatInput chatInput;
	private ProgressBar pbLoad;
	private EditText edInput;

	private PopupWindow popupWindow;

	private DOMXmlTool domXmlTool;
	private CustomDialog customDialog;// 提示弹出框
	private DataParse dataParse;
	private NetParse netParse;

	private View vLine;
	private RoomInfo roomInfo;
	/**
	 * teacherId stays null until a teacher endpoint is seen, and onConfigurationChanged uses that
	 * to decide whether the chat input is shown; changeRole is set before entering the room and
	 * reused after each authority change.
	 */
	private String userId, phoneBand, vipBookId, classRoomId, userSig,
			teacherId, changeRole, oldTeacherID;
	/**
	 * isSingle picks the room role in onComplete: 0 gives "Student1", any other value gives
	 * "Student2".
	 */
	private int tryType, isSingle;

	/**
	 * True while in portrait; the switch button reads it to choose the orientation to request.
	 */
	private boolean screenFlag = true;

	/**
	 * These three request codes tell apart the camera, album and preview results in
	 * onActivityResult.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int IMAGE_STORE = 200;
	private static final int IMAGE_PREVIEW = 400;

	/**
	 * Output location handed to the camera intent in sendPhoto and read back when the capture
	 * result returns.
	 */
	private Uri fileUri;

	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	/**
	 * Camera start state from the intent: 0 leaves the camera off, 1 turns it on, and any other
	 * value keeps cameraFlag at its false default.
	 */
	private int openCamera;
	private final String mPageName = "VideoLiveActivity";
	private Camera camera;
	/**
	 * cameraFlag and micIsOpen hold the wanted camera and mic state; exitFlag marks a first back
	 * press; chatFlag records that a status message could not be sent because chatPresenter was
	 * still null; sendPhotoFlag is cleared when an image is held back.
	 */
	private boolean cameraFlag = false, addViewFlag, micIsOpen = true,
			exitFlag = false, chatFlag = false, sendPhotoFlag = true;

	private CustomDialog cameraDialog;
	private GraphicRendererMgr mGraphicRenderMgr;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private SurfaceView mSurfaceView;
	private ChatPresenter chatPresenter;
	private Message currentMessage;
	/**
	 * Chooses which dialog Confirm and Cancel act on: "camera" or "exit"; both call equals on it,
	 * so it must be set before either dialog is shown.
	 */
	private String flag;
	/**
	 * Timer and task that hide the back bar 5 seconds after it is shown; both are cancelled and
	 * set to null together.
	 */
	private TimerTask timeTask;
	private Timer timer = null;
	private SoundPool soundPool;
	/**
	 * 音效播放工具类
	 */
	private SoundPoolPlay soundPoolPlay;

	/**
	 * Extras are read before init because init uses openCamera to set the camera icon, and init
	 * runs before getRoomInfo because it sets userId, which the request URL needs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_live);
		// 修改状态栏颜色
		ModifyStatus.modifyStatusBar(this);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created once here; onResume acquires it and onPause releases it, so each acquire has one
		// release.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"myLock");
		phoneBand = Build.BRAND;
		System.out.println("brand:" + phoneBand);

		// Missing extras fall back to 0 for openCamera and isSingle, and to -1 for tryType.
		openCamera = getIntent().getIntExtra("openCamera", 0);
		vipBookId = getIntent().getStringExtra("vipBookId");
		classRoomId = getIntent().getStringExtra("classRoomId");
		tryType = getIntent().getIntExtra("tryType", -1);
		oldTeacherID = getIntent().getStringExtra("teacherId");
		isSingle = getIntent().getIntExtra("isSingle", 0);

		cameraDialog = new CustomDialog(this, R.style.mystyle,
				R.layout.customdialog, "", "是否启动相机权限？", "不开启", "开启");
		// 设置弹出框窗口类型
		cameraDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
		cameraDialog.setDialogClick(this);

		// checkOp is asked about op 26 for this package; only a result of 1 shows the camera
		// dialog, and -1 (older platforms or a reflection failure) shows nothing.
		if (checkOp(this, 26) == 1) {
			flag = "camera";
			cameraDialog.show();
		}

		init();
		getRoomInfo();
	}

	/**
	 * @method 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5); // 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		// SoundPoolPlay wraps the one-stream pool and is used by the handler to play the clap
		// sound.
		soundPoolPlay = new SoundPoolPlay(soundPool);

		chatInput = (ChatInput) findViewById(R.id.input_panel);
		chatInput.setChatView(this);
		// The chat input starts hidden and is shown only once a teacher appears and chatPresenter
		// exists.
		chatInput.setInputMode(ChatInput.InputMode.LIVE);
		chatInput.setVisibility(View.GONE);

		lvLiveMessage = (ListView) findViewById(R.id.lv_live_message);
		listMessage = new ArrayList<>();

		ibSwitchScreen = (ImageButton) findViewById(R.id.ib_switch_screen);
		ibCamera = (ImageButton) findViewById(R.id.ib_camera);

		// Sets both cameraFlag and the button icon, so the icon shows the action the next tap will
		// take.
		if (openCamera == 0) {
			cameraFlag = false;
			ibCamera.setBackgroundResource(R.mipmap.open_camera);
		} else if (openCamera == 1) {
			cameraFlag = true;
			ibCamera.setBackgroundResource(R.mipmap.close_camera);
		}

		ivBlackboard = (ImageView) findViewById(R.id.iv_blackboard);
		ivCourseNotStart = (ImageView) findViewById(R.id.iv_course_not_start);

		pbLoad = (ProgressBar) findViewById(R.id.pb_load);
		// The spinning animation runs until onEnterRoomComplete clears it.
		pbLoad.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading));

		ibTakePhoto = (ImageButton) findViewById(R.id.ib_take_photo);
		// The photo and album buttons stay hidden until the chat presenter is created, since
		// sending images needs it.
		ibTakePhoto.setVisibility(View.GONE);

		ibTakeImage = (ImageButton) findViewById(R.id.ib_take_image);
		ibTakeImage.setVisibility(View.GONE);

		flParent = (RelativeLayout) findViewById(R.id.fl_parent);
		// The parent starts disabled, so taps that would show the back bar are ignored until the
		// room is entered.
		flParent.setEnabled(false);
		flVideo = (FrameLayout) findViewById(R.id.fl_video);

		rlBake = (RelativeLayout) findViewById(R.id.rl_back);

		ibBack = (ImageButton) findViewById(R.id.ib_back);

		rlLastMessage = (RelativeLayout) findViewById(R.id.rl_last_message);
		rlLastMessage.setVisibility(View.GONE);

		tvLastMessage = (TextView) findViewById(R.id.tv_last_message);
		netParse = new NetParse(this, this);
		dataParse = new DataParse();
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		// userId is decrypted from an attribute in the stored XML document; it feeds the request
		// URLs, the IM login and the render ids.
		userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
		vLine = findViewById(R.id.v_line);
		glrTeacherVideo = (GLRootView) findViewById(R.id.GLR_video);
		// The teacher root is kept below other surfaces while the student root is a media overlay,
		// so the small preview draws above the large video.
		glrTeacherVideo.setZOrderOnTop(false);
		glrStudentVideo = (GLRootView) findViewById(R.id.GLR_student_video);
		glrStudentVideo.setZOrderMediaOverlay(true);

		rlBake.setVisibility(View.GONE);
		flParent.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		ibSwitchScreen.setOnClickListener(this);
		ibTakePhoto.setOnClickListener(this);
		ibTakeImage.setOnClickListener(this);
		rlLastMessage.setOnClickListener(this);
		ibCamera.setOnClickListener(this);
	}

	// 设置软键盘之外区域点击事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked; the event is always passed to super afterwards, so hiding
		// the keyboard never stops the touch from reaching views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				if (v != null) {
					hideSoftInput(v.getWindowToken());
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns false, keeping the keyboard, when the touch Y lies between 50 px above the chat
	 * input's top and its bottom; with top 1500 and bottom 1600, Y 1460 keeps the keyboard and Y
	 * 1400 hides it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		System.out.println("x:" + event.getX() + " y:" + event.getY());
		int[] location = new int[2];
		chatInput.getLocationOnScreen(location);
		if (event.getY() > chatInput.getTop() - 50
				&& event.getY() < chatInput.getBottom() && true) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * A null window token does nothing, since there is no window to hide the keyboard from.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @method 从服务器取数据
	 * @description
	 */
	private void getRoomInfo() {
		// The query part is the encrypted string "vipBookId|userId"; the response comes back to
		// this activity's success or fail because this activity is the NetParseInterface handed to
		// netParse.
		String url = Interfac.getRoomInfo()
				+ new JniFunc().EncryptInPara(vipBookId + "|" + userId);
		netParse.parseData(1, url, 0);
	}

	/**
	 * The portrait branch dismisses any popup, hides the last-message bar and rebuilds portrait
	 * sizes, while the landscape branch hides the chat input and applies rotation 180 only when
	 * the camera is on.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 监听到屏幕切换时的动作
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			flParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			rlLastMessage.setVisibility(View.GONE);
			if (avContext != null && avContext.getVideoCtrl() != null) {
				avContext.getVideoCtrl().setRotation(360);
			}
			// The chat input is shown only once a teacher is known, because sending needs
			// chatPresenter.
			if (teacherId != null) {
				chatInput.setVisibility(View.VISIBLE);
			} else {
				chatInput.setVisibility(View.GONE);
			}
			creatPortraitView();

			ibSwitchScreen.setBackgroundResource(R.mipmap.full_screen);
			screenFlag = true;
		} else {

			flParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

			chatInput.setVisibility(View.GONE);
			if (avContext != null) {
				if (cameraFlag) {
					avContext.getVideoCtrl().setRotation(180);
				}

			}

			creatLandscapeView();

			ibSwitchScreen.setBackgroundResource(R.mipmap.small_screen);
			screenFlag = false;
		}
		// super is called after the views have been rebuilt for the new orientation.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		exitFlag = false;	
		if (camera != null) {
			camera.release();
			camera = null;
			openCamera(cameraFlag);
		} else {
			openCamera(cameraFlag);
		}

		// Landscape mode is put back into fullscreen, since the system UI flag can be cleared
		// while the activity is paused.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			flParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Paired with the release in onPause.
		wakeLock.acquire();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		wakeLock.release();

	}

	@Override
	public void success(Object object, int position) {
		String json = new JniFunc().DecryptOutPara((String) object);
		roomInfo = (RoomInfo) dataParse.getBean(json, 1, RoomInfo.class);

		// 初始化IM SDK
		TIMManager.getInstance().init(getApplicationContext(),
				Interfac.sdkAppId, Interfac.accountType);
		TIMManager.getInstance().setEnv(0);

		QALSDKManager.getInstance().init(getApplicationContext(),
				Interfac.sdkAppId);
		QALSDKManager.getInstance().setEnv(0);
		QALSDKManager.getInstance().setSDKAppID(Interfac.sdkAppId);
		QALSDKManager.getInstance().setReqTimeout(5000);
		// 调用IM登陆接口
		String url = Interfac.getLoginContext()
				+ new JniFunc().EncryptInPara(userId);
		// The signature is stored still encrypted in userSig and decrypted only when it is handed
		// to login.
		new NetParse(new NetParseInterface() {
			@Override
			public void success(Object object, int position) {
				userSig = (String) object;
				TIMUser timUser = new TIMUser();
				// 用户的账号类型，具体含义请参考 TIMAccountType
				timUser.setAccountType(Interfac.accountType);
				timUser.setAppIdAt3rd(Interfac.appIdAt3rd);
				timUser.setIdentifier(userId);
				TIMManager
						.getInstance()
						.login(Interfac.sdkAppId,
								timUser,
								new JniFunc()
										.DecryptOutPara(userSig),
								VideoLiveActivity.this); // TIMCallBack的实现类

			}

			@Override
			public void fail(Object object) {

			}
		}, this).parseData(1, url, 0);

	}

	/**
	 * A failed room-info request does nothing here, so the activity stays in its loading state.
	 */
	@Override
	public void fail(Object object) {

	}

	/**
	 * Called when the IM login fails; only a toast is shown and no AV start follows.
	 */
	@Override
	public void onError(int arg0, String arg1) {
		Toast.makeText(this, "登录失败，请退出重新进入界面", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess() {
		AVContext.StartParam con = new AVContext.StartParam();
		con.accountType = Interfac.accountType;
		con.appIdAt3rd = Interfac.appIdAt3rd;
		con.identifier = userId;
		con.sdkAppId = Interfac.sdkAppId;
		if (avContext == null) {
			avContext = AVContext.createInstance(getApplicationContext());
		}
		if (avContext != null) {
			avContext.start(con, this);
		}

	}

	@Override
	public void onComplete(int i, String s) {
		if (i == 0)// onStartComplete
		{
			avContext.getAudioCtrl().startTRAEService();
			// classRoomId must be a decimal integer string; anything else makes parseInt throw
			// NumberFormatException.
			int appRoomId = Integer.parseInt(classRoomId);
			AVRoomMulti.EnterParam.Builder roomParam = new AVRoomMulti.EnterParam.Builder(
					appRoomId);
			roomParam.audioCategory(0);
			roomParam.auth(-1, null);
			roomParam.videoRecvMode(1);
			// The role string chosen here is also what changeAuthority applies again after the
			// authority change.
			if (isSingle == 0) {
				changeRole = "Student1";
			} else {
				changeRole = "Student2";
			}
			roomParam.avControlRole(changeRole);
			roomParam.autoCreateRoom(true);
			roomParam.isEnableSpeaker(true);
			avContext.enterRoom(eventListener, roomParam.build());
		} else {// onStartFail

			if (glrTeacherVideo != null) {
				glrTeacherVideo.setVisibility(View.GONE);
				vLine.setVisibility(View.GONE);
				glrTeacherVideo = null;
			}
			if (glrStudentVideo != null) {
				glrStudentVideo.setVisibility(View.GONE);
				glrStudentVideo = null;
			}

			if (avContext != null) {
				avContext.stop();
			}

			TIMManager.getInstance().logout();
		}

	}

	/**
	 * Chains three steps: change authority, then on completion change the role to changeRole, then
	 * re-apply the camera and mic state; the result codes of both callbacks are not checked, so
	 * the last step runs either way.
	 */
	private void changeAuthority(long authBits, byte[] authBuffer, int len) {
		AVRoomMulti avRoomMulti = avContext.getRoom();
		avRoomMulti.changeAuthority(authBits, authBuffer, len, new AVCallback() {

			@Override
			public void onComplete(int i, String s) {

				AVRoomMulti avRoomMulti = avContext.getRoom();
				avRoomMulti.changeAVControlRole(changeRole, new AVCallback() {

					@Override
					public void onComplete(int i, String s) {
						openCamera(cameraFlag);
						openMic(micIsOpen);
					}
				});

			}
		});
	}

	/**
	 * The wanted state is stored first, so later callers see it even if enableMic returns false; a
	 * status text is sent only when enableMic returns true, and while chatPresenter is null
	 * chatFlag is set so the state is reported when the chat starts.
	 */
	private void openMic(boolean micIsOpen) {
		this.micIsOpen = micIsOpen;
		if (avContext.getAudioCtrl().enableMic(micIsOpen)) {
			if (micIsOpen) {
				Message msg = new TextMessage("Live_Mic_isOpen");
				if (chatPresenter == null) {
					chatFlag = true;
				} else {
					chatPresenter.sendMessage(msg.getMessage());
				}

			} else {
				Message msg = new TextMessage("Live_Mic_isClose");
				if (chatPresenter == null) {
					chatFlag = true;
				} else {
					chatPresenter.sendMessage(msg.getMessage());
				}
			}
		}
	}

	/**
	 * @return
	 * @method 检查相机权限
	 * @description
	 */
	private boolean checkPermission() {
		// Grants are checked at the package level against PERMISSION_GRANTED.
		PackageManager packageManager = getPackageManager();
		packageManager.checkPermission("android.permission.CAMERA", getPackageName());
		return packageManager.checkPermission("android.permission.CAMERA", getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private void isCameraPermission() {
		// Request code 0 here is the only code onRequestPermissionsResult handles.
		ActivityCompat.requestPermissions(this,
				new String[] { "android.permission.CAMERA" }, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 0:
			// 如果用户取消权限弹出，那么grantResults的值为空
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 获取到权限，作相应处理
				Toast.makeText(this, "111111111111111111", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 没有获取到权限，做特殊处理
				Toast.makeText(this, "22222222222222222222", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * Looks up AppOpsManager.checkOp(int, int, String) by reflection and returns its mode for this
	 * package and the uid from Binder.getCallingUid; below KITKAT, or if any reflection step
	 * throws, it returns -1.
	 */
	private int checkOp(Context context, int op) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			try {
				AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
				Method m = AppOpsManager.class.getMethod("checkOp", int.class,
						int.class, String.class);
				return (Integer) m.invoke(manager, op, Binder.getCallingUid(),
						context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 打开相机
	 */
	private void openCamera(final boolean isOpen) {
		// Does nothing while avContext is null; camera id 0 is enabled or disabled, and when the
		// callback reports result 0 a camera status text is sent, or chatFlag is set if no
		// presenter exists yet.
		if (avContext != null) {

			// 打开camera
			int ret = avContext.getVideoCtrl().enableCamera(
					0, isOpen,
					new AVVideoCtrl.EnableCameraCompleteCallback() {

						@Override
						protected void onComplete(boolean arg0, int arg1) {
							if (arg1 == 0) {
								if (isOpen) {
									
									Message msg = new TextMessage(
											"Live_Camera_isOpen");
									if (chatPresenter == null) {
										chatFlag = true;
									} else {
										chatPresenter.sendMessage(msg
												.getMessage());
									}
								} else {
									Message msg = new TextMessage(
											"Live_Camera_isClose");
									if (chatPresenter == null) {
										chatFlag = true;
									} else {
										chatPresenter.sendMessage(msg
												.getMessage());
									}
								}

							} else {
								System.out.println("camera on fail!");
							}
							super.onComplete(arg0, arg1);
						}
					});
			System.out.println("camera ret=" + ret);

			// A return of 1002 disables external capture first, and its callback then calls
			// openCamera(false), whatever isOpen was.
			if (ret == 1002) {
				avContext
						.getVideoCtrl()
						.enableExternalCapture(
								false,
								false,
								new AVVideoCtrl.EnableExternalCaptureCompleteCallback() {
									@Override
									protected void onComplete(boolean arg0,
											int arg1) {
										super.onComplete(arg0, arg1);
										openCamera(false);
									}
								});
			}
		}
	}

	/**
	 * Room event listener handed to enterRoom; only enter, exit and endpoint updates have code,
	 * and the other callbacks are empty.
	 */
	private AVRoomMulti.EventListener eventListener = new AVRoomMulti.EventListener() {
		@Override
		public void onEnterRoomComplete(int result, String errstr) {
			System.out.println("result=" + result);
			if (result == 0) {
				Toast.makeText(VideoLiveActivity.this, "进入房间成功",
						Toast.LENGTH_SHORT).show();
				// customDialog exists only from here on, so back presses before entering the room
				// show nothing.
				customDialog = new CustomDialog(VideoLiveActivity.this,
						R.style.mystyle, R.layout.customdialog, "", "您确定要离开教室吗？",
						getResources().getString(R.string.cancel),
						getResources().getString(R.string.confirm));
				// 设置弹出框窗口类型
				customDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_TOAST);
				customDialog.setDialogClick(VideoLiveActivity.this);
				flParent.setEnabled(true);
				pbLoad.clearAnimation();
				pbLoad.setVisibility(View.GONE);
				flParent.setBackgroundColor(getResources().getColor(
						R.color.white));
				creatPortraitView();
				ivCourseNotStart.setVisibility(View.VISIBLE);
				flVideo.setBackground(getResources().getDrawable(
						R.mipmap.blackbord));
				ivBlackboard.setVisibility(View.VISIBLE);
				initCameraPreview();
				changeAuthority(-1, null, 0);
			}
		}

		@Override
		public void onSwitchRoomComplete(int arg0, String arg1) {

		}

		@Override
		public void onRoomDisconnect(int arg0, String arg1) {

		}

		@Override
		public void onExitRoomComplete() {
			if (avContext != null) {
				if (glrTeacherVideo != null) {
					glrTeacherVideo.setVisibility(View.GONE);
					vLine.setVisibility(View.GONE);
					glrTeacherVideo = null;
				}
				if (glrStudentVideo != null) {
					glrStudentVideo.setVisibility(View.GONE);
					glrStudentVideo = null;
				}

				TIMManager.getInstance().logout();
				if (chatPresenter != null) {
					chatPresenter.stop();
				}
				openCamera(false);
				openMic(false);
				if (avContext != null) {
					avContext.stop();
					avContext.destroy();
					avContext = null;
				}

			}

		}

		@Override
		public void onSemiAutoRecvCameraVideo(String[] arg0) {

		}

		@Override
		public void onEndpointsUpdateInfo(int i, String[] strings) {
			// 监听终端列表的变化
			if (i == 2) {// 成员退出
				for (String id : strings) {
					// A departing teacher sets flag to "exit" and calls Confirm directly, with no
					// dialog, which leaves the room and finishes the activity.
					if (teacherId != null && teacherId.equals(id)) {
						flag = "exit";
						Toast.makeText(VideoLiveActivity.this, "老师已离开房间",
								Toast.LENGTH_SHORT).show();
						Confirm();
					}
				}

			} else if (i == 7) {
				for (String id : strings) {

					// An id counts as the teacher when its first character, lower-cased, is 't';
					// an empty id would throw StringIndexOutOfBoundsException at charAt(0).
					String lowerId = id.toLowerCase();
					if (lowerId.charAt(0) == 't') {

						ivBlackboard.setVisibility(View.GONE);
						ivCourseNotStart.setVisibility(View.GONE);

						glrTeacherVideo.setVisibility(View.VISIBLE);
						vLine.setVisibility(View.VISIBLE);
						// The student preview root follows cameraFlag, so it stays hidden while
						// the local camera is off.
						if (cameraFlag) {
							glrStudentVideo.setVisibility(View.VISIBLE);
						} else {
							glrStudentVideo.setVisibility(View.GONE);
						}
						
						teacherId = id;
						System.out.println("teacherId=" + teacherId);
						// 文字聊天

						if (chatPresenter == null) {
							ibTakeImage.setVisibility(View.VISIBLE);
							ibTakePhoto.setVisibility(View.VISIBLE);
							chatPresenter = new ChatPresenter(
									VideoLiveActivity.this, teacherId,
									TIMConversationType.C2C);

							LiveMessageAdapter = new LiveMessageAdapter(
									VideoLiveActivity.this,
									R.layout.item_live_message, listMessage);
							messageAdapter = new LandscapeViewMessageAdapter(
									VideoLiveActivity.this,
									R.layout.item_landscape_view, listMessage);
							lvLiveMessage.setAdapter(LiveMessageAdapter);
							lvLiveMessage
									.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
							chatPresenter.start();

							// Replays deferred status: openMic now sends its own status through
							// the new presenter when enableMic succeeds, and the explicit mic and
							// camera messages follow it.
							if (chatFlag) {
								chatFlag = false;						
								if (micIsOpen) {
									openMic(micIsOpen);
									Message msg = new TextMessage(
											"Live_Mic_isOpen");
									chatPresenter.sendMessage(msg.getMessage());
								} else {
									openMic(micIsOpen);
									Message msg = new TextMessage(
											"Live_Mic_isClose");
									chatPresenter.sendMessage(msg.getMessage());
								}		
								if (cameraFlag) {
									Message msg = new TextMessage(
											"Live_Camera_isOpen");
									chatPresenter.sendMessage(msg.getMessage());
								} else {
									Message msg = new TextMessage(
											"Live_Camera_isClose");
									chatPresenter.sendMessage(msg.getMessage());
								}
							}

							chatInput.setVisibility(View.VISIBLE);
							setGlVideo(teacherId);

						}
						// 显示老师的屏幕共享视频
						AVEndpoint videoMember = avContext.getRoom()
								.getEndpointById(teacherId);
						avContext.getRoom().getEndpointById(userId);

						if (videoMember == null) {
							Toast.makeText(VideoLiveActivity.this, "老师离开房间",
									Toast.LENGTH_SHORT).show();
							Confirm();
						} else {
							// Screen video is requested only when the endpoint reports it, as one
							// view with source type 2 and size type 1; the completion callback
							// only logs.
							if (videoMember.hasScreenVideo()) {
								String[] identifiers = { teacherId };
								AVView[] views = new AVView[1];
								AVView view = new AVView();
								view.videoSrcType = 2;
								view.viewSizeType = 1;
								views[0] = view;

								avContext.getRoom().requestViewList(identifiers,
										views, 1,
										new AVRoomMulti.RequestViewListCompleteCallback() {
											@Override
											public void OnComplete(
													String[] arg0,
													AVView[] arg1, int arg2,
													int arg3, String arg4) {
												
												System.out.println("请求画面");
											}
										});

							}

						}
					}

				}
			} else if (i == 8) {

				ivBlackboard.setVisibility(View.VISIBLE);
				ivCourseNotStart.setVisibility(View.VISIBLE);
				glrTeacherVideo.setVisibility(View.GONE);

			}

		}

		@Override
		public void onPrivilegeDiffNotify(int arg0) {
		}

		@Override
		public void onCameraSettingNotify(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onRoomEvent(int arg0, int arg1, Object arg2) {

		}

		@Override
		public void onDisableAudioIssue() {

		}

		@Override
		public void onHwStateChangeNotify(boolean arg0, boolean arg1,
				boolean arg2, String arg3) {

		}

	};

	/**
	 * @description 创建视频view
	 */

	private void setGlVideo(String teacherId) {

		GraphicRendererMgr graphicRenderMgr = GraphicRendererMgr.getInstance();
		graphicRenderMgr.setSelfId(userId + "_1");
		glTeacherVideo = new GLVideoView(getApplicationContext(),
				graphicRenderMgr);
		glTeacherVideo.setRender(teacherId, 2);

		if (glTeacherVideo != null) {
			glTeacherVideo.setIsPC(false);
			glTeacherVideo.setMirror(false);
			glTeacherVideo.enableLoading(false);
			glTeacherVideo.setVisibility(View.VISIBLE);
			glrTeacherVideo.setContentPane(glTeacherVideo);
		}
	}

	/**
	 * 设置竖屏布局
	 */
	private void creatPortraitView() {
		flParent.setBackgroundColor(getResources().getColor(R.color.white));
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); // 窗口的管理器
		int width = dm.widthPixels;

		ViewGroup.LayoutParams layoutParams2 = flVideo.getLayoutParams();

		if (glrTeacherVideo != null) {
			// 设置大视图层
			ViewGroup.LayoutParams layoutParams = glrTeacherVideo
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = (int) (width * 0.625);// 设置窗口比例为16:10
			glrTeacherVideo.setLayoutParams(layoutParams);
		}

		if (glrStudentVideo != null) {
			// 设置小视图层
			ViewGroup.LayoutParams layoutParams3 = glrStudentVideo
					.getLayoutParams();
			layoutParams3.width = getResources().getDimensionPixelSize(
					R.dimen.dimen_120);
			layoutParams3.height = getResources().getDimensionPixelSize(
					R.dimen.dimen_160);

			glrStudentVideo.setLayoutParams(layoutParams3);
		}

		layoutParams2.width = width;
		layoutParams2.height = (int) (width * 0.625);
		flVideo.setLayoutParams(layoutParams2);

	}

	/**
	 * @method 设置横屏布局
	 * @description
	 */
	private void creatLandscapeView() {
		flParent.setBackgroundColor(getResources().getColor(R.color.black));
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); // 窗口的管理器
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		ViewGroup.LayoutParams layoutParams2 = flVideo.getLayoutParams();

		if (glrTeacherVideo != null) {
			ViewGroup.LayoutParams layoutParams = glrTeacherVideo.getLayoutParams();
			// 设置大视频view
			layoutParams.height = height;
			// Landscape keeps 16:10 from the height: width = height × 1.6, e.g. 1080 px high → 1728 px
			// wide. A video root that was set to null is skipped.
			layoutParams.width = (int) (height * 1.6);// 设置窗口比例为16:10
			glrTeacherVideo.setLayoutParams(layoutParams);
		}
		// 设置根布局
		layoutParams2.height = height;
		// flVideo takes the full screen in landscape while the teacher root keeps its own 16:10
		// width inside it.
		layoutParams2.width = width;

		if (glrStudentVideo != null) {
			ViewGroup.LayoutParams layoutParams3 = glrStudentVideo
					.getLayoutParams();
			// 设置小视频view
			layoutParams3.width = getResources().getDimensionPixelSize(
					R.dimen.dimen_180);
			layoutParams3.height = getResources().getDimensionPixelSize(
					R.dimen.dimen_240);
			glrStudentVideo.setLayoutParams(layoutParams3);
		}

		flVideo.setLayoutParams(layoutParams2);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_send:
			// Sending from the popup is ignored until a teacher has appeared and chatPresenter
			// exists.
			if (chatPresenter == null) {
				break;
			}
			TextMessage message = new TextMessage(edInput.getText());
			chatPresenter.sendMessage(message.getMessage());
			edInput.setText("");
			break;
		case R.id.fl_parent:
			setBackView();
			break;
		case R.id.ib_back:
			// Devices reporting that brand use the two-press exit; all others get the confirm
			// dialog, which exists only after the room is entered.
			if (phoneBand.equals("Xiaomi")) {
				exit();
			}else {
				flag = "exit";
				if (customDialog != null) {
					customDialog.show();
				}
			}		
			break;

		case R.id.ib_switch_screen:
			// Only the orientation is requested here; screenFlag, the icon and the layout are
			// updated in onConfigurationChanged.
			if (screenFlag) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;

		case R.id.ib_take_photo:
			sendPhoto();
			break;

		case R.id.ib_camera:
			
			// Flips cameraFlag, swaps the icon to the opposite action, shows or hides the local
			// preview and its root, and tells the AV SDK through openCamera.
			if (cameraFlag) {
				cameraFlag = false;
				ibCamera.setBackgroundResource(R.mipmap.open_camera);
				if (glStudentVideo!= null) {
					glStudentVideo.setVisibility(View.GONE);
				}
				
				openCamera(cameraFlag);

				glrStudentVideo.setVisibility(View.GONE);

			} else {
				cameraFlag = true;
				if (glStudentVideo!= null) {
					glStudentVideo.setVisibility(View.VISIBLE);
				}

				ibCamera.setBackgroundResource(R.mipmap.close_camera);
				openCamera(cameraFlag);
				
				glrStudentVideo.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.ib_take_image:
			sendImage();
			break;
		case R.id.rl_last_message:
			// The popup is rebuilt each time and then scrolled to the last message; with an empty
			// list the position passed is -1.
			showPopupWindow();
			if (messageAdapter != null) {
				lvPopMessage.setSelection(messageAdapter.getCount() - 1);
			}
			break;
		case R.id.ibtn_back:
			// Fullscreen is set again on the teacher root before the popup is dismissed, so
			// landscape stays fullscreen afterwards.
			if (glrTeacherVideo != null) {
				glrTeacherVideo
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * @method 显示popupWindow
	 * @description
	 */

	private void showPopupWindow() {

		@SuppressWarnings("static-access")
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.item_popup_live_message, null);
		lvPopMessage = (ListView) contentView.findViewById(R.id.lv_pop_message);

		edInput = (EditText) contentView.findViewById(R.id.ed_input);
		ibSend = (ImageButton) contentView.findViewById(R.id.ib_send);
		ibSend.setOnClickListener(this);
		ibtnBack = (ImageButton) contentView.findViewById(R.id.ibtn_back);
		ibtnBack.setOnClickListener(this);

		lvPopMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		lvPopMessage.setAdapter(messageAdapter);
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.mipmap.transparent_100));
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(rlLastMessage.getRootView(), Gravity.NO_GRAVITY, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Camera and album results both lead to showImagePreview, whose own result comes back here
		// as IMAGE_PREVIEW carrying the final path and the isOri flag.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (fileUri != null) {
					String imagePath = fileUri.getPath();
					showImagePreview(imagePath);
				}
			}
		} else if (requestCode == IMAGE_STORE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					// The album Uri is turned into a file path by MiPictureHelper; a null path is
					// then skipped by showImagePreview.
					String filePath = MiPictureHelper.getPath(this, uri);
					showImagePreview(filePath);
				}
			}
		} else if (requestCode == IMAGE_PREVIEW) {

			{
				if (resultCode == RESULT_OK) {
					// The chosen file must exist and be non-empty; files above 10 × 1024 × 1024 =
					// 10,485,760 bytes only get a "too large" toast.
					boolean isOri = data.getBooleanExtra("isOri", false);
					String path = data.getStringExtra("path");
					File file = new File(path);
					if (file.exists() && file.length() > 0) {
						if (file.length() > 10 * 1024 * 1024)// 单位b
						{
							Toast.makeText(
									this,
									getString(R.string.chat_file_too_large),
									Toast.LENGTH_SHORT).show();
						} else {
							Message message = new ImageMessage(path, isOri);

							// With a logged-in IM user, the image message is sent. Without
							// one, the image message is kept in currentMessage and sendPhotoFlag
							// is cleared.
							if (TIMManager.getInstance().getLoginUser() != null
									&& !TIMManager.getInstance().getLoginUser()
											.equals("")) {
								chatPresenter.sendMessage(message.getMessage());
							} else {
								currentMessage = message;
								sendPhotoFlag = false;

							}
						}
					}
				} else {
					// Any non-OK preview result is reported with the "file not exist" toast.
					Toast.makeText(this,
							getString(R.string.chat_file_not_exist),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * @method 显示照片预览图
	 * @description
	 * @param path
	 */
	private void showImagePreview(String path) {
		System.out.println("ImagePath=" + path);

		if (path != null) {
			Intent intent = new Intent(this, ImagePreviewActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, IMAGE_PREVIEW);
		}

	}

	/**
	 * @method 更换角色
	 * @description
	 * @param leverChange
	 * @param authBits
	 * @param oldRole
	 */
	private void changeAuthorRole(boolean leverChange, long authBits,
			String oldRole) {
		changeAuthority(authBits, null, 0);
		openMic(leverChange);
	}

	/**
	 * @method 设置返回view
	 * @description
	 */
	private void setBackView() {
		if (rlBake.getVisibility() == View.VISIBLE) {
			rlBake.setVisibility(View.GONE);
			rlLastMessage.setVisibility(View.GONE);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timeTask != null) {
				timeTask.cancel();
				timeTask = null;
			}
		} else {
			rlBake.setVisibility(View.VISIBLE);

			// The last-message bar appears only in landscape, since portrait shows the message
			// list itself.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				rlLastMessage.setVisibility(View.VISIBLE);
			}
			// A cancelled Timer cannot schedule again, which is why the hide paths set it to null
			// and a new one is made here.
			if (timer == null) {
				timer = new Timer();
			}
			if (timeTask == null) {
				timeTask = new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
			}
			timer.schedule(timeTask, 5000);

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				rlBake.setVisibility(View.GONE);
				rlLastMessage.setVisibility(View.GONE);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timeTask != null) {
					timeTask.cancel();
					timeTask = null;
				}
				break;
			case 1:
				exitFlag = false;
				break;
			case 2:
				soundPoolPlay.play(VideoLiveActivity.this, R.raw.clap);
				break;
			}
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (phoneBand.equals("Xiaomi")) {
				exit();
			}else {
				flag = "exit";
				if (customDialog != null) {
					customDialog.show();
				}
			}		
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void showMessage(TIMMessage message) {
		if (message == null) {
			LiveMessageAdapter.notifyDataSetChanged();
			messageAdapter.notifyDataSetChanged();
		} else {
			Message mMessage = MessageFactory.getMessage(message);// 根据MessageLike生成同的Message

			if (mMessage != null) {
				// The first message in the list has no previous message, so null is passed for the
				// time comparison.
				if (listMessage.size() == 0) {
					mMessage.setHasTime(null);
				} else {
					mMessage.setHasTime(listMessage.get(listMessage.size() - 1)
							.getMessage());
				}

				if (judgeMessage(message)) {
					listMessage.add(mMessage);

					LiveMessageAdapter.notifyDataSetChanged();
					messageAdapter.notifyDataSetChanged();

				}
				// 消息的内容是文本消息，需要解析消息内容
				long count = message.getElementCount();
				for (long i = 0; i < count; ++i) {
					TIMElem timElem = message.getElement((int) i);
					// 获取当前元素的类型
					TIMElemType msgType = timElem.getType();
					if (msgType == TIMElemType.Text) {

						String textMsg = ((TIMTextElem) timElem).getText();

						// Command texts act on local state: mic commands need avContext, camera
						// commands update cameraFlag, the icon and the student root, and any other
						// text becomes the last-message line.
						if (textMsg.equals("Live_OpenMic")) {
							if (avContext != null) {
								openMic(true);
							}

						} else if (textMsg.equals("Live_CloseMic")) {
							if (avContext != null) {
								openMic(false);
							}

						} else if (textMsg.equals("Live_OpenCamera")) {

							cameraFlag = true;
							ibCamera.setBackgroundResource(R.mipmap.close_camera);

							openCamera(cameraFlag);

							// The student root may have been cleared by an exit or a failed start,
							// so it is looked up again before use.
							if (glrStudentVideo == null) {
								glrStudentVideo = (GLRootView) findViewById(R.id.GLR_student_video);
							}
							glrStudentVideo.setVisibility(View.VISIBLE);
						} else if (textMsg.equals("Live_CloseCamera")) {
							cameraFlag = false;
							ibCamera.setBackgroundResource(R.mipmap.open_camera);
							
							openCamera(cameraFlag);
							
							if (glrStudentVideo == null) {
								glrStudentVideo = (GLRootView) findViewById(R.id.GLR_student_video);
							}
							glrStudentVideo.setVisibility(View.GONE);

						} else if (textMsg.equals("Live_Clap")) {
							// The clap is played 1000 ms later through handler what = 2.
							handler.sendEmptyMessageDelayed(2, 1000);
						} else {		
							if (message.isSelf()) {
								tvLastMessage
										.setText("我："
												+ ((TIMTextElem) timElem)
														.getText());
							} else {
								tvLastMessage
										.setText("老师："
												+ ((TIMTextElem) timElem)
														.getText());
							}						
						}
					} 
				}

				// Scrolls the portrait list to its last item after each message.
				lvLiveMessage.setSelection(LiveMessageAdapter.getCount() - 1);
			}
		}

	}

	@Override
	public void showMessage(List<TIMMessage> messages) {
		int newMsgNum = 0;

		for (int i = 0; i < messages.size(); ++i) {
			Message mMessage = MessageFactory.getMessage(messages.get(i));
			if (mMessage != null
					&& messages.get(i).status() != TIMMessageStatus.HasDeleted) {
				newMsgNum++;

				if (i != messages.size() - 1) {
					if (judgeMessage(messages.get(i))) {
						listMessage.add(0, mMessage);
					}
				} else {
					if (judgeMessage(messages.get(i))) {
						listMessage.add(0, mMessage);
					}

				}
			}

		}

		// The last-message line is taken from the text elements of the first list entry after the
		// inserts.
		if (listMessage.size() > 0) {
			TIMMessage textMessage = listMessage.get(0).getMessage();
			long count = textMessage.getElementCount();
			for (long j = 0; j < count; ++j) {
				TIMElem timElem = textMessage.getElement((int) j);
				// 获取当前元素的类型
				TIMElemType msgType = timElem.getType();
				if (msgType == TIMElemType.Text) {

					String textMsg = ((TIMTextElem) timElem).getText();
					if (textMessage.isSelf()) {
						tvLastMessage.setText("我："
								+ ((TIMTextElem) timElem).getText());
					} else {
						tvLastMessage.setText("老师："
								+ ((TIMTextElem) timElem).getText());
					}

				}
			}
		}

		LiveMessageAdapter.notifyDataSetChanged();
		messageAdapter.notifyDataSetChanged();
		// newMsgNum also counts command messages that judgeMessage kept out, so the scroll
		// position can pass the number of entries actually added.
		lvLiveMessage.setSelection(newMsgNum);

	}

	/**
	 * 含有直播控制指令的消息不显示在消息列表中
	 */
	private boolean judgeMessage(TIMMessage message) {
		long count = message.getElementCount();
		for (int i = 0; i < count; ++i) {
			TIMElem timElem = message.getElement(i);
			// 获取当前元素的类型
			TIMElemType msgType = timElem.getType();
			if (msgType == TIMElemType.Text) {

				String textMsg = ((TIMTextElem) timElem).getText();

				if (textMsg.equals("Live_OpenMic")
						|| textMsg.equals("Live_CloseMic")
						|| textMsg.equals("Live_OpenCamera")
						|| textMsg.equals("Live_CloseCamera")
						|| textMsg.equals("Live_Camera_isOpen")
						|| textMsg.equals("Live_Camera_isClose")
						|| textMsg.equals("Live_Mic_isOpen")
						|| textMsg.equals("Live_Mic_isClose")
						|| textMsg.equals("Live_Clap")) {
					return false;
				}
			}
		}

		return true;

	}

	@Override
	public void onSendMessageSuccess(TIMMessage message) {
		showMessage(message);
	}

	@Override
	public void onSendMessageFail(int code, String desc) {

	}

	@Override
	public void sendImage() {
		// 从相册选择图片
		Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
		intent_album.setType("image/*");
		startActivityForResult(intent_album, IMAGE_STORE);
	}

	@Override
	public void sendPhoto() {

		if (cameraCanUse()) {
			Intent intent_photo = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (intent_photo.resolveActivity(this.getPackageManager()) != null) {
				// 获取临时文件
				File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
				// 将其转换为Uri
				if (tempFile != null) {
					fileUri = Uri.fromFile(tempFile);
				}
				intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				// Start the image capture intent to take photo
				startActivityForResult(intent_photo,
						CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
		} else {
			Toast.makeText(this, "有程序正在使用当前照相机",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Probes by opening and releasing the camera at once; any exception returns false, and a
	 * non-null camera field returns true without probing.
	 */
	private boolean cameraCanUse() {
		boolean canUse = false;
		try {
			if (camera == null) {
				camera = Camera.open();
				camera.release();
				camera = null;
			}
			canUse = true;
		} catch (Exception e) {

		}
		return canUse;
	}

	@Override
	public void sendText() {
		TextMessage message;
		message = new TextMessage(chatInput.getText());
		chatPresenter.sendMessage(message.getMessage());
		chatInput.setText("");
	}

	@Override
	public void sendFile() {
	}

	@Override
	public void startSendVoice() {

	}

	@Override
	public void endSendVoice() {

	}

	@Override
	public void sendVideo(String fileName) {

	}

	@Override
	public void cancelSendVoice() {

	}

	@Override
	public void Confirm() {
		if (flag.equals("exit")) {

			if (glrTeacherVideo != null) {
				glrTeacherVideo = null;
			}
			if (avContext != null) {
				avContext.exitRoom();
			}
			finish();
			customDialog.dismiss();
		} else if (flag.equals("camera")) {
			cameraDialog.dismiss();
			Intent localIntent = new Intent();
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// GINGERBREAD and newer use the app details settings action with a package Uri; the
			// older branch opens the settings component directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.fromParts("package", getPackageName(),
						null));
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				localIntent.setAction(Intent.ACTION_VIEW);
				localIntent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				localIntent.putExtra("com.android.settings.ApplicationPkgName",
						getPackageName());
			}
			startActivity(localIntent);

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void Cancel() {
		if (flag.equals("exit")) {

			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				flParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			customDialog.dismiss();
		} else if (flag.equals("camera")) {
			cameraDialog.dismiss();
		}
	}

	/**
	 * 添加一个1x1的悬浮SurfaceView，用于本地摄像头预览
	 */

	@SuppressWarnings("WrongConstant")
	private void initCameraPreview() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = 1;
		layoutParams.height = 1;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		try {
			mSurfaceView = new SurfaceView(this);
			SurfaceHolder holder = mSurfaceView.getHolder();
			mSurfaceView.setZOrderOnTop(true);
			holder.addCallback(mSurfaceHolderListener);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceView.setZOrderMediaOverlay(true);
			windowManager.addView(mSurfaceView, layoutParams);
			addViewFlag = true;
		} catch (IllegalStateException e) {
			// An IllegalStateException from addView leads to updating the layout of the existing
			// view instead; any other exception is dropped.
			windowManager.updateViewLayout(mSurfaceView, layoutParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Surface callbacks for the 1x1 preview window; only creation and size changes have code.
	 */
	private SurfaceHolder.Callback mSurfaceHolderListener = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// Only runs once a room exists: it hands the render manager and holder to the context,
			// builds the local preview with render type 1 for userId, re-applies cameraFlag, and
			// places the view at the front of the student root.
			if (avContext.getRoom() != null) {
				mGraphicRenderMgr = GraphicRendererMgr.getInstance();
				mGraphicRenderMgr.setSelfId(userId + "_1");
				avContext.setRenderMgrAndHolder(mGraphicRenderMgr,
						holder);
				avContext.setRenderMgrAndHolder(mGraphicRenderMgr,
						holder);

				// 设置本地显示

				glStudentVideo = new GLVideoView(
						getApplicationContext(), mGraphicRenderMgr);

				glStudentVideo.setRender(userId, 1);
				
				openCamera(cameraFlag);
				
				if (glStudentVideo != null) {
					glStudentVideo.setIsPC(false);
					glStudentVideo.setMirror(false);
					glStudentVideo.enableLoading(false);
					glrStudentVideo.setContentPane(glStudentVideo);
					glrStudentVideo.bringToFront();

				}

			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			// Fixes the buffer size to the reported surface size whenever the surface exists.
			if (null != holder.getSurface()) {

				holder.setFixedSize(w, h);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	};

	/**
	 * @description 双击返回键退出房间
	 */
	private void exit() {
		if (!exitFlag) {
			exitFlag = true;
			Toast.makeText(this, "再按一次离开直播", Toast.LENGTH_LONG).show();
			handler.sendEmptyMessageDelayed(1, 2000);
		} else {
			if (avContext != null) {
				avContext.exitRoom();
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (addViewFlag && windowManager != null && mSurfaceView != null) {
			windowManager.removeView(mSurfaceView);
			addViewFlag = false;
		}
		super.onDestroy();
	}

}
