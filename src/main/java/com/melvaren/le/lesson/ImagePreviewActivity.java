/*
 * Previews the image at the "path" extra, scaled to fit the screen and turned by its EXIF
 * orientation, then returns a choice to the caller. Tapping 发送 sets RESULT_OK with the path and
 * the isOri checkbox state, while the back button finishes without setting a result. An empty path
 * leaves the screen blank, and a missing or zero-length file closes the activity at once.
 */
package com.melvaren.le.lesson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends AppCompatActivity implements
		View.OnClickListener {
	private final String mPageName = "ImagePreviewActivity";
	private String path;
	private TextView tvTitleBarText, tvRight;
	private CheckBox isOri;
	private ImageButton ibBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		ModifyStatus.modifyStatusBar(this);
		path = getIntent().getStringExtra("path");
		init();
		showImage();
	}

	private void init() {
		isOri = (CheckBox) findViewById(R.id.isOri);
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
		tvTitleBarText.setText("图片预览");
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("发送");
		tvRight.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void showImage() {
		if (path.equals(""))
			return;
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are loaded, so this first decode is cheap.
			opts.inJustDecodeBounds = true;
			Bitmap decoded = BitmapFactory.decodeFile(path, opts);// 获取图片参数

			int outHeight = opts.outHeight;
			int outWidth = opts.outWidth;
			int dstHeight, dstWidth;
			// A wider-than-tall image is fitted to the display width and any other to the display
			// height, keeping the aspect ratio. For example, 3000x4000 on a 1920-pixel-high
			// display gives 1440x1920.
			if (outWidth > outHeight) {
				dstWidth = getWindowManager().getDefaultDisplay().getWidth();
				dstHeight = dstWidth * outHeight / outWidth;
			} else {
				dstHeight = getWindowManager().getDefaultDisplay().getHeight();
				dstWidth = dstHeight * outWidth / outHeight;
			}
			int sampleSize = 1;
			// Starting from half the source size, sampleSize doubles while both halved sides still exceed
			// the target, so 4000x3000 to 1080x810 yields sampleSize = 1 (2000/2 is not above 1080). It is
			// always a power of two, as inSampleSize expects.
			if (outHeight > dstHeight || outWidth > dstWidth) {
				// For a 4000x3000 source on a 1080-wide display the target is 1080x810. At
				// sampleSize 1 the halves 2000 and 1500 both exceed it, so sampleSize becomes 2;
				// then 1000 and 750 fail the test and the loop stops at 2.
				int heightRate = outHeight / 2;
				int widthRate = outWidth / 2;
				while (true) {
					if ((heightRate / sampleSize) > dstHeight
							&& (widthRate / sampleSize) > dstWidth)
						sampleSize *= 2;
					else
						break;
				}
			}
			try {
				opts.inSampleSize = sampleSize;// 设置缩放比例
				opts.inJustDecodeBounds = false;
				// The scale maps the sampled size onto the target: 4000 wide sampled by 2 is 2000,
				// and 1080 / 2000 gives a scaleX of 0.54.
				float scaleX = (float) dstWidth / (outWidth / sampleSize);
				float scaleY = (float) dstHeight
						/ (outHeight / sampleSize);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleX, scaleY);
				decoded = BitmapFactory.decodeFile(path, opts);
				// A failed full decode is turned into an IOException so it reaches the same toast
				// as an EXIF read error.
				if (decoded == null)
					throw new IOException();
				ExifInterface exif = new ExifInterface(path);
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Only the 90 and 180 degree tags add a rotation; any other value keeps the image
				// as decoded. The rotation is posted after the scale, so it turns the already
				// scaled image.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				}
				ImageView iv = (ImageView) findViewById(R.id.image);
				// The new bitmap applies both scale and rotation in one pass, with filtering to
				// smooth the scaled pixels.
				Bitmap result = Bitmap.createBitmap(decoded, 0, 0,
						decoded.getWidth(), decoded.getHeight(), matrix, true);
				iv.setImageBitmap(result);
			} catch (IOException e) {
				Toast.makeText(ImagePreviewActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.tv_right:
			Intent data = new Intent();
			data.putExtra("path", path);
			data.putExtra("isOri", isOri.isChecked());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
