/*
 * Shows one lesson page with its image, number and title, and up to three buttons: preview, class
 * and homework. onCreateView reads the lesson values, the video list and the AllBook from the
 * fragment arguments. init() then builds the views, hides preview or homework when their flag is
 * "0", and positions the buttons that remain through setButton. Preview and homework clicks open
 * VipClassHomeworkListActivity with homeworkType 0 or 1. A class click opens the live class, a
 * single video, a video list, or requests a recording URL whose reply arrives in success() tag 0.
 * fail() stops the spinner and shows a toast.
 */
package com.melvaren.le.fragments;

import Global.Interfac;
import Global.JniFunc;

import Utils.AllBook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.activities.VideoListActivity;
import com.melvaren.le.activities.VideoPlayActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.VideoInfo;
import com.melvaren.le.homework.VipClassHomeworkListActivity;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.live.VideoLiveActivity;
import com.melvaren.le.tools.NetParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipLessonFragment extends Fragment implements View.OnClickListener, NetParseInterface {

    /**
     * Root view inflated in onCreateView; init() looks up every widget inside it.
     */
    private View viewVLM;

    private ImageView bookImage;
    private TextView tvBookLesson;
    private TextView tvBookLessonTitle;
    private RelativeLayout rlPre;
    private RelativeLayout rlStart;
    private RelativeLayout rlAfter;
    private LinearLayout llOutClass;
    private RelativeLayout lessonLockLayout;
    //**预习，上课，作业进度条
    private ProgressBar pbPreview;
    private ProgressBar pbStartClass;
    private ProgressBar pbAfterClass;
    //  预习，上课，作业按钮
    private TextView tvPreview;
    private TextView tvStartClass;
    private TextView tvAfterClass;
    private RelativeLayout rlLessonFunction;//左侧层布局
    private View vLine;
    private ProgressBar pbLoad;
    /**
     * Comes from the "videoInfo" argument. Its size and the number of non-empty video URLs decide
     * which screen the class button opens, so it must not be null when that button is clicked.
     */
    private List<VideoInfo> listVideoInfo;
    /**
     * Created once in init() and reused for every message through setText.
     */
    private Toast toast;
    private NetParse netParse;
    /**
     * lessonID, lessonName and lessonImage go through DecryptOutPara before display, but lessonID
     * is passed unchanged as vipLessonId to the homework screens. hasHomework and hasPreClass are
     * compared with "1" and "0".
     */
    private String lessonID,lessonName,startTime,classTime,lessonImage,hasHomework,hasPreClass;//各个课的数据
    private AllBook allBook;//本书中信息
    /**
     * Each entry holds the layout of one shown button under the key "viewName", in screen order:
     * preview, class, homework. setButton decides placement from the list size.
     */
    private List<Map<String,RelativeLayout>> listButton;
    private int position;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        viewVLM=inflater.inflate(R.layout.item_viewpager,null);
        //获取上页面传来的获取各个课的信息
        lessonID = getArguments().getString("lessonId");
        startTime = getArguments().getString("startTime");
        classTime = getArguments().getString("classTime");
        lessonImage = getArguments().getString("lessonImage");
        lessonName = getArguments().getString("lessonName");
        position=getArguments().getInt("position");
        //是否有预习，布置作业，
        hasHomework = getArguments().getString("hasHomework");
        hasPreClass = getArguments().getString("hasPreClass");
        // Unchecked cast: the argument must actually be a List of VideoInfo.
        listVideoInfo =(List<VideoInfo>) getArguments().getSerializable("videoInfo");
        //        获取本书的信息
        allBook =(AllBook) getArguments().getSerializable("allBook");
        init();
        return  viewVLM;
    }





    private void init() {//初始化组件
        netParse=new NetParse(this ,getActivity());
        toast=Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
        listButton=new ArrayList<>();
        pbLoad =(ProgressBar) viewVLM.findViewById(R.id.pb_load);
        // The animation is attached and then cleared right away, so the spinner stays hidden and
        // still until a recording lookup starts it.
        Animation animation= AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
        pbLoad.setAnimation(animation);
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);

        rlPre = (RelativeLayout) viewVLM.findViewById(R.id.progressbar_preview_layout);
        rlStart = (RelativeLayout) viewVLM.findViewById(R.id.progressbar_word_layout);
        rlAfter = (RelativeLayout) viewVLM.findViewById(R.id.progressbar_test_layout);
        vLine =  viewVLM.findViewById(R.id.v_line);
        vLine.setVisibility(View.GONE);
        lessonLockLayout = (RelativeLayout) viewVLM.findViewById(R.id.lesson_lock_layout);
        lessonLockLayout.setVisibility(View.GONE);
        rlLessonFunction = (RelativeLayout) viewVLM.findViewById(R.id.lesson_function_rl);
        rlLessonFunction.setVisibility(View.VISIBLE);

        bookImage = (ImageView) viewVLM.findViewById(R.id.book_img);
        ImageLoader.getInstance().displayImage(new JniFunc().DecryptOutPara(lessonImage), bookImage, MyApplication.initLessonImageOptionLesson());
        tvBookLesson = (TextView) viewVLM.findViewById(R.id.book_lesson_tv);
        // The decoded lessonID must be a decimal integer or parseInt throws NumberFormatException;
        // for example "03" is displayed as "lesson 3".
        tvBookLesson.setText("lesson " + Integer.parseInt(new JniFunc().DecryptOutPara(lessonID)));
        tvBookLessonTitle = (TextView) viewVLM.findViewById(R.id.book_lesson_title);
        tvBookLessonTitle.setText(new JniFunc().DecryptOutPara(lessonName));
        pbPreview = (ProgressBar)  viewVLM.findViewById(R.id.book_progressbar_preview);
        tvPreview = (TextView)viewVLM.findViewById(R.id.book_btn_preview);
        tvPreview.setText("课前预习");
  //课前预习是否隐藏
        if (hasPreClass.equals("1")) {
            Map<String,RelativeLayout> mapPre=new HashMap<>();
            mapPre.put("viewName",rlPre);
            listButton.add(mapPre);
        }
