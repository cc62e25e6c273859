/*
 * Shows and edits the user's profile (name, masked mobile, mailbox, QQ, address, avatar), all read
 * from the DOMXmlTool config document. Tapping a row opens a dialog, and accepted text is merged
 * into a name|mailbox|address|userId string, passed through JniFunc and POSTed by modifyDataTask.
 * On a "3000" reply the task writes the returned fields into the config, and a WorkThread posts
 * the row code to handler, which redraws that row. Tapping the avatar offers camera or gallery,
 * then the system crop activity; uplode then sends the bitmap with UploadPhotoTask, whose message
 * 1 makes handlers reload the avatar. onResume rereads every field from the config.
 */
package com.melvaren.le.mine;

import Extend.Ex.ActivityEx;

import Global.Interfac;
import Global.JniFunc;
import Global.Task.UploadPhotoTask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.customviews.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalDataActivity extends ActivityEx{

	/**
	 * Created lazily on the first avatar tap and reused afterwards, so its buttons are wired by
	 * initPop only once.
	 */
	private PopupWindow popWindow = null;
	
	private LayoutInflater layoutInflater;
	
	private TextView photograph;
	
	private TextView albums;
	
	private LinearLayout cancel;
	
	/**
	 * Set when the camera returns; it points at the same external-storage file the capture intent
	 * was told to write.
	 */
	private File tempFile;
	
	 /* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /* 用来标识请求裁剪图片后的activity */
    private static final int PHOTO_REQUEST_CUT = 3;
    /* 拍摄的照片名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    
    
    /**
     * Seeded in onCreate from the displayed config values and replaced only when a dialog's input
     * passes its check; all three are sent together with every edit request, whichever row was
     * changed.
     */
    private String data_name_text;
    private String data_mailbox_text;
	private String data_address_text;
    /**
     * Row labels read from the layout in onCreate, used as the heading of the matching edit
     * dialog.
     */
    private String name_text;
    private String mailbox_text;
    private String qq_text;
    private String address_text;
    
	private Bitmap bitmap;
	
	private DOMXmlTool domXmlTool;
	
	/**
	 * Read from the config's UserID attribute and passed through DecryptOutPara once in onCreate;
	 * appended as the last field of every edit request.
	 */
	private String userId;
	
	private CircleImageView iv_name;
	
	private TextView data_name_t;
	
	private TextView data_mailbox_t;
	
	private TextView data_qq_t;
	
	private TextView data_address_t;
	
	private RelativeLayout personal_data_name;
	
	private RelativeLayout personal_data_mailbox;
	
	private RelativeLayout personal_data_qq;
	
	private RelativeLayout personal_data_address;
	
	private TextView data_name;
	private TextView data_mobile;
	private TextView data_mailbox;
	private TextView data_qq;
	private TextView data_address;
	
	
	 /**
	  * Page name reported to MobclickAgent in onResume and onPause.
	  */
	 private final String mPageName = "PersonalDateActivity";
	 
	/**
	 * Order matters: the config must be loaded before any getAttrData call, and the display
	 * TextViews must be filled before their text is copied into the data_*_text fields that edit
	 * requests send.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		
		ModifyStatus.modifyStatusBar(this);//修改系统通知栏
		
		domXmlTool=DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);//读取配置文件
		Init();
		global=(MyApplication) getApplicationContext();
		
		TextView titleBarText=(TextView)findViewById(R.id.title_bar_text);//标题栏文本
		titleBarText.setText(R.string.personal_data);
		
		// The stored UserID goes through DecryptOutPara before use; uplode repeats this and then
		// passes it through EncryptInPara.
		userId=domXmlTool.getAttrData("UserID");
		userId=new JniFunc().DecryptOutPara(userId);
		data_name=(TextView) this.findViewById(R.id.data_name);
		data_mobile=(TextView) this.findViewById(R.id.data_mobile);
		
		data_mailbox=(TextView) this.findViewById(R.id.data_mailbox);
		data_qq=(TextView) this.findViewById(R.id.data_qq);
		data_address=(TextView) this.findViewById(R.id.data_address);
		
		// UserName is shown as stored, while mailbox, QQ and address go through DecryptOutPara
		// first; handler and onResume keep the same split.
		data_name.setText(domXmlTool.getAttrData("UserName"));
		
		data_mailbox.setText(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserMailbox")));
		
		data_qq.setText(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserQQ")));
		data_address.setText(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserAddress")));
	
		// Snapshots of the values just shown; no QQ value is kept, because edit requests carry
		// only name, mailbox and address.
		data_name_text=data_name.getText().toString();
		data_mailbox_text=data_mailbox.getText().toString();
		data_address_text=data_address.getText().toString();
	
		data_name_t=(TextView) this.findViewById(R.id.data_name_t);
		data_mailbox_t=(TextView) this.findViewById(R.id.data_mailbox_t);
		data_qq_t=(TextView) this.findViewById(R.id.data_qq_t);
		data_address_t=(TextView) this.findViewById(R.id.data_address_t);
		
		name_text=data_name_t.getText().toString();
		mailbox_text=data_mailbox_t.getText().toString();
		qq_text=data_qq_t.getText().toString();
		address_text=data_address_t.getText().toString();
		
		//绑定相应的布局
		personal_data_name=(RelativeLayout) this.findViewById(R.id.personal_data_name);
		personal_data_mailbox=(RelativeLayout) this.findViewById(R.id.personal_data_mailbox);
		personal_data_qq=(RelativeLayout) this.findViewById(R.id.personal_data_qq);
		personal_data_address=(RelativeLayout) this.findViewById(R.id.personal_data_address);
		//绑定事件
		personal_data_name.setOnClickListener(new modifyDataListener(name_text,1));
		personal_data_mailbox.setOnClickListener(new modifyDataListener(mailbox_text,2));
		personal_data_qq.setOnClickListener(new modifyDataListener(qq_text,3));
		personal_data_address.setOnClickListener(new modifyDataListener(address_text,4));
		
		iv_name=(CircleImageView) findViewById(R.id.persona_data_imageview);
		// The stored avatar path is shown with the application's shared display options; handlers
		// repeats this after an upload.
		String photoPath=domXmlTool.getAttrData("UserPhotopath");
		imageLoader.displayImage(photoPath, iv_name,
				MyApplication.initDisplayImageOptions());

		iv_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(iv_name);
			}
		});
		
		
	}
	
	
	/**
	 * Receives messages from UploadPhotoTask; on what == 1 it rereads UserPhotopath from the
	 * config and shows it, skipping a null or empty path so the current image stays. It is created
	 * with the activity on the main thread, so handleMessage runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlers=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){//修改头像成功
				String photoPath=domXmlTool.getAttrData("UserPhotopath");
				if(photoPath!=null && !photoPath.equals("")){
					imageLoader.displayImage(photoPath, iv_name,
							MyApplication.initDisplayImageOptions());
				}
			}
		}
	};

	/**
	 * Shared ImageLoader singleton used for the avatar in onCreate and in handlers.
	 */
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	
	MyApplication global=null;
	
	/**
	 * 修改头像
	 */
	public void uplode(Bitmap photo) {	
		// Compresses to JPEG at quality 60 and Base64-encodes the bytes (DEFAULT flags insert line
		// breaks), then passes the text through EncryptInPara. The stored UserID is decoded with
		// DecryptOutPara and re-passed through EncryptInPara; the task receives method, URL, id
		// and photo in that order.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
		String photoData=new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT));
		photoData=new JniFunc().EncryptInPara(photoData);
		String studentID=new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
		studentID=new JniFunc().EncryptInPara(studentID);
		// The task is given handlers so it can signal this activity when the upload finishes.
		UploadPhotoTask task = new UploadPhotoTask(getApplicationContext(),domXmlTool,handlers);
		task.execute("POST",Interfac.getUserPath() + "Photo", studentID,photoData);

	}
	// 弹出选择器
	private void showPopupWindow(View parent) {
		// The inflater is fetched on every call, but the popup view is inflated only on the first
		// call; later calls reuse popWindow and the listeners initPop attached.
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (popWindow == null) {
			View v = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(v,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop(v);
		}
		// Animation, focus and outside-touch settings are reapplied on each call before the popup
		// is shown centred over the given view.
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	// 弹出选择器上按钮的监听
	public void initPop(View view) {
		// Each of the three controls dismisses the popup before doing anything else.
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		
		photograph.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popWindow.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With mounted storage the camera writes the full image to PHOTO_FILE_NAME in
				// external storage; without it no output path is given, and onActivityResult then
				// shows a toast instead of cropping.
				if (hasSdcard()) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                }
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});

		albums.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popWindow.dismiss();
				// ACTION_PICK with an image type lets the user choose an existing picture; its Uri
				// comes back in the result intent.
				Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery results carry a Uri in data; the camera branch ignores data and rebuilds the
        // file path from PHOTO_FILE_NAME. Both go to crop, whose result returns here as
        // PHOTO_REQUEST_CUT.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
        	// A pick that returns no intent crops nothing.
        	if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                crop(uri);
            }
        } 
        else if (requestCode == PHOTO_REQUEST_CAMERA) {

            if (hasSdcard()) {

                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                System.out.println(tempFile);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(PersonalDataActivity.this, "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            }
        }
      
        else if (requestCode == PHOTO_REQUEST_CUT) {
        	// The crop was asked for return-data, so the bitmap arrives as the "data" extra; if
        	// data is null the resulting exception is caught and printed, and nothing is uploaded.
        	try {
                bitmap = data.getParcelableExtra("data");
              //上传头像
        		
        		uplode(bitmap);
               
            } catch (Exception e) {    
                e.printStackTrace();
            }

        }
        // The superclass is called after every branch, including the ones that started another
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asks the system crop activity for a square 1:1 selection scaled to 250 x 250 and returned
     * inline as a bitmap extra rather than a file.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * True only for MEDIA_MOUNTED; any other state, including read-only mounts, counts as no card.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


   
  /**
   * One instance per row: title becomes the dialog heading and code selects which field the OK
   * button changes.
   */
  class modifyDataListener implements OnClickListener{
	  private String title;
	  private int code;
	public modifyDataListener(String title,int code){
		this.title=title;
		this.code=code;
	}
	
	@Override
	public void onClick(View v) {
		
		// The dialog is shown before its window content is set; the window background is replaced
		// with a transparent ColorDrawable.
		final Dialog dlg = new Dialog(PersonalDataActivity.this);
		dlg.show();
		Window window = dlg.getWindow();
	
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.personal_data_dialog);

		TextView datatitle=(TextView) window.findViewById(R.id.data_title);
		datatitle.setText(title);
		
		final EditText et=(EditText) window.findViewById(R.id.data_text);
		
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                String s=et.getText().toString();
                // Code 1 rejects blank or whitespace-only names, code 2 rejects text isEmail
                // refuses, code 4 accepts anything including empty text; a rejection shows a toast
                // and leaves the dialog open. Any other code, such as 3, leaves the three fields
                // as they are before sending.
                if(code==1){
                	//判断用户名是否合法
                	if(s!=null && s.trim()!="" && !s.trim().equals("")){
                	  data_name_text=s;	
                	}else{
                		Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                		return ;
                	}
                }else if(code==2){
                	//判断邮箱是否合法
                	if(isEmail(s)){
                	  data_mailbox_text=s;	
                	}else{
                		Toast.makeText(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                		return ;
                	}
                }
                else if(code==4){
                	data_address_text=s;
                }
                
                String info=data_name_text+"|"+data_mailbox_text+"|"+data_address_text+"|"+userId;
                info=new JniFunc().EncryptInPara(info);
                // The task keeps the row code so success redraws only that row; the dialog closes
                // as soon as the request starts, not when the reply arrives.
                modifyDataTask modifyDataTask=new modifyDataTask(code);
                modifyDataTask.execute("POST",Interfac.getUserPath()+"PersonalData", info);
			    dlg.cancel();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_no);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    dlg.cancel();
			}
		});
	}
	  
  }
	
  class modifyDataTask extends AsyncTask<Object, Object, String>{
	  private int info;
	  
		public modifyDataTask(int code){
			info=code;
		}
		@Override
		protected String doInBackground(Object... params) {
			// Returns the decoded status: "3000" on success, "500" for HTTP 500, 404 or any
			// exception, whatever else the "3000" key decodes to, or null for other HTTP codes,
			// which onPostExecute ignores.
			String s=null;
			try {
				// Parameters arrive as method, URL, info; only the method "POST" writes a body.
				String type=params[0].toString();
				String path=params[1].toString();
				URL url=new URL(path);
				HttpURLConnection conn=(HttpURLConnection)url.openConnection();
				// Five-second connect timeout; no read timeout is set.
				conn.setConnectTimeout(5000);
				if("POST".equals(type)){
					String info=params[2].toString();
					conn.setRequestMethod("POST");
					StringBuffer buffer=new StringBuffer();
					// The body is a single form field named info holding the string built in the
					// dialog.
					buffer.append("info="+info);
				
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", ""
							+ buffer.length());
					OutputStream os = conn.getOutputStream();
					os.write(buffer.toString().getBytes());
					os.close();
				}
				
				if(conn.getResponseCode()==200){
					InputStream is=conn.getInputStream();
					BufferedReader br=new BufferedReader(new InputStreamReader(is));
					String str;
					StringBuffer buffer=new StringBuffer();
					while((str=br.readLine())!=null){
						buffer.append(str);
					}
					// The reply's status sits under key "3000"; after DecryptOutPara, "3000" means
					// success and keys 3001 to 3005 hold name, mobile, mailbox, QQ and address.
					JSONObject object=new JSONObject(buffer.toString());
					
					String code=object.getString("3000");
					
					code=new JniFunc().DecryptOutPara(code);
					
					s=code;
					
					if(s.equals("3000")){
						String name=object.getString("3001");
						 // Only the name is decoded before storing; the other four are stored as
						 // received, matching the readers that pass mobile, mailbox, QQ and
						 // address through DecryptOutPara but show UserName directly.
						 name=new JniFunc().DecryptOutPara(name);
						 
						String mobiles=object.getString("3002");
						String mailbox=object.getString("3003");
						String qq=object.getString("3004");
						String address=object.getString("3005");
					
						 domXmlTool.addAttrData("UserName", name);
						 domXmlTool.addAttrData("UserMobile", mobiles);
						 domXmlTool.addAttrData("UserMailbox", mailbox);
						 domXmlTool.addAttrData("UserQQ", qq);
						 domXmlTool.addAttrData("UserAddress", address);	 
					}
				}
				else if(conn.getResponseCode()==500){
					 s="500";
				}else if(conn.getResponseCode()==404){
					 // A 404 is reported the same way as a 500.
					 s= "500";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here, such as a bad URL, an I/O error or a missing JSON key, is
				// reported as "500".
				s="500";
			}
			
			return s;
		}
		
		/**
		 * Runs on the main thread: "500" and "3001" show a failure toast, "3000" a success toast,
		 * and any other value shows nothing.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String str=result;
			if (str == null) {
				return;
			}
			if ("500".equals(str.trim())) {
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			} 
			else if ("3000".equals(str.trim())) {
				// The WorkThread makes handler reread the edited field from the config that
				// doInBackground just wrote.
				new WorkThread(info).start();
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
						.show();
			}
			else if("3001".equals(str.trim())){
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		}

  }
  
  /**
   * Each what value from 1 to 4 redraws one row from the config, using the same decoding as
   * onCreate; it is created on the main thread so messages sent from WorkThread are handled there.
   * Mobile has no case here; onResume redraws it.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				String name=domXmlTool.getAttrData("UserName");
				 data_name.setText(name);
			}
			if(msg.what==2){
				String mailbox=domXmlTool.getAttrData("UserMailbox");
				mailbox=new JniFunc().DecryptOutPara(mailbox);
				data_mailbox.setText(mailbox);
			}
			if(msg.what==3){
				String qq=domXmlTool.getAttrData("UserQQ");
				qq=new JniFunc().DecryptOutPara(qq);
				data_qq.setText(qq);
			}
			if(msg.what==4){
				String address=domXmlTool.getAttrData("UserAddress");
				address=new JniFunc().DecryptOutPara(address);
				data_address.setText(address);
			}
		}
	};
	
	class WorkThread extends Thread {
		public Handler mHandler;
		String s;
		int code;

		public WorkThread(int code) {
			this.code=code;
		}

		public void run() {
			// Posts one Message whose what is the row code to handler, then the thread ends.
			Message msg=new Message();
			msg.what=code;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 验证邮箱
	 */
	public boolean isEmail(String email){
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_.+-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher m = pattern.matcher(email);
		return m.matches();
	}
	
	/**
	 * 验证qq
	 */
	public boolean isNumeric(String qq){
		// Five to eleven digits with no leading zero: "10001" matches, "01234" and "1234" do not.
		Pattern pattern = Pattern.compile("^[1-9]\\d{4,10}$");
		Matcher m = pattern.matcher(qq);
		return m.matches();
	}
	
	  @Override
	  protected void onResume() {
	  	super.onResume();
	  	// Page and session timing started here are ended in onPause.
	  	MobclickAgent.onPageStart(mPageName);		//统计开始
	  	MobclickAgent.onResume(this);			//统计时长
	  	
			// Every row is refreshed from the config, so values stored while the activity was
			// paused are shown on return.
			data_name.setText(domXmlTool.getAttrData("UserName"));
			String mobile=domXmlTool.getAttrData("UserMobile");
			mobile=new JniFunc().DecryptOutPara(mobile);
			//隐藏手机号中间四位
			if(mobile!=null && !mobile.equals(""))
			{
				// Keeps the first three and the characters from index 7 on, replacing indexes 3 to
				// 6 with "****": "12345678901" becomes "123****8901".
				String maskedMobile=mobile.substring(3, 7);
				maskedMobile=maskedMobile.replace(maskedMobile, "****");
				mobile=mobile.substring(0, 3)+
						   maskedMobile+
							mobile.substring(7,mobile.length());
			}
			data_mobile.setText(mobile);
			data_mailbox.setText(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserMailbox")));
			
			data_qq.setText(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserQQ")));
			data_address.setText(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserAddress")));
	  }
	     
	  @Override
	  protected void onPause() {
	  	super.onPause();
	  	// Ends the page and session timing that onResume started.
	  	MobclickAgent.onPageEnd(mPageName);//统计结束 
	  	MobclickAgent.onPause(this);//统计时长
	  }
}
