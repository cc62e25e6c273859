/*
 * Downloads an APK from the URL in the start intent on the IntentService worker thread and writes
 * it to le.apk in a fixed sdcard folder, showing a progress bar in a notification. onHandleIntent
 * calls checkFileExists, setNotify and downFile in that order, because downFile writes to the
 * apkFile field and the progress runnable updates the notification objects that setNotify creates.
 * Once a second the runnable runs on the main thread, reads the byte counters that downFile
 * updates, and broadcasts the percentage on the action com.le.download. After the download the
 * notification is cancelled. On success, one more broadcast on the same action carries the file
 * path instead of a progress value.
 */
package com.melvaren.le.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.melvaren.le.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends IntentService {

	private Handler handler;
	private File apkFile;// 安装文件
	private Notification notification;
	private RemoteViews remoteViews;
	private NotificationManager notificationManager;

	/**
	 * Total size from the Content-Length header and the bytes written so far; the runnable divides
	 * one by the other to get a percentage.
	 */
	private double fileLength;
	private double downloadLength;
	private boolean downloadSucceeded;

	public DownloadService() {
		super("DownloadService");
		// The constructor runs on the main thread, so runnables posted here run there and not on
		// the worker thread that runs onHandleIntent.
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String downloadUrl = intent.getStringExtra("downloadUrl");

		System.out.println("downloadUrl=" + downloadUrl);

		checkFileExists();
		setNotify();

		downFile(downloadUrl, apkFile);

		notificationManager.cancel(R.string.app_name);

		if (downloadSucceeded) {
			// This completion broadcast carries no progress extra, so a receiver that reads
			// progress with a default of 0 can tell it apart from progress updates.
			Intent sendIntent = new Intent("com.le.download");
			sendIntent.putExtra("downloadFile", apkFile.getPath());
			sendBroadcast(sendIntent);
		}
	}

	/**
	 * 检查文件是否存在
	 */
	private void checkFileExists() {
		File files = new File("mnt/sdcard/melvaren/APKDownLoad/");
		if (!files.exists()) {
			files.mkdirs();
		}
		apkFile = new File(files.getAbsoluteFile(), "le.apk");
		// An earlier le.apk is deleted and recreated empty, so a previous download does not
		// remain.
		if (apkFile.exists()) {
			apkFile.delete();

			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置通知
	 */
	@SuppressWarnings("deprecation")
	private void setNotify() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification();
		notification.icon = R.mipmap.logo;
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notification.defaults = Notification.DEFAULT_SOUND;// 默认声音

		remoteViews = new RemoteViews(getPackageName(), R.layout.item_notification);
		remoteViews.setTextViewText(R.id.tv_notification_name, "英语现在学正在下载");
		remoteViews.setImageViewResource(R.id.iv_download, R.mipmap.logo);
		remoteViews.setProgressBar(R.id.pb_download, 100, 0, false);
		notification.contentView = remoteViews;

		notification.contentIntent = pendingIntent;
		notificationManager.notify(R.string.app_name, notification);
	}

	private void downFile(String downloadUrl, File apkFile) {
		FileOutputStream fos = null;
		InputStream is = null;
		downloadSucceeded = false;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setReadTimeout(10000);
			httpConn.setConnectTimeout(5000);
			fileLength = httpConn.getContentLength();
			is = httpConn.getInputStream();
			int statusCode = httpConn.getResponseCode();
			// Only a 200 response is written. Any other code leaves downloadSucceeded false, and
			// then no completion broadcast is sent.
			if (statusCode == 200) {
				// The once-a-second progress loop starts only after the response is accepted.
				handler.post(run);
				byte[] buffer = new byte[2048];
				int len = -1;
				fos = new FileOutputStream(apkFile);
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					downloadLength += len;
				}
				fos.flush();
				downloadSucceeded = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacks(run);
		super.onDestroy();
	}
	
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			
			// For example, 512000 of 2048000 bytes gives 25.0.
			double progress = downloadLength / fileLength * 100;
			
			remoteViews.setProgressBar(R.id.pb_download, 100, (int)progress, false);
			notification.contentView = remoteViews;
			notificationManager.notify(R.string.app_name, notification);
			
			// The runnable reposts itself, so updates continue until onDestroy removes the
			// callback.
			handler.postDelayed(run, 1000);
			
			Intent intent = new Intent("com.le.download");
			intent.putExtra("progress", progress);
			// Zero is not sent, because the receiver treats progress of 0 or less as the end of
			// the download.
			if (progress > 0) {
				sendBroadcast(intent);
			}
		}
	};

}
