/*
 * Shows one essay image and plays a matching audio clip when the image is tapped. onCreateView
 * reads the arguments, decodes the image URL and audio path with DecryptOutPara, and borrows the
 * MediaPlayer owned by the host EssayActivity. It then calls init, which loads the image through
 * ImageLoader and registers the click listener. On a tap, playMp3 builds a local cache path from
 * the stored user id, the first four characters of addTime, the book, lesson, homework type and
 * the clip's file name. A cached file is played at once; otherwise it is downloaded on a new
 * thread and played through a Handler.
 */
package com.melvaren.le.fragments;

import Extend.HttpDownload;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.WordSpeech;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.homework.EssayActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.MediaPlay;


public class EssayImageFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView ivEssayImage;

    private MyApplication global;
    private DOMXmlTool domXmlTool;
    protected WordSpeech speech = null;
    private MediaPlayer mediaPlayer;
    private MediaPlay mediaPlay;
    private HttpDownload down = null;

    private String imageUrl, wordMP3Path, addTime, vipBookId, vipLessonId;
    private float width, height;
    private int homeworkType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_essay_image, null);

        imageUrl = getArguments().getString("imageUrl");
        wordMP3Path = getArguments().getString("wordMp3Path");
        addTime = getArguments().getString("addTime");
        vipBookId = getArguments().getString("vipBookId");
        vipLessonId = getArguments().getString("vipLessonId");
        homeworkType = getArguments().getInt("homeworkType");
        width = getArguments().getFloat("width");
        height = getArguments().getFloat("height");
        imageUrl = new JniFunc().DecryptOutPara(imageUrl);
        wordMP3Path = new JniFunc().DecryptOutPara(wordMP3Path);
        // The host must be an EssayActivity or this cast throws; because the player comes from the
        // activity, all of its fragments share one MediaPlayer.
        mediaPlayer = ((EssayActivity) getActivity()).getMediaPlayer();
        init();

        return view;
    }

    private void init() {
        // This document is read later in playMp3 to get the "UserID" attribute that becomes part
        // of the cache path.
        domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
        global = (MyApplication) getActivity().getApplicationContext();
        speech = new WordSpeech(global.getApplicationContext());

        down = new HttpDownload();
        mediaPlay = new MediaPlay(mediaPlayer);

        ivEssayImage = (ImageView) view.findViewById(R.id.iv_essay_image);

        ImageLoader.getInstance().displayImage(imageUrl, ivEssayImage, MyApplication.initDisplayBookImageOption());

        ivEssayImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_essay_image:
                playMp3(wordMP3Path);
                break;
            default:
                break;
        }
    }

    private void playMp3(final String pathUrl) {
        String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
        // addTime must have at least four characters, or substring throws
        // StringIndexOutOfBoundsException.
        final String year = addTime.substring(0, 4);
        // The last segment after the final slash becomes the local file name, so "a/b/c.mp3" gives
        // "c.mp3". A path made only of slashes, such as "/", splits into an empty array and
        // nothing plays.
        final String[] mp3 = pathUrl.split("/");
        if (mp3.length > 0) {
            // For example, user u, book b, lesson l and type 2 give
            // mnt/sdcard/melvaren/Book/u/<year>/b/l/2/c.mp3.
            final String fileName = "mnt/sdcard/melvaren/Book/" + userId + "/" + year + "/" + vipBookId + "/" + vipLessonId + "/" + homeworkType + "/" + mp3[mp3.length - 1];
            // Not cached yet: download on a worker thread, then play on the UI thread
            if (!Function.isFileExists(fileName)) {
                // The no-argument Handler binds to the Looper of the thread running onClick, which
                // is the UI thread, so handleMessage plays there and not on the download thread.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mediaPlay.play(fileName);
                    }
                };

                Runnable download = new Runnable() {
                    @Override
                    public void run() {
                        if (pathUrl != null) {
                            down.downloadFile(pathUrl, fileName, false);
                        }

                        // The message is sent whether or not the download succeeded, so play is
                        // always attempted once the thread finishes.
                        Message msg = handler.obtainMessage();
                        msg.sendToTarget();
                    }
                };
                new Thread(download).start();
            } else {
                // A file already cached from an earlier tap is played at once, without going to
                // the network.
                mediaPlay.play(fileName);
            }
        }
    }
}
