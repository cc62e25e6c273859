/*
 * Shows the "mine" tab. On creation it loads the user profile file, wires a click handler to each
 * row and, when the network is up, asks the server whether a newer app version exists; success()
 * then switches the version label, arrow and red dot. onResume refreshes the shown name, masked
 * mobile and avatar from the profile every time the page returns. Clicks open other screens, start
 * the share flow, or store viewID and show one of two confirm dialogs. Confirm() and Cancel()
 * branch on that stored id, so it must be set before a dialog is shown.
 */
package com.melvaren.le.mine;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.CustomDialog;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Task.ShareUrlTask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.customviews.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.UpdateAppInfo;
import com.melvaren.le.home.About_UsActivity;
import com.melvaren.le.home.StudyRecordActivity;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.services.DownloadService;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;
import com.melvaren.le.word.KnewWordExActivity;
import com.melvaren.le.word.NewWordActivity;

/**
 * 个人信息
 */

public class MineFragment extends Fragment implements View.OnClickListener, NetParseInterface, CustomDialog.DialogClick {

    /**
     * Root view inflated in onCreateView; init() and success() find child views through it, so it
     * must exist before either runs.
     */
    private View view;

    /**
     * Profile document read by onResume, onClick and exit() for user attributes.
     */
    private DOMXmlTool domXmlTool;
    private String name;
    private String mobile;
    private String photoPath;
    private TextView userName, userMobile, tvVersion;
    private CircleImageView iv_name;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private RelativeLayout my_head, knewword, newword, my_system;
    private RelativeLayout rlShareToFriend, rlGiveSuggestion;
    private RelativeLayout rl_my, rlDownload;
    private Button exit_login;

    /**
     * Logo image attached as media to every share.
     */
    private UMImage image;

    /**
     * Same value must go to both onPageStart and onPageEnd so the page visit is paired.
     */
    private final String mPageName = "MineFragemtn";

    /**
     * dialog asks about updating and exitDialog about logging out; both report back to this
     * fragment.
     */
    private CustomDialog dialog, exitDialog;
    /**
     * Stays null until the update check succeeds; the rl_download click tests it before offering a
     * download.
     */
    private UpdateAppInfo updateAppInfo;
    private NetParse netParse;
    private DataParse dataParse;
    /**
     * Id of the row whose click opened the dialog now showing; Confirm and Cancel switch on it to
     * tell the two dialogs apart.
     */
    private int viewID;
    private boolean update;
    /**
     * Built once the share URL arrives and reused by shareBoardlistener when a platform is picked.
     */
    private ShareAction share;

