/*
 * Shows the lessons of one book and lets the user open a lesson or move on to the book's purchase
 * page. Loading is a chain of three network requests: onCreate asks for course details keyed by
 * class year and book id, success decrypts that reply into a second URL that returns the lesson
 * list, and that result triggers a request for the student's lesson records. judgeStudy then
 * merges the records into the lesson list, hands it to the adapter and hides the loader. Taps from
 * the adapter come back through click(View, int), which packs the chosen lesson into an Intent.
 */
package com.melvaren.le.lesson;

import Global.Interfac;
import Global.JniFunc;
import Global.adapter.SelectLessonAdapter;

import Utils.AllBook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipBookDetailActivity;
import com.melvaren.le.activities.VipLessonActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.BookContentInfo;
import com.melvaren.le.beans.StudentLessonInfo;
import com.melvaren.le.customviews.VoicePlayView;
import com.melvaren.le.interfaces.ClickInterface;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own network callback, adapter click callback and view click listener, so all
 * three kinds of events return to this one instance.
 */
public class SelectLessonActivity extends AppCompatActivity implements NetParseInterface, ClickInterface, View.OnClickListener {

    private ListView lvSelectlesson;
    private SelectLessonAdapter selectLessonAdapter;
    private MyApplication global;
    private BookContentInfo bookContentInfo;
    private NetParse netParse;
    private AllBook allBook;
    private DataParse dataParse;
    /**
     * Index of the last tapped row in the book's lesson list. It stays -1 until click(View, int)
     * sets it, and setLessonArray reads it, so setLessonArray may only run after a tap.
     */
    private int clickPosition = -1;
    private StudentLessonInfo studentLessonInfo;
    private TextView tvTitleBarText;
    private ImageButton ibBack;
    private ProgressBar pbLoad;
    private ArrayList<StudentLessonInfo.StudentLesson> listStudentLesson;
    private Button btnBuy;
    /**
     * Read from the "tryType" extra, which defaults to 0. judgeStudy shows the buy button for 10,
     * hides it for 0, and leaves the layout's own visibility for any other value.
     */
    private int tryType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_lesson);
        // Registers this activity in the shared list. The back button removes the last entry
        // again.
        HomeSecondActivity.listActivity.add(this);

        // 修改状态栏
        ModifyStatus.modifyStatusBar(SelectLessonActivity.this);

        allBook = (AllBook) getIntent().getSerializableExtra("vipBook");
        tryType = getIntent().getIntExtra("tryType", 0);

        String urlStr, bookID;
        bookID = allBook.getVipBookId();
        // The class year is the first four characters of addTime, so addTime must be at least four
        // characters long or substring throws.
        String classYear = allBook.getAddTime().substring(0, 4);// 获取开班年份

        // The year and book id are joined with "|" and encrypted before being appended to the
        // course-details endpoint.
        urlStr = Interfac.getEcellentCourseDetails() + new JniFunc().EncryptInPara(classYear + "|" + bookID);
        init();
        // The last argument 0 matches the first case in success. The follow-up requests pass 1 and
        // 2 in the same way.
        parse(1, urlStr, 0);
    }

    private void init() {
        global = (MyApplication) getApplicationContext();
        global.Init();
        netParse = new NetParse(this, this);
        dataParse = new DataParse();
        btnBuy = (Button) findViewById(R.id.btn_buy);
        lvSelectlesson = (ListView) findViewById(R.id.lv_select_lesson);
        lvSelectlesson.setSelected(true);
        // bookContentInfo is still null at this point. The adapter only receives real lesson data
        // through setData at the end of judgeStudy.
        selectLessonAdapter = new SelectLessonAdapter(SelectLessonActivity.this, bookContentInfo, global, this, lvSelectlesson);
        lvSelectlesson.setAdapter(selectLessonAdapter);
        // 设置标题为教材名称
        tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
        tvTitleBarText.setText(allBook.getVipBookName());
        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
        pbLoad = (ProgressBar) findViewById(R.id.pb_load);// 加载界面
        pbLoad.setAnimation(AnimationUtils.loadAnimation(SelectLessonActivity.this, R.anim.rotate_loading));

        ibBack.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
    }

    private void parse(int method, String urlStr, int position) {
        netParse.parseData(method, urlStr, position);
    }

    /**
     * Returns the value under the "0000" key of the decrypted reply. It returns null if the reply
     * is not JSON or lacks that key.
     */
    private String dataParse(String data) {
        String boUrl = null;
        try {
            JSONObject json = new JSONObject(data);
            boUrl = json.getString("0000");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return boUrl;
    }

    /**
     * @param lessonId
     * @function 拿到课时的id,然后去studentLesson中寻找该课时的学习记录, 添加到一个可以传递的数组中，并打开课时页面
     */
    private void setLessonArray(String lessonId) {
        // A fresh list is built on every tap, so records from a lesson opened earlier are not
        // carried over. If no records were loaded, the list stays empty.
        listStudentLesson = new ArrayList<StudentLessonInfo.StudentLesson>();
        if (studentLessonInfo != null) {
            for (int j = 0; j < studentLessonInfo.getStudentLesson().size(); j++) {
                // lessonId arrives here already decrypted, so it can be compared with the plain
                // ids in the student records.
                if (lessonId.equals(studentLessonInfo.getStudentLesson().get(j).getViplessonID())) {
                    listStudentLesson.add(studentLessonInfo.getStudentLesson().get(j));
                }
            }
        }

        Intent intent = new Intent(SelectLessonActivity.this, VipLessonActivity.class);
        intent.putExtra("lessonName", bookContentInfo.getBooklessonlist().get(clickPosition).getVipLessonName());// 课时名称
        intent.putExtra("lessonBackground", bookContentInfo.getBooklessonlist().get(clickPosition).getVipLessonImage());// 课时背景
        intent.putExtra("lessonFragment", listStudentLesson);// 每一课信息
        intent.putExtra("background", allBook.getBackground());// 教材背景
        // Unlike the id passed into this method, this extra carries the lesson id exactly as
        // stored in the book list, without decryption.
        intent.putExtra("lessonId", bookContentInfo.getBooklessonlist().get(clickPosition).getVipLessonID()); // 课时ID
        intent.putExtra("hasHomework", bookContentInfo.getBooklessonlist().get(clickPosition).getHasHomework()); // 家庭作业
        intent.putExtra("hasPreClass", bookContentInfo.getBooklessonlist().get(clickPosition).getHasPreClass()); // 预习知识
        Bundle bundle = new Bundle();

        bundle.putSerializable("allBook", allBook);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * 标记已学习的课时和下一个可学习的课时，并设置每课最近的学习开始时间
     */
    private void judgeStudy() {
        // Collects the distinct lesson ids that have at least one study record, in the order they
        // first appear in the records.
        ArrayList<String> lessonStudied = new ArrayList<String>();
        if (studentLessonInfo != null) {
            if (studentLessonInfo.getStudentLesson()!=null) {
                for (int i = 0; i < studentLessonInfo.getStudentLesson().size(); i++) {

                    String lessonId = studentLessonInfo.getStudentLesson().get(i).getViplessonID();
                    if (!lessonStudied.contains(lessonId)) {
                        lessonStudied.add(lessonId);
                    }
                }
            }
        }
        // 标记已经学习过的课
        for (int j = 0; j < lessonStudied.size(); j++) {
            for (int m = 0; m < bookContentInfo.getBooklessonlist().size(); m++) {
                // Book lesson ids are decrypted before comparison because the student records hold
                // them in plain form. break stops at the first matching lesson.
                String vipLessonId = new JniFunc().DecryptOutPara(bookContentInfo.getBooklessonlist().get(m).getVipLessonID());
                if (vipLessonId.equals(lessonStudied.get(j))) {
                    bookContentInfo.getBooklessonlist().get(m).setHasStudy(true);
                    break;
                }
            }
        }

        // 将每一课学习过的时间和对应的课加入到对应的容器中
        for (int lessonpostion = 0; lessonpostion < lessonStudied.size(); lessonpostion++) {
            // For each studied lesson, this gathers every recorded start time. The list is never
            // empty, because the id itself came from these records, and compareFormatTime depends
            // on that. When studentLessonInfo is null, lessonStudied is empty and this loop never
            // runs.
            ArrayList<String> startTimes = new ArrayList<String>();
            String lessonId = lessonStudied.get(lessonpostion);
            //需要找到该课时的所有学习开始时间，然后比较，拿到最新的开始学习的时间
            for (int i = 0; i < studentLessonInfo.getStudentLesson().size(); i++) {
                if (lessonId.equals(studentLessonInfo.getStudentLesson().get(i).getViplessonID())) {
                    startTimes.add(studentLessonInfo.getStudentLesson().get(i).getStartTime());
                }
            }
            for (int j = 0; j < bookContentInfo.getBooklessonlist().size(); j++) {
                if (lessonId.equals(new JniFunc().DecryptOutPara(
                        bookContentInfo.getBooklessonlist().get(j).getVipLessonID()))) {
                    String startTimeLatest = compareFormatTime(startTimes);//返回最新的一个学习开始时间
                    bookContentInfo.getBooklessonlist().get(j).setStartTime(startTimeLatest);
                    break;
                }
            }
        }

        // 已学课时之后的下一课设为可学习
        if (lessonStudied.size() < bookContentInfo.getBooklessonlist().size()) {
            // Unlocks the lesson whose index equals the number of distinct studied lessons. For
            // example, with 3 studied ids and 10 lessons, index 3 is flagged. The count decides
            // the index, not where the studied lessons sit in the list. When every lesson has been
            // studied, nothing more is flagged.
            bookContentInfo.getBooklessonlist().get(lessonStudied.size()).setHasStudy(true);
        }
        selectLessonAdapter.setData(bookContentInfo);

        // Scrolls toward each lesson that is open but has no start time, which is the newly
        // unlocked lesson. The calls run in list order, so the last such lesson is the final
        // scroll target.
        for (int i = 0; i < bookContentInfo.getBooklessonlist().size(); i++) {
            if (bookContentInfo.getBooklessonlist().get(i).getStartTime() == null
                    && bookContentInfo.getBooklessonlist().get(i).isHasStudy()) {
                lvSelectlesson.smoothScrollToPositionFromTop(i, 200, 0);
            }
        }

        if (tryType == 10) {
            btnBuy.setVisibility(View.VISIBLE);
        } else if (tryType == 0) {
            btnBuy.setVisibility(View.GONE);
        }
        // 结束加载动画并隐藏
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
    }


    /**
     * @param startTimes 比对学习时间记录，找出最后一次学习这课时的开始学习时间
     * @return 最近一次的开始学习时间
     */
    private String compareFormatTime(ArrayList<String> startTimes) {
        String lastTime = null;

        long lastTimeDate = 0;
        // startTimes must hold at least one entry, because get(0) throws on an empty list. That
        // first entry is the fallback result.
        lastTime = startTimes.get(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            // Keeps the entry with the largest parsed time. With entries parsed as B, C, A where A
            // < B < C, lastTimeDate moves from 0 to B, then to C, and C is returned. Because the
            // comparison is strict, a tie keeps the earlier entry.
            for (int i = 0; i < startTimes.size(); i++) {
                Date date = sdf.parse(startTimes.get(i));
                long time = date.getTime();
                if (lastTimeDate < time) {
                    lastTimeDate = time;
                    lastTime = startTimes.get(i);
                } else {
                    continue;
                }
            }
        } catch (ParseException e) {
            // A string that does not match the pattern ends the loop early. The latest time found
            // up to that point, or the first entry, is returned.
            e.printStackTrace();
        }
        return lastTime;
    }


    @Override
    public void success(Object result, int tag) {
        // Each tag marks one stage of the loading chain. The cases run in the order 0, 1, 2 as
        // each response arrives.
        switch (tag) {
            case 0:
                String reply = (String) result;
                JniFunc jniFunc = new JniFunc();
                reply = jniFunc.DecryptOutPara(reply);
                String url = dataParse(reply);

                // The chain continues only when the extracted value exists and is not the literal
                // "0000". Otherwise no further request is made and judgeStudy is never reached.
                if (url != null && !url.equals("0000")) {
                    parse(0, url, 1);
                }
                break;
            case 1:
                // The stage 1 result is parsed without decryption, unlike stages 0 and 2.
                bookContentInfo = (BookContentInfo) dataParse.getBean((String) result, 1, BookContentInfo.class);
                // 获取学生的课时信息
                String url2 = Interfac.getStudentLesson() + new JniFunc().EncryptInPara(allBook.getVipClassId());
                parse(1, url2, 2);
                break;
            case 2:
                String res2 = (String) result;
                JniFunc jnf = new JniFunc();
                System.out.println("jsonLesson:" + jnf.DecryptOutPara(res2));
                String jsonLesson = jnf.DecryptOutPara(res2);
                // 判断课时信息是否有内容，如果有那么解析内容
                if (judgeLessonInfo(jsonLesson)) {
                    // Records are parsed only when the studentLesson array is non-empty. Otherwise
                    // studentLessonInfo keeps its previous value, which is null on first load, and
                    // judgeStudy then only unlocks lesson 0.
                    studentLessonInfo = (StudentLessonInfo) dataParse.getBean(jsonLesson, 1, StudentLessonInfo.class);
                    judgeStudy();
                } else {
                    judgeStudy();
                }
                break;
        }
    }

    @Override
    public void fail(Object error) {
        // When any request fails, the loader is hidden. The list keeps whatever the adapter last
        // received, which is nothing if the first stages never finished.
        pbLoad.clearAnimation();
        pbLoad.setVisibility(View.GONE);
    }

    /**
     * 判断课时信息是否有内容
     */
    private boolean judgeLessonInfo(String jsonLesson) {
        try {
            JSONObject jsonObject = new JSONObject(jsonLesson);
            if (jsonObject != null) {
                // getJSONArray throws when the key is missing or is not an array, so those cases
                // and malformed JSON all end in false.
                JSONArray jArray = jsonObject.getJSONArray("studentLesson");
                if (jArray != null) {
                    if (jArray.length() > 0) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void click(View v) {

    }

    @Override
    public void click(View v, int position) {
        // The position is stored first because setLessonArray reads clickPosition for every lesson
        // extra it puts into the Intent.
        clickPosition = position;
        setLessonArray(
                new JniFunc().DecryptOutPara(bookContentInfo.getBooklessonlist().get(clickPosition).getVipLessonID()));
    }

    @Override
    public void click(View v, VoicePlayView v1, ImageView imageView, int position) {

    }

    @Override
    public void click(View v, int position, int position2) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                finish();
                // Removes the list entry added in onCreate. This relies on this activity being the
                // last entry in the shared list.
                HomeSecondActivity.listActivity.remove(HomeSecondActivity.listActivity.size() - 1);
                break;
            case R.id.btn_buy:
                // Copies the book's descriptive and sale fields from the "vipBook" extra, one by
                // one, into extras for the detail page.
                Intent intent = new Intent();
                intent.setClass(this, VipBookDetailActivity.class);
                intent.putExtra("vipBookName", allBook.getVipBookName());
                intent.putExtra("describle", allBook.getDescription());
                intent.putExtra("difficulty", allBook.getDifficulty());
                intent.putExtra("vipBookImage", allBook.getBookImage());
                intent.putExtra("vipBookID", allBook.getVipBookId());
                intent.putExtra("addTime", allBook.getAddTime());
                intent.putExtra("sailID", allBook.getSaleId());
                intent.putExtra("price", allBook.getPrice());
                intent.putExtra("teacherID", allBook.getTeacherId());

                startActivity(intent);
                break;
        }
    }
}
