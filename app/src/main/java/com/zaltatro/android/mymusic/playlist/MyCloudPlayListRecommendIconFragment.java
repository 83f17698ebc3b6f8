/*
 * Shows a grid of recommended cover icons for a playlist and saves the one the user picks.
 * onActivityCreated sets up the title with an OK button, shows the loading view and queues message
 * 1 on the base class's request handler. The doRequest, onRequestSuccess and onRequestFailed
 * overrides then fetch the icon list and switch between the loading, error and grid views. A grid
 * tap records the selection in the adapter. OK posts msgSaveIcon, which reads the selected icon
 * and the "uid" and "rid" arguments and saves on a worker thread. That thread broadcasts the new
 * icon URL, updates the local playlist and closes the fragment.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.mymusic.playlist.entity.RecommendIcon;
import com.zaltatro.android.mymusic.playlist.recommend.RecommendIconFetcher;
import com.zaltatro.android.mymusic.playlist.recommend.RecommendIconList;
import com.zaltatro.android.mymusic.playlist.recommend.RecommendIconSaver;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.PlaylistDao2;

import java.util.ArrayList;

public class MyCloudPlayListRecommendIconFragment extends AbstractNetRequestFragment {
	private AbstractNetRequestFragment.RequestHandler requestHandler;

	private RecommendIconList iconList;
	private ArrayList<RecommendIcon> icons;
	private RecommendIconAdapter iconAdapter;

	private GridView iconGrid;
	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mycloud_playlist_recommend_layout,container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		getTitleDelegate().setTitle(R.string.recommend_icon_title);
		getTitleDelegate().setRightButtonVisible(true);
		getTitleDelegate().setRightButtonText(R.string.button_ok);
		getTitleDelegate().setOnRightButtonClickListener(new TitleDelegate.OnRightButtonClickListener(){
			@Override
			public void onRightButtonClick(View v) {
				// Removing any pending save before posting the delayed one means several taps
				// within 100 ms lead to a single save attempt.
				messageHandler.removeMessages(msgSaveIcon);
				messageHandler.sendEmptyMessageDelayed(msgSaveIcon,100);
			}
		});
		initViews();
		
		showLoading();
		requestHandler = getRequestHandler();
		// Clearing pending message 1 first keeps at most one queued fetch.
		requestHandler.removeMessages(1);
		requestHandler.sendEmptyMessage(1);
	}

	private void initViews() {
		iconGrid=(GridView)findViewById(R.id.recommend_icon_gridview);
		// A transparent selector hides the default press highlight, so only the adapter's own
		// selection styling shows.
		iconGrid.setSelector(new ColorDrawable(0));
		iconGrid.setOnItemClickListener(itemClickListener);

		loadingLayout=(LinearLayout)getView().findViewById(R.id.common_list_loading_layout);
		errorLayout=(LinearLayout)getView().findViewById(R.id.common_list_empty_layout);
		errorLayout.findViewById(R.id.load_failed_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A retry is queued only when the network is up and the app is in online mode.
				// Otherwise a tip is shown and the error view stays visible.
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					showToast(R.string.no_network);
				} else if (!AppConfig.isOnlineMode()) {
					NetworkUtil.showOfflineModeTips(getContext());
				} else {
					showLoading();
					requestHandler.removeMessages(1);
					requestHandler.sendEmptyMessage(1);
				}
			}
			
		});
	}
	
	private void initTitle() {
		enableTitleDelegate();
		getTitleDelegate().setBackButtonVisible(false);
		initDelegates();

	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Redraws the visible cells on resume, but only when the grid already has items.
		if(iconGrid!=null&&iconGrid.getCount()>0){
			iconGrid.invalidateViews();
		}
	}

	@Override
	protected boolean doRequest() {
		RecommendIconFetcher playListRecommendIconGetProtocol = new RecommendIconFetcher(this.getContext());
		// Runs the blocking fetch. A null list reports failure, while an empty one still returns
		// true and is handled in onRequestSuccess.
		iconList = playListRecommendIconGetProtocol.fetch();
		if(iconList!=null){
			icons = iconList.getIcons();
			return true;
		}
		return false;
	}

	@Override
	protected void onRequestSuccess() {
		// The "currenticonName" argument preselects the icon the playlist already uses.
		String currentIconName = getArguments().getString("currenticonName");

		// With a null or empty icon list, the error view is shown so the user can retry.
		if (icons!=null&&icons.size() > 0) {
			iconAdapter=new RecommendIconAdapter(this,icons);
			iconAdapter.setSelectedName(currentIconName);
			iconGrid.setAdapter(iconAdapter);
			
			showGrid();
		} else {
			onRequestFailed();
		}
	}

	@Override
	protected void onRequestFailed() {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		iconGrid.setVisibility(View.GONE);
	}
	
	private void showLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		iconGrid.setVisibility(View.GONE);
	}
	
	private void showGrid(){
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		iconGrid.setVisibility(View.VISIBLE);
		
		refreshGrid();
	}
	
	private void refreshGrid(){
		iconAdapter.notifyDataSetChanged();
	}
	
	/**
	 * What codes passed to messageHandler; the success and failure codes come from the save
	 * thread.
	 */
	private final int msgSetSuccess=1;
	private final int msgSetFailed=2;
	private final int msgSaveIcon=3;
	public Handler messageHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case msgSetSuccess:
				showToast("设置推荐封面成功");
				break;
			case msgSetFailed:
				showToast("设置推荐封面失败");
				break;
			case msgSaveIcon:
				// A selection of -1 means nothing is chosen. A position at or beyond the adapter
				// count is ignored silently, with no toast.
				if(iconAdapter!=null&&iconAdapter.getSelectedPosition()!=-1&&iconAdapter.getSelectedPosition()<iconAdapter.getCount()){
					RecommendIcon icon=iconAdapter.getItem(iconAdapter.getSelectedPosition());
					if(icon!=null){
						int recommid =icon.getId();
						Bundle args=getArguments();
						int uid=args.getInt("uid");
						int rid=args.getInt("rid");
						saveRecommendIcon(uid, rid, recommid);
					}
				}else if(iconAdapter!=null&&iconAdapter.getSelectedPosition()==-1){
					Toast.makeText(getContext(), "请先选择推荐封面", Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};
	
	/**
	 * Once a save has started, later calls to saveRecommendIcon return at once.
	 */
	private boolean saving;

	private void saveRecommendIcon(final int uid,final int rid,final int recommid){
		if(saving){
			return;
		}
		saving=true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				RecommendIconSaver protocol=new RecommendIconSaver(getContext());
				// The ids are sent as decimal strings, so uid 42 becomes "42".
				RecommendIconSaver.SaveResult saveresp=protocol.save(uid+"",rid+"",recommid+"");
				if(saveresp!=null&&saveresp.isSuccess()){
					// Results go through messageHandler so the toast is shown on the thread whose
					// looper the handler was created on, not on this worker thread.
					messageHandler.sendEmptyMessage(msgSetSuccess);
					Intent intent =new Intent("com.zaltatro.playerHD.action.action_playlist_recommend_icon_save_success");
					intent.putExtra("iconurl", saveresp.getIconUrl());
					// This rebinds rid from the same "rid" argument the parameter came from, so
					// the value is unchanged.
					int rid=getArguments().getInt("rid");
					sendBroadcast(intent);
					//同步更新本地歌单的推荐封面
					PlaylistDao2.updatePlaylistIconUrl(rid, saveresp.getIconUrl());
					sendBroadcast(new Intent("com.zaltatro.playerHD.action.update_list_success_refresh"));
					sendBroadcast(new Intent("com.zaltatro.playerHD.add_net_fav_success"));
				}else{
					messageHandler.sendEmptyMessage(msgSetFailed);
				}
				// Runs after both success and failure, so the screen closes either way.
				finish();
			}
			
		}).start();
	}

	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the position is stored. The data-set notification redraws the cells so the
			// highlight moves to the tapped icon.
			iconAdapter.setSelectedPosition(position);
			iconAdapter.notifyDataSetChanged();
		}
		
	};

	@Override
	public void onDestroyView() {
		// The adapter is null when no successful fetch ever built it.
		if(iconAdapter!=null){
			iconAdapter.clearImageCache();
		}
		super.onDestroyView();
	}
	
}
