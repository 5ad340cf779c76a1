/*
 * Robolectric tests for the referral screens and the weekly rewards screen, both opened from the
 * my tab. nextStarted with a class picks the started intent for that screen out of those the
 * referral screen starts. refreshing and pullToRefresh drive the pull-to-refresh list list_view_su
 * that the commission and people screens share.
 */
package com.garrivex.rich.mywo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.wxapi.WXEntryActivity;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReferralJobsTest extends AppTestBase {

	@Test
	public void referralsShowCodeCountsListsAndShareTheInvitation() {
		signIn();
		PrizeActivity prize = openFromMy(R.id.tuijianyoujiang, PrizeActivity.class);
		// The referral code is shown on its own and again inside the invitation link.
		assertEquals("H91A0001", text(prize, R.id.keys));
		assertEquals("http://m.app.example:80/web/reg/register?code=H91A0001", text(prize, R.id.link));
		// The totals arrive asynchronously, so the test waits for them before reading the counts.
		awaitText(prize, "7.00");
		assertEquals("2", text(prize, R.id.tuijianrenshu));
		assertEquals("7.00", text(prize, R.id.Gbijiangli));
		click(prize, R.id.fuzhi);
		awaitToast("复制成功");
		// Copying puts the bare code, not the link, on the clipboard.
		assertEquals("H91A0001", ((ClipboardManager) prize.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		click(prize, R.id.yongjinsy);
		HireActivity hire = open(HireActivity.class, nextStarted(prize, HireActivity.class));
		awaitText(hire, "2017-03-07 16:00:00 | 2.00");
		awaitText(hire, R.id.shuliang, "7.00");
		// The gesture starts a reload. The header shows that it is refreshing until the list comes
		// back, and not after.
		pullToRefresh(hire);
		assertTrue(refreshing(hire)); // until the list has come
		awaitText(hire, "2017-03-07 16:00:00 | 2.00");
		assertFalse(refreshing(hire));

		// The referral screen stays open under the commission screen, so its buttons can still be
		// clicked.
		click(prize, R.id.tuijianyoujiang);
		SuccessfullyActivity people = open(SuccessfullyActivity.class, nextStarted(prize, SuccessfullyActivity.class));
		awaitText(people, "2017-02-10 15:20:00 | 138****0003");
		awaitText(people, R.id.shuliang, "2人");
		pullToRefresh(people);
		awaitText(people, "2017-02-10 15:20:00 | 138****0003");

		click(prize, R.id.immediately_login);
		PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// Sharing to a friend starts WXEntryActivity, which shows the result toast and finishes.
		assertTrue(share.getContentView().findViewById(R.id.share_friend).performClick());
		WXEntryActivity entry = open(WXEntryActivity.class, nextStarted(prize, WXEntryActivity.class));
		awaitToast("分享成功");
		assertTrue(entry.isFinishing());
	}

	@Test
	public void weeklyRewardsShowProgressClaimAndSwitchTabs() {
		signIn();
		MJActivity week = openFromMy(R.id.meizhoujiangli, MJActivity.class);
		awaitText(week, "tb_demo01 | 35/30 | 领取");
		awaitText(week, "tb_demo02 | 22/30 | 已领取");
		awaitText(week, "tb_demo01 | 0/120");
		ViewPager pager = (ViewPager) week.findViewById(R.id.detail);
		// Each tab's fragment comes from the pager adapter. drawRows lays out the listed row
		// positions so that getChildAt can reach them.
		View lastWeek = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
		ListView rows = (ListView) lastWeek.findViewById(R.id.list_week);
		drawRows(rows, 0, 1);
		drawRows((ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.list_week), 0);

		// Row 1 has already been claimed and only gives a toast. Row 0 pays out, raising cash from
		// the seeded 58.50 to 68.50.
		rows.getChildAt(1).findViewById(R.id.lin_yanse).performClick();
		awaitToast("奖励已领取");
		rows.getChildAt(0).findViewById(R.id.lin_yanse).performClick();
		awaitToast("领取成功");
		assertEquals("68.50", server.userField(DEMO_PHONE, "cash"));

		// The two tab buttons move the pager to page 1 and back to page 0.
		click(week, R.id.xfbst_max);
		assertEquals(1, pager.getCurrentItem());
		click(week, R.id.xfb_max);
		assertEquals(0, pager.getCurrentItem());
	}

	/** Whether the screen's list shows "正在刷新", laid out as the next frame lays it out. */
	private static boolean refreshing(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list_view_su);
		// The list is measured and laid out again at its current size, so the header shows the
		// state it has after the refresh changed.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return AppHost.screenText(screen).contains("正在刷新");
	}

	/** Pulls the screen's list down from its last row past the refresh header and lets go, as a user pulls to refresh. */
	private static void pullToRefresh(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list_view_su);
		// The final child is the footer, so the child before it is the last data row. The pull
		// starts 5 pixels below that row's top.
		pullDown(list, list.getChildAt(list.getChildCount() - 2).getTop() + 5); // from the last row, above the footer
	}
}
