/*
 * Shows recommended playlist-style groups on the home screen in a grid through a
 * RecPlaylistItemViewBinder. updateData checks each group: a LONG_AUDIO_DAILY_REC or
 * LONG_AUDIO_VIP_REC group with no usable items first subscribes to a CommonRepo request and binds
 * when it emits, while any other group is bound at once by bindResourceGroup. bindResourceGroup
 * configures the binder, sets maxItemCount and then calls the base updateData. onViewCreated
 * reloads the current group into the inherited resourceInfoList. These paths share loadDisposable,
 * loading, pendingGroup and pendingPosition: detaching cancels a live load, and attaching restarts
 * it through updateData or onViewCreated.
 */
package com.zaltatro.android.widget.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.ItemClickHandler;
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecResourceIds;
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo;
import com.zaltatro.android.auto.ui.fragment.playlist.playlistcategory.PlaylistCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.rank.ranklist.RankListFragment;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.TagSelectDialog;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import config.LayoutConfig;

public class HomeRecPlaylistView extends HomeBaseDataView {
    private RecPlaylistItemViewBinder playlistAdapter;
    /**
     * Bottom offset for each item. It is 0 until a PERSONALITY_RESOURCE_ID group is bound, and it
     * is never reset, even if another group is bound later.
     */
    private int bottomMargin;
    /**
     * The one request in flight; each new request disposes the previous one before it subscribes.
     */
    private Disposable loadDisposable;

    /**
     * Set only while an onViewCreated reload is running; onDataLoaded, onLoadError and detach
     * clear it, and updateData also sets it to false.
     */
    private boolean loading;
    /**
     * Set on detach only when a live subscription had to be cancelled; the next attach consumes
     * it.
     */
    private boolean resumeOnAttach;
    /**
     * The group whose first load was started by updateData; onViewCreated clears it, and attach
     * uses it to pick which path to restart.
     */
    private ResourceGroup pendingGroup;
    private int pendingPosition;

    private int itemMargin = 0;

    public HomeRecPlaylistView(Context context) {
        this(context, null);
    }

    public HomeRecPlaylistView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HomeRecPlaylistView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initClickListener();

