/*
 * Shows one lesson card inside a pager and opens that lesson's screens, downloading their files
 * first when they are missing. The "which" argument picks the mode: 0 is a regular book lesson
 * that uses downloaded MP3, SF, word and picture-word files, and 1 is a VIP lesson whose buttons
 * launch pre-class, live-class, homework and out-of-class activities with IDs instead of files.
 * onCreateView binds the views, builds each file path from the book folder and the lesson ID,
 * creates the folders and attaches the click listeners. show() then decides whether a regular
 * lesson is locked, using the administrator flag, the book's lock flag and a stored score. Buttons
 * are made unclickable while a download runs, and intent(), the failure callbacks and onResume
 * make them clickable again.
 */
package com.melvaren.le.lesson;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.SelectableRoundedImageView;
import Extend.FileSizeUtil;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.Task.GetBookPictureWordTask;
import Global.Task.GetPreviewTask;
import Global.Task.GetWordTask2;

import Utils.AllBook;
import Utils.Lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.galrator.beans.Book;
import com.galrator.beans.VipLesson;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.homework.OutClassActivity;
import com.melvaren.le.homework.PrepareBeforeClassActivity;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.live.VideoLiveActivity;
import com.melvaren.le.picturebook.PictureBookActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.NetParse;
import com.melvaren.le.word.WordActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//课程浏览fragment
public class LessonFragment extends Fragment {

