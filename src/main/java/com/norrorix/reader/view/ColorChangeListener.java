package com.norrorix.reader.view;

/**
 * 颜色选择监听器
 */
public interface ColorChangeListener {
	void onColorChanged(int color);
}
