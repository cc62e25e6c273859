/*
 * Shows a book-selection screen that fills a list and a grid with books fetched from a URL passed
 * in by the launching intent. onCreate finds the views first, then reads the "type", "num" and
 * "url" extras. It builds both adapters with no items and hands them, with the list and grid
 * views, to a GetBookTask run against the URL. A pull-down on the scroll view reruns the same task
 * through onRefresh. Its success and failure callbacks end the pull-down animation, and a failure
 * also shows a toast.
 */
package com.melvaren.le.book;

import Extend.Ex.ActivityEx;
import Extend.Ex.AsyncTaskEx;
import Extend.Ex.GridViewEx;
import Extend.Ex.ListViewEx;
import Extend.Ex.LoadingHUD;
import Extend.Pulldown.PullDownElasticImp;
import Extend.Pulldown.PullDownScrollView;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.Task.GetBookTask;
import Global.adapter.BookGridViewAdapter;
import Global.adapter.BookListAdapter;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;

public class BookActivity extends ActivityEx implements PullDownScrollView.RefreshListener {
    private BookListAdapter adapter;
    private BookGridViewAdapter adapter2;
    private PullDownScrollView downScrollView;

    private ListViewEx booklist;
    private GridViewEx book_gridview;

    private String type;
    /**
     * Taken from the "num" extra, or -1 when the extra is absent, and passed to GetBookTask
     * unchanged.
     */
    private int num;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        // initView must run here, before the adapters are set below, because it is what assigns
        // booklist, book_gridview and downScrollView.
        this.Init();
        this.initView();
        this.config = new Config(getApplicationContext());
        LoadingHUD.showLoadingMessage(this, null, true);
        ((TextView) this.findViewById(R.id.title_bar_text)).setText(R.string.title_text_SelectBook);


        type = getIntent().getStringExtra("type");
        num = getIntent().getIntExtra("num", -1);
        url = getIntent().getStringExtra("url");

        // The list adapter starts with null data plus an XML document parsed from the file at
        // Interfac.filePath/Interfac.fileName.
        adapter = new BookListAdapter(this, null, global, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
        booklist.setAdapter(adapter);

        // The grid adapter also starts with null data; both adapters go to GetBookTask in
        // initTask.
        adapter2 = new BookGridViewAdapter(null, this);
        book_gridview.setAdapter(adapter2);


        initTask();
        downScrollView.setRefreshListener(this);
        downScrollView.setPullDownElastic(new PullDownElasticImp(getApplicationContext()));


    }

    private void initTask() {
        // Both the "type" and "url" extras are required; when either is null no task is started,
        // on first load or on refresh.
        if (type != null && url != null) {
            GetBookTask task = new GetBookTask(this,
                    global, type, num,
                    book_gridview, booklist,
                    0, adapter, adapter2);
            task.execute(url);
            // Both callbacks call finishRefresh so the pull-down header is released whether the
            // fetch worked or not.
            task.setPostExcute(new AsyncTaskEx.PostExcute() {

                public void Success(Object result) {
                    downScrollView.finishRefresh("");
                }

                public void Fail() {
                    downScrollView.finishRefresh("");
                    // The failure toast depends on connectivity: if a network is connected it says
                    // the network is unstable and to retry, otherwise it reports a connection
                    // error.
                    boolean isNetworkConnect = Function.isNetworkConnected(getApplicationContext());
                    if (isNetworkConnect) {
                        Toast.makeText(getApplicationContext(), "网络不稳定，请重试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void initView() {

        booklist = (ListViewEx) this.findViewById(R.id.book_list);
        book_gridview = (GridViewEx) this.findViewById(R.id.book_gridview);
        downScrollView = (PullDownScrollView) findViewById(R.id.book_root);


    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Each pull-down starts a fresh task built from the same extras read in onCreate.
        initTask();
    }
}
