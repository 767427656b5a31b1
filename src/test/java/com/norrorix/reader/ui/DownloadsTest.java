/*
 * Drives the personal centre's downloads screen under Robolectric. The first test starts real
 * downloads from book detail pages, then opens the list through the shelf menu and the personal
 * centre. HeldDownloads keeps those downloads at fixed byte counts, so pausing, resuming,
 * finishing and deleting can be checked row by row. The other two tests cover a restart, with
 * download and book rows seeded straight into the database, and a download started with the
 * network off. Each row is read as one "title progress prompt" string.
 */
package com.norrorix.reader.ui;

import static com.norrorix.reader.ui.CityScreens.clickRow;
import static com.norrorix.reader.ui.CityScreens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.Screens;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.download.DownloadTask;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.DownloadInfo;
import com.norrorix.reader.util.GlobalMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The downloads screen of the personal centre, with downloads started from book detail pages and
 * held part way by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGroupChild.class)
public class DownloadsTest {

	/**
	 * Key of the running DownloadTask in GlobalMap.cache and the download row checked by
	 * DownloadDao; HeldDownloads holds this file under its last path segment, "book1_all.txt".
	 */
	private static final String FREE_URL = "http://203.0.113.10:8080/jmbook/files/book1_all.txt";
	private static final String TRY_URL = "http://203.0.113.10:8080/jmbook/files/book4_try.txt";

	/**
	 * Every test starts from CityScreens.cleanStart and is closed by CityScreens.finish, so no
	 * rows, files or screens carry over between tests.
	 */
	@Before
	public void setUp() {
		CityScreens.cleanStart();
	}

	@After
	public void tearDown() {
		CityScreens.finish();
	}

	/** Starts a book's download from its detail page: the row in the recommendations, and its button. */
	private static void startDownload(BookcityActivity city, int row, boolean trial) throws Exception {
		clickRow(CityScreens.recommendations(city), row);
		BookInfoActivity detail = CityScreens.top(city);
		// The detail page fills bookInfo later, so clicking a button before bookUrl is set would
		// act on an empty page.
		waitUntil("详情", () -> detail.bookInfo.bookUrl != null);
		(trial ? detail.operateButton : detail.purchaseButton).performClick();
		// Two back presses leave the detail page so the next call starts from the recommendations
		// again.
		city.findViewById(R.id.back_btn).performClick();
		city.findViewById(R.id.back_btn).performClick();
	}

	/** The shelf's menu, its personal centre, and the centre's downloads entry. */
	private static DownloadActivity openDownloads() throws Exception {
		MainActivity shelf = CityScreens.shelf();
		shelf.findViewById(R.id.main_logo).performClick();
		// The third menu entry (index 2) starts the personal centre, which is checked on the next
		// lines.
		clickRow((GridView) shelf.findViewById(R.id.menu_gridView), 2);
		Intent next = Screens.nextStarted(shelf);
		assertEquals(IndividualCenterActivity.class.getName(), next.getComponent().getClassName());
		IndividualCenterActivity centre = CityScreens.start(IndividualCenterActivity.class, next);
		CenterMenuActivity menu = CityScreens.page(centre, "CenterMenuActivity");
		// The centre's badge shows the number of downloads; both callers set up exactly two before
		// opening it.
		assertEquals("2", ((TextView) menu.findViewById(R.id.download_prompt_textView)).getText().toString());
		// Menu row 1 switches the centre's page to DownloadActivity.
		clickRow((ListView) menu.findViewById(R.id.center_menu_listview), 1);
		return CityScreens.page(centre, "DownloadActivity");
	}

	private static String row(ListView list, int position) {
		// Idles first so adapter changes posted from download threads are drawn before the text is
		// read.
		CityScreens.idle();
		View row = list.getChildAt(position);
		// The prompt names the action a tap will take: "暂停" while running, "下载" while paused.
		return ((TextView) row.findViewById(R.id.book_name_textView)).getText() + " "
				+ ((TextView) row.findViewById(R.id.progress_textView)).getText() + " "
				+ ((TextView) row.findViewById(R.id.download_prompt_textView)).getText();
	}

	private static void longPressRow(ListView list, int position) {
		// Calls the listener directly, with the position also passed as the id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		CityScreens.idle();
	}

