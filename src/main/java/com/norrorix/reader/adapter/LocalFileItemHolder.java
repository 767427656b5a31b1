/*
 * Caches the icon, name, description and checkbox views of a scan-result row, and keeps the
 * LocalFileScanAdapter passed in at creation.
 */
package com.norrorix.reader.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName LocalFileItemHolder
 * @Description 本地阅读扫描模式的缓存view
 */
public final class LocalFileItemHolder
{
	private LocalFileScanAdapter adapter;

	public ImageView iconView;
	public TextView nameView;
	public TextView desView;
	public CheckBox checkBox;

	public LocalFileItemHolder(LocalFileScanAdapter adapter)
	{
		this.adapter = adapter;
	}
}