//开始上课按钮
        pbStartClass = (ProgressBar) viewVLM.findViewById(R.id.book_progressbar_word);
        tvStartClass = (TextView)viewVLM.findViewById(R.id.book_btn_word);
        // The class button is always added, so listButton holds one to three entries.
        Map<String,RelativeLayout> mapStart=new HashMap<>();
        mapStart.put("viewName",rlStart);
        listButton.add(mapStart);
        // An empty startTime gives the label "开始上课"; any other value gives "课程录像". A non-empty
        // startTime must be at least 16 characters, because substring(5,16) runs on it.
        if(startTime.equals("")){
            tvStartClass.setText("开始上课");
        }else {
            String time=startTime.substring(5,16);
            tvStartClass.setText("课程录像");
        }
//     课后作业是否隐藏
        pbAfterClass = (ProgressBar) viewVLM.findViewById(R.id.book_progressbar_test);
        tvAfterClass =(TextView) viewVLM.findViewById(R.id.book_btn_test);

        if (hasHomework.equals("1")) {
            Map<String,RelativeLayout> mapAfter=new HashMap<>();
            mapAfter.put("viewName",rlAfter);
            listButton.add(mapAfter);
        }
        tvAfterClass.setText("课后作业");

        llOutClass = (LinearLayout) viewVLM.findViewById(R.id.ll_out_class);
        llOutClass.setVisibility(View.GONE);

