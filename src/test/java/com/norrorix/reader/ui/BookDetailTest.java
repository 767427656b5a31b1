/*
 * Robolectric tests of a book's detail page, reached from the book city's recommendations, and of
 * what its buttons do. The tests cover a failed load then a reload, folding the introduction, the
 * "may like" books, a trial download for a priced book, and a full download with progress for a
 * free book while logged in. Downloaded files are compared byte for byte with the files the server
 * sends from stubs/server/files, and BookDao's record of each download is checked. Setup and
 * teardown use CityScreens, as in the book city tests.
 */
package com.norrorix.reader.ui;

import static com.norrorix.reader.ui.CityScreens.clickRow;
import static com.norrorix.reader.ui.CityScreens.openBookCity;
import static com.norrorix.reader.ui.CityScreens.shown;
import static com.norrorix.reader.ui.CityScreens.top;
import static com.norrorix.reader.ui.CityScreens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.Screens;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.txt.TxtReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * A book's detail page, opened from the book city's recommendations, and its trial and free
 * downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGroupChild.class)
public class BookDetailTest {

	@Before
	public void setUp() {
		CityScreens.cleanStart();
	}

	@After
	public void tearDown() {
		CityScreens.finish();
	}

	/**
	 * Reads a TextView's text below any root view; used both for the detail content and the
	 * reader's title.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static byte[] served(String name) throws Exception {
		// The expected download bytes, read from the server's files directory relative to the
		// test's working directory.
		return Files.readAllBytes(new File("stubs/server/files/" + name).toPath());
	}

	@Test
	public void detailShowsTheBookAfterAReloadFoldsItsIntroductionAndOpensMayLikeBooks() throws Exception {
		BookcityActivity city = openBookCity();
		ListView list = CityScreens.recommendations(city);
		BookInfoActivity[] opened = new BookInfoActivity[1];
		// Recommendation row 1 is opened with no network, so its detail page first shows the
		// failure view.
		CityScreens.withoutNetwork(() -> {
			clickRow(list, 1);
			opened[0] = top(city);
			waitUntil("加载失败", () -> opened[0].loadFailView.getVisibility() == View.VISIBLE);
		});
		BookInfoActivity detail = opened[0];
		assertEquals(View.GONE, detail.bookContentView.getVisibility());
		// Reload runs with the network back; the three "may like" entries mark the load as done.
		detail.findViewById(R.id.reload_btn).performClick();
		LinearLayout likes = (LinearLayout) detail.findViewById(R.id.book_like_view);
		waitUntil("详情", () -> likes.getChildCount() == 3);
		assertEquals(View.VISIBLE, detail.bookContentView.getVisibility());
		assertEquals(View.GONE, detail.loadFailView.getVisibility());
		// Row 1 is the book with id 2, priced 1.0, with a trial offered.
		assertEquals("2", text(detail.bookContentView, R.id.book_id_textView));
		assertEquals("作者：顾长风", text(detail.bookContentView, R.id.book_author_textView));
		assertEquals("出版社：江湖书局", text(detail.bookContentView, R.id.book_publisher_textView));
		assertTrue(text(detail.bookContentView, R.id.book_size_textView).startsWith("大小："));
		assertEquals("￥1.0", detail.purchaseButton.getText().toString());
		assertEquals("免费试读", detail.operateButton.getText().toString());
		assertEquals("无名剑客为寻师仇踏入江湖，却发现仇人竟是故人。", detail.introductionText.getText().toString());

		// Tapping the introduction switches its line limit between 2 and 1000, and back again.
		assertEquals(2, detail.introductionText.getMaxLines());
		detail.findViewById(R.id.introduction_view).performClick();
		assertEquals(1000, detail.introductionText.getMaxLines());
		detail.findViewById(R.id.introduction_view).performClick();
		assertEquals(2, detail.introductionText.getMaxLines());

		View like = likes.getChildAt(0);
		assertEquals("云海孤城", text(like, R.id.name_textView));
		// A "may like" entry pushes another detail page for book 4 with its own title. Back
		// returns to the first detail page.
		like.performClick();
		BookInfoActivity liked = top(city);
		assertNotSame(detail, liked);
		assertSame(liked.getWindow().getDecorView(), shown(city));
		assertEquals("云海孤城", text(city.getWindow().getDecorView(), R.id.native_title));
		waitUntil("猜你喜欢的书的详情", () -> "4".equals(text(liked.bookContentView, R.id.book_id_textView)));
		assertEquals("￥3.0", liked.purchaseButton.getText().toString());

		city.findViewById(R.id.back_btn).performClick();
		assertSame(detail.getWindow().getDecorView(), shown(city));
	}

	@Test
	public void trialDownloadsTheTryFileAndThenReadsIt() throws Exception {
		BookcityActivity city = openBookCity();
		// Row 3 is book 4, a priced book whose operate button offers a trial.
		clickRow(CityScreens.recommendations(city), 3);
		BookInfoActivity detail = top(city);
		waitUntil("详情", () -> "￥3.0".equals(detail.purchaseButton.getText().toString()));
		assertEquals("免费试读", detail.operateButton.getText().toString());

		// The button is disabled while the trial downloads and is enabled again when its label
		// changes to read the trial.
		detail.operateButton.performClick();
		assertFalse(detail.operateButton.isEnabled());
		waitUntil("试读本下载完", () -> "试读".equals(detail.operateButton.getText().toString()));
		assertTrue(detail.operateButton.isEnabled());
		// Only the trial file is written, and BookDao records it with bookType 3 and that path.
		File trial = new File("/sdcard/NorroRix/content/book4_try.txt");
		assertArrayEquals(served("sample_try.txt"), Files.readAllBytes(trial.toPath()));
		assertFalse(new File("/sdcard/NorroRix/content/book4_all.txt").exists());
		assertEquals("￥3.0", detail.purchaseButton.getText().toString());
		BookInfo3 stored = new BookDao(RuntimeEnvironment.getApplication()).getDownloadedBook(4);
		assertEquals(3, stored.bookType);
		assertEquals(trial.getPath(), stored.bookAbsPath);

		// A second tap on the same button now opens the reader, passing the stored BookInfo3 under
		// "bookInfo".
		detail.operateButton.performClick();
		Intent read = Screens.nextStarted(detail);
		assertEquals(TxtReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(trial.getPath(), ((BookInfo3) read.getSerializableExtra("bookInfo")).bookAbsPath);
		// Started through CityScreens.start so that finish destroys the reader too.
		TxtReadActivity reader = CityScreens.start(TxtReadActivity.class, read);
		assertFalse(reader.isFinishing());
		assertEquals("云海孤城", text(reader.getWindow().getDecorView(), R.id.book_name_textView));
	}

	@Test
	public void freeBookDownloadsWithProgressWhileLoggedInLandsOnTheShelfAndOpens() throws Exception {
		// A saved account makes this a logged-in session. Free book 1 then shows a download button
		// and hides the operate button.
		CityScreens.logIn();
		BookcityActivity city = openBookCity();
		clickRow(CityScreens.recommendations(city), 0);
		BookInfoActivity detail = top(city);
		waitUntil("详情", () -> detail.bookInfo.bookUrl != null);
		assertEquals("下载", detail.purchaseButton.getText().toString());
		assertEquals(View.INVISIBLE, detail.operateButton.getVisibility());

		// HeldDownloads, given 488, holds the download so progress can be seen at 50% until
		// passRest releases book1_all.txt. Closing it in try-with-resources happens even if a wait
		// fails.
		try (HeldDownloads held = new HeldDownloads(488)) {
			detail.purchaseButton.performClick();
			assertFalse(detail.purchaseButton.isEnabled());
			waitUntil("下载进度", () -> "50%".equals(detail.purchaseButton.getText().toString()));
			held.passRest("book1_all.txt");
			waitUntil("下载完", () -> "阅读".equals(detail.purchaseButton.getText().toString()));
		}
		assertTrue(detail.purchaseButton.isEnabled());
		File book = new File("/sdcard/NorroRix/content/book1_all.txt");
		assertArrayEquals(served("sample_all.txt"), Files.readAllBytes(book.toPath()));

		// A newly started shelf lists the downloaded book.
		MainActivity shelf = CityScreens.shelf();
		assertTrue(Screens.text(shelf).contains("山河旧梦"));
		BookInfo3 stored = new BookDao(RuntimeEnvironment.getApplication()).getDownloadedBook(1);
		assertEquals(3, stored.bookType);
		assertEquals(book.getPath(), stored.bookAbsPath);

		// After the download the purchase button opens the reader with the full file's path.
		detail.purchaseButton.performClick();
		Intent read = Screens.nextStarted(detail);
		assertEquals(TxtReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(book.getPath(), ((BookInfo3) read.getSerializableExtra("bookInfo")).bookAbsPath);
	}
}
