/*
 * Shows one course's chapters as zooming pages in a ViewPager, in a mode picked by the intent's
 * "type" extra: 0 builds pages from a locally stored book's chapter file and saves the current
 * page in Config, 1 builds them from VipLesson rows in the local database. In mode 1, onCreate
 * first shows the stored rows; dataParse then deletes them and requests fresh lesson data, and
 * success case 0 writes the rows back and rebuilds the pager. onResume requests a login signature
 * each time, and success case 1 logs in through TIMManager and only then wires the teacher entry.
 * Page changes travel through a background thread and pagehandler to update the "current / total"
 * counter.
 */
package com.melvaren.le.lesson;

import Extend.Ex.AsyncTaskEx;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.Task.GetLessonTextListTask;

import Utils.AllBook;
import Utils.Lesson;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.galrator.beans.VipBook;
import com.galrator.beans.VipLesson;
import com.galrator.dao.VipBookDao;
import com.galrator.dao.VipLessonDao;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.activities.VipBookDetailActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.StudyContentInfo;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.note.NoteActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonExActivity extends FragmentActivity implements OnClickListener, NetParseInterface {
    private static final String mPageName = "LessonExActivity";
    private List<LessonFragment> fragments;
    private LessonFragment lessonFragment;
    private FragmentAdapter adapter;
    private PopupWindow mpopupWindow;
    private TextView lesson_number;
    /**
     * Course mode read from the intent, -1 when the extra is absent; the view setup, pager
     * contents, page counter, popup menu and details screen all branch on it.
     */
    private int which;
    private AllBook allBook;
    private RelativeLayout more;
    private ImageButton back;
    private Book bookType;
    private Config config;
    private DOMXmlTool domXmlTool;
    private String bookUrl;
    private String bookFilePath;
    private List<Lesson> BookChapterslist;
    private String flFilePath;
    private String imageFile;
    private String type;
    private VipBookDao vipBookDao;
    private List<VipLesson> listBookChapters;
    private VipLessonDao vipLessonDao;
    private NetParse netParse;
    private LinearLayout llNote;
    private LinearLayout llTeacher;
    private StudyContentInfo studyContentInfo;
    private DataParse dataParse;
    private ImageView lesson_image_background;
    private ViewPager viewPager;
    /**
     * True only while the pager reports scroll state 1 (dragging); any other state resets it.
     */
    private boolean isScrolling = false;
    /**
     * Pixel offset from the previous onPageScrolled call, kept so the next call can compare
     * against it.
     */
    private int lastValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_ex);
        // 改变状体栏颜色
        ModifyStatus.modifyStatusBar(this);
        // 1是大咖课程, 0是小咖课程
        which = getIntent().getIntExtra("type", -1);
        dataParse = new DataParse();
        vipBookDao = new VipBookDao(getApplicationContext());
        vipLessonDao = new VipLessonDao(getApplicationContext());
        netParse = new NetParse(this, this);
        // 接收传递过来的课程数据
        if (which == 0) {
            // Only mode 0 reads a Book; any other value, including the -1 default, reads an
            // AllBook from "vipBook".
            bookType = (Book) getIntent().getSerializableExtra("BookType");
        } else {
            allBook = (AllBook) getIntent().getSerializableExtra("vipBook");
        }
        TextView title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        llNote = (LinearLayout) findViewById(R.id.ll_note);
        llTeacher = (LinearLayout) findViewById(R.id.ll_teacher);
        // Mode 0 hides the note and teacher entries. Mode 1 sends note taps to this activity's
        // onClick, while the teacher entry gets its listener only once the chat login succeeds.
        if (which == 0) { // 校内课程
            title_bar_text.setText(bookType.getBookName());
            llNote.setVisibility(View.GONE);
            llTeacher.setVisibility(View.GONE);
        } else { // 大咖课程
            title_bar_text.setText(allBook.getVipBookName());
            llNote.setOnClickListener(this);
        }
        lesson_image_background = (ImageView) findViewById(R.id.lesson_image_background);
        lesson_number = (TextView) findViewById(R.id.lesson_number);
        more = (RelativeLayout) findViewById(R.id.title_bar_more);
        // Both modes attach the same handler; for any other value the more button gets no
        // listener.
        if (which == 0) {
            more.setOnClickListener(new onclick());
        } else if (which == 1) {
            more.setOnClickListener(new onclick());
        }
        config = new Config(getApplicationContext());
        // 获取XML文档
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
                Interfac.fileName);
        fragments = new ArrayList<LessonFragment>();
        String number = null;
        if (which == 0) {
            // 返回课程路径
            bookFilePath = Resolve.returnPath(bookType, domXmlTool);
            // 根据课程路径组合FL文件路径
            flFilePath = bookFilePath + "/FL";
            // 根据课程路径组合图片路径
            imageFile = bookFilePath + "/Image/";
            // Chapter list for this book is read from lessinlist.fl inside the book's FL folder,
            // and its size drives both the page count and the counter total.
            BookChapterslist = Resolve.bookChapters(flFilePath
                    + "/lessinlist.fl", bookType.getBookID());
            // 取课程添加时间截取年条件
            String time = bookType.getAddtime().substring(0, 4);
            // 下载的辅导资料的条件(年|课程ID|课程分类ID)
            type = time + "|" + bookType.getBookID() + "|"
                    + bookType.getBookMainTypeID();
            // 初始显示的课程章节
            number = config.getType(bookFilePath + "lessonPageNumber");
            if (number == null) {
                number = "1";
            }
            for (int i = 0; i < BookChapterslist.size(); i++) {
                // 拆分学习图路径获取图片名称
                String image = BookChapterslist.get(i).getLessonImage();
                // Keeps only the text after the last '/', so "a/b/c.png" becomes "c.png", which is
                // then joined to the book's local Image folder; a name with no '/' is kept whole
                // because lastIndexOf returns -1.
                image = image.substring(image.lastIndexOf("/") + 1,
                        image.length());
                lessonFragment = new LessonFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("which", which);
                bundle.putString("image", imageFile + image);
                bundle.putSerializable("book", bookType);
                // Mode 0 hands each fragment a 0-based position, while mode 1 below hands a
                // 1-based one.
                bundle.putInt("position", i);
                bundle.putSerializable("lesson", BookChapterslist.get(i));
                lessonFragment.setArguments(bundle);
                fragments.add(lessonFragment);
            }
            setViewPager(number);
            // 设置背景图
            String url = bookType.getBackground();
            ImageLoader.getInstance().displayImage(url, lesson_image_background, MyApplication.initLessonImageBackground());
            setLessonNmber(lesson_number, number + "",
                    BookChapterslist.size() + "");
        } else if (which == 1) {
            // In mode 1 the start page is the chapter count itself, so the pager opens on the last
            // chapter and the counter reads, for 5 rows, "5" of "5".
            listBookChapters = vipLessonDao.queryForID(allBook.getVipBookId());
            number = listBookChapters.size() + "";
            // 设置背景图
            String url = allBook.getBackground();
            ImageLoader.getInstance().displayImage(url, lesson_image_background, MyApplication.initLessonImageBackground());
            setLessonNmber(lesson_number, number + "",
                    listBookChapters.size() + "");
            for (int i = 0; i < listBookChapters.size(); i++) {
                lessonFragment = new LessonFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("which", which);
                bundle.putSerializable("book", allBook);
                bundle.putInt("position", i + 1);
                bundle.putSerializable("lesson", listBookChapters.get(i));
                lessonFragment.setArguments(bundle);
                fragments.add(lessonFragment);
            }
            setViewPager(number);
            // 解析数据
            dataParse();
        }
        back = (ImageButton) findViewById(R.id.btn_title_bar_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 登录腾讯
     */
    private void login() {
        // UserID is taken from the XML document opened in onCreate and passed through
        // DecryptOutPara.
        String userId = new JniFunc().DecryptOutPara(domXmlTool
                .getAttrData("UserID"));
        // Login URL is the login address followed by the user id passed through EncryptInPara.
        String loginPath = Interfac.getLoginContext()
                + new JniFunc().EncryptInPara(userId);
        // Tag 1 is the value success switches on for the chat login step.
        netParse.parseData(1, loginPath, 1);
    }

    /**
     * 设置viewPager
     * 
     * @param number
     */
    private void setViewPager(String number) {
        // Called from onCreate and again after each lesson-data response; every call builds a new
        // adapter and a new page listener.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter must be assigned before the listener is built, because PageChangeListener
        // reads adapter.getCount() in a field initializer to fix its last index.
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setPageMargin((int) getResources().getDimension(
                R.dimen.dimen_200));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // The number is 1-based, so "3" selects index 2; a value that is not an integer makes
        // parseInt throw.
        viewPager.setCurrentItem(Integer.parseInt(number) - 1);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 解析学习内容, 并存入数据库
     */
    private void dataParse() {
        // For every course the user has opened, all its stored lessons are deleted and a request
        // for that class's lessons is sent; the rows come back only when success handles tag 0.
        List<VipBook> listVipBook = new ArrayList<VipBook>();
        // 已经开通辅导课程的课程
        listVipBook = vipBookDao.queryForID(new JniFunc()
                .DecryptOutPara(domXmlTool.getAttrData("UserID")));
        for (int i = 0; i < listVipBook.size(); i++) {
            List<VipLesson> listVipLesson = vipLessonDao
                    .queryForID(listVipBook.get(i).getVipBookID());
            for (int j = 0; j < listVipLesson.size(); j++) {
                vipLessonDao.delete(listVipLesson.get(j).getVipBookID(),// 删除该课程对应所有章节
                        listVipLesson.get(j).getVipLessonID());
            }
            // 开课时间
            String addTime = listVipBook.get(i).getAddTime();
            // 课程代码
            String vipBookID = listVipBook.get(i).getVipBookID();
            // 班级ID
            String vipClassId = listVipBook.get(i).getVipClassID();
            // Year is the text before the first '-'; a value without '-' makes indexOf return -1
            // and substring throw.
            String year = addTime.substring(0, addTime.indexOf("-"));
            // 根据课程时间和课程ID和班级ID加密生成解析URL
            System.out.println(Interfac.getVipClassLesson() + year
                    + "|" + vipClassId);
            // Request URL is the class-lesson address followed by "year|classId" passed through
            // EncryptInPara.
            String url = Interfac.getVipClassLesson()
                    + new JniFunc().EncryptInPara(year + "|" + vipClassId);
            System.out.println("url=" + url);
            // 获取该班的所有私课数据(解析studycontent)
            netParse.parseData(1, url, 0);
        }
    }

    private void setStatusBar() {
        // The translucent status flag only exists from KitKat on, so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen sends a new signature request and a
        // new chat login.
        login();
        // 统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this); // 手动统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this); // 手动统计页面
    }

    /**
     * 设置课程章节
     * 
     * @param tv 需要显示的控件
     * @param text 当前页数
     * @param count 总页数
     */
    public void setLessonNmber(TextView tv, String text, String count) {
        // The resource string is a format filled with the current page and then the total, in that
        // order.
        String temp = getString(R.string.tv_text_number);
        temp = String.format(temp, text, count);
        tv.setText(temp);
    }

    /**
     * popupWindow动画展示
     */
    public void showPopWindow() {
        // A new content view is inflated on each call, while the PopupWindow itself is created
        // once and reused.
        View view = View.inflate(getApplicationContext(), R.layout.item_more,
                null);
        TextView more_details = (TextView) view
                .findViewById(R.id.more_details);
        TextView more_download = (TextView) view
                .findViewById(R.id.more_download);
        // Download needs the local book path and the year|book|type key built only in mode 0, so
        // it is hidden in mode 1.
        if (which == 1) {
            more_download.setVisibility(View.GONE);
        }
        more_details.setOnClickListener(new onclick());
        more_download.setOnClickListener(new onclick());
        // A tap anywhere on the full-screen root closes the menu.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        // The whole view fades in while the inner panel slides up from the bottom.
        Animation fade_in = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in);
        view.startAnimation(fade_in);
        RelativeLayout pop_rl = (RelativeLayout) view
                .findViewById(R.id.pop_rl);
        Animation up_in = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_bottom_in);
        pop_rl.startAnimation(up_in);
        if (mpopupWindow == null) {
            /* popwindow为空时才new */
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, together with focusable and outside-touchable,
            // outside touches and back can close the popup.
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        /* 将view添加到popwindow */
        mpopupWindow.setContentView(view);
        // Fills the screen, anchored to the more button's window at bottom gravity.
        mpopupWindow.showAtLocation(more, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    /**
     * 分章节数据下载对话框
     */
    public void showDownloadDialog() {
        // The dialog is shown first and its window content replaced afterwards, so the layout
        // comes from the window rather than a setContentView on the dialog.
        final Dialog dlg = new Dialog(this);
        dlg.show();
        Window window = dlg.getWindow();
        // 让 id 为 download dialog输出背景色
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.download_dialog);
        ProgressBar download_progressbar = (ProgressBar) window
                .findViewById(R.id.download_progressbar);
        // Task receives the book folder and the progress bar; its parameters are the lesson-text
        // address and the mode 0 key "year|bookId|mainTypeId" passed through EncryptInPara.
        GetLessonTextListTask getLessonTextListTask = new GetLessonTextListTask(
                bookFilePath, download_progressbar);
        getLessonTextListTask.execute(Interfac.getLessonTextList(),
                new JniFunc().EncryptInPara(type));
        // Both outcomes show a toast and close the dialog.
        getLessonTextListTask.setPostExcute(new AsyncTaskEx.PostExcute() {
            @Override
            public void Success(Object object) {
                Toast.makeText(LessonExActivity.this, "下载完成",
                        Toast.LENGTH_SHORT).show();
                dlg.cancel();
            }

            @Override
            public void Fail() {
                Toast.makeText(LessonExActivity.this, "下载失败,请检查网络",
                        Toast.LENGTH_SHORT).show();
                dlg.cancel();
            }
        });
        RelativeLayout cancel = (RelativeLayout) window
                .findViewById(R.id.download_cancel_layout);
        // Cancel only closes the dialog; nothing is called on the running task.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * wifi对话框
     */
    public void showWifiDialog() {
        // Shown when a network is connected but it is not WiFi; confirming opens the download
        // dialog.
        final Dialog dlg = new Dialog(this);
        dlg.show();
        Window window = dlg.getWindow();
        // 让 id 为 download dialog输出背景色
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.wifi_download_dialog);
        TextView confirm = (TextView) window
                .findViewById(R.id.wifi_download_confirm);
        TextView cancel = (TextView) window
                .findViewById(R.id.wifi_download_cancel);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog();
                dlg.cancel();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * One handler serves the more button and both popup items, told apart by view id.
     */
    class onclick implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_bar_more:
                showPopWindow();
                break;
            case R.id.more_details:
                // Mode 0 sends the whole Book with jumpType "1"; mode 1 sends the AllBook fields
                // as separate extras.
                Intent intent = new Intent();
                if (which == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BookType", bookType);
                    intent.putExtras(bundle);
                    intent.setClass(LessonExActivity.this,
                            BookDetailsActivity.class);
                    intent.putExtra("jumpType", "1");
                } else if (which == 1) {
                    intent.setClass(LessonExActivity.this,
                            VipBookDetailActivity.class);
                    intent.putExtra("addTime", allBook.getAddTime());
                    intent.putExtra("vipBookID", allBook.getVipBookId());
                    intent.putExtra("vipBookImage", allBook.getBookImage());
                    intent.putExtra("vipBookName", allBook.getVipBookName());
                    intent.putExtra("describle", allBook.getDescription());
                    intent.putExtra("difficulty", allBook.getDifficulty());
                    intent.putExtra("sailID", allBook.getSaleId());
                    intent.putExtra("price", allBook.getPrice());
                    intent.putExtra("teacherID", allBook.getTeacherId());
                }
                startActivity(intent);
                // These items exist only inside the popup, so mpopupWindow has already been
                // created when this runs.
                mpopupWindow.dismiss();
                break;
            case R.id.more_download:
                // No network shows the not-connected notice, WiFi starts the download directly,
                // and any other connection asks first.
                if (Function
                        .isNetworkConnected(LessonExActivity.this
                                .getApplicationContext())) {
                    if (Function
                            .isWiFi(LessonExActivity.this
                                    .getApplicationContext())) {
                        showDownloadDialog();
                    } else {
                        showWifiDialog();
                    }
                } else {
                    Function.networkNotConnected(LessonExActivity.this
                            .getApplicationContext());
                }
                mpopupWindow.dismiss();
                break;
            }
        }
    }

    /**
     * Follows the selected page and, from offset zero while dragging, marks whether the user is
     * pulling past the first or last page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int pos = 0;
        private int currentPageScrollStatus;
        /**
         * Fixed when the listener is built, so a later change in page count needs a new listener,
         * which setViewPager provides.
         */
        private int maxPos = adapter.getCount() - 1;
        private boolean isFirst = false;
        private boolean isLast = false;

        public PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            currentPageScrollStatus = state;
            if (state == 0 && !isFirst) {
                if (isLast) {
                }
            }
            // State 1 is dragging; settling and idle both clear the flag.
            if (state == 1) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // Only the edge pages are checked: an offset of 0 while dragging means the page did
            // not move.
            if (pos == 0) {
                if ((positionOffsetPixels == 0 && currentPageScrollStatus == 1)) {
                    isFirst = true;
                } else {
                    isFirst = false;
                }
            } else if (pos == maxPos) {
                if ((positionOffsetPixels == 0 && currentPageScrollStatus == 1)) {
                    isLast = true;
                } else {
                    isLast = false;
                }
            }
            if (isScrolling && lastValue <= positionOffsetPixels
                    && lastValue >= positionOffsetPixels
                    && lastValue == positionOffsetPixels) {
            }
            // Stored for the comparison on the next scroll event.
            lastValue = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(final int position) {
            // Keeps pos in step so onPageScrolled can tell whether the first or last page is
            // showing.
            setCurrentPos(position);
            System.out.println(position);
            // Mode 0 writes the 1-based page to Config off the main thread before posting; mode 1
            // puts the 1-based page in the message, so selecting index 2 shows "3".
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    if (which == 0) {
                        config.setType(bookFilePath + "lessonPageNumber",
                                (position + 1) + "");
                    } else if (which == 1) {
                        msg.obj = position + 1;
                    }
                    // The handler is created with the activity on the main thread, so the counter
                    // is updated there.
                    pagehandler.sendMessage(msg);
                }
            }.start();
        }

        public void setCurrentPos(int position) {
            pos = position;
            System.out.println(pos);
        }
    }

    /**
     * Mode 0 reads the page back from Config rather than from the message, so the counter shows
     * what was just saved; mode 1 uses msg.obj.
     */
    private Handler pagehandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String number;
            if (which == 0) {
                number = config.getType(bookFilePath + "lessonPageNumber");
                setLessonNmber(lesson_number, number, BookChapterslist.size()
                        + "");
            } else if (which == 1) {
                number = msg.obj + "";
                setLessonNmber(lesson_number, number, listBookChapters.size()
                        + "");
            }
        };
    };

    /**
     * Serves the prebuilt fragments by index; the count comes from the mode's chapter list, so it
     * must match the fragment list, which success keeps in step by rebuilding both.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (which == 0) {
                count = BookChapterslist.size();
            } else if (which == 1) {
                count = listBookChapters.size();
            }
            // Any mode other than 0 or 1 yields no pages.
            return count;
        }
    }

    /**
     * viewPager缩放动画
     * 
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale a page reaches as it moves one full width to the right.
         */
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            // Position is the page's offset from the centre in page widths: 0 is centred, -1 one
            // page left, 1 one page right.
            if (position < -1) { // 屏幕外左侧
                ViewHelper.setAlpha(view, 0);
            } else if (position <= 0) { // 正在被滑入
                ViewHelper.setAlpha(view, 1);
                ViewHelper.setTranslationX(view, 0);
                ViewHelper.setScaleX(view, 1);
                ViewHelper.setScaleY(view, 1);
            } else if (position <= 1) { // 完全滑入
                ViewHelper.setAlpha(view, 1 - position);
                ViewHelper.setTranslationX(view, pageWidth * -position);
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
                        * (1 - Math.abs(position));
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
            } else { // 滑出
                ViewHelper.setAlpha(view, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The note entry gets this listener only in mode 1.
        case R.id.ll_note: // 笔记
            Intent intent = new Intent(this, NoteActivity.class);
            startActivity(intent);
            break;
        // This listener is attached only after the chat login succeeds, so before that the teacher
        // entry does nothing.
        case R.id.ll_teacher: // 老师
            Intent intent1 = new Intent(this, ChatToTeacherActivity.class);
            intent1.putExtra("teacherId", allBook.getTeacherId());
            intent1.putExtra("teacherName", allBook.getTeacherName());
            intent1.putExtra("teacherUrl", allBook.getTeacherUrl());
            startActivity(intent1);
            break;

        default:
            break;
        }
    }

    @Override
    public void success(Object object, int position) {
        switch (position) {
        case 0: //解析私课数据
            bookUrl = parse(new JniFunc()
                    .DecryptOutPara((String) object));
            bookUrl = new JniFunc().DecryptOutPara((String) object);
            System.out.println("bookUrl" + bookUrl);
            // With a null or empty body nothing is inserted, but the list is still re-queried and
            // the pager rebuilt.
            if (bookUrl != null && !bookUrl.equals("")) {
                // getBean with 1 maps the JSON text to a StudyContentInfo holding studied and
                // not-yet-studied lesson lists.
                studyContentInfo = (StudyContentInfo) dataParse.getBean(
                        bookUrl, 1, StudyContentInfo.class);
                // Studied lessons: ID, book ID, image and name pass through DecryptOutPara, while
                // the homework, class and type flags go through parseInt, which throws on text
                // that is not a number.
                for (int i = 0; i < studyContentInfo.getStudyLesson().size(); i++) {
                    VipLesson vipLesson = new VipLesson();
                    vipLesson.setComment(studyContentInfo
                            .getStudyLesson().get(i).getComment());
                    vipLesson.setHasHomework(Integer
                            .parseInt(studyContentInfo.getStudyLesson()
                                    .get(i).getHasHomework()));
                    vipLesson.setHasOutClass(Integer
                            .parseInt(studyContentInfo.getStudyLesson()
                                    .get(i).getHasOutClass()));
                    vipLesson.setHasPreClass(Integer
                            .parseInt(studyContentInfo.getStudyLesson()
                                    .get(i).getHasPreClass()));
                    vipLesson.setVipBookID(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getStudyLesson().get(i).getVipBookID()));
                    vipLesson.setVipLessonID(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getStudyLesson().get(i)
                                    .getVipLessonID()));
                    vipLesson.setVipLessonImage(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getStudyLesson().get(i)
                                    .getVipLessonImage()));
                    vipLesson.setVipLessonName(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getStudyLesson().get(i)
                                    .getVipLessonName()));
                    vipLesson.setVipLessonType(Integer
                            .parseInt(studyContentInfo.getStudyLesson()
                                    .get(i).getVipLessonType()));
                    vipLessonDao.add(vipLesson);
                }
                // Not-yet-studied lessons are stored the same way, so both lists end up in one
                // table.
                for (int i = 0; i < studyContentInfo.getNoStudyLesson().size(); i++) {
                    VipLesson vipLesson = new VipLesson();
                    vipLesson.setComment(studyContentInfo
                            .getNoStudyLesson().get(i).getComment());
                    vipLesson.setHasHomework(Integer
                            .parseInt(studyContentInfo.getNoStudyLesson()
                                    .get(i).getHasHomework()));
                    vipLesson.setHasOutClass(Integer.
                            parseInt(studyContentInfo.getNoStudyLesson()
                                    .get(i).getHasOutClass()));
                    vipLesson.setHasPreClass(Integer.
                            parseInt(studyContentInfo.getNoStudyLesson()
                                    .get(i).getHasPreClass()));
                    vipLesson.setVipBookID(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getNoStudyLesson().get(i).getVipBookID()));
                    vipLesson.setVipLessonID(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getNoStudyLesson().get(i)
                                    .getVipLessonID()));
                    vipLesson.setVipLessonImage(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getNoStudyLesson().get(i)
                                    .getVipLessonImage()));
                    vipLesson.setVipLessonName(new JniFunc()
                            .DecryptOutPara(studyContentInfo
                                    .getNoStudyLesson().get(i)
                                    .getVipLessonName()));
                    vipLesson.setVipLessonType(Integer
                            .parseInt(studyContentInfo.getNoStudyLesson()
                                    .get(i).getVipLessonType()));
                    vipLessonDao.add(vipLesson);
                }
            }
            // Re-queries only the open course, though dataParse may have sent requests for
            // several; each response repeats this rebuild.
            listBookChapters = vipLessonDao.queryForID(allBook.getVipBookId());
            String number = listBookChapters.size() + "";
            // The old fragments are dropped and rebuilt from the fresh rows, keeping the adapter
            // count and the list size equal.
            fragments.clear();
            // 显示fragment
            for (int i = 0; i < listBookChapters.size(); i++) {
                lessonFragment = new LessonFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("which", which);
                bundle.putSerializable("book", allBook);
                bundle.putInt("position", i + 1);
                bundle.putSerializable("lesson", listBookChapters.get(i));
                lessonFragment.setArguments(bundle);
                fragments.add(lessonFragment);
            }
            setLessonNmber(lesson_number, number + "",
                    listBookChapters.size() + "");
            // Passing the count again opens the rebuilt pager on the last chapter.
            setViewPager(number);
            break;
        case 1: //登录腾讯
            // The response body is the signature, passed through DecryptOutPara before login.
            String userSig = (String) object;
            // The identifier is the same user id used to request the signature in login.
            TIMUser timUser = new TIMUser();
            timUser.setAccountType(Interfac.accountType);
            timUser.setAppIdAt3rd(Interfac.appIdAt3rd);
            timUser.setIdentifier(new JniFunc()
                    .DecryptOutPara(domXmlTool.getAttrData("UserID")));
            TIMManager.getInstance().login(Interfac.sdkAppId,
                    timUser, new JniFunc()
                            .DecryptOutPara(userSig),
                    new TIMCallBack() {

                        @Override
                        public void onSuccess() {
                            // Enables the teacher chat entry only once the chat login succeeds.
                            llTeacher.setOnClickListener(LessonExActivity.this);
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
            break;
        }
    }

    @Override
    public void fail(Object object) {
    }

    /**
     * 解析该课程的学习内容JSON数据
     */
    private String parse(String data) {
        JSONObject jsonObject;
        String boUrl = null;
        try {
            jsonObject = new JSONObject(data);
            boUrl = jsonObject.getString("0000");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return boUrl;
    }
}
