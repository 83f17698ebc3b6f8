/*
 * Builds the sound-effect settings screen: initData fills one shared list of effect items,
 * initViews shows it in a RecyclerView, and a remote effect list later fills in each item's type
 * and alias. A click passes login and VIP checks before CarEffectManager opens or closes an
 * effect. EffectChangedEvent then re-reads the last effect saved as JSON in AppPrefs to mark the
 * used item, reset the switch and choose the EQ animation or the multi-track panel. Track-change
 * and player callbacks post messages to a weakly held handler that updates the radar view.
 * onCreateView must run first, since it fixes isGridLayout.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.events.EffectChangedEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.ChannelLayoutHelper;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.PureImageDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.ultimatetv.entity.CarDetail;
import com.zaltatro.android.auto.ui.fragment.vipereffect.multitrack.MultiTrackAdapter;
import com.zaltatro.android.auto.ui.fragment.vipereffect.multitrack.TrackRadarView;
import com.zaltatro.android.auto.utils.LimitFreeManager;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.dialog8.Dialog8Manager;
import com.zaltatro.common.eq.SoundEffectUtils;
import com.zaltatro.common.eq.entity.TrackSettingEntity;
import com.zaltatro.common.eq.entity.TrackType;
import com.zaltatro.common.eq.multitrack.ITrackChangeListener;
import com.zaltatro.common.eq.multitrack.MultiTrackDataSource;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.eq.soundeffect.MultiTrackSoundEffect;
import com.zaltatro.common.eq.soundeffect.WrapSoundEffect;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.blankj.StatusBarUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.SongPlayStateListener;
import com.zaltatro.ultimatetv.SoundEffectHelper;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.SimpleSoundEffect;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.error.ErrorCode;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import config.LayoutConfig;

/**
 * Lifecycle order matters here: onCreateView fixes the layout mode, and onViewCreated wires the
 * views before it fills the data. initViews can run again later from an effect event, so the track
 * listener, the play-state listener and the item decorations it adds are each removed before being
 * added again.
 */
public class EqSettingFragment extends BaseMvvmFragment {

    private static final String TAG = "EqSettingFragmentV2";
    /**
     * Display name of the car-model item that initData adds at the head of the list with type
     * -999, the type refreshMoreState maps to button mode 0.
     */
    public static final String CAR_EFFECT_NAME = "汽车专属音效";
    public static final String FO_KEY = "fo_key";
    /**
     * Read from PayStatistics in onViewCreated, before initViews and initData, because
     * handleItemClick builds the pay page parameter from it and initData passes it to the entry
     * trace. It may be empty, in which case no tracker event is set.
     */
    String playSource;

    LinearLayoutManager linearLayoutManager;

    GridLayoutManager gridLayoutManager;

    private SoundEffectAdapter effectAdapter;

    private RecyclerView recyclerView;

    private LinearLayout moreContainer;

    LottieAnimationView eqAnim;

    private ImageView eqAnimImg;

    private TextView eqAnimText;

    private TextView tvPop;

    /**
     * Single list instance shared by the adapter (passed in by reference), initCallback and the
     * EffectChangedEvent handler. initData clears and refills it in place, so the adapter only
     * needs notifyDataSetChanged to see new contents.
     */
    List<VipEffectItem> effectItems = new ArrayList<>();
    /**
     * Fixed once when the fragment is constructed. When true, initData puts the car item first,
     * initViews starts the more button in car mode, and showGuideTips leaves the pop constraints
     * untouched.
     */
    private final boolean showCarModel = !ChannelUtil.isHDChannel() && ChannelUtil.isSoundEffectShowCarModel();

    private ImageView effectSwitch;

    private ConstraintLayout eqAnimLayout;

    private ImageView wholeBack;

    private ImageView ivPop;
    private ImageView tempOne;
    private ConstraintLayout multiTrackLayout;
    private RecyclerView multiTrackRecyclerView;
    private LottieAnimationView lavMultiTrack;
    private TrackRadarView radarView;
    private ImageView multiTrackBg;
    private TextView multiTrackReset;
    private TextView multiTrackUnableText;
    private MultiTrackAdapter multiTrackAdapter;
    private BroadcastReceiver loginReceiver;


    /**
     * Turns listener callbacks into work on the thread whose Looper it was created on. Here that
     * is the thread running initMultiTrackViews, so the radar and track views are touched there no
     * matter where the callbacks fire.
     */
    private static class EqSettingHandler extends Handler {

        public static final int MSG_START = 0x1;
        /**
         * MSG_PREPARED has no payload. MSG_RADAR carries the track location in arg1 and a
         * float[]{x, y} in obj. MSG_SETTING carries the List<TrackSettingEntity> in obj.
         */
        public static final int MSG_PREPARED = 0x2;
        public static final int MSG_RADAR = 0x3;
        public static final int MSG_SETTING = 0x4;

        /**
         * Holds the fragment weakly so that queued messages do not keep it reachable after it is
         * gone.
         */
        private WeakReference<EqSettingFragment> fragmentRef;

        public EqSettingHandler(EqSettingFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected, pending messages are dropped instead of
            // touching stale views.
            EqSettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PREPARED:
                    KGLog.d(TAG, "initRadarView MSG_PREPARED");
                    // A newly prepared song re-reads the saved multi-track setting. hasChange is
                    // false so that a song without track types shows the unavailable message.
                    fragment.updateMultiTrack(MultiTrackUtils.getViperMultiTrackSetting(),false);
                    break;
                case MSG_RADAR:
                    // Unpacked exactly as onLocationChange packs it: index 0 is x and index 1 is
                    // y.
                    float[] loc = (float[]) msg.obj;
                    fragment.updateRadarLocation(msg.arg1, loc[0], loc[1]);
                    break;
                case MSG_SETTING:
                    fragment.onSettingChange2((List<TrackSettingEntity>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created at the end of initMultiTrackViews, after both listeners are registered. The
     * listeners therefore test it for null before posting.
     */
    private EqSettingHandler handler;

    /**
     * Receives the remote effect list and copies each remote item's type and alias onto the
     * matching local item. Remote types are what the click, used-flag and more-button logic
     * compare, so local items keep whatever type initData gave them until this runs.
     * loadEffectList stops using it once onDestroy nulls it.
     */
    private SoundEffectHelper.InitSoundEffectCallback initCallback = new SoundEffectHelper.InitSoundEffectCallback() {
        @Override
        public void onInitSoundEffect(List<SimpleSoundEffect> list, int i, String s) {
            // An i of -1 ends the callback with no changes. Any other value schedules the merge on
            // the main thread after 100 ms.
            if (i != -1) {
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fragment 已销毁则直接返回
                        if (!isAlive() || isDetached()) {
                            return;
                        }

                        // For each local item, the inner loop stops at the first remote effect
                        // that matches. An item with no match keeps its initData type and gets no
                        // alias.
                        for (VipEffectItem vipEffectItem : effectItems) {
                            for (SimpleSoundEffect simpleSoundEffect : list) {
                                if (vipEffectItem.getName().equals(simpleSoundEffect.getName())) {
                                    vipEffectItem.setAlias(simpleSoundEffect.getName());
                                    vipEffectItem.setType(simpleSoundEffect.getType());
                                    break;
                                } else if ("全景环绕".equals(simpleSoundEffect.getName()) && "5.1全景声".equals(vipEffectItem.getName())) {
                                    vipEffectItem.setType(simpleSoundEffect.getType());
                                    vipEffectItem.setAlias(simpleSoundEffect.getName());
                                    break;
                                } else if ("黑胶音效".equals(simpleSoundEffect.getName()) && "黑胶唱片".equals(vipEffectItem.getName())) {
                                    vipEffectItem.setType(simpleSoundEffect.getType());
                                    vipEffectItem.setAlias(simpleSoundEffect.getName());
                                    break;
                                }
                            }
                        }
                        // Only when the saved effect is open: the item whose type equals the saved
                        // item's type becomes used and all others are cleared. Comparing by type
                        // means a type refreshed above is what decides the match.
                        if (AppPrefs.isLastSoundEffectOpen()) {
                            Gson gson = new Gson();
                            final String effectData = AppPrefs.getLastSoundEffectData();
                            final VipEffectItem item = gson.fromJson(effectData, VipEffectItem.class);
                            // A missing or unparsable saved effect returns here, so the list is
                            // not redrawn on this path.
                            if (item == null) {
                                return;
                            }
                            for (VipEffectItem vipEffectItem : effectItems) {
                                vipEffectItem.setUsed(false);
                                if (vipEffectItem.getType() == item.getType()) {
                                    vipEffectItem.setUsed(true);
                                }
                            }
                        }
                        // The adapter is created in a posted runnable inside initViews and nulled
                        // in onDestroyView. Redraw and resize only happen while it exists.
                        if (recyclerView != null && effectAdapter != null) {
                            effectAdapter.notifyDataSetChanged();
                            resizeLayout();
                        }
                    }
                }, 100);
            }
        }
    };

