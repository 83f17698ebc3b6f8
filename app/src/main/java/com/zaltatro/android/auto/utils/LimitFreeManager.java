/*
 * Decides when to show a limited-free trial dialog and records the trial rights the server reports
 * for the logged-in user. Entities added through addPopEntity form one shared list. refresh sorts
 * that list by priority, picks one entity and queries its trial list. Each call steps to the next
 * lower priority, using the priority saved in AppPrefs. Query callbacks pass every received trial
 * to applyRights, which stores end times in AppPrefs, and then either show the dialog, claim the
 * trial again, or hand off to LeftBottomDialogManager. querySoundEffectTrials caches the
 * sound-effect trial list so that isEffectTrialAvailable can later answer for a single effect.
 */
package com.zaltatro.android.auto.utils;

import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.SoundEffectRights;
import com.zaltatro.android.auto.events.EffectChangedEvent;
import com.zaltatro.android.auto.manager.LeftBottomDialogManager;
import com.zaltatro.android.auto.network.CarApi;
import com.zaltatro.android.auto.network.entity.QueryLimitFreeActivityBean;
import com.zaltatro.android.auto.network.entity.ReceiveLimitFreeActivityBean;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.PlayPrivilege;
import com.zaltatro.android.auto.ui.fragment.radioscene.VipFreeLimitDialog;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.ui.fragment.vipereffect.VipEffectItem;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.SoundEffectHelper;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SimpleSoundEffect;
import com.zaltatro.ultimatetv.util.RxUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.functions.ResponseConsumer;
import event.ChannelEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LimitFreeManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same entity list and cached trial data.
     */
    private static final LimitFreeManager instance = new LimitFreeManager();

    /**
     * Holds only entities with dialogType "3" that were added while logged in, because
     * addPopEntity filters them. Duplicates are not removed. refresh re-sorts the list in place,
     * so an index is only meaningful until the next refresh.
     */
    private final List<ScenePopDialogEntity> popDialogEntities = new ArrayList<>();

    /**
     * Subscription of the latest refresh query. It is disposed before each new query so that an
     * earlier request's callback cannot show a dialog after a later one starts.
     */
    private Disposable queryDisposable;

    /**
     * Same role as queryDisposable, but for querySoundEffectTrials, so the two kinds of query do
     * not cancel each other.
     */
    private Disposable soundEffectDisposable;

    /**
     * Last successful sound-effect trial response, written on an IO thread by
     * querySoundEffectTrials and read by isEffectTrialAvailable. It stays null until such a query
     * succeeds.
     */
    private QueryLimitFreeActivityBean trialBean;

    private LimitFreeManager() {
    }

    public static LimitFreeManager getInstance() {
        return instance;
    }

    /**
     * Super VIPs, logged-out users and an empty entity list all skip the query but still post the
     * left-bottom dialog event, so that queue keeps moving.
     */
    public void refresh() {
        if (UltimateTv.getInstance().isSuperVip()) {
            LeftBottomDialogManager.getInstance().postLeftBottomDialogEvent();
            return;
        }
        if (popDialogEntities.isEmpty() || !UltimateTv.getInstance().isLogin()) {
            LeftBottomDialogManager.getInstance().postLeftBottomDialogEvent();
            return;
        }
        // Sorting must come before queryActivities, because the rotation there relies on ascending
        // order, with the highest priority at the last index.
        sortEntitiesByPriority();
        int preLimitFreeDialogPriority = AppPrefs.getLimitFreeDialogPriority();
        queryActivities(preLimitFreeDialogPriority);
    }

    /**
     * Picks the entity one step below the priority shown last time, wrapping to the top. Example:
     * priorities [1, 3, 5]. A saved 5 selects index 1 (priority 3), a saved 1 wraps to index 2
     * (priority 5), and a saved 0 or an unknown priority selects index 2.
     */
    private void queryActivities(int preLimitFreeDialogPriority) {
        int index = popDialogEntities.size() - 1;
        if (preLimitFreeDialogPriority > 0) {
            boolean findPre = false;
            for (int i = 0; i < popDialogEntities.size(); i++) {
                if (popDialogEntities.get(i).priority == preLimitFreeDialogPriority) {
                    findPre = true;
                    if (i == 0) {
                        index = popDialogEntities.size() - 1;
                    } else {
                        index = i - 1;
                    }
                    break;
                }
            }
            if (!findPre) {
                index = popDialogEntities.size() - 1;
            }
        }
        // Copied into an effectively final local so the anonymous consumer below can read it.
        int finalIndex = index;
        RxUtil.dispose(queryDisposable);
        // The list is read again inside the callback at finalIndex, so an entity added or a
        // re-sort in the meantime changes which entity the callback sees.
        queryDisposable = CarApi.queryTrialList(popDialogEntities.get(index).activityType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseConsumer<Response<QueryLimitFreeActivityBean>>() {
                    @Override
                    public void accept(Response<QueryLimitFreeActivityBean> response) throws Exception {
                        // Errors or an empty trial list end the callback before the priority is
                        // saved, so the next refresh picks the same entity again.
                        if (response == null || !response.isSuccess() || response.getData() == null || response.getData().getTrialList() == null || response.getData().getTrialList().isEmpty()) {
                            return;
                        }
                        // Each entry is one trial the user already holds.
                        if (response.getData().getUserTrialList() != null && !response.getData().getUserTrialList().isEmpty()) {
                            int recvMode = 0;
                            boolean containsAny = false;
                            String activityId = "";
                            // Every held trial is applied, not only the one matching the selected
                            // entity. containsAny records whether the selected entity's rights are
                            // among them, and a recvMore of 1 on that match keeps its receive
                            // activity id.
                            for (QueryLimitFreeActivityBean.UserTrialList trailEntity : response.getData().getUserTrialList()) {
                                if (popDialogEntities.get(finalIndex).rightsId.equals(trailEntity.getRightsId())) {
                                    containsAny = true;
                                    if (trailEntity.getRecvMore() == 1) {
                                        recvMode = 1;
                                        activityId = trailEntity.getRecvActivityId();
                                    }
                                }
                                applyRights(popDialogEntities.get(finalIndex).activityType, trailEntity.getRightsId(), trailEntity.getEndTime(), false);
                            }
                            // When the user holds every listed trial, nothing new can be offered,
                            // so the only action left is claiming again when the match was flagged
                            // recvMore. When some trials are not held yet, the dialog is shown
                            // only if the selected entity's rights are among those not held.
                            if (response.getData().getUserTrialList().size() == response.getData().getTrialList().size()) {
                                if (recvMode == 1) {
                                    receiveFreeActivity(popDialogEntities.get(finalIndex).activityType, 0, activityId);
                                }
                            } else if (!containsAny) {
                                showDialogForTrial(popDialogEntities, finalIndex, response.getData().getTrialList());
                            }
                        } else {
                            // The user holds no trials at all, so the selected entity's trial is
                            // offered.
                            showDialogForTrial(popDialogEntities, finalIndex, response.getData().getTrialList());
                        }
                        // Saved with saveLimitFreeDialogPriorityValue, separately from the
                        // saveLimitFreeDialogPriority call in showFreeLimitDialog. Both are stored
                        // whenever a dialog is shown.
                        AppPrefs.saveLimitFreeDialogPriorityValue(popDialogEntities.get(finalIndex).priority);
                    }
                });
    }

    /**
     * Only the first trial whose rightsId matches the entity at index is offered. With no match,
     * control passes to the left-bottom dialog queue instead.
     */
    private void showDialogForTrial(List<ScenePopDialogEntity> popDialogEntities, int index, List<QueryLimitFreeActivityBean.TrialList> list) {
        for (QueryLimitFreeActivityBean.TrialList trialList : list) {
            if (popDialogEntities.get(index).rightsId.equals(trialList.getRightsId())) {
                showFreeLimitDialog(popDialogEntities, index, 0, trialList.getActivity().getActivityId());
                return;
            }
        }
        LeftBottomDialogManager.getInstance().postLeftBottomDialogEvent();
    }

    /**
     * Claims the trial on the server and delivers the result on the main thread, so the toast and
     * any effect switching run there. The subscription is not kept, so nothing disposes it.
     */
    private void receiveFreeActivity(String activityType, int mode, String activityId) {
        CarApi.receiveTrial(activityType, activityId, mode).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResponseConsumer<Response<ReceiveLimitFreeActivityBean>>() {
                    @Override
                    public void accept(Response<ReceiveLimitFreeActivityBean> responseResourceList) throws Exception {
                        // Success needs both a successful response and a status of 0 in its data.
                        // A null data object counts as failure.
                        boolean success = responseResourceList.getData() != null && responseResourceList.isSuccess() && responseResourceList.getData().getStatus() == 0;
                        if (success) {
                            // Passes true as currentReceived, so applyRights also switches on the
                            // matching sound effect.
                            applyRights(activityType, responseResourceList.getData().getRightsId(), responseResourceList.getData().getEndTime(), true);
                        }
                        ToastUtil.makeText(KGCommonApplication.getContext(), success ? "领取成功" : "领取失败").show();
                    }
                });
    }

    /**
     * Shows the dialog for the entity at index. Its action button claims the trial whose
     * activityId was found in the trial list.
     */
    private void showFreeLimitDialog(List<ScenePopDialogEntity> popDialogEntities, int index, int mode, String activityId) {
        VipFreeLimitDialog limitDialog = new VipFreeLimitDialog();
        limitDialog.setStyle(0, R.style.NewUiDialogTheme);
        limitDialog.setDialogType(PlayPrivilege.LIMIT_FREE, PlayPrivilege.LIMIT_FREE, PlayPrivilege.VIP);
        limitDialog.setSendEventWhenDismiss(true);
        limitDialog.setPopEntity(popDialogEntities.get(index));
        limitDialog.show(MediaActivity.getInstance().getSupportFragmentManager(), "FreeLimit-Dialog");
        // The listener captures the list and the index, so the click reads whatever entity sits at
        // that index when the user taps, which may differ after a re-sort.
        limitDialog.setActionClickListener(new VipFreeLimitDialog.OnActionClickListener() {
            @Override
            public void onActionClick() {
                receiveFreeActivity(popDialogEntities.get(index).activityType, 0, activityId);
            }
        });
        // Recording the priority here feeds the rotation in queryActivities on the next refresh.
        AppPrefs.saveLimitFreeDialogPriority(popDialogEntities.get(index).priority);
        AutoTraceUtils.trackFreeLimitDialogShow();
    }

    /**
     * Writes a trial's end time into AppPrefs according to its activity type and rights id. Types
     * other than sound_quality and sound_effect are ignored. rights must not be null, since a Java
     * switch on a null String throws.
     */
    private void applyRights(String type, String rights, String endtime, boolean currentReceived) {
        if (KGLog.DEBUG) {
            KGLog.d("LimitFreeManager", "type is " + type);
            KGLog.d("LimitFreeManager", "rights is " + rights);
            KGLog.d("LimitFreeManager", "endtime is " + endtime);
        }
        // Sound-effect rights are stored per user id, so nothing is written without a logged-in
        // user.
        if (!UltimateTv.getInstance().isLogin()) {
            return;
        }
        // For sound_quality, only rights "1" and "2" have a stored end time. Any other id falls
        // through without a write.
        if ("sound_quality".equals(type)) {
            switch (rights) {
                case "1":
                    AppPrefs.saveMasterTapeLimitDays(endtime);
                    break;
                case "2":
                    AppPrefs.saveViperClearLimitDays(endtime);
                    break;
            }
        } else if ("sound_effect".equals(type)) {
            // Reads the user's stored rights JSON, updates one field, and writes the JSON back. A
            // missing or unparseable value starts from an empty object, so other effects' end
            // times survive each update.
            SoundEffectRights effectRights = GsonHelper.fromJsonClass(AppPrefs.getLimitActivityPreSoundEffect(UltimateTv.getInstance().getLoginUser().userId), SoundEffectRights.class);
            if (effectRights == null) {
                effectRights = new SoundEffectRights();
            }
            // Maps rights ids to the effect type codes used by VipEffectItem, for example "1" to 5
            // and "5" to 12. isEffectTrialAvailable keeps the reverse table, so both tables must
            // change together.
            int effectType = -1;
            switch (rights) {
                case "1":
                    effectRights.surround51 = endtime;
                    effectType = 5;
                    break;
                case "2":
                    effectRights.rotate3d = endtime;
                    effectType = 4;
                    break;
                case "3":
                    effectRights.blackVinyl = endtime;
                    effectType = 6;
                    break;
                case "4":
                    effectRights.ancientStyle = endtime;
                    effectType = 7;
                    break;
                case "5":
                    effectRights.blackDiamond = endtime;
                    effectType = 12;
                    break;
            }

            // The JSON is saved even for an unknown rights id, leaving it unchanged apart from
            // reformatting.
            AppPrefs.saveLimitActivityPreSoundEffect(UltimateTv.getInstance().getLoginUser().userId, GsonHelper.toJson2(effectRights));
            // Effects are switched on only for a trial claimed just now. Type 12 also posts a view
            // event through showBlackDiamondDialog.
            if (currentReceived && effectType != -1) {
                if (effectType == 12) {
                    showBlackDiamondDialog();
                } else {
                    claimEffect(effectType);
                }
            }
            // Posted for every sound_effect call, including ones replaying already-held trials, so
            // listeners refresh their state each time.
            EventBus.getDefault().post(new EffectChangedEvent());
        }
    }

    /**
     * Returns true after finding a sound_effect entity with dialogType "3" for this effect while
     * the cached trial list is non-empty. On a matching trial whose user field is empty, it shows
     * the trial dialog first. It returns false for unknown effect types, when no entity matches or
     * trialBean is null, and when a matching trial already has a non-empty user field.
     */
    public boolean isEffectTrialAvailable(VipEffectItem eqDataItem) {
        int type = eqDataItem.getType();
        String rights;
        // Reverse of the table in applyRights. Example: effect type 12 becomes rights "5", and any
        // type not listed becomes "" and yields false.
        switch (type) {
            case 12:
                rights = "5";
                break;
            case 5:
                rights = "1";
                break;
            case 4:
                rights = "2";
                break;
            case 6:
                rights = "3";
                break;
            case 7:
                rights = "4";
                break;
            default:
                rights = "";
                break;
        }
        if (!popDialogEntities.isEmpty() && !TextUtils.isEmpty(rights)) {
            for (int i = 0; i < popDialogEntities.size(); i++) {
                ScenePopDialogEntity popDialogEntity = popDialogEntities.get(i);
                if ("3".equals(popDialogEntity.dialogType) && popDialogEntity.rightsId.equals(rights) && popDialogEntity.activityType.equals("sound_effect")) {
                    // Only the response cached by querySoundEffectTrials is consulted, so this
                    // returns false until that query has succeeded.
                    QueryLimitFreeActivityBean bean = trialBean;
                    if (bean != null && bean.getTrialList() != null && !trialBean.getTrialList().isEmpty()) {
                        for (QueryLimitFreeActivityBean.TrialList trialList : trialBean.getTrialList()) {
                            if (rights.equals(trialList.getRightsId())) {
                                // An empty user field leads to showing the trial dialog and
                                // scanning the remaining trials. A non-empty one hands off to the
                                // left-bottom queue and answers false at once.
                                if (TextUtils.isEmpty(CarEffectManager.getInstance().getEffectUserField(eqDataItem))) {
                                    showFreeLimitDialog(popDialogEntities, i, 0, trialList.getActivity().getActivityId());
                                    continue;
                                }
                                LeftBottomDialogManager.getInstance().postLeftBottomDialogEvent();
                                return false;
                            }
                        }
                        // Reached even when no trial matched the rights id, as long as the list
                        // was non-empty.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only dialogType "3" entities added while logged in are kept. All later lookups assume this
     * filter.
     */
    public void addPopEntity(ScenePopDialogEntity popDialog) {
        if ("3".equals(popDialog.dialogType) && UltimateTv.getInstance().isLogin()) {
            popDialogEntities.add(popDialog);
        }
    }

    /**
     * Sound-effect variant of queryActivities. It picks among sound_effect entities only, caches
     * the response in trialBean, and offers a dialog only for rights "5".
     */
    public void querySoundEffectTrials() {
        if (popDialogEntities.isEmpty() || UltimateTv.getInstance().isSuperVip()) {
            return;
        }
        // Keeps the current order of the shared list, which is the priority order only if refresh
        // has already sorted it.
        List<ScenePopDialogEntity> soundEffectEntities = new ArrayList<>();
        for (int i = 0; i < popDialogEntities.size(); i++) {
            if ("sound_effect".equals(popDialogEntities.get(i).activityType)) {
                soundEffectEntities.add(popDialogEntities.get(i));
            }
        }
        if (soundEffectEntities.isEmpty()) {
            return;
        }
        // Turns the saved value into a list index. Example with 3 sound-effect entities: a saved 0
        // gives queryIndex 3 and finalIndex 2, and a saved 2 gives finalIndex 1.
        int queryIndex = AppPrefs.getLimitFreeDialogPriorityOrDefault();
        if (queryIndex <= 0) {
            queryIndex = soundEffectEntities.size();
        } else if (queryIndex - 2 > soundEffectEntities.size()) {
            queryIndex = soundEffectEntities.size();
        }
        int finalIndex = queryIndex - 1;
        // Cancels any previous sound-effect query before starting another, so only one callback
        // writes trialBean at a time.
        RxUtil.dispose(soundEffectDisposable);
        soundEffectDisposable = CarApi.queryTrialList("sound_effect")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseConsumer<Response<QueryLimitFreeActivityBean>>() {
                    @Override
                    public void accept(Response<QueryLimitFreeActivityBean> response) throws Exception {
                        if (response == null || !response.isSuccess() || response.getData() == null || response.getData().getTrialList() == null || response.getData().getTrialList().isEmpty()) {
                            return;
                        }
                        // Cached before the user-trial checks, so isEffectTrialAvailable sees the
                        // full trial list even when no dialog is shown here.
                        trialBean = response.getData();
                        if (response.getData().getUserTrialList() != null && !response.getData().getUserTrialList().isEmpty()) {
                            int recvMode = 0;
                            boolean containsAny = false;
                            String activityId = "";
                            for (QueryLimitFreeActivityBean.UserTrialList trailEntity : response.getData().getUserTrialList()) {
                                KGLog.d("trailEntity=======>", trailEntity.toString());
                                if (soundEffectEntities.get(finalIndex).rightsId.equals(trailEntity.getRightsId())) {
                                    containsAny = true;
                                    if (trailEntity.getRecvMore() == 1) {
                                        recvMode = 1;
                                        activityId = trailEntity.getRecvActivityId();
                                    }
                                }
                                applyRights("sound_effect", trailEntity.getRightsId(), trailEntity.getEndTime(), false);
                                KGLog.d("trailEntity=======>", trailEntity.toString());
                            }
                            // Same decision as in queryActivities, except a dialog is offered only
                            // when the selected entity's rights id is "5".
                            if (response.getData().getUserTrialList().size() == response.getData().getTrialList().size()) {
                                if (recvMode == 1) {
                                    receiveFreeActivity(soundEffectEntities.get(finalIndex).activityType, 0, activityId);
                                }
                            } else if (!containsAny && soundEffectEntities.get(finalIndex).rightsId.equals("5")) {
                                showDialogForTrial(soundEffectEntities, finalIndex, response.getData().getTrialList());
                            }
                        } else if (soundEffectEntities.get(finalIndex).rightsId.equals("5")) {
                            showDialogForTrial(soundEffectEntities, finalIndex, response.getData().getTrialList());
                        }
                        // Stores the list index, not an entity priority, in the same preference
                        // key queryActivities uses for priorities.
                        AppPrefs.saveLimitFreeDialogPriorityValue(finalIndex);
                    }
                });
    }

    /**
     * Replays every held sound_quality and sound_effect trial into AppPrefs without showing
     * dialogs or claiming anything. The two requests run independently, and neither subscription
     * is kept.
     */
    public void queryFreeRights() {
        if (UltimateTv.getInstance().isSuperVip() || !UltimateTv.getInstance().isLogin()) {
            return;
        }

        CarApi.queryTrialList("sound_quality").
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe(new ResponseConsumer<Response<QueryLimitFreeActivityBean>>() {
                    @Override
                    public void accept(Response<QueryLimitFreeActivityBean> response) throws Exception {
                        // Held trials are applied only when the general trial list is also
                        // non-empty, matching the checks in the other queries.
                        if (response != null && response.isSuccess() && response.getData() != null && response.getData().getTrialList() != null && !response.getData().getTrialList().isEmpty()) {
                            if (response.getData().getUserTrialList() != null && !response.getData().getUserTrialList().isEmpty()) {
                                for (QueryLimitFreeActivityBean.UserTrialList trailEntity : response.getData().getUserTrialList()) {
                                    applyRights("sound_quality", trailEntity.getRightsId(), trailEntity.getEndTime(), false);
                                }
                            }
                        }
                    }
                });

        CarApi.queryTrialList("sound_effect").
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe(new ResponseConsumer<Response<QueryLimitFreeActivityBean>>() {
                    @Override
                    public void accept(Response<QueryLimitFreeActivityBean> response) throws Exception {
                        if (response != null && response.isSuccess() && response.getData() != null && response.getData().getTrialList() != null && !response.getData().getTrialList().isEmpty()) {
                            if (response.getData().getUserTrialList() != null && !response.getData().getUserTrialList().isEmpty()) {
                                for (QueryLimitFreeActivityBean.UserTrialList trailEntity : response.getData().getUserTrialList()) {
                                    applyRights("sound_effect", trailEntity.getRightsId(), trailEntity.getEndTime(), false);
                                }
                            }
                        }
                    }
                });
    }

    private void sortEntitiesByPriority() {
        Collections.sort(popDialogEntities, new Comparator<ScenePopDialogEntity>() {
            @Override
            public int compare(ScenePopDialogEntity left, ScenePopDialogEntity right) {
                // Ascending order, so the highest priority ends up at the last index, which
                // queryActivities uses as its starting point.
                return left.priority - right.priority;
            }
        });
    }

    /**
     * Effect items opened by claimEffect. The final constructor argument is the effect type code
     * matched in applyRights and claimEffect.
     */
    VipEffectItem blackDiamond = new VipEffectItem("黑钻蝰蛇", R.drawable.eq_black_on, R.drawable.eq_black_off, R.drawable.eq_black_viper_large, true, false, 12);
    VipEffectItem surround51 = new VipEffectItem("5.1全景声", R.drawable.eq_51_choose, R.drawable.eq_51_normal, R.drawable.eq_51_large, true, false, 5);
    VipEffectItem rotate3d = new VipEffectItem("3D旋转", R.drawable.eq_3d_rotate_choose, R.drawable.eq_3d_rotate_normal, R.drawable.eq_3d_rotate_large, true, false, 4);
    VipEffectItem blackVinyl = new VipEffectItem("黑胶唱片", R.drawable.eq_black_choose, R.drawable.eq_black_normal, R.drawable.eq_black_large, true, false, 6);
    VipEffectItem ancientStyle = new VipEffectItem("声乐古风", R.drawable.eq_ancient_choose, R.drawable.eq_ancient_normal, R.drawable.eq_ancient_large, true, false, 7);

    /**
     * Opens effect type 12, then posts a ChannelEvent naming the view to show. claimEffect skips
     * its toast for this type.
     */
    private void showBlackDiamondDialog() {
        claimEffect(12);
        EventBus.getDefault().post(new ChannelEvent()
                .setEventId("EVENT_ID_SHOW_SOME_VIEW")
                .putExtra("which", "VALUE_STRING_FOR_BLACK_DIAMOND"));
    }

    /**
     * Unknown type codes leave effectItem null, and nothing happens.
     */
    private void claimEffect(int type) {
        VipEffectItem effectItem = null;
        switch (type) {
            case 5:
                effectItem = surround51;
                break;
            case 4:
                effectItem = rotate3d;
                break;
            case 12:
                effectItem = blackDiamond;
                break;
            case 6:
                effectItem = blackVinyl;
                break;
            case 7:
                effectItem = ancientStyle;
                break;
        }
        if (effectItem != null) {
            VipEffectItem finalEffectItem = effectItem;
            // The effect list is fetched first, and the effect is opened in the callback whatever
            // the list or error code turns out to be.
            SoundEffectHelper.getInstance().getSoundEffectList("", new SoundEffectHelper.InitSoundEffectCallback() {
                @Override
                public void onInitSoundEffect(List<SimpleSoundEffect> soundEffectList, int globalErrCode, String errMsg) {
                    // Moves the toast and openEffect onto the main thread, since the callback
                    // thread is not known here. Exceptions are printed rather than thrown, so a
                    // failed open leaves the rights already stored in AppPrefs.
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Type 12 gets no toast here because showBlackDiamondDialog posts
                                // its own view event instead.
                                if (type != 12) {
                                    ToastUtil.makeText(KGCommonApplication.getContext(), "领取成功").show();
                                }
                                CarEffectManager.getInstance().openEffect(finalEffectItem, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }


}
