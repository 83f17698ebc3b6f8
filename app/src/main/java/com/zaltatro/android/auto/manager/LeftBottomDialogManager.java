/*
 * Decides when to show dialogs on the main page: first the continue-play dialog, then either the
 * Viper quality guide or the auto-play guide. An EventBus event triggers the continue-play step.
 * The guide follows only once that step is done (the dialog is dismissed or skipped) and playback
 * has started, in either order; two boolean flags track this between the dismiss callback and the
 * player listener's onPlay. Each show first checks that MediaActivity is alive, that MainFragment
 * is current and that the FragmentManager has not saved state. register2 must run for events and
 * play callbacks to arrive, and unregister2 undoes both.
 */
package com.zaltatro.android.auto.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.autoplay.dialog.AutoPlayGuideDialog;
import app.autoplay.dialog.AutoViperEffectDialog;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.events.LeftBottomDialogEvent;
import com.zaltatro.android.auto.events.QualityChangeViperEvent;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.devqueue.DevQueueDialog;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.utils.QualityBarHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.SongPlayStateListener;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.error.ErrorCode;

import de.greenrobot.event.EventBus;

public class LeftBottomDialogManager {

    public static final String TAG = "LeftBottomDialogManager";
    private boolean showAutoPlayGuideDialogWhenPlay = false;

    public void setShowAutoPlayGuideDialogWhenPlay(boolean show) {
        showAutoPlayGuideDialogWhenPlay = show;
    }

    public boolean getShowAutoPlayGuideDialogWhenPlay() {
        return showAutoPlayGuideDialogWhenPlay;
    }

    /**
     * Set when the continue-play step finished before playback started, so the next onPlay posts
     * the guide; onPlay clears it.
     */
    private boolean enableQualityOrPlayGuide = false;
    /**
     * Set by onPlay when playback started before the continue-play step finished, so the dismiss
     * callback or the no-dialog branch posts the guide and then clears it.
     */
    private boolean showGuideAfterDismiss = false;


    /**
     * The quality guide is kept for reuse together with the FragmentManager it was built for. The
     * QualityChangeViperEvent handler dismisses it.
     */
    private AutoViperEffectDialog viperQualityDialog;
    private FragmentManager viperQualityDialogFm;

    public static LeftBottomDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * from is only a log prefix. The result is true only when FragmentLauncher's current fragment
     * is a MainFragment, so no dialog here appears on other pages.
     */
    private boolean isCurrentFragmentMain(String from) {
        BaseFragment currentFragment = FragmentLauncher.getCurrentFragment();
        if (KGLog.isDebug()) {
            KGLog.d(TAG, from + currentFragment);
        }
        return currentFragment instanceof MainFragment;
    }

    /**
     * Runs from the delayed post and rechecks the activity at that moment. The quality dialog
     * takes priority: when QualityBarHelper says it should show, the auto-play guide is skipped
     * for this round.
     */
    private void showAutoPlayGuideDialog() {
        MediaActivity activity = MediaActivity.getInstance();
        if (activity == null) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        AutoPlayGuideDialog autoPlayGuideDialog = MediaActivity.getCachedHelper();
        autoPlayGuideDialog.setStyle(0, R.style.NewUiDialogTheme);


        if (QualityBarHelper.shouldShowQualityDialog()) {
            showViperQualityDialog(activity);
            return;
        }

        showPlayGuideDialog(autoPlayGuideDialog, activity);
    }

