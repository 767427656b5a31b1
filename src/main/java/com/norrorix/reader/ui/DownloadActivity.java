/*
 * Lists download tasks, lets a tap pause or start each one, and asks for confirmation before
 * deleting on a long press. Running DownloadTask objects are kept in GlobalMap.cache keyed by URL,
 * so a task can outlive this screen and is found again on the next tap. Each row's
 * DownloadBook.status tracks the toggle: 0 while running, 1 when paused. onResume sets active and
 * starts DownloadRefreshTask on a new thread, and onPause clears active; that flag, the tasks
 * list, the adapter and the handler are package-private for the helper classes given this
 * activity.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.R;
import com.norrorix.reader.adapter.DownloadAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.download.DownloadTask;
import com.norrorix.reader.model.DownloadBook;
import com.norrorix.reader.util.GlobalMap;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载界面
 */
public class DownloadActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * 下载任务持久化组件
	 */
	DownloadDao taskStore;
	/**
	 * 图书持久化组件
	 */
	BookDao bookStore;
	/**
	 * 任务集合
	 */
	ArrayList<DownloadBook> tasks = new ArrayList<DownloadBook>();
	/**
	 * ListView组件
	 */
	private ListView downloadListView = null;
	/**
	 * 下载适配器
	 */
	DownloadAdapter adapter = null;

	/**
	 * 页面是否还在前台
	 */
	boolean active = true;

	/**
	 * 消息队列
	 */
	Handler handler = new DownloadHandler(this);
	
	/**
	 * 刷新任务
	 */
	private Runnable refreshTask = new DownloadRefreshTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.download_book_view);
		downloadListView = (ListView)findViewById(R.id.download_listView);
		adapter = new DownloadAdapter(this,tasks);
		downloadListView.setAdapter(adapter);
		
		//注册监听器
		downloadListView.setOnItemClickListener(this);
		downloadListView.setOnItemLongClickListener(this);
		
		//新建数据访问组件实例
		taskStore = new DownloadDao(this);
		bookStore = new BookDao(this);
	}

	/**
	 * onItemClick监听
	 */
	@Override
	public void onItemClick(AdapterView av, View view, int position, long id) {
		// Serialises the toggle with any other code that synchronises on this activity.
		synchronized (this) {
			DownloadTask task;

			DownloadBook downtask = tasks.get(position);
			ImageView operateImage = (ImageView)view.findViewById(R.id.operate_imageView);
			TextView promptText = (TextView)view.findViewById(R.id.download_prompt_textView);
			
			// 暂停任务。
			if (downtask.status == 0 && GlobalMap.cache.get(downtask.url) != null) {
				task = (DownloadTask)GlobalMap.cache.get(downtask.url);
				task.pause();
				downtask.status = 1;
				operateImage.setImageResource(R.drawable.downloadcenter__shared__pause_selected);
				promptText.setText("下载");
			}
			// 开始任务。
			else if (downtask.status == 1 || GlobalMap.cache.get(downtask.url) == null) {
				File sd = new File("/sdcard/NorroRix/");
				// 目录不存在则创建
				if (!sd.exists()) {
					sd.mkdirs();
				}
				// The file takes the last URL segment: ".../books/a.zip" becomes
				// "/sdcard/NorroRix/content/a.zip".
				String filePath = "/sdcard/NorroRix/content/"+ downtask.url.substring(downtask.url.lastIndexOf("/") + 1, downtask.url.length());
				task = (DownloadTask)GlobalMap.cache.get(downtask.url);
				if (task == null) {
					task = new DownloadTask(downtask.url, filePath, downtask.title, this);
					GlobalMap.cache.put(downtask.url, task);
				}
				// isRunning keeps a task already in the cache from having its threads started a
				// second time.
				if (!task.isRunning()) {
					task.startDownload(null);
					task.startThreads();
				}
				downtask.status = 0;
				operateImage.setImageResource(R.drawable.downloadcenter__shared__pause_deselected);
				promptText.setText("暂停");
			}
		}
	}

	/**
	 * onItemLongClick监听
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		final DownloadBook downtask = tasks.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除该下载任务？");
		// Deletion and cancelling are handled by listener classes given this activity and the
		// row's task.
		builder.setPositiveButton("确定", new DeleteConfirmListener(this,downtask));
		builder.setNegativeButton("取消", new CancelDeleteListener(this));
		builder.create().show();
		// Returning true consumes the long press so that onItemClick does not also fire.
		return true;
	}
	/**
	 * 页面退出
	 */
	@Override
	protected void onPause() {
		// Cleared before the superclass pause; onResume sets it again.
		active = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		//启动刷新线程
		active = true;
		// A fresh thread is started on each resume, after active has been set to true.
		new Thread(refreshTask).start();
	}
}
