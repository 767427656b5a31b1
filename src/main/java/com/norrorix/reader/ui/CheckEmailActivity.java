/*
 * Collects an email address, checks it locally and, when it passes, shows a loading view and sends
 * it to the server's password-lookup action through CheckEmailTask. The register button opens
 * RegistActivity and closes this screen, and the back button just finishes.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrorix.reader.R;
import com.umeng.analytics.MobclickAgent;

public class CheckEmailActivity extends Activity implements View.OnClickListener{
	
	private EditText emailEdit;
	/**
	 * Package-private like loadView, so other classes in this package that receive this activity
	 * can reach them.
	 */
	String email;
	private Button backBtn,checkEmailBtn,registBtn;
	LinearLayout loadView;
	
	/**
	 * 初始化视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.account_check_email_view);
		backBtn = (Button)findViewById(R.id.back_btn);
		emailEdit = (EditText)findViewById(R.id.email_edit);
		checkEmailBtn = (Button)findViewById(R.id.check_email_btn);
		registBtn = (Button)findViewById(R.id.regist_btn);
		loadView = (LinearLayout)findViewById(R.id.load_view);
		backBtn.setOnClickListener(this);
		checkEmailBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.check_email_btn:
			email = emailEdit.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if("".equals(email)){
				Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
			}else if(!email.matches("[\\w.+-]+\\@\\w[\\w-]*(\\.\\w[\\w-]*)+")){
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			}else{
				loadView.setVisibility(View.VISIBLE);
				new CheckEmailTask(this).execute("http://203.0.113.10:8080/jmbook/userAction_findPwd",email);
			}
			break;
		case R.id.regist_btn:
			Intent intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			startActivity(intent);
			// Finishing after starting registration means going back from that screen does not
			// return here.
			finish();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