	@Test
	public void runningDownloadsShowProgressPauseResumeAndDeleteAfterConfirming() throws Exception {
		CityScreens.logIn();
		BookcityActivity city = CityScreens.openBookCity();
		// Every ranged request gets its first 300 bytes at once. That is where the 30% and 56%
		// below come from; the rest of each file waits on the test.
		try (HeldDownloads held = new HeldDownloads(300)) {
			startDownload(city, 0, false);
			startDownload(city, 3, true);
			DownloadActivity downloads = openDownloads();
			ListView list = (ListView) downloads.findViewById(R.id.download_listView);
			waitUntil("两个下载", () -> list.getChildCount() == 2 && row(list, 0).contains("30%") && row(list, 1).contains("56%"));
			assertEquals("山河旧梦 30% 暂停", row(list, 0));
			assertEquals("云海孤城 56% 暂停", row(list, 1));

			// A tap on a running row pauses it: the prompt turns to 下载 and the cached task stops
			// running.
			clickRow(list, 0);
			assertEquals("山河旧梦 30% 下载", row(list, 0));
			DownloadTask task = (DownloadTask) GlobalMap.cache.get(FREE_URL);
			assertFalse(task.isRunning());
			// The page left and shown again: its rows keep refreshing.
			new Instrumentation().callActivityOnPause(downloads.getParent());
			new Instrumentation().callActivityOnResume(downloads.getParent());
			// Bytes already in flight still land after the pause: 100 more take the row from 30%
			// to 40%, and then the connection is dropped.
			held.passThenDrop("book1_all.txt", 100);
			waitUntil("暂停后停在40%", () -> row(list, 0).equals("山河旧梦 40% 下载"));
			// After 1.5 seconds the row is still at 40%, so the dropped connection neither
			// restarted the paused task nor moved its progress.
			Thread.sleep(1500);
			assertEquals("山河旧梦 40% 下载", row(list, 0));

			// Queued before the resume, so the new connection gets its first 300 bytes and then
			// the rest without waiting.
			held.passRest("book1_all.txt");
			clickRow(list, 0);
			assertTrue(task.isRunning());
			assertEquals("山河旧梦 40% 暂停", row(list, 0));
			// A finished download leaves the list; its file must match the served bytes, and book
			// 1 must be recorded as downloaded.
			waitUntil("继续下载到完", () -> list.getChildCount() == 1);
			assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sample_all.txt").toPath()),
					Files.readAllBytes(new File("/sdcard/NorroRix/content/book1_all.txt").toPath()));
			BookDao books = new BookDao(RuntimeEnvironment.getApplication());
			assertNotNull(books.getDownloadedBook(1));

			assertEquals("云海孤城 56% 暂停", row(list, 0));
			longPressRow(list, 0);
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("删除该下载任务？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
			// The negative button keeps both the row and the partial trial file.
			confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			CityScreens.idle();
			assertEquals(1, list.getChildCount());
			assertTrue(new File("/sdcard/NorroRix/content/book4_try.txt").exists());

			longPressRow(list, 0);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil("删除下载", () -> list.getChildCount() == 0);
			assertFalse(new File("/sdcard/NorroRix/content/book4_try.txt").exists());
			assertNull(books.getBookByBookId(4));
			assertNull(GlobalMap.cache.get("http://203.0.113.10:8080/jmbook/files/book4_try.txt"));
		}
	}

	@Test
	public void aDownloadThatFinishedBeforeARestartIsMarkedDownloaded() throws Exception {
		CityScreens.logIn();
		// 上次运行时已下完、还没移出列表的下载；重启后没有缓存的任务
		new DownloadDao(RuntimeEnvironment.getApplication()).insertDownloadTasks(Arrays.asList(
				new DownloadInfo(0, 0, 99, 100, 0, 1, "山河旧梦", FREE_URL, 1),
				new DownloadInfo(0, 0, 99, 30, 0, 4, "云海孤城", TRY_URL, 1)));
		BookDao books = new BookDao(RuntimeEnvironment.getApplication());
		// Book 1 already has a book row pointing at its file, which the screen uses to drop the
		// finished row when it opens.
		books.insertBook(new BookInfo3(0, 1, "山河旧梦", "林远舟", "北岳文艺出版社", "简介", 4, 100L,
				"/sdcard/NorroRix/content", null, null, "/sdcard/NorroRix/content/book1_all.txt", 1000L, 1000L, 0L, 0));
		ListView list = (ListView) openDownloads().findViewById(R.id.download_listView);
		// Only the unfinished trial row stays, shown paused at its stored 30%.
		waitUntil("完成的下载移出列表", () -> list.getChildCount() == 1);
		assertEquals("云海孤城 30% 下载", row(list, 0));
		assertNotNull(books.getDownloadedBook(1));
	}

	@Test
	public void aDownloadStartedWithoutNetworkSavesNoRowsOrBook() throws Exception {
		CityScreens.logIn();
		BookcityActivity city = CityScreens.openBookCity();
		clickRow(CityScreens.recommendations(city), 0);
		BookInfoActivity detail = CityScreens.top(city);
		waitUntil("详情", () -> detail.bookInfo.bookUrl != null);
		// With the network off, the click must leave no download row and no book row behind.
		CityScreens.withoutNetwork(() -> detail.purchaseButton.performClick());
		assertTrue(new DownloadDao(RuntimeEnvironment.getApplication()).isUrlAbsent(FREE_URL));
		assertNull(new BookDao(RuntimeEnvironment.getApplication()).getBookByBookId(1));
	}
}
