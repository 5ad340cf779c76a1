package com.garrivex.rich;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garrivex.rich.login.LoginActivity;
import com.zenqi.rich.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Runs each job against a fresh stand-in server, with the app's screens started as the system starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String DEMO_PHONE = "13800000001";
	protected static final String DEMO_PWD = "123456";
	protected StandInServer server;

	@Before
	public void startServer() {
		server = AppHost.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits (running the main looper) until the condition holds, failing with the message when it doesn't. */
	protected void await(String what, Callable<Boolean> condition) {
		assertTrue("timed out waiting for: " + what, AppHost.waitFor(condition, 8000));
	}

	/** The next screen the app asks to start, waited for; null-safe message when none comes. */
	protected Intent nextStarted(final Activity from) {
		final Intent[] started = new Intent[1];
		await("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = Shadows.shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected void awaitToast(final String text) {
		await("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue("not clickable: " + screen.getResources().getResourceEntryName(id), view.performClick());
	}

	/** Signs the demo user in through the login screen, as a user does; returns once the home screen is asked for. */
	protected void signIn() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone, DEMO_PHONE);
		type(login, R.id.pwd, DEMO_PWD);
		click(login, R.id.immediately_login);
		Intent home = nextStarted(login);
		assertTrue(home.getComponent().getClassName().endsWith("MainActivity"));
	}
}
