/*
 * Shows one VIP lesson as a swipeable ViewPager of lesson fragments, with a title, a background
 * image and a page counter. onCreate reads the lesson data from the Intent, then init() builds the
 * fragment list, sets up the pager and wires the back and note buttons. The page listener records
 * the scroll state and offsets, and onPageSelected posts to a Handler that refreshes the counter.
 * Each onResume calls login(), which asks the server for a signature; success() with tag 1 signs
 * in to TIMManager, and only after that does the teacher button get its click listener.
 */
package com.melvaren.le.activities;

import Global.Interfac;
import Global.JniFunc;

import Utils.AllBook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.VipLessonFragmentAdapter;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.StudentLessonInfo;
import com.melvaren.le.beans.VideoInfo;
import com.melvaren.le.fragments.VipLessonFragment;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.ChatToTeacherActivity;
import com.melvaren.le.note.NoteActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, pager listener and NetParse callback, so clicks, page changes
 * and network replies all arrive at methods of this activity.
 */
public class VipLessonActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, NetParseInterface{
    private ViewPager vpLesson;
    private ImageButton ibTitleBarBack;
    private RelativeLayout rlTitleBarMore;
    private TextView tvTitleBarText;
    private LinearLayout llTeacher,llNote;
    private ImageView ivLessonBackground;
    private TextView tvLessonNumber,tvLessonTime;
    private VipLessonFragmentAdapter vipLessonFragmentAdapter;
    private List<VipLessonFragment> listVipFragment;
    private int pos=0; //标识Fragment页签位置
    private int lastValue= -1; //记录最后一次偏移值
    private boolean isFirst=false;//是否是第一页，默认false
    private boolean isLast=false;//是否是最后一页，默认false
    private boolean isScrolling=false;//viewPager是否处于滑动状态
    private NetParse netParse;
    private DOMXmlTool domXmlTool;
    private AllBook allBook;
    /**
     * Latest state from onPageScrollStateChanged; onPageScrolled compares it with 1 to tell
     * whether the user is dragging.
     */
    private int currentPageScrollStatus;
    private MyApplication global;

