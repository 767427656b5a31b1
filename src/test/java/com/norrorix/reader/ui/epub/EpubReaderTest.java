/*
 * Robolectric tests that open the epub reader on the sample epub, shelved from a temp copy, and
 * follow what its WebView loads. They cover the chapter file unzipped under
 * /sdcard/NorroRix/epubCache, the chapter list, the next and previous controls and volume keys,
 * bookmarks, font steps sent as javascript URLs, and the chapter saved on close. The book is
 * unzipped off the main thread, so open() waits until the WebView has loaded a URL before a test
 * acts. click() idles the main looper after each tap, so the resulting load or toast is visible at
 * once.
 */
package com.norrorix.reader.ui.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.ReaderBooks;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.BookmarkDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The epub reader opened as the shelf opens it, on the sample book the server stand-in serves
 * (three chapters in its table of contents, the OPF under OEBPS/).
 */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

	/**
	 * %d is the 1-based chapter number, while chapterIndex counts from 0. The folder is named
	 * after the shelved file, 样书, and the double slash is part of the expected URL.
	 */
	private static final String CHAPTER_URL = "file:///sdcard/NorroRix/epubCache//样书/OEBPS/chapter%d.xhtml";

	private BookInfo3 row;

	@Before
	public void setUp() throws Exception {
		ReaderBooks.clearRoot();
		// The copy goes into a temp folder under the name 样书.epub, which gives the cache folder
		// its name.
		File book = new File(Files.createTempDirectory("epubbook").toFile(), "样书.epub");
		Files.copy(Paths.get("stubs/server/files/sample_all.epub"), book.toPath());
		row = ReaderBooks.shelve(book, 2, 0L);
	}

	private static ActivityController<EpubReadActivity> open(int rowId) throws Exception {
		ActivityController<EpubReadActivity> controller = Robolectric.buildActivity(EpubReadActivity.class,
				ReaderBooks.open(EpubReadActivity.class, rowId)).setup();
		final EpubReadActivity reader = controller.get();
		// Unzipping and parsing run in the background, and the last loaded URL stays null until
		// the first load.
		assertTrue(ReaderBooks.waitFor(() -> loaded(reader) != null));
		return controller;
	}

	private static String loaded(EpubReadActivity reader) {
		// The shadow records the last URL passed to the WebView, javascript URLs included, so font
		// changes show up here as well.
		return shadowOf(reader.webView).getLastLoadedUrl();
	}

	private static String title(EpubReadActivity reader) {
		return ((TextView) reader.findViewById(R.id.chapterTitle)).getText().toString();
	}

	private static void click(EpubReadActivity reader, int id) {
		assertTrue(reader.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void key(EpubReadActivity reader, int code) {
		// The reader must consume the key; a false return fails the test.
		assertTrue(reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
	}

	@Test
	public void opensTheFirstChapterFromItsTableOfContentsUnzippedToTheCache() throws Exception {
		EpubReadActivity reader = open(row.id).get();
		assertEquals(String.format(CHAPTER_URL, 1), loaded(reader));
		// The loaded URL must name a real file in the cache.
		assertTrue(new File(Uri.parse(loaded(reader)).getPath()).isFile());
		// The table of contents lists three chapters.
		assertEquals(3, reader.chapters.size());
		assertEquals("第一章 出山", title(reader));
		assertEquals("测试书", ((TextView) reader.findViewById(R.id.book_name_textView)).getText().toString());
	}

	@Test
	public void anEpubWithItsOpfAtTheZipRootOpensItsChaptersBesideIt() throws Exception {
		File rooted = new File(Files.createTempDirectory("epubbook").toFile(), "根书.epub");
		try (ZipFile sample = new ZipFile("stubs/server/files/sample_all.epub");
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(rooted))) {
			for (ZipEntry entry : Collections.list(sample.entries())) {
				// Strips the OEBPS/ prefix from each entry name and from every reference inside
				// it, so the OPF and the chapters sit at the zip root.
				out.putNextEntry(new ZipEntry(entry.getName().replace("OEBPS/", "")));
				String text = new String(sample.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				out.write(text.replace("OEBPS/", "").getBytes(StandardCharsets.UTF_8));
			}
		}
		EpubReadActivity reader = open(ReaderBooks.shelve(rooted, 2, 0L).id).get();
		// Chapters resolve beside the OPF, so the path has no OEBPS folder.
		assertEquals("file:///sdcard/NorroRix/epubCache//根书/chapter1.xhtml", loaded(reader));
		assertTrue(new File(Uri.parse(loaded(reader)).getPath()).isFile());
		assertEquals("第一章 出山", title(reader));
	}

	@Test
	public void aFileThatIsNoEpubSaysItCannotBeRead() throws Exception {
		File notEpub = new File(Files.createTempDirectory("epubbook").toFile(), "坏书.epub");
		Files.write(notEpub.toPath(), "这不是一本epub".getBytes(StandardCharsets.UTF_8));
		BookInfo3 bad = ReaderBooks.shelve(notEpub, 2, 0L);
		final EpubReadActivity reader = Robolectric.buildActivity(EpubReadActivity.class,
				ReaderBooks.open(EpubReadActivity.class, bad.id)).setup().get();
		// Parsing fails in the background, and the reader closes itself with a toast.
		assertTrue(ReaderBooks.waitFor(() -> reader.isFinishing()));
		assertEquals("文件可能加密，不能解析此文件", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void chapterListJumpsAndButtonsAndVolumeKeysSwitchChapters() throws Exception {
		EpubReadActivity reader = open(row.id).get();
		// The book-info button opens the chapter list dialog.
		click(reader, R.id.bookinfo_imageView);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView chapters = (ListView) dialog.findViewById(R.id.chapter_listView);
		assertEquals(3, chapters.getCount());
		assertEquals("第三章 故人", chapters.getAdapter().getItem(2));
		// Item 2 is the third chapter; picking it closes the dialog and loads chapter3.
		shadowOf(chapters).performItemClick(2);
		assertFalse(dialog.isShowing());
		assertEquals(String.format(CHAPTER_URL, 3), loaded(reader));
		assertEquals("第三章 故人", title(reader));

		// Next on the last chapter only shows a toast.
		click(reader, R.id.next_chapter_textView);
		assertEquals(reader.getString(R.string.book_read_last_chapter_prompt), ShadowToast.getTextOfLatestToast());
		click(reader, R.id.front_chapter_textView);
		assertEquals(String.format(CHAPTER_URL, 2), loaded(reader));
		// Volume up steps back like the previous button does, and at chapter 1 it shows a toast
		// instead.
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(String.format(CHAPTER_URL, 1), loaded(reader));
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(reader.getString(R.string.book_read_front_chapter_prompt), ShadowToast.getTextOfLatestToast());
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(String.format(CHAPTER_URL, 2), loaded(reader));
		assertEquals("第二章 客栈", title(reader));
	}

	@Test
	public void chapterBookmarkIsListedJumpedToAndRemoved() throws Exception {
		EpubReadActivity reader = open(row.id).get();
		// Moves to chapter 2 and bookmarks it.
		click(reader, R.id.next_chapter_textView);
		click(reader, R.id.bookmark_imageView);
		BookmarkDao bookmarks = new BookmarkDao(reader);
		assertEquals(1, bookmarks.findByBook(row.id).size());

		// Returns to chapter 1 so the jump below can be observed.
		click(reader, R.id.front_chapter_textView);
		click(reader, R.id.bookinfo_imageView);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bookmark_textView).performClick();
		ListView list = (ListView) dialog.findViewById(R.id.bookmark_listView);
		// Builds the list's child views so that row 0 can be read.
		shadowOf(list).populateItems();
		assertEquals("第二章 客栈", ((TextView) list.getChildAt(0).findViewById(R.id.bk_name_textView)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals(String.format(CHAPTER_URL, 2), loaded(reader));
		// chapterIndex 1 is chapter 2, counted from 0.
		assertEquals(1, reader.chapterIndex);

		// Tapping the bookmark button on an already marked chapter removes the mark.
		click(reader, R.id.bookmark_imageView);
		assertTrue(bookmarks.findByBook(row.id).isEmpty());
	}

	@Test
	public void fontSizeStepsWithinItsLimitsAndTheClockShowsTheTime() throws Exception {
		EpubReadActivity reader = open(row.id).get();
		click(reader, R.id.textbig_imageView);
		// Each step moves the size by 10 percentage points from 100%, sent as a javascript URL.
		assertEquals("javascript:document.body.style.fontSize='110%'", loaded(reader));
		// A bounded loop that clicks until the limit toast appears or 30 tries pass; the toast
		// proves the limit, not the number of clicks.
		for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
			click(reader, R.id.textbig_imageView);
		}
		assertEquals(reader.getString(R.string.book_read_max_font_prompt), ShadowToast.getTextOfLatestToast());
		// 310% is the last size accepted; the refused click loads nothing new.
		assertEquals("javascript:document.body.style.fontSize='310%'", loaded(reader));
		// Reset so that the next loop waits for a fresh toast.
		ShadowToast.reset();
		for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
			click(reader, R.id.textsmall_imageView);
		}
		assertEquals(reader.getString(R.string.book_read_min_font_prompt), ShadowToast.getTextOfLatestToast());
		// 40% is the smallest size accepted.
		assertEquals("javascript:document.body.style.fontSize='40%'", loaded(reader));

		String now = new SimpleDateFormat("HH:mm").format(new Date());
		String shown = ((TextView) reader.findViewById(R.id.timeView)).getText().toString();
		// Either form is accepted, since the clock may show the colon or a space in its place.
		assertTrue(shown, shown.equals(now) || shown.equals(now.replace(':', ' ')));
	}

	@Test
	public void theChapterReadIsSavedAndRestored() throws Exception {
		ActivityController<EpubReadActivity> controller = open(row.id);
		// Two steps forward reach chapter 3, which is index 2.
		click(controller.get(), R.id.next_chapter_textView);
		click(controller.get(), R.id.next_chapter_textView);
		controller.pause().stop().destroy();
		// The saved position holds the chapter index, the chapter's title, and 0.
		assertEquals("2,第三章 故人,0", new BookDao(controller.get()).getBookByRowId(row.id).bookReadPosition);
		// The unzipped cache is removed in the background after the reader closes.
		assertTrue(ReaderBooks.waitFor(() -> !new File("/sdcard/NorroRix/epubCache").exists()));

		EpubReadActivity reader = open(row.id).get();
		// Reopening lands on the saved chapter, not on chapter 1.
		assertEquals(String.format(CHAPTER_URL, 3), loaded(reader));
		assertEquals("第三章 故人", title(reader));
		assertEquals(2, reader.chapterIndex);
	}
}
