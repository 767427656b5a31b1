/*
 * Runs on the settings screen's handler thread and dispatches on message.what. Code 291 ends cache
 * clearing. Code 292 carries the version-check reply. Codes 4656 and 4657 open and advance the
 * download dialog. Code 4660 closes that dialog and offers to install the file named in obj. It
 * drives views owned by SettingActivity, so those dialogs and widgets must exist before any
 * message arrives.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class SettingHandler extends Handler {
	private SettingActivity activity;

	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 291: // 关闭清理缓存的等待框
			this.activity.loadingDialog.cancel();
			Toast.makeText(this.activity, "缓存清理完毕", Toast.LENGTH_SHORT).show();
			break;
		case 4656: // 显示升级下载进度
			this.activity.progressText.setText("0/"
					+ SettingActivity.formatSize(message.arg1));
			// Later 4657 messages set progress against this maximum, so arg1 and arg2 must use the
			// same unit.
			this.activity.progressBar.setMax(message.arg1);
			this.activity.progressBar.setProgress(0);
			this.activity.downloadDialog.show();
			break;
		case 4657: // 更新下载进度
			// For example, arg1 1000 with arg2 250 puts the bar at a quarter, and formatSize
			// renders both sides of the text.
			this.activity.progressText.setText(SettingActivity.formatSize(message.arg2) + "/"
					+ SettingActivity.formatSize(message.arg1));
			this.activity.progressBar.setProgress(message.arg2);
			break;
		case 4660: // 关闭下载对话框，提示安装下载到本地的APK文件
			this.activity.downloadDialog.cancel();
			// A null obj only closes the dialog; no install prompt appears.
			if (message.obj != null) {
				String apkName = message.obj.toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				builder.setIcon(R.drawable.icon_logo);
				builder.setTitle(R.string.main_string_install_prompt_title);
				builder.setMessage(R.string.main_string_install_prompt_msg);
				builder.setPositiveButton(R.string.main_string_install_now,
						new ApkInstallClickListener(this.activity, apkName));
				builder.setNegativeButton(R.string.main_string_install_wait,
						new LaterClickListener(this.activity));
				builder.create().show();
			}
			break;
		case 292: // 显示版本对比对话框
			this.activity.loadingDialog.cancel();
			// A null reply from VersionCheckTask is shown as a network failure.
			if (message.obj == null) {
				Toast.makeText(this.activity, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				String jsonString = message.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// A missing code field throws JSONException and ends in the catch below. A
					// code other than "0" or "1" shows nothing.
					String result = jsonObject.getString("code");
					if ("0".equals(result)) {
						Toast.makeText(this.activity, "暂无新版本",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if ("1".equals(result)) {
						// The value is discarded, but a reply without version_name still throws
						// and falls into the catch.
						jsonObject.getString("version_name");
						String versionMsg = jsonObject.getString("content");
						String downloadUrl = jsonObject.getString("app_url");
						AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
						builder.setIcon(R.drawable.icon_logo);
						builder.setTitle(R.string.main_string_version_check_prompt);
						// Each '#' in the content text becomes a line break in the dialog message.
						builder.setMessage(versionMsg.replaceAll("#", "\n"));
						builder.setPositiveButton(R.string.main_string_version_update_prompt,
								new UpdateClickListener(this.activity, downloadUrl));
						builder.setNegativeButton(R.string.main_string_version_wait_update_prompt,
								new DismissClickListener(this.activity));
						builder.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this.activity, "版本检查失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
