/*
 * Robolectric tests for the update check, started either from the splash screen (which leads to
 * the shelf) or from the settings button. When a newer version exists, a prompt shows its notes.
 * Tapping 立即更新 downloads the package under a progress dialog and then offers to install it. The
 * helpers wait for the notes prompt while skipping progress dialogs, then tap install and check
 * that the view intent points at reader_temp.apk in the cache dir, with the same bytes as
 * stubs/server/files/reader_1.1.apk. The last test checks that 以后再说 starts nothing, and that once
 * the version names match the check reports 暂无新版本.
 */
package com.norrorix.reader.ui;

import static com.norrorix.reader.ui.AccountFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.norrorix.reader.prefs.DemoHistoryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
	/**
	 * The prompt is recognised by this exact message: the notes for version 1.1.
	 */
	private static final String NOTES = "发现新版本1.1\n新增夜间阅读\n修复若干问题";

	@Before
	public void setUp() {
		AccountFlow.cleanStart();
		new DemoHistoryStore(RuntimeEnvironment.getApplication()).setShowFlag("true");
	}

	/** Waits for the server's "new version" prompt (not the progress dialog) and returns it. */
	private static AlertDialog versionPrompt() {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so the latest alert may be the loading or
			// download dialog. Those are skipped until the notes prompt itself is showing.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& NOTES.equals(shadowOf(d).getMessage().toString());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the install prompt after the download and taps 立即安装; returns the install intent. */
	private static Intent install(Activity activity) throws IOException {
		waitUntil(() -> "新版本已下载完成，是否现在安装？".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the install intent has been started before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The download lands in the cache dir under a fixed name, and the intent's data path must
		// point at it.
		File apk = new File(activity.getCacheDir(), "reader_temp.apk");
		assertEquals(apk.getPath(), intent.getData().getPath());
		// Byte-for-byte equality shows the whole file was written, not just part of it.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/reader_1.1.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		return intent;
	}

	private static String apkSize() {
		// Uses the app's own formatter so the text matches the progress label exactly.
		return MainActivity.formatFileSize(new File("stubs/server/files/reader_1.1.apk").length());
	}

	@Test
	public void splashOffersTheNewVersionAndInstallsTheDownloadedApk() throws IOException {
		FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// The splash finishes on its own after its start-up work, so the test waits for that
		// before reading the next intent.
		waitUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

		versionPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即更新
		// The download dialog is the activity's own field; seeing it shown confirms the download
		// began.
		waitUntil(() -> ShadowDialog.getShownDialogs().contains(main.downloadDialog));
		install(main);
		assertFalse(main.downloadDialog.isShowing());
		// When the download completes, the label reads size/size and the bar is full.
		assertEquals(apkSize() + "/" + apkSize(), main.progressText.getText().toString());
		assertEquals(main.downloadProgress.getMax(), main.downloadProgress.getProgress());
	}

	/** Settings, opened from the shelf's menu as the user does. */
	private static SettingActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) main.findViewById(R.id.menu_gridView);
		// Entry 4 of the shelf menu is settings.
		menu.performItemClick(null, 4, 4);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
	}

	@Test
	public void settingsCheckOffersTheNewVersionAndDownloadsItWithProgress() throws IOException {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.check_version_btn).performClick();
		versionPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即更新
		waitUntil(() -> ShadowDialog.getShownDialogs().contains(settings.downloadDialog));
		install(settings);
		assertFalse(settings.downloadDialog.isShowing());
		assertEquals(apkSize() + "/" + apkSize(), settings.progressText.getText().toString());
		assertEquals(settings.progressBar.getMax(), settings.progressBar.getProgress());
	}

	@Test
	public void laterDoesNothingAndNoNewerVersionIsSaidSo() throws InterruptedException {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.check_version_btn).performClick();
		AlertDialog prompt = versionPrompt();
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 以后再说
		// Gives any background download half a second to show up before checking that none did.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertFalse(ShadowDialog.getShownDialogs().contains(settings.downloadDialog));
		assertFalse(new File(settings.getCacheDir(), "reader_temp.apk").exists());
		assertNull(shadowOf(settings).getNextStartedActivity());

		// The app is now at the server's latest version.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo("com.norrorix.reader.ui").versionName = "1.1";
		// On this second check the loading dialog must close and a toast must appear in place of a
		// prompt.
		settings.findViewById(R.id.check_version_btn).performClick();
		waitUntil(() -> "暂无新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settings.loadingDialog.isShowing());
		// Only the first notes prompt counts, so the second check showed no new prompt.
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count());
	}
}
