/*
 * Robolectric tests of the book city, an ActivityGroup whose pages (menu, recommendations, rank,
 * categories, specials, search and book detail) are shown one at a time in its container. Each
 * test opens the city through CityScreens.openBookCity and finds pages by their tag or from the
 * top of the page stack. A page counts as shown when its decor view is the container's child. The
 * title bar is checked through bar, list contents through shownNames, and loads are waited for
 * through CityScreens.waitUntil. setUp and tearDown bracket every test with CityScreens.cleanStart
 * and CityScreens.finish, so activities started in one test are destroyed before the next.
 */
package com.norrorix.reader.ui;

import static com.norrorix.reader.ui.CityScreens.clickRow;
import static com.norrorix.reader.ui.CityScreens.openBookCity;
import static com.norrorix.reader.ui.CityScreens.page;
import static com.norrorix.reader.ui.CityScreens.scrollToEnd;
import static com.norrorix.reader.ui.CityScreens.shown;
import static com.norrorix.reader.ui.CityScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.model.BookInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The book city, opened from the shelf's button, against the book server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGroupChild.class)
public class BookCityTest {

	@Before
	public void setUp() {
		CityScreens.cleanStart();
	}

	@After
	public void tearDown() {
		CityScreens.finish();
	}

	/**
	 * Joins the back button's label and the title, e.g. "书城 | 排行" on the rank page: the label
	 * names where back leads.
	 */
	private static String bar(BookcityActivity city) {
		return ((Button) city.findViewById(R.id.back_btn)).getText() + " | "
				+ ((TextView) city.findViewById(R.id.native_title)).getText();
	}

	private static ListView menu(BookcityActivity city) {
		// The menu page's list; the tests use rows 0 to 3 for recommendations, rank, categories
		// and specials.
		return (ListView) page(city, "BookcityMenuActivity").findViewById(R.id.bookcity_menu_listview);
	}

	@Test
	public void menuOpensEachPageAndBackWalksThePageStackToTheShelf() throws Exception {
		BookcityActivity city = openBookCity();
		// At the menu, back is labelled with the shelf, since it leaves the city.
		assertEquals(4, menu(city).getCount());
		assertEquals("书架 | 书城", bar(city));

		clickRow(menu(city), 1);
		RankActivity rank = page(city, "RankActivity");
		// Being shown means this page's decor view is the container's first child.
		assertSame(rank.getWindow().getDecorView(), shown(city));
		assertEquals("书城 | 排行", bar(city));
		// The first rank list's first page holds ten books.
		waitUntil("排行榜加载", () -> ((ArrayList<?>) rank.bookLists.get(0)).size() == 10);
		ListView ranked = (ListView) rank.listViews.get(0);
		clickRow(ranked, 0);
		// Opening a book pushes a detail page, so it is found from the page stack's top, not by a
		// fixed tag.
		BookInfoActivity detail = CityScreens.top(city);
		assertSame(detail.getWindow().getDecorView(), shown(city));
		// The detail page's title is the clicked book's name, read from the rank list's first
		// entry.
		assertEquals("返回 | " + ((BookInfo2) ((ArrayList<?>) rank.bookLists.get(0)).get(0)).bookName, bar(city));

		// Each back press pops one page: detail to rank, rank to menu, and at the menu it finishes
		// the city.
		city.findViewById(R.id.back_btn).performClick();
		assertSame(rank.getWindow().getDecorView(), shown(city));
		assertEquals("书城 | 排行", bar(city));
		city.findViewById(R.id.back_btn).performClick();
		assertSame(page(city, "BookcityMenuActivity").getWindow().getDecorView(), shown(city));
		assertEquals("书架", ((Button) city.findViewById(R.id.back_btn)).getText().toString());
		city.findViewById(R.id.back_btn).performClick();
		assertTrue(city.isFinishing());
	}

	private static List<String> names(List<?> books) {
		List<String> names = new ArrayList<String>();
		for (Object book : books) {
			names.add(((BookInfo2) book).bookName);
		}
		return names;
	}

