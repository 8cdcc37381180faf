/*
 * Drives the settings screens through Robolectric. Each test starts from a launched MainActivity,
 * switches to its settings tab and clicks a button to reach a child activity. It then reads views,
 * dialogs and toasts to check the help and about texts, the exit confirmation, the account tables
 * and their paging, the password replies, and the avatar upload and signature. Static helpers open
 * screens, read cells and texts and fill the password form.
 */
package com.valroto.foxlearnm.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.AppTestBase;
import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.systemset.AboutUsActivity;
import com.valroto.foxlearnm.view.systemset.ModifyPWActivity;
import com.valroto.foxlearnm.view.systemset.MyAccountActivity;
import com.valroto.foxlearnm.view.systemset.SystemHelpActivity;
import com.valroto.foxlearnm.view.systemset.UserInfoActivity;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.PhotoClipTool;
import com.valroto.foxlearnm.view.utils.dialog.AccountDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.net.URL;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help, about, personal information, account, password and exit: from the settings tab of MainActivity. */
public class SettingsTest extends AppTestBase {

	/** Opens the settings tab and taps one of its six buttons. */
	static <T extends Activity> T open(MainActivity main, int button) throws Exception {
		// The tab click is followed by idle so that queued UI work runs before the settings button
		// is clicked.
		main.findViewById(R.id.main_home_btn_Systemset).performClick();
		idle();
		main.findViewById(button).performClick();
		return next(main);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text shown under {@code v}, one a line. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Only shown TextViews count, so text in hidden or gone views is left out; subclasses such
		// as EditText and Button are included too.
		if (v instanceof TextView && v.isShown()) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// The loop condition also tests instanceof, so a leaf view skips it; children are walked
		// depth first, giving texts in layout order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void helpShowsSixTitledTexts() throws Exception {
		SystemHelpActivity help = open(launch(), R.id.system_set_helpinfo);
		assertEquals("帮助信息", text(help, R.id.activity_main_child_title));
		ListView list = (ListView) help.findViewById(R.id.main_system_helpinfo_content);
		// The help list must hold six entries, and the fifth (index 4) must contain the given
		// numbered heading.
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(4).toString().contains("5.关于云端笔记的说明"));
	}

	@Test
	public void aboutShowsItsBody() throws Exception {
		AboutUsActivity about = open(launch(), R.id.system_set_aboutus);
		assertEquals("关于我们", text(about, R.id.activity_main_child_title));
		assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.sys_about_body)));
	}

	@Test
	public void exitAsksThenFinishesEveryActivity() throws Exception {
		MainActivity main = launch();
		AboutUsActivity about = open(main, R.id.system_set_aboutus);
		// Exit is clicked on MainActivity while AboutUsActivity is still open, so confirming can
		// be checked to finish both.
		main.findViewById(R.id.system_set_exit).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否确定关闭程序?", ((TextView) ask.findViewById(R.id.dialog_message_okcancel)).getText().toString());
		// Cancel must leave the app running; the second exit click opens a fresh dialog, fetched
		// again through getLatestDialog.
		ask.findViewById(R.id.okcancel_dialog_cancel).performClick();
		assertTrue(!main.isFinishing());
		main.findViewById(R.id.system_set_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okcancel_dialog_ok).performClick();
		assertTrue(main.isFinishing() && about.isFinishing());
	}

	static String cell(Activity a, int table, int row, int col) {
		TableRow r = (TableRow) ((TableLayout) a.findViewById(table)).getChildAt(row);
		return ((TextView) r.getChildAt(col)).getText().toString();
	}

	static void page(MyAccountActivity acc, int pager, int page) throws Exception {
		// The page button is found by a view id equal to the page number, searched only inside the
		// given pager, so the two pagers' equal page ids don't clash.
		acc.findViewById(pager).findViewById(page).performClick();
		idle();
		View bar = acc.findViewById(R.id.my_account_showProccessBar);
		// Paging loads in the background behind the progress bar; waiting until it is GONE means
		// the new rows are in the table.
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void accountFillsTablesAndEachPagerPagesItsOwnTable() throws Exception {
		MyAccountActivity acc = open(launch(), R.id.system_set_account);
		View bar = acc.findViewById(R.id.my_account_showProccessBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		// The three totals agree: 1400 charged minus 215 spent leaves 1185.
		assertEquals("当前累计共充值：1400", text(acc, R.id.my_accout_record_cum));
		assertEquals("当前可用总余额：1185", text(acc, R.id.my_account_balance_info));
		assertEquals("当前已消费总额：215", text(acc, R.id.my_account_promote_info));
		// Counts take every child of the table: four in the balance details and eleven in the
		// consumption table before paging.
		assertEquals(4, ((TableLayout) acc.findViewById(R.id.my_account_balance_details_content)).getChildCount());
		assertEquals(11, ((TableLayout) acc.findViewById(R.id.my_account_online_table_content)).getChildCount());

		page(acc, R.id.my_account_online_split_content, 2);
		// Page 2 of the consumption table starts at record 11, which fits ten rows a page, while
		// the recharge table still starts at record 1, so each pager moves only its own table.
		assertEquals("11", cell(acc, R.id.my_account_online_table_content, 1, 0));
		assertEquals("消防安全常识", cell(acc, R.id.my_account_online_table_content, 1, 1));
		assertEquals("1", cell(acc, R.id.my_account_rechargeable_record_content, 1, 0));

		page(acc, R.id.my_account_page_split_content, 2);
		assertEquals("11", cell(acc, R.id.my_account_rechargeable_record_content, 1, 0));
		assertEquals(3, ((TableLayout) acc.findViewById(R.id.my_account_rechargeable_record_content)).getChildCount());
		assertEquals("11", cell(acc, R.id.my_account_online_table_content, 1, 0));


		acc.findViewById(R.id.my_account_clicktoShow_consume_explain).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AccountDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void accountLoadQueuedAsTheScreenIsLeftIsDropped() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.main_home_btn_Systemset).performClick();
		idle();
		main.findViewById(R.id.system_set_account).performClick();
		// The activity is built from the started intent so the test holds its controller and can
		// drive pause, stop and destroy itself.
		ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		View bar = c.get().findViewById(R.id.my_account_showProccessBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		// page 2 of the consumption is asked for; its result is queued as the user leaves
		c.get().findViewById(R.id.my_account_online_split_content).findViewById(2).performClick();
		idle();
		// After waitQueued the page result is pending when the activity is finished and destroyed,
		// so the last idle hands it to a dead screen; the test passes if nothing throws.
		waitQueued();
		c.get().finish();
		c.pause().stop().destroy();
		idle();
	}

	@Test
	public void changePasswordShowsTheServersMessage() throws Exception {
		ModifyPWActivity pw = open(launch(), R.id.system_set_modifypw);
		// The five submissions run in order on one account: a wrong old password, mismatched new
		// ones, a valid change, the old password that no longer works, and a change back so the
		// account ends as it began.
		assertEquals("原密码错误", submit(pw, "000000", "a1b2c3", "a1b2c3"));
		assertEquals("两次输入的新密码不一致", submit(pw, "123456", "a1b2c3", "a1b2c4"));
		assertEquals("修改成功", submit(pw, "123456", "a1b2c3", "a1b2c3"));
		assertEquals("原密码错误", submit(pw, "123456", "x", "x"));
		assertEquals("修改成功", submit(pw, "a1b2c3", "123456", "123456"));
	}

	static String submit(ModifyPWActivity pw, String old, String p1, String p2) {
		((EditText) pw.findViewById(R.id.system_modify_pw_old_password)).setText(old);
		((EditText) pw.findViewById(R.id.system_modify_pw_new_password)).setText(p1);
		((EditText) pw.findViewById(R.id.system_modify_pw_verify_new_password)).setText(p2);
		pw.findViewById(R.id.system_modify_pw_submit_btn).performClick();
		// Reads the newest toast, so a submit that showed none would return the previous call's
		// text.
		return ShadowToast.getTextOfLatestToast();
	}

	static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void userInfoFillsTheFormUploadsACroppedAvatarAndKeepsTheSignature() throws Exception {
		MainActivity main = launch();
		UserInfoActivity info = open(main, R.id.system_set_userinfo);
		ImageView photo = (ImageView) info.findViewById(R.id.user_photo);
		// the avatar comes from avatarUrl (the stand-in's default one), not from R.drawable.user_photo
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user_photo);
		assertEquals("张伟", text(info, R.id.userinfo_username));
		assertEquals("厂区:深圳龙华厂区", text(info, R.id.userinfo_work_site));
		assertEquals("精密模组事业处", text(info, R.id.userinfo_BU));
		assertEquals("没有个性签名!", text(info, R.id.uerinfo_individuallity_signature_Text));

		// avatar: pick a local picture, crop it, upload it
		info.findViewById(R.id.change_photo_TextBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// peek leaves the intent queued so next(info) can still take it, while the intent itself
		// is kept to pass back as the request in receiveResult.
		Intent toClip = shadowOf(info).peekNextStartedActivity();
		PhotoClipTool clip = next(info);
		Intent pick = shadowOf(clip).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/1");
		// Robolectric's content resolver returns this file's stream for the picture URI, so the
		// clip screen decodes a real image.
		shadowOf(clip.getContentResolver()).registerInputStream(picture, new FileInputStream(
				"stubs/server/foxlearn/server/files/images/c1_B.jpg"));
		shadowOf(clip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
		clip.findViewById(R.id.clip_photo_okbut).performClick();
		// OK must finish the clip screen and leave the cropped image in the static
		// PhotoClipTool.bitmap.
		assertTrue(clip.isFinishing() && PhotoClipTool.bitmap != null);
		shadowOf(info).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		Drawable cropped = photo.getDrawable();
		// the upload thread is done with the clip: the avatar shown until its reply is handled is not recycled
		for (long end = System.currentTimeMillis() + 15000; PhotoClipTool.bitmap != null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertTrue(!((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && photo.getDrawable() != cropped);
		byte[] served = new URL(UrlConst.avatarUrl + "/F0000001.jpg").openStream().readAllBytes();
		// The final avatar must have the width of the image now served for this user, and must not
		// be 96 px wide.
		assertEquals(BitmapFactory.decodeByteArray(served, 0, served.length).getWidth(), width(photo));
		assertTrue(width(photo) != 96);

		// signature: edit, save, shown again on the next visit
		TextView change = (TextView) info.findViewById(R.id.change_individuallity_signature_TextBtn);
		change.performClick();
		assertEquals("保存", change.getText().toString());
		((EditText) info.findViewById(R.id.uerinfo_individuallity_signature_EditT)).setText("每天进步一点");
		change.performClick();
		assertEquals("每天进步一点", text(info, R.id.uerinfo_individuallity_signature_Text));
		info.finish();
		UserInfoActivity again = open(main, R.id.system_set_userinfo);
		// A fresh UserInfoActivity reads the signature again, so waiting for the new text shows it
		// was saved, not only displayed.
		waitFor(() -> "每天进步一点".equals(text(again, R.id.uerinfo_individuallity_signature_Text)));
	}
}
