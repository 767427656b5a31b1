/*
 * Loads a book's detail data in the background and fills BookInfoActivity with it. doInBackground
 * passes its parameters to HttpUtil.postForm with the value 1. On the UI thread, onPostExecute
 * swaps the loading view for the content view, or for the failure view when the result is null. It
 * then hands the bookInfo object and the mayLikeBookInfo array to the activity.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrorix.reader.util.HttpUtil;

final class BookInfoLoadTask extends AsyncTask<String, Integer, String> {
	private BookInfoActivity activity;

	BookInfoLoadTask(BookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... params) {
		return HttpUtil.postForm(1, params);
	}

	@Override
	protected final void onPostExecute(String result) {
		activity.loadView.setVisibility(View.GONE);
		activity.bookContentView.setVisibility(View.VISIBLE);
		// A null result is the failure case. The content view is hidden again here because the two
		// lines above always make it visible first.
		if (result == null) {
			// 加载失败，显示失败界面
			activity.loadView.setVisibility(View.GONE);
			activity.bookContentView.setVisibility(View.GONE);
			activity.loadFailView.setVisibility(View.VISIBLE);
		} else {
			// If the reply is malformed or a key is missing, the error is only printed and the
			// content view stays shown.
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject bookInfo = jsonObject.getJSONObject("bookInfo");
				JSONArray mayLikeBooksInfo = jsonObject
						.getJSONArray("mayLikeBookInfo");
				activity.fillBookInfo(bookInfo);
				activity.showBookLike(mayLikeBooksInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
