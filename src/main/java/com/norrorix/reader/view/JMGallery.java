package com.norrorix.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片画廊（引导页、特别推荐海报）
 */
public class JMGallery extends Gallery {

	public JMGallery(Context context) {
		super(context);
	}

	public JMGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
