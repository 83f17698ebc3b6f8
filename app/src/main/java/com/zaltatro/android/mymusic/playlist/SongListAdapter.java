/*
 * Turns KGFileForUI songs into rows that show the name, a quality badge, a playing icon, an
 * add-to-queue button and a more button that opens an inline grid menu in the row. At most one row
 * has its grid open at a time. quickMenuPosition and quickMenuShowing record which row,
 * toggleQuickMenu and animateCloseQuickMenu change them and start the row animation through
 * ListAdapterFactory, and getView then shows or hides each grid unless that row is still
 * animating. A tap on the add button queues the file, and a Handler inserts all queued files once
 * the add animation ends. Grid items go to the MenuListener with the row that opened the menu.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuAdapter;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.helper.ListAdapterFactory.AnimationListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseListAdapter<KGFileForUI> implements
        OnItemClickListener {

    private Context context;

    public LayoutInflater inflater;

    private DelegateFragment fragment;

    private MenuAdapter menuAdapter;

    private MenuListener menuListener;
    
    private Menu leftMenu;

    public boolean hideActionButton = false;
    
    private boolean showActionButton = true;

    /**
     * Compared with the playing hash and extension in getView; when a row matches, its selected
     * icon is first set to INVISIBLE.
     */
    private boolean hasPendingUpdate = false;
    
    /**
     * When set, only this row shows the selected icon. At -1 the icon follows the song the
     * playback service reports as current.
     */
    private int highlightPosition = -1;
    
    private int currentPlayPosition;
    
    /**
     * These hold the playback info set by setPlayingInfo.
     */
    private String playingHash = "";
    
    private String playingExt = "";
    
    @Override
    public KGFileForUI getItem(int position) {
        return getFileAt(position);
    }

    public SongListAdapter(DelegateFragment mFrag, List<KGFileForUI> mAudios,
            OnClickListener mSelectClickListener,
            OnClickListener mToggleMenuButtonClickListener,
            MenuListener menulistener, Menu leftMenu) {
        super();
        this.context = mFrag.getActivity();
        this.fragment = mFrag;
        setData(mAudios);
        // Unless net play is active, the first index whose file matches the playing song becomes
        // currentPlayPosition. Example: the playing song third in a list of 5 gives 2. With no
        // match the field stays at its default of 0.
        if(mAudios != null && mAudios.size() > 0 && !PlaybackServiceUtil.isNetPlay()){
            int size = mAudios.size();
            for (int i=0;i<size;i++) {
                if(PlaybackServiceUtil.comparePlaySongAndInputSong(mAudios.get(i))){
                    currentPlayPosition = i;
                    break;
                }
            }
        }else{
            currentPlayPosition = 0;
        }
        inflater = fragment.getLayoutInflater(null);
        // The menu adapter starts with no menu; toggleQuickMenu gives it leftMenu before a grid is
        // opened.
        menuAdapter = new MenuAdapter(context);
        this.menuListener = menulistener;
        this.leftMenu = leftMenu;
    }

    @Override
    public int getCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    public KGFileForUI getFileAt(int position) {
        // Returns null outside 0..count-1, and getItem inherits this.
        return position >= 0 && position < getCount() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 outside the list instead of throwing.
        return (position >= 0) && (position < getCount()) ? dataList.get(position).getFileId() : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Width of the parent, captured from its measured width on the first getView call and not read
     * again.
     */
    private int itemWidth = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder cache;
        // Listeners are attached once per inflated row. They stay correct after recycling because
        // each one reads the position from a tag that is set on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kg_audio_list_item, null);
            cache = new SongViewHolder();
            cache.selectedIcon = (ImageView) convertView.findViewById(R.id.checkbox);
            cache.addButton = (ImageView) convertView.findViewById(R.id.addto);
            cache.addButton.setOnClickListener(addToPlayClickListener);
            cache.nameText = (TextView) convertView.findViewById(R.id.name);
            cache.moreMenuLayout = (RelativeLayout) convertView
                    .findViewById(R.id.moremenu_layout);
            cache.moreMenuLayout.setOnClickListener(quickMenuClickListener);
            cache.slideMenu = (GridView) convertView.findViewById(R.id.slide_menu);
            cache.slideMenu.setOnItemClickListener(this);
            cache.slideMenu.setAdapter(menuAdapter);
            cache.qualityIcon = (ImageView) convertView.findViewById(R.id.quality);
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.playing_icon);
            cache.editCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_for_edit);
            convertView.findViewById(R.id.checkbox_for_edit_wrapper).setVisibility(View.GONE);
            convertView.setTag(cache);
        } else {
            cache = (SongViewHolder) convertView.getTag();
        }
        // The menu background is set again on every bind, so recycled rows follow the current
        // skin.
        cache.slideMenu.setBackgroundResource(SkinManager.getInstance().getMenuBackgroundResId());
        if(itemWidth == -1){
           itemWidth =  parent.getMeasuredWidth();
        }
        // This reads dataList directly. Unlike getFileAt, it does not check the position.
        KGFileForUI fileForUI = dataList.get(position);
        if (fileForUI != null) {
            View audioView = convertView.findViewById(R.id.audio_layout);
            if(PlaybackServiceUtil.comparePlaySongAndInputSong(fileForUI)){
                audioView
                    .setBackgroundColor(context.getResources().getColor(
                              R.color.kg_song_list_item_selected));
            }else{
                audioView
                    .setBackgroundColor(context.getResources().getColor(
                               R.color.kg_song_list_item_N));
            }
            // Highest quality shows the p badge and high quality shows the h badge. Any other
            // value hides the badge.
            int qualityType = fileForUI.getQuality();
            if (qualityType == SongQuality.QUALITY_HIGHEST.getValue()) {
                cache.qualityIcon.setVisibility(View.VISIBLE);
                cache.qualityIcon
                        .setBackgroundResource(R.drawable.kg_audio_list_quality_p);
            } else if (qualityType == SongQuality.QUALITY_HIGH.getValue()) {
                cache.qualityIcon.setVisibility(View.VISIBLE);
                cache.qualityIcon
                        .setBackgroundResource(R.drawable.kg_audio_list_quality_h);
            } else {
                cache.qualityIcon.setVisibility(View.GONE);
            }
            if (fileForUI.isPlaying()) {
                // Both branches clear the animation, so a recycled view does not keep the
                // animation of its earlier row.
                cache.playingIcon.clearAnimation();
                cache.playingIcon.setBackgroundResource(R.drawable.kg_song_list_playing);
                cache.playingIcon.setVisibility(View.VISIBLE);

            } else {
                cache.playingIcon.clearAnimation();
                cache.playingIcon.setVisibility(View.GONE);
            }

            cache.nameText.setText(fileForUI.getSongName());
            cache.nameText.setTextColor(SkinManager.getListTextColor());

            // quickMenuClickListener reads the row from this tag.
            cache.moreMenuLayout.setTag(position);
            // 解析文件后缀名
            String displayNameWithExt = fileForUI.getFileName();
            String extName = fileForUI.getExtName();

            // The extension is taken from the file name only when the entity has none. Example:
            // "song.live.mp3" gives "mp3", the text after the last dot.
            if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
                    && displayNameWithExt.indexOf(".") != -1) {
                extName = displayNameWithExt.substring(displayNameWithExt
                        .lastIndexOf(".") + 1);
            }

            if (hideActionButton) {
                cache.moreMenuLayout.setVisibility(View.GONE);
            } else {
                cache.moreMenuLayout.setVisibility(View.VISIBLE);
            }
            cache.moreMenuLayout.setVisibility(showActionButton ? View.VISIBLE : View.GONE);
            if (playingExt.equals(fileForUI.getExtName()) && playingHash.equals(fileForUI.getHash())) {
                cache.selectedIcon.setVisibility(View.INVISIBLE);
            } 
            // A highlight position overrides the playing song. Both branches set the icon on every
            // bind, so recycled rows are reset.
            if (highlightPosition != -1) {
                if (highlightPosition == position) {
                    cache.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    cache.selectedIcon.setVisibility(View.INVISIBLE);
                }
            }else{
                if(PlaybackServiceUtil.comparePlaySongAndInputSong(fileForUI)){
                    cache.selectedIcon.setVisibility(View.VISIBLE);
                }else{
                    cache.selectedIcon.setVisibility(View.INVISIBLE);
                }
            }
            cache.addButton.setTag(R.id.position_key, position);

            // The open row's grid gets one column per leftMenu item, so 4 items give 4 columns.
            // Visibility and the 180 degree flip of the more button change only while the row is
            // not animating, so the animation is not cut short.
            if (quickMenuPosition == position && quickMenuShowing) {
                cache.slideMenu.setNumColumns(leftMenu.size());
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
                if(!ListAdapterFactory.isAnimating(position)){
                cache.slideMenu.setVisibility(View.VISIBLE);
                BitmapUtils.setRotationY(cache.moreMenuLayout, 180.0F);
                }
            } else {
                if(!ListAdapterFactory.isAnimating(position)){
                    cache.slideMenu.setVisibility(View.GONE);
                    BitmapUtils.setRotationY(cache.moreMenuLayout, 0.0F);
                }
            }

            // Records the row bound most recently.
            lastBoundPosition = position;
            // In select mode the add button is hidden and the checkbox shows the checked state
            // AppSettings keeps for this position. The checkbox is tagged with the position for
            // its handler.
            if (isSelectMode()) {
                cache.addButton.setVisibility(View.GONE);
                ((View)cache.editCheckBox.getParent()).setVisibility(View.VISIBLE);
                cache.editCheckBox.setChecked(AppSettings.isChecked(position));
                cache.editCheckBox.setTag(Integer.valueOf(position));
            } else {
                cache.addButton.setVisibility(View.VISIBLE);
                ((View)cache.editCheckBox.getParent()).setVisibility(View.GONE);
            }
            // This check runs last, so edit mode and hideActionButton decide the more button's final
            // visibility. INVISIBLE keeps its space in the layout; GONE would not.
            if(fragment.getEditModeDelegate().isEditMode()){
                cache.moreMenuLayout.setVisibility(View.INVISIBLE);
            }else{
                cache.moreMenuLayout.setVisibility(hideActionButton || !showActionButton ? View.GONE : View.VISIBLE);
            }
        }

        return convertView;
    }

    public long[] getFileIds() {
        // Ids come in list order. Unlike getCount, this needs dataList to be non-null.
        long[] fileIdArray = new long[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            fileIdArray[i] = dataList.get(i).getFileId();
        }
        return fileIdArray;
    }

    public int getFileCount() {
        return dataList.size();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes the grid's menu items. The song row is quickMenuPosition.
        if (menuListener != null && menuAdapter != null) {
            MenuItem item = (MenuItem) menuAdapter.getItem(position);
            menuListener.onMenuItemClick(item, quickMenuPosition, view);
        }
        // Closes the grid without animation. Clearing the flag before the rebind makes getView
        // hide it.
        quickMenuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * True while the grid at quickMenuPosition is open.
     */
    private boolean quickMenuShowing = false;

    private int lastBoundPosition = -1;

    private int quickMenuPosition = -1;
    
    private OnClickListener quickMenuClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row comes from the tag set in getView.
            int pos= (int)v.getTag();
            toggleQuickMenu(pos);
            BackgroundServiceUtil.trace(new EasyTraceTask(SongListAdapter.this.context, EasyTraceEvent.CLICK_SONG_MORE.withSource(9)));
        }
        
    };

    public void openQuickMenu(int position) {
        toggleQuickMenu(position);
    }

    public void toggleQuickMenu(int tmpPos) {
        // Positions outside the data are ignored.
        if(tmpPos < 0 || tmpPos>= dataList.size()){
            return ;
        }
        // The open row is read before the state changes, so the animation knows which row to
        // close.
        int curShowingQuickMenuPos = quickMenuShowing ? quickMenuPosition : -1;// if quick menu is showing ,tell the close menu position which menu to close
        // Nothing changes when leftMenu is null or empty.
        if (leftMenu != null && leftMenu.size() >= 1) {
            menuAdapter.setMenu(leftMenu);

            // Tapping the open row closes it, and tapping any other row opens that row. Example:
            // with row 3 open, tapping 5 animates (5, 3) and leaves 5 open. Tapping 5 again
            // animates (-1, 5) and closes it.
            quickMenuShowing = (quickMenuPosition == tmpPos) ? !quickMenuShowing : true;
            quickMenuPosition = tmpPos;
            
            ListView listView = fragment.getListDelegate().getListView();
            // In search mode the animation runs on the search list instead of the main list.
            if(fragment.getSearchDelegate() != null && fragment.getSearchDelegate().isSearchMode()){
                listView = fragment.getSearchDelegate().getSearchListView();
            }
            
            ListAdapterFactory.animateListItem(quickMenuShowing ? quickMenuPosition
                    : -1, curShowingQuickMenuPos, listView);
            // The rebind lets getView apply the new grid state to the rows that are not animating.
            SongListAdapter.this.notifyDataSetChanged();

        }
    }

    public void setHighlightPosition(int pos){
        this.highlightPosition = pos;
    } 
    
    public void clearHighlight(){
        this.highlightPosition = -1;
    } 
    
    /**
     * 设置当前播放的hash和ext
     * @param Hash
     * @param Ext
     */
    public void setPlayingInfo(String Hash, String Ext) {
    	this.playingHash = Hash;
    	this.playingExt = Ext;
	}

    static class SongViewHolder {
        ImageView addButton; // 加入播放列表

        ImageView selectedIcon; // 选中图标

        TextView nameText; // 歌名

        RelativeLayout moreMenuLayout; // 更多 按钮(扩展菜单)

        GridView slideMenu; // 扩展菜单

        ImageView qualityIcon; // 音质标签 H/P

        ImageView playingIcon; // 动画图标

        CheckBox editCheckBox;
    }

    public void closeQuickMenu(AnimationListener animationListener) {
        animateCloseQuickMenu(animationListener);
    }

    public void animateCloseQuickMenu(AnimationListener animationListener) {
        // The animation starts only when a grid is open. When none is, the listener is never
        // passed to ListAdapterFactory.
        if (quickMenuShowing && quickMenuPosition >= 0) {
            ListView listView = fragment.getListDelegate().getListView();
            if(fragment.getSearchDelegate() != null && fragment.getSearchDelegate().isSearchMode()){
                listView = fragment.getSearchDelegate().getSearchListView();
            }
            ListAdapterFactory.animateListItem(-1, quickMenuPosition ,listView,
                    animationListener);
        }

        // The state is cleared whether or not an animation ran.
        quickMenuShowing = false;
        SongListAdapter.this.notifyDataSetChanged();
    }

    public int[] getPositions() {
        // Returns 0..size-1 in order, one entry per file.
        int[] positions = new int[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            positions[i] = i;
        }
        return positions;
    }

    public KGFileForUI[] getFiles() {
        KGFileForUI[] fileForUIs;
        // Null data gives an empty array, not null.
        if (dataList == null) {
            fileForUIs = new KGFileForUI[0];
        } else {
            fileForUIs = new KGFileForUI[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                fileForUIs[i] = dataList.get(i);
            }
        }
        return fileForUIs;
    }
    
    private OnClickListener addToPlayClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. The file at that position is queued
            // now and inserted only when the add animation ends. One message plays every queued
            // file. A message that arrives after the queue was drained only shows the toast.
            Integer pos = (Integer) v.getTag(R.id.position_key);
            pendingPlayFiles.add(getFileAt(pos));
            BackgroundServiceUtil.trace(new EasyTraceTask(context,EasyTraceEvent.CLICK_ADD_TO_QUEUE.withSource(9)));
            ActionHelper.playAddAnimation(context, v, new ActionCallback() {
                @Override
                public void onAnimationEnd() {
                    playHandler.sendEmptyMessage(1);
                }
            });
            
        }
    };

    /**
     * Files queued by add taps and not yet inserted. An entry can be null when the tapped position
     * was out of range, and the handler skips null entries.
     */
    private List<KGFileForUI> pendingPlayFiles = new ArrayList<KGFileForUI>();

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the adapter. The
     * click listener and this handler share pendingPlayFiles on that thread.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                for (KGFileForUI fileForUI : pendingPlayFiles) {
                    // Files were looked up against dataList when the tap happened, not when the
                    // message is handled.
                    if (fileForUI != null) {
                        PlaybackServiceUtil.insertPlay(context, fileForUI,false);
                    }
                }
                // The queue is emptied after the loop. A later message then finds nothing to
                // insert.
                pendingPlayFiles.clear();
                // The added-song message is not shown while channel music is playing.
                if(!PlaybackServiceUtil.isPlayChannelMusic()){
                    KugouApplication.showMsg(context.getString(R.string.bottom_bar_add_song));
                }
                break;
            default:
                break;
            }
        }
    };
    

    /** Empties the list (as clearData). */
    public void clearFiles() {
        clearData();
    }

    /** The files to show (as setData). */
    public void setFiles(List<KGFileForUI> files) {
        setData(files);
    }
}
