package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norrorix.reader.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;

final class BoughtLoadTask extends AsyncTask<String, Void, Object> {

	private BoughtActivity activity;
	private int position;

	public BoughtLoadTask(BoughtActivity boughtActivity, int position) {
		activity = boughtActivity;
		this.position = position;
	}

	protected final Object doInBackground(String... params) {
		return HttpUtil.postForm(10, params);
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		activity.loadView.setVisibility(8);
		activity.listView.setVisibility(0);
		if (s == null) {
			activity.loadView.setVisibility(8);
			activity.listView.setVisibility(8);
			activity.loadFailView.setVisibility(0);
			Toast.makeText(activity, "请检查网络连接", 0).show();
		} else {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(s);
				activity.parseBooks(jsonarray, position);
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				activity.listView.setVisibility(8);
				activity.loadFailView.setVisibility(0);
			}
			super.onPostExecute(s);
		}
	}
}
