/*
 * Hosts a left column of ten singer category tabs and starts the matching content page when a tab
 * is tapped. Tab 0 calls startSingerFragment. Tabs 1 to 9 call startSingerListFragment with a sex
 * code and a type of 1, 2 or 3, three tabs per type in male, female, group order. Loading of the
 * current content page waits until both the view flag and the activity flag are set, and the later
 * of the two calls starts it. The tab column width follows the screen orientation.
 */
package com.zaltatro.playerHD.app.netmusic.singer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.MineEvent;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.playerHD.app.netmusic.songmenu.SongerMenuItemView;
import com.zaltatro.playerHD.shared.helper.FragmentHelper;
import com.zaltatro.playerHD.shared.view.ViewFinder;
import com.zaltatro.playerHD.shared.view.tab.TabItemContainer;
import com.zaltatro.playerHD.shared.view.tab.TabItemContainer.TabItemClickListener;

import de.greenrobot.event.EventBus;

public class SingerMainFragment extends AbsSingerMainFragment implements AdapterView.OnItemClickListener,TabItemClickListener {

    private TabItemContainer tab;
    private SongerMenuItemView[] tabItems;
    /**
     * Tag of the current tab; a click on the tab already selected does nothing.
     */
    private int selectedId = 0;
    /**
     * actCreated and viewCreated together gate loadIfReady, which loads only when both are true.
     */
    private boolean actCreated = false;
    private boolean viewCreated = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_singer_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        bindTabViews(view);
        initTabs();
        setTabListener();
    }

    @Override
    public void loadData() {
        // Sets the view flag again, so each loadData call can trigger another load once the
        // activity flag is set.
        viewCreated = true;
        loadIfReady();
    }
    private void loadIfReady(){
        if(viewCreated&&actCreated){
            initSubFragment();
            // Only viewCreated is cleared, so a further load needs another loadData or
            // onViewCreated call while actCreated stays true.
            viewCreated = false;
        }
    }

    @Override
    public void retry() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Orientation handling runs before the activity flag is set and the first load is
        // attempted.
        onOrientationChanged(getResources().getConfiguration().orientation);
        actCreated = true;
        loadIfReady();
        onInitCompleted();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the activity flag keeps loadIfReady from loading until onActivityCreated runs
        // again.
        actCreated = false;
    }

    /**
     * Index 0 holds the landscape width and index 1 the portrait width, matching the values that
     * onChangeLandscape and onChangePortrait pass.
     */
    private int[] columnWidthRes = new int[]{R.dimen.kg_mine_main_left_listview_width_landscape, R.dimen.kg_mine_main_left_listview_width_portrait};

    private void bindTabViews(View view) {
        tab = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu);

        // Array order must match the tags set in initTabs and the cases in onTabItemClick.
        tabItems = new SongerMenuItemView[10];
        tabItems[0] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_hot);
        tabItems[1] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_cn_man);
        tabItems[2] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_cn_woman);
        tabItems[3] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_cn_group);
        tabItems[4] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_eurpoe_man);
        tabItems[5] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_eurpoe_woman);
        tabItems[6] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_eurpoe_group);
        tabItems[7] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_jandk_man);
        tabItems[8] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_jandk_woman);
        tabItems[9] = ViewFinder.findView(view, R.id.kg_netmusic_songer_menu_jandk_group);
    }

    private void initTabs() {
        tab.setSelected(0);
        // The string array needs at least ten labels, assigned to the tabs by index.
        String[] songerTypes = getResources().getStringArray(R.array.kg_netmusic_singer_tag_array);
        for (int i = 0; i < 10; i++) {
            tabItems[i].setTag(i);
            tabItems[i].setLabel(songerTypes[i]);
        }
        tab.setSelected(tabItems[0]);
        // Tab 0's page is started at once, which matches selectedId 0 set in setTabListener.
        startSingerFragment();
    }

    @Override
    public void onTabItemClick(View v) {
        // Views without an Integer tag are ignored.
        if(v.getTag() == null || !(v.getTag() instanceof Integer))
            return;
        int id = (Integer) v.getTag();
        if (selectedId != id) {
            selectedId = id;
            switch (id) {
                case 0:
                    startSingerFragment();
                    break;
                case 1:
                    startSingerListFragment(SingerListApi.SEX_MALE, 1);//进入华语歌手列表
                    break;
                case 2:
                    startSingerListFragment(SingerListApi.SEX_FEMALE, 1);//进入华语歌手列表
                    break;
                case 3:
                    startSingerListFragment(SingerListApi.SEX_GROUP, 1);//进入华语歌手列表
                    break;
                case 4:
                    startSingerListFragment(SingerListApi.SEX_MALE, 2);//进入欧美歌手列表
                    break;
                case 5:
                    startSingerListFragment(SingerListApi.SEX_FEMALE, 2);//进入欧美歌手列表
                    break;
                case 6:
                    startSingerListFragment(SingerListApi.SEX_GROUP, 2);//进入欧美歌手列表
                    break;
                case 7:
                    startSingerListFragment(SingerListApi.SEX_MALE, 3);//进入日韩歌手列表
                    break;
                case 8:
                    startSingerListFragment(SingerListApi.SEX_FEMALE, 3);//进入日韩歌手列表
                    break;
                case 9:
                    startSingerListFragment(SingerListApi.SEX_GROUP, 3);//进入日韩歌手列表
                    break;
                default:
                    break;
            }
            // Posted only when the selected tab actually changes.
            EventBus.getDefault().post(new MineEvent(MineEvent.SINGER_TAB));
        }
    }

    private void setTabListener() {
        tab.setOnTabItemClickListener(this);
        selectedId = 0;
    }

    private void onInitCompleted() {
    }

    /** The page shown on the right loads its content (SingerFragment shows it only when asked). */
    private void initSubFragment() {
        // Only a current page that is a DiscoveryBaseFragment is told to load; any other page is
        // left alone.
        Fragment current = FragmentHelper.from(this).getCurrentFragment();
        if (current instanceof DiscoveryBaseFragment) {
            ((DiscoveryBaseFragment) current).loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        applyColumnWidth(1, tab);
    }

    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        applyColumnWidth(0, tab);
    }

    /**
     * type indexes columnWidthRes (0 for landscape, 1 for portrait); the container's existing
     * layout params are changed in place and a new layout pass is requested.
     */
    private void applyColumnWidth(int type, View primaryContainer) {
        int updateWidth = getResources().getDimensionPixelSize(columnWidthRes[type]);
        if (primaryContainer != null) {
            primaryContainer.getLayoutParams().width = updateWidth;
            primaryContainer.requestLayout();
        }
    }


}