	/** The books a list shows (its rows without the load-more footer). */
	private static List<String> shownNames(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		// Footers are left out, so 11 rows with one load-more footer give the books at positions 0
		// to 9.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return names(rows);
	}

	private static <T extends Activity> T openFromMenu(BookcityActivity city, int row, String tag) {
		// Every menu row is expected to bring its page into the container straight away.
		clickRow(menu(city), row);
		T page = page(city, tag);
		assertSame(page.getWindow().getDecorView(), shown(city));
		return page;
	}

	@Test
	public void recommendationsShowATurningCarouselAndPageTheListOnScrolling() throws Exception {
		BookcityActivity city = openBookCity();
		CommendActivity commend = openFromMenu(city, 0, "CommendActivity");
		ListView list = (ListView) commend.findViewById(R.id.commend_listView);
		// 11 rows: ten books plus the load-more footer at position 10.
		waitUntil("推荐列表", () -> list.getAdapter() != null && list.getCount() == 11);
		// The carousel has three children in its position view and starts on item 0, then advances
		// on its own as the looper's clock runs.
		assertEquals(3, ((ViewGroup) commend.findViewById(R.id.position_view)).getChildCount());
		assertEquals(0, commend.specialGallery.getSelectedItemPosition());
		waitUntil("海报自己翻到下一张", () -> commend.specialGallery.getSelectedItemPosition() == 1);

		scrollToEnd(list);
		// The footer is removed once load-more returns the last page; two more books make twelve,
		// with no further page.
		waitUntil("滚到底加载更多", () -> list.getFooterViewsCount() == 0);
		// Both pages, in the order shown: the first ten, then the two appended ones.
		assertEquals(Arrays.asList("山河旧梦", "剑影流年", "青石巷的春天", "云海孤城", "长安夜雨", "星河彼岸", "半城烟火",
				"机械之心", "刀锋上的月光", "旧城往事", "雨落无声", "深空回响"), shownNames(list));
	}

	@Test
	public void rankHasThreeTabsEachWithItsOwnListAndPagesOnScrolling() throws Exception {
		BookcityActivity city = openBookCity();
		RankActivity rank = openFromMenu(city, 1, "RankActivity");
		ListView first = (ListView) rank.listViews.get(0);
		waitUntil("第一个榜", () -> ((List<?>) rank.bookLists.get(0)).size() == 10);

		// Each tab click switches the pager and fills that tab's own list: 10, 5 and 7 books.
		rank.findViewById(R.id.text2).performClick();
		waitUntil("第二个榜", () -> ((List<?>) rank.bookLists.get(1)).size() == 5);
		assertEquals(1, rank.pager.getCurrentItem());
		rank.findViewById(R.id.text3).performClick();
		waitUntil("第三个榜", () -> ((List<?>) rank.bookLists.get(2)).size() == 7);
		assertEquals(Arrays.asList("山河旧梦", "青石巷的春天", "星河彼岸", "刀锋上的月光", "雨落无声"),
				shownNames((ListView) rank.listViews.get(1)));
		assertEquals("深空回响", shownNames((ListView) rank.listViews.get(2)).get(0));

		rank.findViewById(R.id.text1).performClick();
		// Back on the first tab, reaching the end loads page two. Twelve distinct names show the
		// page was appended without repeats, and the footer goes away.
		scrollToEnd(first);
		waitUntil("滚到底加载更多", () -> ((List<?>) rank.bookLists.get(0)).size() == 12);
		assertEquals(12, new HashSet<String>(shownNames(first)).size());
		assertEquals(0, first.getFooterViewsCount());
	}

