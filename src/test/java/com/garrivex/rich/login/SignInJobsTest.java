/*
 * Robolectric tests that drive the sign-in screens end to end against the server held by
 * AppTestBase. Each test opens a screen, types into fields, clicks buttons, and follows each
 * started intent into the next screen with open(..., nextStarted(...)). Results are checked in
 * three places: credentials saved through UserInfoSaveUtil, the toast shown, and records queried
 * back from the server. Flows that send an SMS read the picture captcha from the Rotate singleton
 * and the sent code from server.lastSmsCode. The splash test shows that a test starts with no
 * saved credentials until it calls signIn.
 */
package com.garrivex.rich.login;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.WelcomeActivity;
import com.garrivex.rich.entity.ImgInfos;
import com.garrivex.rich.mywo.BangdingActivity;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.pop.RegisterqiangzhiPop;
import com.garrivex.rich.view.Rotate;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInJobsTest extends AppTestBase {

	@Test
	public void logInSavesTheUserAndOpensHome() {
		// signIn from the base logs in as DEMO_PHONE. The checks read back what that login stored
		// under "BUYER_MOBILE" and the saved token.
		signIn();
		assertEquals(DEMO_PHONE, UserInfoSaveUtil.getUserInfo(org.robolectric.RuntimeEnvironment.getApplication(), "BUYER_MOBILE"));
		assertNotNull(UserInfoSaveUtil.getToken(org.robolectric.RuntimeEnvironment.getApplication()));
	}

	@Test
	public void splashOpensLoginThenHomeOnceCredentialsAreSaved() {
		// With nothing saved yet, the splash routes to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(open(WelcomeActivity.class)).getComponent().getClassName());
		signIn();
		// A new splash, opened after signIn has saved credentials, routes to home instead and
		// finishes itself.
		WelcomeActivity splash = open(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void logInRefusesEmptyFieldsBeforeAnyRequestAndAWrongPassword() {
		LoginActivity login = open(LoginActivity.class);
		// Empty fields are refused on the device, so the toast is read at once with
		// getTextOfLatestToast instead of being awaited.
		click(login, R.id.immediately_login);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone, DEMO_PHONE);
		click(login, R.id.immediately_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwd, "999999");
		click(login, R.id.immediately_login);
		// A wrong password does reach the server, so its toast is awaited, and no screen may have
		// been started.
		awaitToast("手机号或密码错误");
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerThenBindATaobaoAccountEndsSignedInOnTheMyTab() throws Exception {
		String phone = "13900000009";
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.zhuce);
		ZhuceActivity zhuce = open(ZhuceActivity.class, nextStarted(login));
		type(zhuce, R.id.phone, phone);
		// The captcha is read from the same Rotate instance the screen draws, so the typed code
		// always matches.
		type(zhuce, R.id.tuxing, Rotate.getInstance().getCode());
		click(zhuce, R.id.duanxin);
		awaitToast("发送成功");
		// The code is read only after the send toast has appeared, so the server has already
		// issued it for this phone.
		type(zhuce, R.id.sms_yzm, server.lastSmsCode(phone));
		type(zhuce, R.id.pwd, "abc123");
		type(zhuce, R.id.cpwd, "abc123");
		click(zhuce, R.id.immediately_login);
		final BangdingActivity bind = open(BangdingActivity.class, nextStarted(zhuce));

		type(bind, R.id.taobao_name, "tb_newbie");
		click(bind, R.id.xuanzhesex);
		// The gender chooser is a dialog whose grid R.id.ssss holds the options. performClick
		// returns true only when a click listener ran.
		GridLayout genders = (GridLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ssss);
		assertTrue(genders.getChildAt(0).performClick()); // 男
		pickPicture(bind, R.id.mytu);
		pickPicture(bind, R.id.mytu3);
		// Uploads finish asynchronously. Slots 1 and 3 of the private screenshotSlots list are the
		// ones filled by the mytu and mytu3 picks.
		await("both screenshots uploaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<ImgInfos> slots = ReflectionHelpers.getField(bind, "screenshotSlots");
				return slots.get(1).getImg() != null && slots.get(3).getImg() != null;
			}
		});
		click(bind, R.id.immediately_login);
		// The intent for the home screen is taken first; the toast and server checks below then
		// confirm the submit itself.
		Intent home = nextStarted(bind);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server records the newly bound account with sign "1".
		assertEquals("1", server.accountSign(phone, "tb_newbie"));
		assertEquals(phone, UserInfoSaveUtil.getUserInfo(RuntimeEnvironment.getApplication(), "BUYER_MOBILE"));
		MainActivity main = open(MainActivity.class, home);
		// Home, opened from the intent the bind screen started, lands with rb4, the my tab,
		// checked.
		assertTrue(((RadioButton) main.findViewById(R.id.rb4)).isChecked());
	}

	@Test
	public void forgottenPasswordIsReplacedBySmsAndTheNewOneLogsIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.wangji);
		BackActivity back = open(BackActivity.class, nextStarted(login));
		type(back, R.id.phone, DEMO_PHONE);
		type(back, R.id.tuxing, Rotate.getInstance().getCode());
		click(back, R.id.duanxin);
		awaitToast("发送成功");
		type(back, R.id.sms_yzm, server.lastSmsCode(DEMO_PHONE));
		click(back, R.id.immediately_login);
		// A passing SMS check leads on to the new-password screen.
		UpdatePwdActivity reset = open(UpdatePwdActivity.class, nextStarted(back));
		type(reset, R.id.xpwd, "new777");
		type(reset, R.id.cpwd, "new777");
		click(reset, R.id.immediately_login);
		awaitToast("修改成功");
		// After the change, the reset screen sends the user back to login.
		assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());

		// A fresh login screen proves that the new password is the one the server now accepts.
		login = open(LoginActivity.class);
		type(login, R.id.phone, DEMO_PHONE);
		type(login, R.id.pwd, "new777");
		click(login, R.id.immediately_login);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void smsCheckRefusesAWrongCaptchaAnUnregisteredPhoneAndAWrongCode() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.wangji);
		BackActivity back = open(BackActivity.class, nextStarted(login));
		type(back, R.id.phone, "13900000008");
		// A wrong captcha is caught on the device, so its toast is read without waiting.
		type(back, R.id.tuxing, "????");
		click(back, R.id.duanxin);
		assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
		type(back, R.id.tuxing, Rotate.getInstance().getCode());
		click(back, R.id.duanxin);
		// The captcha is now right, so the request reaches the server, which refuses a number it
		// does not know.
		awaitToast("手机号未注册");
		type(back, R.id.phone, DEMO_PHONE);
		click(back, R.id.duanxin);
		awaitToast("发送成功");
		// A wrong SMS code is refused by the server, and no next screen is started.
		type(back, R.id.sms_yzm, "abcdef");
		click(back, R.id.immediately_login);
		awaitToast("验证码错误");
		assertNull(Shadows.shadowOf(back).getNextStartedActivity());
	}

	@Test
	public void loginScreenForcesTheUpdateWhenTheServerHasANewerVersion() throws Exception {
		// The server now reports version 2. The login screen checks the version when it opens and
		// shows the forced-update pop-up asynchronously.
		server.setLatestVersion(2);
		LoginActivity login = open(LoginActivity.class);
		await("the update pop-up", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return pop instanceof RegisterqiangzhiPop && pop.isShowing();
			}
		});
		// a device whose browser is not the stock com.android.browser
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		// The browser activity is registered together with an http VIEW filter, so the update link
		// has an activity to resolve to.
		Shadows.shadowOf(login.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addDataScheme("http");
		Shadows.shadowOf(login.getPackageManager()).addIntentFilterForActivity(browser, web);
		// With checkActivities(true), startActivity throws when no activity matches. The click
		// below therefore proves that the update intent resolves to the registered browser.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.shiyong).performClick());
		// The started intent carries the update page address, and the login screen finishes behind
		// it.
		assertEquals("http://m.update-server.example/web/app/appUpdate", nextStarted(login).getDataString());
		assertTrue(login.isFinishing());
	}
}