    /**
     * Chooses the more-button mode from the type of the saved effect: -999 (car item) gives mode
     * 0, 10 (custom effect) gives mode 2, 5 (5.1 item) gives mode 1. Any other type, or no saved
     * effect, hides the button.
     */
    private void refreshMoreState() {
        Gson gson = new Gson();
        final String effectData = AppPrefs.getLastSoundEffectData();
        final VipEffectItem item = gson.fromJson(effectData, VipEffectItem.class);
        if (item == null) {
            hideMoreContainer();
            return;
        }
        if (item.getType() == -999) {
            // 车型模式
            setMoreButtonMode(0);
        } else if (item.getType() == 10) {
            setMoreButtonMode(2);
        } else if (item.getType() == 5) {
            setMoreButtonMode(1);
        } else {
            hideMoreContainer();
        }
    }

    /**
     * @param buttonMode 0-车型 1-调整参数（全景声） 2-调整参数（自定义音效）
     */
    private void setMoreButtonMode(int buttonMode) {
        // A closed effect always hides the button, whatever mode is requested, so callers need not
        // check the open state.
        if (!AppPrefs.isLastSoundEffectOpen()) {
            hideMoreContainer();
            return;
        }
        moreContainer.setVisibility(View.VISIBLE);
        switch (buttonMode) {
            case 0:
                // The saved car model is JSON. When it is present the label becomes brand and
                // model name joined by a space; when it is absent or unparsable, the choose-model
                // text is shown.
                CarDetail carDetail = GsonHelper.fromJsonClass(AppPrefs.getLastSelectCarModel(), CarDetail.class);
                if (carDetail != null) {
                    ((TextView) findViewById(R.id.more_text)).setText(carDetail.getBrandName() + " " + carDetail.getName());
                } else {
                    ((TextView) findViewById(R.id.more_text)).setText("选择车型");
                }
                // Each mode replaces the single click listener, so the button opens only the
                // screen that matches the current label.
                moreContainer.setOnClickListener(this::onCarModelClick);
                break;
            case 1:
                ((TextView) findViewById(R.id.more_text)).setText("调整参数");
                moreContainer.setOnClickListener(this::onPanoramaClick);
                break;
            case 2:
                ((TextView) findViewById(R.id.more_text)).setText("调整参数");
                moreContainer.setOnClickListener(this::onEqTunerClick);
                break;
            default:
                break;
        }
    }

    /**
     * The VIP tip is shown only when LimitFreeManager reports no trial left for this item. With a
     * trial available, nothing is shown.
     */
    private void showPayDialog(VipEffectItem effectItem) {
        if (!LimitFreeManager.getInstance().isEffectTrialAvailable(effectItem)) {
            VipDialogLauncher.showVipTip(getContext(), getChildFragmentManager(), VipDialogConstants.VipTipType.TYPE_EFFECT);
        }
    }

    private void loadEffectList() {
        // initCallback is nulled in onDestroy, after which no list request is made.
        if (initCallback != null) {
            SoundEffectHelper.getInstance().getSoundEffectList("", initCallback);
        }
    }

    /**
     * Set by ChannelLayoutHelper.applyLayout in onCreateView. Once true, resizeLayout does
     * nothing, so a true result from applyLayout skips the landscape scaling entirely.
     */
    private boolean landScapeFlag;

    /**
     * Kept so that adjustEffectList can reorder the same array the adapter was built from.
     */
    private String[] trackEffectNames;

    /**
     * Loads the multi-track effect names and the saved selection into the adapter. The first run
     * creates and sizes the adapter; later runs only swap in the data.
     */
    private void initMultiTrackList() {
        trackEffectNames = MultiTrackUtils.getTrackEffectList();
        String selectedName = MultiTrackUtils.getViperMultiTrackEffectName();
        if (TextUtils.isEmpty(selectedName)) {
            // With no saved selection, the first name is used. This assumes getTrackEffectList
            // returns at least one entry.
            selectedName = trackEffectNames[0];
        }
        // The item size is set only when the adapter is created. Later size changes come from
        // scaleLayouts.
        if (multiTrackAdapter == null) {
            multiTrackAdapter = new MultiTrackAdapter(trackEffectNames, selectedName);
            updateMultiTrackSize(1f);
            multiTrackAdapter.setOnItemClickListener((view, effectName) -> onMultiTrackItemClick(view, effectName));
            multiTrackRecyclerView.setAdapter(multiTrackAdapter);
        } else {
            multiTrackAdapter.updateEffectList(trackEffectNames, selectedName);
            multiTrackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the multi-track item width and height in pixels, scaled by scaleRatio, for the grid or
     * the landscape list.
     */
    private void updateMultiTrackSize(float scaleRatio) {
        if (isGridLayout) {
            int dp54 = (int) (getResources().getDimensionPixelSize(R.dimen.dp_54) * scaleRatio);
            // Keeps a 100:54 width-to-height ratio. For example, with dp_54 at 54 px and ratio 1
            // the item is 100 by 54, and with ratio 0.81 it is 43 by 79 after integer truncation.
            multiTrackAdapter.setItemSize(dp54 * 100 / 54, dp54);
        } else {
            int horizontalMargin = getHorizontalMargin();
            // Half of the display width left over after both margins and dp_30, capped at dp_160.
            // For example, 1280 − 2×198 − 30 = 854 gives 427, which is capped to 160 at density 1.
            int i = Math.min(
                    (SystemUtil.getDisplayWidth(getContext()) - horizontalMargin * 2
                            - getContext().getResources().getDimensionPixelSize(R.dimen.dp_30)) / 2, getContext().getResources().getDimensionPixelSize(R.dimen.dp_160));
            int dimensionPixelSize = (int) (getResources().getDimensionPixelSize(R.dimen.dp_64) * scaleRatio);
            // Columns narrower than dp_130 also cap the height at dp_54, so small screens do not
            // get tall, thin items.
            if (i < getContext().getResources().getDimensionPixelSize(R.dimen.dp_130)) {
                dimensionPixelSize = Math.min(dimensionPixelSize, getContext().getResources().getDimensionPixelSize(R.dimen.dp_54));
            }
            multiTrackAdapter.setItemSize(i, dimensionPixelSize);
        }
    }

    /**
     * Returns dp_198 unless the display is narrower than two such margins plus dp_350 (746 px at
     * density 1). In that case it returns half the multi-track layout height.
     */
    private int getHorizontalMargin() {
        int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_198);
        if (SystemUtil.getDisplayWidth(getContext())
                < 2 * horizontalMargin + getContext().getResources().getDimensionPixelSize(R.dimen.dp_350)) {
            // A height of 0 (match-constraint) has no pixel size yet, so dp_296 stands in, giving
            // a 148 px margin at density 1.
            int height = ((ConstraintLayout.LayoutParams) multiTrackLayout.getLayoutParams()).height;
            if (height == 0) {
                height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_296);
            }
            horizontalMargin = height / 2;
        }
        KGLog.d(TAG, "getItemOffsets horizontalMargin = " + horizontalMargin + " isListGrid" + isGridLayout);
        return horizontalMargin;
    }

