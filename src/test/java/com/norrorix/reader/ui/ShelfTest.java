/*
 * Robolectric tests that drive the shelf screen end to end. Each test stores books through
 * BookDao, each with a real file under /sdcard/NorroRix/content, builds MainActivity, then acts on
 * its list, dialogs, menu grid and the screens it starts. The checks cover the started intents,
 * the database rows and the files left behind. The helpers read the list past its header row,
 * fetch a laid-out row view, and fake a long press either by calling the listener directly or by a
 * held touch. @Before wipes the NorroRix root and pre-places the cover file every shelved book
 * points to. Only the statistics test installs ShadowGroupChild, because that page runs inside a
 * group activity.
 */
package com.norrorix.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.ReaderBooks;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.database.DatabaseHelper;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.prefs.BookOrderStore;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The shelf (MainActivity), its main menu, the settings' cache clearing and the reading statistics,
 * on books and files each test makes under /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * Every shelved book uses this one cover URL, so one cached cover file serves all of them.
	 */
	static final String COVER_URL = "http://203.0.113.10:8080/bookstore/covers/1.png";
	/**
	 * The cover cache names the file by the URL's String.hashCode(), so this is the file the shelf
	 * looks for. Cache clearing must keep it, because a shelved book uses it.
	 */
	static final File USED_COVER = new File("/sdcard/NorroRix/covers/" + COVER_URL.hashCode());

	private final Context context = RuntimeEnvironment.getApplication();
	private BookDao dao;

	/** Clears /sdcard/NorroRix and caches the books' cover, so no cover is fetched. */
	@Before
	public void cleanSdcard() throws Exception {
		// Runs before every test so files left by an earlier test cannot change list counts or the
		// cache-clearing checks.
		ReaderBooks.clearRoot();
		// Copying a PNG to the cover's cache name lets each row's cover load from disk, so the
		// cover wait in the first test ends without any fetch.
		LocalBooksTest.copyPng(USED_COVER.getPath());
		dao = new BookDao(context);
	}

	/** A downloaded shelf book (type 3 txt, 4 epub) whose file exists under NorroRix/content. */
	private BookInfo3 shelve(int bookId, String name, int type, long addTime, long readTime, String position) {
		// Type 3 gets a .txt file and any other type an .epub, named <name>_all. The txtCache
		// folders in other tests reuse this same <name>_all name.
		File file = LocalBooksTest.write("/sdcard/NorroRix/content/" + name + "_all." + (type == 3 ? "txt" : "epub"), "##第一章\n正文");
		// Size and folder come from the file just written, so the row matches what is on disk.
		// addTime and readTime decide the shelf order and the recent strip.
		long rowId = dao.insertBook(new BookInfo3(0, bookId, name, "作者", "出版社", "简介", type, file.length(),
				file.getParent(), COVER_URL, position, file.getPath(), addTime, readTime, 0L, 1));
		// Reads the row back so callers get the id the database assigned: the insert's row id,
		// narrowed to int.
		return dao.getBookByRowId((int) rowId);
	}

	private static ListView shelfList(MainActivity shelf) {
		return (ListView) shelf.findViewById(R.id.main_content);
	}

	private static List<String> shelfNames(MainActivity shelf) {
		List<String> names = new ArrayList<String>();
		AdapterView list = shelfList(shelf);
		// Starts at 1 because position 0 is the list header, so an empty shelf gives an empty
		// list.
		for (int i = 1; i < list.getCount(); i++) {
			names.add(((BookInfo3) list.getItemAtPosition(i)).bookName);
		}
		return names;
	}

	/** The row view the shelf list shows for a position (0 is the header). */
	private static View row(ListView list, int position) {
		// Lets pending layout run first; without it, getChildAt can return null for a freshly
		// filled list.
		ShadowLooper.idleMainLooper();
		// Children are indexed from the first visible position, so it is subtracted to turn an
		// adapter position into a child index.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void longPress(ListView list, int position) {
		// Calls the listener directly, passing the position as the id, so no touch timing is
		// involved. holdAndLift covers the real gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	private static Intent started(android.app.Activity activity) {
		// Takes the next intent from the shadow's queue. Each call consumes one start, and a call
		// with nothing left returns null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Intent intent, Class<?> reader, int rowId) {
		assertEquals(reader.getName(), intent.getComponent().getClassName());
		// The reader receives the whole BookInfo3 as a serializable extra; only its row id is
		// compared.
		assertEquals(rowId, ((BookInfo3) intent.getSerializableExtra("bookInfo")).id);
	}

	@Test
	public void shelfListsDownloadedBooksWithCoverAndProgressAndOpensTheTappedOneInItsReader() throws Exception {
		// In this position string, the second comma-separated field, 第三章, is what the row is
		// expected to show as progress.
		BookInfo3 txt = shelve(11, "甲书", 3, 1000, 1000, "2,第三章,10,0");
		BookInfo3 epub = shelve(12, "乙书", 4, 2000, 2000, null);
		// A type 1 local book. It is expected to stay out of the shelf list.
		dao.insertBook(new BookInfo3(0, 0, "本地书", null, null, null, 1, 1, "books", null, null, "/sdcard/books/本地书.txt", 1, 1, 0, 1));
		// One pending t_download row, which the badge is expected to count as 1.
		ContentValues download = new ContentValues();
		download.put("book_url", "http://203.0.113.10:8080/book/丙书_all.txt");
		new DatabaseHelper(context).getWritableDatabase().insert("t_download", null, download);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity shelf = controller.get();
		ListView list = shelfList(shelf);
		// Both books have readTime equal to addTime. 乙书 at 2000 comes before 甲书 at 1000: the
		// larger time comes first.
		assertEquals(Arrays.asList("乙书", "甲书"), shelfNames(shelf));
		TextView badge = (TextView) shelf.findViewById(R.id.download_prompt_textView1);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		View txtRow = row(list, 2);
		assertEquals("甲书", ((TextView) txtRow.findViewById(R.id.book_name_textView)).getText().toString());
		assertEquals("第三章", ((TextView) txtRow.findViewById(R.id.read_progress_textView)).getText().toString());
		final ImageView cover = (ImageView) txtRow.findViewById(R.id.book_cover_imageView);
		// Covers load asynchronously, so this polls until the image holds a bitmap.
		assertTrue(ReaderBooks.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable));
		View recent = shelf.findViewById(R.id.recently_view);
		// No book has been read since it was added, so the recent strip stays hidden.
		assertEquals(View.GONE, recent.getVisibility());

		// Row 2 is 甲书, the second book after the header.
		list.performItemClick(row(list, 2), 2, 2);
		assertOpens(started(shelf), TxtReadActivity.class, txt.id);
		// Pausing and resuming makes the shelf refresh. 甲书 now has a newer read time, so it moves
		// to the top and appears in the recent strip.
		controller.pause().resume();
		assertEquals(View.VISIBLE, recent.getVisibility());
		LinearLayout strip = (LinearLayout) shelf.findViewById(R.id.recently_book_view);
		assertEquals(1, strip.getChildCount());
		assertEquals("甲书", ((TextView) strip.getChildAt(0).findViewById(R.id.name_textView)).getText().toString());
		assertEquals(Arrays.asList("甲书", "乙书"), shelfNames(shelf));

		// After the reorder, row 2 is 乙书, an epub, so the epub reader opens.
		list.performItemClick(row(list, 2), 2, 2);
		assertOpens(started(shelf), EpubReadActivity.class, epub.id);
		strip.getChildAt(0).performClick();
		assertOpens(started(shelf), TxtReadActivity.class, txt.id);
	}

	@Test
	public void sortIsKeptInBookOrderCfgAndSearchFiltersAsYouTypeUntilCancel() {
		// Times of 3000, 1000 and 2000 make the default order 丙书, 乙书, 甲书, largest first.
		shelve(1, "丙书", 3, 3000, 3000, null);
		shelve(2, "甲书", 3, 1000, 1000, null);
		shelve(3, "乙书", 4, 2000, 2000, null);
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("丙书", "乙书", "甲书"), shelfNames(shelf));

		TextView operate = (TextView) shelf.findViewById(R.id.operate_btn);
		operate.performClick();
		Dialog orderDialog = ShadowDialog.getLatestDialog();
		ListView orders = (ListView) orderDialog.getWindow().findViewById(R.id.order_type_listView);
		// Order choice 1 turns the list into 甲书, 乙书, 丙书; choice 2 below restores the default.
		orders.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("甲书", "乙书", "丙书"), shelfNames(shelf));
		operate.performClick();
		orders = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.order_type_listView);
		orders.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("丙书", "乙书", "甲书"), shelfNames(shelf));
		// The chosen order is written to bookorder.cfg in the files dir, and a new MainActivity
		// reads it back.
		assertTrue(new File(context.getFilesDir(), "bookorder.cfg").exists());
		assertEquals(2, new BookOrderStore(context).getSelectedType());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("丙书", "乙书", "甲书"), shelfNames(again));

		EditText search = (EditText) shelf.findViewById(R.id.search_edit);
		// Typing filters at once, and while a search is active the operate button reads 取消.
		search.setText("甲");
		assertEquals(Arrays.asList("甲书"), shelfNames(shelf));
		assertEquals("取消", operate.getText().toString());
		search.setText("无此书");
		assertEquals(new ArrayList<String>(), shelfNames(shelf));
		// Tapping 取消 clears the text, turns the button back to 排序 and shows the full list in the
		// saved order.
		operate.performClick();
		assertEquals("", search.getText().toString());
		assertEquals("排序", operate.getText().toString());
		assertEquals(Arrays.asList("丙书", "乙书", "甲书"), shelfNames(shelf));
	}

	@Test
	public void longPressReadsShowsDetailsAndDeletesAfterConfirm() throws Exception {
		BookInfo3 kept = shelve(1, "甲书", 3, 1000, 1000, null);
		// 乙书 has readTime 3000, above its addTime of 2000. It therefore tops the list and is the
		// one book in the recent strip.
		BookInfo3 gone = shelve(2, "乙书", 3, 2000, 3000, null);
		// A txtCache folder named after the book's file; deleting the book must remove the whole
		// folder.
		File cache = LocalBooksTest.write("/sdcard/NorroRix/txtCache/乙书_all/0.txt", "缓存");
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = shelfList(shelf);
		assertEquals(1, ((LinearLayout) shelf.findViewById(R.id.recently_book_view)).getChildCount());

		// Row 1 is 乙书. Its long-press dialog offers read, introduction and delete.
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.read_btn).performClick();
		assertOpens(started(shelf), TxtReadActivity.class, gone.id);
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.introduction_btn).performClick();
		Intent details = started(shelf);
		assertEquals(LocalBookInfoActivity.class.getName(), details.getComponent().getClassName());
		// The details screen is built from the started intent, and its own read button opens the
		// same book.
		LocalBookInfoActivity info = Robolectric.buildActivity(LocalBookInfoActivity.class, details).setup().get();
		assertEquals("乙书", ((TextView) info.findViewById(R.id.title_textView)).getText().toString());
		info.findViewById(R.id.read_btn).performClick();
		assertOpens(started(info), TxtReadActivity.class, gone.id);

		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling the confirmation leaves the row in place.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull(dao.getBookByRowId(gone.id));
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion finishes asynchronously. A count of 2 means the header plus 甲书.
		assertTrue(ReaderBooks.waitFor(() -> list.getCount() == 2));
		assertEquals(Arrays.asList("甲书"), shelfNames(shelf));
		assertNull(dao.getBookByRowId(gone.id));
		assertNotNull(dao.getBookByRowId(kept.id));
		// The deleted book's file and cache folder go, the other book's file stays, and the recent
		// strip empties.
		assertFalse(new File(gone.bookAbsPath).exists());
		assertFalse(cache.getParentFile().exists());
		assertTrue(new File(kept.bookAbsPath).exists());
		assertEquals(0, ((LinearLayout) shelf.findViewById(R.id.recently_book_view)).getChildCount());
	}

	/** A finger held on the view past the long-press time, then lifted. */
	static void holdAndLift(View view, float y) {
		// Both events share downTime t; only the up event's eventTime moves forward.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Idling the looper for one second runs the pending long-press callback, since the
		// long-press timeout is under a second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
		// Flushes whatever the up event posts, such as a tap that the long press should suppress.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aLongPressOnTheShelfOrTheRecentStripShowsTheDialogAndOpensNoBook() {
		// readTime 2000 is above addTime 1000, which puts 甲书 in the recent strip too, so both
		// views have a target.
		shelve(1, "甲书", 3, 1000, 2000, null);
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = shelfList(shelf);
		// The touch lands 5 px below the row's top, inside row 1 in list coordinates.
		holdAndLift(list, row(list, 1).getTop() + 5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The lift after the long press must not also count as a tap that opens the book.
		assertNull(started(shelf));

		ShadowDialog.getLatestDialog().dismiss();
		holdAndLift(((LinearLayout) shelf.findViewById(R.id.recently_book_view)).getChildAt(0), 5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(started(shelf));
	}

	@Test
	public void aBookWhoseFileIsGoneSaysSoAndOpensNothing() {
		BookInfo3 book = shelve(1, "甲书", 3, 1000, 1000, null);
		// The row stays, but its file is gone before the shelf opens.
		new File(book.bookAbsPath).delete();
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = shelfList(shelf);
		list.performItemClick(row(list, 1), 1, 1);
		assertNull(started(shelf));
		assertEquals("该书不存在或已被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainMenuOpensEachEntryAndBackTwiceQuits() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity shelf = controller.get();
		View menu = shelf.findViewById(R.id.main_menu);
		GridView grid = (GridView) shelf.findViewById(R.id.menu_gridView);
		// The grid holds 8 entries: 0 to 5 start something, 6 shows the about dialog and 7 quits.
		assertEquals(8, grid.getCount());
		shelf.findViewById(R.id.main_logo).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		shelf.findViewById(R.id.main_logo).performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		// The menu key shows the menu, just as the logo does.
		shelf.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, menu.getVisibility());
		// A key the shelf does not handle returns false, leaving it to the system.
		assertFalse(shelf.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// Index 1 is null because that entry shares through a chooser instead of opening a named
		// screen.
		Class<?>[] screens = { LocalActivity.class, null, IndividualCenterActivity.class, LoginActivity.class,
				SettingActivity.class, DemoShowActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			// Every entry hides the menu again after it is tapped.
			assertEquals(View.INVISIBLE, menu.getVisibility());
			Intent intent = started(shelf);
			if (screens[i] == null) {
				assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
				Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, share.getAction());
				assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
			} else {
				assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			}
			if (screens[i] == DemoShowActivity.class) {
				assertEquals("helpActivity", intent.getStringExtra("flag"));
			}
		}
		grid.performItemClick(null, 6, 6);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("关于", shadowOf(about).getTitle().toString());
		assertFalse(shelf.isFinishing());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast; a second press finishes the activity.
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shelf.isFinishing());
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shelf.isFinishing());

		// A fresh activity, since the first one is already finishing.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) other.findViewById(R.id.menu_gridView)).performItemClick(null, 7, 7);
		assertTrue(other.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheReaderCachesAndTheCoversNoBookUses() throws Exception {
		BookInfo3 book = shelve(1, "甲书", 3, 1000, 1000, null);
		// A cover cached under another URL's hash that no book uses; it must be deleted.
		File oldCover = LocalBooksTest.write("/sdcard/NorroRix/covers/" + "http://old/cover.png".hashCode(), "png");
		File txtCache = LocalBooksTest.write("/sdcard/NorroRix/txtCache/甲书_all/0.txt", "缓存");
		// A file in content that no shelf row points to.
		File leftover = LocalBooksTest.write("/sdcard/NorroRix/content/旧书_try.txt", "试读");

		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) shelf.findViewById(R.id.menu_gridView)).performItemClick(null, 4, 4);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(shelf)).setup().get();
		settings.findViewById(R.id.clear_cache_btn).performClick();
		// Clearing runs in the background and ends with a toast, so the test polls for that toast.
		assertTrue(ReaderBooks.waitFor(() -> "缓存清理完毕".equals(ShadowToast.getTextOfLatestToast())));
		// The whole txtCache goes, along with the stray content file and the unused cover. The
		// used cover and the shelved book's file stay.
		assertFalse(new File("/sdcard/NorroRix/txtCache").exists());
		assertFalse(txtCache.exists());
		assertFalse(leftover.exists());
		assertFalse(oldCover.exists());
		assertTrue(USED_COVER.exists());
		assertTrue(new File(book.bookAbsPath).exists());
	}

	@Test
	@Config(shadows = ShadowGroupChild.class)
	public void statisticsCountReadBooksReadingTimeAndShelfBooks() {
		// All times are relative to now, so the 10-day span is the same whenever the test runs.
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		BookInfo3 read = shelve(1, "甲书", 3, now - 10 * day, now, null);
		// 90 minutes of reading here, plus 30 for 乙书 below, make 120 minutes.
		dao.updateAllTime(read.id, 90L * 60 * 1000);
		BookInfo3 alsoRead = shelve(2, "乙书", 4, now - 5 * day, now, null);
		dao.updateAllTime(alsoRead.id, 30L * 60 * 1000);
		// readTime equals addTime, so 丙书 counts as a shelf book but not as a read one.
		shelve(3, "丙书", 3, now - day, now - day, null);
		// A type 1 local book with a large all-time value, which the expected figures leave out.
		dao.insertBook(new BookInfo3(0, 0, "本地书", null, null, null, 1, 1, "books", null, null, "/sdcard/books/本地书.txt", 1, 1, 999999, 1));

		CityScreens.allowLocalActivities();
		com.norrorix.reader.util.PageHistory.clear();
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) shelf.findViewById(R.id.menu_gridView)).performItemClick(null, 2, 2);
		IndividualCenterActivity center = Robolectric.buildActivity(IndividualCenterActivity.class, started(shelf)).setup().get();
		// The menu page is looked up in the group by its id.
		ListView menu = (ListView) center.getLocalActivityManager().getActivity("CenterMenuActivity").findViewById(R.id.center_menu_listview);
		// Item 2 of the centre menu switches the group to the statistics page.
		menu.performItemClick(null, 2, 2);
		StatisticsActivity statistics = (StatisticsActivity) center.getLocalActivityManager().getActivity("StatisticsActivity");
		// The expected figures are 2 read books, 120 minutes shown as 2.0 hours, and 3 shelf
		// books. The per-day 0.2 matches 2.0 hours spread over the 10 days since the oldest book
		// was added.
		assertEquals("2", ((TextView) statistics.findViewById(R.id.read_num_textView)).getText().toString());
		assertEquals("2.0", ((TextView) statistics.findViewById(R.id.read__time_textView)).getText().toString());
		assertEquals("3", ((TextView) statistics.findViewById(R.id.book_num_textView)).getText().toString());
		assertEquals("0.2", ((TextView) statistics.findViewById(R.id.read_time_day_textView)).getText().toString());
	}

	@Test
	public void statisticsOfAnEmptyShelfAreZero() {
		// With no rows every figure is zero. Note that the per-day figure reads "0" while the
		// hours read "0.0".
		StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		assertEquals("0", ((TextView) statistics.findViewById(R.id.read_num_textView)).getText().toString());
		assertEquals("0.0", ((TextView) statistics.findViewById(R.id.read__time_textView)).getText().toString());
		assertEquals("0", ((TextView) statistics.findViewById(R.id.book_num_textView)).getText().toString());
		assertEquals("0", ((TextView) statistics.findViewById(R.id.read_time_day_textView)).getText().toString());
	}
}
