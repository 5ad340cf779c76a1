/*
 * Robolectric tests for screens opened from the my tab through openFromMy: QQ binding, the help
 * centre, messages and notices, and the money log. Each screen is checked by awaiting its toasts
 * or the text it draws, and the QQ bind is also checked on the server.
 */
package com.garrivex.rich.mywo;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.WebsActivity;
import com.garrivex.rich.primary.DeclarationActivity;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpAndMessagesJobsTest extends AppTestBase {

	@Test
	public void bindQqStoresTheNumberOnTheServer() {
		signIn();
		BDqqActivity qq = openFromMy(R.id.bangdingQQ, BDqqActivity.class);
		// A number with letters is refused before anything is stored.
		type(qq, R.id.qqhao, "12ab");
		click(qq, R.id.immediately_login);
		awaitToast("QQ号格式错误");
		type(qq, R.id.qqhao, "12345678");
		click(qq, R.id.immediately_login);
		awaitToast("绑定成功");
		assertTrue(qq.isFinishing());
		assertEquals("12345678", server.userField(DEMO_PHONE, "qq"));
	}

	@Test
	public void helpCentreOpensTheFourHelpPagesAndAsksForQq() {
		// The help centre is opened without signIn, so this test checks only what is shown without
		// a logged-in user.
		CenterActivity center = openFromMy(R.id.bangzhuzhongxin, CenterActivity.class);
		int[] entries = {R.id.guanli, R.id.zijin, R.id.renwu, R.id.yaoqing};
		// Pages are paired with entries by index: the entry at index i must load the page named at
		// index i.
		String[] pages = {"zhgl", "zjtx", "rwgl", "yqfl"};
		for (int i = 0; i < entries.length; i++) {
			click(center, entries[i]);
			Intent help = nextStarted(center);
			assertEquals(WebsActivity.class.getName(), help.getComponent().getClassName());
			WebsActivity web = open(WebsActivity.class, help);
			WebView view = (WebView) web.findViewById(R.id.webview);
			// The web view of the help screen loads the help address ending in the page name.
			assertEquals("http://m.taskhelper.example/web/help/" + pages[i], Shadows.shadowOf(view).getLastLoadedUrl());
			assertNull("the help page routed elsewhere", Shadows.shadowOf(web).getNextStartedActivity());
		}
		// This button asks to open QQ. With no QQ app present the screen shows the install toast
		// instead.
		click(center, R.id.immediately_login);
		awaitToast("请安装QQ");
	}

	@Test
	public void messagesNoticesAndMoneyLogAreListed() {
		signIn();
		XiaoActivity messages = openFromMy(R.id.news, XiaoActivity.class);
		awaitText(messages, "任务审核未通过");
		awaitText(messages, "欢迎使用");

		click(messages, R.id.gonggao);
		final NoticeActivity notices = open(NoticeActivity.class, nextStarted(messages));
		awaitText(notices, "提现到账时间说明");
		ListView list = (ListView) notices.findViewById(R.id.list_name);
		// Clicking the child, position and id 1 opens that notice in DeclarationActivity, which
		// shows its body and title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		DeclarationActivity notice = open(DeclarationActivity.class, nextStarted(notices));
		awaitText(notice, "提现申请提交后1-3个工作日到账");
		awaitText(notice, "提现到账时间说明");

		// The money log is reached again from the my tab, and its rows are read as drawn text.
		PaymentsActivity money = openFromMy(R.id.paymengts, PaymentsActivity.class);
		awaitText(money, "提现到支付宝 | 2017-03-04 10:00:00 | -20.00");
		awaitText(money, "推荐奖励 | 2017-03-03 09:00:00 | +5.00");
	}
}
