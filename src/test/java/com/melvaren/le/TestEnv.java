package com.melvaren.le;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrator.db.DBHelper;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.mine.LoginExActivity;
import com.melvaren.le.splash.SplashActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import com.melvaren.le.tools.DOMXmlTool;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import standin.server.StandInServer;

/** Starts the stand-in server once per test JVM, points the app at it, and wipes the device's files. */
public final class TestEnv {
	/**
	 * Shared by every test in the JVM. reset() reuses it, so server-side data such as registered
	 * users and bookings lasts across tests.
	 */
	private static StandInServer server;

	private TestEnv() {
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			String port = System.getProperty("le.server.port");
			// Port 0 lets the server pick a free port. The chosen port is written back so
			// le.server and later restarts agree.
			server = StandInServer.start(port == null ? 0 : Integer.parseInt(port));
			System.setProperty("le.server.port", String.valueOf(server.getPort()));
			System.setProperty("le.server", "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}

	/** Stops the server, runs the body, and starts the server again on its port. */
	public static void withServerDown(Runnable body) {
		// server() starts one first if none is running yet.
		server().stop();
		try {
			body.run();
		} finally {
			// Restarts even if the body throws, and on the same port so le.server stays valid.
			server = StandInServer.start(Integer.parseInt(System.getProperty("le.server.port")));
		}
	}

	/** A fresh device: no app files, an empty database (the helper outlives a test), a running server. */
	public static StandInServer reset() {
		Function.deleteFolder("mnt");
		try {
			// Clears the private static instance after closing it, so the next use opens a new
			// helper on the wiped files.
			Field helper = DBHelper.class.getDeclaredField("instance");
			helper.setAccessible(true);
			if (helper.get(null) != null)
				((DBHelper) helper.get(null)).close();
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return server();
	}

	/** A fresh device on which the app has started once (the splash screen copied its files): its login screen. */
	public static LoginExActivity installed() throws Exception {
		reset();
		return (LoginExActivity) startNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** A fresh device on which the user signed in on the login screen: the home screen, on its Mine tab. */
	public static ActivityController<HomeSecondActivity> signedIn(String mobile, String password) throws Exception {
		LoginExActivity login = installed();
		((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<HomeSecondActivity> home = Robolectric
				.buildActivity(HomeSecondActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		home.get().findViewById(R.id.home_tab_mine).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Waits for the activity that from starts next and starts it. */
	public static Activity startNext(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** Runs the main looper until the condition holds, letting background threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up 15 s of wall-clock time after the first check. A condition already true returns
		// without idling.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the main looper by 100 ms of scheduled work. The 10 ms real sleep lets
			// background threads make progress.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The microphone hears a 440 Hz tone, as fast as a microphone gives it. */
	public static void microphoneTone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long n;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 16000));
				try {
					// Paces reads at real time for 16 kHz: 1600 samples sleep 100 ms.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag for the caller.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** Stores the seed user Lily as LoginTask does after a successful login. */
	public static void signIn() {
		// Writes the same keys a login writes. The id, mobile and password go through
		// EncryptInPara.
		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		config.addAttrData("UserID", new JniFunc().EncryptInPara("1"));
		config.addAttrData("UserName", "Lily");
		config.addAttrData("UserMobile", new JniFunc().EncryptInPara("13800000001"));
		config.addAttrData("UserPassWord", new JniFunc().EncryptInPara("123456"));
		config.addAttrData("exit", "0");
	}
}
