/*
 * Routes channel events for the media activity to screen updates, account prompts, app-store
 * update checks, and player or dialog launches. onChannelEvent switches on the event id. Events
 * that lack an id go to handleChannelKey, which branches on the bundle's channelKey string. The
 * activity is held only through a weak reference, so each handler reads it again, and several
 * steps use the static MediaActivity instance instead. The one piece of state kept between calls
 * is the account dialog, which stops a second account prompt from stacking on one that is still
 * showing.
 */
package com.zaltatro.android.auto.ui;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.channel.shangqimos.ShangqiAccountCheck;
import com.zaltatro.android.auto.events.PlayQueueEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.main.FrameworkActivity;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.TimedCheckDialog;
import com.zaltatro.android.auto.ui.dialog.PureImageDialog;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.utils.PlayTimeUtil;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.dialog8.Dialog8Manager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import event.ChannelEvent;
import config.LayoutConfig;
import app.evmedor.PlaySourceTracker2;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class MediaActivityEventHandler {
    /**
     * A weak reference does not keep a destroyed activity alive, so get() can return null once the
     * activity is gone.
     */
    private final WeakReference<MediaActivity> activityRef;
    /**
     * Last dialog built by showShangqiMosDialog. It is checked there so that a new account event
     * is dropped while this dialog is still showing.
     */
    private ConfirmDialog accountDialog;

    public MediaActivityEventHandler(MediaActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The String switch matches ids exactly and is case-sensitive. Any id not listed falls to
     * default and is ignored.
     */
    public void onChannelEvent(ChannelEvent event) {
        String eventId = event.getEventId();
        // Events without an id are dispatched by their channel key
        if (TextUtils.isEmpty(eventId)) {
            handleChannelKey(event);
            return;
        }
        switch (eventId) {
            case "EVENT_ID_SHANGQI_MOS_ACCOUNT_CHANGE":
                showShangqiMosDialog(event);
                break;

            case "EVENTID_UPDATESCREEN":
                onUpdateScreen(event);
                break;

            case "EVENT_ID_SHOW_SOME_VIEW":
                showBlackDiamondDialog(event);
                break;

            case "EVENT_ID_DEVICES_PLAYLIST_DIALOG":
                showDevicesPlaylistDialog(event);
                break;
            default:
                break;
        }
    }
    private void handleChannelKey(ChannelEvent event) {
        // Each branch compares channelKey with equals against a literal, so a missing key matches
        // no branch and the method does nothing.
        Bundle b = event.getBundle();
        if ("svw".equals(b.getString("channelKey"))) {
            // A play request. The serialized ResourceInfo is wrapped in a click event, tagged with
            // a play-source path, and posted on the default EventBus for its subscribers. When
            // info is missing, nothing is posted.
            ResourceInfo info = (ResourceInfo) b.getSerializable("info");
            if (info != null) {
                ResourceItemClickEvent resourceItemClickEvent = new ResourceItemClickEvent(info, true);
                resourceItemClickEvent.setPlaySourceTrackerEvent(new PlaySourceTracker2("/上汽语音控制/TOP500"));
                EventBus.getDefault().post(resourceItemClickEvent);
            }
        } else if ("svw_update".equals(b.getString("channelKey"))) {

            /**
             * 1.检查基准版本 2.基准版本更新则手动提示用户更新
             * 第一个版本用户没有基准版本，所以默认以当前版本为准
             */
            if (AppPrefs.getBaseVersionCode() == -1) {
                // -1 means no base version is stored. Seeding the base with the running version
                // means the update-success dialog further down cannot appear on a first install.
                KGLog.w("L233Tools", "set base version = " + SystemUtils.getVersionCode(KGCommonApplication.getContext()));
                AppPrefs.setBaseVersionCode(SystemUtils.getVersionCode(KGCommonApplication.getContext()));
            }

            /* 每 24 小时检测一次 */
            long last = AppPrefs.getLastCheckUpdateTime();
            // The check runs when no time was stored (0) or when at least 86,400,000 ms (24 × 60 ×
            // 60 × 1000) have passed; the long literal keeps the product in long. For example,
            // last 1,000 and current 86,401,000 is exactly the threshold, so the check runs.
            long current = System.currentTimeMillis();
            KGLog.w("L233Tools", "last is " + last);
            KGLog.w("L233Tools", "current " + current);

            if (last == 0 || current - last >= 24L * 60 * 60 * 1000) {
                // The time is saved before the query, so a failed or empty query still waits a
                // full day before the next try.
                AppPrefs.saveLastCheckUpdateTime(current);
                ContentResolver cr = KGCommonApplication.getContext().getContentResolver();
                Uri uri = Uri.parse("content://com.sgm.appstore.appgood/singleapp");
                Cursor cursor = null;
                try {

                    // Queries the app-store provider with the package name as the selection
                    // string. A null cursor skips the loop, and the finally block closes any
                    // cursor.
                    cursor = cr.query(uri, null, "com.zaltatro.android.auto", null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String isForce = cursor.getString(cursor.getColumnIndexOrThrow("forceOperationType"));
                            KGLog.w("L233Tools", "force is  " + isForce);
                            // A force operation type of 1 or 2 returns from handleChannelKey
                            // entirely. No prompt is shown, and the update-success check further
                            // down is skipped as well; the finally block still closes the cursor.
                            if (!TextUtils.isEmpty(isForce) && ("1".equals(isForce) || "2".equals(isForce))) {
                                return;
                            }
                            String versionNumber = cursor.getString(cursor.getColumnIndexOrThrow("versionNumber"));
                            KGLog.w("L233Tools", "versionNumber is  " + versionNumber);
                            if (!TextUtils.isEmpty(versionNumber)) {
                                int currentCode = SystemUtils.getVersionCode(KGCommonApplication.getContext());
                                KGLog.w("L233Tools", "currentCode is  " + currentCode);
                                // Integer.valueOf throws on a non-numeric version; the catch below
                                // logs the trace and moves on. For example, installed 120 with a
                                // row of 121 shows the prompt, while a row of 120 or lower shows
                                // nothing.
                                if (currentCode < Integer.valueOf(versionNumber)) {
                                    // An empty description is replaced by a fixed default message.
                                    String content = cursor.getString(cursor.getColumnIndexOrThrow("longDescription"));
                                    KGLog.w("L233Tools", "content is  " + content);
                                    if (TextUtils.isEmpty(content)) {
                                        content = "提升应用稳定性";
                                    }
                                    // Touching outside and the back key cannot close this dialog,
                                    // so the user must pick a button. Only the positive button
                                    // gets a listener here, and it opens the app store.
                                    ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
                                    dialog.setTitleText("酷狗音乐有新版本");
                                    dialog.setMessage(content);
                                    dialog.setContentHeight(300);
                                    dialog.setPositiveClickListener(new ConfirmDialog.PositiveClickListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName("com.sgm.appstore", "com.sgm.appstore.module.main.MainActivity"));
                                            // NEW_TASK is required because the activity is started
                                            // from the application context, not from an activity.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("startFrom", "xxx");
                                            KGCommonApplication.getContext().startActivity(intent);
                                        }
                                    });
                                    dialog.setCancelText("以后再说");
                                    dialog.setPositiveText("立即更新");
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // This second query runs on every svw_update event, outside the 24-hour gate. It
            // detects that an upgrade has already been installed.
            ContentResolver cr = KGCommonApplication.getContext().getContentResolver();
            Uri uri = Uri.parse("content://com.sgm.appstore.appgood/singleapp");
            Cursor cursor = null;

            try {
                cursor = cr.query(uri, null, "com.zaltatro.android.auto", null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String isForce = cursor.getString(cursor.getColumnIndexOrThrow("forceOperationType"));
                        KGLog.w("L233Tools updated", "force is  " + isForce);
                        if (!TextUtils.isEmpty(isForce) && ("1".equals(isForce) || "2".equals(isForce))) {
                            return;
                        }

                        String versionNumber = cursor.getString(cursor.getColumnIndexOrThrow("versionNumber"));
                        KGLog.w("L233Tools updated", "versionNumber is  " + versionNumber);
                        if (!TextUtils.isEmpty(versionNumber)) {
                            int currentCode = SystemUtils.getVersionCode(KGCommonApplication.getContext());
                            KGLog.w("L233Tools", "currentCode is  " + currentCode);
                            KGLog.w("L233Tools", "currentSGMCode is  " + AppPrefs.getBaseVersionCode());
                            // The stored base falls behind the running version only after an
                            // upgrade. The base is raised before the dialog is shown, so the
                            // dialog appears once per upgrade. For example, base 120 and current
                            // 121 shows the dialog and stores 121; the next event compares 121 <
                            // 121 and stays silent.
                            if (AppPrefs.getBaseVersionCode() < currentCode) {
                                AppPrefs.setBaseVersionCode(currentCode);
                                String content = cursor.getString(cursor.getColumnIndexOrThrow("longDescription"));
                                KGLog.w("L233Tools", "content is  " + content);
                                if (TextUtils.isEmpty(content)) {
                                    content = "提升应用稳定性";
                                }
                                ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
                                dialog.setTitleText("酷狗音乐更新成功");
                                dialog.setMessage(content);
                                dialog.setPositiveText("我知道了");
                                dialog.setButtonMode(1);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("svw_lyric".equals(b.getString("channelKey"))) {
            // A missing onLyricToggle counts as true, so the player opens unless the flag is
            // explicitly false.
            if (b.getBoolean("onLyricToggle", true)) {
                // Posted to the main-thread handler so the fragment is started on the UI thread,
                // whichever thread delivered the event.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentLauncher.startFragment(PlayerFragment.class, null, false);
                    }
                });
            }
        } else if ("onOpenPlaying".equals(b.getString("channelKey"))) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(PlayerFragment.class, null, false);
                }
            });
            // The 300 ms delay makes the queue event follow the player fragment launch that was
            // posted just above.
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PlayQueueEvent(1));
                }
            }, 300);
        }
    }

    private void onUpdateScreen(ChannelEvent event) {
        KGLog.w("MediaActEventHandler", "onUpdateScreen");
        // Left, right and bottom padding come from LayoutConfig. The top padding is copied from
        // the static MediaActivity instance's content view, or is 0 when that instance or its view
        // is absent.
        if (activityRef.get() != null) {
            int top = 0;
            FrameworkActivity frameworkActivity = MediaActivity.getInstance();
            if (frameworkActivity != null && frameworkActivity.getContentView() != null) {
                top = frameworkActivity.getContentView().getPaddingTop();
            }
            activityRef.get().getContentView().setPadding(
                    LayoutConfig.getInstance().getSpecifiedPaddingLeft(),
                    top,
                    LayoutConfig.getInstance().getSpecifiedPaddingRight(),
                    LayoutConfig.getInstance().getSpecifiedPaddingBottom());
            KGLog.w("MediaActEventHandler", "onUpdateScreen inner execute");
            // requestLayout and invalidate on the root view apply the new padding to the whole
            // window.
            activityRef.get().getContentView().getRootView().requestLayout();
            activityRef.get().getContentView().getRootView().invalidate();
        }
        if (LayoutConfig.getInstance().isSupportDriveMode()) {
            KGLog.w("MediaActEventHandler", "invokeNotifyAllListener");
            // Car-state listeners are notified of the screen change only when the layout config
            // supports drive mode.
            CarStateManager.getInstance().notifyAllListeners();
        }
        MediaActivity activity = activityRef.get();
        // Recreation runs last and only when the config asks for it, after the padding and
        // listeners have been updated. It rebuilds the activity.
        if (LayoutConfig.getInstance().isRecreateAfterSwitchScreen() && activity != null) {
            activity.recreate();
        }
    }

    private void showDevicesPlaylistDialog(ChannelEvent event) {
        // Passes the event's songId, or an empty string when it is absent, to the dialog. The
        // dialog is shown on the static MediaActivity instance's fragment manager under a fixed
        // tag.
        TimedCheckDialog dialog = new TimedCheckDialog();
        dialog.setExtraText(event.getString("songId", ""));
        dialog.setStyle(0, R.style.NewUiDialogTheme);
        dialog.show(MediaActivity.getInstance().getSupportFragmentManager(), "AddToDevicesPlaylistDialog");
    }

    /**
     * synchronized so that two account events cannot interleave while checking and replacing
     * accountDialog.
     */
    private synchronized void showShangqiMosDialog(ChannelEvent event) {
        boolean isAType = event.getBoolean("isAType", false);
        KGLog.w("showShangqiMosDialog", " isAtype is " + isAType + " ,message is " + event.getString("message", ""));
        if (accountDialog != null && accountDialog.isShowing()) {
            return;
        }
        accountDialog = new ConfirmDialog(activityRef.get());
        accountDialog.setOutsideCancelable(false);
        accountDialog.setCancelable(false);
        // isAType picks both the message and what the single button does: on click, an A-type
        // event stops playback and exits, while any other event logs out and changes the account
        // id.
        accountDialog.setMessage(isAType ? "您目前是离线用户，请登录有权限的账号使用本应用" : "车机账号已切换，请重新登录酷狗");
        accountDialog.setButtonMode(1);
        accountDialog.setPositiveClickListener(new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                if (isAType) {
                    AutoTraceUtils.traceClick("退出酷狗");
                    PlayTimeUtil.stopPlaybackAndExit();
                } else {
                    SystemUtil.logout();
                    ShangqiAccountCheck.changeId();
                }
            }
        });

        // The dialog is shown only for an A-type event or when a user is logged in. Otherwise the
        // handler just logs out and leaves accountDialog built but unshown, so the next event
        // builds a new one. Before the dialog is shown, the main fragment, when present, moves to
        // its next tab.
        if (isAType || com.zaltatro.ultimatetv.UltimateTv.getInstance().isLogin()) {
            if (MainFragment.getInstance() != null) {
                MainFragment.getInstance().scrollToNextTab();
            }
            accountDialog.show();
        } else {
            SystemUtil.logout();
        }
    }

    private void showBlackDiamondDialog(final ChannelEvent event) {
        String type = event.getString("which", "");
        // Acts only for the black-diamond value and only while a MediaActivity instance exists;
        // any other value is ignored.
        if ("VALUE_STRING_FOR_BLACK_DIAMOND".equals(type) && MediaActivity.getInstance() != null) {
            // The player is opened only when the play queue holds at least one song.
            if (UltimateSongPlayer.getInstance().getQueueSize() > 0) {
                FragmentLauncher.startFragment(PlayerFragment.class, null, false);
            }
            // After 1000 ms, every dialog tracked by Dialog8Manager is dismissed so the image
            // dialog is the only one showing. The instance is checked again because the activity
            // may be gone by then.
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog8Manager.getInstance().dismissAll();
                    PureImageDialog pureImageDialog = new PureImageDialog(R.drawable.eq_black_diamond_pop, true, 3, true);
                    pureImageDialog.setCancelable(true);
                    if (MediaActivity.getInstance() != null) {
                        pureImageDialog.show(MediaActivity.getInstance().getSupportFragmentManager(), "PureImgDialog");
                    }
                }
            }, 1000);
        }
    }
}
