/*
 * Robolectric tests for the account screens, driven the way a user would: the register button on
 * LoginActivity leads to RegistActivity, and login, logout, email-format checks and the
 * forgotten-password path through CheckEmailActivity and ModifyPwdActivity are then checked. Each
 * test uses a fresh address from AccountFlow.newEmail and the shared login and register helpers.
 * Results are read from toasts, from whether a screen is finishing, from the intents it starts and
 * from AccountStore. AccountStore keeps the logged-in account as a BookCategory: name holds the
 * email, imageUrl the nickname and categoryId the account id.
 */
package com.norrorix.reader.ui;

import static com.norrorix.reader.ui.AccountFlow.login;
import static com.norrorix.reader.ui.AccountFlow.newEmail;
import static com.norrorix.reader.ui.AccountFlow.register;
import static com.norrorix.reader.ui.AccountFlow.type;
import static com.norrorix.reader.ui.AccountFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrorix.reader.model.BookCategory;
import com.norrorix.reader.prefs.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		// Runs before every test method, so each test begins from whatever AccountFlow.cleanStart
		// resets rather than from accounts or a saved login left by another test.
		AccountFlow.cleanStart();
	}

	@Test
	public void registerAcceptsNewEmailAndRefusesTakenOneOrUnconfirmedPassword() {
		// A fresh address, so the first registration below is expected to succeed and only the
		// second one meets an existing account.
		String email = newEmail();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_btn).performClick();
		// The click only records the intent under Robolectric, so the test builds RegistActivity
		// from that intent itself.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
		type(regist, R.id.email_edit, email);
		type(regist, R.id.nickname_edit, "读者");
		type(regist, R.id.pwd_edit, "secret1");
		// The mismatch is caught before any request: the toast appears and the loading view never
		// becomes visible.
		type(regist, R.id.confirm_edit, "secret2");
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(regist.loadView.getVisibility() == View.VISIBLE);

		type(regist, R.id.confirm_edit, "secret1");
		regist.findViewById(R.id.regist_btn).performClick();
		// Success arrives asynchronously, so the looper is driven until the screen finishes before
		// its toast is read.
		waitUntil(regist::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		// A second screen with the same email and a different, matching password, so the only
		// reason left to refuse is the taken address.
		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(again, R.id.email_edit, email);
		type(again, R.id.pwd_edit, "other12");
		type(again, R.id.confirm_edit, "other12");
		again.findViewById(R.id.regist_btn).performClick();
		// The loading view hiding marks the server's answer; the screen then stays open instead of
		// finishing.
		waitUntil(() -> again.loadView.getVisibility() != View.VISIBLE);
		assertEquals("此邮箱已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginShowsAndKeepsTheAccountAndLogoutClearsIt() {
		String email = newEmail();
		register(email, "secret1");
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());

		// A wrong password leaves the login screen open and writes no account to the store.
		LoginActivity wrong = login(email, "secret9");
		assertEquals("邮箱或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertNull(store.getAccount());

		LoginActivity right = login(email, "secret1");
		assertTrue(right.isFinishing());
		// A successful login persists the account to account.cfg in the app's files directory.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.cfg").exists());
		BookCategory account = store.getAccount();
		assertEquals(email, account.name);
		assertEquals("读者", account.imageUrl);
		assertTrue(account.categoryId > 0);

		// A new login screen reads the saved account during setup and shows the account panel with
		// the email and nickname.
		LoginActivity shown = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.account_view).getVisibility());
		assertEquals(email, ((TextView) shown.findViewById(R.id.account_email_textView)).getText().toString());
		assertEquals("读者", ((TextView) shown.findViewById(R.id.account_nickname_textView)).getText().toString());
		// Logout clears the store and swaps the panels back; the account panel becomes INVISIBLE
		// rather than GONE.
		shown.findViewById(R.id.logout_btn).performClick();
		assertNull(store.getAccount());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.login_main_view).getVisibility());
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.account_view).getVisibility());
	}

	@Test
	public void addressesWithDotsHyphensAndSubdomainsAreTakenAndAnEmptyLocalPartIsNot() {
		String email = "li.ming-" + newEmail().replace("@test.com", "@mail.test.com");
		register(email, "secret1");
		assertTrue(login(email, "secret1").isFinishing());
		// The check screen finishing shows the address passed the format check and was found.
		CheckEmailActivity check = Robolectric.buildActivity(CheckEmailActivity.class).setup().get();
		type(check, R.id.email_edit, email);
		check.findViewById(R.id.check_email_btn).performClick();
		waitUntil(check::isFinishing);

		// An address with nothing before the @ is refused by login, registration and the email
		// check, each with the same format toast.
		assertFalse(login("@test.com", "secret1").isFinishing());
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.email_edit, "@test.com");
		type(regist, R.id.pwd_edit, "secret1");
		type(regist, R.id.confirm_edit, "secret1");
		// Resetting first proves the toast came from this click and not from the login attempt
		// above.
		ShadowToast.reset();
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(check, R.id.email_edit, "@test.com");
		ShadowToast.reset();
		check.findViewById(R.id.check_email_btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordIsReplacedForKnownEmailOnly() {
		String email = newEmail();
		register(email, "secret1");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forgotten-password link only starts CheckEmailActivity; the test builds it from the
		// recorded intent.
		login.findViewById(R.id.forget_pwd_textView).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		CheckEmailActivity check = Robolectric.buildActivity(CheckEmailActivity.class, next).setup().get();
		// An unregistered address gets the not-found toast and starts no further screen.
		type(check, R.id.email_edit, newEmail());
		check.findViewById(R.id.check_email_btn).performClick();
		waitUntil(() -> check.loadView.getVisibility() != View.VISIBLE);
		assertEquals("该邮箱不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(check).getNextStartedActivity());

		type(check, R.id.email_edit, email);
		check.findViewById(R.id.check_email_btn).performClick();
		waitUntil(check::isFinishing);
		// A known address finishes the check screen and leads to ModifyPwdActivity.
		Intent modify = shadowOf(check).getNextStartedActivity();
		assertEquals(ModifyPwdActivity.class.getName(), modify.getComponent().getClassName());
		ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class, modify).setup().get();
		type(pwd, R.id.pwd_edit, "newpass1");
		type(pwd, R.id.confirm_edit, "newpass1");
		pwd.findViewById(R.id.confirm_btn).performClick();
		waitUntil(pwd::isFinishing);
		assertEquals("修改密码成功，请登录", ShadowToast.getTextOfLatestToast());

		// After the change the old password is refused and only the new one logs in.
		assertFalse(login(email, "secret1").isFinishing());
		assertTrue(login(email, "newpass1").isFinishing());
	}
}
