/*
 * The host side of running the app on the JVM (not part of the app): starts the stand-in backend, points the
 * app's hosts at it through the JVM's HTTP and HTTPS proxy settings, trusts the stand-in's certificate, turns off the SDK 35 host's sdk-sandbox flag that
 * LocalActivityManager trips over under Robolectric, and lets the main looper run while a job waits.
 */
package standin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public final class AppHost {

	private AppHost() {
	}

	/** Starts a fresh stand-in server and sets the host up for it; call before the first activity starts. */
	public static StandInServer start() {
		StandInServer server = StandInServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(Tls.clientContext().getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return server;
	}

	/** Runs the main looper until the condition holds; false when it still doesn't after the given time. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		try {
			do {
				ShadowLooper.idleMainLooper();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < end);
			return false;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a user sees on the screen: labels, buttons, and an empty field's hint in brackets. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				out.append(text.getText()).append(" | ");
			} else if (view instanceof EditText && text.getHint() != null) {
				out.append('[').append(text.getHint()).append("] | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
