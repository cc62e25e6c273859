/*
 * Shows a course's introduction details fetched over the network. onCreateView inflates the
 * layout, reads the "vipBookID" argument, binds the views in init and then starts the request in
 * parse. init must run before parse because parse uses the NetParse object that init creates. The
 * request is tagged 0, and its result comes back through success, which decodes the response with
 * DecryptOutPara, turns it into a CourseIntroductionInfo through DataParse and fills the detail
 * rows in setBookDetail.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.CourseIntroductionInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;


public class CourseIntroductionFragment extends Fragment implements NetParseInterface {

    private View view;
    private LinearLayout llDataOne, llDataTwo, llDataThree, llDataFour;
    private TextView tvCourseArrangement, tvSuitableObject, tvTeacherIntroduction, tvTeachingObjectives,tvData;

    private String vipBookID;
    private DataParse dataParse;
    private NetParse netParse;
    private CourseIntroductionInfo courseIntroductionInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_course_introduction, null);
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced directly; a missing "vipBookID" key gives null rather than an error.
        vipBookID = getArguments().getString("vipBookID");

        init();
        parse();

        return view;
    }

    private void init() {
        netParse = new NetParse(this, getActivity());
        dataParse = new DataParse();

        tvCourseArrangement = (TextView) view.findViewById(R.id.tv_course_arrangement);
        tvSuitableObject = (TextView) view.findViewById(R.id.tv_suitable_object);
        tvTeacherIntroduction = (TextView) view.findViewById(R.id.tv_teacher_introduction);
        tvTeachingObjectives = (TextView) view.findViewById(R.id.tv_teaching_objectives);

        tvData  = (TextView) view.findViewById(R.id.tv_data);

        llDataOne = (LinearLayout) view.findViewById(R.id.ll_data_one);
        llDataTwo = (LinearLayout) view.findViewById(R.id.ll_data_two);
        llDataThree = (LinearLayout) view.findViewById(R.id.ll_data_three);
        llDataFour = (LinearLayout) view.findViewById(R.id.ll_data_four);
    }

    private void parse() {
        // The value from EncryptInPara is appended directly to the base returned by
        // getVipBookDetails, so any separator must already be part of that base.
        String url = Interfac.getVipBookDetails() + new JniFunc().EncryptInPara(vipBookID);
        // The last argument, 0, is the tag that NetParse hands back as the position in success,
        // where case 0 handles it.
        netParse.parseData(1, url, 0);
    }

    @Override
    public void success(Object object, int position) {
        switch (position) {
            case 0:
                // Position 0 is the only tag this fragment issues, so the payload is cast to
                // String here; any other position is ignored.
                String json = new JniFunc().DecryptOutPara((String) object);
                // The parsed bean is also kept in the field, so the last loaded details stay
                // reachable after the rows are filled.
                courseIntroductionInfo = (CourseIntroductionInfo) dataParse.getBean(json, 1, CourseIntroductionInfo.class);
                setBookDetail(courseIntroductionInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void fail(Object object) {

    }

    private void setBookDetail(CourseIntroductionInfo courseIntroductionInfo) {
        // Only the first entry of the detail list is displayed. When the list is empty, only the
        // tvData view is made visible, and the four rows keep whatever visibility the layout gives
        // them.
        if(courseIntroductionInfo.getDetail().size()>0){
            llDataOne.setVisibility(View.VISIBLE);
            llDataTwo.setVisibility(View.VISIBLE);
            llDataThree.setVisibility(View.VISIBLE);
            llDataFour.setVisibility(View.VISIBLE);

            tvCourseArrangement.setText(courseIntroductionInfo.getDetail().get(0).getArrangement());
            tvSuitableObject.setText(courseIntroductionInfo.getDetail().get(0).getStudentType());
            tvTeachingObjectives.setText(courseIntroductionInfo.getDetail().get(0).getObjective());
            tvTeacherIntroduction.setText(courseIntroductionInfo.getDetail().get(0).getTeacherDesc());
        }else{
            tvData.setVisibility(View.VISIBLE);
        }
    }
}