        itemMargin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor);
    }

    @Override
    protected void setupChildViews() {
        playlistAdapter = new RecPlaylistItemViewBinder();
        adapter.register(ResourceInfo.class, playlistAdapter);
    }

    @Override
    protected boolean needsBackground() {
        return false;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each item gets the horizontal margin on both sides and bottomMargin below, which
                // adds row spacing only after a PERSONALITY_RESOURCE_ID group has been bound.
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor),
                        bottomMargin);
            }
        };
    }


    /**
     * Modules in RecResourceIds' 6815 group, or with ids starting with 65, hide the play count,
     * and only the 65 ones switch on the viper zone. moduleId must be non-null here because
     * startsWith is called on it.
     */
    private void bindResourceGroup(ResourceGroup resourceGroup, int position) {
        if (resourceGroup != null) {
            KGLog.d("RecPlaylistViewBinder", "updateData resourceGroup.moduleId = " + resourceGroup.moduleId);

            if (RecResourceIds.INSTANCE.isInGroup6815(resourceGroup.moduleId) || resourceGroup.moduleId.startsWith("65")) {
                if (playlistAdapter != null) {
                    playlistAdapter.setShowPlayCount(false);
                    playlistAdapter.setViperZone(resourceGroup.moduleId.startsWith("65"));
                }
            }
            playlistAdapter.setResourceGroup(resourceGroup);
            playlistAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName()));

            if ("PERSONALITY_RESOURCE_ID".equals(resourceGroup.moduleId)) {
                // Example: in portrait (4 columns) the personal group gets maxItemCount 8, two
                // full rows, and other groups get 4. onDataLoaded also uses this as its cap.
                maxItemCount = getSingleMaxCount() * 2;
                bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor) * 2;
            } else {
                maxItemCount = getSingleMaxCount();
            }

            if (playlistAdapter != null) {
                playlistAdapter.setTiltLines(resourceGroup.moduleNameLines);
            }

        }
        // Runs even for a null group, so the base class handles that case.
        super.updateData(resourceGroup, position);
    }

    /**
     * Title-bar routing: module ids 4887, PERSONALITY_RESOURCE_ID and 4883 each open a dedicated
     * fragment. For other groups, isMore 1 opens ResourceListFragment, and isMore 2 with a
     * moreItem of type 7 is handled like a tap on a one-item group. Any other isMore value opens
     * nothing, but the module click is still traced.
     */
    private void initClickListener() {
        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourceGroup != null) {
                    if (binding.titleBar.isMoreViewVisible()) {
                        if ("4887".equals(resourceGroup.moduleId)) {
                            AutoTraceUtils.traceMoreClick("推荐歌单");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("推荐歌单/更多"));
                            FragmentLauncher.startFragment(PlaylistCategoryFragment.class, bundle);
                        } else if ("PERSONALITY_RESOURCE_ID".equals(resourceGroup.moduleId)) {
                            AutoTraceUtils.traceMoreClick("专属推荐");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("FROM_PERSONAL", true);
                            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("专属推荐/更多"));
                            FragmentLauncher.startFragment(PlaylistCategoryFragment.class, bundle);
                        } else if ("4883".equals(resourceGroup.moduleId)) {
                            AutoTraceUtils.traceMoreClick("排行榜");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("排行榜/更多"));
                            FragmentLauncher.startFragment(RankListFragment.class, bundle);
                        } else {
                            if (resourceGroup.isMore == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("FROM_HOME_TAB_ID", resourceGroup.moduleId);
                                bundle.putString("FROM_HOME_TAB_NAME", resourceGroup.name);
                                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name.concat("/更多")));
                                // Only modules in RecResourceIds' rec-tag list pass the whole
                                // group to the list fragment.
                                if (RecResourceIds.INSTANCE.isInRecTagList(resourceGroup.moduleId)) {
                                    bundle.putSerializable("REC_RESOURCE_GROUP", resourceGroup);
                                }
                                FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
                            }
                            if (resourceGroup.isMore == 2 && resourceGroup.moreItem != null) {
                                if ("7".equals(String.valueOf(resourceGroup.moreItem.type))) {
                                    // A throwaway group holding one ResourceInfo built from
                                    // moreItem lets ItemClickHandler treat the more entry as item
                                    // 0 of that group.
                                    ResourceGroup tmp = new ResourceGroup();
                                    ResourceInfo info = new ResourceInfo();
                                    info.resourceType = String.valueOf(resourceGroup.moreItem.type);
                                    info.resourceId = resourceGroup.moreItem.id;
                                    List<ResourceInfo> resourceInfoList1 = new ArrayList<>();
                                    resourceInfoList1.add(info);
                                    tmp.list = resourceInfoList1;
                                    tmp.name = resourceGroup.name;


                                    ItemClickHandler.INSTANCE.handleItemClick(info, 0,
                                            "", tmp, getPlaySourceTrackerEvent().append(resourceGroup.name).append("更多"));
                                }
                            }
                        }
                        AutoTraceUtils.traceModuleClick(resourceGroup.name, "更多", "", resourceGroup.moduleId);
                    }
                }
            }
        });
        View.OnClickListener loadClickListener = v -> onLoadClick(v);
    }
    private void onLoadClick(View v) {
        boolean isLogin = UltimateTv.getInstance().isLogin();
        if (!isLogin) {
            LoginNavigator.toLogin(getContext());
            return;
        }
        if (resourceGroup != null) {
            if ("LONG_AUDIO_DAILY_REC".equals(resourceGroup.moduleId)) {
                TagSelectDialog.Companion.fetchTagsAndShow((int) (getWidth() * 0.8));
            } else {
                onViewCreated();
            }
        }
    }

    /**
     * Only clears the flag, so a failed reload keeps the items already shown and allows a new
     * attempt.
     */
    private void onLoadError(Throwable e) throws Exception {
        loading = false;
    }

    /**
     * The list is replaced only when the result has items; a null or empty result keeps the old
     * ones. For example, with maxItemCount 4 and 10 returned items, the first 4 are shown.
     */
    private void onDataLoaded(ResourceGroup data) throws Exception {
        loading = false;
        if (data != null && CollectionUtils.isNotEmpty(data.list)) {
            resourceInfoList.clear();

            List<ResourceInfo> subList = data.list.subList(0, Math.min(maxItemCount, data.list.size()));
            resourceInfoList.addAll(subList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns a request only when the group's list is empty or its first element is null and the
     * module is one of the two long-audio ids. Otherwise it returns null, and updateData then
     * binds at once.
     */
    private Observable<ResourceGroup> createRequest(ResourceGroup resourceGroup) {
        Observable<ResourceGroup> request = null;
        if (CollectionUtils.isEmpty(resourceGroup.list) || resourceGroup.list.get(0) == null) {
            if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_DAILY_REC")) {
                request = CommonRepo.INSTANCE.loadDefaultLongAudio(resourceGroup, 1);
            } else if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_VIP_REC")) {
                request = CommonRepo.INSTANCE.loadVipRecommendGroup(resourceGroup);
            }
        }
        return request;
    }

    /**
     * Unlike createRequest, this ignores the list contents, so those two modules reload even when
     * they already have items. It returns null when there is no group or for any other module.
     */
    private Observable<ResourceGroup> getChangeData() {
        Observable<ResourceGroup> request = null;
        if (resourceGroup == null) {
            return request;
        }
        if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_DAILY_REC")) {
            request = CommonRepo.INSTANCE.loadDefaultLongAudio(resourceGroup, 1);
        } else if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_VIP_REC")) {
            request = CommonRepo.INSTANCE.loadVipRecommendGroup(resourceGroup);
        }
        return request;
    }

    @Override
    protected void onViewCreated() {
        // A running reload blocks a new one. A first load from updateData leaves loading false, so
        // a reload started here disposes and replaces it.
        if (loading) {
            return;
        }
        Observable<ResourceGroup> request = getChangeData();

        if (request != null) {
            if (loadDisposable != null && !loadDisposable.isDisposed()) {
                loadDisposable.dispose();
            }
            loading = true;
            // pendingGroup is cleared so that a detach during this reload resumes through
            // onViewCreated, not by re-running the first load.
            pendingGroup = null;
            loadDisposable = request.subscribe(this::onDataLoaded, this::onLoadError);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), getSingleMaxCount());
    }

    @Override
    protected int getSingleMaxCount() {
        return isLandscape() ? LayoutConfig.getInstance().landItemNum() : 4;
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int position) {
        // The group must be non-null, because createRequest reads its list.
        Observable<ResourceGroup> singleRequest = createRequest(resourceGroup);
        if (singleRequest != null) {
            if (loadDisposable != null && !loadDisposable.isDisposed()) {
                loadDisposable.dispose();
            }
            loading = false;
            pendingGroup = resourceGroup;
            pendingPosition = position;
            // The lambda captures the group and position that were passed in, and onGroupLoaded
            // binds that captured group, not the emitted result.
            loadDisposable = singleRequest.subscribe((result) -> onGroupLoaded(resourceGroup, position, result), this::onLoadError);
        } else {
            bindResourceGroup(resourceGroup, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // resumeOnAttach is set only when a subscription was still live; a load that finished or
        // never started leaves nothing to resume.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            resumeOnAttach = true;
        }
        // Cleared unconditionally, so the restarted reload after attach is not blocked.
        loading = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If pendingGroup is set, the interrupted job was a first load and updateData runs it
        // again; otherwise it was a reload and onViewCreated starts it over.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            if (pendingGroup != null) {
                updateData(pendingGroup, pendingPosition);
            } else {
                onViewCreated();
            }
        }
    }

    /**
     * The signature matches the subscribe callback; result is not used, and binding takes the
     * group captured in updateData.
     */
    private void onGroupLoaded(ResourceGroup resourceGroup, int position, ResourceGroup result) throws Exception {
        bindResourceGroup(resourceGroup, position);
    }
}
