/*
 * Registration screen: collects a mobile number, password and verification code, requests the code
 * through ValidateTask with a 60-second resend countdown, and submits all three through
 * RegisterTask. Input checks run before any task starts, and the joined mobile|password|code
 * string is passed through JniFunc's EncryptInPara before it is sent.
 */
package com.melvaren.le.mine;

import Extend.Ex.ActivityEx;
import Extend.Ex.CountDownTimerEx;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Task.RegisterTask;
import Global.Task.ValidateTask;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

/**
 * 注册
 */
public class RegisterExActivity extends ActivityEx {

	private EditText mobile;
	
	private EditText password;
	
	private EditText validate;

	private TextView validate_text;
	
	private TextView register;
	
	private TextView register_login;
	
	/**
	 * Counts down 60 s in 1 s steps on validate_text; started when a code is requested and also
	 * handed to ValidateTask.
	 */
	private CountDownTimerEx downTimer;
	
	private DOMXmlTool domXmlTool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_ex);
		ModifyStatus.modifyStatusBar(this);//修改系统通知栏
		domXmlTool=DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);//读取配置文件
		Init();
		
		TextView titleBarText=(TextView)findViewById(R.id.title_bar_text);//标题栏文本
		titleBarText.setText(R.string.register);
		
		mobile=(EditText) this.findViewById(R.id.register_mobile);
		password=(EditText) this.findViewById(R.id.register_passWord);
		validate=(EditText) this.findViewById(R.id.register_validate);
		validate_text=(TextView) this.findViewById(R.id.register_validate_text);
		register=(TextView)this.findViewById(R.id.register);
		register_login=(TextView)this.findViewById(R.id.register_login);
		
		//倒计时
		downTimer=new CountDownTimerEx(60000L, 1000L,validate_text,getApplicationContext());
		
		//事件绑定
		validate_text.setOnClickListener(new validateTextOnClick());
		register.setOnClickListener(new registerOnClick());
		register_login.setOnClickListener(new registerLoginOnClick());
	}

	/**
	 * Without a network it only reports that; with a blank mobile it shows a toast and returns;
	 * otherwise it starts ValidateTask with the registration verify type and the untrimmed mobile
	 * text.
	 */
	class validateTextOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {

			String mobileStr=mobile.getText().toString();
			//判断网络是否可用
			if(!Function.isNetworkConnected(getApplicationContext())){
				Function.networkNotConnected(getApplicationContext());
			}
			else{
				
				if(mobileStr.trim()==null || mobileStr.trim().equals("")){
					Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
					return ;
				}
				System.out.println();
				ValidateTask validateTask = new ValidateTask(getApplicationContext(),downTimer);
				validateTask.execute("POST",Interfac.getUserPath() + "GetCheckCode",Interfac.getVerifyTypeReg(), mobileStr);
				// Disabled before the countdown starts, so the button cannot send another request
				// while the countdown runs.
				validate_text.setClickable(false);//获取验证码按钮不可点击
	            downTimer.start();
			}
		}

	}
	
	/**
	 * Checks run in order and stop at the first failure: mobile not blank, password at least six
	 * characters after trimming, code not blank.
	 */
	class registerOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {

			String mobileStr=mobile.getText().toString();
			String passwordStr=password.getText().toString();
			String validateStr=validate.getText().toString();
			
			//判断手机号是否合法
			if(mobileStr.trim()==null || mobileStr.trim().equals("")){
				Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
				return ;
			}
			//判断密码是否合法
			if(passwordStr.trim().length()<6){
				Toast.makeText(getApplicationContext(), "密码不能小于六位", Toast.LENGTH_SHORT).show();
				return ;
			}
			//判断验证码是否为空
			if(validateStr.trim()==null || validateStr.trim().equals("")){
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// Example: mobile 10000000000, password secret1 and code 4821 become
			// "10000000000|secret1|4821" before EncryptInPara.
			String parameter=mobileStr+"|"+passwordStr+"|"+validateStr;
			//加密
			parameter=new JniFunc().EncryptInPara(parameter);
			//注册
			RegisterTask registerTask=new RegisterTask(getApplicationContext() ,domXmlTool, RegisterExActivity.this);
			registerTask.execute("POST",Interfac.getUserPath() + "Register", parameter);
			
		}

	}
	
	class registerLoginOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Closes this screen, returning to the activity that started it.
			finish();
		}

	}
}
