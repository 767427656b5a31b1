/*
 * Checks that an email is registered before a password reset. Parameters are the URL, then the
 * email. doInBackground posts the email as userEmail and returns the body only on HTTP 200,
 * otherwise null. onPostExecute hides the loading view and reports a network error for null or an
 * unknown email for code "0". On code "1" it opens ModifyPwdActivity with an "email" extra and
 * finishes this screen.
 */
package com.norrorix.reader.ui;

import android.content.Intent;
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
 * 用户邮箱校验任务
 */
final class CheckEmailTask extends AsyncTask<String, Integer, String> {
    // 允许调用方类的实例
    private CheckEmailActivity activity;

    CheckEmailTask(CheckEmailActivity activity) {
        this.activity = activity;
    }

    /**
     * 请求邮箱校验
     */
    private static String postCheckEmailRequest(String... parameters) {
        // Null covers every failure: encoding, protocol and I/O errors as well as non-200
        // statuses. The caller cannot tell these apart.
        String result = null;
        HttpPost request = new HttpPost(parameters[0]);
        // 邮箱校验参数队列
        List<NameValuePair> checkEmailParams = new ArrayList<NameValuePair>();
        // 设置邮箱参数（即所要校验的邮箱）
        checkEmailParams.add(new BasicNameValuePair("userEmail", parameters[1]));
        try {
            request.setEntity(new UrlEncodedFormEntity(checkEmailParams, "utf-8"));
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
            // The body has already been read into result when this runs, so aborting only releases
            // the request.
            if (!request.isAborted()) {
                request.abort();
            }
        }
        return result;
    }

    // 执行异步邮箱校验请求
    // 并返回一个JSON变量
    @Override
    protected String doInBackground(String... params) {
        return postCheckEmailRequest(params);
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
                JSONObject checkEmailResult = new JSONObject(result);
                String codeStr = checkEmailResult.getString("code");
                // Compared as strings from getString, so a numeric code in the JSON also matches.
                // Any other code keeps the user on this screen with no message.
                if ("0".equals(codeStr)) {
                    Toast.makeText(activity, "该邮箱不存在", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(codeStr)) {
                    // 携带所填邮箱跳转到修改密码界面
                    Intent intent = new Intent();
                    // The extra comes from activity.email, not from the parameter that was posted.
                    // The two must match for the next screen to change the account that was just
                    // checked.
                    intent.putExtra("email", activity.email);
                    intent.setClass(activity, ModifyPwdActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (JSONException e) {
                // Parse failures get a generic try-later message instead of the network message.
                e.printStackTrace();
                Toast.makeText(activity, "找回密码失败，稍后再试", Toast.LENGTH_SHORT).show();
            }
            // Called only when a reply arrived, not on the null path.
            super.onPostExecute(result);
        }
    }
}
