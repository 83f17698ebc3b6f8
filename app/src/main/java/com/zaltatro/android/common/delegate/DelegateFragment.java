/*
 * Base fragment that holds optional helper delegates for title, list, song list, song source,
 * search, edit mode and play mode, each created only when a subclass calls its enable method, and
 * forwards skin, key, lifecycle and navigation events to whichever ones exist. A subclass enables
 * its delegates and then calls initDelegates. Edit mode and search are built by the list delegate,
 * so their fields are copies taken from it. Before another fragment starts, this one appends its
 * title to the slash-separated path in KEY_IDENTIFIER, so each page carries the route it was
 * reached by. It also offers helpers for pages built on it: a play-source tracker made from that
 * path, stay-duration reporting, and toast and dialog shortcuts.
 */
package com.zaltatro.android.common.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.evmedor.PlaySourceTracker2;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.discovery.DiscoverySongItem;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment代理类
 * 委托类会在onSkinColorChanged()、onDestroyView()
 * 	onKeyDown(int keyCode, KeyEvent event)、onScreenStateChanged(int screenState)、onFragmentPause()、startFragmentOnUIThread()等方法里调用
 */
public abstract class DelegateFragment extends AbsBaseFragment{
    /**
     * Argument key for the slash-separated path of page titles leading to this fragment;
     * startFragmentOnUIThread writes it for the next fragment and getSourcePath reads it.
     */
    public static final String KEY_IDENTIFIER = "key_identifier";
    /**
     * An extra path step read from this fragment's own arguments; it is appended to the path of
     * the next fragment started and then removed, so only that first fragment gets it.
     */
    public static final String KEY_CUSTOM_IDENTIFIER = "key_custom_identifier";

    /**
     * Each delegate stays null until its enable method runs; every forwarder below checks for null
     * before calling it.
     */
    private TitleDelegate titleDelegate;
    private SongListDelegate songListDelegate;
    private SongSourceDelegate songSourceDelegate;
    private ListDelegate listDelegate;
    private EditModeDelegate editModeDelegate;
    private SearchDelegate searchDelegate;
    private PlayModeDelegate playModeDelegate;


    public void enableTitleDelegate(){
        titleDelegate =  new TitleDelegate(this);
    }

    public void enableTitleDelegate(TitleDelegate.DelegateListener l){
        titleDelegate = new TitleDelegate(this, l);
    }

    public void enableSongSourceDelegate(){
        songSourceDelegate = new SongSourceDelegate(this);
    }

    public void enableListDelegate(ListDelegate.ListCallback listener){
        listDelegate = new ListDelegate(this, listener);
    }

    public void enableSongListDelegate(){
        songListDelegate = new SongListDelegate(this);
    }

    public void enablePlayModeDelegate(){
        playModeDelegate = new PlayModeDelegate(this);
    }

    /**
     * A plain ListDelegate with no callback is created if none exists yet; the edit-mode delegate
     * it builds is cached here so the forwarders can reach it directly.
     */
    public void enableEditModeDelegate(EditModeDelegate.Callback callback){
        if(listDelegate == null)
            listDelegate = new ListDelegate(this,null);
        listDelegate.enableEditMode(this, callback, listDelegate);
        editModeDelegate = listDelegate.getEditModeDelegate();
    }

    /**
     * Same pattern as edit mode: the list delegate builds the search delegate (type is passed
     * through unchanged) and the result is cached.
     */
    public void enableSearchDelegate(SearchDelegate.Listener call, int type){
        if(listDelegate == null)
            listDelegate = new ListDelegate(this,null);
        listDelegate.enableSearch(this, call, type);
        searchDelegate = listDelegate.getSearchDelegate();
    }

    /**
     * Replaces any list delegate set earlier; if edit mode or search were enabled first, their
     * cached delegates stay tied to the replaced list delegate, so call this before them.
     */
    public void enableKGPullListDelegate(ListDelegate.ListCallback listener){
        listDelegate = new KGPullListDelegate(this, listener);
    }


