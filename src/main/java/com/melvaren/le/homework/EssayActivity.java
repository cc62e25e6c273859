/*
 * Shows a homework lesson as a swipeable set of image pages, one page per word entry. onCreate
 * reads the book, lesson, time, index, homework type and title from the launching intent, and
 * parse() sends a first request. success case 1 decrypts that reply into the path of a second
 * request, and case 0 parses the second reply into a VipClassHomework and builds the pager.
 * onPageSelected tracks the selected page so the previous and next buttons can step through it,
 * and the activity keeps one MediaPlayer, which it releases in onDestroy.
 */
package com.melvaren.le.homework;

import Global.Interfac;
import Global.JniFunc;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.galrator.beans.VipClassHomework;
import com.melvaren.le.R;
import com.melvaren.le.adapters.EssayImageAdapter;
import com.melvaren.le.fragments.EssayImageFragment;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.util.ArrayList;
import java.util.List;

public class EssayActivity extends AppCompatActivity implements NetParseInterface, ViewPager.OnPageChangeListener, View.OnClickListener {
    private EssayImageAdapter essayImageAdapter;
    private ViewPager vpImageEssay;
    private List<EssayImageFragment> listEssayImageFragment;
    private String vipBookID, vipLessonID, addTime;
    private VipClassHomework vipClassHomework;
    private DataParse dataParse;
    private NetParse netParse;
    private boolean isFirst = false;  // 判断是否是第一个界面
    private boolean isLast = false; // 判断是否是最后一个界面
    private boolean isScrolling = false;  // 判断是否正在滑动
    private int currentPageScrollStatus; // 记录当前滚动状态
    /**
     * Starts at 0 and changes only in onPageSelected; onClick steps from this value, so it has to
     * match the pager's current page.
     */
    private int fragmentPosition; // 记录当前界面位置
    private int pos = 0; // 记录第一个显示界面的位置
    private int lastValue = -1; //记录最后一位移量
    private MediaPlayer mediaPlayer;
    private TextView tvTitle,tvPrevious,tvNext;
    private ImageButton ibBack;
    private int index,homeworkType;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essay);
        ModifyStatus.modifyStatusBar(this);
        vipBookID = getIntent().getStringExtra("vipBookId");
        vipLessonID = getIntent().getStringExtra("vipLessonId");
        addTime = getIntent().getStringExtra("addTime");
        // index defaults to 0 and homeworkType to 1 when the extras are missing, and both are sent
        // in the request path.
        index = getIntent().getIntExtra("index",0);
        homeworkType = getIntent().getIntExtra("homeworkType",1);
        title = getIntent().getStringExtra("title");
        init();
        parse();
    }

    private void init() {
        netParse = new NetParse(this, this);
        dataParse = new DataParse();
        mediaPlayer = new MediaPlayer();
        vpImageEssay = (ViewPager) findViewById(R.id.vp_image_essay);
        tvTitle = (TextView) findViewById(R.id.title_bar_text);
        tvTitle.setText(title);
        tvPrevious = (TextView) findViewById(R.id.tv_previous);
        tvNext = (TextView) findViewById(R.id.tv_next);
        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
        listEssayImageFragment = new ArrayList<EssayImageFragment>();
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * Creates the player again if the field is null, so callers always get a non-null instance,
     * the same one that onDestroy releases.
     */
    public MediaPlayer getMediaPlayer(){
        if (mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }


    private void parse(){
        // Only the first four characters of addTime are used, so addTime must be non-null and at
        // least four characters long. The lesson ID is decrypted, the five fields are joined with
        // '|', and the joined string is encrypted and appended to the download base path.
        String time = addTime.substring(0,4);
        String s = new JniFunc().DecryptOutPara(vipLessonID);
        String  path = Interfac.getVipHomeworkDownloadPath() + new JniFunc().EncryptInPara(time +"|"+ vipBookID+ "|"+s+"|"+index+"|"+homeworkType);
        netParse.parseData(1,path,1);
    }

    @Override
    public void success(Object object, int position) {
        // The two branches form a chain. Case 1 handles the reply to parse() and, when it is
        // non-null, decrypts it into a path and requests that path. Case 0 handles that reply as
        // JSON. A null case-1 reply ends the chain and leaves the pager empty.
        switch (position){
            case 0:
                String json = (String) object;
                vipClassHomework = (VipClassHomework) dataParse.getBean(json,1,VipClassHomework.class);
                setViewPager();
                break;
            case 1:
                if (object != null){
                    String path = new JniFunc().DecryptOutPara((String)object);
                    netParse.parseData(0,path,0);
                }
                break;
        }
    }

    @Override
    public void fail(Object object) {

    }

    private void setViewPager(){
        // Builds one fragment per word, each carrying that word's image URL, audio path, width and
        // height plus the lesson identifiers. The adapter and listeners are attached only after
        // the list is complete.
        for (int i = 0; i < vipClassHomework.getWord().size(); i++){
            EssayImageFragment essayImageFragment = new EssayImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl",vipClassHomework.getWord().get(i).getWordimage());
            bundle.putString("wordMp3Path",vipClassHomework.getWord().get(i).getWordMp3Path());
            bundle.putString("addTime",addTime);
            bundle.putString("vipBookId",vipBookID);
            bundle.putString("vipLessonId",vipLessonID);
            bundle.putInt("homeworkType",homeworkType);
            float w = vipClassHomework.getWord().get(i).getWidth();
            float h = vipClassHomework.getWord().get(i).getHeight();
            bundle.putFloat("width",w);
            bundle.putFloat("height",h);
            essayImageFragment.setArguments(bundle);
            listEssayImageFragment.add(essayImageFragment);
        }
        essayImageAdapter = new EssayImageAdapter(getSupportFragmentManager(),listEssayImageFragment);
        vpImageEssay.setAdapter(essayImageAdapter);
        vpImageEssay.setOnPageChangeListener(this);
        // true makes the pager draw pages from last to first, so the page leaving to the left is
        // drawn above the page on its right while that page fades and scales in place.
        vpImageEssay.setPageTransformer(true,new ZoomOutPageTransformer());
        // Keeps two pages on each side of the current one alive, so nearby images are not rebuilt
        // while the user swipes.
        vpImageEssay.setOffscreenPageLimit(2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        currentPageScrollStatus = state;
        if (state == ViewPager.SCROLL_STATE_IDLE && !isFirst && isLast){

        }
        // isScrolling is true only during SCROLL_STATE_DRAGGING; the stored state also lets
        // onPageScrolled tell a drag apart from a settle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING){
            isScrolling = true;
        } else {
            isScrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // isFirst becomes true when the user drags while the pixel offset stays 0, for example
        // pulling rightward on page 0 where the pager cannot move; any scroll with a non-zero
        // offset clears it.
        if (pos == 0) {
            if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                isFirst = true;
            }
            else {
                isFirst = false;
            }
        }
        else if (pos == essayImageAdapter.getCount() - 1) {
            if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                isLast = true;
            }
            else {
                isLast = false;
            }
        }
        if (isScrolling && lastValue <= positionOffsetPixels &&
                lastValue >= positionOffsetPixels && lastValue == positionOffsetPixels) {

        }
        lastValue = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        fragmentPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_bar_back:
                finish();
                break;
            case R.id.tv_previous:
                // Both buttons clamp at the ends: on page 0, previous re-selects page 0, and with
                // 5 pages, next on page 4 re-selects page 4.
                if (fragmentPosition > 0){
                    vpImageEssay.setCurrentItem(fragmentPosition - 1);
                } else {
                    vpImageEssay.setCurrentItem(fragmentPosition);
                }
                break;
            case R.id.tv_next:
                if (fragmentPosition < listEssayImageFragment.size() - 1){
                    vpImageEssay.setCurrentItem(fragmentPosition + 1);
                } else {
                    vpImageEssay.setCurrentItem(fragmentPosition);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * ViewPager切换动画
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset from the centre in page widths: 0 is centred, -1 is
            // one page to the left and 1 is one page to the right. Pages beyond those bounds are
            // made fully transparent.
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1) 视图已经出屏幕
                ViewHelper.setAlpha(view, 0);
            } else if (position <= 0) { // [-1,0] 从左边出去了 一页完全显示-》不显示
                // The current page and the page leaving to the left are reset to full opacity, no
                // offset and scale 1, so a page that was shrunk on the right is restored once it
                // becomes current.
                ViewHelper.setAlpha(view, 1);
                ViewHelper.setTranslationX(view, 0);
                ViewHelper.setScaleX(view, 1);
                ViewHelper.setScaleY(view, 1);

            } else if (position <= 1) { // (0,1]
                ViewHelper.setAlpha(view, 1 - position);
                // 抵消默认滑动
                ViewHelper.setTranslationX(view, pageWidth * -position);
                // Scale runs linearly from MIN_SCALE at position 1 to 1 at position 0. For
                // example, at position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 × 0.5 =
                // 0.875.
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);

            } else { // (1,+Infinity] 视图已经出屏幕
                ViewHelper.setAlpha(view, 0);
            }
        }
    }

}
