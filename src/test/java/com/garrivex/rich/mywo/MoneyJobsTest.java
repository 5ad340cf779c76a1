/*
 * Robolectric tests for money on the my tab: the balances shown, a withdrawal with its fee and
 * pay-password dialog, and the gating of withdrawal until a pay password and an Alipay account are
 * set. myTab and select are static so that AccountJobsTest can reuse them. NEW_USER is seeded with
 * none of those settings, while the default demo user has all of them.
 */
package com.garrivex.rich.mywo;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.entity.PersonalCenter;
import com.garrivex.rich.primary.MyActivity;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MoneyJobsTest extends AppTestBase {
	private static final String NEW_USER = "13800000002"; // seed: no pay password, card or Alipay

	@Test
	public void myTabShowsMoneyAndBindStates() {
		MyActivity my = myTab(signedIn());
		// The available balance is fetched asynchronously, so it is awaited first; the other
		// fields are filled by then.
		awaitText(my, R.id.kyong, "58.50");
		assertEquals("3.50", text(my, R.id.dongjie));
		assertEquals("62.00", text(my, R.id.shengyu));
		assertEquals("126.00", text(my, R.id.leiji));
		assertEquals("已绑定", text(my, R.id.isbank));
		assertEquals("已绑定", text(my, R.id.isbank1));
		assertEquals("已设置", text(my, R.id.ispass));
	}

	@Test
	public void withdrawToAlipayThenSeeItInTheHistory() {
		MyActivity my = myTab(signedIn());
		awaitText(my, R.id.kyong, "58.50");
		click(my, R.id.quxiancard);
		WithdrawalActivity withdrawal = open(WithdrawalActivity.class, nextStarted(my));
		awaitText(withdrawal, R.id.cishu, "3");
		assertEquals("58.50", text(withdrawal, R.id.kyong));

		click(withdrawal, R.id.immediately_login);
		awaitToast("提现金额不能为空");
		// An empty amount is refused before the pay-password dialog is ever opened.
		assertNull(ShadowDialog.getLatestDialog());

		type(withdrawal, R.id.money, ".");
		// A lone "." counts as zero, so the fee shows 0 instead of failing.
		assertEquals("0", text(withdrawal, R.id.poundage));
		type(withdrawal, R.id.money, "10");
		// The fee is 1% of the amount: 10 × 0.01 = 0.1, and the net amount is 10 − 0.1 = 9.9.
		assertEquals("0.1", text(withdrawal, R.id.poundage));
		assertEquals("9.9", text(withdrawal, R.id.money_view));
		click(withdrawal, R.id.immediately_login);
		payPassword("111111");
		// The wrong password closes the dialog and is refused by the server, so the button has to
		// be tapped again to reopen it.
		awaitToast("支付密码错误");
		click(withdrawal, R.id.immediately_login);
		payPassword("654321");
		awaitToast("提现成功");
		assertTrue(withdrawal.isFinishing());
		// Cash drops by the full amount, not the net: 58.50 − 10 = 48.50.
		assertEquals("48.50", server.userField(DEMO_PHONE, "cash"));
		awaitText(my, R.id.kyong, "48.50");

		click(my, R.id.quxiancardjl);
		final TxListActivity tx = open(TxListActivity.class, nextStarted(my));
		await("withdrawal history", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) tx.findViewById(R.id.listview)).getCount() == 3;
			}
		});
		// The new withdrawal is listed first, above the two seeded ones.
		assertTrue(AppHost.screenText(tx).startsWith("提现记录 | 提现到支付宝 | -10.00 | 提现到支付宝 | -20.00 | 提现到银行卡"));
	}

	@Test
	public void withdrawWaitsForPayPasswordAndAlipay() {
		MainActivity main = signedIn(NEW_USER);
		MyActivity my = myTab(main);
		awaitText(my, R.id.ispass, "未设置");
		click(my, R.id.quxiancard);
		// Without a pay password, the tap shows a pop-up instead of opening the withdrawal screen.
		PopupWindow pop = latestPopup();
		assertTrue(pop.isShowing());
		assertEquals("您还没有设置提现密码，请先设置提现密码", text(pop, R.id.pop_msg));
		pop.getContentView().findViewById(R.id.queding).performClick();
		ResetActivity reset = open(ResetActivity.class, nextStarted(my));
		type(reset, R.id.xpwd, "123123");
		type(reset, R.id.cpwd, "123123");
		click(reset, R.id.immediately_login);
		awaitToast("修改成功");
		assertEquals("123123", server.userField(NEW_USER, "payPwd"));
		awaitText(my, R.id.ispass, "已设置");
		// the "my" broadcast fetches personalCenter again; the tap waits for it
		await("personal centre fetched again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The private center field is read by reflection; cashPass becomes "1" only after
				// the new fetch has landed.
				PersonalCenter centre = ReflectionHelpers.getField(my, "center");
				return "1".equals(centre.getCashPass());
			}
		});

		click(my, R.id.quxiancard);
		pop = latestPopup();
		// The second gate asks for an Alipay account once the pay password is set.
		assertEquals("您还没有绑定支付宝，请先绑定支付宝", text(pop, R.id.pop_msg));
		pop.getContentView().findViewById(R.id.queding).performClick();
		BingdingActivitOne alipay = open(BingdingActivitOne.class, nextStarted(my));
		click(alipay, R.id.immediately_login);
		awaitToast("支付宝账号不能为空");
		type(alipay, R.id.zfbText, "new@alipay.example");
		type(alipay, R.id.ncname, "小李");
		click(alipay, R.id.immediately_login);
		awaitToast("绑定成功");
		assertEquals("new@alipay.example", server.userField(NEW_USER, "alipay"));

		// back on the my tab (rb1 then rb4, as a user switches tabs) the Alipay state is fetched again
		select(main, R.id.rb1);
		select(main, R.id.rb4);
		awaitText(my, R.id.isbank1, "已绑定");
		click(my, R.id.quxiancard);
		// With both set, the same tap opens the withdrawal screen.
		assertEquals(WithdrawalActivity.class.getName(), nextStarted(my).getComponent().getClassName());
	}

	private static PopupWindow latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void payPassword(String pwd) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The pay-password dialog has to be open before the password is typed.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.hk_pwd)).setText(pwd);
		// Setting the full password text closes the dialog by itself, with no button press.
		assertFalse(dialog.isShowing());
	}

	/** The my tab of the home screen, selected as a user selects it. */
	static MyActivity myTab(MainActivity main) {
		// tab, from the base, returns the activity the home screen hosts under the name
		// "MyActivity".
		select(main, R.id.rb4);
		return (MyActivity) tab(main, "MyActivity");
	}

	/** Selects a tab of the home screen, as a user taps its button. */
	private static void select(MainActivity main, int id) {
		// A click on a RadioButton checks it, which is how the home screen switches tabs.
		RadioButton tab = (RadioButton) main.findViewById(id);
		tab.performClick();
		assertTrue(tab.isChecked());
	}

	private static String text(PopupWindow pop, int id) {
		return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
	}
}
