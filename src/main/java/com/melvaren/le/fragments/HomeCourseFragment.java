/*
 * Shows the user's courses as one list that merges purchased trial cards fetched from the server
 * with books held in the local database, and lets the user open or delete them. Every fetch goes
 * through parse, which shows the loading sprite and hands the request to NetParse; the reply comes
 * back in success or fail carrying the same type code, 0 for the course list and 1 for a
 * trial-card delete. A type 0 reply is decrypted, parsed into vipBookInfo, written to VipBookDao
 * by setVipBook and turned into rows by initBook. Long-press stores the row in bookIndex for the
 * dialog's Confirm, and a successful remote delete starts a new type 0 fetch.
 */
package com.melvaren.le.fragments;

import Extend.Ex.CustomDialog;
import Extend.FileDelete;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.adapter.MainBookListAdapter;

import Utils.AllBook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.Book;
import com.galrator.beans.VipBook;
import com.galrator.dao.BookDao;
import com.galrator.dao.VipBookDao;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.home.VipBookInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.lesson.SelectLessonActivity;
import com.melvaren.le.splash.GuideActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程界面
 *
 */

public class HomeCourseFragment extends Fragment implements NetParseInterface,AdapterView.OnItemLongClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener,CustomDialog.DialogClick {

    /**
     * Root view inflated in onCreateView; init reads every widget from it, so it must be assigned
     * before init runs.
     */
    private View view;
    private MyApplication global;
    private MainBookListAdapter mainBookListAdapter;
    private PullToRefreshView ptrvRefresh;
    private ListView lvBook;
    private ImageView ivNoClass;
    private LinearLayout llNoClass;
    private NetParse netParse;// 网络分析类
    private DataParse dataParse;
    /**
     * Rows shown by the adapter, which receives this same list instance: initBook adds trial cards
     * first and local books after them, so local books always fill the tail of the list.
     */
    private List<AllBook> listAllBook;
    private Config config;
    /**
     * Last parsed type 0 reply; it stays null until the first successful fetch, and initBook adds
     * trial-card rows only when it is set.
     */
    private VipBookInfo vipBookInfo;//体验卡

    /***
     * 自定义Dialog
     *
     */
    private CustomDialog customeDialog;
    private  DOMXmlTool domXmlTool;
    private String mPageName = "HomeCourseFragment";
    /**
     * Position of the last long-pressed row; Confirm reads it after the dialog closes, so it must
     * still point at the same row then.
     */
    private int bookIndex;
    private TextView tvWord;
    private VipBookDao vipBookDao;
    private BookDao bookDao;
    /**
     * Local books in the same order as the tail of listAllBook; onItemClick and Confirm map a list
     * position to an index here from that alignment.
     */
    private List<Book> listBook;
    private List<VipBook> listVipBook;

