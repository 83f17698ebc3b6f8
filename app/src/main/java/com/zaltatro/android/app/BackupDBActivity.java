/*
 * Upgrades the local database behind a blocking progress screen, then opens MediaActivity.
 * onCreate starts a frame animation and then starts upgradeThread. That thread backs up data, adds
 * the file table and stops the services; on any exception it deletes five local database files
 * instead. Its finally block removes the backup directories when the upgrade failed, and in every
 * case deletes the backup files and clears the upgrade-required setting. The thread then posts
 * message 0 to handler, which shows a success or failure toast based on upgradeSucceeded, starts
 * MediaActivity and finishes this screen ten seconds later.
 */
package com.zaltatro.android.app;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.wrapper.BackProcessWrapper;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.DatabaseHelperV7;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.backup.DatabaseBackup;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public class BackupDBActivity extends AbsBaseActivity {
    private TextView titleText;
    private AnimationDrawable animDrawable;
    private Timer timer;
    /**
     * Written by upgradeThread and read by handler when message 0 arrives. It is true only when
     * backup() returned true and nothing later threw.
     */
    private boolean upgradeSucceeded = false;
    /**
     * Index into animFrames, advanced by the timer task's runnable and wrapped from 19 back to 0.
     */
    private int animFrameIndex = 0;
    /**
     * Twenty frames. The wrap check in onCreate hard-codes the last index 19, so this array and
     * that check must change together.
     */
    private int[] animFrames = new int[] { R.drawable.backup_database_1, R.drawable.backup_database_2,
            R.drawable.backup_database_3, R.drawable.backup_database_4, R.drawable.backup_database_5,
            R.drawable.backup_database_6, R.drawable.backup_database_7, R.drawable.backup_database_8,
            R.drawable.backup_database_9, R.drawable.backup_database_10, R.drawable.backup_database_11,
            R.drawable.backup_database_12, R.drawable.backup_database_13, R.drawable.backup_database_14,
            R.drawable.backup_database_15, R.drawable.backup_database_16, R.drawable.backup_database_17,
            R.drawable.backup_database_18, R.drawable.backup_database_19, R.drawable.backup_database_20 };
    /**
     * Created on the thread that builds the activity, so its messages run on the main thread and
     * may touch views and start activities. Message 0 ends the upgrade and message 1 closes the
     * screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (upgradeSucceeded)
                        showToast("数据库升级成功……");
                    else
                        showToast("数据库升级失败……");
                    
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), MediaActivity.class);
                    startActivity(i);
                    // Finishes this activity through message 1, 10000 ms (ten seconds) after
                    // MediaActivity is started.
                    handler.sendEmptyMessageDelayed(1, 10000);
                    break;

                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_db_activity);
        // The drawable from R.anim is set on backup_anim and started before the upgrade thread
        // begins, so the screen animates while the upgrade works.
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.anim.backup_database_anim);
        final ImageView backAnimImage = (ImageView) findViewById(R.id.backup_anim);
        backAnimImage.setImageDrawable(animDrawable);
        animDrawable.start();
        titleText = (TextView) findViewById(R.id.backup_title_text);
        titleText.setText(R.string.upgrade_db);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Shows the current frame, then advances the index. After frame 19 it goes
                        // back to 0, so the order runs 18, 19, 0.
                        backAnimImage.setImageDrawable(getResources().getDrawable(animFrames[animFrameIndex]));
                        if (animFrameIndex != 19)
                            animFrameIndex++;
                        else
                            animFrameIndex = 0;
                    }

                });
            }

        };
        // Runs the upgrade off the main thread. upgradeThread is a field built together with the
        // activity, and a Thread can be started only once, so it must be started from onCreate
        // alone.
        upgradeThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the activity's default key
        // handling does not run while this screen is up.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer ends its background thread, so the thread does not outlive the
        // activity.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    final Thread upgradeThread = new Thread() {
        public void run() {
            // Lowers this thread's priority so the upgrade competes less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                LogUtil.debug("xxxxczf", "BackupDBActivity");
                //备份文件表
                DatabaseBackup backup = new DatabaseBackup(getApplicationContext());
                // Success is taken from backup() alone. upgradeDatabase and stopServices still run
                // when it returns false, and only an exception resets the flag.
                upgradeSucceeded = backup.backup();
                upgradeDatabase();
                ////重建db完成后关闭服务;
                BackProcessWrapper.stopServices(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("删除本地数据库*******************");
                //如果出异常。文件备份目录没有作用，但是后台表要完整更新
                upgradeSucceeded = false;
                // On any exception all five named database files are deleted. stopServices is
                // skipped on this path because the exception jumps past it.
                deleteDatabase("kugou_music_phone.db");
                deleteDatabase("ShoujiKugouMusic.db");
                deleteDatabase("kugou_music_phone_v6.db");
                deleteDatabase("kugou_music_phone_v7.db");
                deleteDatabase("filemgrdatabase.db");

            } finally {

                // The backup directories, including the .backup folder on the SD card, are removed
                // only when the upgrade is marked failed.
                if (!upgradeSucceeded) {
                    FileUtils.deleteFile(PathConstants.BACKUP_DATABASE_PATH);
                    FileUtils.deleteFile(PathConstants.BACKUP_FILE_PATH);
                    FileUtils.deleteFile(PathConstants.BACKUP_CACHE_PATH);
                    FileUtils.deleteFile(NetworkUtil.getSdcardPath()+"/kugou/.backup/");
                }
               //删除备份文件
                DatabaseBackup.deleteBackupFiles(BackupDBActivity.this);
                SettingManager.getInstance().setDatabaseUpgradeRequired(false);
            }
            // Posted after the finally block with a 500 ms delay, so the toast and the
            // MediaActivity launch happen on the main thread only after all cleanup.
            handler.sendEmptyMessageDelayed(0, 500);
        }

    };

    /**
     * Uses KugouApplication.getContext() rather than this activity to add the file table through
     * DatabaseHelperV7, then resets KGMusicCursorParser. Any exception propagates to
     * upgradeThread's catch block.
     */
    private void upgradeDatabase() {
        DatabaseHelperV7 helper = DatabaseHelperV7.getHelper(KugouApplication.getContext());
        helper.addFileTable();
        KGMusicCursorParser.reset();
    }

}