    /**
     * Freezes the EQ animation on frame 0 and shows the text instead of the image. This is used
     * for the closed state and whenever the multi-track panel replaces this one.
     */
    private void showEqAnimText() {
        eqAnim.setMinAndMaxFrame(0, 0);
        // Removing listeners stops the end listener from playEqAnimOnce from restarting the loop
        // after this cancel.
        eqAnim.removeAllAnimatorListeners();
        eqAnim.cancelAnimation();
        eqAnimImg.setVisibility(View.INVISIBLE);
        eqAnimText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the radar tracks and greys out the panel. Callers set the message text first, because
     * setMultiTrackEnabled(false) makes that text visible.
     */
    private void resetMultiTrackView() {
        radarView.clearViews();
        setMultiTrackEnabled(false);
    }

    /**
     * Set only on a click that opens an effect (not one that closes it). The EffectChangedEvent
     * handler reads it and clears it so that the type-12 dialog appears once per user click.
     */
    private boolean userClicked = false;

    /**
     * Handles a tap on an effect item. Tapping the open effect closes it; any other tap goes
     * through login and VIP checks before CarEffectManager opens it. The state change itself is
     * handled later by the EffectChangedEvent handler.
     */
    private void handleItemClick(VipEffectItem effectItem) {
        // Reset on every click, so a stale true from an earlier click cannot trigger the dialog.
        userClicked = false;
        VipEffectItem lastEffectItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
        String lastEffectItemName = "";
        if (lastEffectItem != null) {
            lastEffectItemName = lastEffectItem.name;
        }
        // The last column is the previous effect name while effects are on, or the "关" marker when
        // they are off.
        AutoTraceUtils.traceEvent("切换音效", effectItem.name, "", "", CarEffectManager.getInstance().getSoundEffectOpen() ? lastEffectItemName : "关");
        // Same type as the saved open effect means the item is already on, so the tap turns it
        // off.
        if (AppPrefs.isLastSoundEffectOpen() && lastEffectItem != null && lastEffectItem.getType() == effectItem.getType()) {
            CarEffectManager.getInstance().closeEffect(effectItem);
        } else {
            userClicked = true;
            PayStatistics.getInstance()
                    .setProductId(effectItem.getEffectCode())
                    .setEventId("302002")
                    .setPageParam(playSource + "/" + effectItem.getName())
                    .setEffectName(effectItem.getName());
            // Non-VIP items open directly. VIP items need a login, then a VIP level or item right
            // that the branches below check in order.
            if (effectItem.isVipEffect()) {
                if (!UltimateTv.getInstance().isLogin()) {
                    showLoginDialog();
                } else if (!UltimateTv.getInstance().isSuperVip() && !UltimateTv.getInstance().isCarVip() && !UltimateTv.getInstance().isCarFree() && !CarEffectManager.getInstance().isEffectVipValid(effectItem)) {
                    showPayDialog(effectItem);
                } else if ((effectItem.getType() == 12) && !UltimateTv.getInstance().isSuperVip() && !UltimateTv.getInstance().isCarFree() && !CarEffectManager.getInstance().isEffectVipValid(effectItem)) {
                    showPayDialog(effectItem);
                } else {
                    // Applied only after every check passes. The success code is tested through
                    // CarEffectManager.isSuccessCode rather than compared directly.
                    int ret = CarEffectManager.getInstance().applyEffectWithFeedback(effectItem, false, true);
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "handleItemClick,openSoundEffect result=" + ret);
                    }
                    // On success showPayDialog is still called, and it shows the tip only when no
                    // trial is available for the item.
                    if (CarEffectManager.getInstance().isSuccessCode(ret)) {
                        showPayDialog(effectItem);
                    }
                }
            } else {
                // Non-VIP items skip every entitlement check.
                CarEffectManager.getInstance().openEffect(effectItem, false);
            }
        }
    }

