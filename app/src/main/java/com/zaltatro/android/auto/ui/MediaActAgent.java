/*
 * Fetches pop-up dialog configuration, sale-VIP flags, VIP contact data and account migrations
 * from the network for the main media screen. It turns the responses into stored preferences and
 * PopDialogWrapper entries, which PopDialogManager holds in numbered slots: 2 for notice/activity,
 * 3 for invite and car-free, 4 for VIP dialogs and 5 for crowd dialogs. The usual chain starts at
 * getVipContactConfig, which calls getSaleVips on success or error. The sale-VIP handlers then
 * call refreshUserInfo3, whose user-info callback runs getDialogConfig, and a successful config
 * response triggers every parse and save step. The eligibility helpers (give status, sign status,
 * give-SU-VIP) block the calling thread for up to 10 seconds and call their ResultCallback before
 * returning, so the code right after each call can read what the callback wrote into a wrapper. A
 * private HandlerThread serves requestSync messages, and the static longAudioInvite field is
 * shared by every instance.
 */
package com.zaltatro.android.auto.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.network.CarApi;
import com.zaltatro.android.auto.network.entity.AIReportsEntity;
import com.zaltatro.android.auto.network.entity.ActivityPopDialogEntity;
import com.zaltatro.android.auto.network.entity.BaseActivityAndNoticePopDialogEntity;
import com.zaltatro.android.auto.network.entity.CarFreeDialogEntity;
import com.zaltatro.android.auto.network.entity.CrowdsPopDialogEntity;
import com.zaltatro.android.auto.network.entity.GiveVipResult;
import com.zaltatro.android.auto.network.entity.HumDialogEntity;
import com.zaltatro.android.auto.network.entity.InvitePopDialogEntity;
import com.zaltatro.android.auto.network.entity.LetterEntity;
import com.zaltatro.android.auto.network.entity.LongAudioVipEntity;
import com.zaltatro.android.auto.network.entity.NoticePopDialogEntity;
import com.zaltatro.android.auto.network.entity.PopDialogConfig;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.auto.network.entity.SignStatusBean;
import com.zaltatro.android.auto.network.entity.VipsPopDialogEntity;
import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeRepoKt;
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeVipDialog;
import com.zaltatro.android.auto.utils.LimitFreeManager;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.BuildConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog.PopDialogManager;
import com.zaltatro.common.entity.TokenUidEntity;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.StateManager;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.VipContactManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateKgGiveApi;
import com.zaltatro.ultimatetv.api.UltimateUserApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.KgGiveStatus;
import com.zaltatro.ultimatetv.entity.KgGiveVipInfo;
import com.zaltatro.ultimatetv.entity.SaleVipInfo;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.ExceptionsKt;

import popup.PopDialogWrapper;
import config.LayoutConfig;

/**
 * One agent per MediaActivity; the constructor starts a background thread that stays alive until
 * quitBackgroundThread quits its looper.
 */
public class MediaActAgent {
    private MediaActivity activity;
    private HandlerThread backgroundThread;
    /**
     * Bound to the background looper, so handleMessage runs on that thread rather than the main
     * thread; requestSync is the only sender in this class.
     */
    public MessageHandler handler;
    /**
     * Message code for a prefs sync request; handleMessage compares against the same value 256
     * written as a literal, so both must change together.
     */
    private static final int MSG_SYNC_PREFS = 256;

    /**
     * Runs on the HandlerThread created by getBackgroundLooper; as an inner class it reads the
     * outer activity field.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override  // android.os.Handler
        public void handleMessage(Message message) {
            // Any other message code is ignored.
            if (message.what != 256) {
                return;
            }
            // Clears the StateManager flag; the application context is used to look up the shared
            // instance.
            StateManager.getInstance(activity.getApplicationContext()).setState(false);
        }
    }


    public static final String TAG="MediaActAgent"  ;
    public MediaActAgent(MediaActivity mediaActivity) {
        activity = mediaActivity;
        // getBackgroundLooper starts the thread on first use and waits for its looper, so the
        // handler can take messages as soon as the constructor returns.
        handler = new MessageHandler(getBackgroundLooper());
    }

    /**
     * Handles one getDialogConfig response. Every path here ends with the wrapper placed in slot
     * 2, either disabled or carrying the chosen notice or activity entity. An exception thrown
     * inside is passed by RxJava to onDialogConfigError, which also fills slot 2.
     */
    private void handleDialogConfig(final PopDialogWrapper wrapper,final Response<PopDialogConfig> response) throws Exception {
        KGLog.d(TAG, "getDialogConfig response:" + response);
        // A non-zero code or missing data publishes the disabled wrapper and skips all other
        // parsing, so slots 3, 4 and 5 are not touched on this path.
        if (response.code != 0) {
            PopDialogManager.getInstance().putWrapper(2, wrapper);
            return;
        }
        final PopDialogConfig data = response.data;
        if (data == null) {
            PopDialogManager.getInstance().putWrapper(2, wrapper);
            return;
        }
        NoticePopDialogEntity noticePopDialogEntity = data.noticePopDialogEntity;
        // Server text carries line breaks as the two characters backslash and n; they become real
        // newlines before the entity is merged and cached, e.g. Line1\nLine2 typed with a
        // backslash turns into two lines.
        if (noticePopDialogEntity != null && !TextUtils.isEmpty(noticePopDialogEntity.content))
            noticePopDialogEntity.content = noticePopDialogEntity.content.replace("\\n", "\n");
        KGLog.d("getDialogConfig", "net noticePopDialogEntity:" + noticePopDialogEntity);
        // Merges with the cached copy, whose local counters may win, and stores the result; see
        // resolveNoticePopDialog.
        final BaseActivityAndNoticePopDialogEntity baseActivityAndNoticePopDialogEntity = resolveNoticePopDialog(noticePopDialogEntity);
        final ActivityPopDialogEntity activityPopDialogEntity = data.activityPopDialogEntity;
        if (activityPopDialogEntity != null && !TextUtils.isEmpty(activityPopDialogEntity.content))
            activityPopDialogEntity.content = activityPopDialogEntity.content.replace("\\n", "\n");
        // Same merge for the activity dialog, matched on activityId instead of noticeId.
        final ActivityPopDialogEntity activityPopDialogEntity2 = resolveActivityPopDialog(activityPopDialogEntity);
        // These steps only cache entities or fill other slots and never touch this wrapper.
        // Several of them block on their own network checks, so this handler can take a multiple
        // of the 10 second timeout.
        parseCrowdsDialogEntityList(data.crowdsPopDialogEntityList);
        // Regular invites go first and fill a slot 3 wrapper; the long-audio invites at the
        // isLongAudio=true call below report into the static longAudioInvite instead.
        parseInviteDialogEntityList(data.invitePopDialogEntityList, false);
        parseVipsPopDialogEntities(data.vipsPopDialogEntityList);
        // The scene and free-limit lists share one saver and differ only in key prefix, e.g.
        // dialogType 3 is stored under scene3 or KEY_FREE_LIMIT3.
        saveScenePopDialogEntities("scene", data.scenePopDialogEntityList);
        saveAiReportEntities(data.aiEntityList);
        saveLetterEntities(data.letterEntityList);
        saveScenePopDialogEntities("KEY_FREE_LIMIT", data.freeLimitDialogEntityList);
        saveHumDialogEntities(data.humDialogEntityList);
        parseInviteDialogEntityList(data.longAudioInvitesEntityList, true);
        saveLongAudioVipEntities(data.longAudioVipEntityList);
        // Car-free runs last and also writes to slot 3, after both invite calls.
        parseCarFreeEntityList(data.carFreesEntityList);
        KGLog.d("getDialogConfig", "net noticePopDialogEntity1111:" + baseActivityAndNoticePopDialogEntity);
        // The notice dialog takes priority: when it is enabled, the activity dialog is not checked
        // at all, even if it could pop.
        if (baseActivityAndNoticePopDialogEntity != null && baseActivityAndNoticePopDialogEntity.enablePopup()) {
            wrapper.entity = baseActivityAndNoticePopDialogEntity;
            wrapper.enable = true;
            PopDialogManager.getInstance().putWrapper(2, wrapper);
        } else if (activityPopDialogEntity2 == null || !activityPopDialogEntity2.enablePopup() || TextUtils.isEmpty(activityPopDialogEntity2.activityId)) {
            PopDialogManager.getInstance().putWrapper(2, wrapper);
        } else {
            // Blocks until the give status is known; the activity dialog is enabled only when the
            // server reports status 0, and either way the wrapper reaches slot 2 inside the
            // callback.
            checkActivityGiveStatus(activityPopDialogEntity2.activityId, new ResultCallback<String>() {
                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                public void onFailure(String str) {
                    PopDialogManager.getInstance().putWrapper(2, wrapper);
                }

                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                public void onSuccess(String str) {
                    wrapper.enable = true;
                    wrapper.entity = activityPopDialogEntity2;
                    PopDialogManager.getInstance().putWrapper(2, wrapper);
                }
            });
        }
    }

