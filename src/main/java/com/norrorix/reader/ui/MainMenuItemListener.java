/*
 * Maps a click on main-menu positions 0 to 7 to one action each, after first hiding the menu. The
 * actions are: LocalActivity, a plain-text share through a chooser, IndividualCenterActivity,
 * LoginActivity, SettingActivity, DemoShowActivity with a help flag, an about dialog, and
 * finishing the activity. Positions must follow the row order of the menu's adapter. Any other
 * position only hides the menu.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MainMenuItemListener implements android.widget.AdapterView.OnItemClickListener {

	private MainActivity activity;

	MainMenuItemListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
		activity.hideMenu();
		Intent intent;
		switch (position) {

		case 0:
			intent = new Intent();
			intent.setClass(activity, LocalActivity.class);
			activity.startActivity(intent);
			break;

		case 1:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\u5206\u4eab\u661f\u6cb3\u9605\u8bfb");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "\u6211\u6b63\u5728\u4f7f\u7528\u661f\u6cb3\u9605\u8bfb\u770b\u4e66\uff0c\u7528\u7740\u8fd8\u4e0d\u9519\uff0c\u4f60\u53ef\u4ee5\u5230\u5e94\u7528\u6c47\u3001\u673a\u950b\u7b49\u5e94\u7528\u5e02\u573a\u641c\u7d22\u201c\u661f\u6cb3\u9605\u8bfb\u201d\u4e0b\u8f7d\u4f7f\u7528\u3002");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab"));
			break;

		case 2:
			// Runs before the start, so whatever it sets up is in place when
			// IndividualCenterActivity opens.
			activity.prepareIndividualCenter();
			intent = new Intent();
			intent.setClass(activity, IndividualCenterActivity.class);
			activity.startActivity(intent);
			break;

		case 3:
			intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			break;

		case 4:
			intent = new Intent();
			intent.setClass(activity, SettingActivity.class);
			activity.startActivity(intent);
			break;

		case 5:
			Intent helpIntent = new Intent();
			// DemoShowActivity gets the "flag" extra set to "helpActivity"; any reader of it must
			// use this key and value.
			helpIntent.putExtra("flag", "helpActivity");
			helpIntent.setClass(activity, DemoShowActivity.class);
			activity.startActivity(helpIntent);
			break;

		case 6:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(android.R.drawable.ic_menu_info_details);
			builder.setTitle(R.string.main_string_about_title);
			builder.setMessage(R.string.main_string_about_msg);
			// The only button is wired to MainEmptyClickListener, and pressing it closes the
			// dialog.
			builder.setPositiveButton(R.string.main_string_about_ok, new MainEmptyClickListener(activity));
			builder.create().show();
			break;

		case 7:
			// Ends only this activity; no other screen is finished here.
			activity.finish();
			break;

		default:
			break;
		}
	}

}
