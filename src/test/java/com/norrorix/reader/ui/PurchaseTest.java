/*
 * Tests buying a book against the book server through its detail page and the personal centre's
 * bought list. A paid book first asks for login. With no recorded purchase the order fails and
 * nothing is stored. Once a purchase is recorded, the full file replaces the trial download. The
 * bought list loads in pages and offers 阅读 for books already present and 下载 for the rest. setUp
 * clears account state and the page stack and history, so every test starts signed out with no
 * pages open.
 */
package com.norrorix.reader.ui;

import static com.norrorix.reader.ui.AccountFlow.login;
import static com.norrorix.reader.ui.AccountFlow.newEmail;
import static com.norrorix.reader.ui.AccountFlow.register;
import static com.norrorix.reader.ui.AccountFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.prefs.AccountStore;
import com.norrorix.reader.ui.txt.TxtReadActivity;
import com.norrorix.reader.util.BookInfoTabs;
import com.norrorix.reader.util.PageHistory;
import com.norrorix.reader.util.PageStack;
import com.norrorix.server.BookServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGroupChild.class)
public class PurchaseTest {
	/**
	 * Folder where downloaded book files are written, e.g. CONTENT + "book4_all.txt".
	 */
	private static final String CONTENT = "/sdcard/NorroRix/content/";

	@Before
	public void setUp() {
		AccountFlow.cleanStart();
		PageStack.clear();
		PageHistory.clear();
	}

	/** Opens a book's detail page in the book city group, the way every book list opens it. */
	private static BookInfoActivity openBookInfo(int bookId) {
		BookcityActivity city = Robolectric.buildActivity(BookcityActivity.class).setup().get();
		// The book city's menu child is the activity the tab opens from, and the detail page then
		// becomes the group's current activity.
		Activity menu = city.getLocalActivityManager().getActivity("BookcityMenuActivity");
		BookInfoTabs.openBookInfoTab(bookId, "书", menu);
		BookInfoActivity info = (BookInfoActivity) city.getLocalActivityManager().getCurrentActivity();
		// The detail page fills bookInfo later, so callers get it only once the name is loaded.
		waitUntil(() -> info.bookInfo.bookName != null);
		return info;
	}

	private static int loggedInUser() {
		// A new email every call, so registering never clashes with an account that already
		// exists.
		String email = newEmail();
		register(email, "secret1");
		login(email, "secret1");
		// This categoryId is what BookServer.recordPurchase is given as the user id.
		return new AccountStore(RuntimeEnvironment.getApplication()).getAccount().categoryId;
	}

	private static byte[] served(String name) throws IOException {
		return Files.readAllBytes(new File("stubs/server/files", name).toPath());
	}

