package com.norrorix.reader.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norrorix.reader.ReaderBooks;
import com.norrorix.reader.TestServer;
import com.norrorix.reader.util.GlobalMap;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the account, purchase, bought-book and version tests: a clean start, waiting for
 * background work, and registering/logging in through the app's own screens.
 */
final class AccountFlow {
	private static final AtomicInteger count = new AtomicInteger();

	/** Starts the server stand-in and clears what earlier tests left in /sdcard and in memory. */
	static void cleanStart() {
		TestServer.start();
		ReaderBooks.clearRoot();
		GlobalMap.cache.clear();
		CityScreens.allowLocalActivities();
	}

	/** A new address on every call: the server keeps its users for the whole run. */
	static String newEmail() {
		return "user" + System.nanoTime() + count.incrementAndGet() + "@test.com";
	}

	/** Runs posted work on the main thread until the condition holds (background threads keep going). */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Registers through the login screen's register button. */
	static void register(String email, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_btn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
		type(regist, R.id.email_edit, email);
		type(regist, R.id.nickname_edit, "读者");
		type(regist, R.id.pwd_edit, pwd);
		type(regist, R.id.confirm_edit, pwd);
		regist.findViewById(R.id.regist_btn).performClick();
		waitUntil(regist::isFinishing);
	}

	/** Logs in on the login screen and returns it once the server has answered. */
	static LoginActivity login(String email, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.email_edit, email);
		type(login, R.id.pwd_edit, pwd);
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> login.loadView.getVisibility() != android.view.View.VISIBLE);
		return login;
	}
}