    /**
     * A failed config request publishes the same disabled wrapper into both slot 2 and slot 5, so
     * the notice/activity and crowd slots still receive an entry; slots 3 and 4 are not filled on
     * this path.
     */
    private static void onDialogConfigError(final PopDialogWrapper wrapper,final Throwable th) throws Exception {
        PopDialogManager.getInstance().putWrapper(2, wrapper);
        PopDialogManager.getInstance().putWrapper(5, wrapper);
        KGLog.e(TAG, "getDialogConfig throwable:" + th.getMessage());
    }

    /**
     * Runs on the main thread because getSaleVips observes there. Each VIP name in the nested
     * lists is OR-ed into one bit mask, e.g. [[svip],[car,svip]] gives 2|4 = 6; a repeated name
     * changes nothing.
     */
    private void handleSaleVips(final Response<SaleVipInfo> response) throws Exception {
        if (response != null) {
            // Missing data or a missing list returns before refreshUserInfo3, so the user-info
            // refresh and the dialog-config fetch it leads to are skipped in those cases.
            if (response.data == null) {
                return;
            }
            KGLog.d(TAG, "getSaleVips response:" + response.data);
            List<List<String>> list = response.data.saleVips;
            if (list == null) {
                return;
            }
            int vipBitFromList = 0;
            Iterator<List<String>> it = list.iterator();
            while (it.hasNext()) {
                Iterator<String> it2 = it.next().iterator();
                while (it2.hasNext()) {
                    String next = it2.next();
                    // each sale vip type sets its own flag bit
                    switch (next) {
                        case "voicebox":
                            vipBitFromList |= 16;
                            break;
                        case "tv":
                            vipBitFromList |= 32;
                            break;
                        case "car":
                            vipBitFromList |= 4;
                            break;
                        case "book":
                            vipBitFromList |= 64;
                            break;
                        case "svip":
                            vipBitFromList |= 2;
                            break;
                        case "ksing":
                            vipBitFromList |= 8;
                            break;
                        case "suvip":
                            vipBitFromList |= 1;
                            break;
                        default:
                            // Unknown names add no bit and are only logged.
                            KGLog.e(TAG, "getSaleVips unknown vip:" + next);
                            break;
                    }
                }
            }
            // A zero mask (empty lists or only unknown names) leaves PlayerManager alone and does
            // not redraw the bottom layout.
            if (vipBitFromList != 0) {
                // Hands the mask to PlayerManager, then redraws the bottom layout for the song now
                // playing.
                PlayerManager.getInstance().setSaleVipFlags(vipBitFromList);
                MediaActivity.getInstance().updateBottomLayout(true,
                        UltimateSongPlayer.getInstance().getCurPlaySong(),
                        UltimateSongPlayer.getInstance().getSongInfo());
            }
            // Continues the startup chain toward getDialogConfig.
            refreshUserInfo3();
        }
    }

    /**
     * Errors still continue the chain, so a failed sale-VIP fetch does not stop the user-info
     * refresh.
     */
    private void onSaleVipsError(final Throwable th) throws Exception {
        KGLog.e(TAG, "getSaleVips throwable:" + th.toString());
        refreshUserInfo3();
    }

    /**
     * Stores the contact data as JSON and reloads VipContactManager so it reads the new value.
     * getSaleVips is called afterwards on both success and error, making this the first link of
     * the chain.
     */
    private void handleVipContact(final Response<?> response) throws Exception {
        String json2 = GsonHelper.toJson2(response.data);
        KGLog.d("VipContact", "set vipContact=" + json2);
        AppPrefs.saveConfigVipContact(json2);
        VipContactManager.getInstance().reloadContact();
        getSaleVips();
    }

    private void onVipContactError(final Throwable th) throws Exception {
        KGLog.e(TAG, "getVipContactConfig:" + th.getMessage());
        getSaleVips();
    }

    /**
     * Callback used by the blocking request helpers; each helper here invokes it on the calling
     * thread before returning.
     */
    public static interface ResultCallback<T> {
        void onFailure(T t);

        void onSuccess(T t);
    }

    /**
     * Callback for UltimateTv.refreshUserInfo after a user switch: only result code 0 announces
     * the new user info, and the message string is unused.
     */
    private static void sendUserInfoSuccessBroadcast(int i, String str) {
        if (0 == i) {
            Intent intent = new Intent("com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS");
            intent.putExtra("key_only_user_info", false);
            BroadcastUtil.sendBroadcast(intent);
        }
    }

    /**
     * Builds a User from the returned auth and installs it; the success broadcast waits until the
     * follow-up refresh reports code 0. Null data changes nothing, whatever the code.
     */
    private static void handleSwitchUserResponse(final Context context,final Response<UserAuth> response) throws Exception {
        Log.d(TAG, "switchUser response.code:" + response.code + ",msg:" + response.msg);
        UserAuth userAuth = response.data;
        if (userAuth != null) {
            User user = new User(userAuth);
            UltimateTv.getInstance().setUser(context, user);
            UltimateTv.getInstance().refreshUserInfo(context, (i, str) -> sendUserInfoSuccessBroadcast(i, str));
        }
    }

    private static void onSwitchUserError( final Throwable th) throws Exception {
        Log.e(TAG, "switchUser throwable:" + th.toString());
    }


    /**
     * Wired as the car-free wrapper's onDiscard in parseCarFreeEntityList.
     */
    private void onDiscardCarFree(final CarFreeDialogEntity entity) {
        KGLog.i(TAG, "parseCarFree, onDiscard");
        discardCarFreeDialog(entity);
    }

