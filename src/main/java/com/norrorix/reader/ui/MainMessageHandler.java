/*
 * Updates MainActivity's download dialog and book lists from messages keyed by what. 4656 opens
 * the dialog with the total size in arg1, and 4657 shows the bytes done in arg2 against that
 * total. 4658 handles a finished book download, and 4660 swaps the download dialog for an install
 * prompt for the apk path in obj.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.norrorix.reader.model.BookInfo3;

final class MainMessageHandler extends Handler 
{
	private MainActivity activity = null;
	
	MainMessageHandler(MainActivity activity) 
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) 
    {
        switch (msg.what) 
        {
        case 4656://download started
        {
            activity.progressText.setText("0/" + MainActivity.formatFileSize(msg.arg1));
            // The total becomes the bar's maximum, so later arg2 values map straight onto the bar.
            activity.downloadProgress.setMax(msg.arg1);
            activity.downloadProgress.setProgress(0);
            activity.downloadDialog.show();
        }
            break;
        case 4657://download progress
        {
            activity.progressText.setText(MainActivity.formatFileSize(msg.arg2) + "/"
                    + MainActivity.formatFileSize(msg.arg1));
            activity.downloadProgress.setProgress(msg.arg2);
        }
            break;
        case 4658://download finished
        {
            activity.progressDialog.cancel();
            // arg1 is the finished book's id. The recent list is reloaded only when that book is
            // in it, and at most once.
            for (int i = 0; i < activity.recentBooks.size(); i++) 
            {
                if (((BookInfo3) activity.recentBooks.get(i)).id == msg.arg1) 
                {
                	activity.loadRecentBooks();
                    break;
                }
            }
            activity.bookAdapter.notifyDataSetChanged();
            
        }
            break;
        case 4660://apk downloaded, ask to install
        {
        	activity.downloadDialog.cancel();

            Object path = msg.obj;
            // Without a path the download dialog is still closed, but no install prompt appears.
            if (path != null) 
            {
                String apkPath = path.toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.icon_logo);
                builder.setTitle(R.string.main_string_install_prompt_title);
                builder.setMessage(R.string.main_string_install_prompt_msg);
                builder.setPositiveButton(R.string.main_string_install_now, new ApkInstallClickListener(activity, apkPath));
                builder.setNegativeButton(R.string.main_string_install_wait, new InstallWaitClickListener(activity));
                builder.create().show();
            }
        }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
