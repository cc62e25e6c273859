package com.melvaren.le;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaren.le.mine.LoginExActivity;
import com.melvaren.le.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the freshly installed app from its launcher activity, against the server that
 * -Dle.server names (or a stand-in server of its own), follows each screen it opens and prints it.
 * -Dle.login=mobile:password logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Global.Function.deleteFolder("mnt"); // a fresh install
		// Without -Dle.server a local server is started, and TestEnv.server() sets le.server to
		// its address.
		if (System.getProperty("le.server") == null) {
			TestEnv.server();
		}
		System.out.println("server: " + System.getProperty("le.server"));
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Follows at most five screens. A screen that starts nothing within the wait ends the
		// walk.
		for (int i = 0; i < 5; i++) {
			print(screen);
			String login = System.getProperty("le.login");
			// le.login needs a colon, with the mobile before it and the password after. Without
			// one, index 1 throws.
			if (screen instanceof LoginExActivity && login != null) {
				((EditText) screen.findViewById(R.id.login_mobile)).setText(login.split(":")[0]);
				((EditText) screen.findViewById(R.id.login_password)).setText(login.split(":")[1]);
				screen.findViewById(R.id.login_login).performClick();
			}
			// The lambda needs an effectively final copy, since screen is reassigned below.
			final Activity current = screen;
			try {
				TestEnv.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
			} catch (AssertionError e) {
				break;
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private static void print(Activity screen) {
		TextView title = screen.findViewById(R.id.title_bar_text);
		System.out.println("screen: " + screen.getClass().getSimpleName()
				+ (title == null ? "" : " \"" + title.getText() + "\""));
	}
}
