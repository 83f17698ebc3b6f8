/*
 * Abstract home-screen card that shows a titled, capped list of resource items in a RecyclerView
 * and sends the title bar's more click to a destination screen chosen from the group's data.
 * Subclasses supply the layout manager, item decoration, item cap, child setup and whether a
 * background is drawn, and initView wires these in during construction. updateData copies up to
 * getMaxCount() entries into the list the adapter reads and rebinds the title. While attached, the
 * card listens for play-state broadcasts and skin changes and marks the bound item that matches
 * the current song or playlist. Cards whose group is a SoundEffectResourceGroup get the theme
 * styling for title, left icon and background.
 */
package com.zaltatro.android.widget.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.entity.ResourceTypeMapper;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment;
import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment;
import com.zaltatro.android.auto.ui.fragment.newrec.ItemClickHandler;
import com.zaltatro.android.auto.ui.fragment.newrec.RecResourceIds;
import com.zaltatro.android.auto.ui.fragment.playlist.playlistcategory.PlaylistCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.radio.radiocategory.RadioCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.radioscene.RadioSceneFragment;
import com.zaltatro.android.auto.ui.fragment.rank.ranklist.RankListFragment;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerZoneFragment;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.TagSelectDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.TextGradientUtil;
import com.zaltatro.common.widget.ViewTouchHelper;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.drakeet.multitype.MultiTypeAdapter;

import drawable.GradientBorderDrawable;
import config.LayoutConfig;
import skin.SkinResourceManager;
import soundeffect.SoundEffectResourceGroup;
import app.evmedor.PlaySourceTracker2;
import app.ui.binding.HomeDataViewBinding;

