/*
 * Shows a word's picture in an ImageView. It uses the cached file when one exists; otherwise it
 * downloads the image on a background thread and shows it once the handler gets the result.
 * showImage returns false only for a null or empty word.
 */
package Global;

import Extend.HttpDownload;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

public class WordImage {
	String fileName = null;
	HttpDownload down = null;
	ImageView ivWordImage = null;

	public WordImage() {
		down = new HttpDownload();
	}

	/**
	 * A positive imageIndex is appended to the word before encoding, so (apple, 2) encodes apple2
	 * while index 0 encodes apple. The remote name keeps GetWordImage's case and ends in .jpg; the
	 * local name is lowercased and ends in .wif.
	 */
	public String getImageURL(String word, int imageIndex) {
		String website = Interfac.getDownloadWebsite() + "/word/image/";
		if (imageIndex > 0)
			word = word + Integer.toString(imageIndex);
		// 单词图片名 + ".jpg"
		return website + new JniFunc().GetWordImage(word) + ".jpg";
	}

	public String getImageLocalFile(String word, int imageIndex) {
		String fileName = Function.getFilePath() + "Word/Image/";
		if (imageIndex > 0)
			word = word + Integer.toString(imageIndex);
		return fileName + new JniFunc().GetWordImage(word).toLowerCase() + ".wif";
	}

	@SuppressLint("HandlerLeak")
	public boolean showImage(final String word, final int imageIndex, ImageView iv) {
		if (word == null || word.isEmpty()) return false;
		fileName = getImageLocalFile(word, imageIndex);
		ivWordImage = iv;
		// These captured copies let a pending download still show into its own view and file, even
		// if a later call overwrites fileName and ivWordImage.
		final String file = fileName;
		final ImageView view = iv;
		if (!Function.isFileExists(fileName)) {
			ivWordImage.setVisibility(View.GONE);
			final Handler handler = new Handler() 
			{
				// 图片下载完成后显示图片
				@Override
				public void handleMessage(Message msg) {
					// A what of -1 from downloadFile keeps the view hidden; any other value tries
					// to show the file, which does nothing if no file was written.
					if (msg.what == -1)
						view.setVisibility(View.GONE);
					else
						show(file, view);
				}
			};
			// 单词图片下载

			Runnable download = new Runnable()
			{

				@Override
				public void run() {
					// 获得网络上相对应的URL
					String url = getImageURL(word, imageIndex);
					// 下载图片文件
					int result = down.downloadFile(url, file, false);
					Message msg = handler.obtainMessage();
					msg.what = result;
					// handler处理下载完成后的事件
					msg.sendToTarget();
				}
			};

			new Thread(download).start();
		} else {
			// The file already exists, so it is shown straight away.
			show();
		}

		return true;
	}

	private void show() {
		show(fileName, ivWordImage);
	}

	private void show(String file, ImageView view) {
		if (Function.isFileExists(file)) {
			view.setVisibility(View.VISIBLE);
			Bitmap bm = BitmapFactory.decodeFile(file);
			view.setImageBitmap(bm);
		}
	}

}
