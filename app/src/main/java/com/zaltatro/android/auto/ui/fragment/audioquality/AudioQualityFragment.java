/*
 * Builds the audio quality picker: it gathers the qualities that the channel and server allow,
 * tags each with the membership types it needs, and shows them as one QualityGroup in a
 * RecyclerView. Options come from the player's cached quality VIP list when it has entries.
 * Otherwise they come from a network request whose result is applied on the main thread. The
 * shared groups list is cleared in loadQualityOptions, filled by applyNetVipConfigs and handed to
 * the adapter, so a later notify shows the new content. A tap goes through onQualityChosen, which
 * asks for login, schedules a VIP prompt, or saves the quality and marks it selected.
 */
package com.zaltatro.android.auto.ui.fragment.audioquality;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragmentAudioQualityBinding;

import model.QualityGroup;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants.VipTipType;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.FeatureChecker;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.VipConfigs;
import com.zaltatro.ultimatetv.entity.VipInterestsConfig;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import model.AudioQualityEnum;

import channelconfig.ChannelAbility;

import com.zaltatro.android.auto.network.CarApi;
import com.zaltatro.android.auto.ui.fragment.audioquality.viewbinder.AudioQualityViewBinder;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;

/**
 * Also acts as the click listener for its own back button.
 */
public class AudioQualityFragment extends BaseMvvmFragment implements View.OnClickListener {
    private FragmentAudioQualityBinding binding;
    /**
     * Larger of the two saved quality preferences; it only seeds the group's initial selection.
     */
    private int selectedQuality;

    /**
     * Sets the display order for the network path of buildQualityList, so the list follows this
     * sequence whatever order the server uses. Value -2 is absent, so QUALITY_TRY is never
     * offered.
     */
    private final int[] qualityOrder = {7, 6, 8, 10, 5, 3, 2, 1, 0};

    /**
     * This same list instance is given to the MultiTypeAdapter, so adding or clearing here changes
     * what it shows after a notify.
     */
    private List<QualityGroup> groups = new ArrayList<>();
    /**
     * Maps quality numbers to enum constants; initQualityMap refills it on each applyNetVipConfigs
     * call, and repeated puts just overwrite the same keys.
     */
    private SparseArray<AudioQualityEnum> qualityMap = new SparseArray<>();

    private MultiTypeAdapter adapter;

    /**
     * Asks the server for quality membership rules. The result goes to onVipInterestsResponse, and
     * errors only go to logError, which leaves groups empty. No observeOn is used, so the callback
     * posts its list work to the main thread itself.
     */
    @SuppressLint("CheckResult")
    public void requestVipConfigs() {
        KGLog.d("AudioQualityFragment", "refreshVipInterestsConfig");
        CarApi.getVipInterestsConfig()
                .subscribeOn(KGSchedulers.io())
                .subscribe(this::onVipInterestsResponse, AudioQualityFragment::logError);
    }

