/*
 * Supplies a Gallery with an endless strip of images loaded from URLs, wrapping each position back
 * onto the URL array.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norrorix.image.ImageLoader;

/**
 * @ClassName ImageCarouselAdapter
 * @Description 图片无限轮播的Adapter
 */
public final class ImageCarouselAdapter extends BaseAdapter
{
	private Activity activity;

	private ImageLoader imageLoader;

	// 图片地址
	private String[] imageUrls = null;

	public ImageCarouselAdapter(Activity activity, String[] imageUrls)
	{
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.imageLoader = new ImageLoader(this.activity, 0);
	}

	@Override
	public int getCount()
	{
		// Reporting the largest int lets the strip scroll practically forever; positions are
		// wrapped later.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the wrapped index, not the URL: with three URLs, position 7 gives 1. An empty
		// array makes this modulo throw ArithmeticException.
		return position % imageUrls.length;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new ImageView is built on every call, and convertView is not reused.
		ImageView imageView = new ImageView(activity);

		imageLoader.displayImage(imageUrls[position % imageUrls.length], imageView);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

		return imageView;
	}
}
