/*
 * Robolectric tests of taking and doing tasks. On the home tab a type button opens the account
 * picker (Popshou), and a picked account starts TaskActivity or JdTaskActivity, whose pager hosts
 * one embedded activity per task type, found through manager.getActivity(name). Tests take a task
 * from a list row and check that the server marks it "w", then submit its screenshots from the
 * progress tab until it is "d"; they also bind a new account from the picker. The helpers chain in
 * a fixed order: home() waits for the summary, pickAccount or bindForm follow the started intents,
 * focused() builds the task host, and awaitRow polls a list until a given task shows.
 */
package com.garrivex.rich.secondary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.Atijiao;
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.details.DetailsActivity;
import com.garrivex.rich.entity.ImgInfos;
import com.garrivex.rich.mywo.BangdingActivity;
import com.garrivex.rich.mywo.BangdingjdActivity;
import com.garrivex.rich.pop.Popshou;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskJobsTest extends AppTestBase {

	@Test
	public void takeATaobaoTaskButNoSecondWhileItIsUnfinished() {
		// The rl_my_throug button with account row 1 opens TaskActivity on page 1 for the second
		// account.
		Intent intent = pickAccount(home(signedIn()), R.id.rl_my_throug, 1);
		assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("tb_demo02", intent.getStringExtra("taobao"));
		TaskActivity tasks = focused(TaskActivity.class, intent);
		assertEquals(1, page(tasks));
		// The embedded list pages are looked up by name in the host's manager.
		Activity through = tasks.manager.getActivity("ThroughActivity");
		View row = awaitRow(through, 0, "直通车关键词搜索浏览");
		drawRows((ListView) through.findViewById(R.id.list_view), 1);
		assertEquals("母婴用品店", text(row, R.id.sp_name));
		assertEquals("3.50", text(row, R.id.jiangli));
		// Taking a task also finishes the list page it came from.
		accept(through, row);
		assertTrue(through.isFinishing());

		// A second TaskActivity with type "1" shows the normal list; the account already holds an
		// unfinished task, so taking another brings up the refusal popup and the host stays open.
		TaskActivity again = focused(TaskActivity.class, intent.putExtra("type", "1"));
		Activity normal = again.manager.getActivity("GetTaskActivity");
		awaitRow(normal, 0, "浏览宝贝3分钟并收藏").findViewById(R.id.lingqurenwu).performClick();
		// The refusal comes back from the server, so the popup is polled until it shows that
		// message.
		await("the refusal", () -> {
			PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing() && "存在未完成任务".equals(text(pop.getContentView(), R.id.pop_msg));
		});
		assertFalse(again.isFinishing());
	}

	@Test
	public void eachOfTheFiveTabsListsTheTasksOfItsType() {
		// The host is built here instead of through focused() so that the controller is kept and
		// can destroy it at the end.
		ActivityController<TaskActivity> host = Robolectric.buildActivity(TaskActivity.class,
				pickAccount(home(signedIn()), R.id.rl_my_newpwd, 0)).setup().windowFocusChanged(true);
		TaskActivity tasks = host.get();
		// rl_my_newpwd opens the host on page 2, the newpwd tab.
		assertEquals(2, page(tasks));
		int[] tabs = {R.id.conventional, R.id.through, R.id.newpwd, R.id.bargain, R.id.snap};
		int[] counts = {R.id.conven_view, R.id.through_view, R.id.newpwd_view, R.id.bargain_view, R.id.snap_view};
		String[] pages = {"GetTaskActivity", "ThroughActivity", "NewpasswordhActivity", "BargainActivity", "SnapActivity"};
		String[] names = {"浏览宝贝3分钟并收藏", "直通车关键词搜索浏览", "复制淘口令搜索下单", "聚划算活动下单", "淘抢购限时下单"};
		// Walking from the last tab to the first, each click must move the pager to that tab's
		// index i, and every tab's count reads (1).
		for (int i = tabs.length - 1; i >= 0; i--) {
			assertEquals("(1)", text(tasks, counts[i]));
			click(tasks, tabs[i]);
			assertEquals(i, page(tasks));
			Activity page = tasks.manager.getActivity(pages[i]);
			awaitRow(page, 0, names[i]);
			pullOffline(page); // the emptied list shows no row of the old list
			assertFalse(AppHost.screenText(page).contains(names[i]));
			pull(page); // the refresh lasts until the list has come
			assertTrue(AppHost.screenText(page).contains("正在刷新"));
			awaitRow(page, 0, names[i]);
			assertFalse(AppHost.screenText(page).contains("正在刷新"));
		}
		Activity normal = tasks.manager.getActivity("GetTaskActivity");
		// The second row of the normal list is a task that can't be taken: its take button is
		// disabled.
		View usedUp = awaitRow(normal, 1, "浏览店铺并收藏宝贝");
		assertFalse(usedUp.findViewById(R.id.lingqurenwu).isEnabled());
		assertEquals("明天 10:00", text(usedUp, R.id.text_time));

		host.pause().stop().destroy(); // the embedded pages go with their host
		assertTrue(normal.isDestroyed());
	}

	@Test
	public void takeAJdTask() {
		Intent intent = pickAccount(home(signedIn()), R.id.rl_my_gettaskjd, 0);
		assertEquals(JdTaskActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("jd_demo01", intent.getStringExtra("taobao"));
		JdTaskActivity jd = focused(JdTaskActivity.class, intent);
		// JdTaskActivity opens on page 0; the through page is checked to have loaded its list too,
		// although it isn't the page shown.
		assertEquals(0, page(jd));
		awaitRow(jd.manager.getActivity("ThroughActivity"), 0, "京东快车关键词下单");
		Activity normal = jd.manager.getActivity("GetTaskActivity");
		accept(normal, awaitRow(normal, 0, "京东搜索浏览下单"));
	}

	@Test
	public void bindANewAccountFromTheAccountPickerAndComeBack() throws Exception {
		Activity home = home(signedIn());
		BangdingActivity form = open(BangdingActivity.class, bindForm(home, R.id.rl_my_bargain, BangdingActivity.class));
		type(form, R.id.taobao_name, "tb_new01");
		click(form, R.id.xuanzhesex);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ssss)).getChildAt(0).performClick();
		// Two of the form's picture slots get a picked picture; the wait then checks indexes 1 and
		// 3 of the form's screenshotSlots list, which these uploads fill.
		pickPicture(form, form.findViewById(R.id.mytu));
		pickPicture(form, form.findViewById(R.id.mytu3));
		List<ImgInfos> slots = ReflectionHelpers.getField(form, "screenshotSlots");
		await("the screenshots uploaded", () -> slots.get(1).getImg() != null && slots.get(3).getImg() != null);
		click(form, R.id.immediately_login);
		awaitToast("提交成功");
		assertEquals("1", server.accountSign(DEMO_PHONE, "tb_new01"));
		assertTrue(form.isFinishing());

		BangdingjdActivity jdForm = open(BangdingjdActivity.class, bindForm(home, R.id.rl_my_througjd, BangdingjdActivity.class));
		// On the JD form the imageview click closes the form without submitting anything.
		click(jdForm, R.id.imageview);
		assertTrue(jdForm.isFinishing());
	}

	@Test
	public void doTheTakenTaskFromTheProgressTabAndSubmitItsScreenshots() throws Exception {
		MainActivity main = signedIn();
		TaskActivity tasks = focused(TaskActivity.class, pickAccount(home(main), R.id.rl_my_gettask, 0));
		Activity normal = tasks.manager.getActivity("GetTaskActivity");
		ListView list = (ListView) normal.findViewById(R.id.list_view);
		// Position 2 is the second task's row once the list's header is counted; the take below
		// must still work after a tap on a different row.
		list.performItemClick(awaitRow(normal, 1, "浏览店铺并收藏宝贝"), 2, 0); // a tap on another row first
		// The task id is taken from the DetailsActivity intent that accept() checked; the progress
		// tab must later open details with the same id.
		String id = accept(normal, awaitRow(normal, 0, "浏览宝贝3分钟并收藏")).getStringExtra("id");

		// rb2 switches MainActivity to the progress tab.
		main.findViewById(R.id.rb2).performClick();
		Activity progress = tab(main, "ProgressActivity");
		await("the ongoing task", () -> "1".equals(text(progress, R.id.ongoing_dan)));
		assertEquals("(3.00元)", text(progress, R.id.ongoing_money));
		click(progress, R.id.ongoing);
		Intent intent = nextStarted(progress);
		assertEquals(id, intent.getStringExtra("id"));
		DetailsActivity details = open(DetailsActivity.class, intent);
		// The details screen fills after a server call, and the tips asking for 2 screenshots mark
		// that it has come.
		await("the task's details", () -> "请上传2张截图".equals(text(details, R.id.details_tips)));
		assertEquals("蓝牙耳机 无线运动款", text(details, R.id.details_title));
		assertEquals("浏览宝贝3分钟并收藏", text(details, R.id.details_require));

		// Submitting without screenshots is refused with a toast, and the task stays "w".
		click(details, R.id.immediately_login);
		awaitToast("请上传截图");
		assertEquals("w", server.taskStatus(id));
		ViewGroup slots = (ViewGroup) details.findViewById(R.id.details_imgs);
		pickPicture(details, slots.getChildAt(0).findViewById(R.id.slot_img));
		pickPicture(details, slots.getChildAt(1).findViewById(R.id.slot_img));
		// imgs holds one uploaded value per slot; the wait ends when no slot is null, i.e. both
		// uploads have returned.
		await("the screenshots uploaded", () -> !Arrays.asList((String[]) ReflectionHelpers.getField(details, "imgs")).contains(null));
		click(details, R.id.immediately_login);
		Intent done = nextStarted(details);
		assertEquals("d", server.taskStatus(id));
		assertEquals("6.50", server.userField(DEMO_PHONE, "frost"));

		Atijiao submitted = open(Atijiao.class, done);
		assertEquals("3.00", text(submitted, R.id.money));
		// Atijiao's button closes it and leaves MainActivity's pager on its first tab, index 0.
		click(submitted, R.id.immediately_login);
		assertTrue(submitted.isFinishing());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
	}

	/** The home tab once its summary and the bound accounts have come. */
	private Activity home(MainActivity main) {
		Activity home = tab(main, "ShouActivity");
		await("the home summary", () -> "58.50".equals(text(home, R.id.cashMoney)));
		return home;
	}

	/** Taps the type button on the home tab and the account in the picker; the task screen the picker asks for. */
	private Intent pickAccount(Activity home, int button, int row) {
		click(home, button);
		Popshou picker = open(Popshou.class, nextStarted(home));
		ListView accounts = (ListView) picker.findViewById(R.id.list_view);
		// performItemClick with the row's own view and position picks that account; the intent the
		// picker starts is returned without being opened, so callers can check its class and
		// extras first.
		accounts.performItemClick(accounts.getChildAt(row), row, 0);
		return nextStarted(picker);
	}

	/** The picker's "add a new account": the bind form it asks for. */
	private Intent bindForm(Activity home, int button, Class<?> form) {
		click(home, button);
		Popshou picker = open(Popshou.class, nextStarted(home));
		// In the picker, immediately_login is the add-account action.
		click(picker, R.id.immediately_login);
		Intent intent = nextStarted(picker);
		assertEquals(form.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("types"));
		return intent;
	}

	private Intent accept(Activity list, View row) {
		// accept requires that a tap on the take button starts DetailsActivity, shows the
		// "请及时完成任务" toast and has the server already holding the task as "w"; the returned intent
		// carries the task id.
		row.findViewById(R.id.lingqurenwu).performClick();
		Intent details = nextStarted(list);
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("请及时完成任务"));
		assertEquals("w", server.taskStatus(details.getStringExtra("id")));
		return details;
	}

	/** Pulls a task list down past its header and lets go. */
	private static void pull(Activity page) {
		pullDown((ListView) page.findViewById(R.id.list_view), 10);
	}

	/** Pulls a task list with no network: no request goes out, and the list is laid out once. */
	private static void pullOffline(Activity page) {
		// The active network is taken away for this one pull and put back afterwards, so later
		// pulls reach the server again.
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = Shadows.shadowOf(manager);
		network.setActiveNetworkInfo(null);
		pull(page);
		// Running the looper while still offline lets the refresh's posted work finish and lay out
		// the list before the network returns.
		ShadowLooper.idleMainLooper();
		network.setActiveNetworkInfo(connected);
	}

	/** The row of a task list (below the list's header) once it shows the task, scrolled to when the list is longer than the screen. */
	private View awaitRow(Activity page, int index, String task) {
		ListView list = (ListView) page.findViewById(R.id.list_view);
		// index counts task rows only; adding the header count turns it into a ListView position,
		// e.g. with one header, index 0 is position 1.
		int position = index + list.getHeaderViewsCount();
		// getChildAt counts visible children only, so the position is shifted by the first visible
		// position; the result is null while the row is off screen.
		Supplier<View> row = () -> list.getChildAt(position - list.getFirstVisiblePosition());
		await(task, () -> {
			// A position the list holds but doesn't show is scrolled to with setSelection, so its
			// view gets built.
			if (list.getCount() > position && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())) {
				list.setSelection(position);
			}
			View shown = row.get(); // the footer while a refreshed list is empty
			// A footer has no liulan_text, so this check keeps it from passing as a task row.
			return shown != null && shown.findViewById(R.id.liulan_text) != null && task.equals(text(shown, R.id.liulan_text));
		});
		// The row is looked up again after the wait, from the list's current scroll.
		return row.get();
	}

	private static <T extends Activity> T focused(Class<T> type, Intent intent) {
		// The controller is dropped and only the activity returned, so a host built here can't be
		// paused or destroyed by the test.
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
	}

	private static int page(Activity host) {
		// The task host's pager; its current item is the task type shown, e.g. 2 for the newpwd
		// tab.
		return ((ViewPager) host.findViewById(R.id.viewpager_list)).getCurrentItem();
	}

	private static String text(View parent, int id) {
		// Takes any View, so list rows and popup content can be read; calls that pass an Activity
		// resolve to AppTestBase's text instead.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