    /**
     * A failed response, null data or a null qualities list changes nothing, so the picker stays
     * empty. Applying the configs and refreshing are posted together, so the adapter's list is
     * only changed on the main thread.
     */
    private void onVipInterestsResponse(Response<VipInterestsConfig> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            VipInterestsConfig config = response.getData();
            if (KGLog.DEBUG) {
                KGLog.i("AudioQualityFragment", "refreshVipInterestsConfig, config: " + config);
            }
            List<VipConfigs> netVipConfigs = config.qualities;
            if (netVipConfigs != null) {
                MainThreadHandler.post(() -> {
                    applyNetVipConfigs(netVipConfigs);
                    AudioQualityFragment.this.refreshAdapter();
                });
            }
        }
    }

    /**
     * Rebuilds the quality list from the given configs, attaches membership needs, picks the
     * initial selection and appends one group. It appends rather than replaces, so callers clear
     * groups first; an empty list adds no group.
     */
    public void applyNetVipConfigs(List<VipConfigs> netVipConfigs) {
        initQualityMap();
        List<AudioQualityEnum> list = buildQualityList(netVipConfigs);
        QualityGroup group1 = new QualityGroup();
        group1.setQualities(list);
        // Runs after setQualities yet still affects the group, because it edits the same enum
        // objects the list holds.
        applyVipInfo(list);

        int checkedItem = AppPrefs.getSongQuality();
        int checkedItem2 = AppPrefs.getSongQuality2();
        KGLog.d("getDefaultSongQuality" + " checkedItem = " + checkedItem + ",checkedItem2 = " + checkedItem2);
        // Takes the larger raw number, e.g. saved values 2 and 7 give 7. This compares quality
        // numbers, not their place in qualityOrder.
        selectedQuality = Math.max(checkedItem, checkedItem2);
        group1.setSelectedQuality(selectedQuality);

        if (list.size() > 0) {
            groups.add(group1);
        }
    }

    /**
     * With no configs, uses a fixed order gated by the channel's abilities. Otherwise it takes
     * each quality in qualityOrder whose field name matches some config, ignoring case. Example:
     * configs matching the fields of qualities 2 and 1, with none named LQ, give SUPER, HIGH, then
     * a forced STANDARD.
     */
    private List<AudioQualityEnum> buildQualityList(List<VipConfigs> netVipConfigs) {
        ChannelAbility channelAbility = CommonTools.getInstance().getChannelAbility();
        List<AudioQualityEnum> list = new ArrayList<>();
        if (netVipConfigs == null) {
            if (channelAbility.isSupportViper()) {
                list.add(AudioQualityEnum.QUALITY_VIPER);
            }
            if (channelAbility.isSupportDolby()) {
                list.add(AudioQualityEnum.QUALITY_DOLBY);
            }
            list.add(AudioQualityEnum.QUALITY_MASTER_TAPE);
            list.add(AudioQualityEnum.QUALITY_CLEAR);
            if (channelAbility.isSupportMultichannel()) {
                list.add(AudioQualityEnum.QUALITY_MULTICHANNEL);
            }
            if (channelAbility.isSupportHires()) {
                list.add(AudioQualityEnum.QUALITY_HIRES);
            }
            list.add(AudioQualityEnum.QUALITY_SUPER);
            list.add(AudioQualityEnum.QUALITY_HIGH);
            AudioQualityEnum audioQualityEnum = AudioQualityEnum.QUALITY_STANDARD;
            // Writes to the shared enum constant, so the cleared membership need is seen wherever
            // QUALITY_STANDARD is used later.
            audioQualityEnum.vipFlag = 0;
            audioQualityEnum.vips = new ArrayList<>();
            list.add(audioQualityEnum);
        } else {
            boolean addDefault = false;
            for (int quality : qualityOrder) {
                AudioQualityEnum audioQualityEnum = qualityMap.get(quality);
                if (audioQualityEnum == null) {
                    continue;
                }
                for (VipConfigs config : netVipConfigs) {
                    if (config == null) {
                        continue;
                    }
                    // Any scanned config named LQ stops the forced standard entry below. Standard
                    // then appears only if its own field matched a config in this loop.
                    if (config.getQuality().equalsIgnoreCase("LQ")) {
                        addDefault = true;
                    }
                    // The break adds each quality at most once, even when several configs match
                    // it.
                    if (config.getQuality().equalsIgnoreCase(UltimateSongPlayer.getInstance().getQualityField(audioQualityEnum.quality))) {
                        list.add(audioQualityEnum);
                        break;
                    }
                }
            }
            if (!addDefault) {
                AudioQualityEnum audioQualityEnum = AudioQualityEnum.QUALITY_STANDARD;
                audioQualityEnum.vipFlag = 0;
                audioQualityEnum.vips = new ArrayList<>();
                list.add(audioQualityEnum);
            }
        }
        return list;
    }

    /**
     * Entry point for filling the picker. It clears groups, then applies the player's cached list
     * at once when it has entries, or else waits for the network callback, so groups can still be
     * empty when the adapter is first built.
     */
    public void loadQualityOptions() {
        groups.clear();
        List<VipConfigs> vipType = UltimateSongPlayer.getInstance().getSongQualityVipType();
        if (vipType == null || vipType.isEmpty()) {
            requestVipConfigs();
        } else {
            applyNetVipConfigs(vipType);
        }
    }

    /**
     * 将音质值与AudioQualityEnum绑定映射
     */
    private void initQualityMap() {
        // Key -2 is mapped but is not in qualityOrder, so buildQualityList never reads it.
        qualityMap.put(-2, AudioQualityEnum.QUALITY_TRY);
        qualityMap.put(0, AudioQualityEnum.QUALITY_STANDARD);
        qualityMap.put(1, AudioQualityEnum.QUALITY_HIGH);
        qualityMap.put(2, AudioQualityEnum.QUALITY_SUPER);
        qualityMap.put(3, AudioQualityEnum.QUALITY_HIRES);
        qualityMap.put(5, AudioQualityEnum.QUALITY_MULTICHANNEL);
        qualityMap.put(6, AudioQualityEnum.QUALITY_DOLBY);
        qualityMap.put(7, AudioQualityEnum.QUALITY_VIPER);
        qualityMap.put(8, AudioQualityEnum.QUALITY_MASTER_TAPE);
        qualityMap.put(10, AudioQualityEnum.QUALITY_CLEAR);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the binding is kept so onClick and refreshAdapter can reach
        // its views.
        binding = FragmentAudioQualityBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setShowAutoPlayBar(false);
        setupRecyclerView(view);
    }

    private void setupRecyclerView(View view) {
        // Loads before the adapter exists. A cached load has groups ready now, while a network
        // load relies on refreshAdapter once the adapter is set.
        loadQualityOptions();
        adapter = new MultiTypeAdapter(groups);

        // 注册 ItemViewBinder
        AudioQualityViewBinder audioQualityViewBinder = new AudioQualityViewBinder(false, false, this::onQualityClick);
        // Only QualityGroup is registered, so groups must hold nothing but QualityGroup items.
        adapter.register(QualityGroup.class, audioQualityViewBinder);

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter.setItems(groups);
        binding.recyclerView.setAdapter(adapter);

        binding.backButton.setOnClickListener(this);

    }

    /**
     * Row callback from AudioQualityViewBinder; position is ignored and the boolean comes from
     * onQualityChosen.
     */
    private boolean onQualityClick(int position, AudioQualityEnum audioQualityEnum) {
        return onQualityChosen(audioQualityEnum);
    }

    /**
     * Returns true only when the quality was applied. A quality with a non-empty vips list needs
     * login, then either a free-access exemption or a matching membership. Failing either returns
     * false and leaves the selection unchanged.
     */
    private boolean onQualityChosen(AudioQualityEnum audioQualityEnum) {
        if (!CollectionUtils.isEmpty(audioQualityEnum.vips)) {
            if (!UltimateTv.getInstance().isLogin()) {
                // Opens login with the current source path plus a fixed suffix and stops; nothing
                // here retries the choice after login.
                LoginNavigator.startLogin(getContext(), getPlaySourceTrackerEvent().getSourcePath() + "/会员音质");
                return false;
            } else {
                UserManager.getInstance().isSuperVip();
                // 母带和蝰蛇超清在免费开放时无需会员
                if ((audioQualityEnum.quality != 8 || !FeatureChecker.isMasterTapeFree())
                        && (audioQualityEnum.quality != 10 || !FeatureChecker.isViperClearFree())) {
                    List<String> vips = audioQualityEnum.vips;
                    // && binds tighter than ||, so each tag counts only together with its matching
                    // status. For example, vips ["svip"] passes for an SVIP user but not for a
                    // user who is only a car VIP; a super VIP passes any list.
                    boolean hasPermission = UltimateTv.getInstance().isSuperVip()
                            || vips.contains("car") && UserPrivilegeUtils.isCarVip()
                            || vips.contains("vip") && UserPrivilegeUtils.isVip()
                            || vips.contains("svip") && UserManager.getInstance().isSVip()
                            || vips.contains("carfree") && UserManager.getInstance().isCarFree();

                    if (!hasPermission) {
                        VipTipType tipType;
                        // Picks the prompt by quality number; a value with no case, such as 0 or
                        // -2, falls to TYPE_CAR_VIP.
                        switch (audioQualityEnum.quality) {
                            case 1:
                                tipType = VipTipType.TYPE_HIGH;
                                break;
                            case 2:
                                tipType = VipTipType.TYPE_LOSSLESS;
                                break;
                            case 3:
                                tipType = VipTipType.TYPE_HIRES;
                                break;
                            case 5:
                                tipType = VipTipType.TYPE_MULTICHANNEL;
                                break;
                            case 6:
                                tipType = VipTipType.TYPE_DOLBY;
                                break;
                            case 7:
                                tipType = VipTipType.TYPE_VIPER;
                                break;
                            case 8:
                                tipType = VipTipType.TYPE_MASTER_TAPE;
                                break;
                            case 10:
                                tipType = VipTipType.TYPE_VIPER_CLEAR;
                                break;
                            default:
                                tipType = VipTipType.TYPE_CAR_VIP;
                                break;
                        }
                        // Records the payment statistics context before the prompt appears.
                        PayStatistics.getInstance().setQuality(audioQualityEnum.getTraceName(false, false))
                                .setSource(getPlaySourceTrackerEvent().getSourcePath())
                                .setPositionId("3004");

                        // Shows the prompt on the main thread after 100 ms, through MainFragment
                        // rather than through this fragment.
                        MainThreadHandler.getHandler().postDelayed(() -> showVipDialog(tipType), 100);

                        return false;
                    }
                }
            }
        }

        // Marks the choice in at most the first two groups; each load here adds at most one group.
        if (!groups.isEmpty()) {
            groups.get(0).setSelectedQuality(audioQualityEnum.quality);
        }
        if (groups.size() >= 2) {
            groups.get(1).setSelectedQuality(audioQualityEnum.quality);
        }
        adapter.notifyDataSetChanged();
        // Hands the number to AudioQualityUtil, then logs the setting with the quality as a
        // string.
        AudioQualityUtil.setAudioQuality(audioQualityEnum.quality, true);
        AutoTraceUtils.traceQualitySetting(getPlaySourceTrackerEvent().getSourcePath() + "/歌曲音质默认设置", StringUtils.valueOf(audioQualityEnum.quality));
        return true;
    }

    /**
     * 这里只设置VIP信息，即每个音质所需的会员类型。
     *
     * @param audioQualityEnums 所有的音质列表
     */
    private void applyVipInfo(List<AudioQualityEnum> audioQualityEnums) {
        // Reads the player's cached list, not the configs passed to applyNetVipConfigs. When that
        // list is null or empty, as it always is when the network path ran, each enum keeps the
        // vipFlag and vips it already had.
        List<VipConfigs> vipTypeList = UltimateSongPlayer.getInstance().getSongQualityVipType();
        if (vipTypeList == null) {
            return;
        }
        for (AudioQualityEnum audioQualityEnum : audioQualityEnums) {
            for (VipConfigs vipType : vipTypeList) {
                // The inner loop does not stop at a match, so a later matching config overwrites
                // an earlier one.
                if (vipType.getQuality().equalsIgnoreCase(UltimateSongPlayer.getInstance().getQualityField(audioQualityEnum.quality))) {
                    if (!CollectionUtils.isEmpty(vipType.getVips())) {
                        audioQualityEnum.vipFlag = 1;
                        audioQualityEnum.vips = vipType.getVips();
                    } else {
                        audioQualityEnum.vipFlag = 0;
                        audioQualityEnum.vips = new ArrayList<>();
                    }
                }
            }
        }
    }

    /**
     * Static; it uses MainFragment's context and child fragment manager instead of this
     * fragment's.
     */
    private static void showVipDialog(VipTipType vipTipType) {
        VipDialogLauncher.showVipTip(MainFragment.getInstance().getContext(), MainFragment.getInstance().getChildFragmentManager(), vipTipType);
    }

    private void refreshAdapter() {
        // Skips the notify when the fragment is detached or its adapter or binding is not set yet,
        // which the posted network callback can run into.
        if (getHostActivity() != null && isAdded()
                && adapter != null && binding != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only prints the stack trace; there is no retry, and the picker stays empty.
     */
    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    @Override
    public void onClick(View v) {
        if (v == binding.backButton) {
            finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d("topPadding", "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        // When shown, drops the activity's padding and puts that amount on main_layout's top. When
        // hidden, gives the padding back to the activity. Both branches need the activity instance
        // and this fragment's view to exist.
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                getView().findViewById(R.id.main_layout).setPadding(0, MediaActivity.getInstance().getActivityPadding(), 0, 0);
            }
        } else {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().setActivityPadding();
            }
        }
    }
}
