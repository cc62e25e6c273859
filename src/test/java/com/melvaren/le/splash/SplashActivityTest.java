package com.melvaren.le.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.mine.LoginExActivity;
import com.melvaren.le.services.DownloadService;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import Global.Function;
import Global.Interfac;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private StandInServer server;
	private Application app;

	/**
	 * Each test starts from the state TestEnv.reset() leaves, and keeps the server it returns so
	 * the update tests can publish versions to it.
	 */
	@Before
	public void setUp() {
		server = TestEnv.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The next activity is started asynchronously. peekNextStartedActivity only looks, so the wait
	 * leaves the intent queued, and getNextStartedActivity then takes it off the queue.
	 */
	private Intent nextActivity(SplashActivity splash) throws Exception {
		TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartCopiesDataThenOpensLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The install layout must already be visible right after setup, before the data copy ends
		// and login opens.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_install_layout).getVisibility());

		Intent next = nextActivity(splash);
		assertEquals(LoginExActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(Function.isSystemFileExist());
		assertTrue(new File(Function.getFilePath() + "Word/Speech/uk/letter/z.mp3").exists());
		assertTrue(new File(Function.getFilePath() + "System/Image/Letter/a.png").exists());
	}

	@Test
	public void signedInUserGoesHome() throws Exception {
		// exit="0" is written to the settings document before the splash is built, so the splash
		// reads it on start.
		DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).addAttrData("exit", "0");
		Intent next = nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(HomeSecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("start", -1));
	}

	@Test
	public void failedVersionRequestRoutesTheSameWay() {
		TestEnv.withServerDown(() -> {
			try {
				Intent next = nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
				assertEquals(LoginExActivity.class.getName(), next.getComponent().getClassName());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A forced update is published; the splash screen shows its dialog instead of moving on. */
	private SplashActivity splashWithUpdateDialog() throws Exception {
		server.publishVersion("1.1", 1, "le.apk");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
		return splash;
	}

	@Test
	public void cancellingTheForcedUpdateClosesTheApp() throws Exception {
		SecurityManager previous = System.getSecurityManager();
		int[] status = { -1 };
		try {
			SplashActivity splash = splashWithUpdateDialog();
			// checkPermission allows everything, so only System.exit is intercepted. checkExit
			// records the code and throws, which keeps the JVM alive and unwinds out of
			// performClick.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int code) {
					status[0] = code;
					throw new SecurityException("exit");
				}
			});
			try {
				ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
				fail("the app did not exit");
			} catch (SecurityException expected) {
			}
			// The previous manager comes back before the asserts, so a failing assert runs without
			// the exit trap. The finally block restores it again in case the click threw something
			// else.
			System.setSecurityManager(previous);
			// status starts at -1, so it stays -1 if exit was never reached.
			assertEquals(0, status[0]);
			assertTrue(splash.isFinishing());
		} finally {
			System.setSecurityManager(previous);
			server.publishVersion("1.0", 0, "le.apk");
		}
	}

	@Test
	public void forcedUpdateDownloadsTheNewVersion() throws Exception {
		try {
			SplashActivity splash = splashWithUpdateDialog();
			Dialog dialog = ShadowDialog.getLatestDialog();

			dialog.findViewById(R.id.dialog_right).performClick();
			// Robolectric only records the service start. The test takes the intent and runs
			// DownloadService itself with handleIntent.
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_progress).getVisibility());

			Robolectric.buildIntentService(DownloadService.class, service).handleIntent();
			TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			Intent install = shadowOf(splash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("le.server.data"), "files", "le.apk")),
					Files.readAllBytes(Paths.get(install.getData().getPath())));
		} finally {
			server.publishVersion("1.0", 0, "le.apk");
		}
	}
}
