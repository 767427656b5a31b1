package com.norrorix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.BookmarkDao;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.model.BookCategory;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.DownloadInfo;
import com.norrorix.reader.model.Bookmark;
import com.norrorix.reader.model.ReadSettings;
import com.norrorix.reader.prefs.AccountStore;
import com.norrorix.reader.prefs.BookOrderStore;
import com.norrorix.reader.prefs.ReadSettingsStore;
import com.norrorix.reader.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	static BookInfo3 shelfBook(int bookId, String name, long addTime, long readTime) {
		return new BookInfo3(0, bookId, name, "作者", "出版社", "简介", 3, 100L, "/tmp", null, null,
				"/tmp/" + name + "_all.txt", addTime, readTime, 0L, 1);
	}

	private static List<String> names(ArrayList books) {
		List<String> names = new ArrayList<String>();
		for (Object book : books) {
			names.add(((BookInfo3) book).bookName);
		}
		return names;
	}

	@Test
	public void booksAreStoredSearchedInEachOrderUpdatedAndDeleted() {
		BookDao dao = new BookDao(context);
		dao.insertBook(shelfBook(7, "乙书", 2000, 3000));
		dao.insertBook(shelfBook(8, "甲书", 1000, 2500));
		dao.insertBook(shelfBook(9, "丙书", 3000, 1000));
		assertEquals(Arrays.asList("乙书", "甲书", "丙书"), names(dao.searchBooks("书", 0)));
		assertEquals(Arrays.asList("甲书", "乙书", "丙书"), names(dao.searchBooks("书", 1)));
		assertEquals(Arrays.asList("丙书", "乙书", "甲书"), names(dao.searchBooks("书", 2)));
		assertTrue(dao.searchBooks("无此书", 0).isEmpty());

		BookInfo3 stored = dao.getBookByBookId(8);
		dao.updateReadPosition(stored.id, "1,0,120");
		dao.updateAllTime(stored.id, 60000L);
		stored = dao.getBookByRowId(stored.id);
		assertEquals("1,0,120", stored.bookReadPosition);
		assertEquals(60000L, stored.bookAllTime);
		assertEquals(60000L, dao.getTotalReadTime());
		assertEquals(1, dao.countReadBooks());

		assertTrue(dao.deleteBook(stored.id));
		assertNull(dao.getBookByBookId(8));
		assertEquals(2, dao.countShelfBooks());
	}

	@Test
	public void bookmarksAreFoundByChapterAndPositionAndDeleted() {
		BookmarkDao dao = new BookmarkDao(context);
		dao.insert(new Bookmark(0, 5, "第一章", 1, 200L, 400L, 1L));
		dao.insert(new Bookmark(0, 6, "别的书", 1, 200L, 400L, 1L));
		Bookmark mark = dao.findByChapterAndPosition(5, 1, 200L);
		assertEquals("第一章", mark.name);
		assertNull(dao.findByChapterAndPosition(5, 1, 300L));
		assertEquals(1, dao.findByBook(5).size());
		assertTrue(dao.deleteById(mark.id));
		assertNull(dao.findByChapter(5, 1));
	}

	@Test
	public void downloadRowsAreKeptPerUrlAndDeleted() {
		DownloadDao dao = new DownloadDao(context);
		assertTrue(dao.isUrlAbsent("http://h/a_all.txt"));
		dao.insertDownloadTasks(Arrays.asList(
				new DownloadInfo(0, 0, 99, 0, 0, 3, "甲", "http://h/a_all.txt", 1),
				new DownloadInfo(0, 0, 49, 0, 0, 4, "乙", "http://h/b_all.txt", 1)));
		dao.updateProgress(0, 60, 0, "http://h/a_all.txt");
		assertEquals(2, dao.countDownloadingBooks());
		DownloadInfo info = (DownloadInfo) dao.getTasksByUrl("http://h/a_all.txt").get(0);
		assertEquals(60, info.getCompleteSize());
		assertEquals(99, info.getEndPos());
		assertEquals(1, info.getPause());
		dao.deleteTasksByUrl("http://h/a_all.txt");
		assertTrue(dao.isUrlAbsent("http://h/a_all.txt"));
		assertEquals(1, dao.getAllDownloadTasks().size());
	}

	@Test
	public void propertyStoresReadBackWhatTheySave() {
		ReadSettingsStore settings = new ReadSettingsStore(context);
		assertNull(settings.getReadSettings());
		settings.saveReadSettings(new ReadSettings(1, 2, 24, 0xFF112233, 8, 3));
		ReadSettings read = settings.getReadSettings();
		assertEquals(2, read.styleIndex);
		assertEquals(24, read.textSize);
		assertEquals(0xFF112233, read.textColor);
		assertEquals(3, read.bgIndex);

		BookOrderStore order = new BookOrderStore(context);
		order.saveSelectedType(2);
		assertEquals(2, new BookOrderStore(context).getSelectedType());

		AccountStore accounts = new AccountStore(context);
		BookCategory account = new BookCategory();
		account.categoryId = 12;
		account.name = "a@b.cn";
		account.imageUrl = "读者";
		accounts.saveAccount(account);
		assertEquals(12, accounts.getAccount().categoryId);
		accounts.clearAccount();
		assertNull(accounts.getAccount());
	}

	@Test
	public void postFormReachesTheServerThroughTheProxySetting() {
		TestServer.start();
		String reply = HttpUtil.postForm(0, "http://203.0.113.10:8080/jmbook/bookAction_getCommonCommendBooks", "0");
		assertTrue(reply, reply.startsWith("[") && reply.contains("bookName"));
	}
}