    /**
     * Made visible only when the server returns a non-empty download URL.
     */
    private ImageView ivRedDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_mine, container, false);

        //加载个人信息文件
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);

        // init() must run first: parse() uses netParse and the offline branch touches rlDownload.
        init();
        if (Function.isNetworkConnected(getActivity())) {
            parse();
        } else {
            // With no network the update row is disabled, so its dialog can never be opened from
            // here.
            rlDownload.setEnabled(false);
        }

        return view;
    }

    private void init() {

        // NetParse reports replies back through this fragment's success and fail methods.
        netParse = new NetParse(this, getActivity());
        dataParse = new DataParse();

        ((TextView) view.findViewById(R.id.title_bar_text)).setText(R.string.title_text_mine);
        ivRedDot = (ImageView) view.findViewById(R.id.iv_red_dot);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        ((ImageButton) view.findViewById(R.id.btn_title_bar_back)).setVisibility(View.GONE);

        dialog = new CustomDialog(getActivity(), R.style.mystyle, R.layout.customdialog, "", "检测到有新版本，是否进行更新？", "取消", "确定");
        exitDialog = new CustomDialog(getActivity(), R.style.mystyle, R.layout.customdialog, "", "是否确定退出当前登录状态？", "取消", "确定");
        userName = (TextView) view.findViewById(R.id.user_name);
        userMobile = (TextView) view.findViewById(R.id.user_mobile);
        my_head = (RelativeLayout) view.findViewById(R.id.my_head);
        exit_login = (Button) view.findViewById(R.id.exit_login);
        knewword = (RelativeLayout) view.findViewById(R.id.my_knewword);
        newword = (RelativeLayout) view.findViewById(R.id.my_newword);
        my_system = (RelativeLayout) view.findViewById(R.id.my_system);
        rl_my = (RelativeLayout) view.findViewById(R.id.rl_my);
        rlGiveSuggestion = (RelativeLayout) view.findViewById(R.id.rl_give_suggestion);
        rlShareToFriend = (RelativeLayout) view.findViewById(R.id.rl_share_friend);
        rlDownload = (RelativeLayout) view.findViewById(R.id.rl_download);
        iv_name = (CircleImageView) view.findViewById(R.id.iv_name);
        // Decoded once here so each share reuses the same bitmap.
        image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.mipmap.logo));

        my_system.setOnClickListener(this);
        rl_my.setOnClickListener(this);
        my_head.setOnClickListener(this);
        knewword.setOnClickListener(this);
        newword.setOnClickListener(this);
        rlGiveSuggestion.setOnClickListener(this);
        rlShareToFriend.setOnClickListener(this);
        rlDownload.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        // Both dialogs share this fragment as listener, which is why viewID is needed.
        dialog.setDialogClick(this);
        exitDialog.setDialogClick(this);

    }

    //检查是否需要更新
    private void parse() {
        //获取当前软件版本号
        try {
            // Installed versionName, e.g. "2.1.0", becomes part of the request parameter.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            // Parameter is "Le|<versionName>", e.g. "Le|2.1.0", encrypted by JniFunc and appended
            // to the update URL.
            String url = Interfac.getUpdateApp() + new JniFunc().EncryptInPara("Le" + "|" + versionName);
            // The reply reaches success(), whose case 0 reads it as update info.
            netParse.parseData(1, url, 0);

        } catch (PackageManager.NameNotFoundException e) {
            // On failure no request is sent and the row keeps its layout state.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Profile is re-read on each resume so changes made in the login or profile screens appear
        // on return.
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

        name = domXmlTool.getAttrData("UserName");
        mobile = domXmlTool.getAttrData("UserMobile");

        if (name == null)
            name = null;

        // With neither name nor mobile stored, the name label shows a login prompt instead.
        if ((name == null || name.equals("")) && (mobile == null || mobile.equals(""))) {
            name = "点击登录";
        }

        userName.setText(name);

        // The stored mobile is encrypted unless the mssg attribute is "1", in which case it is
        // used as is.
        if (mobile == null) {
            mobile = null;
        } else if (!domXmlTool.getAttrData("mssg").equals("1")) {
            JniFunc jniFunc = new JniFunc();
            mobile = jniFunc.DecryptOutPara(mobile);
        }

        if (mobile != null && !"".equals(mobile)) {
            // Requires a mobile of at least seven characters, since substring(3, 7) and
            // substring(7) need them.
            String maskedMobile = mobile.substring(3, 7);
            // Replacing maskedMobile with itself as the target always yields "****", whatever digits
            // were taken.
            maskedMobile = maskedMobile.replace(maskedMobile, "****");
            // Example: "13812345678" gives "138" + "****" + "5678" = "138****5678".
            maskedMobile = mobile.substring(0, 3) + maskedMobile + mobile.substring(7, mobile.length());
            userMobile.setText(maskedMobile);
        }

        // Without a photo path the avatar view keeps whatever image the layout gives it.
        photoPath = domXmlTool.getAttrData("UserPhotopath");
        if (photoPath == null)
            photoPath = null;
        else {
            imageLoader.displayImage(photoPath, iv_name, MyApplication.initDisplayImageOptions());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page visit opened by onPageStart in onResume.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.my_head:          //跳转到个人信息和登录界面
                Intent intent0 = new Intent();
                // A missing or blank UserID attribute opens the login screen.
                if (domXmlTool.getAttrData("UserID") != null && !domXmlTool.getAttrData("UserID").trim().equals("")) {
                    intent0.setClass(getActivity(), PersonalDataActivity.class);
                } else {
                    intent0.setClass(getActivity(), LoginExActivity.class);
                }
                startActivity(intent0);
                break;

            case R.id.my_knewword:      //跳转到已学单词界面
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), KnewWordExActivity.class);
                startActivity(intent1);
                break;

            case R.id.my_newword:       //跳转到生词本界面
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), NewWordActivity.class);
                startActivity(intent2);
                break;

            case R.id.my_system:    //跳转到学习记录界面
                Intent intent6 = new Intent(getActivity(), StudyRecordActivity.class);
                startActivity(intent6);
                break;

            case R.id.rl_share_friend:        //分享好友
                shareApp();
                break;

            case R.id.rl_give_suggestion:   //提意见界面
                Intent intent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_download: //软件更新

                // Does nothing until the update check has returned a non-empty download URL;
                // storing viewID makes Confirm start the download.
                if (updateAppInfo != null && !(updateAppInfo.getDownloadurl() == null || updateAppInfo.getDownloadurl().equals(""))) {
                    viewID = v.getId();
                    dialog.show();
                }
                break;

            case R.id.rl_my: //关于我们
                Intent it = new Intent(getActivity(), About_UsActivity.class);
                startActivity(it);
                break;

            case R.id.exit_login:  //退出当前登录
                // Stored before showing so Confirm routes to exit() rather than the download
                // branch.
                viewID = v.getId();
                exitDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * 分享应用
     */
    private void shareApp() {

        // These five platforms appear on the share board, in this order.
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

        ShareUrlTask shareUrlTask = new ShareUrlTask();
        // The link target is fetched first: "0|mine" is encrypted and appended to the share URL
        // path, and the board opens only after the reply.
        shareUrlTask.execute(Interfac.getShareUrlPath() + new JniFunc().EncryptInPara("0|mine"));
        shareUrlTask.setPostExcute(new AsyncTaskEx.PostExcute() {

            @Override
            public void Success(Object object) {
                String result = (String) object;
                // The decrypted reply becomes the target URL of the shared link.
                result = new JniFunc().DecryptOutPara(result);
                // Kept in a field because shareBoardlistener sends it later, after the user picks
                // a platform.
                share = new ShareAction(getActivity());
                share.setDisplayList(displaylist)
                        .withText("学英语，就现在")
                        .withTitle("英语现在学")
                        .withTargetUrl(result)
                        .withMedia(image)
                        .setListenerList(umShareListener, umShareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }

            @Override
            public void Fail() {
                // No board is shown when the share URL cannot be fetched.
                Toast.makeText(getActivity(), "网络连接不稳定", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sets the chosen platform on the stored share and sends it; share is non-null here since the
     * board is only opened from Success.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            share.setPlatform(share_media).setCallback(umShareListener).share();
        }
    };

    /**
     * Reports each outcome with a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI, which needs them to finish platform share callbacks.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    private void exit() {
        // A blank UserID means nobody is logged in, so only a toast is shown.
        if (domXmlTool.getAttrData("UserID").trim().equals("")) {// 未登陆状态下
            Toast.makeText(getActivity(), "您尚未登陆", Toast.LENGTH_SHORT).show();
            return;
        } else {// 已登陆
            Toast.makeText(getActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
            // Marks the logout in the profile file before screens are closed.
            domXmlTool.addAttrData("exit", "1");
            Activity activity;
            // Closes every activity held in HomeSecondActivity.listActivity, then the host
            // activity, so login becomes the only screen.
            for (int i = 0; i < HomeSecondActivity.listActivity.size(); i++) {
                activity = HomeSecondActivity.listActivity.get(i);
                activity.finish();
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginExActivity.class);
            getActivity().finish();
            startActivity(intent);
        }
    }

    @Override
    public void success(Object object, int position) {
        // position picks which request the reply answers; only 0, the update check, is handled.
        String result;
        switch (position) {

            case 0: //更新

                ImageView imgDownRight = (ImageView) view.findViewById(R.id.img_down_right);
                JniFunc jniFunc = new JniFunc();
                result = (String) object;
                // The reply is decrypted before being parsed into UpdateAppInfo.
                result = jniFunc.DecryptOutPara(result);
                updateAppInfo = (UpdateAppInfo) dataParse.getBean(result,
                        1, UpdateAppInfo.class);

                // An empty download URL means the app is current: show the installed version name
                // and hide the arrow.
                if (updateAppInfo.getDownloadurl() == null || updateAppInfo.getDownloadurl().equals("")) {
                    tvVersion.setVisibility(View.VISIBLE);
                    try {
                        imgDownRight.setVisibility(View.INVISIBLE);
                        tvVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A download URL is present: hide the version text and show the arrow and red
                    // dot.
                    update = true;
                    tvVersion.setVisibility(View.GONE);
                    if (update) {
                        imgDownRight.setVisibility(View.VISIBLE);
                        ivRedDot.setVisibility(View.VISIBLE);

                    } else {
                        ivRedDot.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * On failure updateAppInfo stays null, so tapping the update row does nothing.
     */
    @Override
    public void fail(Object object) {
    }

    @Override
    public void Confirm() {
        // viewID tells which dialog was confirmed.
        switch (viewID) {
            case R.id.rl_download:
                //开启后台下载服务
                Intent intentDown = new Intent(getActivity(), DownloadService.class);
                // The download service receives the URL under the "downloadUrl" extra.
                intentDown.putExtra("downloadUrl", updateAppInfo.getDownloadurl());
                getActivity().startService(intentDown);
                dialog.dismiss();
                break;

            case R.id.exit_login: //退出登录
                // exit() may finish the host activity; the dialog is dismissed afterwards.
                exit();
                exitDialog.dismiss();
                break;

        }
    }

    @Override
    public void Cancel() {
        // Cancel only closes whichever dialog matches viewID.
        switch (viewID) {

            case R.id.rl_download:
                dialog.dismiss();
                break;

            case R.id.exit_login: //退出登录
                exitDialog.dismiss();
                break;
        }
    }
}
