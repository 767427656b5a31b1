/*
 * Collects email, nickname, password and confirmation from the registration form and checks them
 * on the main thread. Only when every check passes does it hand the values to a RegisterTask and
 * show the loading view. The checks run in a fixed order, so the user sees one toast for the first
 * rule that fails: empty email or password, then email format, then password length, then a
 * mismatch with the confirmation.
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

/**
 * 
 * @className RegistActivity
 * @classDescription 注册界面
 *
 */
public class RegistActivity extends Activity implements OnClickListener{

	private Button backButton;
	private Button registButton;
	private EditText emailEdit;
	private EditText pwdEdit;
	private EditText nicknameEdit;
	private EditText confirmEdit;
	/**
	 * Package-private rather than private, so other classes in this package can reach it; it stays
	 * hidden until a registration request starts.
	 */
	LinearLayout loadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
		setContentView(R.layout.account_regist_view);
		backButton=(Button) findViewById(R.id.back_btn);
		emailEdit=(EditText) findViewById(R.id.email_edit);
		nicknameEdit=(EditText) findViewById(R.id.nickname_edit);
		pwdEdit=(EditText) findViewById(R.id.pwd_edit);
		confirmEdit=(EditText) findViewById(R.id.confirm_edit);
		registButton=(Button) findViewById(R.id.regist_btn);
		loadView=(LinearLayout) findViewById(R.id.load_view);
		
		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		backButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.regist_btn:
			// All four fields are trimmed, so input of only spaces counts as empty and edge spaces
			// never reach the password checks.
			String email=emailEdit.getText().toString().trim();
			String nickname=nicknameEdit.getText().toString().trim();
			String pwd=pwdEdit.getText().toString().trim();
			String confirm=confirmEdit.getText().toString().trim();
			
			if(!"".equals(email)&&!"".equals(pwd)){
				// For example, a.b+c@mail-x.co.uk matches: the local part uses word characters,
				// dots, plus and minus, and the domain needs at least one dotted label after the
				// first, so user@host is rejected.
				if (email.matches("[\\w.+-]+\\@\\w[\\w-]*(\\.\\w[\\w-]*)+")) {
					// Length is counted after trimming and must be 6 to 16 inclusive: abc12 (5)
					// fails, abc123 (6) passes.
					if(pwd.length()>=6 && pwd.length()<=16){
						if(pwd.equals(confirm)){
							RegisterTask regist=new RegisterTask(this);
							// The arguments are positional: the request URL, then email, nickname
							// and password. The nickname may be empty because it is never checked.
							regist.execute(new String[]{"http://203.0.113.10:8080/book/userAction_regist",email,nickname,pwd});
							loadView.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(RegistActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(RegistActivity.this, "密码长度必须在6-16位之间", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(RegistActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegistActivity.this, "邮箱和密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
