package com.melvaren.le;

import android.content.Intent;

import com.google.gson.Gson;
import com.melvaren.le.activities.VipLessonActivity;
import com.melvaren.le.beans.StudentLessonInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import Global.JniFunc;
import Utils.AllBook;

/** A VIP lesson of Lily's bought course 101 (class C1001), opened as the lesson list opens it. */
public final class VipLessons {
	private VipLessons() {
	}

	/** A device where the app has started once and Lily is signed in; returns what the media player is given to play. */
	public static List<DataSource> signedInDevice() throws Exception {
		// installed() wipes the device and runs the splash screen first; signIn then writes the
		// user into its config.
		TestEnv.installed();
		TestEnv.signIn();
		final List<DataSource> played = new ArrayList<>();
		// Records every data source the player is asked to play. Each is reported 1000 ms long,
		// with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		return played;
	}

	/** Course 101 as the My courses tab hands it to the lesson list (purchase C1001 of data/purchases.json). */
	public static AllBook course() {
		AllBook b = new AllBook();
		b.setType(1);
		b.setVipBookId("101");
		b.setVipBookName("Everyday English 1");
		b.setVipClassId("C1001");
		b.setAddTime("2016-09-01 10:00:00");
		b.setClassTime("2016-11-05 19:30");
		b.setClassRoomId("1001");
		b.setTeacherId("T1");
		b.setTeacherName("Anna Li");
		b.setOpenCamera(1);
		b.setTryType(0);
		b.setIsSingle(0);
		return b;
	}

	/** One class record as GetStudentLesson gives it. */
	public static String held(String lessonId, String startTime, String classtime, String recordUrl) {
		// Values are put in unescaped, so they must not contain quotes or backslashes.
		return "{\"viplessonID\":\"" + lessonId + "\",\"startTime\":\"" + startTime + "\",\"classtime\":\"" + classtime
				+ "\",\"recordUrl\":\"" + recordUrl + "\"}";
	}

	/** The lesson screen of a lesson (plain id) with the class records held for it, as SelectLessonActivity starts it. */
	public static VipLessonActivity lesson(String lessonId, String... held) {
		JniFunc jni = new JniFunc();
		// With no held records the list is empty. An ArrayList is Serializable, as the extra below
		// needs.
		ArrayList<StudentLessonInfo.StudentLesson> records = new ArrayList<>(new Gson()
				.fromJson("{\"studentLesson\":[" + String.join(",", held) + "]}", StudentLessonInfo.class).getStudentLesson());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VipLessonActivity.class);
		// Name, background and id are passed through EncryptInPara; the extra "background" below
		// is passed as is.
		i.putExtra("lessonName", jni.EncryptInPara("Greetings"));
		i.putExtra("lessonBackground", jni.EncryptInPara(System.getProperty("le.server") + "/files/img/bg_1.png"));
		i.putExtra("lessonFragment", records);
		i.putExtra("background", System.getProperty("le.server") + "/files/img/bg_1.png");
		i.putExtra("lessonId", jni.EncryptInPara(lessonId));
		i.putExtra("hasHomework", "1");
		i.putExtra("hasPreClass", "1");
		i.putExtra("allBook", course());
		return Robolectric.buildActivity(VipLessonActivity.class, i).setup().get();
	}
}
