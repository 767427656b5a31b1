package com.norrorix.reader.keyword;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrorix.reader.util.HttpUtil;
import com.norrorix.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads a keyword list in the background and shows it in listView, or shows errorView when no
 * response arrives or it is not a keyword list.
 */
public final class KeywordLoader extends AsyncTask {

	private Context context;
	private LinearLayout contentView;
	private ListView listView;
	private LinearLayout loadingView;
	private LinearLayout errorView;

	public KeywordLoader(Context context, LinearLayout contentView, ListView listView, LinearLayout loadingView, LinearLayout errorView) {
		this.context = context;
		this.contentView = contentView;
		this.listView = listView;
		this.loadingView = loadingView;
		this.errorView = errorView;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Callers must pass Strings, because the parameter array is cast to String[].
		String[] requestParams = (String[]) params;
		return HttpUtil.postForm(6, requestParams);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		this.loadingView.setVisibility(View.GONE);
		this.contentView.setVisibility(View.VISIBLE);
		// A null result hides both the loading view and the content view, leaving only the error
		// view visible.
		if(response == null) {
			this.loadingView.setVisibility(View.GONE);
			this.contentView.setVisibility(View.GONE);
			this.errorView.setVisibility(View.VISIBLE);
		}
		else {
			try {
				// If the response is not a JSON array, the content view gives way to the error view.
				JSONArray keywords = new JSONArray(response);
				List list = new ArrayList();
				int length = keywords.length();
				for (int j=0;j<length;j++) {
					list.add(keywords.getString(j));
				}
				ArrayAdapter adapter = new ArrayAdapter(this.context, R.layout.book_city_keyword_item, list);
				this.listView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
				this.contentView.setVisibility(View.GONE);
				this.errorView.setVisibility(View.VISIBLE);
			}


			super.onPostExecute(response);

		}


	}
}
