/*
 * Shows one VIP homework as a series of word-picture pages and plays each word's audio. onCreate
 * reads the intent extras and builds a pipe-joined query. NetParse then makes two requests: the
 * reply under tag 0 gives a path, which is requested again, and the reply under tag 1 is parsed
 * into homeworkSecondInfo. Each page, chosen by pageIndex, is drawn into the adapter, image,
 * highlighted word, title and explanation, and the previous/next buttons move pageIndex. Audio
 * entries are cached under a per-user, per-lesson directory, downloaded on a worker thread when
 * missing, then played through the shared MediaPlay.
 */
package com.melvaren.le.homework;

import Extend.HttpDownload;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.adapters.HomeworkSecondAdapter;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.HomeworkSecondInfo;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.MediaPlay;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.io.UnsupportedEncodingException;

/**
 * Receives view clicks, NetParse success/fail callbacks, and ClickInterface calls made by
 * HomeworkSecondAdapter.
 */
public class VipClassHomeworkSecondActivity extends AppCompatActivity
        implements View.OnClickListener, NetParseInterface, ClickInterface {

    private LinearLayout llHead;
    private ImageButton ibBack;
    private TextView tvTitle, tvPrePage, tvNextPage;
    private ProgressBar pbLoad;
    private ListView lvHomework;
    /**
     * Created with null data and filled through setData once a page is rendered.
     */
    private HomeworkSecondAdapter homeworkSecondAdapter;
    private ImageView ivPic;
    private TextView tvWord, tvExplain;

    private MediaPlayer mediaPlayer;
    /**
     * Used from the worker thread that playMp3 starts.
     */
    private HttpDownload down = null;
    private MediaPlay mediaPlay;
    private NetParse netParse;
    private DataParse dataParse;
    private DOMXmlTool domXmlTool;
    /**
     * Stays null until the tag 1 reply parses, so header and next-page clicks check it before
     * reading pages.
     */
    private HomeworkSecondInfo homeworkSecondInfo;

    private String vipBookID;//绘本id
    private String vipLessonID;//课程id
    private String addTime;//加入时间
    /**
     * Sent as the fourth field of the query built in parse().
     */
    private int index;//作业位置
    private int homeworkType;//作业类型

    /**
     * Zero-based index into getWordPicture(). The prev/next handlers keep it between 0 and size-1,
     * and every render reads the page at this index.
     */
    private int pageIndex = 0;
    private String title;
    /**
     * Used only as the last directory segment of the audio cache path in playMp3.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_class_homework_second);
        ModifyStatus.modifyStatusBar(this);
        // Must run first: init reads title and parse reads addTime and the ids. init must also
        // precede parse, because parse uses netParse.
        initIntentData();
        init();
        parse();
    }

    //参数接受
    private void initIntentData() {
        vipBookID = getIntent().getStringExtra("vipBookId");
        vipLessonID = getIntent().getStringExtra("vipLessonId");
        addTime = getIntent().getStringExtra("addTime");
        index = getIntent().getIntExtra("index", 0);
        // Defaults to 1 when the extra is absent.
        homeworkType = getIntent().getIntExtra("homeworkType", 1);
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", 0);
    }

    //封装类实例化
    private void init() {
        netParse = new NetParse(this, this);
        dataParse = new DataParse();
        mediaPlayer = new MediaPlayer();
        // MediaPlay wraps this single MediaPlayer, so each playback in this screen goes through
        // it.
        mediaPlay = new MediaPlay(mediaPlayer);
        down = new HttpDownload();
        // Supplies the UserID attribute that playMp3 needs for the cache directory.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        //控件初始化
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
        tvTitle = (TextView) findViewById(R.id.title_bar_text);
        // The intent title shows only until the first page replaces it with its own title.
        tvTitle.setText(title);
        tvPrePage = (TextView) findViewById(R.id.tv_pre_page);
        tvNextPage = (TextView) findViewById(R.id.tv_next_page);
        pbLoad = (ProgressBar) findViewById(R.id.pb_load);
        pbLoad.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));//动画播放
        lvHomework = (ListView) findViewById(R.id.lv_homework);
        // Passing this as ClickInterface routes the adapter's item clicks to click(View, int).
        homeworkSecondAdapter = new HomeworkSecondAdapter(this, null, this);
        lvHomework.setAdapter(homeworkSecondAdapter);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tvWord = (TextView) findViewById(R.id.tv_word);
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        //点击事件
        ibBack.setOnClickListener(this);//返回键
        tvPrePage.setOnClickListener(this);//上一页
        tvNextPage.setOnClickListener(this);//下一页
        llHead.setOnClickListener(this);//发音
    }

    //解析数据
    private void parse() {
        // addTime must have at least four characters, otherwise substring throws.
        String year = addTime.substring(0, 4);//0-加入时间
        String lessonId = new JniFunc().DecryptOutPara(vipLessonID);//1-课程Id
        // With year Y, book B, lesson L, index 2 and type 1, the query is "Y|B|L|2|1".
        String query = year + "|" + vipBookID + "|" + lessonId + "|" + index + "|" + homeworkType;
        String path = Interfac.getVipHomeworkDownloadPath() + new JniFunc().EncryptInPara(query);
        // Starts the two-step fetch; the reply comes back to success under tag 0.
        netParse.parseData(1, path, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                finish();
                break;
            case R.id.ll_head://发音
                // Plays the first audio entry of the current page; does nothing until the homework
                // data has arrived.
                if (homeworkSecondInfo == null) {
                    break;
                }
                // Entry 0 of the current page's mp3 list goes through DecryptOutPara before
                // playback.
                String playHeadPath = new JniFunc().DecryptOutPara(homeworkSecondInfo.getWordPicture().get(pageIndex).getWordMp3Path().get(0));
                playMp3(playHeadPath);
                break;
            case R.id.tv_pre_page://上一页
                // Moving back always leaves a page after this one, so next becomes visible again.
                tvNextPage.setVisibility(View.VISIBLE);
                // On the first page the click changes nothing else.
                if (pageIndex != 0) {
                    pageIndex -= 1;
                    if (pageIndex == 0) {
                        tvPrePage.setVisibility(View.GONE);
                    }
                    // This rendering is the same as in the next-page branch and the tag 1 branch
                    // of success.
                    homeworkSecondAdapter.setData(homeworkSecondInfo.getWordPicture().get(pageIndex).getWord(),
                            homeworkSecondInfo.getWordPicture().get(pageIndex).getLetter());

                    ImageLoader.getInstance().displayImage(
                            new JniFunc().DecryptOutPara(homeworkSecondInfo.getWordPicture().get(pageIndex).getWordImage()),
                            ivPic, MyApplication.homeworkImageOptionLesson());//显示图片
                    setWordRed(homeworkSecondInfo.getWordPicture().get(pageIndex).getWord().get(0));
                    String text = homeworkSecondInfo.getWordPicture().get(pageIndex).getExplain();
                    try {
                        // Each char is turned into one ISO-8859-1 byte, and the bytes are decoded
                        // with the platform default charset. Multi-byte text stored one byte per
                        // char is read back as real characters this way.
                        text = new String(text.getBytes("ISO-8859-1"));
                        tvTitle.setText(new String(homeworkSecondInfo.getWordPicture().get(pageIndex).getTitle().getBytes("ISO-8859-1")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    tvExplain.setText(text);
                }
                break;
            case R.id.tv_next_page://下一页
                if (homeworkSecondInfo == null) {
                    break;
                }
                tvPrePage.setVisibility(View.VISIBLE);
                // With 3 pages and pageIndex 1, the index becomes 2, which equals size-1, so next
                // is hidden.
                if (pageIndex != homeworkSecondInfo.getWordPicture().size() - 1) {
                    pageIndex += 1;
                    if (pageIndex == homeworkSecondInfo.getWordPicture().size() - 1) {
                        tvNextPage.setVisibility(View.GONE);
                    }
                    homeworkSecondAdapter.setData(homeworkSecondInfo.getWordPicture().get(pageIndex).getWord(),
                            homeworkSecondInfo.getWordPicture().get(pageIndex).getLetter());
                    ImageLoader.getInstance().displayImage(
                            new JniFunc().DecryptOutPara(homeworkSecondInfo.getWordPicture().get(pageIndex).getWordImage()),
                            ivPic, MyApplication.homeworkImageOptionLesson());//显示图片
                    setWordRed(homeworkSecondInfo.getWordPicture().get(pageIndex).getWord().get(0));
                    String text = homeworkSecondInfo.getWordPicture().get(pageIndex).getExplain();
                    try {
                        text = new String(text.getBytes("ISO-8859-1"));
                        tvTitle.setText(new String(homeworkSecondInfo.getWordPicture().get(pageIndex).getTitle().getBytes("ISO-8859-1")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    tvExplain.setText(text);
                }
                break;
        }
    }

    //设置文字标红
    private void setWordRed(String word) {
        // The letter is searched for as given, then in upper case. For word "Apple" and letter
        // "a", the first search gives -1 and the second gives 0, so only "A" turns red.
        int start = word.indexOf(homeworkSecondInfo.getWordPicture().get(pageIndex).getLetter());
        if (start == -1) {
            start = word.indexOf(homeworkSecondInfo.getWordPicture().get(pageIndex).getLetter().toUpperCase());
        }
        // Only one character is coloured, even when the letter string is longer.
        int end = start + 1;
        ColorStateList red = ColorStateList.valueOf(Color.RED);
        SpannableStringBuilder style = new SpannableStringBuilder(word);
        // Null family, style 0 and size 0 keep the TextView's own font and size; only the colour
        // changes.
        style.setSpan(new TextAppearanceSpan(null, 0, 0, red, null), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvWord.setText(style);
    }

    @Override
    public void success(Object data, int tag) {
        switch (tag) {
            case 0://取中间路径
                if (data != null) {
                    // The tag 0 payload, after DecryptOutPara, is the path fetched under tag 1.
                    String path = new JniFunc().DecryptOutPara((String) data);
                    netParse.parseData(0, path, 1);
                }
                break;
            case 1://解析XML并赋值
                // When parsing yields null, the spinner is hidden and the page stays empty.
                homeworkSecondInfo = (HomeworkSecondInfo) dataParse.getBean((String) data, 1, HomeworkSecondInfo.class);
                pbLoad.clearAnimation();//动画清除
                pbLoad.setVisibility(View.GONE);//进度的隐藏
                if (homeworkSecondInfo != null) {
                    // pageIndex is still 0 here, so the first page is shown.
                    homeworkSecondAdapter.setData(homeworkSecondInfo.getWordPicture().get(pageIndex).getWord(),
                            homeworkSecondInfo.getWordPicture().get(pageIndex).getLetter());
                    ImageLoader.getInstance().displayImage(
                            new JniFunc().DecryptOutPara(homeworkSecondInfo.getWordPicture().get(pageIndex).getWordImage()),
                            ivPic, MyApplication.homeworkImageOptionLesson());//显示图片
                    setWordRed(homeworkSecondInfo.getWordPicture().get(pageIndex).getWord().get(0));
                    String text = homeworkSecondInfo.getWordPicture().get(pageIndex).getExplain();
                    // The first page has nothing before it, so previous is hidden.
                    tvPrePage.setVisibility(View.GONE);
                    try {
                        text = new String(text.getBytes("ISO-8859-1"));
                        tvTitle.setText(new String(homeworkSecondInfo.getWordPicture().get(pageIndex).getTitle().getBytes("ISO-8859-1")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    tvExplain.setText(text);
                }
                break;
        }
    }

    @Override
    public void fail(Object error) {
        // On failure only the spinner stops; no page is drawn and homeworkSecondInfo keeps its
        // value.
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
    }

    @Override
    public void click(View view) {

    }

    @Override
    public void click(View v, int type) {
        // type selects which entry of the current page's mp3 list to play.
        String playUrl = new JniFunc().DecryptOutPara(homeworkSecondInfo.getWordPicture().get(pageIndex).getWordMp3Path().get(type));
        playMp3(playUrl);
    }

    @Override
    public void click(View v, int word, int audio) {

    }

    @Override
    public void click(View v, VoicePlayView voicePlayView, ImageView imageView, int position) {

    }

    private void playMp3(String pathUrl) {
        // The stored UserID goes through DecryptOutPara before it becomes a directory segment.
        String userID = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
        String year = addTime.substring(0, 4);//0-加入时间

        // Audio is cached per user, year, book, lesson, homework type and position, so entries
        // from different homework never share a directory.
        String dir = "mnt/sdcard/melvaren/Book/" + userID + "/" + year + "/" + vipBookID + "/" + vipLessonID + "/" + homeworkType + "/" + position + "/";
        // The file name is the URL's last segment after "/": for a URL ending in "/a/b.mp3", the
        // file is "b.mp3".
        String[] pathParts = pathUrl.split("/");
        // split returns an empty array only for input made solely of slashes; then nothing plays.
        if (pathParts.length > 0) {
            final String filePath = dir + pathParts[pathParts.length - 1];
            //文件如果不存在
            if (!Function.isFileExists(filePath)) {
                // The Handler is created on the thread that called playMp3, the UI thread for
                // click handlers, so handleMessage plays the file there.
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        mediaPlay.play(filePath);
                    }
                };
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String url = pathUrl;
                        if (url != null) {
                            // The message below is sent only after downloadFile returns, so
                            // playback starts after the download step.
                            down.downloadFile(url, filePath, false);
                        }
                        Message msg = handler.obtainMessage();
                        msg.sendToTarget();
                    }
                };
                new Thread(runnable).start();
            } else {
                // A cached file plays at once with no network request.
                mediaPlay.play(filePath);
            }
        }
    }
}
