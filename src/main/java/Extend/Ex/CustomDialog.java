/*
 * Wraps a layout resource as a dialog with a title, a message and left/right buttons, and can
 * later switch in place to a download progress display. The constructor looks up every view by a
 * fixed id, so the layout must contain all of them. Button clicks are reported through
 * DialogClick.
 */
package Extend.Ex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvaren.le.R;

/**
 * 提示对话框：标题、内容、左右两个按钮；setDownload() 后改为显示下载进度
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private TextView message;
	private TextView leftButton;
	private TextView rightButton;
	private View buttonLayout;
	private ProgressBar progressBar;
	private TextView progressText;
	private DialogClick dialogClick;

	/**
	 * A null or empty title hides the title view. The message and button labels are set exactly as
	 * given.
	 */
	public CustomDialog(Context context, int theme, int layout, String title, String msg, String left, String right) {
		super(context, theme);
		setContentView(layout);
		TextView titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText(title);
		titleText.setVisibility(title == null || title.equals("") ? View.GONE : View.VISIBLE);
		message = (TextView) findViewById(R.id.dialog_message);
		message.setText(msg);
		leftButton = (TextView) findViewById(R.id.dialog_left);
		leftButton.setText(left);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.dialog_right);
		rightButton.setText(right);
		rightButton.setOnClickListener(this);
		buttonLayout = findViewById(R.id.dialog_button_layout);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
		progressText = (TextView) findViewById(R.id.dialog_progress_text);
	}

	public void setDialogClick(DialogClick dialogClick) {
		this.dialogClick = dialogClick;
	}

	// 切换为下载进度模式
	public void setDownload() {
		// Blocks Back-key cancel, hides the button row and shows the progress views starting at 0,
		// so from here on only code can close the dialog.
		setCancelable(false);
		message.setText("正在下载新版本...");
		buttonLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		setProgress(0);
	}

	/**
	 * The value is truncated before use. For example, 42.9 sets the bar to 42 and shows "42%".
	 */
	public void setProgress(double progress) {
		progressBar.setProgress((int) progress);
		progressText.setText((int) progress + "%");
	}

	/**
	 * The right button maps to Confirm and every other registered view, here only the left button,
	 * maps to Cancel. Neither case dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {
		if (dialogClick == null) {
			return;
		}
		if (v == rightButton) {
			dialogClick.Confirm();
		} else {
			dialogClick.Cancel();
		}
	}

	public interface DialogClick {
		void Confirm();

		void Cancel();
	}
}
