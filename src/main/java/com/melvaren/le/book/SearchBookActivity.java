/*
 * Searches books by the text in the edit field and shows the results page by page, four per
 * request. A search click or a pull-down resets to page 1 in replace mode. A pull-up advances the
 * page in append mode, and fail steps the page back so the same page is requested again. netParse
 * sends the encrypted query through NetParse, and success decrypts the reply, resolves it into
 * books and either replaces or extends the adapter's data according to refreshFlag. Tapping a
 * result opens the lesson screen when the local database holds that book with type 1, otherwise
 * the details screen.
 */
package com.melvaren.le.book;

import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.adapters.SeekBookAdapter;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.util.List;

/**
 * 搜索书籍
 */
public class SearchBookActivity extends AppCompatActivity implements NetParseInterface,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    //*控件*//
    private ImageButton ibBack;
    private ImageButton ibSearch;
    private EditText edSearch;
    private ListView lvSearchData;
    //*适配器*//
    private SeekBookAdapter seekBookAdapter;
    //*下拉刷新*//
    private PullToRefreshView mPullToRefreshView;
    //*变量*//
    private List<Book> listBook;
    /**
     * Page to request next; 1-based.
     */
    private int pageIndex = 1;
    private int pageSize = 4;
    /**
     * True means the next reply replaces the list, false means it is appended.
     */
    private boolean refreshFlag = true;
    //*网络解析*//
    private NetParse netParse;
    //*数据库访问*//
    private BookDao bookDao;
    //*用户ID*/
    private String userId;
    private DOMXmlTool domXmlTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);
        ModifyStatus.modifyStatusBar(this);
        HomeSecondActivity.listActivity.add(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        netParse = new NetParse(this,this);
        bookDao = new BookDao(getApplicationContext());
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
        // Read once here; used to build the database key in onItemClick.
        userId = domXmlTool.getAttrData("UserID");
        ibBack = (ImageButton) findViewById(R.id.title_bar_btn_back);
        ibSearch = (ImageButton) findViewById(R.id.btn_dictionary_search);
        edSearch = (EditText) findViewById(R.id.dictionary_search_edit);
        lvSearchData = (ListView) findViewById(R.id.lv_search_data);

        // listBook is still null at this point; it is first assigned by a replace-mode reply.
        seekBookAdapter = new SeekBookAdapter(this, listBook);
        lvSearchData.setAdapter(seekBookAdapter);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);

        ibBack.setOnClickListener(this);
        ibSearch.setOnClickListener(this);
        lvSearchData.setOnItemClickListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
    }

    /**
     * 请求指定页的搜索结果
     * @param pageIndex 页码
     */
    private void netParse(int pageIndex){
        String key = edSearch.getText().toString();
        // Fields are joined with "|", e.g. key "cat" on page 2 gives "cat|book|2|4", which is then
        // encrypted and appended to the URL.
        String param = key +"|"+ "book"+"|"+pageIndex+"|"+pageSize;
        String  url = Interfac.getSearchSeek()+Interfac.getInfo()+new JniFunc().EncryptInPara(param);
        // The last argument is 0, the only tag handled in success.
        netParse.parseData(1,url,0);
    }


    @Override
    public void success(Object obj, int tag) {
        // Replies with any other tag are ignored.
        switch (tag){
            case 0:
                String dataJson = (String) obj;
                dataJson = new JniFunc().DecryptOutPara(dataJson);
                List<Book> data = Resolve.getNewestCourses("seek",dataJson,0,domXmlTool);
                if(refreshFlag){
                    listBook = data;
                    seekBookAdapter.setData(data);
                }else{
                    // Only non-null pages are appended. The refresh branch assigns data even when
                    // it is null. listBook is the adapter's list, so addData appends to it too.
                    if(data != null){
                        for(int i = 0; i < data.size(); i++) {
                            seekBookAdapter.addData(data.get(i));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void fail(Object obj) {
        // Undoes the increment made by onFooterLoad; e.g. a failed load of page 3 sets pageIndex
        // back to 2, so the next pull-up asks for page 3 again. Page 1 is never decremented.
        if (!refreshFlag && pageIndex > 1) {
            pageIndex -= 1;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        refreshFlag = true;
        netParse(pageIndex);
        // Finished right after the request is sent, not when its reply arrives.
        mPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // Incremented before the request so netParse asks for the following page.
        pageIndex++;
        refreshFlag = false;
        netParse(pageIndex);
        mPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_btn_back:
                finish();
                break;
            case R.id.btn_dictionary_search:
                // A new search always starts over at page 1 and replaces the list.
                pageIndex = 1;
                refreshFlag = true;
                netParse(pageIndex);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes listBook, which stays in step with the adapter because appended books
        // go into the same list.
        Book book = listBook.get(position);
        // Same key form as the stored book ids: user "5", type "12" and book "30" give "51230".
        Book book1 = bookDao.queryForId(userId +book.getBookTypeID()+book.getBookID());
        Bundle bundle = new Bundle();
        // Only a stored record with type 1 opens the lesson screen, and it passes the stored
        // record; otherwise the search result goes to the details screen with jumpType "0".
        if(book1 != null && book1.getType() == 1){
            intent.setClass(SearchBookActivity.this,LessonExActivity.class);
            intent.putExtra("type",0);
            bundle.putSerializable("BookType",book1);
        }else{
            intent.setClass(this, BookDetailsActivity.class);
            bundle.putSerializable("BookType",book);
            intent.putExtra("jumpType","0");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