    /**
     * Mode flag read from the arguments, 0 for a regular book lesson and 1 for a VIP lesson;
     * show() and intent() branch on it again later.
     */
    private int which;
    /**
     * Each file path is the book folder, a subfolder, the lesson ID and an extension. For lesson
     * ID "3" this gives .../MP3/3.mp3, .../SF/3.sf, .../Word/3.wf and .../pictureWord/3.sf, so the
     * picture-word file also ends in .sf but sits in its own folder.
     */
    private String mp3FilePath, sfFilePath, imageFile, bookFilePath, lessonId, index, wordFilePath, pictureWordFilePath;
    /**
     * The File objects are built once, but exists() is only checked at click time, so a file that
     * finished downloading after creation is still found.
     */
    private File mp3file, sffile, wordfile, pictureWordfile;
    /**
     * parse() fills mp3Url and wordUrl, and show() builds path as the key for the stored score.
     */
    private String mp3Url, wordUrl, path;
    /**
     * Starts true and is only ever set to false, by parse() when the reply has key "100"; nothing
     * sets it back to true.
     */
    private boolean lessonExist = true;
    private TextView title, lessonId_text, tvPreview, tvStartClass, tvSelfStudy;
    private Config config = new Config(MyApplication.appContext);
    /**
     * Score read from config in show(); a locked book opens this lesson once the score is 60 or
     * more.
     */
    private int num;
    private View view, vLine;
    private Book bookType;
    private Lesson lesson;
    private VipLesson vipLesson;
    private AllBook allBook;
    private SelectableRoundedImageView book_img;
    private RelativeLayout progressbar_test_layout,progressbar_word_layout, lesson_lock_layout, lesson_function_rl;
    private LinearLayout llOutClass;
    private ProgressBar book_preview, book_word, book_test;
    /**
     * Read for the "administrator" attribute and passed to Resolve.returnPath to find the book
     * folder.
     */
    private DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
            Interfac.fileName);
    /**
     * type is the download request parameter "year|bookId|lessonId", with the year taken from the
     * first four characters of the book's add time. For example, add time "2016-05-01", book 12
     * and lesson 3 give "2016|12|3", which is encrypted before each request.
     */
    private String mp3Path, sfPath, wordPath, pictureWordPath, type;
    /**
     * Pager position from the arguments: it is the label number in VIP mode and part of the score
     * key in show().
     */
    private int position;
    /**
     * Copied from the lesson in mode 0 and forwarded to the next screen by intent().
     */
    private int showSpeaker;

    //fragment刷新
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // isVisible() is false until the view exists and is attached, so show() never touches
        // unbound views here. When the page is already visible as it is created, onCreateView
        // checks getUserVisibleHint itself instead.
        if (isVisibleToUser && isVisible()) {

            show();

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the pager attaches the returned view itself.
        view = inflater.inflate(R.layout.item_viewpager, null);

        // getInt returns 0 when "which" is absent, so a missing flag means regular mode. A value
        // other than 0 or 1 leaves every mode-specific field null and binds only the shared views.
        which = getArguments().getInt("which");// 获取进入课程的图书类型，
        if (which == 0) {
            imageFile = getArguments().getString("image");
            // In mode 0 everything below needs lesson and bookType; if either key is missing,
            // lesson.getLessonID() fails with a NullPointerException.
            lesson = (Lesson) getArguments().getSerializable("lesson");
            bookType = (Book) getArguments().getSerializable("book");
            position = getArguments().getInt("position");


        } else if (which == 1) {
            // VIP mode passes no "image" argument; its picture comes from
            // vipLesson.getVipLessonImage() further down.
            vipLesson = (VipLesson) getArguments().getSerializable("lesson");
            position = getArguments().getInt("position");

            allBook = (AllBook) getArguments().getSerializable("book");
        }

        // 控件标签
        vLine = view.findViewById(R.id.v_line);
        lessonId_text = (TextView) view.findViewById(R.id.book_lesson_tv);
        title = (TextView) view.findViewById(R.id.book_lesson_title);
        tvPreview = (TextView) view.findViewById(R.id.book_btn_preview);
        tvStartClass = (TextView) view.findViewById(R.id.book_btn_word);
        tvSelfStudy = (TextView) view.findViewById(R.id.book_btn_test);
        lesson_lock_layout = (RelativeLayout) view
                .findViewById(R.id.lesson_lock_layout);
        progressbar_word_layout = (RelativeLayout) view
                .findViewById(R.id.progressbar_word_layout);
        progressbar_test_layout = (RelativeLayout) view
                .findViewById(R.id.progressbar_test_layout);
        lesson_function_rl = (RelativeLayout) view
                .findViewById(R.id.lesson_function_rl);
        llOutClass = (LinearLayout) view.findViewById(R.id.ll_out_class);
        book_img = (SelectableRoundedImageView) view.findViewById(R.id.book_img);
        book_preview = (ProgressBar) view.findViewById(R.id.book_progressbar_preview);
        book_word = (ProgressBar) view.findViewById(R.id.book_progressbar_word);
        book_test = (ProgressBar) view.findViewById(R.id.book_progressbar_test);



        if (which == 0) {
            // Regular lessons have no out-of-class row, so it and its divider are hidden.
            vLine.setVisibility(View.GONE);
            llOutClass.setVisibility(View.GONE);

            // 获取图书路径，课程id，显示课程id，课程名称
            bookFilePath = Resolve.returnPath(bookType, domXmlTool);
            lessonId = lesson.getLessonID();
            // parseInt drops leading zeros, so ID "003" is shown as "Lesson3", and an ID that is
            // not a number throws NumberFormatException.
            lessonId_text.setText("Lesson" + Integer.parseInt(lesson.getLessonID()));
            title.setText(lesson.getLessonName());
            showSpeaker = lesson.getShowSpeaker();
            // 获取上一个引导界面获取的图片路径
            String image = ImageDownloader.Scheme.FILE.wrap(imageFile);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(image, book_img,
                    MyApplication.initLessonImageOptionLesson());

            // 判断是否为管理员账号
            if ("1".equals(domXmlTool.getAttrData("administrator"))) {
                show();

            } else if (getUserVisibleHint()) {
                show();

            }


            // 获取各文件下载路径
            mp3Path = bookFilePath + "/MP3/";
            sfPath = bookFilePath + "/SF/";
            wordPath = bookFilePath + "/Word/";
            pictureWordPath = bookFilePath + "/pictureWord/"; // 获取绘本路径

            File fileMP3 = new File(mp3Path);
            if (!fileMP3.exists()) {
                fileMP3.mkdirs();
            }
            File fileSF = new File(sfPath);
            if (!fileSF.exists()) {
                fileSF.mkdirs();
            }
            File fileWord = new File(wordPath);
            if (!fileWord.exists()) {
                fileWord.mkdirs();
            }

            File filePictureWord = new File(pictureWordPath);
            if (!filePictureWord.exists()) {
                filePictureWord.mkdirs();
            }


            // lessonId is used exactly as given, so ID "003" names 003.mp3 even though the label
            // reads Lesson3.
            mp3FilePath = mp3Path + lessonId + ".mp3";
            sfFilePath = sfPath + lessonId + ".sf";
            wordFilePath = wordPath + lessonId + ".wf";
            pictureWordFilePath = pictureWordPath + lessonId + ".sf";

            mp3file = new File(mp3FilePath);
            sffile = new File(sfFilePath);
            wordfile = new File(wordFilePath);
            pictureWordfile = new File(pictureWordFilePath);


            // substring(0, 4) needs an add time of at least four characters, or it throws
            // StringIndexOutOfBoundsException.
            String time = bookType.getAddtime().substring(0, 4);
            type = time + "|" + bookType.getBookID() + "|" + lessonId;

            // A flag of 0 hides the whole word or test row; its listener is still attached below.
            if(lesson.getHasWord() == 0){
                progressbar_word_layout.setVisibility(View.GONE);
            }

            if(lesson.getHasMission() == 0){
                progressbar_test_layout.setVisibility(View.GONE);
            }

            System.out.println(lesson.getLessonType()+"lessontype");

            // The lesson type is passed so the preview click can choose between the picture book
            // ("1") and the class preview (any other value).
            book_preview.setOnClickListener(new bookPreviewOnClick(lesson.getLessonType()));// 导读按钮
            book_word.setOnClickListener(new bookWordOnClick());// 单词按钮
            book_test.setOnClickListener(new bookTestOnClick());// 专家按钮

        } else if (which == 1){
            // VIP lessons are never locked here: the lock layout is hidden and show() has no VIP
            // branch outside the administrator case.
            lesson_lock_layout.setVisibility(View.GONE);
            lesson_function_rl.setVisibility(View.VISIBLE);

            // Only a flag of exactly 1 shows the out-of-class row; any other value hides it.
            if (vipLesson.getHasOutClass() == 1){
                vLine.setVisibility(View.VISIBLE);
                llOutClass.setVisibility(View.VISIBLE);
            }else {
                vLine.setVisibility(View.GONE);
                llOutClass.setVisibility(View.GONE);
            }


            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(vipLesson.getVipLessonImage(), book_img,
                    MyApplication.initLessonImageOptionLesson());

            // VIP cards number themselves by pager position rather than by lesson ID.
            lessonId_text.setText("Lesson" + position);
            title.setText(vipLesson.getVipLessonName());

            // With a pre-class flag of 1 the preview button becomes "prepare before class";
            // otherwise both its bar and label are hidden.
            if (vipLesson.getHasPreClass() == 1){
                tvPreview.setText(getResources().getString(R.string.prepare_before_class));
            }else {
                book_preview.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
            }

            // The middle button is relabelled "开始上课" and opens the live-class screen set below.
            tvStartClass.setText("开始上课");

            if (vipLesson.getHasHomework() == 1){
                tvSelfStudy.setText(getResources().getString(R.string.homework));
            }else {
                book_test.setVisibility(View.GONE);
                tvSelfStudy.setVisibility(View.GONE);
            }

            // The paths and type mirror mode 0, so intent() and the download methods work the same
            // way, although the VIP listeners below pass IDs rather than files.
            bookFilePath = Resolve.returnPath(allBook, domXmlTool);
            lessonId = vipLesson.getVipLessonID();

            // 获取各文件下载路径
            mp3Path = bookFilePath + "/MP3/";
            sfPath = bookFilePath + "/SF/";
            wordPath = bookFilePath + "/Word/";
            pictureWordPath = bookFilePath + "/pictureWord/"; // 获取绘本路径

            File fileMP3 = new File(mp3Path);
            if (!fileMP3.exists()) {
                fileMP3.mkdirs();
            }
            File fileSF = new File(sfPath);
            if (!fileSF.exists()) {
                fileSF.mkdirs();
            }
            File fileWord = new File(wordPath);
            if (!fileWord.exists()) {
                fileWord.mkdirs();
            }

            File filePictureWord = new File(pictureWordPath);
            if (!filePictureWord.exists()) {
                filePictureWord.mkdirs();
            }


            mp3FilePath = mp3Path + lessonId + ".mp3";
            sfFilePath = sfPath + lessonId + ".sf";
            wordFilePath = wordPath + lessonId + ".wf";
            pictureWordFilePath = pictureWordPath + lessonId + ".sf";

            mp3file = new File(mp3FilePath);
            sffile = new File(sfFilePath);
            wordfile = new File(wordFilePath);
            pictureWordfile = new File(pictureWordFilePath);

            String time = allBook.getAddTime().substring(0, 4);
            type = time + "|" + vipLesson.getVipBookID() + "|" + lessonId;

            book_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),PrepareBeforeClassActivity.class);
                    intent.putExtra("vipLessonId",vipLesson.getVipLessonID());
                    intent.putExtra("vipClassId",allBook.getVipClassId());
                    intent.putExtra("addTime",allBook.getAddTime());
                    intent.putExtra("bookId",allBook.getVipBookId());
                    intent.putExtra("homeworkType","0");
                    startActivity(intent);
                }
            });

            book_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The live-class screen receives only the VIP book ID.
                    Intent intent = new Intent(getActivity(),VideoLiveActivity.class);
                    intent.putExtra("vipBookId",allBook.getVipBookId());
                    startActivity(intent);
                }
            });

            book_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),PrepareBeforeClassActivity.class);
                    intent.putExtra("vipLessonId",vipLesson.getVipLessonID());
                    intent.putExtra("vipClassId",allBook.getVipClassId());
                    intent.putExtra("homeworkType","1");
                    startActivity(intent);
                }
            });

            llOutClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),OutClassActivity.class);
                    // This takes the book ID from vipLesson, while the other VIP launches take it
                    // from allBook.
                    intent.putExtra("vipBookId",vipLesson.getVipBookID());
                    intent.putExtra("vipLessonId",vipLesson.getVipLessonID());
                    startActivity(intent);
                }
            });

        }

        return view;
    }


    // 课程导读（单词MP3和课程内容SF）下载
    private void preview() {
        // The request parameter is built like type, but from the VIP book and lesson, then
        // encrypted before going into the query string.
        String time = allBook.getAddTime().substring(0, 4);
        String info = new JniFunc().EncryptInPara(time + "|" + allBook.getVipBookId() + "|" + vipLesson.getVipLessonID());
        String url = "http://api.example:8090/le130/GetBookLessonPreclass?info=" + info;

        new NetParse(new NetParseInterface() {
            public void success(Object obj, int position) {

                // The reply is decrypted before parse() reads it as JSON.
                String result = new JniFunc().DecryptOutPara((String) obj);

                parse(result);

                // A reply containing "100" clears lessonExist, and then nothing is downloaded or
                // opened.
                if (lessonExist) {
                    final Intent intent = new Intent(getActivity(), ClassPreviewActivity.class);
                    // The MP3 download starts first and runs on its own; its callbacks are empty,
                    // so opening the preview never waits for it.
                    if (mp3Url != null && mp3Url.length() > 0) {
                        String url = mp3Url;
                        final DownFileTask downFileTask = new DownFileTask(
                                mp3FilePath, book_preview, url,
                                getActivity());
                        downFileTask.execute();

                        downFileTask.setPostExcute(new AsyncTaskEx.PostExcute() {
                            @Override
                            public void Success(Object pResult) {


                            }

                            @Override
                            public void Fail() {

                            }
                        });
                    }

                    if (wordUrl != null && wordUrl.length() > 0) {
                        // An SF file already on disk opens the preview at once. Otherwise the
                        // screen opens only after the SF download succeeds, and nothing opens when
                        // wordUrl is empty.
                        if (sffile.exists()) {
                            intent(intent);

                        } else {
                            String url = wordUrl;
                            DownFileTask downFileTask = new DownFileTask(
                                    sfFilePath, book_preview, url, getActivity());
                            downFileTask.execute();
                            downFileTask.setPostExcute(new AsyncTaskEx.PostExcute() {
                                @Override
                                public void Success(Object pResult) {

                                    intent(intent);
                                }

                                @Override
                                public void Fail() {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void fail(Object obj) {

            }
        }, getActivity()).parseData(1, url, 0);

    }

    // 解析json，获取音频url和单词url
    private void parse(String result) {
        // Key "001" holds the audio URL and "002" the word URL, and a non-null "100" marks the
        // lesson as missing. An absent or null key leaves the field as an earlier call set it; for
        // example {"001":"a","100":0} sets mp3Url to "a" and lessonExist to false.
        try {
            JSONObject json = new JSONObject(result);
            if (!json.isNull("001")) {
                mp3Url = json.getString("001");
            }

            if (!json.isNull("002")) {
                wordUrl = json.getString("002");
            }

            if (!json.isNull("100")) {
                lessonExist = false;
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, so the URL fields keep their previous values.
            e.printStackTrace();
        }
    }

    // 页面显示判断
    private void show() {

        // 获取上一个课程的测试分数: PassThroughActivity stores a lesson's score under "lessonNum" plus
        // its one-based page, which is this card's zero-based position. (The stored page number
        // is not used: the pager shows a page before onPageSelected's thread stores its number.)
        path = bookFilePath + "lessonNum" + position;

        // The stored score feeds the unlock rule below.
        num = config.getNum(path);

        // 判断图书开启状态
        if ("1".equals(domXmlTool.getAttrData("administrator"))) {
            // An administrator sees the buttons on every card in both modes.
            lesson_function_rl.setVisibility(View.VISIBLE);
            lesson_lock_layout.setVisibility(View.GONE);

        } else {

            if (which == 0){
                // A locked book first hides the buttons, then reopens them for the first lesson or
                // when the score is at least 60. For example, lesson "2" with score 59 stays
                // locked, and with score 60 it opens.
                if (bookType.getHasLock() == 1) {
                    lesson_function_rl.setVisibility(View.GONE);
                    lesson_lock_layout.setVisibility(View.VISIBLE);

                    // The check uses parseInt, so an ID of "01" also counts as the first lesson.
                    if (Integer.parseInt(lessonId) == 1 || num >= 60) {
                        lesson_function_rl.setVisibility(View.VISIBLE);
                        lesson_lock_layout.setVisibility(View.GONE);
                    }

                } else {
                    lesson_function_rl.setVisibility(View.VISIBLE);
                    lesson_lock_layout.setVisibility(View.GONE);

                }
            }


        }
    }

    // 判断课程导读等文件是否存在，如果不存在就先下载再进入界面
    public void FileExists(final Intent intent,final ProgressBar proBar) {
        // Preview clicks are disabled while the download runs; intent() or Fail() re-enables them.
        book_preview.setClickable(false);
        // proBar is the bar that shows this download: book_preview when called from a preview
        // click, book_test from a test click. The task writes both the MP3 and the SF file into
        // this lesson's paths.
        GetPreviewTask previewTask = new GetPreviewTask(bookFilePath,
                mp3FilePath, sfFilePath,proBar);
        // type is encrypted again for each request.
        previewTask.execute(
                Interfac.getClassPreviewPath(),
                new JniFunc().EncryptInPara(type));
        System.out.println("-------------"+Interfac.getClassPreviewPath());
        System.out.println("-------------"+new JniFunc().EncryptInPara(type));
        previewTask.setPostExcute(new AsyncTaskEx.PostExcute() {
            // On success intent() opens the screen the caller prepared and makes the buttons
            // clickable again.
            @Override
            public void Success(Object pResult) {

                intent(intent);
            }

            @Override
            public void Fail() {

                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                book_test.setClickable(true);
                book_preview.setClickable(true);
            }
        });
    }

    // 界面跳转的intent，单词界面和导读界面通用
    public void intent(Intent intent) {

        // The caller has already set the target class. Mode 0 adds the book, position and
        // showSpeaker, and mode 1 adds the VIP book. Both get the lesson ID and the SF and MP3
        // paths.
        Bundle bundle = new Bundle();
        if (which == 0){
            bundle.putSerializable("BookType", bookType);
            intent.putExtras(bundle);
            intent.putExtra("which", which);
            intent.putExtra("position", position);
            intent.putExtra("showSpeaker",showSpeaker);
        }else if (which == 1){
            bundle.putSerializable("vipBook", allBook);
            intent.putExtras(bundle);
            intent.putExtra("which", which);
        }


        intent.putExtra("lessonId", lessonId);
        intent.putExtra("sfFilePath", sfFilePath);
        intent.putExtra("mp3FilePath", mp3FilePath);

        startActivity(intent);

        // Both buttons are made clickable again after the launch, whichever one started it.
        book_test.setClickable(true);
        book_preview.setClickable(true);
    }

    // 单词监听器
    class bookWordOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The network is checked before the local word file, so without a connection the word
            // screen does not open even if the file is already on disk.
            if (!Function.isNetworkConnected(getActivity())) {
                Function.networkNotConnected(getActivity());
                return;
            }

            book_word.setClickable(false);

            final Intent intent = new Intent();
            intent.setClass(getActivity(), WordActivity.class);
            intent.putExtra("wordFilePath", wordFilePath);
            intent.putExtra("lessonId", lessonId);

            // An existing word file opens at once; otherwise GetWordTask2 downloads it and its
            // Success callback starts the same intent.
            if (wordfile.exists()) {
                startActivity(intent);
                book_word.setClickable(true);
            } else {

                GetWordTask2 getWord = new GetWordTask2(getActivity(), bookFilePath, wordFilePath,book_word);
                getWord.execute(
                        Interfac.getWord(),
                        new JniFunc().EncryptInPara(type));
                getWord.setPostExcute(new AsyncTaskEx.PostExcute() {
                    @Override
                    public void Success(Object pResult) {
                        startActivity(intent);
                    }

                    @Override
                    public void Fail() {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

                // The button becomes clickable as soon as the task is started rather than when the
                // download ends.
                book_word.setClickable(true);
            }
        }
    }

    // 导读监听器
    class bookPreviewOnClick implements View.OnClickListener {

        /**
         * Lesson type from the constructor: "1" opens the picture book, and any other value,
         * including null, opens the class preview.
         */
        String id;
        public bookPreviewOnClick(String id){
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent();

            // Offline, only local files are used. The picture book needs its file, the class
            // preview needs both MP3 and SF present and non-empty, and otherwise the no-network
            // message is shown.
            if (!Function.isNetworkConnected(getActivity())) {

                if ("1".equals(id)){
                    intent.setClass(getActivity(), PictureBookActivity.class);
                    intent.putExtra("pictureWordFilePath", pictureWordFilePath);
                    intent.putExtra("lessonId", lessonId);
                    if (pictureWordfile.exists()) {
                        startActivity(intent);
                        book_preview.setClickable(true);
                    }else {
                        Function.networkNotConnected(getActivity());
                    }

                }else {
                    intent.setClass(getActivity(), ClassPreviewActivity.class);
                    // Requiring both sizes to be greater than zero treats empty files, such as
                    // those left by a failed download, as missing.
                    double mp3Size = FileSizeUtil.getFileOrFilesSize(mp3FilePath, 2);
                    double sfSize = FileSizeUtil.getFileOrFilesSize(sfFilePath, 2);
                    if (mp3file.exists() && sffile.exists() && mp3Size > 0 && sfSize > 0) {

                        intent(intent);
                    } else {
                        Function.networkNotConnected(getActivity());
                    }
                }

                return;
            }

            // With a connection the preview button stays unclickable until a launch or failure
            // path makes it clickable again.
            book_preview.setClickable(false);

            System.out.println(id+"id-----");
            if ("1".equals(id)){
                intent.setClass(getActivity(), PictureBookActivity.class);
                intent.putExtra("pictureWordFilePath", pictureWordFilePath);
                intent.putExtra("lessonId", lessonId);
                if (pictureWordfile.exists()) {
                    startActivity(intent);
                    book_preview.setClickable(true);
                }else {
                    // The missing picture-word file is downloaded with the encrypted type, and the
                    // picture book opens when the task succeeds.
                    GetBookPictureWordTask getPictureWordTask = new GetBookPictureWordTask(bookFilePath, pictureWordFilePath,book_word);
                    getPictureWordTask.execute(
                            Interfac.getBookPictureWord(),
                            new JniFunc().EncryptInPara(type));
                    getPictureWordTask.setPostExcute(new AsyncTaskEx.PostExcute() {
                        @Override
                        public void Success(Object pResult) {
                            startActivity(intent);
                        }

                        @Override
                        public void Fail() {
                            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The button becomes clickable as soon as the download is started, not when it
                    // ends.
                    book_preview.setClickable(true);
                }

            }else {
                intent.setClass(getActivity(), ClassPreviewActivity.class);
                double mp3Size = FileSizeUtil.getFileOrFilesSize(mp3FilePath, 2);
                double sfSize = FileSizeUtil.getFileOrFilesSize(sfFilePath, 2);
                if (mp3file.exists() && sffile.exists() && mp3Size > 0 && sfSize > 0) {

                    intent(intent);
                } else {
                    // A missing or empty MP3 or SF file sends this through FileExists, which
                    // downloads both and then calls intent().
                    FileExists(intent, book_preview);
                }
            }



        }
    }

    // 专家监听器
    class bookTestOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The test button requires a connection even when both files are already present.
            if (!Function.isNetworkConnected(getActivity())) {
                Function.networkNotConnected(getActivity());

                return;
            }

            book_test.setClickable(false);
            double mp3Size = FileSizeUtil.getFileOrFilesSize(mp3FilePath, 2);
            double sfSize = FileSizeUtil.getFileOrFilesSize(sfFilePath, 2);


            final Intent intent = new Intent();
            // Same existence and size rule as the class preview, but the target is
            // EmigratedExActivity and progress shows on book_test.
            intent.setClass(getActivity(), EmigratedExActivity.class);

            if (mp3file.exists() && sffile.exists() && mp3Size > 0 && sfSize > 0) {

                intent(intent);

            } else {
                FileExists(intent, book_test);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is resumed and paused together with this fragment.
        MobclickAgent.onResume(getActivity());
        // All three bars return to zero progress and become clickable, so the card is idle again
        // when the user comes back from another screen.
        book_test.setProgress(0);
        book_test.setClickable(true);

        book_word.setProgress(0);
        book_word.setClickable(true);

        book_preview.setProgress(0);
        book_preview.setClickable(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session ends when the fragment pauses.
        MobclickAgent.onPause(getActivity());
    }

}
