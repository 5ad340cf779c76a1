/*
 * The README's start command (not part of the app): the stand-in backend, then the launcher activity under
 * Robolectric as the host, following each screen the app opens and printing what it shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import android.app.Activity;
import android.content.Intent;

import com.garrivex.rich.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = AppHost.start();
		try {
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			for (int step = 0; screen != null && step < 3; step++) {
				System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppHost.screenText(screen));
				screen = next(screen);
			}
		} finally {
			server.stop();
		}
	}

	/** The screen the app starts next (within a few seconds), created and shown as the system would. */
	private static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = Shadows.shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		}, 5000);
		if (started[0] == null) {
			return null;
		}
		Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		final Activity screen = Robolectric.buildActivity(type, started[0]).setup().get();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 1500);
		return screen;
	}
}
