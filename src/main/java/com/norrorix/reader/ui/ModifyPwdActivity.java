/*
 * Lets the user set a new password for the account email passed in the intent. The confirm button
 * checks the two entries, then starts ChangePwdTask in the background with the endpoint, the email
 * and the new password, and shows the loading view; back simply finishes.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class ModifyPwdActivity extends Activity implements OnClickListener{
	private Button backButton;
	
	private EditText pwdEdit;
	private EditText confirmEdit;
	
	private Button confirmButton;
	
	LinearLayout loadView;
	
	/**
	 * Account email from the launching intent; it is null when the extra is absent and is sent as
	 * is.
	 */
	private String email;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.account_modify_pwd_view);
		
		email = getIntent().getStringExtra("email");
		
		backButton = (Button)findViewById(R.id.back_btn);
		pwdEdit = (EditText)findViewById(R.id.pwd_edit);
		confirmEdit = (EditText)findViewById(R.id.confirm_edit);
		
		confirmButton = (Button)findViewById(R.id.confirm_btn);
		loadView = (LinearLayout)findViewById(R.id.load_view);
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm_btn:
			String pwd = pwdEdit.getText().toString().trim();
			String confirm = confirmEdit.getText().toString().trim();

			// Lengths are measured after trimming, and 6 to 16 characters inclusive pass, so a 5-
			// or 17-character entry is rejected before the two entries are compared.
			if (pwd.length() < 6 || pwd.length() > 16) {
				Toast.makeText(this, "密码长度必须在6-16位之间", Toast.LENGTH_SHORT).show();
			} else {
				if (!(pwd.equals(confirm))) {
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				} else {
					ChangePwdTask changePwdTask = new ChangePwdTask(this);
					String actionUrl = "http://203.0.113.10:8080/jmbook/userAction_modifyPwd";
					changePwdTask.execute(new String[] { actionUrl, email,pwd });
					
					// The loading view appears once the request has been started.
					loadView.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
