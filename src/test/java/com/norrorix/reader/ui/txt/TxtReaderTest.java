package com.norrorix.reader.ui.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrorix.reader.ReaderBooks;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.BookmarkDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.Bookmark;
import com.norrorix.reader.model.KeyValue;
import com.norrorix.reader.model.ReadSettings;
import com.norrorix.reader.prefs.BrightnessStore;
import com.norrorix.reader.prefs.ReadSettingsStore;
import com.norrorix.reader.ui.R;
import com.norrorix.reader.util.TextSplitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The txt reader opened as the shelf opens it, on a book of three "##" chapters of a few pages each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtReaderTest {

	private File book;
	private BookInfo3 row;

	@Before
	public void setUp() throws Exception {
		ReaderBooks.clearRoot();
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			text.append("##第").append(c).append("章 标题").append(c).append("\n");
			for (int p = 1; p <= 12; p++) {
				text.append("第").append(c).append("章第").append(p).append("段，天色渐晚，他沿着河岸慢慢走回家去，一路上想着明天的事情。\n");
			}
		}
		File dir = Files.createTempDirectory("txtbook").toFile();
		book = new File(dir, "测试书.txt");
		Files.write(book.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		row = ReaderBooks.shelve(book, 1, 5000L);
	}

	private static ActivityController<TxtReadActivity> open(int rowId) throws Exception {
		ActivityController<TxtReadActivity> controller = Robolectric.buildActivity(TxtReadActivity.class,
				ReaderBooks.open(TxtReadActivity.class, rowId)).setup();
		final TxtReadActivity reader = controller.get();
		assertTrue(ReaderBooks.waitFor(() -> reader.pageView != null));
		return controller;
	}

	/**
	 * A tap on the page (left half turns back, right half forward), then the turn runs to its end:
	 * Robolectric draws no frames, so the screen is drawn here, as each frame would draw it.
	 */
	private static Bitmap tap(TxtReadActivity reader, float x) {
		long now = SystemClock.uptimeMillis();
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View root = reader.pageView.getRootView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		root.draw(new Canvas(screen));
		return screen;
	}

	private static String firstLine(TxtReadActivity reader) {
		return ((String) reader.pageRenderer.pages.get(0)).trim();
	}

	private static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int countPixels(Bitmap bitmap, int color) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == color) {
					count++;
				}
			}
		}
		return count;
	}

	private static int backgroundColour(int index) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), index).getPixel(0, 0);
	}

	@Test
	public void opensSplitIntoChapterFilesWithSavedSettingsAndResumesWherePaused() throws Exception {
		new ReadSettingsStore(RuntimeEnvironment.getApplication()).saveReadSettings(new ReadSettings(0, 1, 20, 0xFFCC0000, 5, 2));
		ActivityController<TxtReadActivity> controller = open(row.id);
		TxtReadActivity reader = controller.get();
		for (int i = 1; i <= 3; i++) {
			assertTrue(new File("/sdcard/NorroRix/txtCache/测试书/" + i + ".jmbk").isFile());
		}
		assertEquals(3, reader.chapterList.size());
		assertEquals("第1章 标题1", firstLine(reader));
		assertEquals(backgroundColour(R.drawable.book_read_bg_03), reader.frontBitmap.getPixel(2, 2));
		assertTrue(countPixels(reader.frontBitmap, 0xFFCC0000) > 100);

		tap(reader, 300);
		Bitmap screen = tap(reader, 300);
		assertTrue(screen.sameAs(reader.backBitmap));
		int offset = reader.pageRenderer.pageOffset;
		String line = firstLine(reader);
		assertTrue(offset > 0);
		controller.pause().stop().destroy();
		assertEquals("0,第1章 标题1," + offset + "," + offset, new BookDao(reader).getBookByRowId(row.id).bookReadPosition);

		reader = open(row.id).get();
		assertEquals(0, reader.chapterIndex);
		assertEquals(offset, reader.pageRenderer.pageOffset);
		assertEquals(line, firstLine(reader));
	}

	@Test
	public void touchTurnsPagesAcrossChapterEndsBothWaysAndStopsAtTheEnds() throws Exception {
		TxtReadActivity reader = open(row.id).get();
		tap(reader, 10);
		assertEquals(reader.getString(R.string.book_read_front_chapter_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals(0, reader.pageRenderer.pageOffset);

		int pages = 0;
		while (reader.chapterIndex == 0 && pages++ < 20) {
			tap(reader, 300);
		}
		assertTrue(pages > 2);
		assertEquals(1, reader.chapterIndex);
		assertEquals("第2章 标题2", firstLine(reader));

		tap(reader, 10);
		assertEquals(0, reader.chapterIndex);
		assertEquals(reader.pageRenderer.getFileLength(), reader.pageRenderer.readOffset);
		assertEquals(17, reader.pageRenderer.pages.size());
		assertTrue(((String) reader.pageRenderer.pages.get(16)).endsWith("事情。"));
		tap(reader, 10);
		assertEquals(0, reader.chapterIndex);
		assertTrue(reader.pageRenderer.pageOffset > 0);

		click(reader, R.id.next_chapter_textView);
		click(reader, R.id.next_chapter_textView);
		ShadowToast.reset();
		for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
			tap(reader, 300);
		}
		assertEquals(reader.getString(R.string.book_read_last_chapter_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals(2, reader.chapterIndex);
	}

	@Test
	public void chapterListJumpsAndButtonsAndVolumeKeysSwitchChapters() throws Exception {
		TxtReadActivity reader = open(row.id).get();
		click(reader, R.id.bookinfo_imageView);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView chapters = (ListView) dialog.findViewById(R.id.chapter_listView);
		shadowOf(chapters).populateItems();
		assertEquals(3, chapters.getCount());
		assertEquals("第3章 标题3", chapters.getAdapter().getItem(2));
		shadowOf(chapters).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, reader.chapterIndex);
		assertEquals("第3章 标题3", firstLine(reader));

		click(reader, R.id.next_chapter_textView);
		assertEquals(reader.getString(R.string.book_read_last_chapter_prompt), ShadowToast.getTextOfLatestToast());
		click(reader, R.id.front_chapter_textView);
		assertEquals("第2章 标题2", firstLine(reader));

		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, reader.chapterIndex);
		assertEquals("第1章 标题1", firstLine(reader));
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, reader.chapterIndex);
		assertEquals("第2章 标题2", firstLine(reader));
	}

	@Test
	public void keysPressedWhileTheChaptersLoadLeaveTheReaderOpeningNormally() throws Exception {
		final TxtReadActivity reader = Robolectric.buildActivity(TxtReadActivity.class,
				ReaderBooks.open(TxtReadActivity.class, row.id)).create().start().resume().get();
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(ReaderBooks.waitFor(() -> reader.pageView != null));
		assertEquals(0, reader.chapterIndex);
		assertEquals("第1章 标题1", firstLine(reader));
	}

	@Test
	public void bookmarkIsListedJumpedToAndRemoved() throws Exception {
		TxtReadActivity reader = open(row.id).get();
		tap(reader, 300);
		int offset = reader.pageRenderer.pageOffset;
		String line = firstLine(reader);
		touchMenu(reader);
		click(reader, R.id.bookmark_imageView);
		BookmarkDao bookmarks = new BookmarkDao(reader);
		assertEquals(1, bookmarks.findByBook(row.id).size());

		click(reader, R.id.next_chapter_textView);
		assertEquals(1, reader.chapterIndex);
		click(reader, R.id.bookinfo_imageView);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bookmark_textView).performClick();
		ListView list = (ListView) dialog.findViewById(R.id.bookmark_listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		shadowOf(list).populateItems();
		assertEquals("第1章 标题1\n" + line, ((TextView) list.getChildAt(0).findViewById(R.id.bk_name_textView)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Bookmark) bookmarks.findByBook(row.id).get(0)).addTime)),
				((TextView) list.getChildAt(0).findViewById(R.id.bk_time_textView)).getText().toString());
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, reader.chapterIndex);
		assertEquals(offset, reader.pageRenderer.pageOffset);
		assertEquals(line, firstLine(reader));

		touchMenu(reader);
		click(reader, R.id.bookmark_imageView);
		assertTrue(bookmarks.findByBook(row.id).isEmpty());
	}

	private static void touchMenu(TxtReadActivity reader) {
		View finger = reader.findViewById(R.id.finger_touch_view);
		finger.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
		assertTrue(reader.menuShown);
	}

	@Test
	public void progressJumpMovesWithinTheChapter() throws Exception {
		TxtReadActivity reader = open(row.id).get();
		click(reader, R.id.jump_textView);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.jump_seekBar);
		TextView percent = (TextView) dialog.findViewById(R.id.progress_textView);
		assertEquals("0.00%", percent.getText().toString());
		seekBar.setProgress(50);
		assertEquals("50.00%", percent.getText().toString());
		dialog.findViewById(R.id.jump_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, reader.chapterIndex);
		assertEquals(reader.pageRenderer.getFileLength() / 2, reader.pageRenderer.pageOffset);
		assertTrue(reader.pageRenderer.pages.toString().contains("第1章第7段"));
	}

	@Test
	public void screenStaysOnAcrossAPauseAndBrightnessIsSaved() throws Exception {
		ActivityController<TxtReadActivity> controller = open(row.id);
		TxtReadActivity reader = controller.get();
		click(reader, R.id.screen_light_textView);
		controller.pause().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(reader.getString(R.string.book_read_string_screen_cancel_light),
				((TextView) reader.findViewById(R.id.screen_light_textView)).getText().toString());
		click(reader, R.id.screen_light_textView);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		click(reader, R.id.adjust_light_textView);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.light_seekBar)).setProgress(145);
		float expected = 200 * 0.003921569F;
		assertEquals(expected, reader.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals(expected, new BrightnessStore(reader).getBrightness(), 0.0001f);
		dialog.findViewById(R.id.ok_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void readingSettingsAreSavedAndAppliedWhenTheReaderResumes() throws Exception {
		ActivityController<TxtReadActivity> controller = open(row.id);
		TxtReadActivity reader = controller.get();
		assertEquals(17, reader.pageRenderer.pages.size());
		click(reader, R.id.read_set_textView);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(ReadSetActivity.class.getName(), next.getComponent().getClassName());
		controller.pause().stop();

		ActivityController<ReadSetActivity> setController = Robolectric.buildActivity(ReadSetActivity.class, next).setup();
		ReadSetActivity settings = setController.get();
		((Spinner) settings.findViewById(R.id.font_spinner)).setSelection(3);
		((Spinner) settings.findViewById(R.id.style_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((SeekBar) settings.findViewById(R.id.size_seekBar)).setProgress(30);
		((SeekBar) settings.findViewById(R.id.row_space_seekBar)).setProgress(10);
		assertEquals("10px", ((TextView) settings.findViewById(R.id.row_space_textView)).getText().toString());

		click(settings, R.id.color_textView);
		Dialog picker = ShadowDialog.getLatestDialog();
		View swatches = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap drawn = Bitmap.createBitmap(swatches.getWidth(), swatches.getHeight(), Bitmap.Config.ARGB_8888);
		swatches.draw(new Canvas(drawn));
		assertEquals(0xFFCC0000, drawn.getPixel(30, 90));
		swatches.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 90, 0));
		assertFalse(picker.isShowing());
		assertEquals(0xFFCC0000, settings.previewText.getCurrentTextColor());

		((ViewGroup) settings.findViewById(R.id.bg_select_view)).getChildAt(3).performClick();
		click(settings, R.id.save_btn);
		assertTrue(settings.isFinishing());
		ReadSettings saved = new ReadSettingsStore(settings).getReadSettings();
		assertEquals(3, saved.fontIndex);
		assertEquals(1, saved.styleIndex);
		assertEquals(30, saved.textSize);
		assertEquals(0xFFCC0000, saved.textColor);
		assertEquals(10, saved.lineSpacing);
		assertEquals(3, saved.bgIndex);

		controller.restart().start().resume();
		assertEquals(10, reader.pageRenderer.pages.size());
		assertEquals(backgroundColour(R.drawable.book_read_bg_04), reader.frontBitmap.getPixel(2, 2));
		assertTrue(countPixels(reader.frontBitmap, 0xFFCC0000) > 100);
	}

	@Test
	public void readingTimeIsAddedWhenTheReaderCloses() throws Exception {
		ActivityController<TxtReadActivity> controller = open(row.id);
		Thread.sleep(300);
		controller.pause().stop().destroy();
		long total = new BookDao(controller.get()).getBookByRowId(row.id).bookAllTime;
		assertTrue(String.valueOf(total), total >= 5300L && total < 15000L);
	}

	@Test
	public void pagesBreakForwardAndBackAtTheSameOffsetsWithoutLosingText() throws Exception {
		ArrayList chapters = TextSplitter.splitChapters(book.getPath(), Files.createTempDirectory("split").toString());
		String path = ((KeyValue) chapters.get(0)).value;
		TextPager pager = new TextPager(Robolectric.buildActivity(Activity.class).get(), 320, 470);
		Paint paint = new Paint();
		paint.setTextSize(20);
		pager.setPaint(paint);
		pager.setLineSpacing(5);
		pager.updateLinesPerPage(20);
		pager.openFile(path);
		pager.drawPage(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));

		List<Integer> starts = new ArrayList<Integer>();
		StringBuilder shown = new StringBuilder();
		while (!pager.isLastPage()) {
			starts.add(pager.pageOffset);
			for (Object line : pager.pages) {
				shown.append(line);
			}
			pager.loadNextPage();
		}
		assertTrue(starts.size() >= 3);
		String file = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		assertEquals(file.replace("\n", ""), shown.toString());

		for (int i = starts.size() - 2; i >= 0; i--) {
			pager.loadPreviousPage();
			assertEquals(starts.get(i).intValue(), pager.pageOffset);
		}
		assertFalse(pager.isFirstPage());
		pager.loadPreviousPage();
		assertTrue(pager.isFirstPage());
		assertEquals(0, pager.pageOffset);
	}

	@Test
	public void chapterLinesSplitTheBookAndAreKeptInTheCache() throws Exception {
		File dir = Files.createTempDirectory("split").toFile();
		File marked = new File(dir, "marked.txt");
		Files.write(marked.toPath(), "##第一章\n!#不入正文\n一行\n###第一节\n二行\n".getBytes(StandardCharsets.UTF_8));
		ArrayList chapters = TextSplitter.splitChapters(marked.getPath(), dir.getPath());
		assertEquals("第一章", ((KeyValue) chapters.get(0)).key);
		assertEquals("    第一节", ((KeyValue) chapters.get(1)).key);
		assertEquals("第一章\n　　一行\n", new String(Files.readAllBytes(new File(dir, "1.jmbk").toPath()), StandardCharsets.UTF_8));

		Files.write(marked.toPath(), "##第一章\n改过的一行\n###第一节\n二行\n".getBytes(StandardCharsets.UTF_8));
		TextSplitter.splitChapters(marked.getPath(), dir.getPath());
		assertEquals("第一章\n　　一行\n", new String(Files.readAllBytes(new File(dir, "1.jmbk").toPath()), StandardCharsets.UTF_8));

		File plain = new File(dir, "plain.txt");
		Files.write(plain.toPath(), "没有章节标记的一本小书\n正文\n".getBytes(StandardCharsets.UTF_8));
		File out = Files.createTempDirectory("plain").toFile();
		chapters = TextSplitter.splitChapters(plain.getPath(), out.getPath());
		assertEquals(1, chapters.size());
		assertEquals("没有章节标记的一本小", ((KeyValue) chapters.get(0)).key);
		assertEquals("没有章节标记的一本小书\n正文\n", new String(Files.readAllBytes(new File(out, "1.jmbk").toPath()), StandardCharsets.UTF_8));
		assertEquals(null, TextSplitter.splitChapters(new File(dir, "无此书.txt").getPath(), out.getPath()));

		Files.write(marked.toPath(), "##一章\n正文\n".repeat(30).getBytes(StandardCharsets.UTF_8));
		String many = Files.createTempDirectory("many").toString();
		int open = new File("/proc/self/fd").list().length;
		assertEquals(30, TextSplitter.splitChapters(marked.getPath(), many).size());
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
	}
}