public abstract class HomeBaseDataView extends ConstraintLayout implements SkinObserver.SkinChangeListener {
    private PlaySourceTracker2 playSourceTrackerEvent;
    public static final String FROM_TAB_MORE_KEY = "FROM_HOME_TAB_MORE";
    public static final String FROM_TAB_ID_KEY = "FROM_HOME_TAB_ID";
    //模块名称
    public static final String FROM_TAB_NAME_KEY = "FROM_HOME_TAB_NAME";
    /**
     * Set by updateData and read by every more-click route, the title binding and the skin
     * refresh; null until the first updateData, which is why onSkinUpdate returns early on null.
     */
    protected ResourceGroup resourceGroup;
    protected MultiTypeAdapter adapter;
    /**
     * The adapter is built over this same list object, so it must be changed in place (clear/add,
     * then notify) and never reassigned, or the adapter keeps showing the old list.
     */
    protected List<ResourceInfo> resourceInfoList = new ArrayList<>();
    protected HomeDataViewBinding binding;
    private Rect visibleRect = new Rect();
    /**
     * Zero means no override, so getMaxCount falls back to the subclass's getSingleMaxCount().
     */
    protected int maxItemCount;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so only attached
     * cards refresh their play markers on a play-state broadcast.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(intent.getAction())) {
                KGLog.d("HomeBaseDataView", "onReceive, view:" + HomeBaseDataView.this.getClass().getSimpleName() + "-" + System.identityHashCode(HomeBaseDataView.this));
                HomeBaseDataView.this.refreshPlayState();
            }

        }
    };
    /**
     * Chooses how refreshPlayState matches items: true compares each item's resourceId with the
     * current song's songId, false compares it with the stored current playlist id.
     */
    protected boolean singleSong = false;
    /**
     * Posted on attach so the refresh runs on a later main-thread pass; the attached check skips a
     * run that arrives after the card has left the window.
     */
    Runnable refreshPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAttachedToWindow()) {
                if (KGLog.DEBUG) {
                    KGLog.d("HomeBaseDataView", "refreshPlayRunnable mResourceGroup =" + HomeBaseDataView.this.resourceGroup);
                }
                refreshPlayState();
            }
        }
    };

    public HomeBaseDataView(Context context) {
        this(context, null);
    }

    public HomeBaseDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors both end here, so initView runs for every way the view is
     * created.
     */
    public HomeBaseDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Placeholder entry with only the type set and empty id and name.
     */
    private ResourceInfo createEmptyInfo(String resourceType) {
        ResourceInfo info = new ResourceInfo();
        info.setResourceType(resourceType);
        info.setResourceId("");
        info.setResourceName("");
        return info;
    }

    // 公共填充逻辑
    public ResourceGroup fillInfoList(ResourceGroup resourceGroup, String resourceType, int count) {
        List<ResourceInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(createEmptyInfo(resourceType));
        }
        resourceGroup.setInfoList(list);
        return resourceGroup;
    }

    /**
     * Matches by reference, not equals(), and returns 0 both for the first entry and for an item
     * not in the list, so callers cannot tell the two apart.
     */
    public int indexOfInfo(ResourceInfo resourceInfo) {
        int index = 0;
        for (int i = 0; i < this.resourceInfoList.size(); i++) {
            if (this.resourceInfoList.get(i) == resourceInfo) {
                index = i;
                break;
            }
        }
        return index;
    }

    // 获取子布局允许展示的最大数量（由子类定义）
    protected int getMaxCount() {
        // For example, maxItemCount 0 with a subclass cap of 6 gives 6, while maxItemCount 4 gives
        // 4 regardless of the subclass.
        return maxItemCount != 0 ? maxItemCount : getSingleMaxCount();
    }

    public PlaySourceTracker2 getPlaySourceTrackerEvent() {
        // When no tracker was set, each call returns a fresh tracker that is not stored, so
        // appends made on one call's result do not carry over to the next call.
        return playSourceTrackerEvent == null ? new PlaySourceTracker2() : playSourceTrackerEvent;
    }

    public List<ResourceInfo> getVisibleChildInfoList() {
        // Returns null when the adapter has no items, but an empty list when items exist and no
        // child passes the checks, so callers must handle both.
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            List<ResourceInfo> list = new ArrayList<>();
            for (int i = 0; i < binding.recyclerView.getChildCount(); i++) {
                // Each child view is paired with the list entry at its adapter position.
                View child = binding.recyclerView.getChildAt(i);
                // A child whose adapter position is NO_POSITION, such as one that is being
                // removed, is skipped even when it is visible.
                boolean visible = ViewTouchHelper.isVisibleInRect(child, visibleRect);
                int position = binding.recyclerView.getChildAdapterPosition(child);
                if (visible && position != RecyclerView.NO_POSITION) {
                    // The adapter position indexes resourceInfoList directly because the adapter
                    // was built over that list.
                    ResourceInfo resourceInfo = resourceInfoList.get(position);
                    list.add(resourceInfo);
                }

            }
            return list;
        } else {
            return null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        KGLog.d("HomeBaseDataView", "onAttachedToWindow, view:" + getClass().getSimpleName() + "-" + System.identityHashCode(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        // Paired with the unregister in onDetachedFromWindow; together with the skin listener
        // below, each attach must be matched by a detach so the card is not registered twice.
        BroadcastUtil.registerReceiver(playStateReceiver, intentFilter);
        SkinManager.getInstance().addListener(this);

        // Skin colours may have changed while the card was detached, so the background is rebuilt
        // on each attach.
        updateBackground();
        MainThreadHandler.getHandler().post(refreshPlayRunnable);
    }
    protected abstract void setupChildViews();

    /**
     * Called once from initView; the listener reads resourceGroup at click time, so it follows
     * whatever group updateData last set.
     */
    public void setupClickListener() {
        binding.titleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens, not even the trace, unless a group is bound, its info list has
                // entries and the title bar's more view is visible.
                if (resourceGroup != null && CollectionUtils.isNotEmpty(resourceGroup.getInfoList()) && binding.titleBar.isMoreViewVisible()) {
                    List<ResourceInfo> infoList = resourceGroup.getInfoList();
                    // Only the first entry's resourceType picks the route; for example, a first
                    // entry of type "6" opens the rank list whatever the later entries hold.
                    String resourceType = infoList.get(0).resourceType;
                    if (!TextUtils.isEmpty(resourceType)) {
                        switch (resourceType) {
                            case "2":
                                openSongList();
                                break;
                            case "3":
                                handleModuleMore();
                                break;
                            case "4":
                                handleLandGridMore();
                                break;
                            case "5":
                                openSingerCategory();
                                break;
                            case "6":
                                openRankList();
                                break;
                            case "9":
                                openRadioCategory();
                                break;
                            case "11":
                                handleMoreAction();
                                break;
                            case "34":
                                openKtvCategory();
                                break;
                            case "35":
                                openRadioSceneMore();
                                break;
                            // Any other type code goes to the subclass hook, which does nothing by
                            // default.
                            default:
                                onMoreFallback(resourceGroup);
                                break;
                        }
                    }
                    // The module-click trace fires for every click that passes the outer check,
                    // including when the type is empty and no screen opens.
                    AutoTraceUtils.traceModuleClick(resourceGroup.name, "更多", "", resourceGroup.moduleId);
                }
            }
        });
    }

    private void openKtvCategory() {
        AutoTraceUtils.traceMoreEnter(resourceGroup.name);
        Bundle bundle = new Bundle();
        // The tracker is extended with the group name and a fixed more label so the opened screen
        // can record where the user came from.
        bundle.putSerializable("PlaySourceTrackerEvent",
                getPlaySourceTrackerEvent().append(resourceGroup.name).append("更多"));
        FragmentLauncher.startFragment(KtvCategoryV2Fragment.class, bundle);
    }

    /**
     * Routes the more click for type "11": two fixed module ids are handled first, then the
     * group's isMore value decides between the generic resource list and a single linked item.
     */
    private void handleMoreAction() {
        // This fixed module id goes to the long-audio category screen opened on its rank view.
        if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_HOT_RANK")) {
            LongAudioCategoryFragment.Companion.startByRank(getPlaySourceTrackerEvent());
        } else if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_CLASSIFY_TAG")) {
            //分类没有更多
        } else {
            if (resourceGroup.isMore == 1) {
                Bundle bundle = new Bundle();
                bundle.putString(FROM_TAB_ID_KEY, resourceGroup.moduleId);
                bundle.putString(FROM_TAB_NAME_KEY, resourceGroup.name);
                bundle.putSerializable("PlaySourceTrackerEvent",
                        getPlaySourceTrackerEvent().append(resourceGroup.name.concat("/更多")));
                // Only modules on the recommendation tag list also pass the whole group along to
                // the list screen.
                if (RecResourceIds.INSTANCE.isInRecTagList(resourceGroup.moduleId)) {
                    bundle.putSerializable("REC_RESOURCE_GROUP", resourceGroup);
                }
                FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
            }
            // Only a moreItem of type 7 is handled here; for any other type, or a null moreItem,
            // the click opens nothing.
            if (resourceGroup.isMore == 2) {
                if (resourceGroup.moreItem != null && "7".equals(String.valueOf(resourceGroup.moreItem.type))) {
                    // Wraps the linked item in a one-entry group that keeps the card's name, so
                    // the shared item-click handler can treat it like a click on position 0 of a
                    // normal card.
                    ResourceGroup moreGroup = new ResourceGroup();
                    ResourceInfo resourceInfo = new ResourceInfo();
                    resourceInfo.resourceType = String.valueOf(resourceGroup.moreItem.type);
                    resourceInfo.resourceId = resourceGroup.moreItem.id;
                    List<ResourceInfo> infoList = new ArrayList<>();
                    infoList.add(resourceInfo);
                    moreGroup.list = infoList;
                    moreGroup.name = resourceGroup.name;
                    ItemClickHandler.INSTANCE.handleItemClick(resourceInfo,
                            0, "",
                            moreGroup
                            , getPlaySourceTrackerEvent().append(resourceGroup.name).append("更多"));
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KGLog.d("HomeBaseDataView", "onDetachedFromWindow, view:" + getClass().getSimpleName() + "-" + System.identityHashCode(this));

        // Undoes each registration made in onAttachedToWindow and drops a pending refresh, so a
        // detached card gets no more callbacks.
        if (playStateReceiver != null) {
            BroadcastUtil.unregisterReceiver(playStateReceiver);
        }
        MainThreadHandler.getHandler().removeCallbacks(refreshPlayRunnable);
        SkinManager.getInstance().removeListener(this);
    }

    @Override
    public void onSkinUpdate(Object skinSource) {
        // Before the first updateData there is nothing to restyle or mark.
        if (resourceGroup == null) {
            return;
        }
        refreshPlayState();
        updateBackground();
    }


    /**
     * Only adapter positions with a bound view holder are updated; positions scrolled out of view
     * are skipped and get their state when they are bound again.
     */
    protected void refreshPlayState() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = binding.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                ResourceInfo resourceInfo = resourceInfoList.get(i);
                if (resourceInfo != null) {
                    boolean isPlayCurSong = false;
                    if (singleSong) {
                        KGMusic currentSong = UltimateSongPlayer.getInstance().getCurPlaySong();
                        if (currentSong != null) {
                            isPlayCurSong = TextUtils.equals(resourceInfo.resourceId, currentSong.songId);
                        }
                    } else {
                        // Reads the current playlist id from the default MMKV store, with an empty
                        // string as default, so an item with an empty resourceId also counts as a
                        // match when nothing is stored.
                        String playingId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
                        isPlayCurSong = TextUtils.equals(resourceInfo.resourceId, playingId);
                    }
                    ImageView ivPlayStatus = holder.itemView.findViewById(R.id.iv_play_status);
                    updatePlayStatusIcon(ivPlayStatus, isPlayCurSong);
                    // The subclass hook runs only in playlist mode, after the shared icon has been
                    // updated.
                    if (!singleSong) {
                        onPlayStatusBound(holder, isPlayCurSong);
                    }
                }
            }
        }
    }

    /**
     * Needs resourceGroup to be non-null; updateData sets it before calling here.
     */
    protected void bindTitle() {
        // The first argument is true only for one fixed module id, and the listener opens the tag
        // selection dialog.
        binding.titleBar.setMoreViewListener(TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_DAILY_REC"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog takes half the display width in landscape and 80% in portrait; for
                // example, a 1920-pixel-wide landscape display gives (int)(1920 * 0.5) = 960.
                double showRation = SystemUtil.isLandScape() ? 0.5 : 0.8;
                int dispWidth = (int) (SystemUtil.getDisplayWidth(getContext()) * showRation);


                TagSelectDialog.Companion.fetchTagsAndShow(dispWidth);
            }
        });
        binding.titleBar.setTitle(resourceGroup.name);
        // Theme cards get a gradient title and a left icon chosen from the effect type; other
        // cards clear any text shadow and hide the left icon, so switching groups resets the
        // styling.
        if (isThemeCard()) {
            TextGradientUtil.setGradient(binding.titleBar.getTvTitle(), SkinResourceManager.getInstance().getColor(R.color.home_card_widget_theme_title_start), SkinResourceManager.getInstance().getColor(R.color.home_card_widget_theme_title_end));
            ImageViewCompat.setImageTintList(binding.titleBar.getRightIcon(), ColorStateList.valueOf(SkinResourceManager.getInstance().getColor(R.color.home_card_widget_theme_title_end)));
            binding.titleBar.getLeftIcon().setVisibility(View.VISIBLE);
            binding.titleBar.getLeftIcon().setImageDrawable(getThemeLeftIconByType());
            ImageViewCompat.setImageTintList(binding.titleBar.getLeftIcon(), ColorStateList.valueOf(SkinResourceManager.getInstance().getColor(R.color.home_card_widget_theme_icon_color)));
        } else {
            binding.titleBar.getTvTitle().getPaint().clearShadowLayer();
            ImageViewCompat.setImageTintList(binding.titleBar.getRightIcon(), ColorStateList.valueOf(SkinResourceManager.getInstance().getColor(R.color.block_widget_title_color)));
            binding.titleBar.getLeftIcon().setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so the call can be chained after creating the card.
     */
    public HomeBaseDataView setPlaySourceTrackerEvent2(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTrackerEvent = playSourceTrackerEvent;
        return this;
    }

    public void setSingleSong(boolean singleSong) {
        this.singleSong = singleSong;
    }

    void updatePlayStatusIcon(ImageView ivPlayState, boolean isPlayCur) {
        if (ivPlayState == null) return;
        // An item is shown as playing only when it matches and the player is actually playing, so
        // a paused match is shown as not selected; item layouts without the icon view are skipped.
        ivPlayState.setSelected(isPlayCur && UltimateSongPlayer.getInstance().isPlaying());
    }

    protected void onPlayStatusBound(RecyclerView.ViewHolder holder, boolean isPlayCur) {
    }

    /**
     * The position argument is not read here, and a null group is ignored, keeping the previous
     * content.
     */
    public void updateData(ResourceGroup resourceGroup, int position) {
        if (resourceGroup == null) return;
        KGLog.d("HomeBaseDataView", "updateData mResourceGroup =" + this.resourceGroup);
        this.resourceGroup = resourceGroup;
        bindTitle();
        // If the new group's list is empty, the previous items stay on screen even though the
        // title already shows the new group.
        if (!CollectionUtils.isEmpty(resourceGroup.list)) {
            resourceInfoList.clear();
            // For example, 10 entries in the group with a cap of 6 show the first 6.
            int limitCount = Math.min(resourceGroup.list.size(), getMaxCount());
            for (int i = 0; i < limitCount; i++) {
                resourceInfoList.add(resourceGroup.list.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    protected void onViewCreated() {
    }

    protected void onMoreFallback(ResourceGroup mResourceGroup) {
    }

    public HomeDataViewBinding getBinding() {
        return binding;
    }

    /**
     * 子类提供具体布局的LayoutManager
     */
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * 子类提供ItemDecoration
     */
    protected abstract RecyclerView.ItemDecoration getItemDecoration();

    /**
     * Runs from the constructor, so the subclass's overrides of getLayoutManager,
     * getItemDecoration and setupChildViews execute before the subclass's own field initializers
     * and constructor body.
     */
    private void initView(Context context) {
        binding = HomeDataViewBinding.inflate(LayoutInflater.from(context), this, true);
        // The adapter holds the list field itself, which is why updateData mutates it in place.
        adapter = new MultiTypeAdapter(resourceInfoList);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(getLayoutManager());
        binding.recyclerView.addItemDecoration(getItemDecoration());

        // Checked once at construction, so the more view stays hidden only for cards created while
        // that fragment is current.
        if (FragmentLauncher.getCurrentFragment() instanceof TeenagerZoneFragment) {
            binding.titleBar.setMoreViewVisible(false);
        }
        updateLayoutParams();
        resetContentPadding();
        setupChildViews();
        setupClickListener();
    }

    // 横屏时宽度自适应、高度铺满，竖屏时相反
    private void updateLayoutParams() {
        // Replaces any layout params set earlier, choosing them from the orientation at
        // construction.
        setLayoutParams(new ConstraintLayout.LayoutParams(
                isLandscape() ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                isLandscape() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
    }

    public void resetContentPadding() {
        // Public so a subclass or caller can reset the list's padding to zero after changing it.
        binding.recyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Returns the start and end colours for the background fill, drawn from the theme set or the
     * normal set depending on the group type.
     */
    private Integer[] getSolidColorList() {
        if (isThemeCard()) {
            return new Integer[]{
                    SkinResourceManager.getInstance().getColor(R.color.home_card_widget_theme_bg_solid_start),
                    SkinResourceManager.getInstance().getColor(R.color.home_card_widget_theme_bg_solid_end)
            };
        } else {
            return new Integer[]{
                    SkinResourceManager.getInstance().getColor(R.color.home_card_widget_bg_solid_start),
                    SkinResourceManager.getInstance().getColor(R.color.home_card_widget_bg_solid_end)
            };
        }
    }

    /**
     * Precondition: only valid when isThemeCard() is true, since it casts the group to
     * SoundEffectResourceGroup; effect types that are not listed get the same icon as 655.
     */
    private Drawable getThemeLeftIconByType() {
        int soundEffectType = ((SoundEffectResourceGroup) resourceGroup).getEffectType();
        switch (soundEffectType) {
            case 657:
                return SkinResourceManager.getInstance().getDrawable(R.drawable.icon_block_sound_tab_dolby);
            case 661:
                return SkinResourceManager.getInstance().getDrawable(R.drawable.icon_block_sound_tab_surround);
            case 659:
                return SkinResourceManager.getInstance().getDrawable(R.drawable.icon_block_sound_tab_hires);
            case 655:
                return SkinResourceManager.getInstance().getDrawable(R.drawable.icon_block_sound_tab_viper);
            default:
                return SkinResourceManager.getInstance().getDrawable(R.drawable.icon_block_sound_tab_viper);
        }
    }

    abstract protected int getSingleMaxCount();

    /**
     * Opens the generic resource list for type "4" and passes the landscape item count from the
     * layout config so the list can size its grid.
     */
    private void handleLandGridMore() {
        Bundle bundle = new Bundle();
        bundle.putString(HomeBaseDataView.FROM_TAB_ID_KEY, resourceGroup.moduleId);
        bundle.putString(HomeBaseDataView.FROM_TAB_NAME_KEY, resourceGroup.name);
        bundle.putSerializable("PlaySourceTrackerEvent",
                getPlaySourceTrackerEvent()
                        .append(resourceGroup.getResourceGroupName() + "/更多"));
        bundle.putInt("LAND_GRID_COUNT", LayoutConfig.getInstance().landItemNum());
        FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
    }


    /**
     * Handles type "3": three fixed module ids open dedicated category or rank screens, each with
     * its own trace label, and any other module follows the same isMore rules as handleMoreAction.
     */
    private void handleModuleMore() {
        if ("4887".equals(resourceGroup.moduleId)) {
            AutoTraceUtils.traceMoreEnter("推荐歌单");
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent",
                    getPlaySourceTrackerEvent()
                            .append("推荐歌单/更多"));
            //推荐歌单
            FragmentLauncher.startFragment(PlaylistCategoryFragment.class, bundle);
        } else if ("PERSONALITY_RESOURCE_ID".equals(resourceGroup.moduleId)) {
            // 专属推荐
            AutoTraceUtils.traceMoreEnter("专属推荐");
            //专属推荐--歌单
            Bundle bundle = new Bundle();
            // The flag tells the playlist category screen to open in its personal-recommendation
            // mode instead of the default one used for module 4887.
            bundle.putBoolean("FROM_PERSONAL", true);
            bundle.putSerializable("PlaySourceTrackerEvent",
                    getPlaySourceTrackerEvent()
                            .append("专属推荐/更多"));
            FragmentLauncher.startFragment(PlaylistCategoryFragment.class, bundle);
        } else if ("4883".equals(resourceGroup.moduleId)) {
            AutoTraceUtils.traceMoreEnter("排行榜");
            //排行榜
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent",
                    getPlaySourceTrackerEvent()
                            .append("排行榜/更多"));
            FragmentLauncher.startFragment(RankListFragment.class, bundle);
        } else {
            if (resourceGroup.isMore == 1) {
                Bundle bundle = new Bundle();
                bundle.putString(HomeBaseDataView.FROM_TAB_ID_KEY, resourceGroup.moduleId);
                bundle.putString(HomeBaseDataView.FROM_TAB_NAME_KEY, resourceGroup.name);
                bundle.putSerializable("PlaySourceTrackerEvent",
                        getPlaySourceTrackerEvent()
                                .append(resourceGroup.name.concat("/更多")));
                // Only modules on the recommendation tag list also pass the whole group along to
                // the list screen.
                if (RecResourceIds.INSTANCE.isInRecTagList(resourceGroup.moduleId)) {
                    bundle.putSerializable("REC_RESOURCE_GROUP", resourceGroup);
                }
                FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
            }
            if (resourceGroup.isMore == 2) {
                // Only a moreItem of type 7 is handled here; for any other type, or a null
                // moreItem, the click opens nothing.
                if (resourceGroup.moreItem != null && "7".equals(String.valueOf(resourceGroup.moreItem.type))) {
                    ResourceGroup moreGroup = new ResourceGroup();
                    ResourceInfo resourceInfo = new ResourceInfo();
                    resourceInfo.resourceType = String.valueOf(resourceGroup.moreItem.type);
                    resourceInfo.resourceId = resourceGroup.moreItem.id;
                    List<ResourceInfo> infoList = new ArrayList<>();
                    infoList.add(resourceInfo);
                    moreGroup.list = infoList;
                    moreGroup.name = resourceGroup.name;
                    ItemClickHandler.INSTANCE.handleItemClick(resourceInfo,
                            0, "",
                            moreGroup
                            , getPlaySourceTrackerEvent().append(resourceGroup.name).append("更多"));
                }
            }
        }
    }

    public boolean isLandscape() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so square or undefined orientations count as
        // portrait.
        return getResources().getConfiguration().orientation == 2;
    }

    /**
     * Module 4903 opens the singer category; other modules open the generic list only when isMore
     * is 1, and otherwise the click opens nothing.
     */
    private void openSingerCategory() {
        if ("4903".equals(resourceGroup.moduleId)) {
            AutoTraceUtils.traceMoreEnter("歌手");
            //歌手
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent",
                    getPlaySourceTrackerEvent()
                            .append(resourceGroup.name).append("更多"));
            FragmentLauncher.startFragment(SingerCategoryFragment.class, bundle);
        } else if (resourceGroup.isMore == 1) {
            Bundle bundle = new Bundle();
            bundle.putString(HomeBaseDataView.FROM_TAB_ID_KEY, resourceGroup.moduleId);
            bundle.putString(HomeBaseDataView.FROM_TAB_NAME_KEY, resourceGroup.name);
            bundle.putSerializable("PlaySourceTrackerEvent",
                    getPlaySourceTrackerEvent()
                            .append(resourceGroup.name).append("更多"));
            FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
        }
    }

    /**
     * Builds a Playlist from the group itself, not from an item, so the song list screen shows the
     * module as if it were one playlist.
     */
    private void openSongList() {
        Playlist playlist = new Playlist();
        playlist.playlistName = resourceGroup.name;
        playlist.playlistId = resourceGroup.moduleId;
        playlist.picImg = "";
        playlist.dataSource = resourceGroup.dataSource;
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent",
                getPlaySourceTrackerEvent()
                        .append(resourceGroup.name + "/更多"));
        // Each fixed module id picks a source code and playlist id; for example, "car6577" sends
        // source 6 with playlist id "1", while an unlisted module sends source 5 with the module
        // id as playlist id.
        if (TextUtils.equals(resourceGroup.moduleId, "car6571")) {
            bundle.putInt("KEY_SONG_LIST_FROM", 7);
            bundle.putSerializable("RecSongData", resourceGroup);
            playlist.playlistId = String.valueOf(resourceGroup.moduleId);
        } else if (TextUtils.equals(resourceGroup.moduleId, "car6577")) {
            bundle.putInt("KEY_SONG_LIST_FROM", 6);
            bundle.putSerializable("RecSongData", resourceGroup);
            playlist.playlistId = String.valueOf(1);
        } else if (TextUtils.equals(resourceGroup.moduleId, "car6579")) {
            bundle.putInt("KEY_SONG_LIST_FROM", 6);
            bundle.putSerializable("RecSongData", resourceGroup);
            playlist.playlistId = String.valueOf(2);
        } else if (TextUtils.equals(resourceGroup.moduleId, "car6585")) {
            bundle.putInt("KEY_SONG_LIST_FROM", 6);
            bundle.putSerializable("RecSongData", resourceGroup);
            playlist.playlistId = String.valueOf(6);
        } else if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_MORE_REC")) {
            bundle.putString(FROM_TAB_ID_KEY, resourceGroup.moduleId);
            bundle.putString(FROM_TAB_NAME_KEY, resourceGroup.name);
            bundle.putSerializable("REC_RESOURCE_GROUP", resourceGroup);
        } else {
            bundle.putInt("KEY_SONG_LIST_FROM", 5);
        }
        if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_MORE_REC")) {
            FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
        } else {
            // The playlist is added only on this path, after the branches above have set its
            // playlistId.
            bundle.putSerializable("KEY_SONG_LIST", playlist);
            FragmentLauncher.startFragment(SongListFragment2.class, bundle);
        }
    }


    /**
     * Module 4889 opens the radio category; other modules open the generic list only when isMore
     * is 1.
     */
    private void openRadioCategory() {
        //电台
        if ("4889".equals(resourceGroup.moduleId)) {
            AutoTraceUtils.traceMoreEnter("音乐电台");
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent",
                    getPlaySourceTrackerEvent()
                            .append("音乐电台/更多"));
            FragmentLauncher.startFragment(RadioCategoryFragment.class, bundle);
        } else {
            if (resourceGroup.isMore == 1) {
                Bundle bundle = new Bundle();
                bundle.putString(HomeBaseDataView.FROM_TAB_ID_KEY, resourceGroup.moduleId);
                bundle.putString(HomeBaseDataView.FROM_TAB_NAME_KEY, resourceGroup.name);
                bundle.putSerializable("PlaySourceTrackerEvent",
                        getPlaySourceTrackerEvent()
                                .append(resourceGroup.name + "/更多"));
                FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
            }
        }
    }

    /**
     * Opens the rank list for type "6" with the same tab keys and grid count as
     * handleLandGridMore, whatever the module id.
     */
    private void openRankList() {
        Bundle bundle = new Bundle();
        bundle.putString(HomeBaseDataView.FROM_TAB_ID_KEY, resourceGroup.moduleId);
        bundle.putString(HomeBaseDataView.FROM_TAB_NAME_KEY, resourceGroup.name);
        bundle.putSerializable("PlaySourceTrackerEvent",
                getPlaySourceTrackerEvent()
                        .append(resourceGroup.getResourceGroupName() + "/更多"));
        bundle.putInt("LAND_GRID_COUNT", LayoutConfig.getInstance().landItemNum());
        FragmentLauncher.startFragment(RankListFragment.class, bundle);

    }

    private void openRadioSceneMore() {
        // When not logged in, the login screen gets the source path and the scene screen is not
        // opened; the current fragment must be a DelegateFragment or the cast throws.
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.toLogin((DelegateFragment) FragmentLauncher.getCurrentFragment(), getPlaySourceTrackerEvent()
                    .append(resourceGroup.name).append("更多").getSourcePath());
            return;
        }
        AutoTraceUtils.traceMoreEnter(resourceGroup.name);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent",
                getPlaySourceTrackerEvent()
                        .append(resourceGroup.name).append("更多"));
        FragmentLauncher.startFragment(RadioSceneFragment.class, bundle);
    }

    protected abstract boolean needsBackground();

    /**
     * True only for a non-null group of the sound-effect subtype; it drives the theme colours,
     * icons and stroke choices.
     */
    public boolean isThemeCard() {
        return resourceGroup != null && resourceGroup instanceof SoundEffectResourceGroup;
    }

    /**
     * Counts the capped list that is shown, not the full group list.
     */
    public int getItemCount() {
        return resourceInfoList.size();
    }

    /**
     * 统一设置背景
     */
    public void updateBackground() {
        // Subclasses that return false keep whatever background they set; when true, any existing
        // background is replaced by a new drawable on each call.
        if (needsBackground()) {
            // Takes two dip sizes, 1 and 4, converted to pixels for the current display density.
            GradientBorderDrawable drawable = new GradientBorderDrawable(SystemUtil.dip2px(getContext(), 1.0F), SystemUtil.dip2px(getContext(), 4.0F));
            // The stroke runs from the card's stroke colour to either transparent on theme cards
            // or the normal fill's end colour.
            drawable.setStrokeColors(new Integer[]{SkinResourceManager.getInstance().getColor(getStrokeColor()),
                    isThemeCard() ? getResources().getColor(R.color.transparent) : SkinResourceManager.getInstance().getColor(R.color.home_card_widget_bg_solid_end)});
            drawable.setSolidColors(getSolidColorList());
            setBackground(drawable);
        }
    }

    private int getStrokeColor() {
        return isThemeCard() ? R.color.home_card_widget_theme_bg_stroke : R.color.home_card_widget_bg_stroke;
    }

    /**
     * The item click is reported with fallback values when no group is bound, such as "default_id"
     * for the content id.
     */
    public void reportItemClick(ResourceInfo item, int position) {
        if (item == null) return;
        String pageTitle = resourceGroup != null ? resourceGroup.name : "";
        // Type "2" is reported with the play label and every other type with the enter label.
        String pageType = Objects.equals(item.resourceType, "2") ? "模块主推-播放" : "模块主推-进入";
        String contentName = item.resourceName;
        String contentId = resourceGroup != null ? resourceGroup.moduleId : "default_id";
        String coverId = item.getResourceId();
        // The slot is reported 1-based: adapter position 0 is sent as "1".
        String coverPlace = String.valueOf(position + 1);
        String coverType = ResourceTypeMapper.getTypeName(item.resourceType);
        String playListType = getPlaylistTypeName(item);
        AutoTraceUtils.traceModuleItemClick(pageTitle, pageType, contentName, contentId, coverId, coverPlace, coverType, playListType, resourceGroup != null ? resourceGroup.dataSource : "");
    }

    /**
     * Only playlist types 1 and 3 in the item's bundle get a label; a missing bundle, missing key
     * or any other value gives an empty string.
     */
    private String getPlaylistTypeName(ResourceInfo resourceInfo) {
        if (resourceInfo.getBundle() != null && resourceInfo.getBundle().containsKey("KEY_PLAYLIST_TYPE")) {
            int playlistType = resourceInfo.getBundle().getInt("KEY_PLAYLIST_TYPE");

            switch (playlistType) {
                case 1:
                    return "时刻歌单";
                case 3:
                    return "设备歌单";
            }
        }
        return "";
    }
}