    private String lessonName;
    private String lessonImage;
    private String background;
    /**
     * Must be non-null before init(), because init() and addVideoUrl() call size() on it without a
     * check.
     */
    private List<StudentLessonInfo.StudentLesson> listStudentLesson;
    private String lessonId;
    private ArrayList<VideoInfo> listVideoInfo;
    private String hasHomework;//是否有课后作业
    /**
     * Written by onPageSelected and read by the Handler, so the counter uses the page index from
     * the latest selection.
     */
    private int fragmentPosition;
    private String hasPreClass;//是否有课前作业

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_lesson);
        ModifyStatus.modifyStatusBar(VipLessonActivity.this);
        lessonName=getIntent().getStringExtra("lessonName");
        lessonImage=getIntent().getStringExtra("lessonBackground");
        background=getIntent().getStringExtra("background");
        // The extra is cast to ArrayList, so the sender must put an ArrayList of StudentLesson
        // under "lessonFragment"; if the extra is absent, the value is null and init() fails on
        // size().
        listStudentLesson=(ArrayList<StudentLessonInfo.StudentLesson>) getIntent().getSerializableExtra("lessonFragment");
        allBook=(AllBook) getIntent().getSerializableExtra("allBook");
        lessonId=getIntent().getStringExtra("lessonId");
        hasHomework=getIntent().getStringExtra("hasHomework");
        hasPreClass=getIntent().getStringExtra("hasPreClass");
        // init() runs last so that every Intent value is set before the views and fragment bundles
        // use them.
        init();
    }

    private void init(){
        global=(MyApplication)getApplicationContext();
        netParse=new NetParse(this,this);
        // domXmlTool is created here and later read by login() and success(), so onResume depends
        // on onCreate having run init() first.
        domXmlTool= DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
        llNote=(LinearLayout)findViewById(R.id.ll_note);
        llTeacher=(LinearLayout)findViewById(R.id.ll_teacher);
        tvLessonTime=(TextView)findViewById(R.id.tv_lesson_time);
        tvLessonTime.setVisibility(View.GONE);
        tvTitleBarText=(TextView)findViewById(R.id.tv_title_bar_text);
        // The title shows lessonName after it passes through JniFunc().DecryptOutPara, while the
        // fragment bundles below receive the raw lessonName.
        tvTitleBarText.setText(new JniFunc().DecryptOutPara(lessonName));
        tvLessonNumber=(TextView)findViewById(R.id.tv_lesson_number);
        ibTitleBarBack=(ImageButton)findViewById(R.id.ib_title_bar_back);
        rlTitleBarMore=(RelativeLayout)findViewById(R.id.rl_title_bar_more);
        rlTitleBarMore.setVisibility(View.GONE);
        vpLesson=(ViewPager)findViewById(R.id.vp_lesson);
        ivLessonBackground=(ImageView)findViewById(R.id.iv_lesson_background);
        //设置课程图片背景
        ImageLoader.getInstance().displayImage(background,ivLessonBackground, MyApplication.initDisplayBookImageOption());
        //添加videoURL数据
        listVideoInfo=new ArrayList<VideoInfo>();
        // Fills listVideoInfo before either branch puts it into a fragment bundle, so the fragment
        // sees one VideoInfo per StudentLesson.
        addVideoUrl();
        listVipFragment=new ArrayList<VipLessonFragment>();
        // With no lessons, the single fragment gets empty start and class times; otherwise it
        // takes them from the last entry, for example index 2 when there are three lessons.
        if(listStudentLesson.size()==0){
            VipLessonFragment vipLessonFragment=new VipLessonFragment();
            Bundle bundle=new Bundle();
            bundle.putString("lessonId", lessonId);
            bundle.putString("startTime","");
            bundle.putString("classTime","");
            bundle.putString("lessonImage",lessonImage);
            bundle.putString("lessonName",lessonName);
            bundle.putInt("position", 1);
            bundle.putString("hasHomework",hasHomework);
            bundle.putString("hasPreClass", hasPreClass);
            bundle.putSerializable("videoInfo",listVideoInfo);
            bundle.putSerializable("allBook",allBook);
            vipLessonFragment.setArguments(bundle);
            listVipFragment.add(vipLessonFragment);//每一个fragment都需要传递数据进去
            // Each branch adds exactly one fragment, then builds the pager on page "1" and sets
            // the counter to 1 of 1.
            setViewPager("1");
            setLessonNmber(tvLessonNumber,"1","1");
        }else{
            VipLessonFragment vipLessonFragment=new VipLessonFragment();
            Bundle bundle=new Bundle();
            bundle.putString("lessonId",lessonId);
            // size()-1 is valid here because this branch runs only when the list is non-empty.
            bundle.putString("startTime",listStudentLesson.get(listStudentLesson.size()-1).getStartTime());
            bundle.putString("classTime",listStudentLesson.get(listStudentLesson.size()-1).getClasstime());
            bundle.putSerializable("videoInfo",listVideoInfo);
            bundle.putString("lessonImage",lessonImage);
            bundle.putString("lessonName",lessonName);
            bundle.putInt("position",1);
            bundle.putString("hasHomework", hasHomework);
            bundle.putString("hasPreClass", hasPreClass);
            bundle.putSerializable("allBook",allBook);
            vipLessonFragment.setArguments(bundle);
            listVipFragment.add(vipLessonFragment);
            setViewPager("1");
            setLessonNmber(tvLessonNumber,"1","1");
        }


        ibTitleBarBack.setOnClickListener(this);
        llNote.setOnClickListener(this);
    }
    private void addVideoUrl(){
        for(int i=0;i<listStudentLesson.size();i++){
            VideoInfo videoInfo=new VideoInfo();
            videoInfo.setStartTime(listStudentLesson.get(i).getStartTime());
            videoInfo.setVideoUrl(listStudentLesson.get(i).getRecordUrl());
            listVideoInfo.add(videoInfo);
        }
    }
    /**
     * Fills the two placeholders of R.string.tv_text_number, for example "2" and "4" for the
     * second page of four lessons.
     */
    private void setLessonNmber(TextView tv,String number1,String number2){
        String numberText=getString(R.string.tv_text_number);
        String receiveNumber=String.format(numberText,number1,number2);
        tv.setText(receiveNumber);
    }
    /**
     * 设置VIewPager的属性
     */
    private void setViewPager(String number){
        // A new adapter is built from listVipFragment each time, so the list must already hold its
        // fragments when this runs.
        vipLessonFragmentAdapter=new VipLessonFragmentAdapter(getSupportFragmentManager(),listVipFragment);
        vpLesson.setPageMargin((int)getResources().getDimension(R.dimen.dimen_200));
        vpLesson.setAdapter(vipLessonFragmentAdapter);
        vpLesson.setOnPageChangeListener(this);//一旦设置OnPageChangeListener,就必须重写它的所有方法
        // The string is 1-based and the pager index is 0-based, so "1" gives item 0.
        vpLesson.setCurrentItem(Integer.parseInt(number)-1);// 设置显示第一个，就是一开始进来的页面
        vpLesson.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps one neighbouring page on each side in memory, which lets the transformer animate
        // it during a swipe.
        vpLesson.setOffscreenPageLimit(1);
    }
    /**
     * 实现Viewpager的缩放切换效果
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * The scale a page reaches when it lies a full page width to the right.
         */
        private static final float MIN_SCALE = 0.75f;
        /**
         * The position is the page's offset from the centre in page widths: 0 is centred, -1 is
         * one page left and 1 is one page right.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { //[-Infinity,-1)
                ViewHelper.setAlpha(view, 0);
            } else if (position <= 0) { //[-1,0]
                ViewHelper.setAlpha(view, 1); //设置透明度为1
                ViewHelper.setTranslationX(view, 0); //保持当前的状态不需要动
                ViewHelper.setScaleX(view, 1); //view的大小不用调整
                ViewHelper.setScaleY(view, 1); //view的大小不用调整
            } else if (position <= 1) { //(0,1]
                ViewHelper.setAlpha(view, 1 - position); //view的透明度由1变为0
                ViewHelper.setTranslationX(view, pageWidth * -position); //抵消页面默认的平移
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)); //最小不小于MIN_SCALE
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
            } else { //(1,+Infinity]
                ViewHelper.setAlpha(view, 0); //设置透明度为0
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ib_title_bar_back:
                finish();
                break;
            case R.id.ll_note:
                Intent intentToNote=new Intent(VipLessonActivity.this,NoteActivity.class);
                startActivity(intentToNote);
                break;
            // This case can fire only after a successful IM login, because the listener for
            // ll_teacher is set in the TIMCallBack, not in init().
            case R.id.ll_teacher:
                Intent intentToTeacher=new Intent(VipLessonActivity.this,ChatToTeacherActivity.class);
                intentToTeacher.putExtra("teacherId",allBook.getTeacherId());
                intentToTeacher.putExtra("teacherName",allBook.getTeacherName());
                intentToTeacher.putExtra("teacherUrl",allBook.getTeacherUrl());
                startActivity(intentToTeacher);
                break;
        }
    }
    /**
     * ViewPager.OnPageChangeListener
     * ViewPager.onPageScrollStateChanged
     * 此方法是在状态改变的时候调用，其中arg0这个参数有三种状态（0，1，2）。
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // arg0 is 0 for idle, 1 for dragging and 2 for settling; onPageScrolled reads the stored
        // value.
        currentPageScrollStatus=arg0;
        if(arg0==0 && !isFirst && isLast){
        }

        if(arg0==ViewPager.SCROLL_STATE_DRAGGING){//viewpager正在拖拽
            isScrolling=true;
        }else{
            isScrolling=false;
        }

    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if(pos==0){
            // An offset of 0 pixels while the state is dragging means the user is pulling against
            // the first page's edge, so isFirst becomes true.
            if(arg2==0 && currentPageScrollStatus==1){
                isFirst=true;
            }else{
                isFirst=false;
            }
        }else if(pos==vipLessonFragmentAdapter.getCount()-1){//pos等于页面数减一，说明其为最后一个页面
            if(arg2==0 && currentPageScrollStatus==1){
                isLast=true;
            }else{
                isLast=false;
            }
        }
        if(isScrolling){
            if(lastValue>arg2){
            }else if (lastValue<arg2) {
            }else if (lastValue==arg2) {
            }
        }

        // Stores this callback's pixel offset so the next callback can compare against it.
        lastValue=arg2;
    }
    @Override
    public void onPageSelected(int arg0) {
        fragmentPosition=arg0;
        // The counter update is posted through the Handler instead of being run directly in this
        // callback.
        handler.sendEmptyMessage(0);
    }
    /**
     * Created at field initialisation on the main thread without a Looper argument, so messages
     * are handled on the main looper; returning false lets the Handler's own handleMessage also
     * run.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 0:
                    // Shows fragmentPosition+1 over the number of lessons; for example, index 0
                    // with three lessons gives "1" and "3".
                    setLessonNmber(tvLessonNumber,(fragmentPosition+1)+"",listStudentLesson.size()+"");
                    break;
            }
            return false;
        }
    });
    @Override
    public void success(Object object, int tag) {
        switch(tag){
            // tag 1 matches the request id sent by login(). The object is the encrypted
            // user signature.
            case 1:
                // IM 登录的代码
                String userSig=(String)object;
                // The user identifier is the UserID attribute from domXmlTool after
                // DecryptOutPara, the same value that login() re-encrypts for the request.
                TIMUser user=new TIMUser();
                user.setAccountType(Interfac.accountType); //设置 accountType
                user.setAppIdAt3rd(Interfac.appIdAt3rd);     // 设置 App 在第三方的用户认证体系中的 Id
                user.setIdentifier(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));   // 设置用户名

                        // The signature from the server is passed through DecryptOutPara before it
                        // is handed to TIMManager.
                        TIMManager.getInstance().login(Interfac.sdkAppId,user,new JniFunc().DecryptOutPara(userSig),new TIMCallBack() {
                            @Override
                            public void onSuccess() {
                                /**
                                 * 登录IM成功之后才可以点击聊天的按钮
                                 */
                                llTeacher.setOnClickListener(VipLessonActivity.this);
                            }
                            // On an IM error nothing happens, so the teacher button stays without
                            // a listener.
                            @Override
                            public void onError(int i, String s) {
                            }
                        });

                break;
        }
    }
    /**
     * A failed request leaves the teacher button without a listener, the same as an IM error.
     */
    @Override
    public void fail(Object object) {

    }
    /**
     * Decrypts the stored UserID, encrypts it again with EncryptInPara and appends it to the login
     * context; the reply comes back through success().
     */
    private void login(){
        String userId=new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
        String loginContext=Interfac.getLoginContext()+new JniFunc().EncryptInPara(userId);
        netParse.parseData(1,loginContext,1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen requests a new signature and signs in
        // to IM again.
        login();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    /**
     * The same name is passed to onPageStart and onPageEnd, so the two analytics calls are paired
     * for this screen.
     */
    private final String mPageName="VipLessonActivity";
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
