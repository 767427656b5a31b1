package com.norrorix.reader.adapter;

import android.widget.TextView;

/**
 * @ClassName SingleTextHolder
 * @Description 单个textview适配器的view缓存
 */
final class SingleTextHolder
{
	TextView textView;
}
