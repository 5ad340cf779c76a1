/*
 * Base for Robolectric tests that drive the app's screens the way a user would, each against a
 * fresh server from AppHost.start that is stopped when the test ends. Helpers open screens through
 * their full lifecycle, type and click by view id, and wait until a condition, toast, text or
 * started screen appears, failing after 8 seconds. Higher-level steps build on these: signInAs
 * logs in through LoginActivity and returns the home intent, signedIn opens that intent,
 * openFromMy follows an entry of MyActivity, and pickPicture answers the gallery with a real PNG.
 */
package com.garrivex.rich;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.rich.login.LoginActivity;
import com.garrivex.rich.primary.MyActivity;
import com.zenqi.rich.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs each job against a fresh stand-in server, with the app's screens started as the system starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Credentials for signIn. signInAs types DEMO_PWD for every phone, so any user a test signs in
	 * must have this password.
	 */
	protected static final String DEMO_PHONE = "13800000001";
	protected static final String DEMO_PWD = "123456";
	protected StandInServer server;

	@Before
	public void startServer() {
		// A new server for each test keeps one test's data from reaching the next.
		server = AppHost.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, post-create, resume and visible, so the views exist and are
		// attached when this returns.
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
		// A one-slot array lets the anonymous Callable hand the intent back out.
		// getNextStartedActivity removes each intent it returns, so repeated calls get the started
		// screens in order.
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

	/** The next screen started from this one, checked to be of the given type. */
	protected Intent nextStarted(Activity from, Class<?> type) {
		Intent intent = nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected void awaitToast(final String text) {
		await("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares with the most recent toast only, so the expected text must be the last
				// toast shown when the check runs.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		// performClick returns false when the view has no click listener, so a view that ignores
		// taps fails here, named by its resource entry.
		assertTrue("not clickable: " + screen.getResources().getResourceEntryName(id), view.performClick());
	}

	/** Waits until the view shows exactly this text. */
	protected void awaitText(final Activity screen, final int id, final String expected) {
		await(screen.getResources().getResourceEntryName(id) + " = " + expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// text() casts to TextView, so the id must name a TextView or a subclass such as
				// EditText.
				return expected.equals(text(screen, id));
			}
		});
	}

	/** Waits until the text the screen shows (AppHost.screenText) contains this text. */
	protected void awaitText(final Activity screen, final String text) {
		await(text + " on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppHost.screenText(screen).contains(text);
			}
		});
	}

	/**
	 * Draws the list's rows at these positions as the list does, each into the view drawn before it, and fails when
	 * drawing a row tells the list that its data changed (which makes it lay out and draw again); the last row drawn.
	 */
	protected static View drawRows(ListView list, int... positions) {
		// The counter lives in an array so the anonymous observer can increment it.
		final int[] changes = new int[1];
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		ListAdapter adapter = list.getAdapter();
		adapter.registerDataSetObserver(observer);
		View row = null;
		try {
			for (int position : positions) {
				// Passing the previous row as convertView copies the way a list reuses a row that
				// scrolled away; e.g. positions 0, 5 draw row 5 into the view made for row 0.
				row = adapter.getView(position, row, list);
			}
		} finally {
			adapter.unregisterDataSetObserver(observer);
		}
		assertEquals("data changes told while drawing rows", 0, changes[0]);
		return row;
	}

	/** Pulls the list down 300 px from this height and lets go, as a user pulls to refresh. */
	protected static void pullDown(ListView list, float y) {
		long now = SystemClock.uptimeMillis();
		// Calling onTouchEvent directly bypasses dispatch and interception. The 300 px move,
		// divided by XListView's 1.8, opens its header 166 px, which passes its 60 dp threshold at
		// densities up to 2.7.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y + 300, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y + 300, 0));
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Signs the demo user in through the login screen, as a user does; returns once the home screen is asked for. */
	protected void signIn() {
		signInAs(DEMO_PHONE);
	}

	/** Signs this user in through the login screen, as a user does; the home screen the login asks for. */
	protected Intent signInAs(String phone) {
		// Each call opens a new LoginActivity, so a test can sign in more than once as different
		// users.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone, phone);
		type(login, R.id.pwd, DEMO_PWD);
		click(login, R.id.immediately_login);
		Intent home = nextStarted(login);
		// Only the class-name suffix is checked, so any class whose name ends in MainActivity
		// passes.
		assertTrue(home.getComponent().getClassName().endsWith("MainActivity"));
		return home;
	}

	/** Signs the demo user in and opens the main screen the login asks for. */
	protected MainActivity signedIn() {
		return signedIn(DEMO_PHONE);
	}

	/** Signs this user in and opens the main screen the login asks for. */
	protected MainActivity signedIn(String phone) {
		return open(MainActivity.class, signInAs(phone));
	}

	/** The screen embedded in a host screen (a tab of MainActivity) under this id. */
	protected static Activity tab(Activity host, String id) {
		// Reads the host's private field named manager by reflection; getActivity gives null when
		// no screen runs under this id.
		return ((LocalActivityManager) ReflectionHelpers.getField(host, "manager")).getActivity(id);
	}

	/** Opens the screen that the given view of the "my" tab starts, checking its type. */
	protected <T extends Activity> T openFromMy(int entry, Class<T> type) {
		MyActivity my = open(MyActivity.class);
		click(my, entry);
		// The intent MyActivity started is used to open the target, so the target gets exactly the
		// extras the app passed.
		return open(type, nextStarted(my, type));
	}

	/** Taps the picture slot and answers the gallery it opens (ACTION_PICK) with a small real PNG file. */
	protected void pickPicture(Activity screen, int slot) throws Exception {
		pickPicture(screen, screen.findViewById(slot));
	}

	/** Taps the picture slot and answers the gallery it opens (ACTION_PICK) with a small real PNG file. */
	protected void pickPicture(Activity screen, View slot) throws Exception {
		assertTrue("not clickable: " + screen.getResources().getResourceEntryName(slot.getId()), slot.performClick());
		Intent gallery = nextStarted(screen);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A small RGB image with one coloured pixel, written as a real PNG, so the app's picture
		// code decodes actual bytes.
		BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xFF7900);
		File png = File.createTempFile("shot", ".png");
		// deleteOnExit removes the file when the JVM exits, not when the test ends.
		png.deleteOnExit();
		ImageIO.write(image, "png", png);
		// receiveResult delivers RESULT_OK with the file Uri to the request the gallery intent
		// belongs to, as onActivityResult would receive it.
		Shadows.shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}
}