    private ProgressBar pbLoad;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.item_home_course_fragment, null);
        /***
         * 初始化
         */
        init();

        // The query string is the stored UserID run through DecryptOutPara and then EncryptInPara;
        // the same construction is repeated in judgeDelete, onHeaderRefresh and onResume.
        String url = Interfac.getBoughtVipBookInfo()
                + new JniFunc().EncryptInPara(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
        // 判断网络
        Function.isNetworkConnected(getContext());
        // Offline, no request is sent: the sprite is stopped and hidden, and the empty panel shows
        // the no-network image instead of the list.
        if (Function.isNetworkConnected(getActivity()))
            parse(url, 0);
        else {
            pbLoad.clearAnimation();
            pbLoad.setVisibility(View.GONE);
            llNoClass.setVisibility(View.VISIBLE);
            tvWord.setVisibility(View.GONE);
            tvWord.setText("网络不给力，请下拉刷新重试");
            ivNoClass.setBackgroundResource(R.mipmap.nonet);
        }

        return view;
    }

    private void init() {
        global = new MyApplication();
        netParse = new NetParse(this, getActivity());
        dataParse = new DataParse();
        config = new Config(getActivity().getApplicationContext());
        // Loads the stored XML document whose UserID attribute is read for every request URL and
        // database query in this class.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
                Interfac.fileName);
        vipBookDao = new VipBookDao(getActivity().getApplicationContext());
        bookDao = new BookDao(getActivity().getApplicationContext());
        listAllBook = new LinkedList<>();
        listBook = new ArrayList<>();
        listVipBook = new ArrayList<>();

        // One dialog instance serves every delete; its Confirm and Cancel come back to this
        // fragment through setDialogClick below.
        customeDialog = new CustomDialog(getActivity(), R.style.mystyle, R.layout.customdialog, "","将删除书籍的学习记录，确定要删除吗?", "取消", "确定");

        // The adapter is built on listAllBook itself, so rows added by initBook are displayed once
        // initBookList is called.
        mainBookListAdapter = new MainBookListAdapter(getActivity(), global, listAllBook);

        lvBook = (ListView) view.findViewById(R.id.lv_book);

        ptrvRefresh = (PullToRefreshView) view.findViewById(R.id.ptrv_Refresh);
        // Footer loading is not offered: the footer is removed here, and onFooterLoad removes it
        // again if it is ever triggered.
        ptrvRefresh.removeFooterView();
        ivNoClass = (ImageView) view.findViewById(R.id.iv_no_class);
        //无网络或者无课
        llNoClass = (LinearLayout) view.findViewById(R.id.ll_no_class);
        tvWord = (TextView) view.findViewById(R.id.tv_word);
        //精灵旋转
        pbLoad = (ProgressBar) view.findViewById(R.id.pb_load);
        // The sprite starts hidden with its rotation already attached; parse makes it visible, and
        // success or fail hides it again.
        pbLoad.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_loading);
        pbLoad.setAnimation(animation);

        //listview
        lvBook.setAdapter(mainBookListAdapter);
        lvBook.setOnItemClickListener(this);
        //刷新
        ptrvRefresh.setOnHeaderRefreshListener(this);
        ptrvRefresh.setOnFooterLoadListener(this);
        //长按事件
        lvBook.setOnItemLongClickListener(this);
        //设置dialog
        customeDialog.setDialogClick(this);
    }


    /**
     * 网络请求
     *
     * @param url
     * @param type 0 获取已购课程，1 删除体验卡
     */
    private void parse(String url, int type) {
        // The type argument is handed back unchanged to success, which is how a list reply (0) is
        // told apart from a delete reply (1).
        pbLoad.setVisibility(View.VISIBLE);
        netParse.parseData(1, url, type);
    }

    @Override
    public void success(Object result, int type) {
        // Type 0 rebuilds the whole course list from a fresh server reply; type 1 handles the
        // outcome of a trial-card delete request.
        switch (type) {
            case 0:
                // The reply body is encrypted text; it is decrypted before it is parsed as JSON
                // into VipBookInfo.
                String json = new JniFunc().DecryptOutPara((String) result);
                //将购买的书籍信息，放到buyVipBook中

                vipBookInfo = (VipBookInfo) dataParse.getBean(json,1,VipBookInfo.class);
                // write to database
                setVipBook(vipBookInfo);

                // This branch builds rows and, when none result, shows the no-class image and its
                // caption text.
                if(listAllBook==null) {
                    initBook();

                    if (listAllBook.size() == 0) {
                        llNoClass.setVisibility(View.VISIBLE);
                        ivNoClass.setBackgroundResource(R.mipmap.no_class);
                        tvWord.setVisibility(View.VISIBLE);
                    }
                }else{
                    // initBook only appends rows, so clearing first keeps a refresh from adding
                    // duplicates of every trial card and book.
                    listAllBook.clear();
                    initBook();
                    if (listAllBook.size() == 0) {
                        llNoClass.setVisibility(View.VISIBLE);
                    }
                }
                // The loading sprite is stopped and hidden after a successful reload. fail
                // hides it too and reports the failure.
                pbLoad.clearAnimation();
                pbLoad.setVisibility(View.GONE);
                // Hands the rebuilt list to the adapter; until this call the screen keeps showing
                // the previous rows.
                mainBookListAdapter.initBookList(listAllBook);
                break;
            case 1:

                // The decrypted delete reply is printed and then passed to judgeDelete, which
                // decides whether to reload the list.
                String delete = new JniFunc().DecryptOutPara((String) result);
                System.out.println(delete);
                //判断失败还是成功
                judgeDelete(delete);

                break;
        }
    }

    @Override
    public void fail(Object result) {
        // The failure callback takes no type, so a failed list fetch and a failed delete end the
        // same way: sprite hidden and a retry toast shown.
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
        Toast.makeText(getActivity(),"网络不给力，请下拉刷新重试",Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断是否删除成功
     * @param result
     */
    private void judgeDelete(String result)
    {
        // The reply must be a JSON object whose "result" field is the text "true"; a missing field
        // or malformed JSON throws JSONException, which is only logged, so the user sees neither a
        // reload nor a toast.
        try {
            //success转换成json
            JSONObject reply = new JSONObject(result);
            //承接ok的方法
            String flag = reply.getString("result");

            //r如果删除成功，那么重新获取数据，放到bookshelf中

            if(flag.equals("true"))
            {
                String url = Interfac.getBoughtVipBookInfo()
                        + new JniFunc().EncryptInPara(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
                //重新刷新
                parse(url, 0);

            }else
            {
                // Any value other than "true", for example "false", leaves the list unchanged and
                // shows this toast.
                Toast.makeText(getActivity(),"删除失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将vipBook加入到vipBookDao中
     * @param vipBookInfo
     */
    private void setVipBook(VipBookInfo vipBookInfo)
    {   //每次先清空数据库
        // Replaces the user's stored trial cards with the server's copy: every row found for the
        // decrypted UserID is deleted first, then one row is added per card in the reply.
        List<VipBook> listVipBooks = vipBookDao.queryForID(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
        //遍历list删除
        for (VipBook vipBook : listVipBooks) {
            // 删除
            vipBookDao.delete(vipBook.getVipBookID(), new JniFunc().DecryptOutPara(
                    domXmlTool.getAttrData("UserID")));
        }
        //从0到vipBookInFo的大小
        for (int i = 0; i < vipBookInfo.getBuyVipBookInfo().size(); i++) {
            //每次创建新的vipbook，然后通过dao添加该新对象
            VipBook vipBook = new VipBook();

            // One VipBook instance is created per purchase entry i and refilled for each card j
            // before each add. Teacher entries are read at the same index j as cards, so a
            // purchase needs at least as many teachers as cards; the stored price is taken from
            // teacher entry j.
            if(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook().size() >0) {
                // get(i).addtime
                for(int j = 0;j< vipBookInfo.getBuyVipBookInfo().get(i).getVipbook().size();j++) {
                    vipBook.setAddTime(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook().get(j).getAddTime());
                    // get(i).descriptor
                    vipBook.setDescription(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook()
                            .get(j).getDescription());
                    // get(i).difficuly
                    vipBook.setDifficulty(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook()
                            .get(j).getDifficulty());
                    // get(i).information
                    vipBook.setInfomation(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook()
                            .get(j).getInfomation());
                    // get(i).saleid
                    vipBook.setSaleID(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook().get(j)
                            .getSaleid());
                    // get(i).price
                    vipBook.setPrice(vipBookInfo.getBuyVipBookInfo().get(i).getTeacher().get(j)
                            .getPrice());
                    // 教室Id   get(i).classroomid
                    vipBook.setClassRoomID(vipBookInfo.getBuyVipBookInfo().get(i).getClassRoomID());
                    //get(i).teacherid
                    vipBook.setTeacherID(vipBookInfo.getBuyVipBookInfo().get(i).getTeacherID());

                    // userId
                    vipBook.setUserID(new JniFunc().DecryptOutPara(
                            domXmlTool.getAttrData("UserID")));
                    // get(i).vipbookid
                    vipBook.setVipBookID(vipBookInfo.getBuyVipBookInfo().get(i).getVipbook()
                            .get(j).getVipBookID());
                    // 试听卡类型
                    vipBook.setVipBookTypeID(vipBookInfo.getBuyVipBookInfo().get(i)
                            .getVipbook().get(j).getVipBookTypeID());
                    // get(i).classVipid
                    vipBook.setVipClassID(vipBookInfo.getBuyVipBookInfo().get(i).getVipClassID());
                    // 教师名
                    vipBook.setTeacherName(vipBookInfo.getBuyVipBookInfo().get(i)
                            .getTeacher().get(j).getTeacherName());
                    // 体验卡名
                    vipBook.setVipBookName(vipBookInfo.getBuyVipBookInfo().get(i)
                            .getVipbook().get(j).getVipBookName());
                    // 体验卡图片
                    vipBook.setVipBookImage(vipBookInfo.getBuyVipBookInfo().get(i)
                            .getVipbook().get(j).getVipBookImage());
                    //课程背景图
                    vipBook.setBackground(vipBookInfo.getBuyVipBookInfo().get(i)
                            .getVipbook().get(j).getBackground());
                    // The class time, classroom, teacher ID and class ID come from the purchase
                    // entry i, so every card within one purchase gets the same values.
                    vipBook.setClassTime(vipBookInfo.getBuyVipBookInfo().get(i).getClassTime());
                    vipBook.setTeacherUrl(vipBookInfo.getBuyVipBookInfo().get(i)
                            .getTeacher().get(j).getUrl());
                    System.out.println("time+"+vipBookInfo.getBuyVipBookInfo().get(i).getClassTime());
                    //添加对象
                    vipBookDao.add(vipBook);
                }
            }
        }
    }

    /**
     * 初始化课程
     */
    private void initBook() {
        // The first-use value that Confirm sets to 1 when the imageless guide book is deleted.
        String num = config.getUserFirst();

        // Local books are queried with the UserID attribute as read, while trial-card queries pass
        // it through DecryptOutPara first.
        if(listBook!=null)
            listBook = bookDao.queryForType(domXmlTool.getAttrData("UserID"));
        //获用户体验卡的信息
        if(listVipBook != null)
            listVipBook = new VipBookDao(getActivity()
                .getApplicationContext()).queryForID(new JniFunc().DecryptOutPara(domXmlTool
                .getAttrData("UserID")));

        //如果有体验卡，将体验卡的整理加入集合
        if (vipBookInfo != null)
            setBuyVipBook();


        // Books are appended after setBuyVipBook has already added the trial cards; this order is
        // what makes the tail index math in onItemClick and Confirm correct.
        if (listBook != null) {
            if (num.equals("0")) {
            }

            //设置listAllbook->设置book

            for (int i = 0; i < listBook.size(); i++) {
                // Only the name, image, teacher flag and lesson count are copied; the full Book is
                // later looked up in listBook by position.
                AllBook allBook = new AllBook();
                allBook.setBookName(listBook.get(i).getBookName());
                allBook.setBookImage(listBook.get(i).getBookImage());
                allBook.setHasTeacher(listBook.get(i).getHasTeacher());
                allBook.setLessonCount(listBook.get(i).getLessonCount());
                // Type 0 marks a local book: Confirm deletes it on the device and onItemClick
                // opens LessonExActivity for it.
                allBook.setType(0);
                //试听卡类型
                allBook.setTryType(0);
                listAllBook.add(allBook);
            }
        }
    }

    /**
     * Adds one type 1 row per card in every purchase entry of vipBookInfo, in reply order, so
     * trial cards come before local books.
     */
    private void setBuyVipBook() {
        // 第一层vipbookinfo,第二层初始化
        for(int i=0;i<vipBookInfo.getBuyVipBookInfo().size();i++)
        {
            //遍历vipbook，将信息全部录入
            for (int j=0;j<vipBookInfo.getBuyVipBookInfo().get(i).getVipbook().size();j++) {
                AllBook allBook = new  AllBook();
                /* 体验卡ID*/
                 allBook.setVipBookId(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getVipBookID());
                // Type 1 marks a trial card; only rows with try type 10 can be deleted from the
                // server through Confirm.
                allBook.setType(1);
                /* 体验卡名称*/
                allBook.setVipBookName(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getVipBookName());
                /* 体验卡图片*/
                allBook.setBookImage(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getVipBookImage());
                allBook.setBackground(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getBackground());
                 /* 体验卡种类 */
                allBook.setVipBookTypeID(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getVipBookTypeID());
                /* 教师名*/
                allBook.setTeacherName(vipBookInfo.getBuyVipBookInfo().get(i).
                        getTeacher().get(j).getTeacherName());
                /* 添加时间 */
                allBook.setAddTime(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getAddTime());
                /* 课程表ID */
                allBook.setVipClassId(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipClassID());
                /* 课程表有效期*/
                allBook.setClassTime(vipBookInfo.getBuyVipBookInfo().get(i).
                        getClassTime());
                /*体验卡描述 */
                allBook.setDescription(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getDescription());
                /* 体验卡难度 */
                allBook.setDifficulty(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getDifficulty());
                /* 体验卡信息 */
                allBook.setInfomation(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getInfomation());
                /*  体验卡SaleID */
                allBook.setSaleId(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getSaleid());
                /* 体验卡价格 */
                allBook.setPrice(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getPrice());
                // 教师ID
                allBook.setTeacherId(vipBookInfo.getBuyVipBookInfo().get(i).getTeacher().get(j).getTeacherID());
                // Teacher ID, name and URL are read from teacher entry j, paired by index with
                // card j just as in setVipBook.
                allBook.setTeacherUrl(vipBookInfo.getBuyVipBookInfo().get(i).
                        getTeacher().get(j).getUrl());
                //教室ID
                allBook.setClassRoomId(vipBookInfo.getBuyVipBookInfo().get(i).getClassRoomID());
                allBook.setOpenCamera(vipBookInfo.getBuyVipBookInfo().get(i).
                        getVipbook().get(j).getOpenCamera());
                // The try type is the purchase's class type; onItemClick opens a lesson screen
                // only for 0 or 10, and onItemLongClick offers deletion for 10.
                allBook.setTryType(vipBookInfo.getBuyVipBookInfo().get(i).getClassType());

                //是否是一对多,大于一为一对多
                if(vipBookInfo.getBuyVipBookInfo().get(i).getStudent().size()>1)
                {
                    // More than one student marks a group class: 3 students give 1, while 1
                    // student or an empty list give 0.
                    allBook.setIsSingle(1);
                }else {
                    allBook.setIsSingle(0);
                }

                // Every card of a multi-card purchase becomes its own row carrying the shared
                // purchase fields.
                listAllBook.add(allBook);
            }
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // Ends the load at once and removes the footer again, so no further page is ever
        // requested.
        ptrvRefresh.onFooterLoadFinish();
        ptrvRefresh.removeFooterView();
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //网络已连接
        if (Function.isNetworkConnected(getActivity()))
            llNoClass.setVisibility(View.GONE);

        //重新获取数据
        String url = Interfac.getBoughtVipBookInfo()
                + new JniFunc().EncryptInPara(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
        // The request is sent even without a network; in that case fail shows the retry toast.
        parse(url, 0);

        // The header is closed right away, not when the reply arrives; the loading sprite shown by
        // parse covers the wait.
        ptrvRefresh.onHeaderRefreshFinish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows with an empty image open the guide screen; other rows are routed by the adapter's
        // view type.
        Intent intent = new Intent();


        //准备放数据的bundle
        Bundle bundle = new Bundle();
        //books
        if (listAllBook.get(position).getBookImage().equals("")) {
            // An empty image identifies the guide book, which opens the guide screen instead of a
            // lesson.
            intent.setClass(getActivity(), GuideActivity.class);
            startActivity(intent);
        } else {
            int type = mainBookListAdapter.getItemViewType(position);
            if (type == 0) {
                // Books sit at the tail of listAllBook: with 2 trial cards and 3 books (5 rows),
                // position 3 gives 3 - (5 - 3) = 1, the second book.
                intent.setClass(getActivity(), LessonExActivity.class);

                //根据用户信息去找书
                int which = listBook.size() - (listAllBook.size() - position);
                Book bookType = listBook.get(which);
                //set
                intent.putExtra("type", type);
                bundle.putSerializable("BookType", bookType);
                intent.putExtras(bundle);


                startActivity(intent);
            } else if (type == 1) {
                //试听
                if (listAllBook.get(position).getTryType()==0 ||listAllBook.get(position).getTryType() == 10 )
                {
                    // The row itself is passed as the serialized "vipBook" extra along with its
                    // view type and try type.
                    intent.setClass(getActivity(), SelectLessonActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("tryType",listAllBook.get(position).getTryType());

                    //set
                    bundle.putSerializable("vipBook", listAllBook.get(position));
                    intent.putExtras(bundle);

                    startActivity(intent);

                }else {
                    // Try types other than 0 and 10, for example 2, start no activity.
                    if(listAllBook.get(position).getTryType()==2)
                    {
                    }else {
                    }


                }

            }
        }
    }

    @Override
    public void Confirm() {
        // Acts on the row saved by onItemLongClick; the adapter's view type picks a local delete
        // (0) or a server request (1).
        int type = mainBookListAdapter.getItemViewType(bookIndex);
        String vipBookId;
        if (type == 0) {
            // 找到选定的index
            int which = listBook.size() - (listAllBook.size() - bookIndex);
            // Same tail mapping as onItemClick: with 5 rows and 3 books, bookIndex 4 gives 3 - (5
            // - 4) = 2, the last book.
            Book bookType = listBook.get(which);
            // A book with an image has its downloaded files removed; the imageless guide book
            // records a first-use value of 1 in config. Either way its record is kept with type 0.
            bookType.setType(0);
            if (!listBook.get(which).getBookImage().equals("")) {
                //删本地
                String filePath = Resolve.returnPath(bookType, domXmlTool);

                File root = new File(filePath);
                // 删除
                FileDelete.deleteAllFiles(root);
            } else {
                config.setUserFirst(1);
            }
            // The book record is written back rather than removed, so it remains in the database
            // with type 0.
            new BookDao(getActivity().getApplicationContext()).createORupdata(bookType);
            //删除后刷新的课程
            listBook.remove(which);
            // Both lists lose the row so listBook stays aligned with the tail of listAllBook;
            // which was computed before either removal, so the order here does not shift it.
            listAllBook.remove(bookIndex);

            if (listAllBook.size() == 0) {
                llNoClass.setVisibility(View.VISIBLE);
            }
            // Local deletes update the screen directly without a server fetch.
            mainBookListAdapter.initBookList(listAllBook);
        } else if (type == 1) {
            //状态为重置的时候，才删除体验卡，其他状态不予删除
            if(listAllBook.get(bookIndex).getTryType() == 10)
            {
                //去发送请求
                //url去找数据
                String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
                vipBookId = listAllBook.get(bookIndex).getVipBookId();

                String vipClassID = listAllBook.get(bookIndex).getVipClassId();

                // The delete request sends only the encrypted class ID; the list refreshes later,
                // when judgeDelete sees "true".
                String url = Interfac.deleteVipBookTry() + new JniFunc().EncryptInPara(vipClassID);
                //发送post请求
                parse(url, 1);
            }
        }

        // The dialog closes after every confirm, including trial cards whose try type is not 10,
        // which send nothing.
        customeDialog.dismiss();
    }

    @Override
    public void Cancel() {
        // Cancel only closes the dialog; bookIndex keeps its value until the next long-press.
        customeDialog.dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {


        //获取position
        bookIndex = position;

        /***
         * 如果bookkName为体验卡，那么删除；否则不予删除
         */
        if(listAllBook.get(position).getTryType() == 10)
        {
            // Trial cards with try type 10 and local books of type 0 get the delete dialog; other
            // rows do nothing on long-press.
            customeDialog.show();
        }else if(listAllBook.get(position).getType() == 0)
        {
            customeDialog.show();
        }else {

        }

        // Returning true consumes the long-press, so the click listener does not also open the
        // row.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched on every resume, also after returning from a lesson or guide
        // screen; because onResume follows onCreateView, the first display sends the request a
        // second time.
        String url = Interfac.getBoughtVipBookInfo()
                + new JniFunc().EncryptInPara(new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")));
        parse(url, 0);

        // Starts the Umeng page timer under mPageName; onPause ends it under the same name, so the
        // two calls must stay paired.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timer opened in onResume.
        MobclickAgent.onPageEnd(mPageName);
    }
}
