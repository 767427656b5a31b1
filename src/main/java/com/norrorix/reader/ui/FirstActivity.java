package com.norrorix.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norrorix.reader.prefs.DemoHistoryStore;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动画面：检查新版本，首次运行时进入引导页，之后进入书架
 */
public class FirstActivity extends Activity {
	DemoHistoryStore settings;
	FirstActivityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.main_first_view);
		settings = new DemoHistoryStore(this);
		handler = new FirstActivityHandler(this);
		//检查版本，结果交给handler
		new Thread(new VersionCheckRunnable(this)).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
