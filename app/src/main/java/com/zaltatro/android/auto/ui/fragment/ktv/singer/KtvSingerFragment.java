/*
 * Shows one singer's accompaniments in a grid that loads more when pulled up. The singer comes
 * from the arguments; without one the empty view shows and nothing is requested. load fetches a
 * page of PAGE_SIZE from UltimateKtvApi. On success it records page and total and hands the items
 * to the adapter, flagging whether this is page 1. Pulling up loads page + 1 while fewer items are
 * shown than total, and otherwise turns end loading off. Only one request is kept: a new one
 * disposes the last, and onDestroyView disposes the open one.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.singer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.singer.KtvAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ultimatetv.api.UltimateKtvApi;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.Singer;

import app.ui.binding.KtvSongListBinding;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The accompaniments of one singer (a singer tapped in KTV mode, KEY_SINGER_ENTITY): pages of 30,
 * the next one loaded when the list is pulled up; a tap sings the song.
 */
public class KtvSingerFragment extends DelegateFragment {

    private static final int PAGE_SIZE = 30;

    private KtvSongListBinding binding;
    private KtvAdapter adapter;
    private Singer singer;
    /**
     * Last page loaded successfully, starting at 1. A failed load leaves it unchanged, so a pull
     * after a failure asks for the same page again.
     */
    private int page;
    /**
     * Total count from the last successful response. It is 0 before any response, so a pull with
     * no items turns loading off, because 0 < 0 is false.
     */
    private int total;
    private Disposable request;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = KtvSongListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        singer = args != null ? (Singer) args.getSerializable("KEY_SINGER_ENTITY") : null;
        binding.titleBar.setAutoBaseFragment(this);
        binding.titleBar.setTitle(singer != null ? singer.singerName : "");
        adapter = new KtvAdapter(this);
        adapter.setTrackerEvent(getPlaySourceTrackerEvent());
        adapter.setSearchMode(args != null && Boolean.TRUE.equals(args.getSerializable("FROM_SEARCH")));
        binding.songListView.setLayoutManager(new GridLayoutManager(getContext(), isLandScape() ? 4 : 2));
        binding.songListView.setAdapter(adapter);
        binding.songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        binding.songListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Example: with total 75 and 60 shown after two pages, a pull loads page 3. Once
                // 75 are shown, the next pull resets and disables the end pull; within this
                // fragment only onViewCreated sets the mode.
                if (adapter.getItemCount() < total) {
                    load(page + 1);
                } else {
                    binding.songListView.setState(PullToRefreshBase.State.RESET);
                    binding.songListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        binding.invalidDataView.setDataView(binding.songListView);
        binding.invalidDataView.putText("EmptyData", "没有伴奏");
        // A retry starts again from page 1.
        binding.invalidDataView.setNoNetReTryClickListener(v -> load(1));
        load(1);
    }

    private void load(int pageToLoad) {
        // Without a singer there is no id to request with, so the empty state shows instead.
        if (singer == null) {
            binding.invalidDataView.setType("EmptyData");
            return;
        }
        if (request != null) {
            request.dispose();
        }
        request = UltimateKtvApi.getSingerAccList(singer.singerId, pageToLoad, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The pull state is reset on every outcome so the list can be pulled again.
                    binding.songListView.setState(PullToRefreshBase.State.RESET);
                    AccompanimentList data = response.getData();
                    if (!response.isSuccess() || data == null) {
                        // With nothing shown, a failed response shows the no-network view. With
                        // items already shown, the type is set to Unable and the loaded items
                        // stay.
                        binding.invalidDataView.setType(adapter.getItemCount() == 0 ? "NoNet" : "Unable");
                        return;
                    }
                    // page and total change only after a successful response with data.
                    page = pageToLoad;
                    total = data.getTotal();
                    adapter.setItems(pageToLoad == 1, data.getList());
                    // An empty result with nothing shown brings up the EmptyData text set in
                    // onViewCreated.
                    binding.invalidDataView.setType(adapter.getItemCount() == 0 ? "EmptyData" : "Unable");
                }, throwable -> {
                    // A thrown error picks the view type the same way as an unsuccessful response.
                    binding.songListView.setState(PullToRefreshBase.State.RESET);
                    binding.invalidDataView.setType(adapter.getItemCount() == 0 ? "NoNet" : "Unable");
                });
    }

    @Override
    public void onDestroyView() {
        // Stops an open request so its callbacks don't touch the list after the view is gone.
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }
}
