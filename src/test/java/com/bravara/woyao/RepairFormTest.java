/*
 * Drives the repair form WY_BaoXiu and the screens it opens from end to end. Each test logs in
 * through preferences, reaches pickers with follow, taps their rows once loaded, types the
 * free-text fields and submits, then checks the form's fields and toasts, or the records and
 * uploads the server kept. Activities here are built one by one, so results and camera or crop
 * returns are handed over with receiveResult. Tests that stop the server or edit its data undo
 * that in finally blocks, since the server and its data outlive each test.
 */
package com.bravara.woyao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravara.AppTest;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.example.fragmenttabhost_njlg.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RepairFormTest extends AppTest {

	/** The device's media provider, as far as a camera intent with a file to write asks it. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		// @formatter:off
		@Override public boolean onCreate() { return true; }
		/**
		 * Queries find nothing, and the other operations change nothing.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		// @formatter:on
	}

	private WY_BaoXiu openForm() {
		// Without this, the form would redirect to login and finish.
		logIn();
		return Robolectric.buildActivity(WY_BaoXiu.class).setup().get();
	}

	private static AreaListActivity openAreaPicker(WY_BaoXiu form) {
		// Fails inside follow if the tap started anything other than AreaListActivity.
		form.findViewById(R.id.woyao_baoxiu_arealist).performClick();
		return follow(form, AreaListActivity.class);
	}

	/** Picks 宿舍区 / 东区3栋 (serial 0201) in the area picker. */
	private static void pickArea(WY_BaoXiu form) {
		AreaListActivity picker = openAreaPicker(form);
		// The left list holds two areas. Tapping row 1, 宿舍区, reloads the right list, whose row 0
		// is 东区3栋, and the form then shows the two names joined with no space.
		tapRow(picker.findViewById(R.id.woyao_baoxiu_arealist_left), 2, 1, "宿舍区");
		tapRow(picker.findViewById(R.id.woyao_baoxiu_arealist_right), 2, 0, "东区3栋");
		// The field changes only after the picker has closed, so this polls for it.
		waitFor(() -> text(form, R.id.woyao_baoxiu_arealist).equals("宿舍区东区3栋"));
	}

	/** Taps the field before an area is chosen, which is refused, then picks the area. */
	private WY_BaoXiu formAfterTapBeforeArea(int field) {
		WY_BaoXiu form = openForm();
		form.findViewById(field).performClick();
		// A tap before an area is chosen only shows a toast; the null check also proves no start
		// is left queued to confuse the next follow.
		assertEquals("请选择故障区域", lastToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		pickArea(form);
		return form;
	}

	private static void pickProject(WY_BaoXiu form) {
		form.findViewById(R.id.woyao_baoxiu_project).performClick();
		ProjectListActivity projects = follow(form, ProjectListActivity.class);
		// Row 0 of the project list is 水管维修; the tap broadcasts PROJECT_ACTION and finishes the
		// list.
		tapRow(projects.findViewById(R.id.lv_project), 2, 0, "水管维修");
		assertTrue(projects.isFinishing());
		// The broadcast reaches the form through the main looper, so the field is polled.
		waitFor(() -> text(form, R.id.woyao_baoxiu_project).equals("水管维修"));
	}

	private static AlertDialog waitForItemDialog() {
		// Polls for an alert that has a list, that is, an item dialog, so a plain alert shown
		// earlier is not taken by mistake.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pickDate(WY_BaoXiu form, int field) {
		form.findViewById(field).performClick();
		// Confirms the date dialog unchanged, which keeps today's date; the field then starts with
		// that date and a space.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(form, field).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));
	}

	/** Fills every field the submit asks for, with the given description. */
	private static void fillForm(WY_BaoXiu form, String description) {
		pickArea(form);
		type(form, R.id.woyao_baoxiu_adress, "301室");
		pickProject(form);
		type(form, R.id.woyao_baoxiu_description, description);
		// Both the start and the end field get today's date.
		pickDate(form, R.id.yuyuekaishiriqi);
		pickDate(form, R.id.yuyuejieshuriqi);
		form.findViewById(R.id.yuyueshijian).performClick();
		// Item 2, the third time slot, is expected to read 14:00-16:00.
		shadowOf(waitForItemDialog()).clickOnItem(2);
		assertEquals("14:00-16:00", text(form, R.id.yuyueshijian));
	}

	private static void submit(WY_BaoXiu form, String toast) {
		// Clears earlier toasts so the same text from a previous step or submit can't end the wait
		// at once; without this, the second "提交成功" below would pass before the post.
		ShadowToast.reset();
		form.findViewById(R.id.woyao_baoxiu_submit).performClick();
		waitFor(() -> toast.equals(lastToast()));
	}

	/** Attaches a photo through the camera (item 0) or the album (item 1), cropped to bytes. */
	private static void attachPhoto(WY_BaoXiu form, int imageView, int item, byte[] bytes) throws Exception {
		// Registers MediaScanner under the media authority before the camera or album starts.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowToast.reset();
		form.findViewById(imageView).performClick();
		shadowOf(waitForItemDialog()).clickOnItem(item);
		// The first start after the tap is the camera or the album, told apart by action.
		Intent source = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(item == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.getAction());
		// The camera returns no data, since it wrote to its output file; the album returns a
		// content Uri of one picture.
		shadowOf(form).receiveResult(source, Activity.RESULT_OK,
				item == 0 ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Answering the source makes the form start the crop, whose output path is read from
		// EXTRA_OUTPUT.
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the bytes where the cropper would, to the file getUploadFile names, so the server
		// later receives exactly these bytes.
		Files.write(new File(output.getPath()).toPath(), bytes);
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(((ImageView) form.findViewById(imageView)).getDrawable() instanceof BitmapDrawable);
		// The upload runs after the crop result, so its toast is awaited.
		waitFor(() -> "图片上传成功".equals(lastToast()));
	}

	@Test
	public void formOpensWithPhoneFromProfile() {
		WY_BaoXiu form = openForm();
		// The number comes from Mobile in the preferences logIn() wrote.
		assertEquals("13800138000", text(form, R.id.woyao_baoxiu_tel));
	}

	@Test
	public void userNotLoggedInIsSentToLogin() {
		WY_BaoXiu form = Robolectric.buildActivity(WY_BaoXiu.class).setup().get();
		// The form finishes at once, shows a toast, and starts the login screen.
		assertTrue(form.isFinishing());
		assertEquals("亲，你还没有登录，请登录!", lastToast());
		follow(form, com.bravara.main.YDHQ_Login.class);
	}

	@Test
	public void areaPickerLoadsSubAreasOfTappedAreaAndReachesForm() {
		WY_BaoXiu form = openForm();
		AreaListActivity picker = openAreaPicker(form);
		ListView left = picker.findViewById(R.id.woyao_baoxiu_arealist_left);
		ListView right = picker.findViewById(R.id.woyao_baoxiu_arealist_right);
		// Before any tap, the first area, 教学区, is shown, and its sub-areas, among them 图书馆, fill
		// the right list.
		waitFor(() -> left.getChildCount() == 2 && right.getChildCount() == 2 && shows(right, "图书馆"));
		assertEquals("教学区", text(picker, R.id.woyao_baoxiu_arealist_name));
		tapRow(left, 2, 1, "宿舍区");
		// Picks 宿舍区 on the left, then its row 1, 西区5栋, on the right.
		tapRow(right, 2, 1, "西区5栋");
		assertTrue(picker.isFinishing());
		// The serial 0202 is stored in the "Area" file, which is where ProjectListActivity reads
		// area_no.
		assertEquals("0202", picker.getSharedPreferences("Area", 0).getString("area_no", ""));
		waitFor(() -> text(form, R.id.woyao_baoxiu_arealist).equals("宿舍区西区5栋"));
	}

	private static void assertNoAreas(AreaListActivity picker) {
		ListView left = picker.findViewById(R.id.woyao_baoxiu_arealist_left);
		// The adapter marks the end of the load; its count is checked, not the laid-out children.
		waitFor(() -> left.getAdapter() != null);
		assertEquals(0, left.getCount());
	}

	@Test
	public void areaPickerShowsNoAreasWhenTheyFailToLoadAndClosesLoadingOffline() throws Exception {
		WY_BaoXiu form = openForm();
		// With the server down, the load fails, yet the picker still ends with an empty adapter.
		backend.stop();
		try {
			assertNoAreas(openAreaPicker(form));
		} finally {
			// Restarted in finally so that later tests, which share the server, still reach it.
			backend.start(80);
		}
		JSONObject area = backend.data.getJSONObject("areas").getJSONArray("q").getJSONObject(1);
		// Without Area_SF on the second area of "q", the picker shows no areas at all.
		area.remove("Area_SF");
		try {
			assertNoAreas(openAreaPicker(form));
		} finally {
			// Restored for later tests, which share this data.
			area.put("Area_SF", "1");
		}
		AreaListActivity picker = openAreaPicker(form);
		ListView right = picker.findViewById(R.id.woyao_baoxiu_arealist_right);
		// Opens the picker normally first, with the right list loaded, before the network goes
		// away.
		waitFor(() -> right.getChildCount() == 2);
		// Clears the active network, so the app sees no connection when the left row is tapped.
		shadowOf(picker.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ListView left = picker.findViewById(R.id.woyao_baoxiu_arealist_left);
		left.performItemClick(left.getChildAt(1), 1, 1);
		// The latest dialog, the loading one the tap opened, must be closed again, and the right
		// list left with no rows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, right.getCount());
	}

	@Test
	public void addressNeedsAreaThenComesFromItsList() {
		// The address button is refused before an area is chosen, then works after pickArea.
		WY_BaoXiu form = formAfterTapBeforeArea(R.id.bt_bx_address);
		form.findViewById(R.id.bt_bx_address).performClick();
		WY_BaoXiu_Address2 addresses = follow(form, WY_BaoXiu_Address2.class);
		// Row 1 of the address list is 302室.
		tapRow(addresses.findViewById(R.id.lv_address), 2, 1, "302室");
		assertEquals(10, shadowOf(addresses).getResultCode());
		// The two screens are built separately, so the list's result code and intent are passed to
		// the form by hand, as the system would.
		shadowOf(form).receiveResult(addresses.getIntent(), 10, shadowOf(addresses).getResultIntent());
		assertEquals("302室", text(form, R.id.woyao_baoxiu_adress));
	}

	@Test
	public void projectNeedsAreaThenFillsForm() {
		WY_BaoXiu form = formAfterTapBeforeArea(R.id.woyao_baoxiu_project);
		pickProject(form);
		// The department and person names come from the picked project, each in brackets and
		// separated by two spaces.
		assertEquals("[水电中心]  [李师傅]", text(form, R.id.woyao_baoxiu_department));
		// The charge type shown is worked out from the project's IsSF.
		assertEquals("收费", text(form, R.id.woyao_baoxiu_chargeType));
	}

	@Test
	public void completeFormIsPostedAndClosesButStaysWhenServerIsDown() throws Exception {
		WY_BaoXiu form = openForm();
		fillForm(form, "灯不亮");
		// Tapping R.id.tongyi is what makes isAllowComein "1" in the record.
		form.findViewById(R.id.tongyi).performClick();
		submit(form, "提交成功");
		assertTrue(form.isFinishing());
		// Index 0 is this post, since records are cleared before each test.
		JSONObject record = backend.records.get(0);
		assertEquals("0201", record.getString("Area_Serial"));
		assertEquals("宿舍区东区3栋", record.getString("Area_Name"));
		assertEquals("301室", record.getString("Baddress"));
		// P04 and D01 come from the picked project's row.
		assertEquals("P04", record.getString("Project_Serial"));
		assertEquals("D01", record.getString("AcceptDept"));
		assertEquals("13800138000", record.getString("Mobile"));
		assertEquals("灯不亮", record.getString("Bcontent"));
		assertEquals("张三", record.getString("BuserName"));
		assertEquals("1", record.getString("isAllowComein"));
		// yyStime holds the start-date field's text, and yyEtime holds the time slot, not the end
		// date.
		assertEquals(text(form, R.id.yuyuekaishiriqi), record.getString("yyStime"));
		assertEquals("14:00-16:00", record.getString("yyEtime"));

		WY_BaoXiu second = openForm();
		fillForm(second, "门锁坏了");
		// Stopped after filling, so only the submit fails.
		backend.stop();
		try {
			submit(second, "提交失败");
		} finally {
			backend.start(80);
		}
		// A failed post leaves the form open with its fields, so the same form is submitted again
		// once the server is back.
		assertFalse(second.isFinishing());
		submit(second, "提交成功");
		assertTrue(second.isFinishing());
	}

	@Test
	public void missingDescriptionPostsNothing() {
		WY_BaoXiu form = openForm();
		fillForm(form, "");
		// The description check stops the submit before any post.
		submit(form, "请填写故障描述");
		assertTrue(backend.records.isEmpty());
	}

	@Test
	public void photosAreShownUploadedAndListedInRecord() throws Exception {
		WY_BaoXiu form = openForm();
		fillForm(form, "墙皮脱落");
		byte[] first = { 1, 2, 3, 4 };
		byte[] second = { 5, 6, 7 };
		// The camera goes to img1 and the album to img2, with different bytes to tell them apart.
		attachPhoto(form, R.id.woyao_baoxiu_img1, 0, first);
		attachPhoto(form, R.id.woyao_baoxiu_img2, 1, second);
		submit(form, "提交成功");
		// imglist joins the upload paths with commas in the order the photos were attached, and
		// each path is a key into uploads.
		String[] paths = backend.records.get(0).getString("imglist").split(",");
		assertEquals(2, paths.length);
		assertArrayEquals(first, backend.uploads.get(paths[0]));
		assertArrayEquals(second, backend.uploads.get(paths[1]));
	}

	@Test
	public void photoRuleBlocksSubmitWithoutPhoto() throws Exception {
		// Set before the form opens; startBackend puts it back to "0" for the next test.
		backend.data.getJSONObject("settings").put("isuploadrepairpic", "1");
		WY_BaoXiu form = openForm();
		fillForm(form, "窗户关不上");
		// With the rule on and no photo, the submit stops with a toast, posts nothing and keeps
		// the form open.
		submit(form, "请上传故障图片");
		assertTrue(backend.records.isEmpty());
		assertFalse(form.isFinishing());
	}

	@Test
	public void helpOpensRepairGuide() {
		WY_BaoXiu form = openForm();
		form.findViewById(R.id.iv_wybaoxiu_help).performClick();
		// The help icon starts the guide screen.
		YDHQ_FWZN guide = follow(form, YDHQ_FWZN.class);
		ListView list = guide.findViewById(R.id.lv_fwzn);
		// Matching part of a row's text is enough, since shows uses findViewsWithText.
		waitFor(() -> list.getChildCount() == 2 && shows(list.getChildAt(1), "收费说明")
				&& shows(list.getChildAt(0), "请如实填写"));
	}

	@Test
	public void backIconsCloseFormAndAreaPicker() {
		WY_BaoXiu form = openForm();
		AreaListActivity picker = openAreaPicker(form);
		// Each back icon finishes its own screen.
		picker.findViewById(R.id.woyao_baoxiu_arealist_back).performClick();
		assertTrue(picker.isFinishing());
		form.findViewById(R.id.woyao_baoxiu_back).performClick();
		assertTrue(form.isFinishing());
	}
}
