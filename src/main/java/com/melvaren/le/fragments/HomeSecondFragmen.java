/*
 * Shows a home page made of a banner carousel, four category tiles and a list of book rows, all
 * filled from two network replies. onCreateView inflates the layout and init wires the views and
 * listeners. netParse then sends a banner request and a book-list request, whose replies come back
 * to success tagged 0 and 1. The book reply fills the tiles and rebuilds the list that
 * HomeBookAdapter shows, and tile, "more" and book clicks read the stored reply to open list,
 * free-course, detail or lesson screens. When the device is offline, or a request fails before any
 * book data has arrived, a retry panel replaces the list.
 */
package com.melvaren.le.fragments;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.VipBookDetailActivity;
import com.melvaren.le.activities.VipBookListActivity;
import com.melvaren.le.adapters.HomeBookAdapter;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.AdInfo;
import com.melvaren.le.beans.BookInfo;
import com.melvaren.le.beans.HomePageBookInfo;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.customviews.MyPagerGalleryView;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：首页 第二版
 */
public class HomeSecondFragmen extends Fragment
        implements NetParseInterface, View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, ClickInterface {
    private NetParse netParse;// 网络解析
    private DataParse dataParse;// 数据解析
    private MyApplication global;
    private AdInfo adInfo;// 广告
    private MyPagerGalleryView mgvGallery;
    private LinearLayout llDots;
    private LinearLayout viewHead;
    private RelativeLayout rlZeroBase;
    private ImageView ivZeroBase;
    private TextView tvZeroBase;

    private RelativeLayout rlBusinessEnglish;
    private ImageView ivBusinessEnglish;
    private TextView tvBusinessEnglish;

    private RelativeLayout rlPrimaryMiddleSchool;
    private ImageView ivPrimaryMiddleSchool;
    private TextView tvPrimaryMiddleSchool;

    private RelativeLayout rlSelfStudyCourse;
    private ImageView ivSelfStudyCourse;
    private TextView tvSelfStudyCourse;

    private LinearLayout llNoNet;
    private ImageView ivNoNet;
    private TextView tvWord;
    private ProgressBar pbLoad;
    private ListView lvHomePage;
    private ImageLoader imageLoader;
    private PullToRefreshView ptrvRefresh;
    /**
     * The same list instance is handed to HomeBookAdapter in init, so setBookInfo clears and
     * refills it in place rather than replacing it.
     */
    private List<BookInfo> listBookInfo;
    /**
     * bookInfo and listBookType serve only as per-row temporaries inside setBookInfo; a fresh
     * value is assigned on each outer loop pass.
     */
    private BookInfo bookInfo;
    private List<BookInfo.BookType> listBookType;
    /**
     * Stays null until the first book-list reply is parsed; onClick and fail both test it to
     * decide whether any book data is available yet.
     */
    private HomePageBookInfo homePageBookInfo;

    private HomeBookAdapter homeBookAdapter;
    private View view;

    private DOMXmlTool domXmlTool;//XML配置文件
    /**
     * The same name is passed to both the page-start and page-end analytics calls, so the two
     * calls pair up.
     */
    private final String mPageName = "HomeSecondFragment";// 渠道统计
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment returns the view itself from onCreateView.
        view = inflater.inflate(R.layout.fragment_home_page, null);
        // init must run before either branch below, because both branches use views that init
        // looks up.
        init();
        if (Function.isNetworkConnected(getActivity())) {
            netParse();
        } else {
            // Offline at creation: the retry panel replaces the list and the spinner, and the four
            // tiles are disabled. This is the same state that netParse sets in its own offline
            // branch.
            llNoNet.setVisibility(View.VISIBLE);
            lvHomePage.setVisibility(View.GONE);
            ivNoNet.setVisibility(View.VISIBLE);
            ivNoNet.setBackgroundResource(R.mipmap.nonet);
            tvWord.setText("网络不给力，请点击重试");
            pbLoad.clearAnimation();
            pbLoad.setVisibility(View.GONE);
            rlZeroBase.setEnabled(false);
            rlBusinessEnglish.setEnabled(false);
            rlPrimaryMiddleSchool.setEnabled(false);
            rlSelfStudyCourse.setEnabled(false);
        }
        return view;
    }

    /**
     * 初始化
     */
    private void init() {
        // The fragment passes itself as the callback, which is how replies reach success and fail.
        netParse = new NetParse(this, getActivity());// 网络解析
        dataParse = new DataParse();// 数据解析
        global = new MyApplication();
        // Holds the stored attributes; "UserID" is read from here for the book-list URL and for
        // local book keys.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        imageLoader = ImageLoader.getInstance();

        listBookInfo = new ArrayList<BookInfo>();
        // homePageBookInfo is still null at this point; the adapter receives the real data later
        // through setData in success.
        homeBookAdapter = new HomeBookAdapter(listBookInfo, getActivity(), homePageBookInfo,this,getActivity());

        ivNoNet = (ImageView) view.findViewById(R.id.iv_network);
        llNoNet = (LinearLayout) view.findViewById(R.id.ll_no_net);
        tvWord = (TextView) view.findViewById(R.id.tv_word);
        ptrvRefresh = (PullToRefreshView) view.findViewById(R.id.ptrv_Refresh);
        // The footer is hidden from the start; onFooterLoad only ends the load, and
        // onHeaderRefresh removes the footer again.
        ptrvRefresh.removeFooterView();
        lvHomePage = (ListView) view.findViewById(R.id.lv_home_Page);
        pbLoad = (ProgressBar) view.findViewById(R.id.pb_load);
        pbLoad.setAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_loading));
        viewHead = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.home_page_head, null);

        mgvGallery = (MyPagerGalleryView) viewHead.findViewById(R.id.mgv_gallery);
        rlZeroBase = (RelativeLayout) viewHead.findViewById(R.id.rl_zero_base);
        rlBusinessEnglish = (RelativeLayout) viewHead.findViewById(R.id.rl_business_english);
        rlPrimaryMiddleSchool = (RelativeLayout) viewHead.findViewById(R.id.rl_primary_middle_school);
        rlSelfStudyCourse = (RelativeLayout) viewHead.findViewById(R.id.rl_self_study_course);

        ivZeroBase = (ImageView) viewHead.findViewById(R.id.iv_zero_base);
        ivBusinessEnglish = (ImageView) viewHead.findViewById(R.id.iv_business_english);
        ivPrimaryMiddleSchool = (ImageView) viewHead.findViewById(R.id.iv_primary_middle_school);
        ivSelfStudyCourse = (ImageView) viewHead.findViewById(R.id.iv_self_study_course);
        tvZeroBase = (TextView) viewHead.findViewById(R.id.tv_zero_base);
        tvBusinessEnglish = (TextView) viewHead.findViewById(R.id.tv_business_english);
        tvPrimaryMiddleSchool = (TextView) viewHead.findViewById(R.id.tv_primary_middle_school);
        tvSelfStudyCourse = (TextView) viewHead.findViewById(R.id.tv_self_study_course);

        llDots = (LinearLayout) viewHead.findViewById(R.id.ll_dots);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        lvHomePage.addHeaderView(viewHead);

        lvHomePage.setAdapter(homeBookAdapter);
        ptrvRefresh.setOnHeaderRefreshListener(this);
        ptrvRefresh.setOnFooterLoadListener(this);
        rlZeroBase.setOnClickListener(this);
        rlBusinessEnglish.setOnClickListener(this);
        rlPrimaryMiddleSchool.setOnClickListener(this);
        rlSelfStudyCourse.setOnClickListener(this);
        // A tap on the retry panel calls netParse through onClick, and that case bypasses the null
        // check there.
        llNoNet.setOnClickListener(this);
    }

    /**
     * 网络解析
     */
    private void netParse() {
        // Connectivity is checked again here, because retry taps and pull-to-refresh also come
        // through this method, not only onCreateView.
        if (Function.isNetworkConnected(getActivity())) {
            llNoNet.setVisibility(View.GONE);
            ivNoNet.setVisibility(View.GONE);
            lvHomePage.setVisibility(View.VISIBLE);
            pbLoad.setVisibility(View.VISIBLE);
            // Re-enables the tiles that an earlier offline branch may have disabled.
            rlZeroBase.setEnabled(true);
            rlBusinessEnglish.setEnabled(true);
            rlPrimaryMiddleSchool.setEnabled(true);
            rlSelfStudyCourse.setEnabled(true);

            //1、获取广告接口
            String bannerUrl = Interfac.getMainAD();
            // The third argument, 0, is the tag that success switches on to treat the reply as
            // banner data.
            netParse.parseData(1, bannerUrl, 0);

            //2、首页信息显示
            String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
            String homePageBookListUrl = Interfac.getHomePageBookList()+new JniFunc().EncryptInPara(userId);
            // Tag 1 routes this reply to the book branch of success. The two requests are
            // independent, so either reply can arrive first.
            netParse.parseData(1, homePageBookListUrl, 1);
        } else {
            llNoNet.setVisibility(View.VISIBLE);
            lvHomePage.setVisibility(View.GONE);
            ivNoNet.setVisibility(View.VISIBLE);
            ivNoNet.setBackgroundResource(R.mipmap.nonet);
            tvWord.setText("网络不给力，请点击重试");
            pbLoad.clearAnimation();
            pbLoad.setVisibility(View.GONE);
            rlZeroBase.setEnabled(false);
            rlBusinessEnglish.setEnabled(false);
            rlPrimaryMiddleSchool.setEnabled(false);
            rlSelfStudyCourse.setEnabled(false);
        }
    }

    @Override
    public void success(Object object, int position) {
        // position carries the tag given to parseData in netParse: 0 for the banner, 1 for the
        // book list.
        switch (position) {
            case 0:
                //获取广告接口
                String json = (String) object;
                adInfo = (AdInfo) dataParse.getBean(json, 1, AdInfo.class);
                setBannerCycle(adInfo);
                break;
            case 1:
                //首页信息显示
                String bookJson = new JniFunc().DecryptOutPara((String) object);
                // The field is set before the calls below, and onClick and the click callbacks
                // later read this same object.
                homePageBookInfo = (HomePageBookInfo) dataParse.getBean(bookJson, 1, HomePageBookInfo.class);

                // setBase fills the four tiles, and setBookInfo rebuilds the shared list; only
                // then does setData hand both to the adapter.
                setBase(homePageBookInfo);
                setBookInfo(homePageBookInfo);

                // A banner reply alone leaves the progress indicator spinning; it is hidden when
                // the book list arrives or a request fails.
                pbLoad.clearAnimation();
                pbLoad.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                ivNoNet.setVisibility(View.GONE);
                lvHomePage.setVisibility(View.VISIBLE);
                // 列表适配器
                homeBookAdapter.setData(listBookInfo, homePageBookInfo);
                break;
        }
    }

    @Override
    public void fail(Object object) {
        // Every failure stops the spinner, whichever request failed.
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
        // If book data from an earlier success exists, the list stays on screen and only the
        // spinner goes away; the retry panel appears only when nothing has been loaded.
        if (homePageBookInfo == null) {
            llNoNet.setVisibility(View.VISIBLE);
            lvHomePage.setVisibility(View.GONE);
            ivNoNet.setVisibility(View.VISIBLE);
            ivNoNet.setBackgroundResource(R.mipmap.nonet);
            tvWord.setText("网络不给力，请点击重试");
        }
    }

    /**
     * 广告栏轮播
     *
     * @param adInfo
     */
    private void setBannerCycle(AdInfo adInfo) {
        // One slot for each ad entry, so an empty ad list gives the carousel an empty list.
        String[] imgUrls = new String[adInfo.getAdName().size()];
        for (int i = 0; i < imgUrls.length; i++) {
            // Each image URL goes through DecryptOutPara before it is handed to the carousel.
            imgUrls[i] = new JniFunc().DecryptOutPara(adInfo.getAdName().get(i).getImageURL());
        }
        List<String> listBanners = Arrays.asList(imgUrls);
        // llDots and the two mipmaps are passed for the carousel's page-dot indicator.
        mgvGallery.start(getActivity(), listBanners, null, 3000,
                llDots, R.mipmap.btn_selectionbox_selected, R.mipmap.btn_selectionbox_unchecked);
    }

    /**
     * 基础四大主题显示
     *
     * @param homePageBookInfo
     */
    private void setBase(HomePageBookInfo homePageBookInfo) {
        // Main-type entries 0 to 3 map to the four tiles in a fixed order, so the reply needs at
        // least four entries or get throws IndexOutOfBoundsException.
        tvZeroBase.setText(homePageBookInfo.getVipbookmaintype().get(0).getVipBookMainType());
        tvBusinessEnglish.setText(homePageBookInfo.getVipbookmaintype().get(1).getVipBookMainType());
        tvPrimaryMiddleSchool.setText(homePageBookInfo.getVipbookmaintype().get(2).getVipBookMainType());
        tvSelfStudyCourse.setText(homePageBookInfo.getVipbookmaintype().get(3).getVipBookMainType());

        imageLoader.displayImage(homePageBookInfo.getVipbookmaintype().get(0).getImageUrl(), ivZeroBase, MyApplication.initDisplayBookImageOption());
        imageLoader.displayImage(homePageBookInfo.getVipbookmaintype().get(1).getImageUrl(), ivBusinessEnglish, MyApplication.initDisplayBookImageOption());
        imageLoader.displayImage(homePageBookInfo.getVipbookmaintype().get(2).getImageUrl(), ivPrimaryMiddleSchool, MyApplication.initDisplayBookImageOption());
        imageLoader.displayImage(homePageBookInfo.getVipbookmaintype().get(3).getImageUrl(), ivSelfStudyCourse, MyApplication.initDisplayBookImageOption());
    }

    /**
     * 设置书籍信息
     *
     * @param homePageBookInfo
     */
    private void setBookInfo(HomePageBookInfo homePageBookInfo) {
        // The list is emptied first, so that a refresh replaces the earlier rows instead of adding
        // to them.
        if (listBookInfo.size() != 0) {
            listBookInfo.clear();
        }
        // One row per main-type entry; entries 0 to 3 draw from the Life, Office, School and Grade
        // lists in that order.
        for (int i = 0; i < homePageBookInfo.getVipbookmaintype().size(); i++) {
            bookInfo = new BookInfo();
            listBookType = new ArrayList<BookInfo.BookType>();
            // Every row gets exactly four slots. For example, if Life holds two books, slots 0 and
            // 1 are filled and slots 2 and 3 stay as empty BookType objects. Rows for indexes
            // above 3 get four empty slots.
            for (int j = 0; j < 4; j++) {
                BookInfo.BookType bookType = bookInfo.new BookType();
                if (i == 0) {
                    if (j <= homePageBookInfo.getLife().size() - 1) {
                        bookType.setBookImageUrl(homePageBookInfo.getLife().get(j).getVipBookImage());
                        bookType.setBookName(homePageBookInfo.getLife().get(j).getVipBookName());
                        // A book is marked as charged when its saleid is non-empty; an empty
                        // string means free.
                        if (homePageBookInfo.getLife().get(j).getSaleid().length() > 0) {
                            bookType.setCharge(true);
                        } else {
                            bookType.setCharge(false);
                        }
                    }
                } else if (i == 1) {
                    if (j <= homePageBookInfo.getOffice().size() - 1) {
                        bookType.setBookImageUrl(homePageBookInfo.getOffice().get(j).getVipBookImage());
                        bookType.setBookName(homePageBookInfo.getOffice().get(j).getVipBookName());
                        if (homePageBookInfo.getOffice().get(j).getSaleid().length() > 0) {
                            bookType.setCharge(true);

                        } else {
                            bookType.setCharge(false);

                        }
                    }
                } else if (i == 2) {
                    if (j <= homePageBookInfo.getSchool().size() - 1) {
                        bookType.setBookImageUrl(homePageBookInfo.getSchool().get(j).getVipBookImage());
                        bookType.setBookName(homePageBookInfo.getSchool().get(j).getVipBookName());
                        if (homePageBookInfo.getSchool().get(j).getSaleid().length() > 0) {
                            bookType.setCharge(true);

                        } else {
                            bookType.setCharge(false);

                        }
                    }
                } else if (i == 3) {
                    if (j <= homePageBookInfo.getGrade().size() - 1) {
                        // Grade items use getBookImage and getBookName instead of the VipBook
                        // getters, because the fourth category is a different item type.
                        bookType.setBookImageUrl(homePageBookInfo.getGrade().get(j).getBookImage());
                        bookType.setBookName(homePageBookInfo.getGrade().get(j).getBookName());
                        if (homePageBookInfo.getGrade().get(j).getSaleid().length() > 0) {
                            bookType.setCharge(true);
                        } else {
                            bookType.setCharge(false);

                        }
                    }
                }
                // Slots are added even when left unfilled, so each row's list always has size
                // four.
                listBookType.add(bookType);
            }
            bookInfo.setBookType(listBookType);
            listBookInfo.add(bookInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile branch reads homePageBookInfo, so tile clicks are ignored until the book list
        // arrives; the retry panel (ll_no_net) still works.
        Intent intent = new Intent();
        // The check runs after the Intent is created but before any branch reads homePageBookInfo;
        // the retry panel's id is excluded so that it can start a reload.
        if (homePageBookInfo == null && v.getId() != R.id.ll_no_net) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_zero_base:
                // 从零开始 列表界面
                intent.putExtra("vipBookMainTypeID", homePageBookInfo.getVipbookmaintype().get(0).getVipBookMainTypeID());
                intent.putExtra("vipBookMainType", homePageBookInfo.getVipbookmaintype().get(0).getVipBookMainType());
                intent.setClass(getActivity(), VipBookListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_business_english:
                // 商务英语 列表界面
                intent.putExtra("vipBookMainTypeID", homePageBookInfo.getVipbookmaintype().get(1).getVipBookMainTypeID());
                intent.putExtra("vipBookMainType", homePageBookInfo.getVipbookmaintype().get(1).getVipBookMainType());
                intent.setClass(getActivity(), VipBookListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_primary_middle_school:
                // 中小学 列表界面
                intent.putExtra("vipBookMainTypeID", homePageBookInfo.getVipbookmaintype().get(2).getVipBookMainTypeID());
                intent.putExtra("vipBookMainType", homePageBookInfo.getVipbookmaintype().get(2).getVipBookMainType());
                intent.setClass(getActivity(), VipBookListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_self_study_course:
                // 自学 列表界面
                intent.putExtra("vipBookMainType", homePageBookInfo.getVipbookmaintype().get(3).getVipBookMainType());
                intent.setClass(getActivity(), FreeCourseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_no_net:
                // 网络请求
                netParse();
                break;
        }
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // The load is ended right away, so a footer pull fetches nothing.
        ptrvRefresh.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 重新加载
        netParse();
        ptrvRefresh.onHeaderRefreshFinish();
        ptrvRefresh.removeFooterView();
    }

    // 更多
    @Override
    public void click(View v) {

    }

    // 4中图书
    @Override
    public void click(View v, int position) {
        //更多
        Intent intent = new Intent();
        // Adapter "more" callback: positions 0 to 2 open VipBookListActivity for that main type,
        // and position 3 opens the free-course screen, the same as the tiles in onClick.
        if (position != 3) {
            // 从零开始、商务英语、少儿英语、微课堂 列表界面
            intent.putExtra("vipBookMainTypeID", homePageBookInfo.getVipbookmaintype().get(position).getVipBookMainTypeID());
            intent.putExtra("vipBookMainType", homePageBookInfo.getVipbookmaintype().get(position).getVipBookMainType());
            intent.setClass(getActivity(), VipBookListActivity.class);
        } else {
            // 免费学习 列表界面
            intent.putExtra("vipBookMainType", homePageBookInfo.getVipbookmaintype().get(3).getVipBookMainType());
            intent.setClass(getActivity(), FreeCourseActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void click(View v, VoicePlayView voicePlayView, ImageView imageView, int position) {

    }

    // 各个书籍
    @Override
    public void click(View v, int position, int bookPosition) {
        // 书籍
        Intent intent = new Intent();
        // position selects the category list (0 Life, 1 Office, 2 School, 3 Grade), and
        // bookPosition indexes the book within it. Categories 0 to 2 open VipBookDetailActivity
        // with the book's fields as extras.
        if (position == 0) {
            intent.setClass(getActivity(), VipBookDetailActivity.class);
            intent.putExtra("vipBookName", homePageBookInfo.getLife().get(bookPosition).getVipBookName());
            intent.putExtra("describle", homePageBookInfo.getLife().get(bookPosition).getDescription());
            intent.putExtra("difficulty", homePageBookInfo.getLife().get(bookPosition).getDifficulty());
            intent.putExtra("vipBookImage", homePageBookInfo.getLife().get(bookPosition).getVipBookImage());
            intent.putExtra("vipBookID", homePageBookInfo.getLife().get(bookPosition).getVipBookID());
            intent.putExtra("addTime", homePageBookInfo.getLife().get(bookPosition).getAddTime());
            intent.putExtra("sailID", homePageBookInfo.getLife().get(bookPosition).getSaleid());
            intent.putExtra("price", homePageBookInfo.getLife().get(bookPosition).getPrice());
            // teacherID is added only when the teacher list is non-null and non-empty, and only
            // the first teacher's ID is used.
            if (homePageBookInfo.getLife().get(bookPosition).getTeacher() != null
                    && homePageBookInfo.getLife().get(bookPosition).getTeacher().size() > 0) {
                intent.putExtra("teacherID", homePageBookInfo.getLife().get(bookPosition).getTeacher().get(0).getTeacherID());
            }
            startActivity(intent);
        } else if (position == 1) {
            intent.setClass(getActivity(), VipBookDetailActivity.class);
            intent.putExtra("vipBookName", homePageBookInfo.getOffice().get(bookPosition).getVipBookName());
            intent.putExtra("describle", homePageBookInfo.getOffice().get(bookPosition).getDescription());
            intent.putExtra("difficulty", homePageBookInfo.getOffice().get(bookPosition).getDifficulty());
            intent.putExtra("vipBookImage", homePageBookInfo.getOffice().get(bookPosition).getVipBookImage());
            intent.putExtra("vipBookID", homePageBookInfo.getOffice().get(bookPosition).getVipBookID());
            intent.putExtra("addTime", homePageBookInfo.getOffice().get(bookPosition).getAddTime());
            intent.putExtra("sailID", homePageBookInfo.getOffice().get(bookPosition).getSaleid());
            intent.putExtra("price", homePageBookInfo.getOffice().get(bookPosition).getPrice());
            if (homePageBookInfo.getOffice().get(bookPosition).getTeacher() != null
                    && homePageBookInfo.getOffice().get(bookPosition).getTeacher().size() > 0) {
                intent.putExtra("teacherID", homePageBookInfo.getOffice().get(bookPosition).getTeacher().get(0).getTeacherID());
            }
            startActivity(intent);
        } else if (position == 2) {
            intent.setClass(getActivity(), VipBookDetailActivity.class);
            intent.putExtra("vipBookName", homePageBookInfo.getSchool().get(bookPosition).getVipBookName());
            intent.putExtra("describle", homePageBookInfo.getSchool().get(bookPosition).getDescription());
            intent.putExtra("difficulty", homePageBookInfo.getSchool().get(bookPosition).getDifficulty());
            intent.putExtra("vipBookImage", homePageBookInfo.getSchool().get(bookPosition).getVipBookImage());
            intent.putExtra("vipBookID", homePageBookInfo.getSchool().get(bookPosition).getVipBookID());
            intent.putExtra("addTime", homePageBookInfo.getSchool().get(bookPosition).getAddTime());
            intent.putExtra("sailID", homePageBookInfo.getSchool().get(bookPosition).getSaleid());
            intent.putExtra("price", homePageBookInfo.getSchool().get(bookPosition).getPrice());
            if (homePageBookInfo.getSchool().get(bookPosition).getTeacher() != null
                    && homePageBookInfo.getSchool().get(bookPosition).getTeacher().size() > 0) {
                intent.putExtra("teacherID", homePageBookInfo.getSchool().get(bookPosition).getTeacher().get(0).getTeacherID());
            }
            startActivity(intent);
        } else if (position == 3) {
            // Grade books are converted into a Book, which is passed whole as a serializable extra
            // instead of as separate fields.
            Book bookType = setBook(homePageBookInfo, bookPosition);
            System.out.println("bookInfo=" + domXmlTool.getAttrData("UserID") +
                    "  " + homePageBookInfo.getGrade().get(bookPosition).getBookTypeID() +
                    "  " + homePageBookInfo.getGrade().get(bookPosition).getBookID());
            // 1、根据主键id从数据库中取取到对应电子书的数据。
            Book bookTypeTemp = new BookDao(getActivity()).queryForId(domXmlTool.getAttrData("UserID") +
                    homePageBookInfo.getGrade().get(bookPosition).getBookTypeID() +
                    homePageBookInfo.getGrade().get(bookPosition).getBookID());
            // A missing local record, or any type other than 1, opens the book-details screen with
            // jumpType "0"; only a stored record of type 1 goes straight to LessonExActivity.
            if (bookTypeTemp == null || bookTypeTemp.getType() != 1) {
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("jumpType", "0");
            } else {
                intent.setClass(getActivity(), LessonExActivity.class);
            }

            Bundle bundle = new Bundle();
            // Both destinations receive the Book under "BookType" and type 0, whichever activity
            // was chosen.
            bundle.putSerializable("BookType", bookType);
            intent.putExtra("type", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 设置书籍信息
     *
     * @param homePageBookInfo
     * @param position
     * @return
     */
    private Book setBook(HomePageBookInfo homePageBookInfo, int position) {
        // Copies the Grade item at position into a Book; the id and userID built here must match
        // the key used in queryForId.
        Book book = new Book();
        book.setAddtime(homePageBookInfo.getGrade().get(position).getAddTime());
        book.setBackground(homePageBookInfo.getGrade().get(position).getBackground());
        book.setBookID(homePageBookInfo.getGrade().get(position).getBookID());
        book.setBookImage(homePageBookInfo.getGrade().get(position).getBookImage());
        book.setBookMainTypeID(homePageBookInfo.getGrade().get(position).getBookMainTypeID());
        book.setBookName(homePageBookInfo.getGrade().get(position).getBookName());
        book.setBookType(homePageBookInfo.getGrade().get(position).getBookType());
        book.setBookTypeID(homePageBookInfo.getGrade().get(position).getBookTypeID());
        book.setDescription(homePageBookInfo.getGrade().get(position).getDescription());
        book.setDifficulty(homePageBookInfo.getGrade().get(position).getDifficulty());
        // hasLock and hasTeacher arrive as strings and are parsed as integers, so a non-numeric
        // value throws NumberFormatException, e.g. "1" becomes 1.
        book.setHasLock(Integer.parseInt(homePageBookInfo.getGrade().get(position).getHasLock()));
        book.setHasTeacher(Integer.parseInt(homePageBookInfo.getGrade().get(position).getHasTeacher()));
        book.setId(domXmlTool.getAttrData("UserID") + homePageBookInfo.getGrade().get(position).getBookTypeID() +
                homePageBookInfo.getGrade().get(position).getBookID());
        book.setInfomation(homePageBookInfo.getGrade().get(position).getInfomation());
        book.setLessonCount(homePageBookInfo.getGrade().get(position).getLessonCount());
        System.out.println("lessonCount=" + homePageBookInfo.getGrade().get(position).getLessonCount());
        // The price string is parsed as a float; an empty or non-numeric price throws
        // NumberFormatException.
        book.setPrice(Float.parseFloat(homePageBookInfo.getGrade().get(position).getPrice()));
        book.setSaleID(homePageBookInfo.getGrade().get(position).getSaleid());
        book.setUserID(domXmlTool.getAttrData("UserID"));
        book.setBookMainTypeID(homePageBookInfo.getGrade().get(position).getBookMainTypeID());
        return book;
    }

    //渠道统计
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking on resume, and onPause ends it under the same name.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