//        是否有作业和预习
        if (hasHomework.equals("0")) {
            pbAfterClass.setVisibility(View.GONE);
            tvAfterClass.setVisibility(View.GONE);
        }
        if (hasPreClass.equals("0")) {
            pbPreview.setVisibility(View.GONE);
            tvPreview.setVisibility(View.GONE);
        }
        // Called after listButton is complete, since placement depends on how many buttons were
        // added.
        setButton(listButton);
        // Listeners are set on the progress bars, not on the text views or layouts, so onClick
        // matches these three ids.
        pbPreview.setOnClickListener(this);
        pbStartClass.setOnClickListener(this);
        pbAfterClass.setOnClickListener(this);
    }

    /**
     * With one button, its layout is centred by gravity. With two, the first gets a 60-pixel and
     * the second a 40-pixel top margin, since setMargins takes pixels. With three, the layout
     * keeps its XML margins.
     */
    private void setButton(List<Map<String, RelativeLayout>> listButton) {//根据按钮个数设置按钮位置
        if(listButton.size()==1){
            listButton.get(0).get("viewName").setGravity(Gravity.CENTER);
        }else if(listButton.size()==2){
            LinearLayout.LayoutParams paramsOne=(LinearLayout.LayoutParams)listButton.get(0).get("viewName").getLayoutParams();
            paramsOne.setMargins(0,60,0,0);
            listButton.get(0).get("viewName").setLayoutParams(paramsOne);
            LinearLayout.LayoutParams paramsTwo=(LinearLayout.LayoutParams)listButton.get(1).get("viewName").getLayoutParams();
            paramsTwo.setMargins(0,40,0,0);
            listButton.get(1).get("viewName").setLayoutParams(paramsTwo);
        }
    }

    @Override
    public void onClick(View view) {
        // This shared intent serves preview and homework; the class branch builds its own intents.
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.book_progressbar_preview://课前预习
                intent.setClass(getActivity(), VipClassHomeworkListActivity.class);
                intent.putExtra("classTime", classTime);
                intent.putExtra("vipClassId", allBook.getVipClassId());
                intent.putExtra("vipLessonId", lessonID);
                intent.putExtra("vipBookId", allBook.getVipBookId());
                intent.putExtra("addTime", allBook.getAddTime());
                // homeworkType 0 marks preview and 1 marks homework; the other extras are the same
                // in both branches.
                intent.putExtra("homeworkType", 0);
                startActivity(intent);
                break;
            case R.id.book_progressbar_word://开始上课

                // No videos: open the live class with the room, teacher, camera and single flags
                // taken from AllBook.
                if (listVideoInfo.size() == 0) {
                    Intent intent1 = new Intent(getActivity(), VideoLiveActivity.class);
                    intent1.putExtra("vipBookId", allBook.getVipBookId());
                    intent1.putExtra("tryType", allBook.getTryType());
                    intent1.putExtra("classRoomId", allBook.getClassRoomId());
                    intent1.putExtra("teacherId", allBook.getTeacherId());
                    intent1.putExtra("openCamera", allBook.getOpenCamera());
                    intent1.putExtra("isSingle", allBook.getIsSingle());
                    startActivity(intent1);
                }   else if (listVideoInfo.size() == 1) {
                    if (listVideoInfo.get(0).getVideoUrl() != null && !listVideoInfo.get(0).getVideoUrl().equals("")) {
                        Intent intent1 = new Intent(getActivity(), VideoPlayActivity.class);
                        intent1.putExtra("videoUrl", listVideoInfo.get(0).getVideoUrl());
                        startActivity(intent1);
                    } else {
                        pbLoad.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
                        pbLoad.startAnimation(animation);
                        // The request URL is getRecordUrl() followed by EncryptInPara(vipClassId +
                        // "|" + classTime). Method 1 with tag 0 routes the reply to success() case
                        // 0.
                        String url = Interfac.getRecordUrl() + new JniFunc().EncryptInPara(this.allBook.getVipClassId() + "|" + classTime);
                        netParse.parseData(1, url, 0);
                    }
                } else {

                    // number counts the non-empty URLs and pos keeps the index of the last one.
                    // For URLs "", "a", "" this gives number 1 and pos 1, so "a" plays. For "a",
                    // "b" it gives number 2, and the full list, empty entries included, goes to
                    // VideoListActivity.
                    int number = 0;
                    int pos = 0;
//                    获取所有不为空的videoUrl
                    for (int i = 0; i < listVideoInfo.size(); i++) {
                        if (listVideoInfo.get(i).getVideoUrl() != null && !listVideoInfo.get(i).getVideoUrl().equals("")) {
                            number++;
                            pos = i;
                        }
                    }
//                    多于1个不为空的url，跳转到多chapter课程界面
                    if (number>1) {
                        Intent intent1 = new Intent(getActivity(), VideoListActivity.class);
                        intent1.putExtra("videoInfo", (Serializable) listVideoInfo);
                        startActivity(intent1);
                    } else if (number == 1) {
                        intent = new Intent(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("videoUrl", listVideoInfo.get(pos).getVideoUrl());
                        startActivity(intent);
                    } else {
                        pbLoad.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
                        pbLoad.startAnimation(animation);
                        String url = Interfac.getRecordUrl() + new JniFunc().EncryptInPara(this.allBook.getVipClassId() + "|" + classTime);
                        netParse.parseData(1, url, 0);
                    }

                }
                break;
            case R.id.book_progressbar_test://课后作业
                intent.setClass(getActivity(), VipClassHomeworkListActivity.class);
                intent.putExtra("classTime", classTime);
                intent.putExtra("vipClassId", allBook.getVipClassId());
                intent.putExtra("vipLessonId", lessonID);
                intent.putExtra("vipBookId", allBook.getVipBookId());
                intent.putExtra("addTime", allBook.getAddTime());
                intent.putExtra("homeworkType", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(Object obj,int position) {

        // Only tag 0, the recording lookup, is handled; other tags are ignored.
        switch (position) {
            case 0:
                try {
                    String json=(String) obj;
                    JSONObject jsonObject=new JSONObject(json);
                    // A reply without "recordUrl", or text that is not JSON, throws JSONException.
                    // That lands in the catch, which shows the "1001" toast.
                    String studentLessonUrl=jsonObject.getString("recordUrl");
                    studentLessonUrl=new JniFunc().DecryptOutPara(studentLessonUrl);
                    // The spinner is stopped before the empty check, so it stops whether or not a
                    // URL is found.
                    pbLoad.clearAnimation();
                    pbLoad.setVisibility(View.GONE);
                    // The null and empty checks run on the value after DecryptOutPara; an empty
                    // result shows a toast instead of opening the player.
                    if(studentLessonUrl==null||studentLessonUrl.equals("")||studentLessonUrl.length()==0){
                        toast.setText("没有课程录像");
                        toast.show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("videoUrl", studentLessonUrl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pbLoad.clearAnimation();
                    pbLoad.setVisibility(View.GONE);
                    toast.setText("1001 没有课程录像");
                    toast.show();
                }

                break;
        }
    }

    @Override
    public void fail(Object obj) {
        // Every failed request ends the same way: the spinner stops and a network-error toast
        // appears, whichever request failed.
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
        toast.setText("网络连接错误");
        toast.show();
    }

}
