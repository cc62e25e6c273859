/*
 * Simulates a live class for lesson 3 that has not started yet. The device is signed in, and a
 * chat listener records what the student side sends to peer "1", which is the text, or the file
 * path for an image, of every message not marked as self. The test then drives teacher events
 * through AVRoomMulti.notifyEndpoints and incoming chat through TIMManager.receive. It checks the
 * sequence of screen share, chat in both directions, camera off, a gallery photo and the teacher
 * leaving, which finishes the activity. The chat is read through the list's adapter, so messages
 * count even before their rows are laid out.
 */
package com.melvaren.le.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.VipLessons;
import com.melvaren.le.activities.VipLessonActivity;
import com.melvaren.le.customviews.ChatInput;
import com.melvaren.le.lesson.ImagePreviewActivity;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.av.sdk.AVRoomMulti;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live class of a lesson not yet held. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveActivityTest {
	/** The texts of the messages shown in the live chat, oldest first. */
	private static List<String> chat(VideoLiveActivity live) {
		// Each row is built with getView and a null convertView, and sender and content are joined
		// with ":". A sender label "老师：" and content "Hello Lily" give "老师：:Hello Lily", which is
		// why the expected strings contain two colons.
		ListView lv = live.findViewById(R.id.lv_live_message);
		List<String> out = new ArrayList<>();
		// A missing adapter ends the loop at once and yields an empty list.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_live_message_sender)).getText() + ":"
					+ ((TextView) row.findViewById(R.id.tv_live_message_content)).getText());
		}
		return out;
	}

	private static TIMMessage text(String s) {
		// Wraps a string in a one-element text message, the form that receive takes below.
		TIMMessage m = new TIMMessage();
		TIMTextElem e = new TIMTextElem();
		e.setText(s);
		m.addElement(e);
		return m;
	}

	private static String textOf(TIMMessage m) {
		// Only the first element is read. An image element gives its file path; any other element
		// is cast to a text element, and a different element type throws ClassCastException.
		return m.getElement(0) instanceof TIMImageElem ? ((TIMImageElem) m.getElement(0)).getPath()
				: ((TIMTextElem) m.getElement(0)).getText();
	}

	@Test
	public void liveClassWithTheTeacher() throws Exception {
		VipLessons.signedInDevice();
		List<String> toTeacher = new ArrayList<>();
		// The listener is added before the lesson opens, so the mic and camera notices sent while
		// entering the room are captured as well.
		TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
			@Override
			public boolean onNewMessages(List<TIMMessage> msgs) {
				for (TIMMessage m : msgs)
					if (!m.isSelf() && m.getConversation().getPeer().equals("1"))
						toTeacher.add(textOf(m));
				return false;
			}
		});
		VipLessonActivity lesson = VipLessons.lesson("3");
		assertEquals("开始上课", ((TextView) lesson.findViewById(R.id.book_btn_word)).getText().toString());
		lesson.findViewById(R.id.book_progressbar_word).performClick();
		VideoLiveActivity live = (VideoLiveActivity) TestEnv.startNext(lesson);
		// Waits for the room-entered toast before checking the spinner and the not-started image,
		// which are only final once the room is joined.
		TestEnv.waitFor(() -> "进入房间成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, live.findViewById(R.id.pb_load).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.iv_course_not_start).getVisibility());

		// The endpoint "t1" is also the sender used with receive below, so both the video and the
		// chat come from the same teacher.
		AVRoomMulti.notifyEndpoints(1001, AVRoomMulti.EVENT_ID_ENDPOINT_HAS_SCREEN_VIDEO, "t1"); // the teacher shares the screen
		ChatInput input = live.findViewById(R.id.input_panel);
		TestEnv.waitFor(() -> input.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, live.findViewById(R.id.iv_course_not_start).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.GLR_video).getVisibility());

		TIMManager.getInstance().receive("t1", text("Hello Lily"));
		TestEnv.waitFor(() -> chat(live).size() == 1);
		input.setText("Hello teacher");
		((ViewGroup) input).getChildAt(1).performClick();
		TestEnv.waitFor(() -> chat(live).size() == 2);
		assertEquals(Arrays.asList("老师：:Hello Lily", "我：:Hello teacher"), chat(live));
		// containsAll ignores order and any extra messages, so only the presence of these three
		// strings is checked.
		assertTrue(toTeacher.containsAll(Arrays.asList("Live_Mic_isOpen", "Live_Camera_isOpen", "Hello teacher")));

		live.findViewById(R.id.ib_camera).performClick(); // camera off
		TestEnv.waitFor(() -> toTeacher.contains("Live_Camera_isClose"));
		// Turning the camera off must both send the close notice and hide the student's own video
		// view.
		assertEquals(View.GONE, live.findViewById(R.id.GLR_student_video).getVisibility());

		// Lily sends a photo from her gallery
		File photo = new File("mnt/sdcard/DCIM/photo.png");
		// The path is relative, so the file lands under the test's working directory; Files.copy
		// below throws FileAlreadyExistsException if the photo is already there.
		photo.getParentFile().mkdirs();
		Files.copy(Paths.get(System.getProperty("le.server.data"), "files/img/avatar.png"), photo.toPath());
		live.findViewById(R.id.ib_take_image).performClick();
		// The photo button starts a GET_CONTENT picker for a result; that intent is taken here and
		// answered with the copied file's Uri.
		Intent pick = shadowOf(live).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(live).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent previewIntent = shadowOf(live).getNextStartedActivityForResult().intent;
		// Robolectric does not run the preview screen that the live activity starts, so it is
		// built from that intent, confirmed with tv_right, and its result is handed back by hand.
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
		preview.findViewById(R.id.tv_right).performClick();
		assertTrue(preview.isFinishing());
		shadowOf(live).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		TestEnv.waitFor(() -> chat(live).size() == 3);
		assertEquals("我：:[图片]", chat(live).get(2));
		// The listener records an image message as its path, so the sent message must carry the
		// copied file's absolute path.
		assertTrue(toTeacher.contains(photo.getAbsolutePath()));

		// Sending the exit event for "t1" should finish the live screen and leave the teacher-left
		// toast.
		AVRoomMulti.notifyEndpoints(1001, AVRoomMulti.EVENT_ID_ENDPOINT_EXIT, "t1"); // the teacher leaves: so does Lily
		TestEnv.waitFor(() -> live.isFinishing());
		assertEquals("老师已离开房间", ShadowToast.getTextOfLatestToast());
	}
}
