/*
 * Plays one video, whose address comes from the launching intent under "videoUrl", full screen in
 * landscape, and lets drags on the screen seek, change music volume or change window brightness.
 * onCreate builds the views, forces landscape and hands the URI to the VideoView; onPrepared then
 * hides the spinner and starts playback. Every touch goes through a GestureDetector: onScroll
 * picks a mode on the first move of each drag and shows a popup whose text is set by
 * setVideoProgress, setVolume or setBright. onGlobalLayout keeps videoWidth and videoHeight
 * current for those gestures. onPause saves the position that onResume seeks back to.
 */
package com.melvaren.le.activities;

import Utils.DensityUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.customviews.MediaController1;
import com.melvaren.le.customviews.VideoView;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.tools.ModifyStatus;

public class VideoPlayActivity extends Activity implements View.OnClickListener,

        MediaPlayer.OnCompletionListener, ViewTreeObserver.OnGlobalLayoutListener, ClickInterface, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, GestureDetector.OnGestureListener {


    private MediaController1 mediaController;
    private VideoView videoView;
    private String videoUrl;
    private ProgressBar pbLoad;
    private RelativeLayout rlParent;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    /**
     * Measured size of the video view, refreshed by onGlobalLayout; width splits the screen into
     * gesture zones and height scales brightness drags.
     */
    private int videoWidth, videoHeight;
    private View viewPop;
    private PopupWindow videoPopup;
    private TextView tvCurrentTime;
    /**
     * Duration in milliseconds, read in onPrepared; it bounds forward seeks and is shown as the
     * total in the seek popup.
     */
    private long videoMaxTime;
    /**
     * Shared by the lifecycle and the seek gesture: onPause stores the playback position here for
     * onResume, and a drag overwrites it with its starting position.
     */
    private int videoPosition;
    private FrameLayout flVideo;
    private ImageView ivNoVideo;
    private ImageView ivBright;
    /**
     * Gesture mode chosen at the start of a drag: "videoTime", "volume" or "bright"; an empty
     * string matches no case in onScroll.
     */
    private String whichEvent = "";
    /**
     * True from onDown until the end of the first onScroll of that drag, so the mode, start
     * position and start brightness are captured once per gesture.
     */
    private boolean firstScroll = false;
    private float posX;
    /**
     * Window brightness from 0 to 1 at the start of the current brightness drag.
     */
    private float startBright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ModifyStatus.modifyStatusBar(this);
        videoUrl = getIntent().getStringExtra("videoUrl");
        System.out.println("videoUrl=" + videoUrl);
        // init must run first, because the landscape sizing and play both use videoView, rlParent
        // and mediaController created there.
        init();
        creatLandscapeView();
        play();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //强制设置为竖屏
            creatPortraitView();
            rlParent.setBackgroundColor(getResources().getColor(R.color.white));
            // The controller's switch icon reflects the current mode: the small-screen image in
            // portrait, the full-screen image in landscape.
            mediaController.setSwitchCamera(R.mipmap.small_screen);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            creatLandscapeView();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlParent.setBackgroundColor(getResources().getColor(R.color.white));
            mediaController.setSwitchCamera(R.mipmap.full_screen);

        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 初始化
     */
    private void init() {
        viewPop = LayoutInflater.from(this).inflate(R.layout.video_popup, null);
        tvCurrentTime = (TextView) viewPop.findViewById(R.id.tv_current_time);
        ivBright = (ImageView) viewPop.findViewById(R.id.iv_bright);
        // The popup is built once here and reused by all three gesture modes; each mode only
        // changes its text and icon.
        videoPopup = new PopupWindow(viewPop, (int) getResources().getDimension(R.dimen.dimen_200), (int) getResources().getDimension(R.dimen.dimen_200));
        videoPopup.setBackgroundDrawable(getResources().getDrawable(R.mipmap.video_black1));
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        // The controller is given this activity as its ClickInterface, so its callbacks arrive in
        // the click methods below.
        mediaController = new MediaController1(this, this, rlParent);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        pbLoad = (ProgressBar) findViewById(R.id.pb_load);
        // The spinner stays visible until onPrepared, or until play finds no address.
        pbLoad.setVisibility(View.VISIBLE);
        videoView = (VideoView) findViewById(R.id.video_view);
        pbLoad.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));
        ivNoVideo = (ImageView) findViewById(R.id.iv_no_video);
        gestureDetector = new GestureDetector(this, this);
        flVideo = (FrameLayout) findViewById(R.id.fl_video);
        videoView.setClickable(true);
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);

    }

    /**
     * 播放视频
     */
    private void play() {
        // A null or empty address never reaches the player: the video frame is hidden and the
        // placeholder image is shown instead.
        if (videoUrl == null || videoUrl.equals("")) {

            pbLoad.clearAnimation();
            pbLoad.setVisibility(View.GONE);
            flVideo.setVisibility(View.GONE);
            ivNoVideo.setVisibility(View.VISIBLE);
        } else {
            Uri uri = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            // Setting the URI starts preparation; playback itself begins in onPrepared.
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        }
    }

    /**
     * 设置竖屏
     */
    private void creatPortraitView() {
        ViewTreeObserver viewTreeObserver = videoView.getViewTreeObserver();
        // A layout listener is added so onGlobalLayout records the new view size once the resized
        // view is laid out.
        viewTreeObserver.addOnGlobalLayoutListener(this);
        if (VideoPlayActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        rlParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = screenWidth;
        // The height is 0.625 of the width, a 16:10 box; on a screen 1080 px wide the video is
        // 1080 by 675.
        layoutParams.height = (int) (screenWidth * 0.625);
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * 设置横屏
     */
    private void creatLandscapeView() {
        ViewTreeObserver viewTreeObserver = videoView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
        if (VideoPlayActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Hides the status bar so the video can fill the whole display reported below.
        rlParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        videoView.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_view:
                System.out.println("duration" + videoView.getDuration());
                break;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch, so drags over the video view are
        // tracked even when that view handles the touch itself.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        super.dispatchTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Lifting the finger closes the gesture popup; this path is taken only when no child
            // view consumed the event.
            if (videoPopup.isShowing()) {
                videoPopup.dismiss();
            }
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 继续播放
     */
    @Override
    protected void onResume() {
        videoView.resume();
        // Resumes from the position saved in onPause; on the first resume after onCreate this is
        // still 0.
        videoView.seekTo(videoPosition);
        videoView.start();
        super.onResume();
    }

    /**
     * 退出播放
     */
    @Override
    protected void onPause() {
        // The position is read before stopPlayback, while the player still holds it.
        videoPosition = videoView.getCurrentPosition();
        System.out.println("currentPosition=" + videoPosition);
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    public void click(View v) {
        if (videoView != null) {
            // Playback is paused and the view hidden only if it was playing; the activity closes
            // either way.
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView.setVisibility(View.GONE);
            }
        }
        finish();
    }

    @Override
    public void click(View v, int position) {

    }

    @Override
    public void click(View v, VoicePlayView voicePlayView, ImageView imageView, int position) {

    }

    @Override
    public void click(View v, int position, int bookPosition) {

    }

    /**
     * 视频准备完成
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Duration is taken here because it is known only once the media is prepared.
        videoMaxTime = videoView.getDuration();
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * 视频加载中
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // The animation is set again each time because it is cleared whenever the spinner is
            // hidden.
            pbLoad.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));
            pbLoad.setVisibility(View.VISIBLE);

        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && videoView.isPlaying()) {

            pbLoad.clearAnimation();
            pbLoad.setVisibility(View.GONE);
        }
        // Returning true reports every info event as handled.
        return true;
    }

    /**
     * 出现错误
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
        Toast.makeText(VideoPlayActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
        // Returning true reports the error as handled; the spinner is hidden and a short failure
        // toast is shown.
        return true;
    }

    /**
     * 播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The toast still appears after finish because it is created with the activity context
        // before the activity is destroyed.
        finish();
        Toast.makeText(VideoPlayActivity.this, "视频播放完毕", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the next onScroll as the first of a new drag.
        firstScroll = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (videoPopup.isShowing()) {
            videoPopup.dismiss();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();
        // On the first move the drag is classified from the total movement since the down event;
        // 40 px across and 45 px down gives 40 >= 38.25, so it seeks.
        if (firstScroll) {
            float deltaX = x2 - x1;
            float deltaY = y2 - y1;
            if (Math.abs(deltaX) >= Math.abs(deltaY * 0.85)) {
                whichEvent = "videoTime";
            } else {
                // Vertical drags start a mode only near the edges: on a 1920 px wide view, a start
                // right of 1440 px controls volume and left of 480 px controls brightness.
                if (x1 > videoWidth * 3 / 4.0) {
                    whichEvent = "volume";
                } else if (x1 < videoWidth * 1 / 4.0) {
                    whichEvent = "bright";
                }
            }

        }

        switch (whichEvent) {
            case "videoTime"://快进、快退
                //设置播放进度
                if (!videoPopup.isShowing()) {
                    // Seeking hides the icon and shows only the time text.
                    ivBright.setVisibility(View.GONE);
                    videoPopup.showAtLocation(videoView, Gravity.CENTER, 0, 0);
                }
                String maxTime = getTimeStr(videoMaxTime);
                // The target position is computed twice, once for the label and once for the seek;
                // both calls count from the position saved when the drag began, so they agree.
                String currentTime = getTimeStr(setVideoProgress(e1, e2));
                tvCurrentTime.setText(currentTime + "/" + maxTime);
                videoView.seekTo(setVideoProgress(e1, e2));
                break;
            case "volume": ///音量控制
                if (!videoPopup.isShowing()) {
                    ivBright.setVisibility(View.VISIBLE);
                    ivBright.setBackgroundResource(R.mipmap.volume);
                    videoPopup.showAtLocation(videoView, Gravity.CENTER, 0, 0);
                }
                setVolume(e1, e2, distanceX, distanceY);
                break;
            case "bright": //亮度
                if (!videoPopup.isShowing()) {
                    ivBright.setVisibility(View.VISIBLE);
                    ivBright.setBackgroundResource(R.mipmap.brightness);
                    videoPopup.showAtLocation(videoView, Gravity.CENTER, 0, 0);
                }
                setBright(e1, e2);
                break;
        }
        // Cleared after the mode handlers run, because setVideoProgress and setBright read it to
        // capture their starting values.
        firstScroll = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 设置屏幕亮度
     */
    private void setBright(MotionEvent e1, MotionEvent e2) {
        if (firstScroll) {
            startBright = getWindow().getAttributes().screenBrightness;
            // A negative value means the window follows the system setting; start from that level.
            if (startBright < 0) {
                startBright = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
            }
        }
        float currentBright = startBright;
        float oldY = e1.getY();
        float newY = e2.getY();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // oldY and newY both come from getY, and the change is added to the brightness at the
        // start of the drag; the clamp below keeps the result in 0.01 to 1.0.
        params.screenBrightness = (oldY - newY) / videoHeight + currentBright;
        if (params.screenBrightness > 1.0f) {
            params.screenBrightness = 1.0f;
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
        }
        // The popup shows brightness as a whole percent, for example 0.756 as 75%.
        tvCurrentTime.setText((int) (params.screenBrightness * 100) + "%");
        getWindow().setAttributes(params);
    }

    /**
     * 设置音量
     */
    private void setVolume(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float deltaY = 0;
        if (e1 != null && e2 != null) {
            deltaY = e2.getY() - e1.getY();
        }
        // The net drag direction since the down event picks the direction of change, and each
        // scroll step of at least 2 dp that way moves the volume by exactly one unit.
        if (deltaY > 0) {
            if (distanceY < -DensityUtil.dip2px(this, 2)) {
                if (currentVolume > 0) {
                    currentVolume--;
                }
            }
            // A flags value of 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        } else {
            if (distanceY >= DensityUtil.dip2px(this, 2)) {
                if (currentVolume < maxVolume) {
                    currentVolume++;
                }
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }

        // Integer arithmetic truncates: 7 of 15 steps shows 46%.
        int percent = currentVolume * 100 / maxVolume;
        tvCurrentTime.setText(percent + "%");

    }

    /**
     * 设置播放进度
     */
    private int setVideoProgress(MotionEvent e1, MotionEvent e2) {
        float deltaX = 0;
        if (e1 != null && e2 != null) {
            deltaX = e2.getX() - e1.getX();
        }
        if (firstScroll) {
            // On the first move of a drag the current playback position becomes the base for every
            // later step of that drag.
            videoPosition = videoView.getCurrentPosition();
        }
        int newPosition;
        if (deltaX > 0) {
            // Every 10 px of horizontal drag since the down event is one second of seek, counted
            // from the position when the drag began; a 250 px drag to the right asks for 25 s
            // ahead.
            int currentTime = (int) (deltaX / 10);
            long newVideoPosition = videoPosition + currentTime * 1000;
            // Forward seeks stop 5 seconds before the end: with a 60000 ms video, a target of
            // 58000 becomes 55000.
            if (newVideoPosition > videoMaxTime - 5 * 1000) {
                newVideoPosition = videoMaxTime - 5 * 1000;
            }
            newPosition = (int) newVideoPosition;
        } else {
            // Dragging left works the same way backwards: 120 px left is 12 seconds back, stopping
            // at 0.
            int currentTime = (int) (-deltaX / 10);
            long newVideoPosition = videoPosition - currentTime * 1000;
            if (newVideoPosition <= 0) {
                newVideoPosition = 0;
            }
            newPosition = (int) newVideoPosition;

        }
        return newPosition;
    }

    /**
     * 毫秒数转成(00:00:00)
     */
    private String getTimeStr(long time) {
        // Formats milliseconds as mm:ss below one hour and hh:mm:ss from one hour up, padding each
        // part to two digits; 125000 gives 02:05 and 3725000 gives 01:02:05.
        int intSec = (int) time / 1000;
        int intHour;
        int intMinute;
        String strSecond = "";
        String strHour = "";
        String strMinute = "";
        if (intSec >= 3600) {
            intHour = intSec / 3600;
            if (intHour <= 9) {
                strHour = "0";
            }
            strHour += intHour;
            int intSecExceptHour = intSec % 3600;
            intMinute = intSecExceptHour / 60;
            if (intMinute <= 9) {
                strMinute = "0";
            }
            strMinute += intMinute;
            int theOtherSecond = intSecExceptHour % 60;
            if (theOtherSecond <= 9) {
                strSecond = "0";
            }
            strSecond += theOtherSecond;

            return strHour + ":" + strMinute + ":" + strSecond;
        } else {

            intMinute = intSec / 60;
            if (intMinute <= 9) {
                strMinute = "0";
            }
            strMinute += intMinute;
            int theOtherSecond = intSec % 60;
            if (theOtherSecond <= 9) {
                strSecond = "0";
            }
            strSecond += theOtherSecond;
            return strMinute + ":" + strSecond;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the tree, so the values follow both the initial layout and
        // each orientation resize.
        videoWidth = videoView.getWidth();
        videoHeight = videoView.getHeight();
        System.out.println("width:" + videoWidth + " height:" + videoHeight);
    }


}
