/*
 * Shows a picture-word homework one page at a time. Each page is a set of images laid out at
 * fractional screen positions, and tapping an image plays its audio. Loading takes two requests.
 * parseData asks for an address, success case 1 decrypts that address and requests it, and success
 * case 0 parses the JSON into pictureWordUtils. It then copies the current page into listWord with
 * setWordInfo and lays it out with show. The next and previous buttons and horizontal flings all
 * update position and then call setWordInfo and show, in that order. Audio is cached in a
 * per-user, per-lesson folder and is downloaded on a background thread only when the file is
 * absent.
 */
package com.melvaren.le.homework;

import Extend.Ex.ActivityEx;
import Extend.HttpDownload;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.WordSpeech;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.VipClassHomework;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.WordInfo;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.MediaPlay;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, network replies, pull-to-refresh and gestures, so all
 * screen state lives in the fields below and is shared among these callbacks.
 */
public class VipClassHomeworkActivity extends ActivityEx implements View.OnClickListener, NetParseInterface,
        View.OnTouchListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener,
        GestureDetector.OnGestureListener
{

    private static final String AudioName = Interfac.SDPath() + "Sound/PictureWord/";

    private ImageView fruit_word_image;
    private PullToRefreshView mPullToRefreshView;
    private RelativeLayout llParent;
    private ProgressBar pbLoad;

    /**
     * Downloader used only from the background thread started in playMp3.
     */
    HttpDownload down = null;

    WordSpeech.Player player = null;

    private GestureDetector gestureDetector;

    private NetParse netParse;
    private DataParse dataParse;
    private LinearLayout llFunction;
    /**
     * Whole parsed homework. It stays null until success case 0 runs, which is why the next button
     * checks it first.
     */
    private VipClassHomework pictureWordUtils;
    /**
     * Items of the current page only. setWordInfo clears and refills this one list and show reads
     * it, so setWordInfo must run before show.
     */
    private List<WordInfo> listWord;
    /**
     * Inflated item views of the current page, index-aligned with listWord. Each image's tag also
     * holds that index.
     */
    private List<RelativeLayout> relativeLayout = null;
    private TextView tvPre, tvNext;
    /**
     * Shared with mediaPlay for playback and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlay mediaPlay;
    /**
     * One reused Toast, so repeated taps change its text instead of queueing new toasts.
     */
    private Toast toast;
    /**
     * Index of the shown page within pictureWordUtils.getWordPicture(), from 0 to its size minus
     * 1.
     */
    private int position = 0;
    private DOMXmlTool domXmlTool;
    String vipBookID = "";
    private String vipLessonID = "";
    /**
     * Row index from the list screen, used only as a folder level in the cached audio path.
     */
    private int itemPosition;
    int index;
    /**
     * 0 and 1 pick the title resource, and the value also goes into the request and the cache
     * path. It defaults to 1 when the extra is missing.
     */
    int homeworkType = 0;
    private String title;
    /**
     * Only its first four characters are used, as a cache folder and a request field. It must hold
     * at least four characters or substring throws.
     */
    String addTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_class_homework);
        ModifyStatus.modifyStatusBar(this);
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        netParse = new NetParse(this, this);
        dataParse = new DataParse();
        down = new HttpDownload();
        mediaPlayer = new MediaPlayer();
        mediaPlay = new MediaPlay(mediaPlayer);
        vipBookID = getIntent().getStringExtra("vipBookId");
        // The lesson id arrives encrypted. parseData decrypts it for the request, while the cache
        // paths use it as received.
        vipLessonID = getIntent().getStringExtra("vipLessonId");
        addTime = getIntent().getStringExtra("addTime");
        itemPosition = getIntent().getIntExtra("position", 0);
        index = getIntent().getIntExtra("index", 0);
        homeworkType = getIntent().getIntExtra("homeworkType", 1);
        title = getIntent().getStringExtra("title");
        llParent = (RelativeLayout) findViewById(R.id.activity_vip_class_homework);
        llFunction = (LinearLayout) findViewById(R.id.ll_function);
        pbLoad = (ProgressBar) findViewById(R.id.pb_load);
        pbLoad.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));
        tvPre = (TextView) findViewById(R.id.tv_pre);
        tvPre.setOnClickListener(this);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // With the footer removed, onFooterLoad only ends the load state.
        mPullToRefreshView.removeFooterView();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        Init();
        TextView title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        if (homeworkType == 0)
        {
            title_bar_text.setText(R.string.prepare_before_class);
        } else
        {
            title_bar_text.setText(R.string.homework);
        }
        title_bar_text.setText(title);
        // Starts the two-step load. The spinner keeps turning until success case 0 or fail hides
        // it.
        parseData();
    }

    // 分发事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch reaches the detector before normal dispatch, so flings are caught even over
        // child views that consume the events. The detector exists only once a homework with more
        // than one page is loaded.
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(ev);
        }
        super.dispatchTouchEvent(ev);
        // Returns false whatever the children did with the event.
        return false;
    }

    // 触摸事件转给手势识别类
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the later events of the same gesture coming here.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics page start and end are paired across onResume and onPause under mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private final String mPageName = "VipClassHomeworkActivity";

    public void show(List<WordInfo> listWord)
    {
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.vipClassHomeworkLayout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Rebuilds the page from scratch: on later calls the old item views are dropped before the
        // new ones are added.
        if (relativeLayout == null)
        {
            relativeLayout = new ArrayList<RelativeLayout>();
        } else
        {
            relativeLayout.clear();
            ll.removeAllViews();
        }
        // 设置选项的数据
        for (int i = 0; i < listWord.size(); i++)
        {
            // 获取每个button的位置信息
            int bt_x = (int) (listWord.get(i).getPositionX() * w_screen);
            int bt_y = (int) (listWord.get(i).getPositionY() * h_screen);
            int w = (int) (listWord.get(i).getWidth() * w_screen);
            int h = (int) (listWord.get(i).getHeight() * h_screen);
            // Extra container height of 5 percent of the screen height, for example 96 px on a
            // 1920 px screen, added below the image height.
            int num = (int) (0.05 * h_screen);

            relativeLayout.add((RelativeLayout) LayoutInflater.from(this.getApplicationContext()).inflate(
                    R.layout.item_vip_class_homework, null));
            ImageView iv = (ImageView) relativeLayout.get(i).findViewById(R.id.rl_iv);
            iv.setOnClickListener(this);
            // The list index, stored as a string, lets onClick find the matching WordInfo.
            iv.setTag("" + i);
            // 设置高度
            iv.getLayoutParams().height = h;
            // 设置图片
            ImageLoader.getInstance().displayImage(new JniFunc().DecryptOutPara(listWord.get(i).getWordimage()), iv,
                    MyApplication.initLessonImageOptionLesson());
            // The container is w wide and h plus num tall, and it is placed by its left and top
            // margins.
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(w, h + num);
            btParams.leftMargin = bt_x;
            btParams.topMargin = bt_y;
            ll.addView(relativeLayout.get(i), btParams);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_next:
                // Does nothing until pictureWordUtils is loaded.
                if (pictureWordUtils == null)
                {
                    break;
                }
                // On the last page the button only shows a toast. Otherwise the next page is
                // copied into listWord and drawn.
                if (position == pictureWordUtils.getWordPicture().size() - 1)
                {
                    toast("已经是最后一页了");
                } else
                {
                    setWordInfo(pictureWordUtils, ++position);
                    show(listWord);
                }
                break;
            case R.id.tv_pre:
                if (position == 0)
                {
                    toast("已经是第一页了");
                } else
                {
                    setWordInfo(pictureWordUtils, --position);
                    show(listWord);
                }
                break;
            case R.id.rl_iv:
                // The tag set in show is the item's index in listWord.
                String tagText = (String) v.getTag();
                int tag = Integer.parseInt(tagText);
                String mp3Path = new JniFunc().DecryptOutPara(listWord.get(tag).getWordMp3Path());
                playMp3(mp3Path);
                break;
        }
    }

    private void toast(String text)
    {
        if (toast == null)
        {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else
        {
            toast.setText(text);
        }
        toast.show();
    }

    private void playMp3(final String pathUrl)
    {
        // The decrypted user id and the year part of addTime start the cache path.
        String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
        String time = addTime.substring(0, 4);
        String[] mp3 = pathUrl.split("/");
        // A path made only of slashes splits into an empty array, and then nothing plays.
        if (mp3.length > 0)
        {
           // The local file is keyed by user, year, book, lesson, homework type, row and the last
           // URL segment, so the same file name in another lesson is cached separately.
           final String fileName = "mnt/sdcard/melvaren/Book/" + userId + "/" + time + "/" + vipBookID + "/" + vipLessonID + "/" + homeworkType + "/" + itemPosition + "/" + mp3[mp3.length - 1];
            if (!Function.isFileExists(fileName))
            {
                // 下载完成后在主线程播放
                final Handler handler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        mediaPlay.play(fileName);
                    }
                };
                // The download runs off the main thread. After downloadFile returns, the message
                // goes to the handler created above, which starts playback on the thread that
                // created it.
                final Runnable download = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (pathUrl != null)
                        {
                            down.downloadFile(pathUrl, fileName, false);
                        }
                        // The message is sent whether or not a download ran, so playback is
                        // attempted once either way.
                        Message msg = handler.obtainMessage();
                        msg.sendToTarget();
                    }

                };
                new Thread(download).start();
            } else
            {
                mediaPlay.play(fileName);
            }
        }
    }

    private void parseData()
    {
        // The request parameter is year, book, decrypted lesson, index and homework type joined by
        // "|" and encrypted as one string.
        String time = addTime.substring(0, 4);
        String lessonId = new JniFunc().DecryptOutPara(vipLessonID);
        String url = Interfac.getVipHomeworkDownloadPath() + new JniFunc().EncryptInPara(time + "|" + vipBookID + "|" + lessonId+"|"+index+"|"+homeworkType);
        // The trailing 1 matches case 1 in success, which follows the returned address.
        netParse.parseData(1, url, 1);
    }

    @Override
    public void success(Object object, int position)
    {
        switch (position)
        {
            case 0:
                String json = (String) object;
                System.out.println("word json=" + json);
                // The current position is kept, so a pull refresh reloads the page already shown.
                pictureWordUtils = (VipClassHomework) dataParse.getBean(json, 1, VipClassHomework.class);
                setWordInfo(pictureWordUtils, this.position);
                // 清除动画,并隐藏
                pbLoad.clearAnimation();
                pbLoad.setVisibility(View.GONE);
                show(listWord);
                break;
            case 1:
                if (object != null)
                {
                    // The reply holds an encrypted address. It is decrypted and requested with tag
                    // 0, which lands in case 0 above. A null reply ends the load here with the
                    // spinner still turning.
                    String url = new JniFunc().DecryptOutPara((String) object);
                    netParse.parseData(0, url, 0);
                }
                break;

        }

    }

    @Override
    public void fail(Object object)
    {
        // Only the spinner is stopped. A page shown before, if any, stays on screen.
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
    }

    private void setWordInfo(VipClassHomework pictureWordUtils, int position)
    {
        if (listWord == null)
        {
            listWord = new ArrayList<WordInfo>();
        } else
        {
            listWord.clear();
        }
        // Storing the index here as well keeps the field in step with whatever the caller passed.
        this.position = position;
        // Copies each item of the chosen page field by field into fresh WordInfo objects.
        for (int i = 0; i < pictureWordUtils.getWordPicture().get(position).size(); i++)
        {
            WordInfo wordInfo = new WordInfo();
            wordInfo.setHeight(pictureWordUtils.getWordPicture().get(position).get(i).getHeight());
            wordInfo.setPositionX(pictureWordUtils.getWordPicture().get(position).get(i).getPositionX());
            wordInfo.setPositionY(pictureWordUtils.getWordPicture().get(position).get(i).getPositionY());
            wordInfo.setRow(pictureWordUtils.getWordPicture().get(position).get(i).getRow());
            wordInfo.setWidth(pictureWordUtils.getWordPicture().get(position).get(i).getWidth());
            wordInfo.setWordimage(pictureWordUtils.getWordPicture().get(position).get(i).getWordimage());
            wordInfo.setWordMp3Path(pictureWordUtils.getWordPicture().get(position).get(i).getWordMp3Path());
            listWord.add(wordInfo);
        }
        // 如果只有一页，隐藏翻页按钮
        if (pictureWordUtils.getWordPicture().size() == 1)
        {
            llFunction.setVisibility(View.GONE);
        } else
        {
            // When there are several pages a new detector is made on each page change. Touches on
            // the refresh view go to onTouch, which needs this detector to exist.
            gestureDetector = new GestureDetector(this, this);
            llFunction.setVisibility(View.VISIBLE);
            mPullToRefreshView.setOnTouchListener(this);
        }
    }

    @Override
    public void onFooterLoad(PullToRefreshView view)
    {
        mPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
        String time = addTime.substring(0, 4);
        // Points at the homework-type folder that holds the cached audio of every row of this
        // lesson.
        File file = new File("mnt/sdcard/melvaren/Book/" + userId + "/" + time + "/" + vipBookID + "/" + vipLessonID + "/" + homeworkType + "/");
        if (file.exists())
        {
            file.delete();
        }
        parseData();
        // The refresh state ends right after the request is issued, not when its reply arrives.
        mPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // The distance stays 0 when either event is null, so no page turns.
        float dValue = 0;
        if (null != e1 && null != e2)
        {
            dValue = e2.getX() - e1.getX();
        }
        // Flings of 200 px or less turn no page. For example, moving from x 100 to x 400 gives
        // 300, a right fling that shows the previous page, while a 150 px fling does nothing.
        int roleFlipValue = 200;
        if (dValue > 0)
        {
            if (position == 0)
            { // 如果为第一页，向右滑动不会有动画
            } else
            {
                if (dValue > roleFlipValue)
                {
                    mPullToRefreshView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                    setWordInfo(pictureWordUtils, --position);
                    show(listWord);
                }
            }
        } else if (dValue < 0)
        {
            // A left fling moves to the next page unless the last page is already shown.
            if (position == pictureWordUtils.getWordPicture().size() - 1)
            { // 如果为最后一页，向左滑动不会有动画
            } else
            {
                if (dValue < -roleFlipValue)
                {
                    mPullToRefreshView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                    setWordInfo(pictureWordUtils, ++position);
                    show(listWord);
                }
            }
        }
        // The fling is reported as handled in every case.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Registered as the touch listener only in setWordInfo, right after the detector is
        // created.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDestroy()
    {
        // Frees the player that mediaPlay also uses.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
