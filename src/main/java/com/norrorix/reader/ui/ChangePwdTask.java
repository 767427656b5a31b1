/*
 * Sets a new password for the account with the given email. execute must receive the endpoint URL,
 * the email and the new password, in that order. doInBackground posts them as a UTF-8 form and
 * returns the body text only for HTTP 200, otherwise null. onPostExecute hides the loading view,
 * shows a network toast for null, and on a code of "1" shows success and finishes the activity.
 */
package com.norrorix.reader.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrorix.reader.util.HttpClientHolder;

/**
 * 修改密码任务
 *
 */
final class ChangePwdTask extends AsyncTask<String, Integer, String> {
	// 允许调用方类的实例
	private ModifyPwdActivity activity;

	ChangePwdTask(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	/**
	 * 请求修改密码
	 */
	private static String postChangePwdRequest(String... parameters) {
		// Stays null on any exception or non-200 status, and onPostExecute reads that as a network
		// problem.
		String result = null;
		HttpPost request = new HttpPost(parameters[0]);
		// 修改密码参数队列
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// 设置邮箱参数
		list.add(new BasicNameValuePair("userEmail", parameters[1]));
		// 设置新密码参数
		list.add(new BasicNameValuePair("password", parameters[2]));
		try {
			request.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			HttpResponse response = HttpClientHolder.getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in every outcome. EntityUtils has already copied the body into result, so
			// aborting here loses nothing.
			if (!request.isAborted()) {
				request.abort();
			}
		}
		return result;
	}

	// 执行异步修改密码请求
	// 并返回一个JSON变量
	@Override
	protected String doInBackground(String... params) {
		return postChangePwdRequest(params);
	}

	/**
	 * 根据JSON变量进行相应操作
	 */
	@Override
	protected void onPostExecute(String result) {
		// 关闭加载及进度提示弹框
		activity.loadView.setVisibility(View.INVISIBLE);
		if (result == null) {
			Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// 将返回的字符串变成JSON变量
				JSONObject changePwdResult = new JSONObject(result);
				String codeStr = changePwdResult.getString("code");
				// The code is read with getString, so a numeric 0 or 1 in the JSON still matches.
				// Any other value shows no message and leaves the screen open.
				if ("0".equals(codeStr)) {
					Toast.makeText(activity, "修改密码失败", Toast.LENGTH_SHORT).show();
				} else if ("1".equals(codeStr)) {
					Toast.makeText(activity, "修改密码成功，请登录", Toast.LENGTH_SHORT)
							.show();
					activity.finish();
				}
			} catch (JSONException e) {
				// A reply that is not JSON, or has no code, is treated as a failed change.
				e.printStackTrace();
				Toast.makeText(activity, "修改密码失败", Toast.LENGTH_SHORT).show();
			}
			// Reached only on the non-null path; the base AsyncTask implementation does nothing.
			super.onPostExecute(result);
		}
	}
}