    private void discardCarFreeDialog(final CarFreeDialogEntity entity) {
        KGLog.i(TAG, "onDiscardCarFreeDialog " + entity.getHasGotCount() + "," + entity.getRemainCount());
        // Grants the car-free VIP automatically only when the user has received it at least once,
        // is not car-free now, and the stored end time has passed. For example, hasGotCount 1 with
        // an end time of yesterday qualifies, while hasGotCount 0 or a future end time does not.
        if (entity.getHasGotCount() > 0 && !UltimateTv.getInstance().isCarFree() && !TextUtils.isEmpty(UltimateTv.getInstance().getLoginUser().carFreeEndTime) && DateUtils.parseTimeMillis(UltimateTv.getInstance().getLoginUser().carFreeEndTime) < System.currentTimeMillis()) {
            // Only collect type 2 is granted here; other types do nothing.
            if (2 == entity.getCollectType()) {
                CarFreeVipDialog.Companion.grantCarFreeVip(entity.getActivityId(),
                        () -> onGrantCarFreeSuccess(),
                        () -> onGrantCarFreeFailed());
            }
        }
    }

    private static void onGrantCarFreeSuccess() {
        KGLog.i(TAG, "onDiscardCarFreeDialog grand success");
    }

    private static void onGrantCarFreeFailed() {
        KGLog.i(TAG, "grantCarFreeVip failed");
    }
    /**
     * Stores each AI report entity under AIReportsEntity plus its dialogType, e.g. type 2 goes to
     * AIReportsEntity2. An empty list clears only that type-2 key, and entries of other types keep
     * their old values.
     */
    private void saveAiReportEntities(List<AIReportsEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            AppPrefs.putStringPref("AIReportsEntity2", "");
            return;
        }
        for (AIReportsEntity aIReportsEntity : list) {
            // Null items are skipped.
            if (aIReportsEntity != null) {
                String str = "AIReportsEntity" + aIReportsEntity.dialogType;
                AppPrefs.putStringPref(str, GsonHelper.toJson2(aIReportsEntity));
            }
        }
    }

    /**
     * Merges the server activity dialog with the cached copy. If the cache holds the same
     * activityId with an equal or higher version, the cached entity and its usage counters are
     * returned and nothing is written. Otherwise usedTimes and popupDateList carry over for the
     * same activityId and the server entity is saved. With cached v3, server v3 returns the cache,
     * server v4 is saved with the old counters, and a different activityId keeps the server's
     * counters.
     */
    private ActivityPopDialogEntity resolveActivityPopDialog(ActivityPopDialogEntity activityPopDialogEntity) {
        if (activityPopDialogEntity == null) {
            return null;
        }
        // Type 2 marks an activity dialog; resolveNoticePopDialog sets 1 for notices.
        activityPopDialogEntity.type = 2;
        String activityDialogEntityByUserId;
        // limitType 1 keeps the cache per user id, so each account has its own counters; other
        // values share one global entry.
        if (activityPopDialogEntity.limitType == 1) {
            activityDialogEntityByUserId = AppPrefs.getActivityDialogEntityByUserId(AppPrefs.getKugouUserId());
        } else {
            activityDialogEntityByUserId = AppPrefs.getActivityDialogEntity();
        }
        // The cached string may be empty; the checks below treat a null parse result as having no
        // cache.
        ActivityPopDialogEntity  fromJsonClass = GsonHelper.fromJsonClass(activityDialogEntityByUserId, ActivityPopDialogEntity.class);
        if (!TextUtils.isEmpty(activityDialogEntityByUserId) && fromJsonClass != null && TextUtils.equals(fromJsonClass.activityId, activityPopDialogEntity.activityId) && activityPopDialogEntity.version <= fromJsonClass.version) {
            return fromJsonClass;
        }
        if (fromJsonClass != null && TextUtils.equals(fromJsonClass.activityId, activityPopDialogEntity.activityId)) {
            activityPopDialogEntity.usedTimes = fromJsonClass.usedTimes;
            activityPopDialogEntity.popupDateList = fromJsonClass.popupDateList;
        }
        if (activityPopDialogEntity.limitType == 1) {
            AppPrefs.saveActivityDialogEntityByUserId(AppPrefs.getKugouUserId(), GsonHelper.toJson2(activityPopDialogEntity));
        } else {
            AppPrefs.saveActivityDialogEntity(GsonHelper.toJson2(activityPopDialogEntity));
        }
        return activityPopDialogEntity;
    }

    /**
     * Runs only for a logged-in user and a non-empty list. Any exception inside is logged and ends
     * the method, leaving slot 3 untouched by this call.
     */
    private void parseCarFreeEntityList(List<CarFreeDialogEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            if (UltimateTv.getInstance().isLogin()) {
                try {
                    String activityId = CarFreeRepoKt.findFirstActivityId(list);
                    if (TextUtils.isEmpty(activityId)) {
                        return;
                    }
                    String userId = UltimateTv.getInstance().getLoginUser().userId;
                    // A changed activityId for this user replaces the stored list with the
                    // server's.
                    if (!activityId.equals(AppPrefs.getCarFreeActivityId(userId))) {
                        AppPrefs.saveCarFreeActivityId(userId, activityId);
                        CarFreeRepoKt.saveDialogEntities(list);
                    } else {
                        // For the same activity, the stored list (with counts written by earlier
                        // runs) is used instead of the server's.
                        list = CarFreeRepoKt.loadDialogEntities();
                    }
                    if (list == null) {
                        return;
                    }
                    Response<KgGiveStatus> response = null;
                    try {
                        // Blocking fetch with a 10 s timeout; a failure leaves response null,
                        // which keeps both counts at -1 and so skips the pop-up below.
                        response = CarApi.getKgGiveStatus(activityId).timeout(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).blockingLast();
                    } catch (Exception e) {
                        KGLog.e(TAG, "parseCarFreeEntityList: " + ExceptionsKt.stackTraceToString(e));
                    }
                    // i holds the remaining count (times) and i2 the received count (recTimes); -1
                    // means no usable figure was found.
                    int i = -1;
                    int i2 = -1;
                    boolean z2 = false;
                    if (response != null && response.code == 0) {
                        KgGiveStatus data = response.data;
                        KGLog.i(TAG, "parseCarFree kgGiveStatus:" + data);
                        if (data != null && data.figures != null) {
                            // the user may be granted only if every "userid" figure has status 0
                            boolean z = false;
                            // A userid figure with non-zero status stops the scan with z false;
                            // with no userid figure at all, z also stays false.
                            Iterator<KgGiveStatus.Figure> it = data.figures.iterator();
                            while (it.hasNext()) {
                                KgGiveStatus.Figure next = it.next();
                                if ("userid".equals(next.figureItem)) {
                                    if (next.status != 0) {
                                        z = false;
                                        break;
                                    }
                                    z = true;
                                }
                            }
                            // Takes the counts from the last userid figure whose times or recTimes
                            // is positive. Figures with both at 0 are skipped, so if none is
                            // positive both counts stay -1 and no pop-up follows.
                            Iterator<KgGiveStatus.Figure> it2 = data.figures.iterator();
                            while (it2.hasNext()) {
                                KgGiveStatus.Figure next2 = it2.next();
                                if ("userid".equals(next2.figureItem)) {
                                    int i3 = next2.times;
                                    if (i3 > 0 || next2.recTimes > 0) {
                                        i2 = next2.recTimes;
                                        i = i3;
                                    }
                                }
                            }
                            z2 = z;
                        }
                    }
                    KGLog.i(TAG, "parseCarFree counts:" + i2 + "," + i);
                    // Both counts must have been found. For collect type 1, checked on the first
                    // entity only, the remaining count is replaced by
                    // CarFreeRepoKt.getRemainingFreeDays().
                    if (i2 >= 0 && i >= 0) {
                        if (list.get(0).getCollectType() == 1) {
                            i = CarFreeRepoKt.getRemainingFreeDays();
                        }
                        // Every entity gets the same counts and the list is saved again, so the
                        // next run's loadDialogEntities sees them.
                        for (CarFreeDialogEntity carFreeDialogEntity : list) {
                            carFreeDialogEntity.setHasGotCount(i2);
                            carFreeDialogEntity.setRemainCount(i);
                        }
                        CarFreeRepoKt.saveDialogEntities(list);
                        KGLog.i(TAG, "parseCarFree hasGotCount:" + i2 + ",realLeft:" + i);
                        // selectDialogEntity picks the entity to show from the counts; a null pick
                        // or one whose enablePopup is false ends here with nothing put in slot 3.
                        CarFreeDialogEntity newFirstDialogEntity = CarFreeRepoKt.selectDialogEntity(list, i2, i);
                        if (newFirstDialogEntity == null || !newFirstDialogEntity.enablePopup()) {
                            KGLog.d(TAG, "parseCarFreeEntityList: today has popup or null?" + (newFirstDialogEntity == null));
                            return;
                        }
                        KGLog.i(TAG, "parseCarFreeEntityList,pick:" + newFirstDialogEntity.getCollectType() + ",count:" + newFirstDialogEntity.getHasGotCount() + "," + newFirstDialogEntity.getRemainCount() + ",popType:" + newFirstDialogEntity.getValue() + " canGrant:" + z2);
                        // The wrapper is enabled from the start; canGrant stores the userid
                        // figure-status result from above on the picked entity.
                        final PopDialogWrapper wrapper = new PopDialogWrapper(true, newFirstDialogEntity);
                        wrapper.onDiscard = () -> onDiscardCarFree(newFirstDialogEntity);
                        newFirstDialogEntity.setCanGrant(z2);
                        PopDialogManager.getInstance().putWrapper(3, wrapper);
                    }
                } catch (Exception e2) {
                    KGLog.e(TAG, "parseCarFreeEntityList err:" + ExceptionsKt.stackTraceToString(e2));
                }
            }
        }
    }

    /**
     * Chooses at most one crowd dialog for slot 5, walking the list in order and stopping at the
     * first entity that enables the wrapper; every entity reached is merged into its cached copy.
     * Logged-out users or an empty list get the disabled wrapper.
     */
    private void parseCrowdsDialogEntityList(List<CrowdsPopDialogEntity> list) {
        final PopDialogWrapper wrapper = new PopDialogWrapper(false, null);
        if (!CollectionUtils.isEmpty(list) && UltimateTv.getInstance().isLogin()) {
            String kugouUserId = AppPrefs.getKugouUserId();
            for (final CrowdsPopDialogEntity crowdsPopDialogEntity : list) {
                // The cache key is userId_dialogType_activityId, e.g. user 123, type 7 and
                // activity abc give 123_7_abc.
                String format = String.format(Locale.getDefault(), "%s_%d_%s", kugouUserId, Integer.valueOf(crowdsPopDialogEntity.dialogType), crowdsPopDialogEntity.activityId);
                String vipCrowdsDialogEntity = AppPrefs.getVipCrowdsDialogEntity(format);
                CrowdsPopDialogEntity fromJsonClass = GsonHelper.fromJsonClass(vipCrowdsDialogEntity, CrowdsPopDialogEntity.class);
                // Saves when nothing usable is cached, the activityId differs, or the server
                // version is equal or newer; for the same activityId the cached usedTimes and
                // popupDateList carry over. When the cached version is newer, nothing is saved and
                // the in-memory entity keeps the server's counters.
                if (TextUtils.isEmpty(vipCrowdsDialogEntity) || fromJsonClass == null || !TextUtils.equals(crowdsPopDialogEntity.activityId, fromJsonClass.activityId) || crowdsPopDialogEntity.version >= fromJsonClass.version) {
                    if (fromJsonClass != null && TextUtils.equals(crowdsPopDialogEntity.activityId, fromJsonClass.activityId)) {
                        crowdsPopDialogEntity.usedTimes = fromJsonClass.usedTimes;
                        crowdsPopDialogEntity.popupDateList = fromJsonClass.popupDateList;
                    }
                    AppPrefs.saveVipCrowdsDialogEntity(format, GsonHelper.toJson2(crowdsPopDialogEntity));
                }
                // Every type except 1 needs a jumpUrl; without it the entity is skipped, although
                // it was already cached above.
                if (crowdsPopDialogEntity.dialogType != 1 && TextUtils.isEmpty(crowdsPopDialogEntity.jumpUrl)) {
                    KGLog.d("parseCrowdsDialogEntityList", "dialogType:" + crowdsPopDialogEntity.dialogType + "'s jumpUrl is empty!!!");
                } else {
                    int i = crowdsPopDialogEntity.dialogType;
                    // Type 10 pops only if the give status for its activity is 0.
                    if (i == 10) {
                        if (crowdsPopDialogEntity.enablePopup() && !TextUtils.isEmpty(crowdsPopDialogEntity.activityId)) {
                            checkActivityGiveStatus(crowdsPopDialogEntity.activityId, new ResultCallback<String>() {
                                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                public void onFailure(String str) {
                                    KGLog.d("parseCrowdsDialogEntityList", "onFail entity.dialogType:" + crowdsPopDialogEntity.dialogType + ",entity.title=" + crowdsPopDialogEntity.title);
                                }

                                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                public void onSuccess(String str) {
                                    KGLog.d("parseCrowdsDialogEntityList", "onSuccess entity.dialogType:" + crowdsPopDialogEntity.dialogType + ",entity.title=" + crowdsPopDialogEntity.title);
                                    wrapper.enable = true;
                                    wrapper.entity = crowdsPopDialogEntity;
                                }
                            });
                        }
                    } else if (i == 1) {
                        // Type 1 first requests the SU-VIP gift and pops only when the gift result
                        // status is 0; a failure leaves the wrapper disabled.
                        if (crowdsPopDialogEntity.enablePopup()) {
                            sendGiveSuVipRequest(new ResultCallback<GiveVipResult>() {
                                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                public void onSuccess(GiveVipResult giveVipResult) {
                                    if (giveVipResult.status == 0) {
                                        wrapper.enable = true;
                                        wrapper.entity = crowdsPopDialogEntity;
                                    }
                                }

                                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                public void onFailure(GiveVipResult giveVipResult) {
                                }
                            });
                        }
                    } else if (i == 11) {
                        if (crowdsPopDialogEntity.enablePopup()) {
                            // Type 11 pops only when the user has signed the car VIP through
                            // neither the IOT nor the phone-app channel; the sign status is cached
                            // either way, and stored empty on failure.
                            sendSignStatusRequest(new ResultCallback<SignStatusBean>() {
                                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                public void onSuccess(SignStatusBean signStatusBean) {
                                    AppPrefs.saveSignStatus(signStatusBean == null ? "" : GsonHelper.toJson2(signStatusBean));
                                    if (!(signStatusBean == null || signStatusBean.isIOTSignedCarVip() ||
                                            signStatusBean.isPhoneAppSignedCarVip())) {
                                        wrapper.enable = true;
                                        wrapper.entity = crowdsPopDialogEntity;
                                    }
                                }

                                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                public void onFailure(SignStatusBean signStatusBean) {
                                    AppPrefs.saveSignStatus(signStatusBean == null ? "" : GsonHelper.toJson2(signStatusBean));
                                }
                            });
                        }
                    } else if (i == 7 || i == 2 || i == 12) {
                        // Types 7, 2 and 12 run the same sign-status check, for car VIP, SU VIP
                        // and S VIP respectively.
                        if (UltimateTv.getInstance().isLogin()) {
                            final boolean enablePopup = crowdsPopDialogEntity.enablePopup();
                            KGLog.d("expireVipDialog", "enablePopup=" + enablePopup);
                            if (enablePopup) {
                                sendSignStatusRequest(new ResultCallback<SignStatusBean>() {
                                    @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                    public void onSuccess(SignStatusBean signStatusBean) {
                                        KGLog.d("expireVipDialog", "signStatus=" + signStatusBean);
                                        AppPrefs.saveSignStatus(signStatusBean == null ? "" : GsonHelper.toJson2(signStatusBean));
                                        int i2 = crowdsPopDialogEntity.dialogType;
                                        if (i2 == 7) {
                                            if (!(signStatusBean == null ||
                                                    signStatusBean.isIOTSignedCarVip() ||
                                                    signStatusBean.isPhoneAppSignedCarVip())) {
                                                wrapper.enable = true;
                                                wrapper.entity = crowdsPopDialogEntity;
                                            }
                                        } else if (i2 == 2) {
                                            if (!(signStatusBean == null ||
                                                    signStatusBean.isIOTSignedSuVip() ||
                                                    signStatusBean.isPhoneAppSignedSuVip())) {
                                                wrapper.enable = true;
                                                wrapper.entity = crowdsPopDialogEntity;
                                            }
                                        } else if (i2 == 12 && !(signStatusBean == null || signStatusBean.isIOTSignedSVip() || signStatusBean.isPhoneAppSignedSVip())) {
                                            wrapper.enable = true;
                                            wrapper.entity = crowdsPopDialogEntity;
                                        }
                                    }

                                    @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                                    public void onFailure(SignStatusBean signStatusBean) {
                                        AppPrefs.saveSignStatus(signStatusBean == null ? "" : GsonHelper.toJson2(signStatusBean));
                                    }
                                });
                            }
                        }
                    } else if (crowdsPopDialogEntity.enablePopup()) {
                        wrapper.enable = true;
                        wrapper.entity = crowdsPopDialogEntity;
                    }
                    KGLog.d("parseCrowdsDialogEntityList", "entity:" + crowdsPopDialogEntity + ",wrapper.enable=" + wrapper.enable);
                    // Because the helpers above call back before returning, the flag is already
                    // final here and the first enabled entity ends the loop.
                    if (wrapper.enable) {
                        break;
                    }
                }
            }
            PopDialogManager.getInstance().putWrapper(5, wrapper);
            return;
        }
        PopDialogManager.getInstance().putWrapper(5, wrapper);
    }

    /**
     * Stores the whole list as one JSON value; an empty list leaves the previous value in place.
     */
    private void saveHumDialogEntities(List<HumDialogEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        AppPrefs.putStringPref("HumDialogEntity", GsonHelper.toJson2(list));
    }
    /**
     * Last long-audio invite that passed its checks, shared by every instance; only the
     * isLongAudio path sets it, and this class never clears it.
     */
    public static InvitePopDialogEntity longAudioInvite;
    /**
     * z marks the long-audio list. Regular invites fill the slot 3 wrapper with the first entity
     * whose give status is 0. Long-audio invites never enable the wrapper, so every entry is
     * checked, the last passing one stays in longAudioInvite, and that call puts a disabled
     * wrapper into slot 3.
     */
    private void parseInviteDialogEntityList(List<InvitePopDialogEntity> list, final boolean z) {
        final PopDialogWrapper wrapper = new PopDialogWrapper(false, null);
        if (!CollectionUtils.isEmpty(list) && UltimateTv.getInstance().isLogin()) {
            String kugouUserId = AppPrefs.getKugouUserId();
            for (final InvitePopDialogEntity invitePopDialogEntity : list) {
                // Same cache key format and merge rules as the crowd dialogs, stored under the
                // invite prefs.
                String format = String.format(Locale.getDefault(), "%s_%d_%s", kugouUserId, Integer.valueOf(invitePopDialogEntity.dialogType), invitePopDialogEntity.activityId);
                String invitePeopleDialogEntity = AppPrefs.getInvitePeopleDialogEntity(format);
                InvitePopDialogEntity fromJsonClass = GsonHelper.fromJsonClass(invitePeopleDialogEntity, InvitePopDialogEntity.class);
                if (TextUtils.isEmpty(invitePeopleDialogEntity) || fromJsonClass == null || !TextUtils.equals(invitePopDialogEntity.activityId, fromJsonClass.activityId) || invitePopDialogEntity.version >= fromJsonClass.version) {
                    if (fromJsonClass != null && TextUtils.equals(invitePopDialogEntity.activityId, fromJsonClass.activityId)) {
                        invitePopDialogEntity.usedTimes = fromJsonClass.usedTimes;
                        invitePopDialogEntity.popupDateList = fromJsonClass.popupDateList;
                    }
                    AppPrefs.saveInvitePeopleDialogEntity(format, GsonHelper.toJson2(invitePopDialogEntity));
                }
                if (invitePopDialogEntity.enablePopup()) {
                    // An entity without an activityId cannot be checked: a long-audio one is
                    // accepted as is, while a regular one is skipped.
                    if (TextUtils.isEmpty(invitePopDialogEntity.activityId)) {
                        if (z) {
                            KGLog.d("parseInviteDialogEntityList", "entity.activityId isEmpty entity.dialogType:" + invitePopDialogEntity.dialogType + ",entity.title=" + invitePopDialogEntity.title + ",isLongAudio = " + z);
                            longAudioInvite = invitePopDialogEntity;
                        }
                    } else {
                        checkActivityGiveStatus(invitePopDialogEntity.activityId, new ResultCallback<String>() {
                            @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                            public void onFailure(String str) {
                                KGLog.d("parseInviteDialogEntityList", "onFail entity.dialogType:" + invitePopDialogEntity.dialogType + ",entity.title=" + invitePopDialogEntity.title + ",isLongAudio = " + z);
                            }

                            @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                            public void onSuccess(String str) {
                                KGLog.d("parseInviteDialogEntityList", "onSuccess entity.dialogType:" + invitePopDialogEntity.dialogType + ",entity.title=" + invitePopDialogEntity.title + ",isLongAudio = " + z);
                                if (z) {
                                    longAudioInvite = invitePopDialogEntity;
                                } else {
                                    wrapper.enable = true;
                                    wrapper.entity = invitePopDialogEntity;
                                }
                            }
                        });
                    }
                }
                KGLog.d("parseInviteDialogEntityList", "entity:" + invitePopDialogEntity + ",wrapper.enable=" + wrapper.enable);
                if (wrapper.enable) {
                    break;
                }
            }
            PopDialogManager.getInstance().putWrapper(3, wrapper);
            return;
        }
        PopDialogManager.getInstance().putWrapper(3, wrapper);
    }

    /**
     * Same pattern as saveAiReportEntities with the LetterEntity prefix: an empty list clears only
     * LetterEntity2.
     */
    private void saveLetterEntities(List<LetterEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            AppPrefs.putStringPref("LetterEntity2", "");
            return;
        }
        for (LetterEntity letterEntity : list) {
            if (letterEntity != null) {
                String str = "LetterEntity" + letterEntity.dialogType;
                AppPrefs.putStringPref(str, GsonHelper.toJson2(letterEntity));
            }
        }
    }

    /**
     * Stored per dialogType; an empty list keeps earlier values and null items are skipped.
     */
    private void saveLongAudioVipEntities(List<LongAudioVipEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (LongAudioVipEntity longAudioVipEntity : list) {
            if (longAudioVipEntity != null) {
                AppPrefs.saveLongAudioVip(longAudioVipEntity.dialogType, GsonHelper.toJson2(longAudioVipEntity));
            }
        }
    }
    /**
     * Same merge rules as resolveActivityPopDialog, matched on noticeId and stamped type 1;
     * limitType 1 again stores the cache per user.
     */
    private NoticePopDialogEntity resolveNoticePopDialog(NoticePopDialogEntity noticePopDialogEntity) {
        if (noticePopDialogEntity == null) {
            return null;
        }
        noticePopDialogEntity.type = 1;
        String noticeDialogEntityByUserId;
        if (noticePopDialogEntity.limitType == 1) {
            noticeDialogEntityByUserId = AppPrefs.getNoticeDialogEntityByUserId(AppPrefs.getKugouUserId());
        } else {
            noticeDialogEntityByUserId = AppPrefs.getNoticeDialogEntity();
        }
        NoticePopDialogEntity noticePopDialogEntity2 = GsonHelper.fromJsonClass(noticeDialogEntityByUserId, NoticePopDialogEntity.class);
        if (noticePopDialogEntity2 != null) {
            KGLog.d("getDialogConfig", "parseNoticeDialogEntity localNoticePopDialogEntity:" + noticePopDialogEntity2);
        }
        if (!TextUtils.isEmpty(noticeDialogEntityByUserId) && noticePopDialogEntity2 != null && TextUtils.equals(noticePopDialogEntity2.noticeId, noticePopDialogEntity.noticeId) && noticePopDialogEntity.version <= noticePopDialogEntity2.version) {
            return noticePopDialogEntity2;
        }
        if (noticePopDialogEntity2 != null && TextUtils.equals(noticePopDialogEntity2.noticeId, noticePopDialogEntity.noticeId)) {
            noticePopDialogEntity.usedTimes = noticePopDialogEntity2.usedTimes;
            noticePopDialogEntity.popupDateList = noticePopDialogEntity2.popupDateList;
        }
        if (noticePopDialogEntity.limitType == 1) {
            AppPrefs.saveNoticeDialogEntityByUserId(AppPrefs.getKugouUserId(), GsonHelper.toJson2(noticePopDialogEntity));
        } else {
            AppPrefs.saveNoticeDialogEntity(GsonHelper.toJson2(noticePopDialogEntity));
        }
        return noticePopDialogEntity;
    }

    /**
     * Each entity is saved under prefix plus dialogType and registered with LimitFreeManager; an
     * empty list changes neither.
     */
    private void saveScenePopDialogEntities(String str, List<ScenePopDialogEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (ScenePopDialogEntity scenePopDialogEntity : list) {
            if (scenePopDialogEntity != null) {
                AppPrefs.putStringPref(str + scenePopDialogEntity.dialogType, GsonHelper.toJson2(scenePopDialogEntity));
                LimitFreeManager.getInstance().addPopEntity(scenePopDialogEntity);
            }
        }
    }

    /**
     * Starts from the slot 4 wrapper PopDialogManager already holds, so an earlier choice competes
     * with the new list. Every entity carries over usedTimes from its stored copy and is saved,
     * but only dialogType 22 takes part in choosing the pop-up.
     */
    private void parseVipsPopDialogEntities(List<VipsPopDialogEntity> list) {
        PopDialogWrapper wrapper = PopDialogManager.getInstance().getWrapper(4);
        if (wrapper == null) {
            wrapper = new PopDialogWrapper(false, null);
        }
        // With an empty list, the existing wrapper is published unchanged.
        if (CollectionUtils.isEmpty(list)) {
            PopDialogManager.getInstance().putWrapper(4, wrapper);
            return;
        }
        for (VipsPopDialogEntity vipsPopDialogEntity : list) {
            if (vipsPopDialogEntity != null) {
                String stringValue;
                VipsPopDialogEntity fromJsonClass = null;
                if (vipsPopDialogEntity.limitType == 1) {
                    // The per-user key joins userId, dialogType and value, e.g. 123, 22 and give
                    // make 12322give. No version is compared here: the server entity is always
                    // saved, keeping only usedTimes.
                    String format = String.format(Locale.getDefault(), "%s%d%s", AppPrefs.getKugouUserId(), Integer.valueOf(vipsPopDialogEntity.dialogType), vipsPopDialogEntity.value);
                    stringValue = AppPrefs.getStringValue(format);
                    if (!TextUtils.isEmpty(stringValue)) {
                        fromJsonClass = GsonHelper.fromJsonClass(stringValue, VipsPopDialogEntity.class);
                    }
                    if (fromJsonClass != null) {
                        vipsPopDialogEntity.usedTimes = fromJsonClass.usedTimes;
                    }
                    AppPrefs.putString(format, GsonHelper.toJson2(vipsPopDialogEntity));
                } else {
                    // The shared key is dialogType plus value, e.g. 22give; the lookup passes its
                    // upper-cased form.
                    String format2 = String.format(Locale.getDefault(), "%d%s", Integer.valueOf(vipsPopDialogEntity.dialogType), vipsPopDialogEntity.value);
                    stringValue = AppPrefs.getVipDialogEntity(format2.toUpperCase());
                    if (!TextUtils.isEmpty(stringValue)) {
                        fromJsonClass = GsonHelper.fromJsonClass(stringValue, VipsPopDialogEntity.class);
                    }
                    if (fromJsonClass != null) {
                        vipsPopDialogEntity.usedTimes = fromJsonClass.usedTimes;
                    }
                    AppPrefs.saveVipDialogEntity(format2, GsonHelper.toJson2(vipsPopDialogEntity));
                }
                if (vipsPopDialogEntity.dialogType == 22) {
                    boolean enablePopup = vipsPopDialogEntity.enablePopup();
                    // priority between kinds: "give" over "content" over "common"
                    VipsPopDialogEntity vipsPopDialogEntity2 = (VipsPopDialogEntity) wrapper.entity;
                    // If the held entity is content and disabled, an enabled common is taken; if
                    // content is enabled, a common is ignored. An enabled held give is kept
                    // against anything. A held common is replaced by any enabled newcomer, and a
                    // second content never replaces a held content.
                    if (vipsPopDialogEntity2 == null) {
                        wrapper.entity = vipsPopDialogEntity;
                        wrapper.enable = enablePopup;
                    } else if (TextUtils.equals("give", vipsPopDialogEntity2.value)) {
                        if (!wrapper.enable && enablePopup) {
                            wrapper.entity = vipsPopDialogEntity;
                            wrapper.enable = true;
                        }
                    } else if (TextUtils.equals("content", vipsPopDialogEntity2.value)) {
                        if (TextUtils.equals("give", vipsPopDialogEntity.value)) {
                            if (enablePopup) {
                                wrapper.entity = vipsPopDialogEntity;
                                wrapper.enable = true;
                            }
                        } else if (TextUtils.equals("common", vipsPopDialogEntity.value) && !wrapper.enable && enablePopup) {
                            wrapper.entity = vipsPopDialogEntity;
                            wrapper.enable = true;
                        }
                    } else if (TextUtils.equals("common", vipsPopDialogEntity2.value) && enablePopup) {
                        wrapper.entity = vipsPopDialogEntity;
                        wrapper.enable = true;
                    }
                }
            }
        }
        // A chosen VIP dialog is switched off and turned back on only if the sign-status check
        // allows it. The request calls back before returning, so the final flag is set before slot
        // 4 is written.
        if (wrapper.enable) {
            final PopDialogWrapper finalWrapper = wrapper;
            wrapper.enable = false;
            sendSignStatusRequest(new ResultCallback<SignStatusBean>() {
                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                public void onSuccess(SignStatusBean signStatusBean) {
                    KGLog.d("VipsDialogEntity", "signStatus=" + signStatusBean);
                    AppPrefs.saveSignStatus(signStatusBean == null ? "" : GsonHelper.toJson2(signStatusBean));
                    VipsPopDialogEntity vipsPopDialogEntity = (VipsPopDialogEntity) finalWrapper.entity;
                    // enablePopVipType selects which VIP kind must be unsigned on both channels;
                    // any other value, or a failed request, leaves the dialog off.
                    if (TextUtils.equals(vipsPopDialogEntity.enablePopVipType, "car")) {
                        if (!(signStatusBean == null ||
                                signStatusBean.isIOTSignedCarVip() ||
                                signStatusBean.isPhoneAppSignedCarVip())) {
                            KGLog.d("VipsDialogEntity", "car_vip finalWrapper.enable=" + finalWrapper.enable);
                            finalWrapper.enable = true;
                        }
                    } else if (TextUtils.equals(vipsPopDialogEntity.enablePopVipType, "suvip")) {
                        if (!(signStatusBean == null ||
                                signStatusBean.isIOTSignedSuVip() ||
                                signStatusBean.isPhoneAppSignedSuVip())) {
                            KGLog.d("VipsDialogEntity", "su_vip finalWrapper.enable=" + finalWrapper.enable);
                            finalWrapper.enable = true;
                        }
                    } else if (TextUtils.equals(vipsPopDialogEntity.enablePopVipType, "svip")) {
                        if (!(signStatusBean == null ||
                                signStatusBean.isIOTSignedSVip() ||
                                signStatusBean.isPhoneAppSignedSVip())) {
                            KGLog.d("VipsDialogEntity", "s_vip finalWrapper.enable=" + finalWrapper.enable);
                            finalWrapper.enable = true;
                        }
                    }
                }

                @Override  // com.zaltatro.android.auto.ui.MediaActAgent.ResultCallback
                public void onFailure(SignStatusBean signStatusBean) {
                    AppPrefs.saveSignStatus(signStatusBean == null ? "" : GsonHelper.toJson2(signStatusBean));
                }
            });
            KGLog.d("VipsDialogEntity", "wrapper.enable=" + wrapper.enable + ",finalWrapper.enable=" + wrapper.enable);
            wrapper.enable = wrapper.enable;
        }
        PopDialogManager.getInstance().putWrapper(4, wrapper);
    }

    /**
     * Quitting the looper drops pending sync messages, and messages sent afterwards are not
     * handled.
     */
    public void quitBackgroundThread() {
        if (this.backgroundThread != null && this.backgroundThread.getLooper() != null) {
            this.backgroundThread.getLooper().quit();
        }
    }

    /**
     * Always broadcasts a refresh request. For a logged-in user outside parental mode, it also
     * refreshes user info, and that callback fetches the dialog config whatever result code it
     * gets.
     */
    private void refreshUserInfo3() {
        BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.refresh_user_info"));
        if (UltimateTv.getInstance().isLogin() && !TeenagerMode.INSTANCE.isParentalPatternActive()) {
            final MediaActAgent mediaActAgent = this;
            UltimateTv.getInstance().refreshUserInfo(MediaActivity.getInstance(), (i, str) -> mediaActAgent.onRefreshUserInfo(i, str));
        }
    }

    /**
     * Parameters are ignored; the app's version code is sent with the config request.
     */
    private void onRefreshUserInfo(int i, String str) {
        getDialogConfig(SystemUtils.getVersionCode(MediaActivity.getInstance()));
    }

    /**
     * No-op callback for the refresh after changeUserPid, which sends its own broadcast instead.
     */
    private static void ignoreUserInfoRefresh(int i, String str) {
    }

    /**
     * Blocks the caller for up to 10 s. onSuccess gets only a code-0 response with data;
     * everything else, including a timeout exception, calls onFailure, whose argument is always
     * null.
     */
    private void sendGiveSuVipRequest(ResultCallback<GiveVipResult> resultCallback) {
        try {
            Response<GiveVipResult> response2 = CarApi.giveSuVipIot().subscribeOn(KGSchedulers.io()).timeout(10, TimeUnit.SECONDS).blockingLast();
            KGLog.d("sendGiveSuVipIotRequest", "response=" + response2);
            if (response2 != null) {
                if (response2.code == 0) {
                    GiveVipResult giveVipResult = response2.data;
                    if (giveVipResult != null) {
                        resultCallback.onSuccess(giveVipResult);
                        return;
                    }
                    resultCallback.onFailure(null);
                    return;
                }
            }
            resultCallback.onFailure(null);
        } catch (Exception e) {
            KGLog.d("sendGiveSuVipIotRequest", "exception=" + e);
            resultCallback.onFailure(null);
        }
    }

    /**
     * Same contract as sendGiveSuVipRequest for the sign-status request with argument 1: onSuccess
     * always receives a non-null bean, and onFailure always receives null.
     */
    private void sendSignStatusRequest(ResultCallback<SignStatusBean> resultCallback) {
        try {
            Response<SignStatusBean> response2 = CarApi.getSignStatus(1).subscribeOn(KGSchedulers.io()).timeout(10, TimeUnit.SECONDS).blockingLast();
            KGLog.d("sendSignStatusRequest", "response=" + response2);
            if (response2 != null) {
                if (response2.code == 0) {
                    SignStatusBean signStatusBean = response2.data;
                    if (signStatusBean != null) {
                        resultCallback.onSuccess(signStatusBean);
                        return;
                    }
                    resultCallback.onFailure(null);
                    return;
                }
            }
            resultCallback.onFailure(null);
        } catch (Exception e) {
            KGLog.d("sendSignStatusRequest", "exception=" + e);
            resultCallback.onFailure(null);
        }
    }

    /**
     * Synchronized so concurrent callers start only one thread; getLooper waits until the new
     * thread has prepared its looper.
     */
    private synchronized Looper getBackgroundLooper() {
        if (this.backgroundThread == null) {
            this.backgroundThread = new HandlerThread("MediaActAgent$backgroundThread");
            this.backgroundThread.start();
        }
        return this.backgroundThread.getLooper();
    }

    /**
     * Success needs a code-0 response whose data status is 0; a timeout, an error code, missing
     * data or any other status counts as failure. Both callbacks receive the activity id.
     */
    private void checkActivityGiveStatus(final String str, ResultCallback<String> resultCallback) {
        try {
            Response<KgGiveStatus> blockingLast = CarApi.getKgGiveStatus(str).subscribeOn(KGSchedulers.io()).timeout(10, TimeUnit.SECONDS).blockingLast();
            KGLog.d("giveCommonLoginRecord", "activityId=" + str + ",response=" + blockingLast);
            if (blockingLast != null && blockingLast.code == 0) {
                KgGiveStatus kgGiveStatus = blockingLast.data;
                if (kgGiveStatus != null && kgGiveStatus.status == 0) {
                    resultCallback.onSuccess(str);
                } else {
                    resultCallback.onFailure(str);
                }
            } else {
                resultCallback.onFailure(str);
            }
        } catch (Exception e) {
            KGLog.d("giveCommonLoginRecord", "exception=" + e);
            resultCallback.onFailure(str);
        }
    }

    /**
     * Unlike handleSwitchUserResponse, the success broadcast is sent at once, without waiting for
     * the refresh. A non-zero code logs the user out and broadcasts that, even when auth data was
     * also returned and installed just before.
     */
    private static void handleChangeUserPidResponse(final Context context,final Response<UserAuth> response) throws Exception {
        KGLog.e(TAG, "changeUserPid response.code:" + response.code + ",msg:" + response.msg);
        UserAuth userAuth = response.data;
        if (userAuth != null) {
            User user = new User(userAuth);
            UltimateTv.getInstance().setUser(context, user);
            UltimateTv.getInstance().refreshUserInfo(context, (i, str) -> ignoreUserInfoRefresh(i, str));
            Intent intent = new Intent("com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS");
            intent.putExtra("key_only_user_info", false);
            BroadcastUtil.sendBroadcast(intent);
        }
        if (response.code != 0) {
            UltimateTv.logout(false);
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.user_logout"));
        }
    }

    @SuppressLint("CheckResult")
    public void oldVersionAutoLogin(final Context context) {
        // Only installs older than version 9600 migrate; 9600 or above returns at once.
        if (KGCommonApplication.oldVersion >= 9600) {
            return;
        }
        // Reads the saved token/uid value, decrypts it through LayoutConfig and parses it; a null
        // result means no earlier login to carry over.
        TokenUidEntity tokenUidEntity = GsonHelper.fromJsonClass(LayoutConfig.getInstance().doTokenAndUidDecrypt(context.getSharedPreferences("token_uid", 0).getString("key_token_uid", "")), TokenUidEntity.class);
        if (tokenUidEntity != null) {
            // The uid is stored before the switch request, so it stays saved even if the request
            // fails.
            AppPrefs.saveKugouUserId(String.valueOf(tokenUidEntity.uid));
            Log.d(TAG, "get entity success");
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "oldVersionAutoLogin oldAppId = " + BuildConfig.BUILD_APPID_OLD);
            }
            // Switches the old-app session to this app on an io thread, with RetryWhenHandler(2)
            // deciding retries; both handlers run off the main thread.
            CarApi.switchUser(BuildConfig.BUILD_APPID_OLD, tokenUidEntity.uid, tokenUidEntity.token).retryWhen(new RetryWhenHandler(2)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(response -> handleSwitchUserResponse(context, response),
                    th -> onSwitchUserError(th));
            return;
        }
        Log.d(TAG, "用户之前是未登录状态");
    }

    @SuppressLint("CheckResult")
    public void changeUserPid(final Context context) {
        KGLog.e(TAG, "changeUserPid changePidVersion=" + KGCommonApplication.savedVersion);
        // -1 means no saved version yet, so the recorded old version is used.
        if (KGCommonApplication.savedVersion == -1) {
            KGCommonApplication.savedVersion = KGCommonApplication.oldVersion;
        }
        int versionCode = SystemUtils.getVersionCode(KGCommonApplication.getContext());
        KGLog.e(TAG, "changeUserPid,KGCommonApplication.oldVersion=" + KGCommonApplication.oldVersion + ",isLogin=" + UltimateTv.getInstance().isLogin() + ",currentVer=" + versionCode + ",changePidVersion=" + KGCommonApplication.savedVersion);
        // The migration window is a saved version above 9600 and at most 9799: e.g. 9700 migrates,
        // while 9600 and 9800 do not.
        if (KGCommonApplication.savedVersion <= 9600) {
            KGLog.e(TAG, "changeUserPid, oldVersion<9600 return");
        } else if (KGCommonApplication.savedVersion > 9799) {
            KGLog.e(TAG, "changeUserPid, oldVersion > 9799 return");
        } else {
            // The current version is recorded before the remaining checks, so a repeat call in
            // this process tests that value instead; e.g. 9850 is above 9799 and stops it.
            KGCommonApplication.savedVersion = versionCode;
            // Builds at 9900 or later skip the request, as do logged-out users.
            if (versionCode >= 9900) {
                KGLog.e(TAG, "changeUserPid, currentVer>=9900 return");
            } else if (UltimateTv.getInstance().isLogin()) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "oldPid = " + BuildConfig.BUILD_PID_OLD);
                }
                // Moves the logged-in account from the old product id and key to the current id
                // for this device.
                CarApi.changeUserPid(BuildConfig.BUILD_PID_OLD, BuildConfig.BUILD_PKEY_OLD, BuildConfig.BUILD_PID, UltimateTv.getDeviceId()).retryWhen(new RetryWhenHandler(2)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(response -> handleChangeUserPidResponse(context, response),
                        th -> onChangeUserPidError( th));
            }
        }
    }

    @SuppressLint("CheckResult")
    public void getDialogConfig(int i) {
        KGLog.d(TAG, "getDialogConfig ");
        final PopDialogWrapper wrapper = new PopDialogWrapper();
        final MediaActAgent mediaActAgent = this;
        CarApi.getDialogConfig(Build.MODEL, i).subscribeOn(Schedulers.io()).subscribe(response -> mediaActAgent.handleDialogConfig(wrapper, response),
                th -> onDialogConfigError(wrapper, th));
    }

    /**
     * observeOn the main thread makes handleSaleVips run there, while subscribeOn io keeps the
     * request itself off it.
     */
    public void getSaleVips() {
        KGLog.d(TAG, "getSaleVips");
        final MediaActAgent mediaActAgent = this;
        UltimateUserApi.getSaleVips().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(response -> mediaActAgent.handleSaleVips(response),
                th -> mediaActAgent.onSaleVipsError(th));
    }

    @SuppressLint("CheckResult")
    public void getVipContactConfig() {
        final MediaActAgent mediaActAgent = this;
        // Both handlers run on an io thread.
        CarApi.getVipContactConfig().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(response -> mediaActAgent.handleVipContact(response),
                th -> mediaActAgent.onVipContactError(th));
    }

    /**
     * Public blocking helper: waits up to 10 s for the give request with both arguments and
     * reports str2, logged as activityId, to the callback. Success needs code 0 and data status 0.
     */
    public void giveCommonVip(final String str, final String str2, ResultCallback<String> resultCallback) {
        try {
            Response<KgGiveVipInfo> blockingLast = UltimateKgGiveApi.giveCommonVip(str, str2).subscribeOn(KGSchedulers.io()).timeout(10, TimeUnit.SECONDS).blockingLast();
            KGLog.d("giveCommonVipRequest", "activityId=" + str2 + ",response=" + blockingLast);
            if (blockingLast != null && blockingLast.code == 0) {
                KgGiveVipInfo kgGiveVipInfo = blockingLast.data;
                if (kgGiveVipInfo != null && kgGiveVipInfo.status == 0) {
                    resultCallback.onSuccess(str2);
                } else {
                    resultCallback.onFailure(str2);
                }
            } else {
                resultCallback.onFailure(str2);
            }
        } catch (Exception e) {
            KGLog.d("giveCommonVipRequest", "exception=" + e);
            resultCallback.onFailure(str2);
        }
    }

    private static void onChangeUserPidError(final Throwable th) throws Exception {
        KGLog.e(TAG, "changeUserPid throwable:" + th.getMessage());
    }

    /**
     * Posts MSG_SYNC_PREFS to the background handler, so the StateManager update runs off the
     * calling thread.
     */
    public void requestSync() {
        handler.sendEmptyMessage(MSG_SYNC_PREFS);
    }
}
