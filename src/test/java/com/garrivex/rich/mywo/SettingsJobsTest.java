/*
 * Robolectric tests that sign in, open the settings screen from the "my" tab and drive each
 * settings job against the test `server`: changing the phone through an SMS code, changing the
 * password, the about page, feedback, logging out and the update offer. Every test reaches
 * settings through the two settings() helpers, which click the tab's settings icon and then open
 * whatever activity that click started. Each later screen is reached the same way, by opening the
 * intent the previous click started. Results are checked on screen, through toasts, and in the
 * fields the server stores.
 */
package com.garrivex.rich.mywo;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.primary.MyActivity;
import com.garrivex.rich.WelcomeActivity;
import com.garrivex.rich.login.BackActivity;
import com.garrivex.rich.login.GoodActivity;
import com.garrivex.rich.login.LoginActivity;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.view.Rotate;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsJobsTest extends AppTestBase {

	/** Settings as a signed-in user opens them: the "my" tab's settings icon. */
	private SheZhiActivity settings() {
		// The no-argument form signs in first and opens its own MyActivity; the log-out test signs
		// in and calls the one-argument form itself because it asserts on that tab afterwards.
		signIn();
		return settings(open(MyActivity.class));
	}

	private SheZhiActivity settings(MyActivity myTab) {
		click(myTab, R.id.setups);
		// nextStarted(myTab) gives the intent the click started, and open builds SheZhiActivity
		// from that intent.
		return open(SheZhiActivity.class, nextStarted(myTab));
	}

	@Test
	public void changePhoneVerifiesTheNumberBySmsCode() {
		SheZhiActivity settings = settings();
		click(settings, R.id.update_phone);
		BackActivity back = open(BackActivity.class, nextStarted(settings));
		type(back, R.id.phone, DEMO_PHONE);
		type(back, R.id.tuxing, Rotate.getInstance().getCode());
		click(back, R.id.duanxin);
		awaitToast("发送成功");
		// awaitToast above holds the test until sending succeeded, so the server has a code for
		// DEMO_PHONE to give back here.
		type(back, R.id.sms_yzm, server.lastSmsCode(DEMO_PHONE));
		click(back, R.id.immediately_login);
		GoodActivity done = open(GoodActivity.class, nextStarted(back));
		assertTrue(AppHost.screenText(done).contains("验证成功"));
	}

	@Test
	public void changeLoginPasswordRefusesAWrongOldOneThenChangesIt() {
		SheZhiActivity settings = settings();
		click(settings, R.id.update_pwd);
		PwdActivity pwd = open(PwdActivity.class, nextStarted(settings));
		// The first submit uses "000000", which is not DEMO_PWD, so the error toast is expected;
		// the new password stays typed in xpwd and match_parent, and only the pwd field is retyped
		// before the second submit.
		type(pwd, R.id.pwd, "000000");
		type(pwd, R.id.xpwd, "abc888");
		type(pwd, R.id.match_parent, "abc888");
		click(pwd, R.id.immediately_login);
		awaitToast("原始密码错误");
		type(pwd, R.id.pwd, DEMO_PWD);
		click(pwd, R.id.immediately_login);
		awaitToast("修改成功");
		// The server stores the new password as typed, and after the change the app moves on to
		// LoginActivity.
		assertEquals("abc888", server.userField(DEMO_PHONE, "pwd"));
		assertEquals(LoginActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		SheZhiActivity settings = settings();
		click(settings, R.id.guanyu);
		AboutActivity about = open(AboutActivity.class, nextStarted(settings));
		assertEquals("赚钱助手", text(about, R.id.app_name));
		assertEquals("当前版本：1.0", text(about, R.id.version));
	}

	@Test
	public void feedbackIsSentToTheServer() {
		SheZhiActivity settings = settings();
		click(settings, R.id.tucao);
		TeasingActivity feedback = open(TeasingActivity.class, nextStarted(settings));
		click(feedback, R.id.immediately_login);
		// The empty-content toast is read at once without waiting, so it comes straight from the
		// click; the filled submit goes through the server and needs awaitToast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_tc, "任务再多一些");
		click(feedback, R.id.immediately_login);
		awaitToast("谢谢您的意见");
		assertEquals("任务再多一些", server.lastFeedback());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void logOutClosesEveryScreenAndTheSplashNoLongerSignsIn() {
		signIn();
		MyActivity myTab = open(MyActivity.class);
		SheZhiActivity settings = settings(myTab);
		// On SheZhiActivity the immediately_login id is the log-out button.
		click(settings, R.id.immediately_login);
		// the "my" tab is MainActivity's embedded screen: on a device its finish() closes MainActivity too
		assertTrue(myTab.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// Logging out clears the stored BUYER_MOBILE, which is why a fresh WelcomeActivity then
		// starts LoginActivity instead of signing in.
		assertNull(UserInfoSaveUtil.getUserInfo(RuntimeEnvironment.getApplication(), "BUYER_MOBILE"));
		assertEquals(LoginActivity.class.getName(), nextStarted(open(WelcomeActivity.class)).getComponent().getClassName());
	}

	@Test
	public void homeOffersTheUpdateButInstallsOnlyAPackageSignedLikeThisApp() {
		// External storage is reported mounted so the download has somewhere to be written;
		// setLatestVersion(2) makes the server offer version 2.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn();
		server.setLatestVersion(2);
		final MainActivity home = open(MainActivity.class);
		// The version check goes through the server, so the dialog appears later and await polls
		// for it.
		await("the update dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", Shadows.shadowOf(offer).getTitle().toString());
		assertTrue(Shadows.shadowOf(offer).getMessage().toString().startsWith("发现新版本 2"));
		assertTrue(offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()); // 下载
		// The path where the downloaded package is written under external storage.
		final File apk = new File(Environment.getExternalStorageDirectory(), "jrq/jrq");
		final TextView[] progress = new TextView[1];
		// The wait ends once the progress view has been filled (its text holds a "/") and the file
		// no longer exists, i.e. the download ran and its file was then removed.
		await("the download to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				progress[0] = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.processShowValue);
				return progress[0] != null && progress[0].getText().toString().contains("/") && !apk.exists();
			}
		});
		// not this app's package: deleted, no installer opens; the progress dialog stays until 取消
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
