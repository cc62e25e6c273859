/*
 * Drives a signed-in learner from a VIP lesson screen into the teacher chat and back again.
 * lesson() builds the lesson screen from the intent extras and the AllBook that a lesson list
 * would send. The test then waits for the teacher row to become clickable and opens the chat. It
 * sends a message, injects the teacher's reply through TIMManager's receive, and reads the rows
 * with messages(). Closing the chat and opening it from the same row must show the same two
 * messages.
 */
package com.melvaren.le.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.beans.StudentLessonInfo;
import com.melvaren.le.lesson.ChatToTeacherActivity;
import com.melvaren.le.lesson.TextMessage;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import Global.JniFunc;
import Utils.AllBook;

@RunWith(RobolectricTestRunner.class)
public class VipLessonActivityTest {
	/** Lesson 1001 of Lily's course 101 (teacher T1), opened as SelectLessonActivity opens it. */
	public static VipLessonActivity lesson() {
		AllBook book = new AllBook();
		book.setVipBookId("101");
		book.setVipClassId("C1001");
		book.setTeacherId("T1");
		book.setTeacherName("Anna Li");
		book.setTeacherUrl("");
		book.setAddTime("2016-09-01 10:00:00");
		JniFunc jni = new JniFunc();
		// The lesson name and id are passed through JniFunc.EncryptInPara. The other extras go in
		// as plain strings, "1" flags, an empty lesson list and the AllBook.
		Intent intent = new Intent().putExtra("lessonName", jni.EncryptInPara("Hello and Goodbye"))
				.putExtra("lessonBackground", "").putExtra("lessonFragment", new ArrayList<StudentLessonInfo.StudentLesson>())
				.putExtra("background", "").putExtra("lessonId", jni.EncryptInPara("1001"))
				.putExtra("hasHomework", "1").putExtra("hasPreClass", "1").putExtra("allBook", book);
		return Robolectric.buildActivity(VipLessonActivity.class, intent).setup().get();
	}

	/** The last two messages on screen as "me: text" or "teacher: text" (other tests may have talked to T1 before). */
	private static List<String> messages(ChatToTeacherActivity chat) {
		ListView list = chat.findViewById(R.id.chat_message_list);
		// Measuring and laying out the ListView at 1000 by 4000 px makes it create its row views,
		// so getChildCount and getChildAt have rows to return.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row counts as the learner's own when its right-hand bubble is visible; otherwise
			// the left-hand text is read.
			boolean mine = row.findViewById(R.id.chat_item_right).getVisibility() == View.VISIBLE;
			out.add((mine ? "me: " : "teacher: ")
					+ ((TextView) row.findViewById(mine ? R.id.chat_item_right_text : R.id.chat_item_left_text)).getText());
		}
		// Keeps only the last two rows. With 3 rows it returns indexes 1 and 2, and with 1 row
		// just that row; Math.max keeps the start from going negative on a short list.
		return out.subList(Math.max(0, out.size() - 2), out.size());
	}

	@Test
	public void learnerChatsWithTheTeacher() throws Exception {
		TestEnv.reset();
		TestEnv.signIn();
		VipLessonActivity lesson = lesson();
		View teacher = lesson.findViewById(R.id.ll_teacher);
		TestEnv.waitFor(teacher::hasOnClickListeners); // signed in to IM with the server's user sig
		teacher.performClick();
		ChatToTeacherActivity chat = (ChatToTeacherActivity) TestEnv.startNext(lesson);
		assertEquals("Anna Li", ((TextView) chat.findViewById(R.id.title_bar_text)).getText().toString());

		ViewGroup input = chat.findViewById(R.id.chat_input);
		((EditText) input.getChildAt(0)).setText("When is the next class?");
		input.getChildAt(1).performClick();
		// Runs pending main-looper work so the sent message is handled before the reply is
		// injected.
		ShadowLooper.idleMainLooper();
		TIMManager.getInstance().receive("T1", new TextMessage("Friday at seven.").getMessage());
		ShadowLooper.idleMainLooper();
		List<String> expected = List.of("me: When is the next class?", "teacher: Friday at seven.");
		assertEquals(expected, messages(chat));
		assertEquals("", ((EditText) input.getChildAt(0)).getText().toString());

		chat.findViewById(R.id.btn_title_bar_back).performClick();
		teacher.performClick(); // the conversation is kept
		// startNext is read from the lesson screen again, since the back button closed the chat
		// and the teacher row starts a new one.
		chat = (ChatToTeacherActivity) TestEnv.startNext(lesson);
		ShadowLooper.idleMainLooper();
		assertEquals(expected, messages(chat));
	}
}
