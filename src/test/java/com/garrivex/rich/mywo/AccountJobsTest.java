/*
 * Robolectric tests for the account screens reached from the my tab: bank card, pay password, and
 * two kinds of bound shopping accounts. The two account-list tests share the accounts helper. Its
 * parameters carry everything that differs between the kinds: entry button, list and form classes,
 * seeded failed account, toasts, example count, screenshot slot ids and magnifier id. Dialogs,
 * lists and uploads fill asynchronously, so choose, awaitScreen and awaitUploads poll through
 * await. Results are checked on the server through userField and accountSign, and in
 * UserInfoSaveUtil.
 */
package com.garrivex.rich.mywo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.details.GalleryActivity;
import com.garrivex.rich.entity.ImgInfos;
import com.garrivex.rich.entity.TaoBao;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.primary.MyActivity;
import com.garrivex.rich.view.Rotate;
import com.zenqi.rich.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AppTestBase {

	@Test
	public void bindBankCardChosenFromTheBankList() {
		String phone = "13800000002"; // seed: no card bound
		// myTab selects rb4 on the home screen and returns the hosted my activity.
		MyActivity my = MoneyJobsTest.myTab(signedIn(phone));
		awaitText(my, R.id.isbank, "未绑定");
		click(my, R.id.bangding);
		BindingActivity card = open(BindingActivity.class, nextStarted(my));
		assertEquals("绑定银行卡", text(card, R.id.Login));
		type(card, R.id.card_name, "李四");
		type(card, R.id.idcard, "110101199202021234");
		type(card, R.id.kahao, "6222020000001234");
		click(card, R.id.immediately_login);
		// With no bank chosen the form is refused, and neither the server nor the saved copy gets
		// a card number.
		awaitToast("请填写完整信息");
		assertEquals("", server.userField(phone, "bankNumber"));
		assertEquals("", UserInfoSaveUtil.getUserInfo(card, "BUYER_BANKNUMBER"));

		// choose waits for the bank chooser dialog and taps the named button.
		click(card, R.id.xuanzhe);
		choose("招商银行");
		assertEquals("招商银行", text(card, R.id.yinghangka));
		click(card, R.id.immediately_login);
		awaitToast("成功");
		assertTrue(card.isFinishing());
		assertEquals("6222020000001234", server.userField(phone, "bankNumber"));
		assertEquals("招商银行", server.userField(phone, "bankName"));
		// The my tab is still alive under the form, and it shows the new bind state once the form
		// has finished.
		awaitText(my, R.id.isbank, "已绑定");
	}

	@Test
	public void changePayPasswordThenResetItBySms() {
		MyActivity my = MoneyJobsTest.myTab(signedIn());
		awaitText(my, R.id.ispass, "已设置");
		click(my, R.id.shezhipass);
		PayPassActivity menu = open(PayPassActivity.class, nextStarted(my));
		// The seeded user already has a pay password, so the set-password entry is hidden and only
		// change and forgot are offered.
		assertEquals(View.GONE, menu.findViewById(R.id.shezhipass).getVisibility());

		click(menu, R.id.xgpass);
		UpdatePassActivity change = open(UpdatePassActivity.class, nextStarted(menu));
		type(change, R.id.pwd, "000000");
		type(change, R.id.xpwd, "111111");
		type(change, R.id.newpwd, "111111");
		click(change, R.id.immediately_login);
		awaitToast("原支付密码错误");
		// Only the old password is retyped; the two new fields keep 111111.
		type(change, R.id.pwd, "654321");
		click(change, R.id.immediately_login);
		awaitToast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals("111111", server.userField(DEMO_PHONE, "payPwd"));

		click(menu, R.id.wjpass);
		ForgetActivity forget = open(ForgetActivity.class, nextStarted(menu));
		// The phone field comes prefilled with the signed-in number.
		assertEquals(DEMO_PHONE, text(forget, R.id.phone));
		// The SMS is sent with the captcha still empty. The captcha is typed afterwards, before
		// the submit.
		click(forget, R.id.duanxin);
		awaitToast("成功");
		type(forget, R.id.tuxing, Rotate.getInstance().getCode());
		type(forget, R.id.sms_yzm, server.lastSmsCode(DEMO_PHONE));
		click(forget, R.id.immediately_login);
		ResetActivity reset = open(ResetActivity.class, nextStarted(forget));
		type(reset, R.id.xpwd, "222222");
		type(reset, R.id.cpwd, "222222");
		click(reset, R.id.immediately_login);
		awaitToast("修改成功");
		assertEquals("222222", server.userField(DEMO_PHONE, "payPwd"));
	}

	@Test
	public void taobaoAccountsListDeleteAndAdd() throws Exception {
		// The arguments are the seeded failed account and its reason, the empty-name toast, three
		// example pictures, and two screenshot slots.
		accounts(R.id.bangdingtaobao, BDtaobaoActivity.class, BangdingActivity.class, "tb_failed", "截图与账号不符",
				"淘宝号不能为空", 3, new int[] {R.id.mytu, R.id.mytu3}, R.id.fdj_imgs, "tb_new01");
	}

	@Test
	public void jdAccountsListDeleteAndAdd() throws Exception {
		// The second kind needs five example pictures and four screenshot slots, and uses a
		// different magnifier id.
		accounts(R.id.bangdingjd, BDjdActivity.class, BangdingjdActivity.class, "jd_failed", "账号信誉等级不足",
				"京东账号不能为空", 5, new int[] {R.id.mytaotu, R.id.mytu, R.id.mytu2, R.id.mytu3}, R.id.fdj_img, "jd_new01");
	}

	/**
	 * The bound-accounts list of one kind: status and reason, delete the failed one, add one with all its
	 * screenshots (the form refuses it with only some); a screenshot whose upload fails is told.
	 */
	private void accounts(int entry, Class<? extends Activity> listType, Class<? extends Activity> formType,
			String failed, String reason, String emptyName, int examples, int[] slots, int magnifier, String added)
			throws Exception {
		MyActivity my = MoneyJobsTest.myTab(signedIn());
		click(my, entry);
		Activity list = open(listType, nextStarted(my));
		// The list is filled asynchronously, so the test waits until the failed row shows its
		// status and delete text.
		awaitScreen(list, failed + " | 审核失败 | 删除", true);
		String screen = AppHost.screenText(list);
		// The suffix "_demo01" lets the same check serve both kinds of account name.
		assertTrue(screen, screen.contains("_demo01 | 审核通过"));
		// a row drawn for an approved account and reused for the failed one offers delete; drawing changes no data
		ListView rows = (ListView) list.findViewById(R.id.bd_list);
		// position finds rows in the adapter data by suffix, so the rows need not be on screen
		// yet.
		View reused = drawRows(rows, position(rows, "_demo01"), position(rows, failed));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.shangchu).getVisibility());
		// row, by contrast, searches only the child views that are drawn, and matches the exact
		// name.
		View row = row(list, failed);
		// Tapping dianji expands the nona panel that holds the refusal reason.
		row.findViewById(R.id.dianji).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.nona).getVisibility());
		assertEquals(reason, ((TextView) row.findViewById(R.id.yuanyi)).getText().toString());
		row.findViewById(R.id.shangchu).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功");
		// After the delete the server no longer has a sign for the account, and the row then
		// disappears.
		assertNull(server.accountSign(DEMO_PHONE, failed));
		awaitScreen(list, failed, false);

		click(list, R.id.free_registration);
		Activity form = open(formType, nextStarted(list));
		click(form, R.id.immediately_login);
		awaitToast(emptyName);
		click(form, R.id.shili);
		// The example screen lists one step per picture. Collecting the picture ids into a set
		// proves that no picture repeats.
		ListView steps = (ListView) open(ScreenShotActivity.class, nextStarted(form)).findViewById(R.id.screen_shot_list);
		assertEquals(examples, steps.getCount());
		Set<Integer> pictures = new HashSet<Integer>();
		for (int i = 0; i < examples; i++) {
			pictures.add(((ScreenShotActivity.ItemDataModel) steps.getItemAtPosition(i)).getImgResId());
		}
		assertEquals(examples, pictures.size());
		type(form, R.id.taobao_name, added);
		click(form, R.id.xuanzhesex);
		choose("女");
		assertEquals("女", text(form, R.id.sex));

		pickPicture(form, slots[0]);
		// The magnifier opens a gallery that shows the picture just picked.
		click(form, magnifier);
		GalleryActivity gallery = open(GalleryActivity.class, nextStarted(form));
		assertNotNull(((ImageView) gallery.findViewById(R.id.gallery_img)).getDrawable());
		// The first upload has to finish before the submit, so that the refusal below comes from
		// the missing slots and not from a pending upload.
		awaitUploads(form, 1);
		click(form, R.id.immediately_login);
		awaitToast("请上传全部截图");
		// The loop starts at 1 because slot 0 is already filled.
		for (int i = 1; i < slots.length; i++) {
			pickPicture(form, slots[i]);
		}
		awaitUploads(form, slots.length);
		click(form, R.id.immediately_login);
		awaitToast("提交成功");
		assertTrue(form.isFinishing());
		assertEquals("1", server.accountSign(DEMO_PHONE, added));
		// The list screen, still open, shows the added account as under review.
		awaitScreen(list, added + " | 审核中", true);

		click(list, R.id.free_registration);
		form = open(formType, nextStarted(list));
		// The server is stopped before the pick, so the upload fails and the form shows the
		// timeout toast.
		server.stop();
		pickPicture(form, slots[0]);
		awaitToast("请求超时");
	}

	/** Waits until this many of the form's screenshot slots hold an uploaded picture. */
	private void awaitUploads(Activity form, final int count) {
		// The private list is read once by reflection; the poll then rereads its contents on each
		// try.
		final List<ImgInfos> slots = ReflectionHelpers.getField(form, "screenshotSlots");
		await(count + " screenshots uploaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int uploaded = 0;
				for (ImgInfos s : slots) {
					if (s.getImg() != null) {
						uploaded++;
					}
				}
				// Only an exact count ends the wait, so a count larger than the number of slots
				// waits until await gives up.
				return uploaded == count;
			}
		});
	}

	/**
	 * Adapter items are matched by suffix, and the first match wins. A missing name fails the
	 * test.
	 */
	private static int position(ListView rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (((TaoBao) rows.getItemAtPosition(i)).getTaobao().endsWith(name)) {
				return i;
			}
		}
		throw new AssertionError("no account " + name);
	}

	/**
	 * Only child views laid out in the list are searched. An account that is scrolled away is
	 * reported as missing.
	 */
	private static View row(Activity list, String name) {
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.bd_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.name_tao)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the button with this text in the chooser dialog (bank, gender), once it shows. */
	private void choose(String label) {
		await("a chooser", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The options are children of R.id.ssss; only Buttons are compared by their text.
		ViewGroup grid = (ViewGroup) dialog.findViewById(R.id.ssss);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
				child.performClick();
				// Choosing an option must close the chooser.
				assertTrue(!dialog.isShowing());
				return;
			}
		}
		throw new AssertionError("no choice " + label);
	}

	private void awaitScreen(final Activity screen, final String part, final boolean shown) {
		// When shown is false, the poll waits until the text is gone from the screen.
		await((shown ? "" : "no ") + part, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppHost.screenText(screen).contains(part) == shown;
			}
		});
	}
}
