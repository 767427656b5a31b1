/*
 * Backs the settings screen: clearing the text and cover caches and checking for a new version.
 * Each of these runs on a worker thread behind a ProgressDialog. The shelf's cover names and text
 * file names are read from BookDao once in onCreate and decide which cached files are kept. The
 * download dialog and its progress views are built up front, and SettingHandler receives this
 * activity.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.reader.bookmark.BookDao;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettingActivity extends Activity implements OnClickListener{
	
	private Button backButton;
	private Button clearCacheButton;
	private Button checkVersionButton;
	private BookDao bookDao;
	/**
	 * Snapshots taken in onCreate, so books added later are not seen until the activity is created
	 * again.
	 */
	private ArrayList coverNames,txtNames;
	ProgressDialog loadingDialog;
	Dialog downloadDialog;
	TextView progressText;
	ProgressBar progressBar;
	
	Handler handler=new SettingHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
		setContentView(R.layout.main_menu_sys_setting_view);
		bookDao=new BookDao(this);
		coverNames=bookDao.getAllCovers();
		txtNames=bookDao.getAllFileNames();
		
		backButton=(Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		clearCacheButton=(Button) findViewById(R.id.clear_cache_btn);
		clearCacheButton.setOnClickListener(this);
		
		checkVersionButton=(Button) findViewById(R.id.check_version_btn);
		checkVersionButton.setOnClickListener(this);
		
		// Built but not shown here.
		downloadDialog=new Dialog(this);
		downloadDialog.setTitle(R.string.main_string_download_prompt_text);
		
		RelativeLayout downloadNewAppLayout=(RelativeLayout) getLayoutInflater().inflate(R.layout.main_download_new_app_view, null);
		progressText=(TextView) downloadNewAppLayout.findViewById(R.id.progress_textView);
		progressBar=(ProgressBar) downloadNewAppLayout.findViewById(R.id.download_progressBar);
		downloadDialog.setContentView(downloadNewAppLayout);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			SettingActivity.this.finish();
			break;
		case R.id.clear_cache_btn:
			// Only the directory handle is made here; CacheClearTask does the work off the main
			// thread.
			File cacheDir=new File("/sdcard/NorroRix/txtCache/");
			loadingDialog=new ProgressDialog(SettingActivity.this);
			loadingDialog.setMessage("缓存清理中...");
			loadingDialog.show();
			new Thread(new CacheClearTask(this, cacheDir)).start();
			break;
			
		case R.id.check_version_btn:
			// loadingDialog is replaced on each click, so the field holds the dialog shown most
			// recently.
			loadingDialog=new ProgressDialog(SettingActivity.this);
			loadingDialog.setMessage("正在检测新版本...");
			loadingDialog.show();
			new Thread(new VersionCheckTask(SettingActivity.this)).start();
			break;
		}
	}
	
	/**
	 * 
	 * @MethodsName formatSize
	 * @Description 将文件大小转换成文件单位
	 * @param size
	 * @return
	 */
	static String formatSize(double size){
		// Sizes under 1024 K print as kilobytes with one decimal: 1536 bytes gives 1.5K and
		// 2097152 bytes gives 2.0M. There is no larger unit, so big sizes stay in M.
		double kiloByte = size/1024;
		DecimalFormat df = new DecimalFormat( "#0.0"); 
		if(kiloByte < 1024) {
			return df.format(kiloByte)+"K"; 
		} 
		double megaByte = kiloByte/1024; 
		return df.format(megaByte)+"M";
	}
	
	/**
	 * 
	 * @MethodsName isCoverCached
	 * @Description 判断封面图片是否属于书架中的书籍
	 * @param coverName
	 * @return
	 */
	private boolean isCoverCached(String coverName) {
		// With no shelf covers, every file counts as uncached.
		if(coverNames==null || coverNames.size()==0){
			return false;
		}else{
			String name;
			int size=coverNames.size();
			for(int i=0;i<size;i++){
				name=(String) coverNames.get(i);
				// Compares the file name with the decimal hashCode of each cover name, so the name
				// -12345 matches a cover whose hash is -12345.
				if(name!=null && String.valueOf(name.hashCode()).equals(coverName))
					return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @MethodsName clearCoverCache
	 * @Description 清理封面图片缓存
	 */
	final void clearCoverCache() {
		File coverDir=new File("/sdcard/NorroRix/covers/");
		if(coverDir.exists() && coverDir.isDirectory()){
			File [] cacheFiles=coverDir.listFiles();
			int length=cacheFiles.length;
			for(int i=0;i<length;i++){
				// Any file that matches no shelf cover is deleted.
				if(!isCoverCached(cacheFiles[i].getName())){
					cacheFiles[i].delete();
				}
			}
		}
	}
	
	/**
	 * 删除文件夹下的所有文件，文件夹为空时一并删除
	 */
	final void deleteDirectory(File directory){
		if(directory.exists()&&directory.isDirectory()){
			File [] files=directory.listFiles();		
			for(File file:files){
				if (file.isFile())
					file.delete();
				else if (file.isDirectory())
				{
					deleteDirectory(file); 
				}
			}
			// Lists the folder again after deleting, so it is removed only if every child went;
			// one file that failed to delete keeps it.
			if(directory.listFiles().length==0){
				directory.delete();
			}
		}
	}
	
	/**
	 * 判断文件名是否属于书架中的书籍
	 */
	final boolean isTxtCached(String fileName){
		// An empty snapshot makes every name count as uncached.
		if(txtNames==null || txtNames.size()==0){
			return false;
		}else{
			String name;
			int size=txtNames.size();
			for(int i=0;i<size;i++){
				name=(String) txtNames.get(i);
				// An exact, case-sensitive match on the plain file name, unlike covers, which
				// compare hashes.
				if(name!=null && name.equals(fileName))
					return true;
			}
		}
		return false;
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
