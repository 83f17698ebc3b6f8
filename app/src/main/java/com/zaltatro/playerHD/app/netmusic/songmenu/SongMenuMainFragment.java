/*
 * Builds a song-menu screen with a row of five randomly named tag tabs, a popup of six groups of
 * random names opened from the all-song-menu button, and a grid filled by a background task.
 * onViewCreated must run loadRandomTags, initViews and bindListeners in that order, because the
 * tabs need the tag list and the listeners need the views and the popup. The recommend and new
 * radio buttons start tasks 1 and 2 through the controller. doInBackground builds demo data into
 * the request message, and onResult hands that list to the grid adapter. onRetry always reruns
 * task 1.
 */
package com.zaltatro.playerHD.app.netmusic.songmenu;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.base.AbsDefaultBackgoundFragment;
import com.zaltatro.playerHD.app.netmusic.widget.BannerIndicatorController;
import com.zaltatro.playerHD.app.netmusic.common.demo.DemoData;
import com.zaltatro.playerHD.app.netmusic.common.entity.SongMenuViewData;
import com.zaltatro.playerHD.app.netmusic.recommend.view.item.SongMenuGridItemView;
import com.zaltatro.playerHD.bootstrap.adapter.ListAdapter2;
import com.zaltatro.playerHD.bootstrap.widget.expandable.listener.OnChildItemClickListener;
import com.zaltatro.playerHD.shared.util.RandomUtil;
import com.zaltatro.playerHD.shared.view.tab.CustomTab;

import java.util.ArrayList;
import java.util.List;