	@Test
	public void categoriesShowCoverRemarkAndCountAndACategoryHasTwoTabsOfBooks() throws Exception {
		BookcityActivity city = openBookCity();
		CategoryActivity categories = openFromMenu(city, 2, "CategoryActivity");
		// After the four categories arrive, idle lets the rows lay out so child 0 exists.
		waitUntil("分类列表", () -> categories.categoryList.getCount() == 4);
		CityScreens.idle();
		View row = categories.categoryList.getChildAt(0);
		assertEquals("武侠仙侠", ((TextView) row.findViewById(R.id.category_name_textView)).getText().toString());
		assertEquals("刀光剑影，快意恩仇", ((TextView) row.findViewById(R.id.category_remark_textView)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.book_sum_textView)).getText().toString());
		ImageView cover = (ImageView) row.findViewById(R.id.book_cover_imageView);
		// The cover is loaded separately, so it is waited for after the row's text is already set.
		waitUntil("分类封面", () -> cover.getDrawable() instanceof BitmapDrawable);

		// A category pushes BookOfCateActivity, with the category name in the title and "分类" on
		// back.
		clickRow(categories.categoryList, 0);
		BookOfCateActivity books = CityScreens.top(city);
		assertEquals("分类 | 武侠仙侠", bar(city));
		// Each of the category's two tabs loads three books.
		waitUntil("分类第一页签", () -> books.bookLists.get(0).size() == 3);
		assertEquals(Arrays.asList("剑影流年", "云海孤城", "刀锋上的月光"), shownNames(books.listViews.get(0)));
		books.findViewById(R.id.text2).performClick();
		waitUntil("分类第二页签", () -> books.bookLists.get(1).size() == 3);
		assertEquals(1, books.pager.getCurrentItem());
	}

	@Test
	public void specialsHaveTwoTabs() throws Exception {
		BookcityActivity city = openBookCity();
		SpecialActivity special = openFromMenu(city, 3, "SpecialActivity");
		// Both special tabs load five books each.
		waitUntil("第一个专题", () -> special.dataLists.get(0).size() == 5);
		special.findViewById(R.id.text2).performClick();
		waitUntil("第二个专题", () -> special.dataLists.get(1).size() == 5);
		assertEquals(Arrays.asList("剑影流年", "长安夜雨", "机械之心", "深空回响", "云海孤城"), shownNames(special.listViews.get(0)));
		assertEquals(Arrays.asList("山河旧梦", "青石巷的春天", "星河彼岸", "刀锋上的月光", "雨落无声"), shownNames(special.listViews.get(1)));
		// 不满一页：没有更多可加载
		assertEquals(0, special.listViews.get(0).getFooterViewsCount());
	}

	@Test
	public void searchShowsHotKeywordsSearchesByKeywordAndRefusesAnEmptyOne() throws Exception {
		BookcityActivity city = openBookCity();
		// The search button pushes SearchActivity onto the city's page stack.
		city.findViewById(R.id.native_search).performClick();
		SearchActivity search = CityScreens.top(city);
		assertSame(search.getWindow().getDecorView(), shown(city));
		assertEquals("返回 | 搜索", bar(city));
		ListView keywords = (ListView) search.findViewById(R.id.keywords_listView);
		// Six hot keywords fill the list before any search.
		waitUntil("热门搜索词", () -> keywords.getAdapter() != null && keywords.getCount() == 6);

		// Tapping a keyword puts it in the search box and searches at once.
		clickRow(keywords, 0);
		assertEquals("顾长风", ((TextView) search.findViewById(R.id.search_edit)).getText().toString());
		waitUntil("按热词搜索", () -> search.books.size() == 3);
		assertEquals(Arrays.asList("剑影流年", "云海孤城", "刀锋上的月光"), shownNames(search.bookListView));

		((TextView) search.findViewById(R.id.search_edit)).setText(" 长安 ");
		search.findViewById(R.id.search_btn).performClick();
		waitUntil("按输入的关键字搜索", () -> search.books.size() == 1);
		assertEquals(Arrays.asList("长安夜雨"), shownNames(search.bookListView));

		((TextView) search.findViewById(R.id.search_edit)).setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.loadView.getVisibility());
		assertEquals(Arrays.asList("长安夜雨"), shownNames(search.bookListView));
	}

	@Test
	public void tappingTheLoadMoreRowOpensNoBook() throws Exception {
		BookcityActivity city = openBookCity();
		// Row 10 is the load-more footer: tapping it pushes no detail page, so the recommendations
		// stay shown.
		clickRow(CityScreens.recommendations(city), 10);
		assertSame(page(city, "CommendActivity").getWindow().getDecorView(), shown(city));
		city.findViewById(R.id.back_btn).performClick();
		RankActivity rank = openFromMenu(city, 1, "RankActivity");
		waitUntil("排行榜加载", () -> ((List<?>) rank.bookLists.get(0)).size() == 10);
		clickRow((ListView) rank.listViews.get(0), 10);
		assertSame(rank.getWindow().getDecorView(), shown(city));
	}

	/** Stops at the list's end twice before the load-more request started by the first stop is answered. */
	private static void stopAtTheEndTwice(ListView list) throws InterruptedException {
		// Selecting the last row and idling lets the list reach its end. The two drags then come
		// before settle waits for the background loads.
		list.setSelection(list.getCount() - 1);
		CityScreens.idle();
		CityScreens.drag(list);
		CityScreens.drag(list);
		CityScreens.settle();
	}

	@Test
	public void stoppingAtTheEndAgainWhileMoreIsLoadingLoadsItOnce() throws Exception {
		BookcityActivity city = openBookCity();
		ListView commend = CityScreens.recommendations(city);
		stopAtTheEndTwice(commend);
		// Twelve, not fourteen: the second stop did not append the second page again.
		assertEquals(12, shownNames(commend).size());
		city.findViewById(R.id.back_btn).performClick();
		RankActivity rank = openFromMenu(city, 1, "RankActivity");
		waitUntil("排行榜加载", () -> ((List<?>) rank.bookLists.get(0)).size() == 10);
		stopAtTheEndTwice((ListView) rank.listViews.get(0));
		// The rank list keeps the same guard: 10 + 2 books, loaded once.
		assertEquals(12, ((List<?>) rank.bookLists.get(0)).size());
	}

	@Test
	public void aFailedLoadMoreKeepsTheListAndStoppingAtTheEndAgainLoadsIt() throws Exception {
		BookcityActivity city = openBookCity();
		ListView list = CityScreens.recommendations(city);
		CommendActivity commend = page(city, "CommendActivity");
		// Load-more fails with the network gone, yet the list stays and no failure view replaces
		// it.
		CityScreens.withoutNetwork(() -> {
			scrollToEnd(list);
			CityScreens.settle();
		});
		assertEquals(View.GONE, commend.loadFailView.getVisibility());
		assertEquals(View.VISIBLE, commend.contentLayout.getVisibility());
		// With the network back, reaching the end again loads the missing page.
		scrollToEnd(list);
		waitUntil("再滚到底加载更多", () -> list.getFooterViewsCount() == 0);
		assertEquals(12, shownNames(list).size());
	}

	@Test
	public void aNetworkFailureShowsTheReloadViewAndReloadLoads() throws Exception {
		BookcityActivity city = openBookCity();
		CommendActivity[] commend = new CommendActivity[1];
		// With the network gone, the first load fails: the failure view shows and both content and
		// loading views are gone.
		CityScreens.withoutNetwork(() -> {
			commend[0] = openFromMenu(city, 0, "CommendActivity");
			waitUntil("加载失败", () -> commend[0].loadFailView.getVisibility() == View.VISIBLE);
		});
		assertEquals(View.GONE, commend[0].contentLayout.getVisibility());
		assertEquals(View.GONE, commend[0].loadView.getVisibility());

		// Reload shows the loading view at once and then fills the list as a first load does.
		commend[0].findViewById(R.id.reload_btn).performClick();
		assertEquals(View.VISIBLE, commend[0].loadView.getVisibility());
		ListView list = (ListView) commend[0].findViewById(R.id.commend_listView);
		waitUntil("重新加载", () -> list.getAdapter() != null && list.getCount() == 11);
		assertEquals(View.GONE, commend[0].loadFailView.getVisibility());
		assertEquals(View.VISIBLE, commend[0].contentLayout.getVisibility());
	}
}
