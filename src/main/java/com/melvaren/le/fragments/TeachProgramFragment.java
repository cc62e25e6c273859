/*
 * Shows the contents of one book in a list by chaining two network requests. onCreateView builds
 * the first request URL from the first four characters of the "addTime" argument and the
 * "vipBookID" argument, joined by "|" and passed through JniFunc().EncryptInPara. success() with
 * tag 0 passes the reply through DecryptOutPara, reads the "0000" key and requests that URL with
 * tag 1. Tag 1 parses the reply into a BookContentInfo and hands it to the list adapter.
 */
package com.melvaren.le.fragments;

import Global.Interfac;
import Global.JniFunc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.adapters.BookContentAdapter;
import com.melvaren.le.beans.BookContentInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachProgramFragment extends Fragment implements NetParseInterface {

    private View view;
    private String vipBookID;
    private NetParse netParse;
    private DataParse dataParse;
    private ListView lvCourseDetail;
    private BookContentAdapter bookContentAdapter;
    private BookContentInfo bookContentInfo;
    private String addTime;
    private TextView tvData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.item_teach_program,null);
        vipBookID=getArguments().getString("vipBookID");
        addTime=getArguments().getString("addTime");
        // addTime must be at least four characters long, or substring throws
        // StringIndexOutOfBoundsException; both arguments must be supplied through getArguments().
        String year=addTime.substring(0,4);
        String url= Interfac.getEcellentCourseDetails()+new JniFunc().EncryptInPara(year+"|"+vipBookID);
        // init() has to run before parse(), because it creates the netParse that parse() calls.
        init();
        parse(1,url,0);

        return view;
    }

    private void init() {//初始化组件
        netParse=new NetParse(this,getActivity());
        dataParse=new DataParse();
        lvCourseDetail=(ListView)view.findViewById(R.id.lv_course_detail);
        tvData=(TextView)view.findViewById(R.id.tv_data);
        // bookContentInfo is still null at this point; the adapter receives real data later
        // through setData in success() tag 1.
        bookContentAdapter=new BookContentAdapter(getActivity(),bookContentInfo);
        lvCourseDetail.setAdapter(bookContentAdapter);


    }


    /**
     * The third argument is the tag that success() switches on: 0 for the book-URL lookup and 1
     * for the book-content request.
     */
    private void parse(int method, String url, int position) {// 网络数据解析

        netParse.parseData(method, url, position);
    }

    @Override
    public void success(Object data, int tag) {

        switch (tag){
            case 0:
                String reply=(String) data;
                reply=new JniFunc().DecryptOutPara(reply);
                String bookUrl= dataParse(reply);
                // dataParse() returns null when the JSON fails to parse, and the no-data text is
                // then shown.
                if(bookUrl != null && !bookUrl.equals("0000")) {
                    lvCourseDetail.setVisibility(View.VISIBLE);
                    // The second request uses method 0 and tag 1, while the first used method 1
                    // and tag 0, so its reply goes to case 1.
                    parse(0, bookUrl, 1);
                }
                else{
                    tvData.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
               bookContentInfo=(BookContentInfo) dataParse.getBean((String) data,1, BookContentInfo.class);
                bookContentAdapter.setData(bookContentInfo);
                break;
        }

    }

    @Override
    public void fail(Object obj) {

    }

    /**
     * Returns the value under the "0000" key, or null. org.json's getString throws JSONException
     * for a missing key as well as for malformed text, so both cases leave bookUrl null.
     */
    private String dataParse(String content) {
        JSONObject jsonObject;
        String bookUrl = null;
        try {
            jsonObject = new JSONObject(content);
            bookUrl=jsonObject.getString("0000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookUrl;

    }
}
