// 替身：图片加载库（真的在后台线程取图并放进 ImageView，缓存在 /sdcard/NorroRix/covers/）。
package com.norrorix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the maker's image loading library. Loads the image at an address (or a local
 * path) into an ImageView on a background thread, keeping a copy as
 * /sdcard/NorroRix/covers/&lt;address.hashCode()&gt;.
 */
public final class ImageLoader {

	static final String CACHE_DIR = "/sdcard/NorroRix/covers/";

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int mode) {
	}

	public void displayImage(final String url, final ImageView view) {
		if (url == null || view == null) {
			return;
		}
		view.setTag(url);
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	public void loadImage(String url, ImageView view) {
		displayImage(url, view);
	}

	public void display(String url, ImageView view) {
		displayImage(url, view);
	}

	static Bitmap load(String url) {
		File file = url.startsWith("http") ? new File(CACHE_DIR, String.valueOf(url.hashCode())) : new File(url);
		try {
			if (!file.exists() && url.startsWith("http")) {
				file.getParentFile().mkdirs();
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}
}
