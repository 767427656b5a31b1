/*
 * Shows either a login form or the signed-in account, depending on whether AccountStore holds an
 * account when the screen is created. Login requires both fields to be non-empty and the email to
 * match a basic pattern. It then hands the endpoint, email and password to LoginTask and shows the
 * loading overlay. Logout clears the stored account and swaps the panels back, while register and
 * forgot-password open their own screens.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.reader.model.BookCategory;
import com.norrorix.reader.prefs.AccountStore;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	private Button backButton;
	private RelativeLayout loginLayout;
	private EditText emailEdit;
	private EditText pwdEdit;
	private TextView forgetPwdView;
	private Button loginButton;
	private Button registButton;
	private RelativeLayout accountLayout;
	private TextView emailView;
	private TextView nicknameView;
	private Button logoutButton;
	
	LinearLayout loadView;
	
	AccountStore accountManager;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.login_btn:
			String email = emailEdit.getText().toString().trim();
			// Both inputs are trimmed, so whitespace-only input counts as empty and a password's
			// leading or trailing spaces are not sent.
			String pwd = pwdEdit.getText().toString().trim();
			
			if(!"".equals(email) && !"".equals(pwd)){
				if(!email.matches("[\\w.+-]+\\@\\w[\\w-]*(\\.\\w[\\w-]*)+")){
					Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}else{
					new LoginTask(this).execute("http://203.0.113.10:8080/books/userAction_login",email,pwd);
					// The overlay is shown right after the task is started; the form itself is
					// left as it is.
					loadView.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(this, "邮箱和密码都不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.regist_btn:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_pwd_textView:
			Intent intent2 = new Intent();
			intent2.setClass(LoginActivity.this, CheckEmailActivity.class);
			startActivity(intent2);
			break;
		case R.id.logout_btn:
			// Only the stored account is cleared and the panels swapped; the text on the account
			// panel stays until it is filled again.
			accountManager.clearAccount();
			loginLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟统计－－错误统计接口
		MobclickAgent.onError(this);
		setContentView(R.layout.account_login_view);
		backButton = (Button)findViewById(R.id.back_btn);
		loginLayout = (RelativeLayout)findViewById(R.id.login_main_view);
		emailEdit = (EditText)findViewById(R.id.email_edit);
		pwdEdit = (EditText)findViewById(R.id.pwd_edit);
		forgetPwdView = (TextView)findViewById(R.id.forget_pwd_textView);
		loginButton = (Button)findViewById(R.id.login_btn);
		registButton = (Button)findViewById(R.id.regist_btn);
		
		accountLayout = (RelativeLayout)findViewById(R.id.account_view);
		emailView = (TextView)findViewById(R.id.account_email_textView);
		nicknameView = (TextView)findViewById(R.id.account_nickname_textView);
		logoutButton = (Button)findViewById(R.id.logout_btn);
		
		loadView = (LinearLayout)findViewById(R.id.load_view);
		
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		
		accountManager = new AccountStore(this);
		BookCategory account = accountManager.getAccount();
		
		// A null account means nobody is signed in, so the login form shows and the account panel
		// is hidden.
		if(account == null){
			loginLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.INVISIBLE);
		}else{
			// The account panel is filled from the stored record's name and imageUrl fields.
			emailView.setText(account.name);
			nicknameView.setText(account.imageUrl);
			
			loginLayout.setVisibility(View.INVISIBLE);
			accountLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计－－页面统计接口
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计－－页面统计接口
		MobclickAgent.onResume(this);
	}
}
