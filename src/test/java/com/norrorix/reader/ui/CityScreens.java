/*
 * Shared steps for the book city and book detail tests. cleanStart in @Before resets static state
 * and starts TestServer, and finish in @After destroys every activity built through start. Screens
 * are built with Robolectric and pages of an ActivityGroup are found by tag or from PageStack.
 * Waiting works by advancing the paused main looper in 20 ms steps while real time passes for
 * background threads. Scrolls and taps are sent as touch events or item clicks so the lists' own
 * listeners react.
 */
package com.norrorix.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.norrorix.reader.Screens;
import com.norrorix.reader.ReaderBooks;
import com.norrorix.reader.TestServer;
import com.norrorix.reader.model.BookCategory;
import com.norrorix.reader.prefs.AccountStore;
import com.norrorix.reader.util.GlobalMap;
import com.norrorix.reader.util.PageHistory;
import com.norrorix.reader.util.PageStack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the book city, book detail and downloads tests: a clean start, the screens the
 * shelf opens, waiting for background work, and the user's scrolls and row clicks.
 */
final class CityScreens {

	/** Started activities, destroyed by {@link #finish()} so their threads stop. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	/** Starts the book server stand-in and forgets what an earlier test left behind. */
	static void cleanStart() {
		// Must come before any activity starts, since ActivityGroup pages are launched through
		// ActivityThread.
		allowLocalActivities();
		TestServer.start();
		ReaderBooks.clearRoot();
		PageStack.clear();
		PageHistory.clear();
		GlobalMap.cache.clear();
	}

	/**
	 * ActivityGroup pages start through ActivityThread, which on Android 15 asks the system context
	 * (unset under Robolectric) whether the page is an SDK sandbox activity: that flag off.
	 */
	static void allowLocalActivities() {
		// Wraps the current flags only once; on later calls they are already the fake, so no fake
		// is wrapped in another.
		Object current = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		if (!(current instanceof FakeFeatureFlagsImpl)) {
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) current);
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		}
	}

	static void finish() {
		// Skips activities a test already destroyed. Clearing the list keeps the next test from
		// touching these controllers.
		for (ActivityController<?> c : started) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		started.clear();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives create, start and resume. Keeping the controller lets finish tear it down.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	static MainActivity shelf() {
		// A null intent launches the shelf as the default entry screen.
		return start(MainActivity.class, null);
	}

	/** The shelf's book-city button, and the book city it starts. */
	static BookcityActivity openBookCity() throws InterruptedException {
		MainActivity shelf = shelf();
		shelf.findViewById(R.id.main_book_city_btn).performClick();
		// The click only records an intent; the city is built from it, then idle lets the group
		// show its first page.
		Intent next = Screens.nextStarted(shelf);
		assertEquals(BookcityActivity.class.getName(), next.getComponent().getClassName());
		BookcityActivity city = start(BookcityActivity.class, next);
		idle();
		return city;
	}

	/** The page the group shows, by its tag. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T page(ActivityGroup group, String tag) {
		// The unchecked cast means a wrong page type fails with ClassCastException where the
		// caller assigns it.
		return (T) group.getLocalActivityManager().getActivity(tag);
	}

	/** The book city's recommendations, loaded: the way to a book's detail page. */
	static ListView recommendations(BookcityActivity city) throws InterruptedException {
		ListView menu = (ListView) page(city, "BookcityMenuActivity").findViewById(R.id.bookcity_menu_listview);
		clickRow(menu, 0);
		ListView list = (ListView) page(city, "CommendActivity").findViewById(R.id.commend_listView);
		// 11 rows means ten books plus the load-more footer.
		waitUntil("推荐列表", () -> list.getAdapter() != null && list.getCount() == 11);
		return list;
	}

	/** A logged-in user, as the login screen leaves it in account.cfg. */
	static void logIn() {
		// A fixed account with id 7, written the way a login leaves it.
		BookCategory account = new BookCategory();
		account.categoryId = 7;
		account.name = "reader@example.com";
		account.imageUrl = "读者";
		new AccountStore(RuntimeEnvironment.getApplication()).saveAccount(account);
	}

	/** The page on top of the book city's page stack. */
	static <T extends Activity> T top(ActivityGroup city) {
		// PageStack entries are maps whose "tag" names the page in the group's activity manager.
		return page(city, (String) PageStack.peek().get("tag"));
	}

	/** The page now shown in the group's container. */
	static View shown(ActivityGroup group) {
		// The container holds one child, the decor view of the page now shown.
		return ((android.view.ViewGroup) group.findViewById(R.id.container)).getChildAt(0);
	}

	static void idle() {
		// Advances the looper's clock 20 ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Each round advances the looper 20 ms and sleeps 50 ms of real time for background
		// threads: 300 rounds is about 15 s. The last check fails with the description.
		for (int i = 0; i < 300; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("等待超时: " + what, condition.getAsBoolean());
	}

	/** Taps the row at position (scrolled to first if out of sight), as a finger on its view does. */
	static void clickRow(AdapterView<?> list, int position) {
		idle();
		// Children are indexed from the first visible row: position 10 with row 3 first gives
		// child 7, and null means off screen.
		if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
			list.setSelection(position);
			idle();
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("行不可见: " + position, row != null);
		// Calls the item click listener with the row's view and id, as a real tap on it does.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Scrolls the list to its end and lets go, as a finger drag does. */
	static void scrollToEnd(ListView list) {
		// Selecting the last row lets the list see its end; the drag then gives the scroll
		// listener a scroll that ends.
		list.setSelection(list.getCount() - 1);
		idle();
		drag(list);
		idle();
	}

	/** A finger drags the list up a little and lets go. */
	static void drag(ListView list) {
		// All events share one down time. The 60-pixel move starts a drag; the 1-pixel move and
		// the up end it almost still.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 61, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - 61, 0));
	}

	/** Waits until the background loads started so far are done and their results shown. */
	static void settle() throws InterruptedException {
		// The serial executor runs its tasks one at a time in order, so this marker runs only
		// after every AsyncTask queued earlier. idle then delivers their results on the main
		// thread.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil("后台加载结束", done::get);
		idle();
	}

	/** Points the proxy setting at a closed port while the action runs: the network is gone. */
	static void withoutNetwork(Step action) throws Exception {
		// Expects http.proxyPort to be set already, since System.setProperty throws on a null
		// value. Binding port 0 picks a free port, and closing it leaves nothing listening there.
		String port = System.getProperty("http.proxyPort");
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			action.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * Unlike Runnable, lets actions throw checked exceptions such as InterruptedException from
	 * waitUntil.
	 */
	interface Step {
		void run() throws Exception;
	}
}
