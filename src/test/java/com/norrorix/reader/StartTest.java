package com.norrorix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.norrorix.reader.ui.DemoShowActivity;
import com.norrorix.reader.ui.FirstActivity;
import com.norrorix.reader.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as the README runs it: each screen prints what it shows on the way to the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideThenTheShelfAndTheNextRunGoesStraightToTheShelf() throws Exception {
		TestServer.start();
		FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		System.out.println("启动画面: " + Screens.text(splash));
		Intent next = Screens.nextStarted(splash);
		assertEquals(DemoShowActivity.class.getName(), next.getComponent().getClassName());

		DemoShowActivity guide = Robolectric.buildActivity(DemoShowActivity.class, next).setup().get();
		View skip = guide.findViewById(com.norrorix.reader.ui.R.id.jump_btn);
		Gallery pages = (Gallery) guide.findViewById(com.norrorix.reader.ui.R.id.demo_gallery);
		for (int page = 0; page < pages.getCount(); page++) {
			pages.setSelection(page);
			ShadowLooper.idleMainLooper();
			System.out.println("引导页 " + (page + 1) + ": " + Screens.text(guide));
			assertEquals(page == pages.getCount() - 1, skip.getVisibility() == View.VISIBLE);
		}
		skip.performClick();
		assertTrue(guide.isFinishing());
		next = Screens.nextStarted(guide);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("书架: " + Screens.text(shelf));

		splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		next = Screens.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("再次启动，书架: " + Screens.text(Robolectric.buildActivity(MainActivity.class, next).setup().get()));
	}

	@Test
	public void guideOpenedFromTheMenuOnlyClosesOnSkip() {
		ActivityController<DemoShowActivity> controller = Robolectric.buildActivity(DemoShowActivity.class).setup();
		controller.get().findViewById(com.norrorix.reader.ui.R.id.jump_btn).performClick();
		assertTrue(controller.get().isFinishing());
		assertNull(org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity());
	}
}
