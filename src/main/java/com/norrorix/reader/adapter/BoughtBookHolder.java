/*
 * Caches the cover, name, author, download prompt and operate button of one purchased-book row, so
 * getView skips repeated view lookups.
 */
package com.norrorix.reader.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName BoughtBookHolder
 * @Description 个人中心-->已购图书界面缓存view
 */
final class BoughtBookHolder
{
	ImageView coverView;
	TextView nameView;
	TextView authorView;
	TextView downloadPromptView;
	Button operateButton;
}
