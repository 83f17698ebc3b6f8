/*
 * Backs a search-results list that mixes header rows (item types 1, 2 and 3, shown as the singer,
 * local-songs and network-songs headers) with song rows whose source type 0, 1 or 2 decides their
 * buttons and badges. The constructor records which row is playing, and getItemView binds each row
 * through a cached ViewHolder. The overflow button opens a shared popup menu whose choices go to
 * menuListener. The download button traces the tap, passes through ActionHelper.checkAndRun,
 * queues the row in pendingPositions and posts message 1 to a Handler that sends the queued songs
 * to playback. An in-row grid menu is shown for expandedPosition while expanded is set, and its
 * clicks are routed by the source type of the row at selectedPosition.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.player.ringtone.util.RingtoneFeature;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.media.util.AudioQualityUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.SearchTraceFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the in-row grid menu and for the overflow popup menu, so both
 * kinds of menu choice come back through this adapter.
 */
public class SearchResultAdapter extends com.zaltatro.android.common.adapter.AbstractKGAdapter<KGSong>
        implements AdapterView.OnItemClickListener,
        com.zaltatro.playerHD.bootstrap.popup.ListPopupMenu.OnMenuItemClickListener {

    private static int TYPE_LOCAL = 1;
    private static int TYPE_NET = 2;

    /**
     * Row whose source type decides, in onItemClick, whether a grid menu choice goes to
     * menuListener (type 1) or localMenuListener (type 0).
     */
    private int selectedPosition;
    private String queryKey;
    private int inputType;

    public SearchResultAdapter(AbsFrameworkFragment mFrag, ArrayList<KGSong> mAudios, Menu rightLocalAudioMenu,
            Menu rightCloudAudioMenu, ListView listView, View.OnClickListener EditOnClickListener,
            View.OnClickListener EditModeSelectAllOnClickListener, View.OnClickListener EditModeCancelOnClickListener,
            com.zaltatro.android.common.adapter.OnMenuItemSelectedListener menulistener,
            com.zaltatro.android.common.adapter.OnMenuItemSelectedListener localMenuSelectedListener) {
        super(mAudios);
        this.fragment = mFrag;
        this.context = mFrag.getActivity();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridAdapter = new com.zaltatro.android.common.adapter.MenuGridAdapter(context);
        this.listView = listView;
        localMenu = rightLocalAudioMenu;
        cloudMenu = rightCloudAudioMenu;
        menuListener = menulistener;
        currentMenu = localMenu;
        editClickListener = EditOnClickListener;
        editSelectAllClickListener = EditModeSelectAllOnClickListener;
        editCancelClickListener = EditModeCancelOnClickListener;
        this.localMenuListener = localMenuSelectedListener;
        imageLoader = new com.zaltatro.framework.media.util.ImageLoader(context);
        // Searches for the playing row only when there is data and playback is not network play;
        // otherwise playingPosition is 0. If no row matches, it keeps the int default of 0.
        if (mAudios != null && mAudios.size() > 0 && !PlaybackServiceUtil.isNetPlay()) {
            int size = mAudios.size();
            for (int i = 0; i < size; i++) {
                KGSong song = mAudios.get(i);
                // Local rows (source type 0) are compared by id wrapped in a KGFile, all other
                // rows by the song itself; the first match wins.
                if (song.getSourceType() == 0) {
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setId(song.getId()))) {
                        playingPosition = i;
                        break;
                    }
                } else {
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        playingPosition = i;
                        break;
                    }
                }
            }
        } else {
            playingPosition = 0;
        }

        // This replaces the localMenu assignment above, so the overflow popup shows the menu built
        // by ListAdapterFactory. The local and cloud menus stay only in their own fields.
        currentMenu = ListAdapterFactory.createItemMenu(context);
        // Must run after context is set, because it reads a color resource through it.
        initGridBackground();
    }

    /**
     * Removes the row at position, then drops a section header that no longer has songs under it.
     * Example: rows [local header, song A, network header, song B] with position 1 become [local
     * header, network header, song B]. Rows 0 and 1 are then types 2 and 3, so row 0 is removed as
     * well, leaving [network header, song B].
     */
    public void adjustExpandPosition(int position) {
        removeData(position);

        // The copy is taken after the first removal, so the checks below see the current rows; the
        // removals themselves still act on the adapter's data.
        ArrayList list = new ArrayList(getDataList());
        // With two or three rows left, the get(2)/get(3) checks throw an index error, and the
        // empty catch turns that into "remove nothing more".
        try {
            ArrayList<KGSong> songs = list;
            if (songs.size() == 1) {
                //只有一条数据
                int lastPos = 0;
                removeData(lastPos);
            } else if ((songs.get(0)).getItemType() == 2
                    && (songs.get(1)).getItemType() == 3) {
                int lastPos = 0;
                removeData(lastPos);
            } else if ((songs.get(2)).getItemType() == 2
                    && (songs.get(3)).getItemType() == 3) {
                int lastPos = 2;
                removeData(lastPos);
            }
        } catch (Exception localException) {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * Every row, header rows included, reports itself enabled, so the list delivers clicks for
     * headers as well.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private ListView listView = null;
    public LayoutInflater inflater;

    private AbsFrameworkFragment fragment;
    private Context context;
    public boolean selectable = false;
    private boolean editable = true;
    private int anchorIndex = 0;

    /**
     * Taken from the parent's measured width on the first bound row, and never refreshed after
     * that.
     */
    private int itemWidth = -1;

    private CharSequence emptyText = "";

    private com.zaltatro.android.common.adapter.MenuGridAdapter gridAdapter;

    private Menu localMenu = null, cloudMenu = null, currentMenu;

    private com.zaltatro.android.common.adapter.OnMenuItemSelectedListener menuListener, localMenuListener;
    private boolean hasPendingPlay = false;

    private View.OnClickListener editClickListener, editSelectAllClickListener, editCancelClickListener;

    /**
     * -1 means the playing indicator follows the playback service; any other value shows the
     * indicator on that row only.
     */
    private int highlightPosition = -1;

    /**
     * Created lazily on first use and reused for every row; only the anchor, menu and position
     * change from one show to the next.
     */
    private com.zaltatro.playerHD.bootstrap.popup.ListPopupMenu popupMenu;

    //展开menu的操作
    private final View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row position, which getItemView sets on every bind, so a recycled
            // overflow view always points at the row it currently shows.
            Integer pos = (Integer) v.getTag();
            KGSong kgsong = getItem(pos);
            if (kgsong == null) {
                return;
            }
            // currentMenu is shared by all rows, so the set-as-callback entry is added or removed
            // per tap to match this song's ringtone hash. When the ringtone feature is off, the
            // menu is left as it was.
            if (RingtoneFeature.isEnabled()) {
                if (kgsong != null && !TextUtils.isEmpty(kgsong.getRingtoneHash())) {
                    if (currentMenu.findItem(R.id.menu_audio_setcallback) == null) {
                        currentMenu.add(0, R.id.menu_audio_setcallback, 0, R.string.set_as_callback)
                                .setIcon(R.drawable.popup_icon_asring_dis);
                    }
                } else {
                    if (currentMenu.findItem(R.id.menu_audio_setcallback) != null) {
                        currentMenu.removeItem(R.id.menu_audio_setcallback);
                    }
                }
            }
            showPopupMenu(v, currentMenu, pos);
            // 更多事件
            BackgroundServiceUtil.trace(new EasyTraceTask(context,
                    EasyTraceEvent.CLICK_MORE
                            .withSource(0)));
        }
    };

    //-------------------------- popupmenu功能 start --------------------------

    private void showPopupMenu(View anchorView, Menu menu, int position) {
        // The popup is bound to this adapter as its item listener, which is why choices arrive in
        // onMenuItemClick.
        if (popupMenu == null) {
            popupMenu = new com.zaltatro.playerHD.bootstrap.popup.ListPopupMenu(context,
                    com.zaltatro.playerHD.bootstrap.popup.ListPopupMenu.Style.DEFAULT, this);
        }
        // The list view is passed again on each show, so the popup always uses the adapter's
        // current list.
        popupMenu.setListView(listView);
        popupMenu.show(anchorView, menu, position);
    }

    /**
     * Popup choices always go to menuListener, whatever the source type of the row;
     * localMenuListener is reached only through the grid menu path.
     */
    @Override
    public void onMenuItemClick(MenuItem item, int anchorPosition, View anchor) {
        if (menuListener != null) {
            menuListener.onMenuItemSelected(item, anchorPosition, anchor);
        }
    }

    //-------------------------- popupmenu功能 end --------------------------

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * Updated at the end of every full bind with the position just drawn.
     */
    private int lastBindPosition = -1;

    /** 菜单是否展开 */
    private boolean expanded = false;

    /**
     * Only the exact value "left" keeps the grid's own column count; any other value sets the
     * number of columns to the size of currentMenu in getItemView.
     */
    private String expandDirection = "left";

    private int expandedPosition = -1;

    /**
     * Locks on the adapter while it edits the rows. The placeholder row is the first one whose id
     * is Long.MIN_VALUE. It is removed, and its index is handed to insertData with the new songs.
     * Example: rows [header, a, b, placeholder] give morePosition 3. With no placeholder, -1 is
     * passed unchanged. A null data leaves the rows untouched.
     */
    public void updateSongs(ArrayList<KGSong> data) {
        synchronized (this) {
            if (data != null) {
                int morePosition = -1;

                for (int i = 0; i < getDataList().size(); i++) {
                    if ((getDataList().get(i)).getId() == Long.MIN_VALUE) {
                        morePosition = i;
                        break;
                    }
                }

                if (morePosition != -1) {
                    removeData(morePosition);
                }
                insertData(morePosition, data);
            }
        }
    }

    /**
     * Runs the collapse animation only when a row is really expanded; the flag is still cleared
     * and the list refreshed in every case.
     */
    public void collapseItem(ListAdapterFactory.AnimationListener animationListener) {
        if (this.expanded && this.expandedPosition >= 0) {
            ListAdapterFactory.animateExpand(-1, expandedPosition, listView, animationListener);
        }

        this.expanded = false;
        notifyDataSetChanged();
    }

    /**
     * Unlike collapseItem, this path plays no animation and never calls the listener it is given.
     */
    public void collapse(ListAdapterFactory.AnimationListener animationListener) {
        resetExpand(animationListener);
    }

    public void resetExpand(ListAdapterFactory.AnimationListener animationListener) {
        this.expanded = false;
        notifyDataSetChanged();
    }

    /**
     * 获得当前点击更多的歌曲在联网搜索结果中歌曲列表中的位置（即除去本地搜索结果之后的位置）
     * 
     * @return
     */
    public int getNetOffset(int position) {
        // Defaults to the list size when no network-songs header is found.
        int netTitlePosition = getDataList().size();
        for (int i = 0; i < getDataList().size();i++) {
            KGSong song = getDataList().get(i);
            // Only a type 3 row can match, so this finds the first "网络歌曲" header. If there is none
            // the base is the list size, so every offset is below 1.
            if ((song.getItemType() != 2)
                    && (song.getItemType() == 3)) {
                netTitlePosition = i;
                break;
            }
        }
        // Example: rows [local header 0, song 1, network header 2, song 3] give a base of 2, so
        // position 3 yields offset 1, the first network song.
        int netOffset = position - netTitlePosition;
        return netOffset;
    }

    /**
     * 获得当前点击更多的歌曲在本地搜索结果中歌曲列表中的位置（即除去联网搜索结果之后的位置）
     * 
     * @return
     */
    public int getLocalOffset(int position) {
        // Defaults to 0 when no local-songs header exists, so the offset is then the position
        // itself.
        int localTitlePosition = 0;
        for (int i = 0; i < getDataList().size();i++) {
            KGSong song = getDataList().get(i);
            if (song.getItemType() == 2) {
                localTitlePosition = i;
                break;
            }
        }
        // Example: with the local header at 0, position 2 gives offset 2. A position above the
        // header yields a negative value.
        int localOffset = position - localTitlePosition;
        return localOffset;
    }

    /**
     * Caches the child views of one inflated row; it is stored as the row's tag so a recycled row
     * is rebound without new view lookups.
     */
    static class ViewHolder {
        ImageView indicator;
        TextView nameText;
        GridView gridView;
        TextView headerText;
        RelativeLayout moreLayout;
        ImageView coverImage;
        ImageView downloadButton;
        RelativeLayout headerLayout;
        RelativeLayout contentLayout;
        ImageView tagIcon;
        ImageView qualityIcon;
        ImageView playingIcon;
        CheckBox checkBox;
        ImageView newIcon;
    }

    /**
     * 获得可以选择的歌曲位置
     * 
     * @return 歌曲位置信息
     */
    public int[] getSelectablePositions() {
        // Outside edit mode every index is returned, headers included. In edit mode only network
        // rows (source type 1) count. They are packed into an array of exact length, so source
        // types [0,1,1,0] give [1,2]. An empty list gives an empty array.
        int[] positions;
        if (!isEditMode()) {
            positions = new int[getDataList().size()];
            for (int i = 0; i < getDataList().size(); i++) {
                positions[i] = i;
            }
        } else {
            int count = 0;
            positions = new int[getDataList().size()];
            for (int i = 0; i < getDataList().size(); i++) {
                if (getDataList().get(i).getSourceType() == 1) {
                    positions[count] = i;
                    count++;
                }
            }
            int[] resultPositions = new int[count];
            for (int i = 0; i < count; i++) {
                resultPositions[i] = positions[i];
            }
            positions = resultPositions;
        }

        return positions;
    }

    /**
     * 获得可以选择的歌曲id
     * 
     * @return 歌曲id信息
     */
    public long[] getSelectableIds() {
        // Filters exactly like getSelectablePositions, so index i of both arrays refers to the
        // same row.
        long[] ids;
        if (!isEditMode()) {
            ids = new long[getDataList().size()];
            for (int i = 0; i < getDataList().size(); i++) {
                ids[i] = getDataList().get(i).getId();
            }
        } else {
            int count = 0;
            ids = new long[getDataList().size()];
            for (int i = 0; i < getDataList().size(); i++) {
                if (getDataList().get(i).getSourceType() == 1) {
                    ids[count] = getDataList().get(i).getId();
                    count++;
                }
            }
            long[] resultids = new long[count];
            for (int i = 0; i < count; i++) {
                resultids[i] = ids[i];
            }
            ids = resultids;
        }

        return ids;
    }

    /**
     * 获得可以选择的歌曲数量
     * 
     * @return
     */
    public int getSelectableCount() {
        // Outside edit mode this is getCount, which includes header rows; in edit mode it is the
        // number of network rows.
        return !isEditMode() ? getCount() : getSelectablePositions().length;
    }

    public void setHighlightPosition(int pos) {
        this.highlightPosition = pos;
    }

    public void clearHighlightPosition() {
        this.highlightPosition = -1;
    }

    /**
     * Set only in the constructor and not changed when the data changes.
     */
    private int playingPosition;
    /**
     * Rebuilt only by initGridBackground; every bind applies whatever drawable it holds at that
     * moment.
     */
    private Drawable gridBackground = null;

    private com.zaltatro.framework.media.util.ImageLoader imageLoader;

    /**
     * 用于绑定所有的view，具体是控制view的显隐状态和为相应的view添加事件
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @SuppressLint("NewApi")
    private View getItemView(int position, View convertView, final ViewGroup parent) {
        ViewHolder cache;
        // Inflation and listener wiring happen once per new view. The shared listeners read the
        // row position from the view tags set later on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.audio_list_item, null);
            cache = new ViewHolder();

            cache.indicator = (ImageView) convertView.findViewById(R.id.isplayinfo);
            cache.coverImage = (ImageView) convertView.findViewById(R.id.downloadProgressImg);
            cache.downloadButton = (ImageView) convertView.findViewById(R.id.nonFluent);
            cache.headerLayout = (RelativeLayout) convertView.findViewById(R.id.header_layout);
            cache.moreLayout = (RelativeLayout) convertView.findViewById(R.id.overflow_layout);
            cache.contentLayout = (RelativeLayout) convertView.findViewById(R.id.linecontent);

            cache.headerText = (TextView) convertView.findViewById(R.id.title);
            cache.nameText = (TextView) convertView.findViewById(R.id.songname);

            cache.moreLayout.setOnClickListener(moreClickListener);
            cache.downloadButton.setOnClickListener(downloadClickListener);

            cache.gridView = (GridView) convertView.findViewById(R.id.tricky_grid_view);
            cache.gridView.setOnItemClickListener(this);
            cache.gridView.setAdapter(gridAdapter);

            cache.tagIcon = (ImageView) convertView.findViewById(R.id.listen_tag_img);
            cache.qualityIcon = (ImageView) convertView.findViewById(R.id.musical_tag_img);
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.playing_icon);

            cache.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            cache.newIcon = (ImageView) convertView.findViewById(R.id.newsong_tag_img);
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }

        // mark as selected
        cache.checkBox.setVisibility(View.GONE);

        final int audioSelectedPos = position;

        cache.gridView.setBackgroundDrawable(gridBackground);

        // A position at or beyond getCount returns the view as it is, without binding it.
        if (audioSelectedPos < getCount()) {
            if (itemWidth == -1) {
                itemWidth = parent.getMeasuredWidth();
            }

            final KGSong audio = (KGSong) getItem(audioSelectedPos);
            LogUtil.d("555", audio.getDisplayName() + " / " + audioSelectedPos);
            // mark as playing
            if (audio.getSourceType() == 0) {
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setId(audio.getId()))) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.tw));
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            } else {
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.tw));
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }

            // mark the local or cloud title
            if (audio.getItemType() == 1) {
                cache.headerText.setText("歌手");
                cache.contentLayout.setVisibility(View.GONE);
                cache.headerLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setBackgroundDrawable(SkinManager.getTitleBackground());
            } else if (audio.getItemType() == 2) {
                cache.headerText.setText("本地歌曲");
                cache.contentLayout.setVisibility(View.GONE);
                cache.headerLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setBackgroundDrawable(SkinManager.getTitleBackground());
            } else if (audio.getItemType() == 3) {
                cache.headerText.setText("网络歌曲");
                cache.contentLayout.setVisibility(View.GONE);
                cache.headerLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setBackgroundDrawable(SkinManager.getTitleBackground());
                if (isEditMode()) {
                }
            } else {
                cache.contentLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setVisibility(View.GONE);
                // An explicit highlight overrides playback state. Without one, a local row needs
                // both its id and its display name to match the playing song before the indicator
                // shows.
                if (highlightPosition != -1) {
                    if (highlightPosition == audioSelectedPos) {
                        cache.indicator.setVisibility(View.VISIBLE);
                    } else {
                        cache.indicator.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (audio.getSourceType() == 0) {
                        if (PlaybackServiceUtil
                                .comparePlaySongAndInputSong(new KGFile().setId(audio.getId()))
                                && PlaybackServiceUtil.comparePlaySongDisplayName(audio)) {
                            cache.indicator.setVisibility(View.VISIBLE);
                        } else {
                            cache.indicator.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
                            cache.indicator.setVisibility(View.VISIBLE);
                        } else {
                            cache.indicator.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }

            // mark quality
            if (audio.getSourceType() == 0) {
                if (AudioQualityUtil.isSuperQuality(audio)) {
                    cache.qualityIcon.setVisibility(View.VISIBLE);
                    cache.qualityIcon.setBackgroundResource(R.drawable.audio_list_label_sq);
                } else if (AudioQualityUtil.isHighQuality(audio)) {
                    cache.qualityIcon.setVisibility(View.VISIBLE);
                    cache.qualityIcon.setBackgroundResource(R.drawable.audio_list_label_hq);
                } else {
                    cache.qualityIcon.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(audio.getSqHash()) && audio.getQuality() != SongQuality.QUALITY_SUPER.getValue()) {
                    if (TextUtils.isEmpty(audio.getHqHash()) && audio.getQuality() != SongQuality.QUALITY_HIGH.getValue()) {
                        cache.qualityIcon.setVisibility(View.GONE);
                    } else {
                        cache.qualityIcon.setVisibility(View.VISIBLE);
                        cache.qualityIcon.setBackgroundResource(R.drawable.audio_list_label_hq);
                    }
                } else {
                    cache.qualityIcon.setVisibility(View.VISIBLE);
                    cache.qualityIcon.setBackgroundResource(R.drawable.audio_list_label_sq);
                }
            }

            // mark tag
            if (audio.getListenTag() == 1 && CommonActionHelper.isListenTagEnabled(context)) {
                cache.tagIcon.setVisibility(View.VISIBLE);
            } else {
                cache.tagIcon.setVisibility(View.GONE);
            }

            // mark playing
            if (!TextUtils.isEmpty(audio.getRingtoneHash()) && RingtoneFeature.isEnabled()
                    && audio.getSourceType() == 1) {
                cache.playingIcon.setVisibility(View.VISIBLE);
            } else {
                cache.playingIcon.setVisibility(View.GONE);
            }
            // 加入new标志
            SpannableString msp = new SpannableString(audio.getDisplayName() + "new");
            if (audio.getNewMark() == 1) {
                // 设置字体大小为原来字体大小的0.8倍
                msp.setSpan(new RelativeSizeSpan(0.8f), msp.length() - 3, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(Color.RED), msp.length() - 3, msp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new SuperscriptSpan(), msp.length() - 3, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cache.nameText.setText(msp);
            } else {
                cache.nameText.setText(audio.getDisplayName());
            }

            // tag the views with the item position
            cache.downloadButton.setTag(Integer.valueOf(audioSelectedPos));
            cache.moreLayout.setTag(Integer.valueOf(audioSelectedPos));
            cache.contentLayout.setTag(Integer.valueOf(audioSelectedPos));

            // When the song has no extension of its own, it is taken from after the last dot of
            // the file name, so "track.mp3" gives "mp3".
            final String displayNameWithExt = audio.getFileName();
            String extName = audio.getExtName();
            if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
                    && displayNameWithExt.indexOf(".") != -1) {
                extName = displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".") + 1);
            }

            // mark the new music

            cache.newIcon.setVisibility(View.GONE);

            // mark the song info
            // 封面图
            if (audio.getSourceType() == 2) {
                cache.indicator.setVisibility(View.INVISIBLE);
                cache.nameText.setGravity(Gravity.LEFT);
                cache.nameText.setPadding(15, 0, 0, 0);

                cache.downloadButton.setVisibility(View.GONE);
                cache.coverImage.setVisibility(View.VISIBLE);
                cache.coverImage.setTag(audio.getDisplayName());
                Bitmap bitmap;
                bitmap = imageLoader.loadImage(audio.getDisplayName(), cache.coverImage,
                        new com.zaltatro.android.common.widget.AsyncImageView.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageurl) {
                        if (bitmap != null && !TextUtils.isEmpty(imageurl)) {
                            ImageView imgView = (ImageView) parent.findViewWithTag(imageurl);
                            if (imgView != null) {
                                imgView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
                // A bitmap returned right away is used at once; otherwise the default icon stays
                // until the callback delivers one.
                if (bitmap != null) {
                    cache.coverImage.setImageBitmap(bitmap);
                } else {
                    cache.coverImage.setImageResource(R.drawable.icon);
                }
                cache.moreLayout.setVisibility(View.GONE);
            } else if (audio.getSourceType() == 0) {
                // The Long.MIN_VALUE id marks the placeholder row that updateSongs replaces. It
                // has no buttons and shows its text centered on one line.
                if (audio.getId() == Long.MIN_VALUE) {
                    cache.downloadButton.setVisibility(View.GONE);
                    cache.downloadButton.setImageResource(R.drawable.btn_select_buy);
                    cache.moreLayout.setVisibility(View.GONE);
                    cache.nameText.setSingleLine(true);
                    cache.nameText.setGravity(Gravity.CENTER);
                } else {
                    cache.nameText.setGravity(Gravity.LEFT);
                    cache.nameText.setPadding(0, 0, 0, 0);
                    cache.downloadButton.setVisibility(View.VISIBLE);
                    cache.downloadButton.setImageResource(R.drawable.btn_select_buy);
                    cache.moreLayout.setVisibility(View.VISIBLE);
                }

                cache.coverImage.setVisibility(View.GONE);
            } else if (audio.getSourceType() == 1) {
                cache.nameText.setGravity(Gravity.LEFT);
                cache.nameText.setPadding(0, 0, 0, 0);
                cache.checkBox.setVisibility(View.VISIBLE);
                //当前处于多选状态
                if (isEditMode()) {
                    cache.downloadButton.setVisibility(View.INVISIBLE);
                    cache.checkBox.setChecked(AppSettings.isSelected(position));
                    cache.checkBox.setTag(Integer.valueOf(position));
                } else {
                    cache.checkBox.setVisibility(View.INVISIBLE);
                    cache.downloadButton.setVisibility(View.VISIBLE);
                    cache.downloadButton.setImageResource(R.drawable.btn_select_dl);
                }

                cache.coverImage.setVisibility(View.GONE);
                cache.moreLayout.setVisibility(View.VISIBLE);
                if (audio.isNewSong()) {
                    cache.newIcon.setVisibility(View.VISIBLE);
                } else {
                    cache.newIcon.setVisibility(View.GONE);
                }
            }

            // The grid shows only on the expanded row. While ListAdapterFactory animates this
            // position, visibility and arrow rotation are left to the animation.
            if (expandedPosition == audioSelectedPos && expanded) {
                if (!expandDirection.equals("left")) {
                    cache.gridView.setNumColumns(currentMenu.size());
                }
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                if (!ListAdapterFactory.isAnimating(position)) {
                    cache.gridView.setVisibility(View.VISIBLE);
                    // The overflow arrow is turned 180 degrees while the grid is open and back to
                    // 0 when it is closed.
                    BitmapUtils.rotate(cache.moreLayout, 180);
                }
            } else {
                if (!ListAdapterFactory.isAnimating(position)) {
                    cache.gridView.setVisibility(View.GONE);
                    BitmapUtils.rotate(cache.moreLayout, 0);
                }
            }

            lastBindPosition = position;
            // The item selector is applied again on every bind, because the code above only
            // changes the row's own background.
            cache.contentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_selector));
        }
        return convertView;
    }

    /**
     * 展开menu点击后触发的操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is an index into gridAdapter's menu items, not a list row; the target row is
        // selectedPosition.
        final MenuItem item = (MenuItem) gridAdapter.getItem(position);
        if (this.getItem(selectedPosition) == null) {
            return;
        }

        // For this direction, the row collapses first and the action runs only after the animation
        // ends. In all other cases it runs at once. Rows with a source type other than 0 or 1
        // trigger nothing.
        if (expandDirection == "right") {
            collapseItem(new ListAdapterFactory.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getItem(selectedPosition).getSourceType() == 1) {
                        handleMenuAction(item, view, 1);
                    } else if (getItem(selectedPosition).getSourceType() == 0) {
                        handleMenuAction(item, view, 0);
                    }
                }

                public int getMenuItemId() {
                    return item.getItemId();
                }
            });
        } else {
            if (getItem(selectedPosition).getSourceType() == 1) {
                handleMenuAction(item, view, 1);
            } else if (getItem(selectedPosition).getSourceType() == 0) {
                handleMenuAction(item, view, 0);
            }
        }

    }

    /**
     * 处理menu点击之后的各个具体逻辑
     */
    private void handleMenuAction(MenuItem item, View view, int type) {
        // Both listeners get expandedPosition as the anchor position, not selectedPosition.
        if (gridAdapter != null) {
            if (type == 1 && menuListener != null) {
                menuListener.onMenuItemSelected(item, expandedPosition, view);
            } else if (type == 0 && localMenuListener != null) {
                localMenuListener.onMenuItemSelected(item, expandedPosition, view);
            }
        }
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * builds the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //播放
                    List<KGFile> fileList = new ArrayList<KGFile>();
                    List<KGSong> songList = new ArrayList<KGSong>();
                    for (Integer pos : pendingPositions) {
                        KGSong kgsong = getItem(pos);
                        if (kgsong != null) {
                            if (kgsong.getSourceType() == 1) {
                                songList.add(kgsong);
                            } else {
                                KGFile localsong = DownloadManager.getFileById(kgsong.getId());
                                fileList.add(localsong);
                            }
                            onFileQueued(kgsong.getDisplayName(), pos);
                        }
                    }

                    // Cleared after the loop so a later message does not queue the same rows
                    // again.
                    pendingPositions.clear();

                    int sucessNum = 0;
                    if (fileList.size() > 0) {
                        PlaybackServiceUtil.insertPlay(KGCommonApplication.getAppContext(), fileList.toArray(new KGFile[0]),
                                false);
                        sucessNum++;
                    }

                    PlaybackServiceUtil.insertPlay(KGCommonApplication.getAppContext(), songList.toArray(new KGSong[0]), false);

                    // The message appears only when local files were queued and playback is not
                    // channel music; network songs alone never show it.
                    if (!PlaybackServiceUtil.isPlayChannelMusic() && sucessNum > 0) {
                        KugouApplication.showMsg(context.getString(R.string.put_download));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载按钮的点击事件处理
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row position comes from the tag set in getItemView.
            final Integer pos = (Integer) v.getTag();
            // The position is queued only when the check passes and ActionHelper calls onAction.
            traceSongClick(pos, 1);
            // Both trace events are sent on every tap, whether or not the check lets the action go
            // ahead.
            BackgroundServiceUtil.trace(new EasyTraceTask(context,
                    EasyTraceEvent.SEARCH_CLICK_DOWNLOAD
                            .withSource(2)));
            BackgroundServiceUtil.trace(new EasyTraceTask(context, EasyTraceEvent.CLICK_DOWNLOAD.withSource(2)));
            ActionHelper.checkAndRun(context, v, new ActionHelper.ActionCallback() {
                public void onAction() {
                    pendingPositions.add(pos);
                    handler.sendEmptyMessage(1);
                }
            });
        }
    };
    /**
     * Filled by downloadClickListener and emptied by message 1 of the handler.
     */
    private List<Integer> pendingPositions = new ArrayList<Integer>();

    /**
     * Called once for each queued song with its display name and row position; it does nothing
     * here, so a subclass must override it to react.
     */
    public void onFileQueued(String filename, int fileIndex) {
        return;
    }

    //打点：用户有效使用搜索结果
    public void traceSongClick(int position, int type) {
        KGSong kgsong = getItem(position);
        // The result-use flag is cleared on the first traced song in either branch, so only one
        // use is recorded until it is set again.
        if (kgsong != null && SearchTraceFlags.needTraceResultUse) {
            // An offset of 1 or more means the row sits below the "网络歌曲" header. If that header is
            // missing the offset is negative, so every row counts as local here.
            if (getNetOffset(position) >= 1) {
                if (kgsong.getNewMark() == 1) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KugouApplication.getContext(),
                            EasyTraceEvent.SEARCH_NEW_SONG_USED));
                }
                SearchTraceFlags.needTraceResultUse = false;
                LogUtil.log("tracer", "用户有效使用网络搜索结果");
            } else {
                SearchTraceFlags.needTraceResultUse = false;
                LogUtil.log("tracer", "用户有效使用本地搜索结果");
            }
        }
        // Checked apart from the result-use flag; song type 2 sends the special-use event once and
        // then clears its flag.
        if (SearchTraceFlags.needTraceSpecialUse && kgsong != null
                && kgsong.getSongType() == 2) {
            BackgroundServiceUtil.trace(new EasyTraceTask(KugouApplication.getContext(),
                    EasyTraceEvent.SEARCH_SPECIAL_SONG_USED));
            SearchTraceFlags.needTraceSpecialUse = false;
        }
    }

    /**
     * SkinManager supplies a color resource id, which is resolved through the context and wrapped
     * in a ColorDrawable that later binds apply to the grid.
     */
    public void initGridBackground() {
        gridBackground = new ColorDrawable(context.getResources().getColor(SkinManager.getInstance().getGridBackgroundColor()));
    }
}
