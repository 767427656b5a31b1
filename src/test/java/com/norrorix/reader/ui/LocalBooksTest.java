/*
 * Tests local books on files each test writes under DIR, driving activities built directly with
 * Robolectric and checking BookDao afterwards. SkimActivity browses folders and imports a tapped
 * book. ScanActivity counts a folder's files and hands its result to ScanResultActivity, which
 * imports the checked books. LocalActivity lists, opens and deletes stored books, one at a time or
 * in edit mode. The helpers find rows by title among the adapter's BookInfo items, scroll each row
 * into view before using it, and read the intent an activity started.
 */
package com.norrorix.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.ReaderBooks;
import com.norrorix.reader.Screens;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local books: importing one file (SkimActivity), scanning a folder (ScanActivity,
 * ScanResultActivity) and the local book list (LocalActivity), on files each test makes under
 * /sdcard/localtest.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBooksTest {

	static final File DIR = new File("/sdcard/localtest");

	/**
	 * Made fresh for every test in cleanSdcard.
	 */
	private BookDao dao;

	/** Writes a file, making its folders. */
	static File write(String path, String text) {
		File file = new File(path);
		// Parent folders are created first, so nested paths such as "scan/下层" work.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			// Wraps the failure so callers need not declare IOException, and a failed write fails
			// the test.
			throw new AssertionError(e);
		}
		return file;
	}

	/** Copies a small PNG of the app's to the path, as a cached cover. */
	static void copyPng(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		// Files.copy does not create folders, hence the mkdirs above; REPLACE_EXISTING lets a
		// repeated call overwrite the file.
		Files.copy(Paths.get("src/main/res/drawable/book_icon_cover_default.png"), Paths.get(path),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@Before
	public void cleanSdcard() {
		// Clears the reader's root and recreates DIR empty, so counts and lists see only this
		// test's files.
		ReaderBooks.clearRoot();
		ReaderBooks.delete(DIR);
		DIR.mkdirs();
		dao = new BookDao(RuntimeEnvironment.getApplication());
	}

	/** The list position (headers counted) of the row with this title. */
	private static int positionOf(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// The instanceof check skips headers and other non-book items, so positions still
			// count them.
			if (item instanceof BookInfo && title.equals(((BookInfo) item).title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static View row(ListView list, int position) {
		ShadowLooper.idleMainLooper();
		// Scrolling makes the row's view exist, and idling again lays it out. The child index is
		// relative to the first visible row, e.g. position 3 with row 1 first visible is child 2.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tap(ListView list, String title) {
		int position = positionOf(list, title);
		list.performItemClick(row(list, position), position, position);
	}

	private static List<String> titles(ListView list) {
		ShadowLooper.idleMainLooper();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof BookInfo) {
				titles.add(((BookInfo) list.getItemAtPosition(i)).title);
			}
		}
		return titles;
	}

	private static BookInfo3 opened(Activity activity, Class<?> reader) {
		// Consumes the started intent, so a later getNextStartedActivity sees only intents started
		// after it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(reader.getName(), intent.getComponent().getClassName());
		return (BookInfo3) intent.getSerializableExtra("bookInfo");
	}

	private static Intent menuEntry(int position) {
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) shelf.findViewById(R.id.menu_gridView)).performItemClick(null, position, position);
		return shadowOf(shelf).getNextStartedActivity();
	}

	@Test
	public void importingOneFileStoresItOnceAsALocalBookAndOpensItInItsReader() {
		write(DIR + "/books/甲书.txt", "##第一章\n正文");
		write(DIR + "/books/乙书.epub", "epub");
		write(DIR + "/books/说明.doc", "doc");
		new File(DIR, "空文件夹").mkdirs();

		LocalActivity local = Robolectric.buildActivity(LocalActivity.class, menuEntry(0)).setup().get();
		local.findViewById(R.id.import_btn).performClick();
		SkimActivity skim = Robolectric.buildActivity(SkimActivity.class, shadowOf(local).getNextStartedActivity()).setup().get();
		TextView path = (TextView) skim.findViewById(R.id.file_path_textView);
		ListView files = (ListView) skim.findViewById(R.id.file_listView);
		assertEquals("/sdcard", path.getText().toString());
		tap(files, "localtest");
		assertEquals("/sdcard/localtest", path.getText().toString());
		// Tapping an empty folder leaves the path where it was.
		tap(files, "空文件夹");
		assertEquals("/sdcard/localtest", path.getText().toString());
		tap(files, "books");
		assertEquals("/sdcard/localtest/books", path.getText().toString());
		// The .doc file and the empty folder are not listed; only txt and epub books appear.
		assertEquals(Arrays.asList("乙书.epub", "甲书.txt"), titles(files));

		tap(files, "甲书.txt");
		// Opening a txt imports it as type 1, named without its extension, with the row's path
		// matching the file.
		BookInfo3 txt = opened(skim, TxtReadActivity.class);
		assertEquals(1, txt.bookType);
		assertEquals("甲书", txt.bookName);
		assertEquals("/sdcard/localtest/books/甲书.txt", txt.bookAbsPath);
		assertEquals(txt.bookAbsPath, dao.getBookByRowId(txt.id).bookAbsPath);
		tap(files, "甲书.txt");
		// A second tap reuses the same row id, so the file is stored once.
		assertEquals(txt.id, opened(skim, TxtReadActivity.class).id);
		tap(files, "乙书.epub");
		assertEquals(2, opened(skim, EpubReadActivity.class).bookType);
		// The epub adds the second book; neither tap made a duplicate.
		assertEquals(2, dao.getLocalBooks().size());

		row(files, 0);
		// Position 0 is not a titled book entry; tapping it goes up one folder and starts nothing.
		files.performItemClick(files.getChildAt(0), 0, 0);
		assertEquals("/sdcard/localtest", path.getText().toString());
		assertNull(shadowOf(skim).getNextStartedActivity());
	}

	@Test
	public void scanningAFolderCountsItsBooksAndImportsTheSelectedOnes() throws Exception {
		write(DIR + "/scan/甲书.txt", "甲");
		write(DIR + "/scan/乙书.epub", "乙");
		write(DIR + "/scan/封面.jpg", "jpg");
		write(DIR + "/scan/下层/丙书.TXT", "丙");

		// Built without an intent, the browser starts at /sdcard, as the first test shows.
		SkimActivity skim = Robolectric.buildActivity(SkimActivity.class).setup().get();
		ListView files = (ListView) skim.findViewById(R.id.file_listView);
		tap(files, "localtest");
		tap(files, "scan");
		skim.findViewById(R.id.scan_btn).performClick();
		Intent scanIntent = shadowOf(skim).getNextStartedActivity();
		// The scan button hands the current folder to ScanActivity in the "filePath" extra.
		assertEquals(DIR + "/scan", scanIntent.getStringExtra("filePath"));
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
		Intent resultIntent = Screens.nextStarted(scan);
		assertEquals(ScanResultActivity.class.getName(), resultIntent.getComponent().getClassName());
		assertEquals("(5)", ((TextView) scan.findViewById(R.id.file_num_text)).getText().toString());
		// Two txt files are counted, so the upper-case .TXT one in the subfolder is found too; the
		// epub count is 1.
		assertEquals("(2)", ((TextView) scan.findViewById(R.id.txt_num_text)).getText().toString());
		assertEquals("(1)", ((TextView) scan.findViewById(R.id.epub_num_text)).getText().toString());
		// ScanActivity finishes itself once it has started the result screen.
		assertTrue(scan.isFinishing());

		ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, resultIntent).setup().get();
		ListView found = (ListView) result.findViewById(R.id.file_listView);
		// Three books are found; the jpg is left out.
		assertEquals(3, found.getCount());
		tap(found, "甲书");
		CheckBox first = (CheckBox) row(found, positionOf(found, "甲书")).findViewById(R.id.file_check);
		assertTrue(first.isChecked());
		// Menu item 0 checks every row and item 1 clears them all.
		shadowOf(result).clickMenuItem(0);
		for (String title : Arrays.asList("甲书", "乙书", "丙书")) {
			assertTrue(((CheckBox) row(found, positionOf(found, title)).findViewById(R.id.file_check)).isChecked());
		}
		shadowOf(result).clickMenuItem(1);
		for (String title : Arrays.asList("甲书", "乙书", "丙书")) {
			assertFalse(((CheckBox) row(found, positionOf(found, title)).findViewById(R.id.file_check)).isChecked());
		}
		tap(found, "乙书");
		tap(found, "丙书");
		result.findViewById(R.id.import_btn).performClick();
		assertEquals("导入完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());

		// Only the two checked books are stored, each with its type and the path where it was
		// found.
		ArrayList books = dao.getLocalBooks();
		assertEquals(2, books.size());
		for (Object book : books) {
			BookInfo3 row = dao.getBookByRowId(((BookInfo) book).bookId);
			assertTrue(row.bookName.equals("乙书") ? row.bookType == 2 && row.bookAbsPath.equals(DIR + "/scan/乙书.epub")
					: row.bookName.equals("丙书") && row.bookType == 1 && row.bookAbsPath.equals(DIR + "/scan/下层/丙书.TXT"));
		}
		// A new result screen from the same intent marks books already stored: 乙书's check box is
		// hidden and a tap does not check it.
		ScanResultActivity again = Robolectric.buildActivity(ScanResultActivity.class, resultIntent).setup().get();
		ListView foundAgain = (ListView) again.findViewById(R.id.file_listView);
		View imported = row(foundAgain, positionOf(foundAgain, "乙书"));
		assertEquals(View.GONE, imported.findViewById(R.id.file_check).getVisibility());
		tap(foundAgain, "乙书");
		assertFalse(((CheckBox) imported.findViewById(R.id.file_check)).isChecked());
		shadowOf(again).clickMenuItem(1);
		assertFalse(((CheckBox) row(foundAgain, positionOf(foundAgain, "乙书")).findViewById(R.id.file_check)).isChecked());
		shadowOf(again).clickMenuItem(0);
		again.findViewById(R.id.import_btn).performClick();
		// Select all then import adds only 甲书, giving 3 rather than 5, so books already stored are
		// not added again.
		assertEquals(3, dao.getLocalBooks().size());
	}

	@Test
	public void cancellingAScanStopsItAndAnEmptyFolderFindsNothing() throws Exception {
		for (int i = 0; i < 3; i++) {
			write(DIR + "/many/书" + i + ".txt", "书");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
		intent.putExtra("filePath", DIR + "/many");
		// Only create() runs, so the scan is cancelled before the activity reaches resume.
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).create().get();
		scan.findViewById(R.id.cancel_btn).performClick();
		assertTrue(scan.isFinishing());
		// Waits and idles so a late result from the cancelled scan would have shown up as a
		// started activity; none must.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(scan).getNextStartedActivity());

		new File(DIR, "empty").mkdirs();
		intent.putExtra("filePath", DIR + "/empty");
		scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
		Intent resultIntent = Screens.nextStarted(scan);
		assertEquals("(0)", ((TextView) scan.findViewById(R.id.file_num_text)).getText().toString());
		ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, resultIntent).setup().get();
		// An empty folder gives a count of 0 and an empty list, and importing then stores nothing.
		assertEquals(0, ((ListView) result.findViewById(R.id.file_listView)).getCount());
		result.findViewById(R.id.import_btn).performClick();
		assertTrue(dao.getLocalBooks().isEmpty());
	}

	private long local(String name, int type) {
		// The file's text is its name, and type 1 gets .txt while any other type gets .epub. The
		// returned id is the row id of the inserted book.
		File file = write(DIR + "/books/" + name + (type == 1 ? ".txt" : ".epub"), name);
		return dao.insertBook(new BookInfo3(0, 0, name, null, null, null, type, file.length(), "books", null, null,
				file.getPath(), 1000L, 1000L, 0L, 1));
	}

	@Test
	public void localBooksAreListedOpenedShownAndDeletedOneByOneOrCheckedInEditMode() throws Exception {
		local("甲书", 1);
		int epub = (int) local("乙书", 2);
		int third = (int) local("丙 书", 1);
		int fourth = (int) local("丁书", 1);
		LocalActivity local = Robolectric.buildActivity(LocalActivity.class, menuEntry(0)).setup().get();
		ListView list = (ListView) local.findViewById(R.id.file_listView);
		// Books are listed in the order they were inserted; "丙 书" checks that a title containing a
		// space is kept.
		assertEquals(Arrays.asList("甲书", "乙书", "丙 书", "丁书"), titles(list));
		assertEquals("EPUB", ((TextView) row(list, 1).findViewById(R.id.file_des)).getText().toString().substring(0, 4));

		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(epub, opened(local, EpubReadActivity.class).id);
		// With the fourth book's file gone, tapping its row starts nothing and shows a toast
		// instead.
		new File(dao.getBookByRowId(fourth).bookAbsPath).delete();
		list.performItemClick(row(list, 3), 3, 3);
		assertNull(shadowOf(local).getNextStartedActivity());
		assertEquals("该书不存在或已被删除", ShadowToast.getTextOfLatestToast());
		// A press held on row 1 opens the options dialog without opening the book.
		ShelfTest.holdAndLift(list, row(list, 1).getTop() + 5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(local).getNextStartedActivity());
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.read_btn).performClick();
		assertEquals(epub, opened(local, EpubReadActivity.class).id);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.introduction_btn).performClick();
		Intent details = shadowOf(local).getNextStartedActivity();
		assertEquals(LocalBookInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(epub, ((BookInfo3) details.getSerializableExtra("lb")).id);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		// Delete asks first; after confirming, the row and its database entry are gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("甲书", "丙 书", "丁书"), titles(list));
		assertNull(dao.getBookByRowId(epub));

		View bar = local.findViewById(R.id.edit_view);
		// The menu key shows the edit bar, and its edit button shows a check box on every row.
		local.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, bar.getVisibility());
		local.findViewById(R.id.edit_btn).performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.file_check).getVisibility());
		local.findViewById(R.id.select_all_btn).performClick();
		assertTrue(((CheckBox) row(list, 2).findViewById(R.id.file_check)).isChecked());
		local.findViewById(R.id.select_inverse_btn).performClick();
		assertFalse(((CheckBox) row(list, 2).findViewById(R.id.file_check)).isChecked());
		local.findViewById(R.id.select_all_btn).performClick();
		// After select all, tapping row 0 unchecks 甲书, so only 丙 书 and 丁书 stay checked.
		list.performItemClick(row(list, 0), 0, 0);
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.file_check)).isChecked());
		// A cache folder named exactly after the title must go, while the one named after the part
		// before the space must stay.
		File cache = new File("/sdcard/NorroRix/txtCache/丙 书"), other = new File("/sdcard/NorroRix/txtCache/丙");
		cache.mkdirs();
		other.mkdirs();
		local.findViewById(R.id.delete_btn).performClick();
		// The cache folder is removed later, so the test polls for it.
		assertTrue(ReaderBooks.waitFor(() -> !cache.exists()));
		assertTrue(other.exists());
		assertEquals(Arrays.asList("甲书"), titles(list));
		assertNull(dao.getBookByRowId(third));
		assertNull(dao.getBookByRowId(fourth));
		// Leaving edit mode after deleting hides the check boxes again.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.file_check).getVisibility());
	}
}