public class SongMenuMainFragment extends AbsDefaultBackgoundFragment implements View.OnClickListener {
    private CustomTab                                typeTab;
    private RadioButton                              recTagButton, newTagButton;
    private BannerIndicatorController                tabController;
    /**
     * Tab items shown by tabController; filled once in loadRandomTags before initViews passes them
     * to setTabs.
     */
    private ArrayList<SongMenuTagItem>               songMenuTags;
    private Button                                    allSongMenuButton;
    private SongMenuPopup                            songMenuPopup;
    private GridView                                gridView;
    private ListAdapter2<SongMenuViewData>           songMenuAdapter;
    /**
     * Current grid data; null until onResult assigns the list from a finished task, and read by
     * the grid click listeners at click time.
     */
    private ArrayList<SongMenuViewData>              songMenuDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_song_menu_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews hands songMenuTags to the tab controller, and bindListeners
        // attaches listeners to objects that initViews creates, so swapping these calls would
        // dereference null fields.
        loadRandomTags();
        initViews(view);
        bindListeners();
    }

    private void loadRandomTags() {
        // The capacity is five, but the number of tags follows however many names randomNames
        // returns.
        int tagSize = 5;
        ArrayList<String> randomHotSongMenus = DemoData.randomNames(tagSize);
        songMenuTags = new ArrayList<SongMenuMainFragment.SongMenuTagItem>(tagSize);
        for (String songerName : randomHotSongMenus) {
            songMenuTags.add(new SongMenuTagItem(songerName));
        }
    }

    private void initViews(View view) {
        allSongMenuButton = (Button) view.findViewById(R.id.all_song_menu_btn);
        typeTab = (CustomTab) view.findViewById(R.id.kg_netmusic_song_menu_type_tab_group);
        recTagButton = (RadioButton) view.findViewById(R.id.kg_netmusic_song_menu_tag_rec);
        newTagButton = (RadioButton) view.findViewById(R.id.kg_netmusic_song_menu_tag_new);
        gridView = (GridView) view.findViewById(R.id.gridview);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The shared status view is appended as the last child of root_layout at full size, below
        // a 14dp gap converted to pixels.
        layoutParams.topMargin = DisplayUtil.dipToPx(getActivity(), 14);
        ((LinearLayout) view.findViewById(R.id.root_layout)).addView(getFragmentDelegate().getStatusView(), layoutParams);

        tabController = new BannerIndicatorController(getActivity(), (RadioGroup) view.findViewById(R.id.tab_group));
        int paddingTB = DisplayUtil.dipToPx(getActivity(), 8);
        int paddingLR = DisplayUtil.dipToPx(getActivity(), 20);
        // Each tag gets 20dp of horizontal and 8dp of vertical padding, converted to pixels for
        // the current display.
        tabController.getTabConfig().setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        tabController.getTabConfig().setTextColorRes(R.color.kg_netmusic_songmenu_tag_text_color)
                .setBackgroundRes(R.drawable.kg_netmusic_songmenu_tag_bg);
        tabController.setTabs(songMenuTags);

        TextView tv = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.kg_netmusic_demo_fragment, null)
                .findViewById(R.id.text);
        tv.setText("弹窗");
        // The popup is created with dimensions of 600dp and 500dp converted to pixels; setData
        // pairs the six group names with the six child lists by index.
        songMenuPopup = new SongMenuPopup(getActivity(), DisplayUtil.dipToPx(getActivity(), 600), DisplayUtil.dipToPx(
                getActivity(), 500));
        songMenuPopup.setData(DemoData.randomNames(6), buildSongLists(6));
    }

    private List<List<String>> buildSongLists(int size) {
        List<List<String>> lists = new ArrayList<List<String>>(size);
        for (int i = 0; i < size; i++) {
            // Each child list has a random length taken from RandomUtil.randomInt(20).
            List<String> list = DemoData.randomNames(RandomUtil.randomInt(20));
            lists.add(list);
        }
        return lists;
    }

    private void bindListeners() {
        allSongMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup opens anchored to the tapped button, shifted by 15dp and 5dp converted
                // to pixels.
                int xoff = DisplayUtil.dipToPx(getActivity(), 15f);
                int yoff = DisplayUtil.dipToPx(getActivity(), 5f);
                songMenuPopup.show(v, xoff, yoff);
            }
        });
        // The adapter is built while songMenuDatas is still unassigned; onResult later gives it
        // data through setData.
        songMenuAdapter = new ListAdapter2<SongMenuViewData>(getActivity(), songMenuDatas, SongMenuGridItemView.class);
        songMenuAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field at click time, so position indexes whichever list onResult last
                // assigned.
                Toast.makeText(getActivity(), "打开歌单：" + songMenuDatas.get(position).name, Toast.LENGTH_SHORT).show();
            }
        });
        // A single child listener, used for the play action inside each grid item; like the item
        // listener, it indexes songMenuDatas by position.
        songMenuAdapter.setChildClickListeners(new OnItemClickListener[] { new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "播放歌单：" + songMenuDatas.get(position).name, Toast.LENGTH_SHORT).show();
            }
        } });
        gridView.setAdapter(songMenuAdapter);

        typeTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Flag 1 (recommend) and flag 2 (new) also decide the data size in doInBackground:
                // 10 and 30 items.
                if (checkedId == R.id.kg_netmusic_song_menu_tag_rec) {
                    getController().startTask(1);
                } else if (checkedId == R.id.kg_netmusic_song_menu_tag_new) {
                    getController().startTask(2);
                }
            }
        });
        tabController.setOnTabSelectedListener(new BannerIndicatorController.OnTabSelectedListener() {

            @Override
            public void onTabSelected(RadioButton button, BannerIndicatorController.TabItem tabData) {
                Toast.makeText(getActivity(), tabData.text, Toast.LENGTH_SHORT).show();
            }
        });
        // Both popup actions show a toast and then close the popup.
        songMenuPopup.setOnAllClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "全部歌单", Toast.LENGTH_SHORT).show();
                songMenuPopup.dismiss();
            }
        });

        songMenuPopup.setOnChildItemClickListener(new OnChildItemClickListener<String, String>() {

            @Override
            public void onChildItemClick(View groupView, View childView, int groupPosition,
                    int childPosition, String groupData, String childData) {
                Toast.makeText(getActivity(), String.format("group:%s, child:%s", groupData, childData),
                        Toast.LENGTH_SHORT).show();
                songMenuPopup.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the popup already holds its data and the tabs already hold
        // songMenuTags when the first tab is selected.
        songMenuPopup.refreshViews();
        tabController.selectTab(0);
        // The typeTab listener is attached earlier in onViewCreated, so a checked change to the
        // recommend button starts task 1 as the first load.
        recTagButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRetry(Message failureMessage) {
        // A failed load is retried as the recommend task, whatever the failure message or
        // whichever tab started the failed task.
        getController().startTask(1);
    }

    @Override
    public Message getRetryMessage() {
        return null;
    }

    @Override
    public boolean doInBackground(int flag, Message requestMsg) {
        boolean result = false;
        try {
            // Sleeps one second before building the data; an interrupt ends the task with false
            // and leaves requestMsg.obj untouched.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return result;
        }
        ArrayList<SongMenuViewData> songMenuViewDatas = new ArrayList<SongMenuViewData>();
        // Flag 1 yields 10 entries and any other flag yields 30; titles and pics must each hold at
        // least dataSize items, because both are indexed up to dataSize - 1.
        int dataSize = flag == 1 ? 10 :30;
        ArrayList<String> titles = DemoData.randomTitles(dataSize);
        ArrayList<String> pics = DemoData.randomPicUrls(dataSize);
        for (int i = 0; i < dataSize; i++) {
            songMenuViewDatas.add(new SongMenuViewData().setId(RandomUtil.randomInt(10000)).setName(titles.get(i))
                    .setPicUrl(pics.get(i)));
        }
        // The list is returned through requestMsg.obj; onResult casts its obj argument to this
        // same list type for flags 1 and 2.
        requestMsg.obj = songMenuViewDatas;
        result = true;
        return result;
    }

    @Override
    public void onResult(int flag, Object obj) {
        switch (flag) {
        case 1:
        case 2:
            // Raw cast, so obj must be the ArrayList that doInBackground built; the field is
            // replaced, which makes the click listeners index the new list.
            songMenuDatas = (ArrayList)obj;
            songMenuAdapter.setData(songMenuDatas);
            songMenuAdapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onError(int flag, String errorText) {
        switch (flag) {
        }
    }

    /**
     * A tab item whose text is a random name; it adds nothing to the base TabItem.
     */
    static class SongMenuTagItem extends BannerIndicatorController.TabItem {

        SongMenuTagItem(String text) {
            super(text);
        }
    }

    @Override
    public void hideContent() {
        // Hides only the grid; the tabs and buttons stay visible.
        gridView.setVisibility(View.GONE);
    }

}
