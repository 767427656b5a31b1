/*
 * Negative-button listener for the shelf delete confirmation. Its onClick is empty, so pressing
 * cancel only closes the dialog.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

/**
 * 书架删除操作取消监听器
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    // 允许调用方类的实例
    private MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
