/*
 * Base class for the discovery sub-pages of the net-music tab. Each page has three views: a
 * content list, a refresh bar and a loading bar. The show methods make one of these visible and
 * hide the other two. The refresh button calls the subclass's retry. startFragment posts a
 * StartFragmentEvent on the default EventBus, tagged with the NetMusic tab. checkNetwork lets a
 * request go ahead only when the device has a network and the app is in online mode.
 */
package com.zaltatro.playerHD.app.netmusic.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

/**
 * 发现子Fragment的基类
 */
public abstract class DiscoveryBaseFragment extends PadDelegateFragment {

    private View contentView;
    private View refreshBar;
    private View loadingBar;

    /**
     * The three views must exist in every subclass layout; the show methods dereference them
     * without null checks, so call them only after this has run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content_list);
        refreshBar = view.findViewById(R.id.refresh_bar);
        loadingBar = view.findViewById(R.id.loading_bar);
        // This looks up the button through the fragment's own findViewById rather than the passed
        // view. Every press goes straight to the subclass's retry.
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    public void showContent() {
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    public void showRefresh() {
        refreshBar.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    public abstract void loadData();
    public abstract void retry();

    @Override
    public void startFragment(Class<? extends Fragment> cls, Bundle bundle) {
        // The fragment is not opened here. It is posted as an event carrying the NetMusic tab
        // type, and whatever subscribes to StartFragmentEvent handles it.
        EventBus.getDefault().post(new StartFragmentEvent(TabType.NetMusic, cls, bundle));
    }

    /**
     * 检查网络是否可用
     * @return 是否可用
     */
    public boolean checkNetwork() {
        // Connectivity is checked first, so with no network the user sees the toast and not the
        // offline-mode dialog. The method returns true only when both checks pass.
        if (!NetworkUtil.isNetworkAvailable(getHostContext())) {
            showToast(R.string.no_network);
            return false;
        } else if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineModeDialog(getHostContext());
            return false;
        } else {
            return true;
        }
    }
}
