/*
 * Offers, in a confirm dialog, to move the download folder to a suggested directory after a
 * download fails. The static showDlg is the entry point. It stays quiet for one minute after the
 * last dismissal, and also while an earlier dialog is still showing; both checks rely on a static
 * weak reference and a static dismissal time. Pressing OK saves the path in ConfigManager, points
 * the download holder at it and broadcasts the change. Cancel does nothing.
 */
package com.zaltatro.android.app.dialog.confirmdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;

public class DialogChangeDownloadDir extends ConfirmDialog {

    /**
     * 1000 * 60 = 60,000 ms, the one-minute quiet period after a dismissal.
     */
    private static final int MAX_DRUATION_SHOW_DLG = 1000 * 60;
    /** 更换下载路径的对话*/
    private static WeakReference<DialogChangeDownloadDir> mWeakReference;
    private final TextView mTitle;
    /**
     * Starts at 0, so on the first call the current time minus 0 is far above 60,000 and the
     * dialog can show.
     */
    private static long dissmissTime = 0L;
    
    public DialogChangeDownloadDir(Context context, ConfirmDialogListener onButtonClickListener) {
        super(context, onButtonClickListener);
        // The system-alert window type is needed because showDlg builds the dialog on the
        // application context, which has no activity window to attach to.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(R.layout.dialog_change_download_dir);
        mTitle = (TextView) findViewById(R.id.dialog_chang_download_dir_textview);
        setCommonTitle("下载失败");
        setOKBtnText("一键设置");
    }
    
    public void setContentText(String text){
        mTitle.setText(text);
    }
    
    /**
     * Example: dismissed at time t, a call at t+30 s does nothing and a call at t+60 s shows the
     * dialog again. A null or empty tryDir never shows anything.
     */
    public static void showDlg(String tryDir){
        // 距上次关闭不足一分钟时不再弹出
        if((System.currentTimeMillis() - dissmissTime) >= MAX_DRUATION_SHOW_DLG){
            DialogChangeDownloadDir dlg = null;
            // The weak reference does not keep a dismissed dialog alive. If it has been cleared,
            // dlg stays null and a new dialog may be built.
            if(null != mWeakReference){
                dlg = mWeakReference.get();
            }
            
            if(null == dlg || !dlg.isShowing()){
                if(!TextUtils.isEmpty(tryDir)){
                    ConfirmDialogListener l = new ConfirmDialogListener(){
                        public void onOkClick(Bundle data){
                            setDownloadDir(tryDir);
                        }
    
                        public void onCancelClick(Bundle data){
    
                        }
                    };
                    DialogChangeDownloadDir dlg1 = new DialogChangeDownloadDir(KGCommonApplication.getContext(), l);
                    mWeakReference = new WeakReference<DialogChangeDownloadDir>(dlg1);
                    dlg1.setContentText("你的下载路径无效，改为新下载路径（" + tryDir + "），即可下载");
                    
    
                    // The listener is added after show. Any dismissal records the time, and that
                    // starts the one-minute quiet period checked above.
                    dlg1.show();
                    dlg1.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        public void onDismiss(DialogInterface dialog){
                            dissmissTime = System.currentTimeMillis();
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves the new path in the config, sets it as the download holder path in DownloadManager,
     * and broadcasts it with the "downloaded_folder" extra so receivers can pick up the new
     * folder.
     */
    private static void setDownloadDir(String tryDir){
        ConfigManager.getInstance().setDownloadPath(tryDir);
        DownloadManager.setHolderPath(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue(), tryDir);
        KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.setting_downloaded_changed").putExtra(
                "downloaded_folder", tryDir));
    }
}
