/*
 * Shows the songs of one ranking list and fetches them page by page through
 * RankingSongListProtocol. The header shows the list's name and intro, opens an intro dialog when
 * tapped, and has a play-all button. readArguments fills the rank fields in onViewCreated, before
 * the header texts are set. onActivityCreated then sets the title and requests the first page.
 * Each requestPage call stores the protocol's PageInfo and the list timestamp in fields, which
 * createPageInfo and onLoadSuccess then read. startFragment sends navigation as an EventBus event
 * aimed at the tab named in the arguments.
 */
package com.zaltatro.playerHD.app.netmusic.bills.rankinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.protocol.RankingSongListProtocol;
import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

/**
 * 排行榜歌曲列表界面
 */
public class RankingSongListFragment  extends AbsRanklistNetSongListFragment {
	
	private String rankName;
	private String rankDescription;
	private int rankId;
	private int rankType;
	private int dependId;
	private int dependType;
	private long timeStamp;
	private String imageUrl;
	private TextView timeStampView;
	
	/**
	 * Number of songs asked for in each protocol request.
	 */
	private final int pageSize = 20;
	private String listKey;
	/**
	 * PageInfo from the latest requestPage call, returned by createPageInfo; it stays null until
	 * the first request finishes.
	 */
	private PageInfo songListResponse = null;
	
	/**
	 * Records a click trace, then opens the rank intro dialog with the cover, title, image and
	 * description.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BackgroundServiceUtil.trace(new TraceCategoryTask(RankingSongListFragment.this.getIdentifier(), RankingSongListFragment.this.getSourcePath(), EasyTraceEvent.CLICK_INFO_DIS_RANK));
			// The flag stops repeated taps from stacking dialogs, and an empty description means
			// there is nothing to show.
			if (isDialogShowing || TextUtils.isEmpty(rankDescription)) {
				return;
			}
			isDialogShowing = true;
			Bundle arg  = new Bundle();
			arg.putString("path", coverPath);
			arg.putString("mTitle", title);
			arg.putString("imageurl", imageUrl);
			arg.putString("description", rankDescription);
			RankIntroDialog dialog = new RankIntroDialog(RankingSongListFragment.this, arg);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Resetting the flag here lets the header open the dialog again after it
					// closes.
					isDialogShowing = false;
				}
			});
			dialog.show();
		}
	};

	/**
	 * True from the moment the dialog is shown until it is dismissed.
	 */
	private boolean isDialogShowing = false;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This must run before the header texts below, because they read rankName and
		// rankDescription.
		readArguments();
		
		timeStampView = (TextView) findViewById(R.id.ranklist_head_time_stamp);
		view.findViewById(R.id.common_list_header_container).setOnClickListener(headerClickListener);
		
		TextView rankNameText = (TextView) view.findViewById(R.id.ranklist_head_title_text);
		TextView introName =(TextView) view.findViewById(R.id.ranklist_head_intro_text);
		rankNameText.setText(rankName);
		introName.setText(rankDescription);
		View play = view.findViewById(R.id.ranklist_head_play_all);
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayMode playMode = PlaybackServiceUtil.getPlayMode();
				// Play-all starts from the first song, except in random mode, where UnitUtil picks
				// a start position from the current items and playingPosition.
				int playPos = 0;
				if (playMode == PlayMode.RANDOM) {// 随机播放 
					playPos = UnitUtil.getRandomPlayPosition(songAdapter.getItems(), playingPosition);
				}
				playWithAnimation(playPos, v);
				// 统计
				BackgroundServiceUtil.trace(new EasyTraceTask(
						getHostContext(), EasyTraceEvent.CLICK_RANK_NEW_BUTTON_COUNT
								.withSourcePath(getSourcePath())));
				
			}
		});
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Applies the current orientation once at creation, using the host's configuration.
		onOrientationChanged(getHostContext().getResources().getConfiguration().orientation);
        
        initTitleBar();

        // Starts the first page request; later pages come from the base class.
        loadNextPage();
    }
    
    private void initTitleBar() {
		title = rankName;
        getTitleDelegate().setTitle((CharSequence) title);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish(true);
            }
        });
    }
    
    private void readArguments() {
        rankName = getArguments().getString("rank_name");
        rankId = getArguments().getInt("rank_id");
        rankType = getArguments().getInt("rank_type");
        dependId = getArguments().getInt("depend_id");
        dependType = getArguments().getInt("depend_type");
        // Cache key for the protocol: a key_identifier of "Net" and a rank name of "Top" give
        // "Net/Top".
        listKey = getArguments().getString("key_identifier") + "/" + rankName;
        imageUrl = getArguments().getString("list_image_url");
        rankDescription = getArguments().getString("rank_description_intro");
        coverUrl= getArguments().getString("detail_image_url");
        title = rankName;
    }
    
    @Override
    protected View createLoadingFooter() {
    	View footerView = ((LayoutInflater) getHostContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_layout2, null);
		return footerView;
	}
    
    @Override
    protected void showLoadingView() {
		super.showLoadingView();
	}
    
    @Override
    protected void onLoadSuccess() {
		// The timestamp was stored by requestPage for this page, and it is written to the header
		// before the base class handles success.
		setTimeStampText(timeStamp);
		super.onLoadSuccess();
	}
	
    @Override
    protected BillsPageResult requestPage(int page) throws Exception {
		// A new protocol is built for each page, so its PageInfo reflects only this request.
		RankingSongListProtocol protocol = new RankingSongListProtocol(getHostContext(), rankId, rankType, listKey);
		BillsPageResult netSongResponse = protocol.requestPage(page, pageSize);
		// PageInfo is read after requestPage so that it belongs to the page just fetched.
		songListResponse = protocol.getPageInfo();
		timeStamp= netSongResponse.getTimeStamp();
		return netSongResponse;
	}
    
    @Override
    protected PageInfo createPageInfo() {
		return songListResponse;
	}
    
    @Override
    protected void onLoadEmpty() {
    	LogUtil.debug("BLUE", "rankingSongListFragment show no data");
		super.onLoadEmpty();
	}
    
	/**
	 * Sets the header text to the time-stamp label followed by the stamp as formatted by
	 * FileNameUtil.formatTime.
	 */
	private void setTimeStampText(Long stamp) {
    	timeStampView
		.setText(getApplicationContext()
				.getString(R.string.kg_ranklist_time_stamp)
				+ FileNameUtil.formatTime(stamp));
    }

	@Override
	protected boolean playSongsAt(KGSong[] kgsong, int playPos) {
		return false;
	}

	@Override
	protected boolean playAllSongs(KGSong[] kgsong) {
		return false;
	}
	
	private TabType getNavTabItem() {

		// Falls back to the NetMusic tab when there are no arguments or no NavTabItemType entry.
		return getArguments() != null ? TabType.fromValue(getArguments().getInt("NavTabItemType", TabType.NetMusic.getValue())) : TabType.NetMusic;
	}
	
	@Override
	public void startFragment(Class<? extends Fragment> cls, Bundle arg) {
		
		// Without arguments no event is posted, so no navigation happens.
		if (getArguments() != null) {
			EventBus.getDefault().post(new StartFragmentEvent(getNavTabItem(), cls, arg));
		}
	}
}
