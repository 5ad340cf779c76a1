/*
 * Robolectric tests of MainActivity's signed-in home tab (ShouActivity) and progress tab against
 * the test server. They cover the order counts and money, the turning banners, the notice ticker,
 * the bind prompts for a user with no bound accounts, and the per-status task counts with the list
 * of rejected tasks. Each test reaches a tab through tab(signedIn(phone), name) and waits with
 * await or awaitText before asserting, because the server's data arrives after the screen opens.
 * Looper time is advanced with idleFor to drive the banner and ticker timers. The helpers at the
 * end read a ticker's current text and a loaded picture's width, and send a real tap.
 */
package com.garrivex.rich.primary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.failure.FailureActivity;
import com.garrivex.rich.mywo.BangdingActivity;
import com.garrivex.rich.mywo.BangdingjdActivity;
import com.garrivex.rich.mywo.WebActivity;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeJobsTest extends AppTestBase {

	@Test
	public void homeShowsCountsMoneyAndTurningBannersThatOpenTheirPages() {
		ShouActivity home = (ShouActivity) tab(signedIn(DEMO_PHONE), "ShouActivity");
		// The assertions below read without waiting, so they rely on having been filled by the
		// time cashMoney shows its value.
		awaitText(home, R.id.cashMoney, "58.50");
		for (int id : new int[] {R.id.tv_order_detail, R.id.throug, R.id.newpwd, R.id.bargain, R.id.snap,
				R.id.tv_order_detail3, R.id.throug3}) {
			assertEquals("还有1单可接", text(home, id));
		}
		assertEquals("0.00", text(home, R.id.nowMoney));
		assertEquals("0.00", text(home, R.id.yesterMoney));

		// The banner ViewPager is the first child of the luenbo container.
		ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.luenbo)).getChildAt(0);
		// The wait needs all three pages, more than one child built and the first picture loaded
		// at width 480, so the child clicked next exists.
		await("the banner pictures", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3
				&& banners.getChildCount() > 1 && pictureWidth((ImageView) banners.getChildAt(0)) == 480);
		banners.getChildAt(1).performClick();
		// A banner's click opens WebActivity with its page in the "url" extra.
		assertWebPage(nextStarted(home), "http://m.app.example/web/help/yqfl");
		// Three seconds of looper time turn the banner so that index 1 is current.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banners.getCurrentItem());

		click(home, R.id.rl_xinshougonglue);
		assertWebPage(nextStarted(home), "http://m.app.example/web/app/xsgl");
	}

	@Test
	public void theNoticeTickerShowsEachNoticeInTurnAndATapOpensTheOneShown() {
		ShouActivity home = (ShouActivity) tab(signedIn(DEMO_PHONE), "ShouActivity");
		TextSwitcher ticker = (TextSwitcher) home.findViewById(R.id.switcher02);
		// Each pass advances looper time by one second until the activity's count field shows the
		// ticker has ticked at least once.
		await("the first tick", () -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return (Integer) ReflectionHelpers.getField(home, "count") > 0;
		});
		String[] titles = {"平台任务规则更新公告", "提现到账时间说明", "邀请好友赢奖励活动开始啦"};
		// Two rounds over the three titles check that the ticker wraps: tick 3 shows titles[0]
		// again, and the notice id sent is tick % 3 + 1, e.g. tick 4 sends "2".
		for (int tick = 0; tick < 2 * titles.length; tick++) {
			assertEquals("tick " + tick, titles[tick % titles.length], shown(ticker));
			// tap sends touch events through the window instead of performClick, so the ticker's
			// own touch handling is what starts the screen.
			tap(ticker);
			Intent intent = nextStarted(home);
			assertEquals(DeclarationActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(String.valueOf(tick % titles.length + 1), intent.getStringExtra(DeclarationActivity.INTENT_DATA_KEY));
			if (tick == 0) {
				// Only the first notice is opened, to check that DeclarationActivity loads the
				// title for the id it was given.
				awaitText(open(DeclarationActivity.class, intent), R.id.notice_title, titles[0]);
			}
			// Four seconds of looper time move the ticker on to the next notice before the next
			// check.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		}
	}

	@Test
	public void withoutABoundAccountTheTypeButtonsOfferToBindOne() {
		// 13800000002 is a user with no bound accounts, so the type buttons show the bind prompt
		// instead of the account picker.
		ShouActivity home = (ShouActivity) tab(signedIn("13800000002"), "ShouActivity");
		awaitText(home, R.id.tv_order_detail, "还有1单可接");
		click(home, R.id.rl_my_snap);
		bindPromptOpens(home, "您还没有绑定淘宝账号，请先绑定淘宝账号再领取任务", BangdingActivity.class);
		click(home, R.id.rl_my_througjd);
		bindPromptOpens(home, "您还没有绑定京东账号，请先绑定京东账号再领取任务", BangdingjdActivity.class);
	}

	@Test
	public void progressTabCountsTasksPerStatusAndShowsWhyTasksWereRejected() {
		Activity progress = tab(signedIn(DEMO_PHONE), "ProgressActivity");
		// failure_view showing "2" marks that the counts have come; the loop below reads the rest
		// without waiting.
		awaitText(progress, R.id.failure_view, "2");
		int[] counts = {R.id.ongoing_dan, R.id.audit_view, R.id.failure_view, R.id.timeout_view, R.id.issue_view, R.id.yf_view};
		int[] money = {R.id.ongoing_money, R.id.audit_money, R.id.failure_money, R.id.timeout_money, R.id.issue_money, R.id.yf_money};
		// Count and money in pairs: index 2*i is the count and 2*i+1 the money of status i, e.g. i
		// = 2 gives "2" and "(7.00元)" for the failure fields.
		String[] shown = {"0", "(0.00元)", "1", "(3.50元)", "2", "(7.00元)", "1", "(4.50元)", "1", "(6.00元)", "1", "(5.00元)"};
		for (int i = 0; i < counts.length; i++) {
			assertEquals(shown[2 * i], text(progress, counts[i]));
			assertEquals(shown[2 * i + 1], text(progress, money[i]));
		}
		// zhuanqu shows a string resource followed by "5.00元".
		assertEquals(progress.getString(R.string.title_activity_title_pro6) + "5.00元", text(progress, R.id.zhuanqu));

		click(progress, R.id.failure);
		FailureActivity failure = open(FailureActivity.class, nextStarted(progress));
		ListView list = (ListView) failure.findViewById(R.id.list_failure);
		// The rejected-task list is filled after a server call; its two rows match the failure
		// count of 2 above.
		await("the rejected tasks", () -> list.getChildCount() == 2);
		drawRows(list, 0, 1);
		assertEquals("截图不完整，请重新提交", ((TextView) list.getChildAt(0).findViewById(R.id.yuanyin)).getText().toString());
		assertEquals("订单号与截图不符", ((TextView) list.getChildAt(1).findViewById(R.id.yuanyin)).getText().toString());

		// The click expands the second row; the wait needs its hidden part shown and both of its
		// screenshots loaded at width 160.
		list.getChildAt(1).findViewById(R.id.dianji_layout).performClick();
		await("the screenshots of the second task", () -> {
			View row = list.getChildAt(1);
			GridView grid = (GridView) row.findViewById(R.id.grid);
			return row.findViewById(R.id.visibility).isShown() && grid.getChildCount() == 2
					&& pictureWidth((ImageView) grid.getChildAt(1).findViewById(R.id.imageview8)) == 160;
		});
		// A key other than back leaves the screen open, and the back key then finishes it.
		failure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(failure.isFinishing());
		failure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(failure.isFinishing());
	}

	/**
	 * Checks the popup that the last type-button click showed and its message, then that
	 * confirming it starts the given bind form with types "1".
	 */
	private void bindPromptOpens(Activity home, String message, Class<?> form) {
		PopupWindow prompt = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(prompt.isShowing());
		assertEquals(message, ((TextView) prompt.getContentView().findViewById(R.id.pop_msg)).getText().toString());
		prompt.getContentView().findViewById(R.id.queding).performClick();
		Intent intent = nextStarted(home);
		assertEquals(form.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("types"));
	}

	private void assertWebPage(Intent intent, String url) {
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	private static String shown(TextSwitcher ticker) {
		return ((TextView) ticker.getCurrentView()).getText().toString();
	}

	/** Width of the picture an image loader put into the view (0 while none). */
	private static int pictureWidth(ImageView view) {
		// A drawable that is not a BitmapDrawable, or none at all, counts as 0, so a wait keeps
		// polling until the loaded picture is in.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	/** A finger's tap on the middle of the view, sent through its window as a touch screen does. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The middle in window coordinates, e.g. a view at (10, 100) sized 200 by 40 gives (110,
		// 120).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The down and the up share one point and are 50 ms apart, so the pair reads as a tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
