/*
 * Login screen offering phone-and-password login plus WeChat, QQ and Weibo sign-in. Password login
 * encrypts "mobile|password" and posts it through LoginTask. For WeChat and QQ, field i records
 * the chosen platform; initLogin starts Umeng OAuth, umAuthListener then requests the profile, and
 * getuserListener stores name and photo in the DOMXmlTool document before posting the encrypted
 * openid to the third-party login endpoint. Weibo goes through SsoHandler; AuthListener fetches
 * the Weibo user with GetWeiBoTask and then runs the same third-party login. A successful login
 * opens HomeSecondActivity and finishes this screen.
 */
package com.melvaren.le.mine;

import Extend.Ex.ActivityEx;
import Extend.Ex.AsyncTaskEx;
import Extend.Ex.LoadingHUD;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.Task.GetWeiBoTask;
import Global.Task.LoginTask;
import Global.Task.ThirdPartyLoginTask;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.util.Map;

public class LoginExActivity extends ActivityEx implements TextWatcher{

	// 微博、QQ、微信登录，注册、找回密码
	private ImageView bt_QQ;
	private ImageView bt_weibo;
	private ImageView bt_weixin;
	private TextView login_find_password;
	private TextView login_register;
	private TextView login_login;
	private EditText login_mobile;
	private EditText login_password;
	/**
	 * Phone text from the previous edit. The TextWatcher compares against it to tell when the
	 * number got shorter.
	 */
	private String currentMobile;
	/**
	 * Most recent third-party login task, created anew for each attempt in getuserListener or in
	 * the Weibo callback.
	 */
	private ThirdPartyLoginTask loginTask;

	// 保存用户信息
	private DOMXmlTool domXmlTool;

	private String userCount;
	// 登录方式：1 微信，2 微博，3 QQ
	private int i = 0;

	String result = "";

	/**
	 * Filled from the platform profile in getuserListener and also written into the document.
	 */
	private String userName = "";
	private String userPhotoPath = "";

