/*
 * Runs the app's startup sequence. On first run it copies bundled raw resources and zip archives
 * into the app's folders on a background thread. Then it plays a three-second fade on the splash
 * image, and then it asks the server whether a forced update is required. The copy thread hands
 * control back to the main thread through installHandler, which calls start; the animation's end
 * listener calls parse, and the network result arrives in success or fail. A forced update shows
 * the dialog, and its confirm button starts DownloadService. The receiver passes that service's
 * progress to the dialog and launches the package installer when the file path arrives. Without a
 * forced update, the stored exit attribute decides between the home and login screens.
 */
package com.melvaren.le.splash;

import Extend.Ex.CustomDialog;
import Extend.Zip;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.beans.UpdateAppInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.mine.LoginExActivity;
import com.melvaren.le.services.DownloadService;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity implements NetParseInterface, CustomDialog.DialogClick {
	private DOMXmlTool domXmlTool;
	private NetParse netParse;
	private DataParse dataParse;
	private CustomDialog dialog;
	private UpdateAppInfo updateInfo;
	private ImageView splash_image;

	ProgressBar progressBar = null;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.le.download")) {
				double progress = intent.getDoubleExtra("progress", 0);

				// Progress goes through the handler, which passes it to the dialog's progress
				// display.
				Message msg = new Message();
				msg.obj = progress;
				handler.sendMessage(msg);

				// A completion broadcast has no progress extra, so its default of 0 lands here; a
				// value of 100 is accepted too.
				if (progress <= 0 || progress >= 100) {
					String pathString = intent.getStringExtra("downloadFile");
					// progress broadcasts carry no file path; install only once the file is reported
					if (pathString != null) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(new File(pathString)),
								"application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startActivity(install);
					}
				}
			}

		}
	};

	/**
	 * Unwraps the boxed Double that the receiver put in msg.obj and passes it to the dialog.
	 * Returning false lets the Handler also call its own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			double progress = (Double) message.obj;
			dialog.setProgress(progress);
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ModifyStatus.modifyStatusBar(this);

		// 友盟
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		netParse = new NetParse(this, this);
		dataParse = new DataParse();

		dialog = new CustomDialog(this, R.style.mystyle, R.layout.customdialog, "", "检测到新版本，更新过后才能正常使用哟!", "取消", "确定");
		dialog.setDialogClick(this);
		dialog.setCanceledOnTouchOutside(false);

		IntentFilter filter = new IntentFilter("com.le.download");
		// Registered before any download can start, so no progress broadcast is missed; onDestroy
		// unregisters it.
		registerReceiver(receiver, filter);

		splash_image = (ImageView) findViewById(R.id.splash_image);

		Function.createSystemFolder();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// When bundled data is missing, the install layout is shown and copying starts after 10
		// ms. In that case start is reached only through installHandler, after the copy ends.
		if (!Function.isSystemFileExist()) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.splash_install_layout);
			layout.setVisibility(View.VISIBLE);

			Handler handler = new Handler();
			handler.postDelayed(new CopyHandler(), 10);
		} else {
			Config config = new Config(getApplicationContext());
			// Both branches end in initSplash; this setting only decides whether it runs from a
			// posted runnable or directly.
			if (config.getShowSplash()) {
				Handler handler = new Handler();
				handler.postDelayed(new SplashHandler(), 0);
			} else {
				start();
			}
		}
	}

	public void initSplash() {
		AnimationSet animationSet = new AnimationSet(true);
		// Fades from 10% to full opacity over 3000 ms, and the listener's onAnimationEnd then
		// starts the update check.
		AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
		fadeIn.setDuration(3000);
		animationSet.addAnimation(fadeIn);
		splash_image.startAnimation(animationSet);
		fadeIn.setAnimationListener(new SplashAnimationListener());
	}

	/**
	 * 解析
	 */
	private void parse() {
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			// The app tag and the installed version name are passed through JniFunc's
			// EncryptInPara and appended to the update URL.
			String data = "Le|" + versionName;
			String url = Interfac.getUpdateApp() + new JniFunc().EncryptInPara(data);
			// Request tag 1 with position 0; the response arrives in success or fail.
			netParse.parseData(1, url, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void success(Object object, int position) {
		String json = new JniFunc().DecryptOutPara((String) object);
		updateInfo = (UpdateAppInfo) dataParse.getBean(json, 1, UpdateAppInfo.class);
		// The dialog shows only when forceupdate is 1 and the download URL is non-null and not
		// blank. For example, a URL of three spaces trims to length 0 and falls through to normal
		// navigation.
		if (updateInfo.getForceupdate() == 1 && updateInfo.getDownloadurl() != null && updateInfo.getDownloadurl().trim().length() > 0 && !updateInfo.getDownloadurl().equals("")) {
			dialog.show();
		} else {

			// An exit attribute of 0 goes straight to the home screen with start set to 0; any
			// other value opens the login screen.
			if (domXmlTool.getAttrData("exit").equals("0")) {
				Intent intent = new Intent(this, HomeSecondActivity.class);
				intent.putExtra("start", 0);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, LoginExActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void fail(Object object) {
		// Same navigation as a success without a forced update, so a failed check does not block
		// startup.
		if (domXmlTool.getAttrData("exit").equals("0")) {
			Intent intent = new Intent(this, HomeSecondActivity.class);
			intent.putExtra("start", 0);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, LoginExActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void Confirm() {
		Intent downloadService = new Intent(this, DownloadService.class);
		downloadService.putExtra("downloadUrl", updateInfo.getDownloadurl());
		startService(downloadService);
		// Switches the dialog to its download state; progress then arrives through the receiver.
		dialog.setDownload();
	}

	@Override
	public void Cancel() {
		finish();
		// Declining the forced update ends the whole process, not only this activity.
		System.exit(0);
	}

	/**
	 * Copies the archive to temp/word.zip, unzips it into folder, then deletes the temp folder.
	 * The delete matters because copyFile skips a target that already exists. Every archive uses
	 * the same temp name, so without the delete a later call would unzip the previous archive.
	 */
	public void copyZipFile(String folder, InputStream is) {
		String tmpFolder = Function.getFilePath() + "temp";
		String zipFile = tmpFolder + "/word.zip";

		copyFile(zipFile, is, progressBar);

		try {
			Zip.unzip(zipFile, folder, progressBar);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Function.deleteFolder(tmpFolder);
	}

	/**
	 * Writes the stream to fileName only when that file does not exist yet, creating parent
	 * folders as needed. The bar counts 1024-byte reads against a maximum of available()/1024+1;
	 * for example, 5000 available bytes give a maximum of 5. Any exception is caught, and the
	 * method returns without rethrowing.
	 */
	public void copyFile(String fileName, InputStream is, ProgressBar progressBar) {
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				File dir = file.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}

				int iLen = is.available() / 1024 + 1;
				progressBar.setMax(iLen);
				FileOutputStream fos = new FileOutputStream(fileName);
				byte[] buffer = new byte[1024];
				int len = 0;
				int iProgress = 0;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
					progressBar.setProgress(iProgress);
					++iProgress;
				}

				// Fills the bar at the end, because the count of reads need not match the
				// estimate.
				progressBar.setProgress(iLen);

				fos.close();
				is.close();
			}
		} catch (Exception e) {
		}
	}

	public void start() {
		initSplash();
	}

	class SplashHandler implements Runnable {

		@Override
		public void run() {
			initSplash();
		}
	}

	@SuppressLint("HandlerLeak")
	class CopyHandler implements Runnable {

		/**
		 * Runs on a worker thread. Each missing data file or sound is copied from its raw
		 * resource, and each zipped folder is unpacked with copyZipFile.
		 */
		private Runnable copyFunc = new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				if (!Function.isFileExists(Function.getBookWordFile())) {
					is = getResources().openRawResource(R.raw.bookword);
					copyFile(Function.getBookWordFile(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getDictFile())) {
					is = getResources().openRawResource(R.raw.dictionary);
					copyFile(Function.getDictFile(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getNewWordFile())) {
					is = getResources().openRawResource(R.raw.newword);
					copyFile(Function.getNewWordFile(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getKnewWordFile())) {
					is = getResources().openRawResource(R.raw.knewword);
					copyFile(Function.getKnewWordFile(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getWordRecordFile())) {
					is = getResources().openRawResource(R.raw.wordrecord);
					copyFile(Function.getWordRecordFile(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getSuccessSound())) {
					is = getResources().openRawResource(R.raw.success);
					copyFile(Function.getSuccessSound(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getErrorSound())) {
					is = getResources().openRawResource(R.raw.error);
					copyFile(Function.getErrorSound(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getTypeSound())) {
					is = getResources().openRawResource(R.raw.type);
					copyFile(Function.getTypeSound(), is, progressBar);
				}

				if (!Function.isFileExists(Function.getWordList())) {
					String folder = Function.getFilePath() + "Word/Lesson";
					is = getResources().openRawResource(R.raw.word);
					copyZipFile(folder, is);
				}

				// The first missing letter file between a and z unpacks the whole archive once and
				// stops the checks. If all 26 files exist, nothing is copied.
				for (int letter = 'a'; letter <= 'z'; ++letter) {
					String file = Function.getFilePath() + "Word/Speech/us/letter/" + (char) letter + ".mp3";
					if (!Function.isFileExists(file)) {
						String folder = Function.getFilePath() + "Word/Speech/us/letter";
						is = getResources().openRawResource(R.raw.usletter);
						copyZipFile(folder, is);
						break;
					}
				}

				for (int letter = 'a'; letter <= 'z'; ++letter) {
					String file = Function.getFilePath() + "Word/Speech/uk/letter/" + (char) letter + ".mp3";
					if (!Function.isFileExists(file)) {
						String folder = Function.getFilePath() + "Word/Speech/uk/letter";
						is = getResources().openRawResource(R.raw.ukletter);
						copyZipFile(folder, is);
						break;
					}
				}

				for (int letter = 'a'; letter <= 'z'; ++letter) {
					String file = Function.getFilePath() + "System/Image/Letter/" + (char) letter + ".png";
					if (!Function.isFileExists(file)) {
						String folder = Function.getFilePath() + "System/Image/Letter";
						is = getResources().openRawResource(R.raw.imgletter);
						copyZipFile(folder, is);
						break;
					}
				}

				// 0x101 is the message code that installHandler checks before it calls start.
				Message msg = new Message();
				msg.what = 0x101;
				installHandler.sendMessage(msg);
			}
		};

		/**
		 * Built together with the CopyHandler instance on the main thread in onCreate, so it binds
		 * to the main looper. As a result, start runs on the main thread even though the message
		 * comes from the copy thread.
		 */
		Handler installHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x101) {
					start();
				}
			}
		};

		@Override
		public void run() {
			// Moves the copying off the main thread; installHandler brings control back when it
			// ends.
			new Thread(copyFunc).start();
		}
	};

	// 动画监听
	class SplashAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

			// The update check begins only after the fade finishes.
			parse();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
