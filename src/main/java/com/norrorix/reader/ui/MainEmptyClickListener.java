/*
 * Dialog button listener for MainActivity. Its onClick is empty, so pressing the button only
 * closes the dialog.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

/**
 * 空操作的对话框按钮监听器
 */
final class MainEmptyClickListener implements DialogInterface.OnClickListener {
    // 允许调用方类的实例
    private MainActivity activity;

    MainEmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
    }
}