	private static boolean sameBytes(String path, byte[] expected) {
		try {
			// Returns false rather than throwing while the file is still missing, so it can be
			// polled in waitUntil.
			return java.util.Arrays.equals(Files.readAllBytes(new File(path).toPath()), expected);
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void paidBookAsksForLoginAndAnUnpaidOrderFails() {
		BookInfoActivity info = openBookInfo(4); // 云海孤城, ￥3.00
		// The price is shown from its numeric value, so 3.00 reads "￥3.0".
		assertEquals("￥3.0", info.purchaseButton.getText().toString());
		info.purchaseButton.performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		loggedInUser();
		// Logged in but with no purchase recorded, the order is refused with a 购买失败 dialog, and no
		// full file or downloaded mark is left.
		info.purchaseButton.performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "购买失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(new File(CONTENT + "book4_all.txt").exists());
		assertFalse(new BookDao(info).isDownloaded(4));
	}

	@Test
	public void boughtBookDownloadsTheFullFileInPlaceOfTheTrial() throws IOException {
		int userId = loggedInUser();
		BookInfoActivity info = openBookInfo(4);
		info.operateButton.performClick(); // 免费试读
		// The operate button reads 试读 once the trial file is in place.
		waitUntil(() -> "试读".equals(info.operateButton.getText().toString()));
		assertTrue(sameBytes(CONTENT + "book4_try.txt", served("sample_try.txt")));

		BookServer.recordPurchase(userId, 4);
		BookInfoActivity again = openBookInfo(4);
		// After the recorded purchase, a fresh detail page downloads the full file, deletes the
		// trial one and points book 4's row at the full file.
		again.purchaseButton.performClick();
		waitUntil(() -> "阅读".equals(again.purchaseButton.getText().toString()));
		assertArrayEquals(served("sample_all.txt"), Files.readAllBytes(new File(CONTENT + "book4_all.txt").toPath()));
		assertFalse(new File(CONTENT + "book4_try.txt").exists());
		BookInfo3 local = new BookDao(again).getBookByBookId(4);
		assertEquals(CONTENT + "book4_all.txt", local.bookAbsPath);
		assertEquals(1, local.isDownloaded);
	}

	/** Opens 已购图书 from the personal centre menu. */
	private static Activity openBought() {
		IndividualCenterActivity center = Robolectric.buildActivity(IndividualCenterActivity.class).setup().get();
		ListView menu = (ListView) center.getLocalActivityManager().getActivity("CenterMenuActivity")
				.findViewById(R.id.center_menu_listview);
		// Clicks the first menu row with a freshly made row view; without a login this starts
		// LoginActivity instead.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		return center.getLocalActivityManager().getCurrentActivity();
	}

	private static String operateText(ListView list, int position) {
		// Builds a new row view from the adapter, so the text reflects the adapter's current state
		// without a layout pass.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.operate_btn)).getText().toString();
	}

	/** Another screen shown over the personal centre, and the centre shown again. */
	private static void leaveAndComeBack(Activity center) {
		// Runs the whole stop-and-restart sequence, not just pause and resume.
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(center);
		i.callActivityOnStop(center);
		i.callActivityOnRestart(center);
		i.callActivityOnStart(center);
		i.callActivityOnResume(center);
	}

	@Test
	public void boughtBooksAreListedPagedAndDownloadedOrRead() throws IOException {
		Activity notLoggedIn = openBought();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(notLoggedIn).getNextStartedActivity().getComponent().getClassName());

		int userId = loggedInUser();
		for (int bookId = 1; bookId <= 12; bookId++)
			BookServer.recordPurchase(userId, bookId);
		// Book 1's full file and book row are put in place, so the list treats it as present.
		File here = new File(CONTENT + "book1_all.txt");
		here.getParentFile().mkdirs();
		Files.write(here.toPath(), served("sample_all.txt"));
		BookDao books = new BookDao(RuntimeEnvironment.getApplication());
		books.insertBook(new BookInfo3(0, 1, "山河旧梦", "林远舟", "北岳文艺出版社", "简介", 3, here.length(),
				CONTENT, null, null, here.getPath(), 1000L, 1000L, 0L, 1));

		BoughtActivity bought = (BoughtActivity) openBought();
		ListView list = bought.listView;
		waitUntil(() -> list.getAdapter() != null);
		// The first page shows 10 of the 12 bought books, plus the footer.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Tapping the footer and then coming back must still leave 10 rows and one footer, with
		// nothing added twice.
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10); // 底部“加载更多”
		leaveAndComeBack(bought.getParent());
		waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
		assertEquals(1, list.getFooterViewsCount());
		list.setSelection(10);
		waitUntil(() -> list.getLastVisiblePosition() == 10);
		// Scrolled so the footer is the last visible row, going idle loads the next page: the
		// remaining 2 rows, 12 in all.
		bought.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
		assertEquals("阅读", operateText(list, 0));
		assertEquals("下载", operateText(list, 1));

		// Book 2 is not present, so tapping it queues a download with a toast, and its row reads
		// 下载中 until the epub arrives and its book row points at it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 剑影流年, not here
		assertEquals("已添加到下载任务中", ShadowToast.getTextOfLatestToast());
		assertEquals("下载中", operateText(list, 1));
		byte[] epub = served("sample_all.epub");
		waitUntil(() -> sameBytes(CONTENT + "book2_all.epub", epub));
		assertEquals(CONTENT + "book2_all.epub", books.getBookByBookId(2).bookAbsPath);

		// Book 1 is present, so tapping it opens the txt reader with that book.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 山河旧梦, here
		Intent read = shadowOf(bought).getNextStartedActivity();
		assertEquals(TxtReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1, ((BookInfo3) read.getSerializableExtra("bookInfo")).bookId);
	}
}