    /**
     * Sets up the multi-track animation to loop and to stay paused on start while no song is
     * playing.
     */
    private void initAnimListener() {
        lavMultiTrack.setFailureListener(EqSettingFragment::onLottieFailure);
        // -1 is Lottie's infinite repeat, so the animation loops until it is paused or cancelled.
        lavMultiTrack.setRepeatCount(-1);
        lavMultiTrack.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each start re-checks the player state, so a panel shown while playback is paused
                // does not animate.
                boolean playing = UltimateSongPlayer.getInstance().isPlaying();
                if (!playing) {
                    lavMultiTrack.pauseAnimation();
                }
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAnimationStart: isPlaying=" + playing);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAnimationEnd: ");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAnimationCancel: ");
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onAnimationRepeat: ");
                }
            }
        });
    }

    /**
     * Combines saved track settings with the track types of the current song and pushes the result
     * to the radar view. hasChange is true only for listener-driven setting changes.
     */
    private void updateMultiTrack(List<TrackSettingEntity> settingEntitys, boolean hasChange) {
        // Does nothing while the player has multi-track turned off. updateTrackViews turns it on
        // only while the multi-track effect is open.
        if (!UltimateSongPlayer.getInstance().isMultiTrackEnable()) {
            return;
        }
        SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
        // Trial songs get their own message and a reset panel, before any track types are
        // computed.
        if (songInfo != null && songInfo.isTryListen()) {
            multiTrackUnableText.setText("当前为试听歌曲，暂不支持多音轨");
            resetMultiTrackView();
            return;
        }
        // Track types come from the data source type, the stream volume and the song metadata, so
        // they can be null for songs without track data.
        TrackType[] trackTypes = MultiTrackUtils.type(MultiTrackUtils.createTrackItem2(MultiTrackDataSource.getInstance().getType(),
                UltimateSongPlayer.getInstance().getStreamVolume(), UltimateSongPlayer.getInstance().getAllMetaData()));
        // A null type array or settings list stops here without touching the radar tracks.
        if (trackTypes == null || settingEntitys == null) {
            // The unavailable message is shown only when settings are null or the call is not a
            // change. For example, null types with non-null settings and hasChange true return and
            // leave the current view unchanged.
            if (settingEntitys == null || !hasChange) {
                multiTrackUnableText.setText("多音轨歌曲陆续补充中敬请期待");
                resetMultiTrackView();
            }
            return;
        }
        // Enabled before the tracks are set, so the radar and list appear active as soon as tracks
        // are placed.
        setMultiTrackEnabled(true);
        // Each setting is matched by location to one track type. A setting with no matching type
        // gets a null name and is disabled but is still passed to the radar.
        for (TrackSettingEntity settingEntity : settingEntitys) {
            boolean matched = false;
            String name = null;
            for (TrackType trackType : trackTypes) {
                if (settingEntity.getLocation() == trackType.location) {
                    name = trackType.typeName;
                    matched = true;
                    break;
                }
            }
            // The settings objects are changed in place, so the caller's list carries these names
            // and flags afterwards.
            settingEntity.setName(name);
            settingEntity.setEnable(matched);
        }
        // The radar receives the full list, disabled entries included.
        radarView.setTracks(settingEntitys);
    }

    /**
     * Finds and configures every view. It runs from onViewCreated and again, after a delay, for an
     * EffectChangedEvent with source 10086, so each run rebinds views and recreates the effect
     * adapter.
     */
    private void initViews(View view) {
        if (!LayoutConfig.getInstance().showAllTransparent()) {
            // The fixed dark background is skipped when the layout config asks for full
            // transparency.
            findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#1B1C25"));
        }
        // In landscape on this channel, the main layout is pushed left by the configured width,
        // and the switch gets fixed pixel margins of 180 top and 120 right.
        if (isLandScape() && ChannelUtil.isHongqiChannel()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.main_layout).getLayoutParams();
            layoutParams.rightMargin = LayoutConfig.getInstance().getSpecifiedWidth();
            findViewById(R.id.main_layout).setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams switchLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.effect_switch).getLayoutParams();
            switchLayoutParams.topMargin = 180;
            switchLayoutParams.rightMargin = 120;
            findViewById(R.id.effect_switch).setLayoutParams(switchLayoutParams);
        }
        // Runs before the effect list is set up because it creates the handler and registers the
        // listeners that later posts depend on.
        initMultiTrackViews();

        eqAnimLayout = (ConstraintLayout) findViewById(R.id.eq_anim_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rec);
        // Portrait screens that are not 1:1 use a 4-column grid; landscape and 1:1 screens use one
        // horizontal row.
        if (isGridLayout) {
            gridLayoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The adapter is built in a posted runnable, which runs after onViewCreated has called
        // initData, so effectItems is already filled when the adapter first binds.
        view.post(new Runnable() {
            @Override
            public void run() {
                effectAdapter = new SoundEffectAdapter(effectItems, new SoundEffectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(VipEffectItem effectItem) {
                        handleItemClick(effectItem);
                    }
                }, view, getContext());
                // Only one decoration is expected, so removing index 0 keeps a repeated initViews
                // from stacking the 2 dp spacing.
                if (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                    final int offset = SystemUtils.dip2px(2);

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Adds 2 dp on the left and right of every item and nothing vertically.
                        outRect.set(offset, 0, offset, 0);
                    }
                });
                // The grid layout has no header or footer items.
                if (isGridLayout) {
                    effectAdapter.hideHeaderFooter();
                }
                recyclerView.setAdapter(effectAdapter);
                // The list request is made only after the adapter is set, so the callback's
                // notifyDataSetChanged finds an adapter to redraw.
                loadEffectList();
            }
        });

        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        effectSwitch = (ImageView) findViewById(R.id.effect_switch);
        // effectSwitch must be assigned before initSwitch, which sets its image and click
        // listener.
        initSwitch();
        moreContainer = (LinearLayout) findViewById(R.id.more_container);
        eqAnim = (LottieAnimationView) findViewById(R.id.eq_anim);
        eqAnimImg = (ImageView) findViewById(R.id.eq_anim_img);
        eqAnimText = (TextView) findViewById(R.id.eq_anim_text);
        wholeBack = (ImageView) findViewById(R.id.whole_back);
        ivPop = (ImageView) findViewById(R.id.iv_pop);
        tvPop = (TextView) findViewById(R.id.tv_pop);
        tempOne = (ImageView) findViewById(R.id.temp_one);
        // Pushes a new event through the same handler used for effect changes, so the switch, used
        // flags and panels match the saved state on the first display.
        onEvent(new EffectChangedEvent());
        // Default more-button mode before refreshMoreState in onViewCreated replaces it based on
        // the saved effect.
        if (showCarModel) {
            setMoreButtonMode(0);
        } else {
            setMoreButtonMode(1);
        }
        tempOne.setVisibility(ChannelUtil.isHDChannel() ? View.GONE : View.VISIBLE);
    }

    /**
     * Lottie load failures are only logged in debug builds and are otherwise ignored.
     */
    private static void onLottieFailure(Throwable throwable) {
        if (KGLog.DEBUG) KGLog.d(TAG, "onResult: " + throwable);
    }


    /**
     * isOpen is the value captured when initSwitch ran, so initSwitch must run again after each
     * state change for the next tap to toggle the right way. A null item lets CarEffectManager
     * choose the effect itself.
     */
    private static void onEffectSwitchClick(boolean isOpen, View view) {
        if (isOpen) {
            CarEffectManager.getInstance().closeEffect(null);
        } else {
            CarEffectManager.getInstance().openEffect(null,false);
        }
    }

    /**
     * Becomes true after the first updateTrackViews call, whatever state that call had.
     */
    private boolean initialized = false;

    /**
     * Rebuilds the local effect list in display order with the type numbers that the click,
     * used-flag and more-button logic compare. It is cleared first, so calling it again does not
     * duplicate items.
     */
    private void initData() {
        effectItems.clear();
        if (showCarModel) {
            // Type -999 marks the car item; refreshMoreState maps it to the car-model button.
            VipEffectItem vipCar = new VipEffectItem(CAR_EFFECT_NAME, R.drawable.eq_car_model_choose, R.drawable.eq_car_model, R.drawable.eq_car_model_large, false, false, -999);
            effectItems.add(vipCar);
        }
        VipEffectItem aiMultiTrackItem = new VipEffectItem("AI多音轨",
                R.drawable.eq_ai_multi_track_choose,
                R.drawable.eq_ai_multi_track_normal,
                R.drawable.eq_ai_multi_track_choose,
                false, false,
                13);
        VipEffectItem vipBlackSnake = new VipEffectItem("黑钻蟒蛇", R.drawable.eq_black_on, R.drawable.eq_black_off, R.drawable.eq_black_viper_large, true, false, 12);
        VipEffectItem vip3dBass = new VipEffectItem("3D丽音", R.drawable.eq_3d_voice_choose, R.drawable.eq_3d_voice_normal, R.drawable.eq_3d_voice_large, false, false, 1);
        VipEffectItem vipPure = new VipEffectItem("纯净人声", R.drawable.eq_clear_choose, R.drawable.eq_clear_normal, R.drawable.eq_clear_large, false, false, 3);
        VipEffectItem vipBass = new VipEffectItem("超重低音", R.drawable.eq_bass_choose, R.drawable.eq_bass_normal, R.drawable.eq_bass_large, false, false, 2);
        VipEffectItem vipHifi = new VipEffectItem("HiFi现场", R.drawable.eq_hifi_choose, R.drawable.eq_hifi_normal, R.drawable.eq_hifi_large, false, false, 9);
        VipEffectItem vipPanorama = new VipEffectItem("5.1全景声", R.drawable.eq_51_choose, R.drawable.eq_51_normal, R.drawable.eq_51_large, true, false, 5);
        VipEffectItem vip3d = new VipEffectItem("3D旋转", R.drawable.eq_3d_rotate_choose, R.drawable.eq_3d_rotate_normal, R.drawable.eq_3d_rotate_large, true, false, 4);
        VipEffectItem vipBlack = new VipEffectItem("黑胶唱片", R.drawable.eq_black_choose, R.drawable.eq_black_normal, R.drawable.eq_black_large, true, false, 6);
        VipEffectItem vipAncient = new VipEffectItem("声乐古风", R.drawable.eq_ancient_choose, R.drawable.eq_ancient_normal, R.drawable.eq_ancient_large, true, false, 7);
        VipEffectItem vipCustom = new VipEffectItem("自定义音效", R.drawable.eq_diy_choose, R.drawable.eq_diy_normal, R.drawable.eq_diy_large,
                false, false, 10);
        // Insertion order is display order: the AI multi-track item (type 13) comes first, after
        // the car item when one is present, and the custom item (type 10) comes last.
        effectItems.add(aiMultiTrackItem);
        effectItems.add(vipBlackSnake);
        effectItems.add(vipPanorama);
        effectItems.add(vip3d);
        effectItems.add(vipBlack);
        effectItems.add(vipAncient);
        effectItems.add(vip3dBass);
        effectItems.add(vipPure);
        effectItems.add(vipBass);
        effectItems.add(vipHifi);
        effectItems.add(vipCustom);

        // Logs screen entry with the saved effect name, or the "关" marker when effects are off.
        AutoTraceUtils.traceEffectEntry(playSource, AppPrefs.isLastSoundEffectOpen() ? AppPrefs.getLastSoundEffectName() : "关");
    }

    /**
     * Moves one radar track to x, y. It is called from the handler for MSG_RADAR messages.
     */
    private void updateRadarLocation(@IntRange(from = Integer.MIN_VALUE, to = Integer.MAX_VALUE) int location,
                             @FloatRange(from = Double.MIN_VALUE, to = Double.MAX_VALUE) float x,
                             @FloatRange(from = Double.MIN_VALUE, to = Double.MAX_VALUE) float y) {
        // Location updates that arrive while the fragment is not visible are dropped, not queued.
        if (isVisible()) {
            radarView.setTrackPosition(location, x, y);
        }
    }

    /**
     * Keyed by track location, each value is the {x, y} from the last drag release. A settings
     * change clears it.
     */
    private Map<Integer, float[]> trackValues = new HashMap<>();

    /**
     * Handler target for MSG_SETTING. Positions recorded from earlier drags are discarded before
     * the new settings are applied with hasChange true.
     */
    private void onSettingChange2(List<TrackSettingEntity> settingEntities) {
        trackValues.clear();
        KGLog.d(TAG, "initRadarView onSettingChange");
        updateMultiTrack(settingEntities, true);
    }

    /**
     * Loops frames 25 to 73 of the EQ animation indefinitely. It is the end step of
     * playEqAnimOnce.
     */
    private synchronized void playEqAnim() {
        // Removing listeners first also removes the end listener that called this method, so the
        // loop does not restart itself.
        eqAnim.removeAllAnimatorListeners();
        eqAnim.setMinAndMaxFrame(25, 73);
        eqAnim.setRepeatCount(-1);
        eqAnim.playAnimation();
    }

    /**
     * Shows the image, plays frames 1 to 24 once, then hands over to the loop in playEqAnim
     * through an end listener.
     */
    private void playEqAnimOnce() {
        eqAnimImg.setVisibility(View.VISIBLE);
        eqAnimText.setVisibility(View.INVISIBLE);
        // The one-shot range comes before the loop range, so the intro and the loop play as one
        // continuous sequence.
        eqAnim.setMinAndMaxFrame(1, 24);
        eqAnim.playAnimation();
        eqAnim.setRepeatCount(0);
        // The end listener starts the loop. showEqAnimText removes it, so cancelling from that
        // method does not trigger the loop.
        eqAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                playEqAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Switches the multi-track panel between active and greyed-out. Alpha 0.4 and a non-clickable
     * reset button mark the disabled state, and the unavailable text is shown only then.
     */
    private void setMultiTrackEnabled(boolean enabled) {
        multiTrackRecyclerView.setAlpha(enabled ? 1f : 0.4f);
        multiTrackReset.setAlpha(enabled ? 1f : 0.4f);
        multiTrackReset.setClickable(enabled);
        multiTrackBg.setImageResource(enabled ? R.drawable.multi_track_car_bg : R.drawable.multi_track_default_bg);
        multiTrackUnableText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        lavMultiTrack.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The animation follows the player rather than the enabled flag, so an enabled panel stays
        // still while playback is paused.
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            lavMultiTrack.playAnimation();
        } else {
            lavMultiTrack.pauseAnimation();
        }
        // The adapter may not exist yet when this runs early in setup; in that case only the panel
        // views change.
        if (multiTrackAdapter != null) {
            multiTrackAdapter.setMultiTrackOpen(enabled);
            multiTrackAdapter.notifyDataSetChanged();
        }
        setPopupVisible(!enabled);
    }

    /**
     * In landscape, scales the panels down when the effect list would extend past the bottom of
     * the root view. It runs at most once, guarded by landScapeFlag, after layout so that
     * positions and heights are measured.
     */
    private void resizeLayout() {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    KGLog.w("eqv2", "resize");
                    // The flag is set before any early return, so the measurement is attempted
                    // only once per fragment instance.
                    if (isLandScape() && !landScapeFlag) {
                        landScapeFlag = true;
                        // With a configured top padding, the list bottom on screen is compared
                        // with the root height.
                        if (LayoutConfig.getInstance().getSpecifiedPaddingTop() != 0) {
                            int[] listLocation = new int[2];
                            recyclerView.getLocationOnScreen(listLocation);
                            int listBottom = listLocation[1] + recyclerView.getHeight();
                            if (getView() == null || getView().getRootView() == null) {
                                return;
                            }
                            int rootHeight = getView().getRootView().getHeight();
                            KGLog.w("eqv2", "bottom is " + listBottom);
                            KGLog.w("eqv2", "rootHeight is " + rootHeight);
                            // The ratio shrinks by the overlap fraction. For example, rootHeight
                            // 720 and listBottom 792 give an overlap of 72 and scaleRatio 1 −
                            // 72/720 = 0.9.
                            if (listBottom > rootHeight) {
                                int overlap = listBottom - rootHeight;
                                float scaleRatio = 1 - ((float) overlap / rootHeight);
                                KGLog.w("eqv2", "scaleRatio is " + scaleRatio);
                                scaleView(scaleRatio, wholeBack);
                                scaleView(scaleRatio, eqAnimLayout);
                                scaleLayouts(scaleRatio);
                                scaleView(scaleRatio, eqAnimImg);
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) moreContainer.getLayoutParams();
                                // The more button is moved up by a further 20 px after scaling its
                                // top margin.
                                layoutParams.topMargin = (int) (layoutParams.topMargin * scaleRatio) - 20;
                                moreContainer.setLayoutParams(layoutParams);
                            } else if (LayoutConfig.getInstance().getSpecifiedPaddingTop() == 65) {
                                scaleView(1f, wholeBack);
                                scaleView(1f, eqAnimLayout);
                                scaleLayouts(1f);
                                scaleView(1f, eqAnimImg);
                            }
                        } else if (LayoutConfig.getInstance().specificTopMargin() != 0 && LayoutConfig.getInstance().specificRightMargin() != 0) {
                            int[] listLocation = new int[2];
                            recyclerView.getLocationOnScreen(listLocation);
                            int listBottom = listLocation[1] + recyclerView.getHeight();
                            if (getView() == null || getView().getRootView() == null) {
                                return;
                            }
                            int rootHeight = getView().getRootView().getHeight();
                            KGLog.w("eqv2", "bottom is " + listBottom);
                            KGLog.w("eqv2", "rootHeight is " + rootHeight);
                            scaleView(1f, wholeBack);
                            scaleView(1f, eqAnimLayout);
                            scaleLayouts(1f);
                            scaleView(1f, eqAnimImg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Scales a ConstraintLayout child's width, height and top margin by scaleRatio. The view's
     * params must be ConstraintLayout.LayoutParams.
     */
    private void scaleView(float scaleRatio, View view) {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // A width or height of 0 (match-constraint) or -1 (MATCH_PARENT) has no pixel value to
        // scale. The size is replaced by the root width and 0.3 times that width, and the top
        // margin is scaled and reduced by 5 px.
        if (layoutParams.height == 0 || layoutParams.height == -1 || layoutParams.width == 0 || layoutParams.width == -1) {
            layoutParams.width = view.getRootView().getWidth();
            layoutParams.height = (int) (layoutParams.width * 0.3);
            layoutParams.topMargin = (int) (layoutParams.topMargin * scaleRatio) - 5;
        }
        // In the replaced case the top margin is scaled a second time. For example, root width
        // 1000 and ratio 0.9 give 900 by 270, and a margin of 40 becomes 31 and then 27.
        layoutParams.height = (int) (layoutParams.height * scaleRatio);
        layoutParams.width = (int) (layoutParams.width * scaleRatio);
        layoutParams.topMargin = (int) (layoutParams.topMargin * scaleRatio);
        KGLog.d("eqv2", view.toString());
        KGLog.d("eqv2", "height is " + layoutParams.height);
        KGLog.d("eqv2", "width is " + layoutParams.width);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Scales the multi-track panel and its items. Items shrink by an extra factor so they fit the
     * smaller panel.
     */
    private void scaleLayouts(float scaleRatio) {
        float itemScaleRatio = scaleRatio;
        // Below 1 the item ratio is multiplied by 0.9, so a panel ratio of 0.9 gives items 0.81. A
        // ratio of 1 is used unchanged.
        if (scaleRatio < 1f) {
            itemScaleRatio = scaleRatio * 0.9f;
        }
        // Skips when the adapter already holds this item ratio, so repeated ratio-1 passes do not
        // rescale. The panel views use scaleRatio while the items use itemScaleRatio.
        if (multiTrackAdapter != null && itemScaleRatio != multiTrackAdapter.getScaleRatio()) {
            scaleView(scaleRatio, multiTrackLayout);
            scaleView(scaleRatio, lavMultiTrack);
            scaleView(scaleRatio, radarView);
            updateMultiTrackSize(itemScaleRatio);
            setItemDecoration(multiTrackRecyclerView, itemScaleRatio);
            multiTrackAdapter.setScaleRatio(itemScaleRatio);
            multiTrackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows either the multi-track panel or the EQ animation panel and sets the player's
     * multi-track flag. It then fills in the open or closed look for the panel that is showing.
     */
    private void updateTrackViews(boolean isOpen, boolean isMultiTrack) {
        multiTrackLayout.setVisibility(isMultiTrack ? View.VISIBLE : View.GONE);
        eqAnimLayout.setVisibility(isMultiTrack ? View.GONE : View.VISIBLE);
        wholeBack.setVisibility(isMultiTrack ? View.VISIBLE : View.GONE);

        // Multi-track playback is on only while effects are open and the saved effect is the
        // multi-track one. The player is called only when its flag actually changes.
        boolean toEnable = isOpen && isMultiTrack;
        if (UltimateSongPlayer.getInstance().isMultiTrackEnable() != toEnable) {
            UltimateSongPlayer.getInstance().setMultiTrackEnable(toEnable);
        }

        if (isOpen) {
            if (isMultiTrack) {
                // The EQ animation and the more button are hidden because the multi-track panel
                // replaces them.
                showEqAnimText();
                hideMoreContainer();
                // With no current song, the unavailable message is shown directly; otherwise it is
                // hidden until track data decides.
                if (UltimateSongPlayer.getInstance().getSongInfo() == null) {
                    multiTrackUnableText.setText("多音轨歌曲陆续补充中敬请期待");
                    multiTrackUnableText.setVisibility(View.VISIBLE);
                } else {
                    multiTrackUnableText.setVisibility(View.GONE);
                }
                // The first settings load is posted to the radar view so it runs after layout.
                // This happens only when the first call to this method already has multi-track
                // open.
                if (!initialized) {
                    initialized = true;
                    radarView.post(this::refreshMultiTrackSettings);
                    KGLog.d(TAG, "initRadarView setEffectLayoutState");
                }
            } else {
                // A single effect plays the intro animation and then picks the more-button mode
                // from the saved effect type.
                playEqAnimOnce();
                refreshMoreState();
            }
        } else {
            // When closed, the multi-track panel stays visible but is greyed out with the closed
            // message, while the EQ panel is frozen on its text.
            if (isMultiTrack) {
                multiTrackUnableText.setText("多音轨音效已经关闭");
                resetMultiTrackView();
            } else {
                showEqAnimText();
                hideMoreContainer();
            }
        }
        // Any first call marks the fragment initialized, so a later switch to multi-track does not
        // post the initial refresh.
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * Replaces the spacing of the 2-column multi-track grid. Vertical spacing is scaled by
     * scaleRatio, and the horizontal margin is computed again on each offset query.
     */
    private void setItemDecoration(RecyclerView multiTrackRecyclerView, float scaleRatio) {
        if (multiTrackRecyclerView.getItemDecorationCount() > 0) {
            multiTrackRecyclerView.removeItemDecorationAt(0);
        }
        multiTrackRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Even layout positions are the left column and odd positions the right column,
                // because the grid has 2 spans.
                boolean isEven = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 2 == 0;
                int leftOffset, rightOffset;
                int verticalOffset = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_15) * scaleRatio);
                if (isGridLayout) {
                    // In grid mode, each side gets half of the display width minus dp_240. For
                    // example, a 720 px display at density 1 gives 240 px.
                    leftOffset = rightOffset = (SystemUtil.getDisplayWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.dp_240)) / 2;
                } else {
                    leftOffset = rightOffset = getHorizontalMargin();
                }
                // The left column keeps only a right offset and the right column only a left
                // offset, so the gap between them is set by these outer margins.
                if (isEven) {
                    leftOffset = 0;
                } else {
                    rightOffset = 0;
                }

                // The vertical gap goes below each item: dp_15 times scaleRatio.
                outRect.set(leftOffset, 0, rightOffset, verticalOffset);
            }
        });
    }

    /**
     * Syncs CarEffectManager and the switch icon with the saved open flag and effect name. It runs
     * again on every effect change, which keeps the captured click state current.
     */
    private void initSwitch() {
        boolean isChecked = AppPrefs.isLastSoundEffectOpen();
        CarEffectManager.getInstance().setSoundEffectOpen(isChecked);
        CarEffectManager.getInstance().setCurrentEqName(AppPrefs.getLastSoundEffectName());
        effectSwitch.setImageResource(isChecked ?
                R.drawable.eq_setting_title_switch_open : R.drawable.eq_setting_title_switch_close);
        // The lambda captures isChecked as it is now; later changes to the saved state need
        // another initSwitch call.
        effectSwitch.setOnClickListener(v -> onEffectSwitchClick(isChecked, v));
    }

    /**
     * Switches the multi-track sub-effect by reopening the current effect with the new
     * effect_name. It only acts when the current effect's EQ id is "A13".
     */
    private void switchMultiTrackEffect(String effectName) {
        MultiTrackUtils.getViperMultiTrackEffectName();
        WrapSoundEffect currentSoundEffect = SoundEffectUtils.getCurrentSoundEffect();
        // getEqId is dereferenced directly, so an effect with a null id would throw here.
        if (currentSoundEffect != null && currentSoundEffect.getEqId().equals("A13")) {
            MultiTrackSoundEffect soundEffect = new MultiTrackSoundEffect();
            soundEffect.putEQData("effect_name", effectName);
            SoundEffectUtils.openSoundEffect(true, true, soundEffect);
            // Reorders the name list for the chosen effect after the effect has been opened.
            adjustEffectList(effectName);
        } else {
            KGLog.e(TAG, "多音轨切换异常 currentSoundEffect is " + currentSoundEffect);
        }
    }

    /**
     * Binds the multi-track panel and registers the track-change and play-state listeners that
     * feed the handler. It runs on each initViews call, so old listeners are dropped before new
     * ones are added.
     */
    private void initMultiTrackViews() {
        multiTrackLayout = (ConstraintLayout) findViewById(R.id.multi_track_layout);
        multiTrackRecyclerView = (RecyclerView) findViewById(R.id.multi_track_recyclerview);
        lavMultiTrack = (LottieAnimationView) findViewById(R.id.lav_multi_track);
        radarView = (TrackRadarView) findViewById(R.id.multi_track_radar_view);
        multiTrackBg = (ImageView) findViewById(R.id.multi_track_bg);
        multiTrackReset = (TextView) findViewById(R.id.multi_track_reset);
        multiTrackUnableText = (TextView) findViewById(R.id.multi_track_unable_text);
        // Two vertical spans; setItemDecoration relies on this for its even/odd column test.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        multiTrackRecyclerView.setLayoutManager(layoutManager);
        multiTrackBg.setVisibility(ChannelUtil.isHDChannel() ? View.GONE : View.VISIBLE);

        // Ratio 1 at setup; scaleLayouts replaces the decoration when the panel is scaled.
        setItemDecoration(multiTrackRecyclerView, 1f);

        multiTrackReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset goes through MultiTrackUtils; the view updates when the resulting
                // setting change reaches the track listener.
                MultiTrackUtils.resetViperMultiTrack();
            }
        });

        // Needs multiTrackRecyclerView and multiTrackLayout to be bound already, because the item
        // size reads the layout params.
        initMultiTrackList();

        radarView.setDragListener(new TrackRadarView.DragListener() {
            @Override
            public void onDragPositionChanged(View droppedView, int rawX, int rawY, int left, int top) {

            }

            // Each released drag records the final position of its track under its location,
            // replacing any earlier value for that location.
            @Override
            public void onDragReleased(View droppedView) {
                TrackSettingEntity droppedEntity = (TrackSettingEntity) droppedView.getTag();
                if (droppedEntity != null) {
                    trackValues.put(droppedEntity.getLocation(), new float[]{droppedEntity.getX(), droppedEntity.getY()});
                }
            }

        });

        // Removing the previous listener keeps a second initViews run from leaving two listeners
        // that would each post every change.
        if (trackChangeListener != null) {
            MultiTrackManager.getInstance().removeTrackChangeListener(trackChangeListener);
        }
        trackChangeListener = new ITrackChangeListener() {

            @Override
            public void onSettingChange(String effectName, List<TrackSettingEntity> settingEntities) {
                // Changes for effects the data source does not support are ignored before anything
                // is posted.
                if (!MultiTrackDataSource.getInstance().support(effectName)) {
                    return;
                }
                // Both callbacks post to the handler instead of touching views, so the work runs
                // on the handler's thread even when the callback fires elsewhere.
                if (isAlive() && handler != null) {
                    Message.obtain(handler, EqSettingHandler.MSG_SETTING, settingEntities).sendToTarget();
                }
            }

            @Override
            public void onLocationChange(String effectName, int location, float x, float y) {
                if (!MultiTrackDataSource.getInstance().support(effectName)) {
                    return;
                }
                if (isAlive() && handler != null) {
                    Message.obtain(handler, EqSettingHandler.MSG_RADAR, location, 0, new float[]{x, y}).sendToTarget();
                }
            }
        };
        MultiTrackManager.getInstance().addTrackChangeListener(trackChangeListener);

        // Same rule as the track listener: a re-run replaces the registered play-state listener
        // instead of adding a second one.
        if (songPlayStateListener != null) {
            UltimateSongPlayer.getInstance().removeSongPlayStateListener(songPlayStateListener);
        }
        songPlayStateListener = new SongPlayStateListener() {
            @Override
            public void onPrepared() {
                if (isAlive() && handler != null) {
                    Message.obtain(handler, EqSettingHandler.MSG_PREPARED).sendToTarget();
                }
            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onError(int what, int extra, String msg) {

            }

            @Override
            public void onError(ErrorCode errorCode) {

            }

            @Override
            public void onAutoNextOnError(int errorCode, int delay) {

            }

            @Override
            public void onError(int what, String msg) {

            }

            @Override
            public void onTrialPlayEnd(int type) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onWarning(int what, String msg, Object obj) {
            }
        };
        UltimateSongPlayer.getInstance().addSongPlayStateListener(songPlayStateListener);
        // A new handler replaces the old one on each run. Messages already queued for the old
        // handler still reach the same fragment through its weak reference.
        handler = new EqSettingHandler(this);

        // Adds a new animator listener to the multi-track animation each time this method runs.
        initAnimListener();
    }

    /**
     * Kept so onDestroy and later initMultiTrackViews runs can remove the exact instances that
     * were registered.
     */
    private ITrackChangeListener trackChangeListener;
    private SongPlayStateListener songPlayStateListener;

    /**
     * Shows the first-use guide once: a guide state of -1 is changed to 1 before anything else.
     * The pop views are hidden after 4 seconds.
     */
    private void showGuideTips() {
        // The state is written before the layout changes, so the guide is not shown again even if
        // setup stops partway.
        if (AppPrefs.getEqGuideState() == -1) {
            AppPrefs.setEqGuideState(1);
            if (!showCarModel) {
                ConstraintLayout mainLayout = (ConstraintLayout) findViewById(R.id.main_layout);
                if (isLandScape()) {
                    // In landscape, the guide views are constrained inside main_container instead
                    // of main_layout.
                    mainLayout = (ConstraintLayout) findViewById(R.id.main_container);
                }
                { //startGuide
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mainLayout);
                    constraintSet.setMargin(R.id.iv_pop, ConstraintSet.START, SystemUtils.dip2px(20f));
                    constraintSet.clear(R.id.tv_pop, ConstraintSet.START);
                    constraintSet.clear(R.id.tv_pop, ConstraintSet.END);

                    constraintSet.connect(R.id.tv_pop, ConstraintSet.START, 0, ConstraintSet.START, SystemUtils.dip2px(30f));
                    constraintSet.applyTo(mainLayout);
                }
            }
            //延迟4秒后隐藏引导
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fragment 已销毁则直接返回
                    if (!isAlive()) {
                        return;
                    }
                    // The fragment may be gone after the 4 s delay; isAlive is checked above
                    // before the views are touched.
                    ivPop.setVisibility(View.GONE);
                    tvPop.setVisibility(View.GONE);
                }
            }, 4 * 1000);
        }
    }

    /**
     * Registers one receiver instance for the login, network and SDK-init broadcasts.
     * onDestroyView unregisters it.
     */
    public void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new EqSettingReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        // All three actions are registered, but onReceive acts only on the network and SDK-init
        // actions.
        filter.addAction("com.zaltatro.android.auto.user_login_success");
        filter.addAction("action_net_state_availed");
        filter.addAction("action_ultimate_sdk_init_success");
        BroadcastUtil.registerReceiver(loginReceiver, filter);
    }

    /**
     * Fixed in onCreateView and read by initViews, updateMultiTrackSize, setItemDecoration and
     * getHorizontalMargin.
     */
    private boolean isGridLayout;

    /**
     * Registers the broadcast receiver only when the user is not logged in, so the effect list is
     * reloaded when the network or SDK becomes ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!UltimateTv.getInstance().isLogin()) {
            registerLoginReceiver();
        }
        // Grid only in portrait on screens that are not 1:1; this must be set before initViews
        // picks the layout manager.
        isGridLayout = !isLandScape() && !SystemUtils.is1to1Screen(false);
        View view = inflater.inflate(R.layout.fragment_eq_v2, container, false);
        // Lets the channel helper adjust the inflated layout. A true result also disables the
        // landscape resize in resizeLayout.
        landScapeFlag = ChannelLayoutHelper.applyLayout(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The track and play-state listeners are removed here, in onDestroy, not in onDestroyView.
        // The handler checks isAlive before posting in between.
        if (trackChangeListener != null) {
            MultiTrackManager.getInstance().removeTrackChangeListener(trackChangeListener);
        }
        if (songPlayStateListener != null) {
            UltimateSongPlayer.getInstance().removeSongPlayStateListener(songPlayStateListener);
        }
        if (initCallback != null) {
            initCallback = null;
        }
    }

    /**
     * Stops both animations, clears the Lottie composition cache, unregisters the receiver and
     * EventBus, and detaches the effect adapter. Listeners that feed the handler stay registered
     * until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eqAnim != null) {
            eqAnim.removeAllAnimatorListeners();
            eqAnim.removeAllUpdateListeners();
            eqAnim.clearAnimation();
            eqAnim.cancelAnimation();
            // clearCache clears Lottie's shared composition cache, not only this view's data.
            com.airbnb.lottie.LottieCompositionFactory.clearCache(getApplicationContext());
        }
        if (lavMultiTrack != null) {
            lavMultiTrack.removeAllAnimatorListeners();
            lavMultiTrack.removeAllUpdateListeners();
            lavMultiTrack.clearAnimation();
            lavMultiTrack.cancelAnimation();
            com.airbnb.lottie.LottieCompositionFactory.clearCache(getApplicationContext());
        }
        if (loginReceiver != null) {
            BroadcastUtil.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        // Paired with the registration in onViewCreated; both onEvent methods stop receiving
        // events from here on.
        EventBus.getDefault().unregister(this);
        // Detaching the adapter and nulling the field makes the list callback and the event
        // handler skip their redraws.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            effectAdapter = null;
        }
    }

    /**
     * With no car model saved, opens the car chooser. Otherwise it refreshes the more-button
     * label, but only while the button is visible.
     */
    public void onEvent(CarPopEvent carModelChangeEvent) {
        if (!carModelChangeEvent.getHasCarModel()) {
            openCarModelChoose();
        } else {
            if (moreContainer.getVisibility() == View.VISIBLE) {
                String labelName = ((TextView) findViewById(R.id.more_text)).getText().toString();
                // The test is true for any label except "调整参数", so the parameter modes keep their
                // label and every other label gets the car name.
                if (labelName.equals("选择车型") || !labelName.equals("调整参数")) {
                    CarDetail carDetail = GsonHelper.fromJsonClass(AppPrefs.getLastSelectCarModel(), CarDetail.class);
                    if (carDetail != null) {
                        ((TextView) findViewById(R.id.more_text)).setText(carDetail.getBrandName() + " " + carDetail.getName());
                    } else {
                        ((TextView) findViewById(R.id.more_text)).setText("选择车型");
                    }
                }
            }
        }
    }

    /**
     * Setup order: playSource first, then views, then data, then EventBus, then the more-button
     * mode read from the saved effect.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        // Read here, before initViews and initData, which both use it.
        playSource = PayStatistics.getInstance().getPlaySource();
        if (!TextUtils.isEmpty(playSource)) {
            setPlaySourceTrackerEvent(playSource);
        }
        // Views come before data, but the adapter runs in a posted runnable, so it still sees the
        // list initData fills.
        initViews(view);
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            // the base fragment may have registered it already
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
        // Runs after initViews, so it replaces the default mode that initViews set.
        refreshMoreState();
        // Starts the trial query that showPayDialog later consults through isEffectTrialAvailable.
        LimitFreeManager.getInstance().querySoundEffectTrials();
    }

    /**
     * Applies this screen's status bar style and top padding when it becomes visible, and restores
     * the activity padding when it is hidden. Both steps need the activity and the view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d("topPadding", "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        MediaActivity activity = MediaActivity.getInstance();
        if (isVisibleToUser) {
            if (activity != null && getView() != null) {
                MediaActivity.getInstance().applyStatusBarStyle();
                // The top padding equals the status bar height and the bottom padding comes from
                // the layout config.
                getView().findViewById(R.id.main_layout).setPadding(0, MediaActivity.getInstance().getStatusBarHeight(), 0, LayoutConfig.getInstance().getSpecifiedPaddingBottom());
                if (LayoutConfig.getInstance().isForceStatusBarClearShow())
                    StatusBarUtils.setStatusBarColor(activity.getWindow(), activity.getWindow().getStatusBarColor(), 0);
            }
        } else {
            // On hide the activity resets its own padding; the status bar is restored only when
            // the config forces a clear status bar.
            if (activity != null && getView() != null) {
                activity.setActivityPadding();
                if (LayoutConfig.getInstance().isForceStatusBarClearShow())
                    StatusBarUtils.restoreStatusBar(activity.getWindow());
            }
        }
    }


    /**
     * Source 10086 rebuilds the views after 100 ms. Any other source re-syncs the switch, used
     * flags, panels and large image from the saved effect after 50 ms.
     */
    public void onEvent(EffectChangedEvent effectChangedEvent) {
        // The rebuild skips when the view has been destroyed during the delay.
        if (effectChangedEvent.getSource() == 10086) {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    initViews(getView());
                }
            }, 100);
        } else {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-capturing the switch state first keeps the next switch tap in step with
                    // the state read below.
                    initSwitch();
                    final VipEffectItem lastEffectItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
                    // An unparsable or missing saved effect is treated as closed: the open flag is
                    // saved as false and nothing is marked used.
                    if (lastEffectItem == null) {
                        AppPrefs.saveLastSoundEffectOpen(false);
                        for (VipEffectItem vipEffectItem : effectItems) {
                            vipEffectItem.setUsed(false);
                        }
                        updateTrackViews(false, false);
                    } else {
                        boolean isOpen = AppPrefs.isLastSoundEffectOpen();
                        // Type 13 is the AI multi-track item, which selects the multi-track panel.
                        boolean isMultiTrack = lastEffectItem.getType() == 13;
                        for (VipEffectItem vipEffectItem : effectItems) {
                            // An item is used only while effects are open and its type equals the
                            // saved type, so closing clears every flag.
                            vipEffectItem.setUsed(isOpen && (vipEffectItem.getType() == lastEffectItem.getType()));
                        }
                        // The black-diamond dialog appears only for an open type-12 effect reached
                        // through a user click. Other open dialogs are dismissed first and the
                        // flag is cleared so it shows once.
                        if (lastEffectItem.getType() == 12 && isOpen) {
                            if (userClicked) {
                                userClicked = false;
                                Dialog8Manager.getInstance().dismissAll();
                                PureImageDialog pureImageDialog = new PureImageDialog(R.drawable.eq_black_diamond_pop, true, 3, true);
                                pureImageDialog.setCancelable(true);
                                pureImageDialog.show(getContext().getSupportFragmentManager(), "PureImgDialog");
                            }
                        }
                        // Panels follow the saved state rather than the click, so changes from
                        // other screens are reflected too.
                        updateTrackViews(isOpen, isMultiTrack);
                        // The large image of the saved effect is shown even when effects are
                        // closed.
                        eqAnimImg.setImageResource(lastEffectItem.getLargeRes());
                    }
                    if (effectAdapter != null) {
                        effectAdapter.notifyDataSetChanged();
                    }
                }
            }, 50);

        }
    }

    /**
     * The login source path adds the item-click suffix to this screen's tracker path.
     */
    private void showLoginDialog() {
        String playSource = getPlaySourceTrackerEvent().getSourcePath() + "/点击音效项";
        VipDialogLauncher.showLoginDialog(getHostActivity().getSupportFragmentManager(), playSource);
    }

    private void hideMoreContainer() {
        moreContainer.setVisibility(View.GONE);
    }

    private void openPanoramaEffect() {
        startFragment(PanoramaEffectFragment.class, null);
    }

    private void openEqCarTuner() {
        startFragment(EqCarTunerFragment.class, null);
    }

    private void openCarModelChoose() {
        startFragment(CarModelChooseFragment.class, null);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Loads the saved multi-track settings with hasChange false, so missing track data shows the
     * unavailable message.
     */
    private void refreshMultiTrackSettings() {
        updateMultiTrack(MultiTrackUtils.getViperMultiTrackSetting(), false);
    }

    private void onCarModelClick(View view) {
        openCarModelChoose();
    }

    private void onPanoramaClick(View view) {
        openPanoramaEffect();
    }

    private void onEqTunerClick(View view) {
        openEqCarTuner();
    }

    private void onMultiTrackItemClick(View view, String effectName) {
        switchMultiTrackEffect(effectName);
    }

    /**
     * Reorders trackEffectNames for the selected effect; the adapter holds these names.
     */
    private void adjustEffectList(String effectName) {
        MultiTrackUtils.adjustEffectList(effectName, trackEffectNames);
    }

    private void setPopupVisible(boolean visible) {
    }

    @Override
    protected boolean isEnableFullScreen() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the fragment weakly so a registered receiver does not keep a finished fragment
     * reachable.
     */
    static class EqSettingReceiver extends BroadcastReceiver {

        private WeakReference<EqSettingFragment> fragmentRef;

        public EqSettingReceiver(EqSettingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored before the fragment is looked up.
            if (action == null) {
                return;
            }
            EqSettingFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Network recovery and SDK init both retry the effect list, but only while the
            // fragment is alive; the login-success action is not handled.
            if ("action_net_state_availed".equals(action) || "action_ultimate_sdk_init_success".equals(action)) {
                if (fragment.isAlive()) {
                    fragment.loadEffectList();
                }
            }
        }
    }
    
}
