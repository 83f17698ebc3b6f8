/*
 * Shows a music browser sorted by tags, with a tag picker, a count label and a tab that switches
 * between a single-song list and a song-menu grid. The tag picker is built from an embedded JSON
 * list of tag groups. Startup and every tag pick call getController().startTask(0). doInBackground
 * then builds mock SongListData, and onResult copies it into songListData and refreshes the count
 * text and both lists. The checkedId field is set by the tab listener and is read by
 * updateContentVisibility and updateCountText. It decides which content view is visible and which
 * total the count label shows.
 */
package com.zaltatro.playerHD.app.netmusic.classify;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.base.AbsDefaultBackgoundFragment;
import com.zaltatro.playerHD.app.netmusic.recommend.view.songmenu.SongMenuItemView;
import com.zaltatro.playerHD.app.netmusic.sample.mock.MockData;
import com.zaltatro.playerHD.app.netmusic.sample.model.SongMenu;
import com.zaltatro.playerHD.app.netmusic.sample.view.TagChildView;
import com.zaltatro.playerHD.app.netmusic.sample.view.TagGroupView;
import com.zaltatro.playerHD.bootstrap.adapter.ListAdapter2;
import com.zaltatro.playerHD.bootstrap.background.BackgroundSupport;
import com.zaltatro.playerHD.bootstrap.ui.model.Song;
import com.zaltatro.playerHD.bootstrap.ui.widget.SongListView;
import com.zaltatro.playerHD.bootstrap.ui.widget.TagMenu;
import com.zaltatro.playerHD.shared.util.RandomUtil;
import com.zaltatro.playerHD.shared.view.tab.CustomTab;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassifyMainFragment extends AbsDefaultBackgoundFragment implements BackgroundSupport {
    private RelativeLayout rootLayout;
    private LinearLayout menuLayout;
    private TextView tagShow;
    private TextView countShow;
    private CustomTab tabGroup;
    private RadioButton singleSongButton;
    private RadioButton songMenuButton;
    private GridView songMenuGridView;

    private RelativeLayout.LayoutParams layoutParams;

    private SongListView singleSongView;
    private TagMenu<String, String> tagPicker;

    private ArrayList<String> tagNames;
    private List<List<String>> childTagNames;

    private ListAdapter2<SongMenu> songMenuAdapter;

    private Message message;
    private SongListData songListData;

    /**
     * Id of the checked tab. It stays 0 until the tab listener first runs, and neither branch in
     * updateContentVisibility or updateCountText matches 0.
     */
    public int checkedId;

    /**
     * Handles picks from tagPicker. It updates tagShow and reloads. The group and child indexes
     * are not passed on to the task.
     */
    private TagMenu.OnItemClickListener<String, String> tagListener = new TagMenu.OnItemClickListener<String, String>() {
        @Override
        public void onItemClick(View scrollView, View card, int group, int child, String titleName, String tagName) {
            // Child 0 is the first name in each group's list, so picking it shows the group title
            // instead of that name.
            if (child == 0) {
                tagShow.setText(StringUtils.safeText(titleName));
            } else {
                tagShow.setText(StringUtils.safeText(tagName));
            }
            // Every pick restarts task 0. doInBackground builds its data the same way for any tag.
            getController().startTask(0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_classify_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both sides MATCH_PARENT, aligned left with R.id.line and below R.id.top_layout, so added
        // views fill the area under the top bar, starting at the line.
        this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.line);
        this.layoutParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
        // Registers this fragment with the delegate before bindViews, which asks the same delegate
        // for its status view.
        getFragmentDelegate().setBackgroundSupport(this);
        // Must run after layoutParams is built, because bindViews adds child views with those
        // params.
        bindViews(view);
    }

    private void bindViews(View view) {
        this.rootLayout = ((RelativeLayout) view.findViewById(R.id.root_layout));
        this.menuLayout = ((LinearLayout) view.findViewById(R.id.menu_layout));
        this.tagShow = ((TextView) view.findViewById(R.id.tag_show));
        this.countShow = ((TextView) view.findViewById(R.id.count_show));
        this.tabGroup = ((CustomTab)view.findViewById(R.id.tab_group));
        this.singleSongButton = ((RadioButton) view.findViewById(R.id.single_song));
        this.songMenuButton = ((RadioButton) view.findViewById(R.id.song_menu));
        this.songMenuGridView = ((GridView) view.findViewById(R.id.song_menu_gridview));

        // The song list view and the status view share the same params. The status view is added
        // last, so RelativeLayout draws it above the list.
        this.singleSongView = new SongListView(getActivity()).attach(view);
        this.rootLayout.addView(this.singleSongView.getView(), this.layoutParams);
        this.rootLayout.addView(getFragmentDelegate().getStatusView(), this.layoutParams);

        // Needs menuLayout to be bound already, because tagPicker.bind attaches into it.
        initTagData();

        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores a repeated notification for the tab that is already checked, so
                // visibility and count text change only when the tab really changes.
                if (ClassifyMainFragment.this.checkedId != checkedId) {
                    ClassifyMainFragment.this.checkedId = checkedId;
                    updateContentVisibility();
                    updateCountText();
                }
            }
        });
    }

    /**
     * Each known tab id shows one content view and hides the other. Any other id leaves both views
     * as they are.
     */
    private void updateContentVisibility() {
        if (this.checkedId == R.id.single_song) {
            this.singleSongView.getView().setVisibility(View.VISIBLE);
            this.songMenuGridView.setVisibility(View.GONE);
        }

        if (this.checkedId == R.id.song_menu) {
            this.singleSongView.getView().setVisibility(View.GONE);
            this.songMenuGridView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parses the embedded JSON with Gson into TagGroup objects. Each group's type becomes a group
     * name, and its array, split on commas, becomes that group's child names. tagNames and
     * childTagNames are filled in the same loop, so index i in both lists refers to the same
     * group. For example, a group whose array holds six comma-separated names yields six children,
     * and child 0 is the first of them.
     */
    private void initTagData() {
        String tagDataArrayJson = "[{\"type\":\"热门\",\"array\":\"全部,经典,DJ热碟,动漫,纯音乐影视,铃声,广场舞,草原,网络,综艺,胎教\"},{\"type\":\"语种\",\"array\":\"全部,国语,粤语,英语,韩语日语,小语种\"},{\"type\":\"年代\",\"array\":\"全部,儿歌,00后,90后,80后,70后\"},{\"type\":\"风格\",\"array\":\"全部,流行,古风,民歌,摇滚电子,RB,嘻哈,民谣,爵士\"},{\"type\":\"心情\",\"array\":\"全部,伤感,寂寞,安静,想念,甜蜜,轻松,兴奋感动快乐\"}]";

        // The anonymous TypeToken subclass keeps the generic type ArrayList<TagGroup>, so Gson
        // builds TagGroup elements and not plain maps.
        Type tagGroupType = new TypeToken<ArrayList<TagGroup>>() {

        }.getType();

        ArrayList<TagGroup> tagDatas = new Gson().fromJson(tagDataArrayJson, tagGroupType);

        int tagLen = tagDatas.size();


        this.tagPicker = new TagMenu<>(getActivity(), TagGroupView.class,
                2, TagChildView.class);

        // A raw array is used because Java cannot create an array of the generic type
        // OnItemClickListener<String, String>.
        this.tagPicker.setOnItemClickListeners(new TagMenu.OnItemClickListener[]{this.tagListener});

        this.tagNames = new ArrayList<String>(tagLen);
        this.childTagNames = new ArrayList<List<String>>(tagLen);

        for (TagGroup tagData : tagDatas) {
            this.tagNames.add(tagData.type);
            List<String> childItemList;
            String[] childTagArray = tagData.array.split(",");
            childItemList = new ArrayList<String>(childTagArray.length);
            Collections.addAll(childItemList, tagData.array.split(","));
            this.childTagNames.add(childItemList);
        }
        // Binds only after both lists are complete, so every group name has its child list.
        this.tagPicker.bind(menuLayout, this.tagNames, this.childTagNames);
    }

    /**
     * Runs after the views are bound. The first count update finds songListData still null.
     * Checking the single-song button lets the tab listener set checkedId. Selecting group 0,
     * child 0 matches tagShow, which shows the first group's name just as the listener does for
     * child 0. Loading starts last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateCountText();
        this.singleSongButton.setChecked(true);
        this.tagPicker.select(0, 0);
        this.tagShow.setText(StringUtils.safeText(this.tagNames.get(0)));
        getController().startTask(0);
    }

    @Override
    public void onRetry(Message failureMessage) {
        getController().retryTask(failureMessage);
    }

    @Override
    public Message getRetryMessage() {
        return this.message;
    }

    /**
     * Sleeps 500 ms before producing data and returns false if interrupted. For flag 0 it puts a
     * SongListData in resultMsg.obj: a random song total between 1000 and 10000, 50 mock songs, a
     * random menu total bounded by 1000, and 20 mock menus. Other flags return true and leave obj
     * untouched.
     */
    @Override
    public boolean doInBackground(int flag, Message resultMsg) {
        boolean success = false;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            return success;
        }
        switch (flag) {
            case 0:
                SongListData songListData = new SongListData();
                songListData.totalSongs = RandomUtil.randomInRange(1000, 10000);
                songListData.songs = MockData.createSongs(50);
                songListData.totalSongMenus = RandomUtil.randomInt(1000);
                songListData.songMenus = MockData.createSongMenus(20);

                resultMsg.obj = songListData;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResult(int flag, Object result) {
        switch (flag) {
            case 0:
                // copy() builds new lists that hold the same Song and SongMenu objects. The
                // fragment's lists are therefore separate list instances from the ones in the
                // result.
                this.songListData = ((SongListData) result).copy();
                updateCountText();
                refreshSongLists();
                break;
            default:
                break;
        }

    }

    /**
     * Feeds the songs to singleSongView. The grid adapter is created on the first result only;
     * later results reuse it through setData and notifyDataSetChanged.
     */
    private void refreshSongLists() {
        this.singleSongView.setData(this.songListData.songs).refresh();

        if (this.songListData != null) {
            if (this.songMenuAdapter == null) {
                this.songMenuAdapter = new ListAdapter2<SongMenu>(getActivity(),
                        this.songListData.songMenus, SongMenuItemView.class);
                this.songMenuGridView.setAdapter(this.songMenuAdapter);
            }
            this.songMenuAdapter.setData(this.songListData.songMenus);
            this.songMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the format string from the checked tab and fills in the matching total. While no
     * data has arrived, or while no known tab is checked, safeText receives null.
     */
    private void updateCountText() {
        String countStr = null;
        if (this.songListData != null) {
            if (this.checkedId == R.id.single_song) {
                countStr = getString(R.string.kg_netmusic_classify_total_song, new Object[]{this.songListData.totalSongs});
            }
            if (this.checkedId == R.id.song_menu) {
                countStr = getString(R.string.kg_netmusic_classify_total_song_menu, new Object[]{this.songListData.totalSongMenus});
            }
        }

        this.countShow.setText(StringUtils.safeText(countStr));
    }

    @Override
    public void onError(int flag, String errorText) {
        switch (flag) {
            default:
                break;
        }
    }

    /**
     * Hides both content views. The next tab change makes one of them visible again through
     * updateContentVisibility.
     */
    @Override
    public void hideContent() {
        this.singleSongView.getView().setVisibility(View.GONE);
        this.songMenuGridView.setVisibility(View.GONE);
    }

    /**
     * Holds both totals and both lists. doInBackground builds it and hands it over in
     * resultMsg.obj.
     */
    class SongListData {
        int totalSongs;
        int totalSongMenus;
        ArrayList<Song> songs;
        ArrayList<SongMenu> songMenus;

        SongListData copy() {
            SongListData songListData = new SongListData();
            songListData.totalSongs = this.totalSongs;
            songListData.totalSongMenus = this.totalSongMenus;
            if (this.songs != null) {
                songListData.songs = new ArrayList<Song>(this.songs.size());
                songListData.songs.addAll(this.songs);
            }
            if (this.songMenus != null) {
                songListData.songMenus = new ArrayList<SongMenu>(this.songMenus.size());
                songListData.songMenus.addAll(this.songMenus);
            }

            return songListData;
        }
    }

    // Field names match the JSON keys read by Gson
    class TagGroup {
        String type;
        String array;
    }
}
