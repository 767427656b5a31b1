/*
 * Caches the icon, name, description and checkbox views of a scan-edit row, and keeps a reference
 * to the LocalFileScanEditAdapter that created it.
 */
package com.norrorix.reader.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName LocalFileEditHolder
 * @Description 本地阅读扫描编辑模式的缓存view
 */
public final class LocalFileEditHolder
{
	private LocalFileScanEditAdapter adapter;

	public ImageView iconView;
	public TextView nameView;
	public TextView desView;
	public CheckBox checkBox;

	public LocalFileEditHolder(LocalFileScanEditAdapter adapter)
	{
		this.adapter = adapter;
	}
}