	// 提示号码位数不对
	private Handler handler = new Handler(new Handler.Callback() {

		// Returning false lets the message continue to Handler.handleMessage after the toast.
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(LoginExActivity.this, "当前号码不是11位哦！", Toast.LENGTH_SHORT).show();
			return false;
		}
	});
	/**
	 * 微信、QQ第三方登录
	 **/

	private UMShareAPI mShareAPI;
	/**
	 * Set by initLogin from i just before the OAuth request starts.
	 */
	private SHARE_MEDIA platform;
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
							   Map<String, String> data) {
			// Authorization alone yields no profile. This second call delivers openid, nickname
			// and avatar to getuserListener.
			mShareAPI.getPlatformInfo(LoginExActivity.this, platform,
					getuserListener);
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "获取取消", Toast.LENGTH_SHORT).show();
		}
	};
	private UMAuthListener getuserListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// The QQ branch (i == 3) reads screen_name and profile_image_url, and the WeChat
			// branch (i == 1) reads nickname and headimgurl. Both store the name and photo, an
			// empty UserMobile and mssg "1" in the document. The openid is then tagged with the
			// platform, so QQ openid "abc" is sent as EncryptInPara("abc|qq") in the info query
			// parameter.
			if (i==3){
				String openid = data.get("openid");
				userName = data.get("screen_name");
				userPhotoPath = data.get("profile_image_url");
				domXmlTool.addAttrData("UserName", userName);
				domXmlTool.addAttrData("mssg", "1");
				domXmlTool.addAttrData("UserPhotopath", userPhotoPath);
				domXmlTool.addAttrData("UserMobile", "");
				loginTask = new ThirdPartyLoginTask(getApplicationContext());
				loginTask.execute(Interfac.getThirdPartyLoginPath()
						+ "?info="+new JniFunc().EncryptInPara(openid+"|qq"));

			}else if (i == 1){
				String openid = data.get("openid");
				domXmlTool.addAttrData("UserMobile", "");
				userName = data.get("nickname");
				domXmlTool.addAttrData("UserName", userName);
				userPhotoPath = data.get("headimgurl");
				domXmlTool.addAttrData("UserPhotopath", userPhotoPath);
				domXmlTool.addAttrData("mssg", "1");
				loginTask = new ThirdPartyLoginTask(getApplicationContext());
				loginTask.execute(Interfac.getThirdPartyLoginPath()
						+ "?info="+new JniFunc().EncryptInPara(openid+"|weixin"));
			}
			// On success the reply is parsed into the document by Resolve.ResolveLoginUser. True
			// opens the home screen and false asks the user to retry.
			loginTask.setPostExcute(new AsyncTaskEx.PostExcute() {

				@Override
				public void Success(Object object) {
					boolean isOK = Resolve.ResolveLoginUser((String) object,
							domXmlTool);
					if (isOK) {
						Intent intent = new Intent();
						intent.setClass(LoginExActivity.this,
								HomeSecondActivity.class);
						intent.putExtra("start",1);
						startActivity(intent);
						// Removes the login screen from the back stack, so Back from the home
						// screen does not return here.
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "获取权限失败，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void Fail() {
					Toast.makeText(getApplicationContext(), "登录失败，请重试",
							Toast.LENGTH_SHORT).show();

				}
			});
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "获取取消", Toast.LENGTH_SHORT).show();
		}
	};

	// 显示版本
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_ex);
		// Null when the starting intent carries no "userMobile" extra.
		userCount = getIntent().getStringExtra("userMobile");
		ModifyStatus.modifyStatusBar(this);
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		config = new Config(getApplicationContext());
		// The override hides the title-bar back button, so this screen offers no back navigation.
		goBack();
		mShareAPI = UMShareAPI.get(this);
		// Built from the app key, redirect page and scope in Constants. The SsoHandler created
		// next depends on it, and initLogins uses that handler.
		mAuthInfo = new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL,
				Constants.SCOPE);
		mSsoHandler = new SsoHandler(LoginExActivity.this, mAuthInfo);
		((TextView) findViewById(R.id.title_bar_text)).setText(R.string.login);
		try {
			// If the package lookup fails, only the stack trace is printed and the version label
			// keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			tvVersion = (TextView)findViewById(R.id.tv_version);
			tvVersion.setText("当前版本："+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bt_QQ = (ImageView) findViewById(R.id.bt_QQ);
		bt_weibo = (ImageView) findViewById(R.id.bt_weibo);
		bt_weixin = (ImageView) findViewById(R.id.bt_weixin); 
		login_mobile = (EditText) findViewById(R.id.login_mobile);
		login_password = (EditText) findViewById(R.id.login_password);
		// When "exit" is "1", the stored mobile and password are decrypted and prefilled. The
		// cursor is placed after the number, and currentMobile is set to it so the watcher starts
		// from the prefilled value.
		if (domXmlTool.getAttrData("exit").equals("1")) {
			String mobile = (new JniFunc().DecryptOutPara(domXmlTool
					.getAttrData("UserMobile")));
			currentMobile = mobile;
			login_mobile.setText(mobile);
			login_mobile.setSelection(mobile.length());
			String psw = (new JniFunc().DecryptOutPara(domXmlTool
					.getAttrData("UserPassWord")));
			login_password.setText(psw);

		}

		login_login = (TextView) findViewById(R.id.login_login);
		login_register = (TextView) findViewById(R.id.login_register);
		login_find_password = (TextView) findViewById(R.id.login_find_password);
		// Registered after the prefill, so filling the fields in code does not run the watcher and
		// clear the password.
		login_mobile.addTextChangedListener(this);
		// All four login buttons share loginOnClick, which dispatches on the view id.
		bt_weibo.setOnClickListener(new loginOnClick());
		bt_weixin.setOnClickListener(new loginOnClick());
		bt_QQ.setOnClickListener(new loginOnClick());

		login_login.setOnClickListener(new loginOnClick());
		login_register.setOnClickListener(new loginRegisterOnClick());
		login_find_password.setOnClickListener(new loginFindPassWordOnClick());

	}

	@Override
	protected void goBack() {
		ImageButton imageButton = (ImageButton) findViewById(R.id.btn_title_bar_back);
		imageButton.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Captures the text before each edit, giving onTextChanged a baseline.
		currentMobile = s.toString();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 号码被删改时清空密码
		if (s.toString().trim().length() < currentMobile.length()) {
			// Example: the baseline "12345" is edited to "1234"; 4 < 5 clears the password. Typing
			// extra digits leaves it untouched.
			login_password.setText("");
		}
		// Stored trimmed, so the next comparison uses the trimmed length.
		currentMobile = s.toString().trim();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 微博登录相关 */
	/** 授权认证所需的信息 */
	private AuthInfo mAuthInfo;

	/** 微博访问令牌 */
	private Oauth2AccessToken mAccessToken;

	/** 微博 SSO 授权 */
	private SsoHandler mSsoHandler;

	/**
	 * Starts Weibo client SSO. The result returns through onActivityResult to authorizeCallBack
	 * and then to AuthListener.
	 */
	public void initLogins() {
		mSsoHandler.authorizeClientSso(new AuthListener());
	}

	/**
	 * Maps i to a platform, 1 to WeChat and 3 to QQ, and starts Umeng OAuth, whose result arrives
	 * in umAuthListener.
	 */
	public void initLogin() {
		if (i == 1) {
			mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
		} else if (i == 3) {
			mShareAPI.isInstall(this, SHARE_MEDIA.QQ);
		} 
		if (i == 1) {
			platform = SHARE_MEDIA.WEIXIN;
		}else if (i == 3) {
			platform = SHARE_MEDIA.QQ;
		}
		mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is handed to both SDKs; their listeners are reached through these
		// forwards.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// 微博
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Receives Weibo OAuth outcomes. A valid token leads to a profile fetch and then the
	 * third-party login.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// With a valid session, the token and uid go into the users/show request, and the
			// token is saved through AccessTokenKeeper. GetWeiBoTask then runs with the document.
			if (mAccessToken.isSessionValid()) {
				String URL = Interfac.local("https://api.weibo.com/2/users/show.json?")
						+ "access_token=" + mAccessToken.getToken() + "&"
						+ "uid=" + mAccessToken.getUid();
				AccessTokenKeeper.writeAccessToken(LoginExActivity.this,
						mAccessToken);
				Toast.makeText(LoginExActivity.this,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();

				GetWeiBoTask wiBoTask = new GetWeiBoTask(domXmlTool);
				wiBoTask.execute(URL);
				wiBoTask.setPostExcute(new AsyncTaskEx.PostExcute() {

					@Override
					public void Success(Object object) {
						// Reads the Weibo user id from document key WiBoUserID and posts
						// EncryptInPara(id + "|weibo"), the same form used for QQ and WeChat.
						String openid = domXmlTool.getAttrData("WiBoUserID");
						loginTask = new ThirdPartyLoginTask(
								getApplicationContext());
						loginTask.execute(Interfac.getThirdPartyLoginPath()
								+ "?info="+new JniFunc().EncryptInPara(openid+"|weibo"));
						loginTask.setPostExcute(new AsyncTaskEx.PostExcute() {

							@Override
							public void Success(Object object) {
								boolean isOK = Resolve.ResolveLoginUser(
										(String) object, domXmlTool);
								if (isOK) {
									Intent intent = new Intent();
									intent.setClass(LoginExActivity.this,
											HomeSecondActivity.class);
									intent.putExtra("start",1);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(getApplicationContext(),
											"获取权限失败，请重试", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void Fail() {
								Toast.makeText(getApplicationContext(),
										"登录失败，请重试", Toast.LENGTH_SHORT).show();

							}
						});
					}

					@Override
					public void Fail() {

					}
				});
			} else {
				// 授权失败，提示返回的 code
				String code = values.getString("code");
				// The failure message gets the returned code appended only when the code is
				// non-empty.
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginExActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginExActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Any Weibo SDK exception is reported with this same message.
			Toast.makeText(LoginExActivity.this, "请安装weibo客户端",
					Toast.LENGTH_LONG).show();
		}
	}

	// 找回密码
	class loginFindPassWordOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The login screen stays underneath, since finish is not called here.
			Intent intent = new Intent();
			intent.setClass(LoginExActivity.this, FindPassWordExActivity.class);
			startActivity(intent);
		}

	}

	// 注册
	class loginRegisterOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginExActivity.this, RegisterExActivity.class);
			startActivity(intent);
		}

	}

	class loginOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The network check covers all four buttons before any dispatch.
			if (!Function.isNetworkConnected(getApplicationContext())) {
				Function.networkNotConnected(getApplicationContext());
			} else {
				switch (v.getId()) {
					case R.id.login_login:
						String mobile = login_mobile.getText().toString();
						String password = login_password.getText().toString();
						if (mobile.trim() == null || mobile.trim().equals("")) {
							Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT)
									.show();
						} else if (password.trim() == null
								|| password.trim().equals("")) {

							Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The untrimmed fields are joined as mobile|password, for example
							// "123|pw1", before encryption.
							String parameter = mobile + "|" + password;
							JniFunc jni = new JniFunc();
							parameter = jni.EncryptInPara(parameter);
							// The loading overlay appears before LoginTask, which receives the
							// document and this activity.
							LoadingHUD.showLoadingMessage(LoginExActivity.this, null, true);
							new LoginTask(getApplicationContext(), domXmlTool,
									LoginExActivity.this).execute("POST",
									Interfac.getUserPath() + "Login", parameter);
						}
						break;
					case R.id.bt_weixin:
						// i codes are 1 for WeChat, 3 for QQ and 2 for Weibo. Code 2 goes to
						// SsoHandler instead of Umeng, and getuserListener only branches on 1 and
						// 3.
						i = 1;
						Toast.makeText(getApplicationContext(), "正在请求授权请稍等", Toast.LENGTH_SHORT)
								.show();
						initLogin();
						break;
					case R.id.bt_QQ:
						i = 3;
						Toast.makeText(getApplicationContext(), "正在请求授权请稍等", Toast.LENGTH_SHORT)
								.show();
						initLogin();
						break;
					case R.id.bt_weibo:
						i = 2;
						Toast.makeText(getApplicationContext(), "正在请求授权请稍等", Toast.LENGTH_SHORT)
								.show();
						initLogins();
						break;
					default:
						break;
				}

			}

		}

	}
}
