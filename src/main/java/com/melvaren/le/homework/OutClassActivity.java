/*
 * Lists a VIP lesson's out-of-class items and opens the chosen one. onCreate reads the book and
 * lesson IDs, init() binds an adapter that starts with no data, and parseData() requests the list;
 * success decrypts the reply, parses it into an OutClassInfo and hands it to the adapter. A tap
 * fills the shared type string and Book from the tapped item. promotionAfterClass then checks the
 * local cache under the user's book folder, downloads any missing file first, and opens either the
 * class preview or the picture book.
 */
package com.melvaren.le.homework;

import Extend.Ex.AsyncTaskEx;
import Extend.FileSizeUtil;

import Global.Interfac;
import Global.JniFunc;
import Global.Task.GetBookPictureWordTask;
import Global.Task.GetPreviewTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.Book;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.OutClassAdapter;
import com.melvaren.le.beans.OutClassInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.ClassPreviewActivity;
import com.melvaren.le.picturebook.PictureBookActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.io.File;

public class OutClassActivity extends Activity implements NetParseInterface, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lvOutClass;
    private NetParse netParse;
    private DataParse dataParse;
    private OutClassInfo outClassInfo;
    private OutClassAdapter outClassAdapter;
    private ImageButton ibBack;
    private String vipBookId, vipLessonId, type;
    private TextView tvTitleBarText;
    private Book book;
    private DOMXmlTool domXmlTool;
    /**
     * Page name sent to the analytics agent; onResume and onPause bracket each visit with matching
     * start and end calls under this name.
     */
    private final String mPageName = "OutClassActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_class);
        ModifyStatus.modifyStatusBar(this);
        vipBookId = getIntent().getStringExtra("vipBookId");
        vipLessonId = getIntent().getStringExtra("vipLessonId");
        init();
        parseData();
    }

    private void init() {
        netParse = new NetParse(this, this);
        dataParse = new DataParse();
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        book = new Book();
        // outClassInfo is still null at this point; the adapter gets real data later through
        // setData in success.
        outClassAdapter = new OutClassAdapter(outClassInfo, this);
        ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
        tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
        tvTitleBarText.setText(getResources().getString(R.string.out_class));
        lvOutClass = (ListView) findViewById(R.id.lv_out_class);
        lvOutClass.setAdapter(outClassAdapter);
        lvOutClass.setOnItemClickListener(this);
        ibBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);         //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //统计页面
        MobclickAgent.onPause(this);            //统计时长
    }

    private void parseData() {
        String path = Interfac.getVipBookOutClass() + new JniFunc().EncryptInPara(vipBookId + "|" + vipLessonId);
        netParse.parseData(1, path, 0);
    }

    @Override
    public void success(Object object, int position) {
        // Only one request is made, so position is not checked. The reply must be a non-null
        // string, and it is decrypted before the JSON is parsed.
        String json = new JniFunc().DecryptOutPara((String) object);
        System.out.println("json" + json);
        outClassInfo = (OutClassInfo) dataParse.getBean(json, 1, OutClassInfo.class);
        outClassAdapter.setData(outClassInfo);
    }

    @Override
    public void fail(Object object) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Reads the tapped row from outClassInfo, so taps work only after success has filled it.
        // addtime needs at least four characters, because its first four become the time folder
        // segment.
        String lessonType = outClassInfo.getOutclass().get(position).getLessonType();
        String addtime = outClassInfo.getOutclass().get(position).getAddTime();
        String time = addtime.substring(0, 4);
        String bookID = outClassInfo.getOutclass().get(position).getBookID();
        String lessonID = outClassInfo.getOutclass().get(position).getLessonID();
        String showSpeaker = outClassInfo.getOutclass().get(position).getShowSpeaker();
        // type is kept in a field because both download tasks later encrypt it as their request
        // parameter; book carries the book ID and add time to the preview screen.
        type = time + "|" + bookID + "|" + lessonID;
        book.setBookID(bookID);
        book.setAddtime(addtime);
        promotionAfterClass(lessonType, intent, time, bookID, lessonID, showSpeaker);
    }

    private void promotionAfterClass(String lessonType, Intent intent, String time, String bookID, String lessonID, String showSpeaker) {
        // The cache root is built from the chapters path, the decrypted UserID, time and bookID.
        // Its MP3, SF and pictureWord subfolders are created if they are absent.
        String bookPath = Interfac.getBookChaptersPath() + new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID")) + "/" + time + "/" + bookID;
        String mp3Path = bookPath + "/MP3/";
        String sfPath = bookPath + "/SF/";
        String pictureWordPath = bookPath  + "/pictureWord/";    //实物图路径
        File fileMP3 = new File(mp3Path);
        if (!fileMP3.exists())
            fileMP3.mkdirs();
        File fileSF = new File(sfPath);
        if (!fileSF.exists())
            fileSF.mkdirs();
        File filePictureWord = new File(pictureWordPath);
        if (!filePictureWord.exists())
            filePictureWord.mkdirs();
        String mp3FilePath = bookPath + "/MP3/" + lessonID + ".mp3";
        String sfFilePath = bookPath + "/SF/" + lessonID + ".sf";
        // The picture-word file is named by lesson ID with the .sf extension, like the SF file,
        // but it sits in its own folder.
        String pictureWordFilePath = pictureWordPath + lessonID + ".sf";   //实物图文件
        File mp3file = new File(mp3FilePath);
        File sffile = new File(sfFilePath);
        File pictureWordfile = new File(pictureWordFilePath);
        if (lessonType.equals("0")) {
            intent.setClass(OutClassActivity.this, ClassPreviewActivity.class);
            double mp3Size = FileSizeUtil.getFileOrFilesSize(mp3FilePath, 2);
            double sfSize = FileSizeUtil.getFileOrFilesSize(sfFilePath, 2);
            // Lesson type "0" opens the preview only when both files exist and each has a size
            // above zero; if either check fails, the files are downloaded first.
            if (mp3file.exists() && sffile.exists() && mp3Size > 0 && sfSize > 0) {
                intent(intent, showSpeaker, lessonID, sfFilePath, mp3FilePath);
            } else {
                FileExists(intent, bookPath, mp3FilePath, sfFilePath, showSpeaker, lessonID);
            }
        } else {//实物图
            intent.setClass(OutClassActivity.this, PictureBookActivity.class);
            intent.putExtra("pictureWordFilePath", pictureWordFilePath);
            intent.putExtra("lessonId", lessonID);
            // Any other lesson type opens the picture book at once when its file exists. Otherwise
            // GetBookPictureWordTask downloads the file with the encrypted type, Success starts
            // the activity, and Fail shows a short network-error toast.
            if (pictureWordfile.exists()) {
                startActivity(intent);
            } else {
                //下载实物图
                GetBookPictureWordTask getPictureWordTask = new GetBookPictureWordTask(bookPath, pictureWordFilePath, null);
                getPictureWordTask.execute(Interfac.getBookPictureWord(), new JniFunc().EncryptInPara(type));
                getPictureWordTask.setPostExcute(new AsyncTaskEx.PostExcute() {
                    @Override
                    public void Success(Object obj) {
                        startActivity(intent);
                    }

                    @Override
                    public void Fail() {
                        Toast.makeText(OutClassActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Shared preview launch step: it attaches the Book as the BookType extra, sets which to 0, and
     * passes the speaker flag, lesson ID and both local file paths. It is called directly when the
     * cache is complete and from FileExists after a download.
     */
    public void intent(Intent intent, String showSpeaker, String lessonID, String sfFilePath, String mp3FilePath) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BookType", book);
        intent.putExtras(bundle);
        intent.putExtra("which", 0);
        intent.putExtra("showSpeaker", showSpeaker);
        intent.putExtra("lessonId", lessonID);
        intent.putExtra("sfFilePath", sfFilePath);
        intent.putExtra("mp3FilePath", mp3FilePath);
        startActivity(intent);
    }

    /**
     * Downloads the preview files through GetPreviewTask using the encrypted type from the last
     * tap. The preview opens only in Success; Fail shows a short network-error toast and stays on
     * the list.
     */
    public void FileExists(final Intent intent, String path, String mp3FilePath, String sfFilePath, final String showSpeaker, final String lessonID) {
        GetPreviewTask getPreviewTask = new GetPreviewTask(path, mp3FilePath, sfFilePath, null);
        getPreviewTask.execute(Interfac.getClassPreviewPath(), new JniFunc().EncryptInPara(type));
        getPreviewTask.setPostExcute(new AsyncTaskEx.PostExcute() {
            @Override
            public void Success(Object obj) {
                intent(intent, showSpeaker, lessonID, sfFilePath, mp3FilePath);
            }

            @Override
            public void Fail() {
                Toast.makeText(OutClassActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled, and it closes the list.
        switch (v.getId()) {
            case R.id.btn_title_bar_back:
                finish();
                break;
        }
    }
}