    /**
     * These getters return null for any delegate that was never enabled.
     */
    public TitleDelegate getTitleDelegate() {
        return titleDelegate;
    }
    public SongSourceDelegate getSongSourceDelegate() {
        return songSourceDelegate;
    }
    public ListDelegate getListDelegate() {
        return listDelegate;
    }
    public SongListDelegate getSongListDelegate() {
        return songListDelegate;
    }
    public SearchDelegate getSearchDelegate() {
        return searchDelegate;
    }
    public EditModeDelegate getEditModeDelegate(){
        return editModeDelegate;
    }
    /**
     * Returns null if no list delegate exists; if a plain ListDelegate was enabled, the cast
     * throws ClassCastException.
     */
    public KGPullListDelegate getKGPullListDelegate(){
        return (KGPullListDelegate) listDelegate;
    }
    public PlayModeDelegate getPlayModeDelegate() {
        return playModeDelegate;
    }

    /**
     * Calls init on every enabled delegate in a fixed order, title first and play mode last; a
     * delegate enabled after this call is not initialised by it.
     */
    public void initDelegates(){
        if(titleDelegate != null){
            titleDelegate.init();
        }
        if(songSourceDelegate != null){
            songSourceDelegate.init();
        }
        if(listDelegate != null){
            listDelegate.init();
        }
        if(songListDelegate != null){
            songListDelegate.init();
        }
        if(searchDelegate != null){
            searchDelegate.init();
        }
        if(editModeDelegate != null){
            editModeDelegate.init();
        }

        if(playModeDelegate != null){
            playModeDelegate.init();
        }
    }


    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Only the title, list and edit-mode delegates repaint on a skin change.
        if(titleDelegate != null){
            titleDelegate.updateSkin();
        }
        if(listDelegate != null){
            listDelegate.updateSkin();
        }
        if(editModeDelegate != null){
            editModeDelegate.updateSkin();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Edit mode sees the intent before the activity is started.
        if(editModeDelegate != null){
            editModeDelegate.onStartActivity(intent);
        }
        super.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode if active, otherwise leaves search, and consumes the key in either
        // case; if both are active, one press ends only edit mode. The base class gets the key
        // only when neither mode is active.
        if(keyCode == KeyEvent.KEYCODE_BACK){ //按返回键
            if(getEditModeDelegate() != null && getEditModeDelegate().isEditMode()){ //编辑模式
                getEditModeDelegate().exitEditMode(); //退出编辑
                return true;
            }else if(getSearchDelegate() != null && getSearchDelegate().isSearching()){ //搜索模式
                getSearchDelegate().exitSearch(); //退出搜索
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Unlike back, a screen state change ends both modes in one go and then hides the soft
        // keyboard.
        if(getEditModeDelegate() != null && getEditModeDelegate().isEditMode()){ //编辑模式
            getEditModeDelegate().exitEditMode(); //退出编辑
        }
        if(getSearchDelegate() != null && getSearchDelegate().isSearching()){ //搜索模式
            getSearchDelegate().exitSearch(); //退出搜索
        }
        hideSoftInput();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Same cleanup as a screen state change, so neither mode is still active when the page
        // resumes.
        if(getEditModeDelegate() != null && getEditModeDelegate().isEditMode()){ //编辑模式
            getEditModeDelegate().exitEditMode(); //退出编辑
        }
        if(getSearchDelegate() != null && getSearchDelegate().isSearching()){ //搜索模式
            getSearchDelegate().exitSearch(); //退出搜索
        }
        hideSoftInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only edit mode, search and play mode are released; the title, list, song list and song
        // source delegates keep their references after the view is gone.
        if(editModeDelegate != null){
            editModeDelegate.release();
        }
        if(searchDelegate != null){
            searchDelegate.release();
        }
        if(playModeDelegate != null){
            playModeDelegate.release();
        }
    }

    /**
     * 把当前fragment的层级路径写入新fragment参数的KEY_IDENTIFIER后再启动
     */
    @Override
    protected void startFragmentOnUIThread(Class<? extends Fragment> fragmentClass, Bundle args,
                                              boolean closeCurrentFragment, boolean replaceFragment, boolean clearTop) {
        if(editModeDelegate != null && editModeDelegate.isEditMode()){ //编辑模式
            editModeDelegate.exitEditMode(); //退出编辑
        }
        // Copying args means adding the path below leaves the caller's bundle without it.
        Bundle bundle = null;
        if(args == null) bundle = new Bundle();
        else bundle = new Bundle(args);
        String keyIdentifier = getArguments() != null ? getArguments().getString(KEY_IDENTIFIER) : null;
        if(keyIdentifier == null) keyIdentifier = "";
        String ckeyIdentifier = getArguments() != null ? getArguments().getString(KEY_CUSTOM_IDENTIFIER) : null;
        if(ckeyIdentifier == null) ckeyIdentifier = "";

        // Example: own path "/Home", title "Songs", custom step "Hot" gives "/Home/Songs/Hot" for
        // the new fragment; with no arguments and no title delegate it gives "/未知来源".
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(keyIdentifier);
        if(!getIdentifier().equals("")){
            pathBuilder.append("/").append(getIdentifier());
        }
        if(!TextUtils.isEmpty(ckeyIdentifier)){
            pathBuilder.append("/").append(ckeyIdentifier);
            // getArguments() is non-null here, since ckeyIdentifier can only be non-empty when
            // read from that bundle; removing the key stops later fragments started from here from
            // repeating the step.
            getArguments().remove(KEY_CUSTOM_IDENTIFIER);
        }
        bundle.putString(KEY_IDENTIFIER, pathBuilder.toString());
        super.startFragmentOnUIThread(fragmentClass, bundle, closeCurrentFragment, replaceFragment, clearTop);
    }


    /**
     * 返回当前fragment的标识，用于拼接层级路径
     * @return
     */
    public String getIdentifier(){
        // The fallback label is itself non-empty, so startFragmentOnUIThread omits this step only
        // for an empty title.
        return (titleDelegate != null) ? titleDelegate.getTitle() : "未知来源";
    }

    /**
     * Unlike the path handed to the next fragment, this ignores the custom step and yields the
     * bare fallback label, with no leading slash, when there is no title delegate; "/Home" plus
     * title "Songs" gives "/Home/Songs".
     */
    public String getSourcePath(){
        String path = null;
        if(titleDelegate != null){
            String keyIdentifier = getArguments() != null ? getArguments().getString(KEY_IDENTIFIER) : null;
            if(keyIdentifier == null) keyIdentifier = "";
            path = keyIdentifier + "/" + titleDelegate.getTitle();
        }else{
            path = "未知来源";
        }
        return path;
    }


    /**
     * 添加到播放列表并播放
     */
    public void inserPlay(List<Integer> checkedPosition, android.widget.Adapter adapter){
        // Every checked row must hold a KGSong, since each adapter item is cast to it; positions
        // are taken in list order.
        List<KGSong> checkedSonglist = new ArrayList<KGSong>();
        for(Integer integer:checkedPosition){
            KGSong kgsong = (KGSong) adapter.getItem(integer);
            checkedSonglist.add(kgsong);
        }
        // The caller's position list is emptied in place, even when nothing ends up inserted.
        checkedPosition.clear();
        if(checkedSonglist.size() > 0){
            int sucessNum = PlaybackServiceUtil.insertPlay(getApplicationContext(), checkedSonglist.toArray(new KGSong[0]), false);
            // The toast shows only when at least one song was inserted and channel music is not
            // playing.
            if(!PlaybackServiceUtil.isPlayChannelMusic() && sucessNum > 0 ){
                showToast(R.string.insert_play_tips);
            }
        }
    }

    //============多选操作 推荐专用
    public void inserPlay(List<Integer> checkedPosition,List<DiscoverySongItem> songlist){
        // Same as the adapter variant, except positions index songlist and each item's getSong()
        // supplies the song.
        List<KGSong> checkedSonglist = new ArrayList<KGSong>();
        for(Integer integer:checkedPosition){
            KGSong selectedSong = songlist.get(integer).getSong();
            checkedSonglist.add(selectedSong);

        }

        checkedPosition.clear();
        if(checkedSonglist.size() > 0){
            int sucessNum = PlaybackServiceUtil.insertPlay(getApplicationContext(), checkedSonglist.toArray(new KGSong[0]), false);
            if(!PlaybackServiceUtil.isPlayChannelMusic() && sucessNum > 0 ){
                showToast(R.string.insert_play_tips);
            }
        }
    }

    // ---- What the car pages built on this class ask of it.

    /** Argument under which the opener hands a page the path it was reached by. */
    public static final String KEY_PLAY_SOURCE_TRACKER = "PlaySourceTrackerEvent";

    /**
     * Built on first read by getPlaySourceTrackerEvent; either setter replaces it.
     */
    private PlaySourceTracker2 playSourceTrackerEvent;
    /**
     * True until setShowAutoPlayBar changes it.
     */
    private boolean showAutoPlayBar = true;

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The path this page was reached by: the one its opener handed in, else its own source path. */
    public PlaySourceTracker2 getPlaySourceTrackerEvent() {
        // Built once: an argument that is missing or not a PlaySourceTracker2 is ignored and a
        // tracker from getSourcePath is made instead; later changes to arguments or title do not
        // affect the cached one.
        if (playSourceTrackerEvent == null) {
            Bundle args = getArguments();
            Object tracker = args != null ? args.getSerializable(KEY_PLAY_SOURCE_TRACKER) : null;
            playSourceTrackerEvent = tracker instanceof PlaySourceTracker2
                    ? (PlaySourceTracker2) tracker : new PlaySourceTracker2(getSourcePath());
        }
        return playSourceTrackerEvent;
    }

    public void setPlaySourceTrackerEvent(PlaySourceTracker2 tracker) {
        this.playSourceTrackerEvent = tracker;
    }

    /** Starts this page's play-source path at the given name. */
    public void setPlaySourceTrackerEvent(String sourcePath) {
        setPlaySourceTrackerEvent(new PlaySourceTracker2(sourcePath));
    }

    /** The page is paused (not resumed). */
    public boolean isPause() {
        // True before the first resume and after stop as well, not only while paused.
        return !isResumed();
    }

    /** The page is on screen: resumed, shown and not hidden behind another page. */
    public boolean isVisibleToUser() {
        // All three must hold, so a resumed page hidden by a transaction or marked not visible
        // through setUserVisibleHint counts as not visible.
        return isResumed() && isVisible() && getUserVisibleHint();
    }

    /** The activity hosting this page. */
    public Context getHostContext() {
        // Null while the fragment is not attached, as getActivity returns then.
        return getActivity();
    }

    /** The name of the tab this page shows now; null on pages without tabs. */
    public CharSequence getCurrTabName() {
        return null;
    }

    /** The name of this page in reports: the last step of its play-source path. */
    public String getPageName() {
        // Builds the tracker if needed, so this works before any setter runs.
        return getPlaySourceTrackerEvent().pageName();
    }

    /** When the tab shown now was shown; reportDurationTime reports from here. */
    private long tabShownTime = SystemClock.elapsedRealtime();

    /** The web page in this page asked to go back: by default the page closes. */
    public void onBackClick() {
        finish();
    }

    /** The web page in this page asked to hide (or show, with this title) the title bar; pages with one override. */
    public void hideTitleView(boolean hide, String title) {
    }

    /** Whether this page reports how long its tabs stay shown. */
    public boolean shouldReportDurationTime() {
        // A subclass returning false stops the reports, but reportDurationTime still restarts the
        // timer.
        return true;
    }

    /** Reports how long the tab shown until now stayed, and starts timing the next one. */
    protected void reportDurationTime() {
        // Example: a tab shown at 10000 ms elapsed and reported at 25000 ms sends "15000". The
        // first interval runs from when this fragment object was created, and elapsed realtime is
        // not affected by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        if (shouldReportDurationTime()) {
            AutoTraceUtils.traceStayDuration(String.valueOf(now - tabShownTime));
        }
        // Reset whether or not a report went out, so no interval is counted twice.
        tabShownTime = now;
    }

    /** Whether the mini play bar shows under this page. */
    public boolean isShowAutoPlayBar() {
        return showAutoPlayBar;
    }

    public void setShowAutoPlayBar(boolean show) {
        this.showAutoPlayBar = show;
    }

    /** Tells the user that an action failed. */
    public void showFailToast(String msg) {
        // Shows the message as a plain toast, exactly as showSuccessedToast does.
        showToast(msg);
    }

    /** Tells the user that an action succeeded. */
    public void showSuccessedToast(String msg) {
        showToast(msg);
    }

    /** Lets a touch outside the waiting dialog close it (or not). */
    public void setProgressDialogCancelOutside(boolean cancel) {
        // Does nothing while getContext() returns null.
        if (getContext() != null) {
            getContext().setProgressDialogCancelOutside(cancel);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The hook runs only when saved state exists, never on a first creation where the bundle
        // is null.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
    }

    /** Called after the system recreated the page, with the state it saved; pages restore theirs here. */
    public void onRestoreSavedState(Bundle savedInstanceState) {
    }

    public void showNoTextProgressDialog() {
        // Shows the same dialog as showProgressDialog; no text is set here.
        showProgressDialog();
    }

    public void showNoTextProgressDialog(boolean cancelable) {
        showProgressDialog();
    }

}