    private void showPlayGuideDialog(AutoPlayGuideDialog autoPlayGuideDialog, MediaActivity activity) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        if (!isCurrentFragmentMain("showPlayGuideDialog currentFragment =")) {
            return;
        }
        // Also gated by the dialog's own shouldShowGuide. Showing is skipped once the
        // FragmentManager has saved state, because a DialogFragment commit after that throws
        // IllegalStateException.
        if (autoPlayGuideDialog.shouldShowGuide()) {
            KGLog.d(TAG, "autoPlayGuideDialog show");
            FragmentManager fm = activity.getSupportFragmentManager();
            if (!fm.isStateSaved()) {
                // The play listener is removed before showing, so later onPlay calls stop posting
                // guides until register2 adds it again.
                UltimateSongPlayer.getInstance().removeSongPlayStateListener(songPlayStateListener);
                autoPlayGuideDialog.show(fm, "autoPlayGuideDialog");
            }
        }
    }

    private void showViperQualityDialog(FragmentActivity activity) {

        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        if (!isCurrentFragmentMain("showViperQualityDialog currentFragment =")) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }

        // The dialog is bound to the fragment manager of the activity passed here, and is reused
        // until a different activity is passed.
        if (viperQualityDialog == null || viperQualityDialogFm != fm) {
            viperQualityDialog = new AutoViperEffectDialog(fm);
            viperQualityDialog.setStyle(0, R.style.NewUiDialogTheme);
            viperQualityDialogFm = fm;
        }

        UltimateSongPlayer.getInstance().removeSongPlayStateListener(songPlayStateListener);
        viperQualityDialog.show(activity.getSupportFragmentManager(), "AutoViperQualityGuideDialog");
        //记录弹出时间和次数
        String userId = UltimateTv.getInstance().getLoginUser().getUserId();
        // Each show is recorded per logged-in user: the time is stored and the count is read and
        // incremented, so a stored count of 2 becomes 3.
        AppPrefs.saveviperGuideDialogLastShowTime(userId, System.currentTimeMillis());

        int guideDialogShowCnt = AppPrefs.getViperQualityDialogShowCount(userId);
        KGLog.d(TAG, "ViperQualityDialog cnt=" + guideDialogShowCnt);
        guideDialogShowCnt += 1;
        AppPrefs.saveViperQualityDialogShowCount(userId, guideDialogShowCnt);
    }

    /**
     * Registration errors are only uploaded, and the play listener is still added. The
     * isRegistered check keeps a repeated call from registering this object with EventBus twice.
     */
    public void register2() {
        try {
            Context context = KGCommonApplication.getContext();
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        } catch (Exception e) {
            KGLog.uploadException(e);
        }
        UltimateSongPlayer.getInstance().addSongPlayStateListener(songPlayStateListener);
    }

    /**
     * Stops both event delivery and play callbacks, balancing register2.
     */
    public void unregister2() {
        EventBus.getDefault().unregister(this);
        UltimateSongPlayer.getInstance().removeSongPlayStateListener(songPlayStateListener);
    }




    /**
     * The dialog logic runs in the onEvent handler below, which receives this event only after
     * register2 has registered this object.
     */
    public void postLeftBottomDialogEvent() {
        if (KGLog.isDebug()) {
            KGLog.d(TAG, "sendLeftBottomDialogEvent \n" + KGLog.getStack());
        }

        EventBus.getDefault().post(new LeftBottomDialogEvent());
    }

    public void onEvent(LeftBottomDialogEvent event) {
        if (event == null) {
            return;
        }
        showLeftBottomDialog();
    }

    /**
     * After the guards, either shows the continue-play dialog and defers the guide decision to its
     * dismiss callback, or makes that decision at once when the dialog should not show. Example:
     * if onPlay already ran, showGuideAfterDismiss is true, so the guide is posted and the flag
     * cleared; otherwise enableQualityOrPlayGuide is set and the next onPlay posts it.
     */
    public void showLeftBottomDialog() {
        MediaActivity mediaActivity = MediaActivity.getInstance();
        if (mediaActivity == null) {
            return;
        }

        if (mediaActivity.isDestroyed()) {
            return;
        }

        if (mediaActivity.isFinishing()) {
            return;
        }

        if (!isCurrentFragmentMain("showLeftBottomDialog currentFragment =")) {
            return;
        }
        // Without a continue-play dialog the method returns before touching either flag, so the
        // guide waits for a later call.
        DevQueueDialog continuePlayDialog = mediaActivity.getDevQueueDialog();

        if (continuePlayDialog == null) {
            return;
        }
        continuePlayDialog.setStyle(0, R.style.NewUiDialogTheme);

        if (continuePlayDialog.shouldShow()) {
            continuePlayDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    if (KGLog.isDebug()) {
                        KGLog.d(TAG, "续播弹窗onDismiss");
                    }

                    if (showGuideAfterDismiss) {
                        postShowPlayGuideDialog();
                        //弹出就置空该参数
                        showGuideAfterDismiss = false;
                    } else {
                        enableQualityOrPlayGuide = true;
                    }
                }

            });


            continuePlayDialog.showDialog();
        } else {
            if (KGLog.isDebug()) {
                KGLog.d(TAG, "续播弹窗不显示");
            }

            if (showGuideAfterDismiss) {
                postShowPlayGuideDialog();
                //弹出就置空该参数
                showGuideAfterDismiss = false;
            } else {
                enableQualityOrPlayGuide = true;
            }
        }


    }

    /**
     * Only onPlay has a body; the other callbacks are empty. The listener is added in register2
     * and removed in unregister2 or when a guide dialog is shown.
     */
    @NonNull
    private SongPlayStateListener songPlayStateListener = new SongPlayStateListener() {
        @Override
        public void onError(int type, String msg) {

        }

        @Override
        public void onAutoNextOnError(int type, int setLoopCount) {

        }

        @Override
        public void onWarning(int warningCode, String warning, Object data) {

        }

        @Override
        public void onError(ErrorCode errorCode) {

        }

        @Override
        public void onBufferingUpdate(int percentage) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onPrepared() {

        }
        @Override
        public void onError(int what, int extra, String message) {
        }

        @Override
        public void onPlay() {
            if (KGLog.isDebug()) {
                KGLog.d(TAG, "onPlay enableQualityOrPlayGuide=" + enableQualityOrPlayGuide);
            }
            // With the flag set, this play posts the guide and clears the flag. Otherwise it
            // records that playback has begun, so the guide comes once the continue-play step
            // ends.
            if (enableQualityOrPlayGuide) {
                postShowPlayGuideDialog();
                enableQualityOrPlayGuide = false;
            } else {
                showGuideAfterDismiss = true;
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onTrialPlayEnd(int i) {

        }

        @Override
        public void onSeekComplete() {

        }
    };


    /**
     * Closes the quality guide when a quality-change event arrives while it is visible;
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws after state is saved.
     */
    public void onEvent(QualityChangeViperEvent event) {
        if (event == null) {
            return;
        }
        if (viperQualityDialog != null && viperQualityDialog.isVisible()) {
            viperQualityDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final LeftBottomDialogManager INSTANCE = new LeftBottomDialogManager();
    }

    /**
     * Waits 200 ms on the main-thread handler, then runs showAutoPlayGuideDialog, which checks
     * activity and page state at that later moment.
     */
    private void postShowPlayGuideDialog() {
        MainThreadHandler.getHandler().postDelayed(() -> {
                    showAutoPlayGuideDialog();
                }

                , 200);
    }
}
