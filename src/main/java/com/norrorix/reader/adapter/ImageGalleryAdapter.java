/*
 * Feeds a Gallery with local images given as drawable resource ids, using one full-size, stretched
 * ImageView per entry.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * @ClassName ImageGalleryAdapter
 * @Description 图片库的适配器
 */
public final class ImageGalleryAdapter extends BaseAdapter
{
	private Activity activity;

	private int[] images;

	public ImageGalleryAdapter(Activity activity, int[] images)
	{
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount()
	{
		return images.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the resource id itself, boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each call creates a fresh ImageView and ignores convertView. FIT_XY stretches the
		// drawable to fill the gallery cell in both dimensions.
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(images[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		return imageView;
	}
}
