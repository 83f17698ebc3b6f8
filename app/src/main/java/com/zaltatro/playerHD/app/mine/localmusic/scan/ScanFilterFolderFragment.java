/*
 * Lets the user tick folders to exclude from music scanning and saves the ticked set.
 * onViewCreated merges three sources: the stored folder list, the saved filter folders and the
 * folders local music already knows. It sorts them without regard to case and gives them to a
 * FolderAdapter with the saved filter folders pre-ticked. Checkbox clicks, and row clicks
 * forwarded to the checkbox, add or remove paths in the adapter's checked set, which the finish
 * button saves before closing.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.entity.FolderInfo;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class ScanFilterFolderFragment extends PageDialogFragment{
	
	private FolderAdapter folderAdapter;
	
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view instanceof CheckBox){
                CheckBox checkBox = (CheckBox) view;
                // The tag holds this row's folder path; the checkbox's new state decides whether
                // the path is added to or removed from the checked set.
                String path = (String) checkBox.getTag();
                if(checkBox.isChecked()){
                    folderAdapter.addCheckedPath(path);
                }else{
                    folderAdapter.removeCheckedPath(path);
                }
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_folder_filter_layout, container,false);
    };
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		
    	super.onViewCreated(view, savedInstanceState);
    	
    	setupDelegates();
		initDelegates();
		// With swipe-to-close off, the swipe gesture cannot leave the page without the save done
		// by the finish button.
		getTitleDelegate().setSwipeCloseEnabled(false);
		
        ArrayList<String> folderPaths = loadFolderPaths();
        HashSet<String> filterPathList = CommonActionHelper.getFilterFolders(getContext());
        // 导入到最后
        folderPaths.removeAll(filterPathList);
        folderPaths.addAll(filterPathList);
        // 把本地音乐已经有的文件夹往最后面排
        HashSet<String> localMusicFolders = getLocalMusicFolders();
        // The same merge is done for folders known to local music; the sort below decides the
        // final order.
        folderPaths.removeAll(localMusicFolders);
        folderPaths.addAll(localMusicFolders);
        // 按路径排序，不区分大小写
        Collections.sort(folderPaths, new Comparator<String>(){
            @Override
            public int compare(String object1, String object2) {
                // Both paths are lowercased before comparing, so /sdcard/Music sorts after
                // /sdcard/downloads because m comes after d.
                return object1.toLowerCase().compareTo(object2.toLowerCase());
            }
        });
        folderAdapter = new FolderAdapter(getContext(), folderPaths, checkClickListener);
        // Pre-ticks every saved filter path, so the checked set starts out equal to what was last
        // saved.
        Iterator<String> localFolders = filterPathList.iterator();
        while(localFolders.hasNext()){
        	folderAdapter.addCheckedPath(localFolders.next());
        }
        getTitleDelegate().setTitle(R.string.title_scan_filter);
        getTitleDelegate().setMenuVisible(false);
        getListDelegate().setAdapter(folderAdapter);
        findViewById(R.id.btn_finish_filder_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFilterPaths();
                finish();
            }
        });
    }
    
    
	public void setupDelegates() {
		enableTitleDelegate(menuListener);
		
		enableListDelegate(listListener);
	}
    
    TitleDelegate.MenuClickCallback menuListener = new TitleDelegate.MenuClickCallback() {
		
		@Override
		public void onTitleClick(View v) {
			
		}
		
		@Override
		public void onMenuCreate(Menu menu) {
			
		}
		
		@Override
		public void onMenuItemSelected(MenuItem item) {
			
		}
	};


	ListDelegate.ListActionCallback listListener = new ListDelegate.ListActionCallback() {
		
		@Override
		public void onItemSelected(int position) {
			
		}

		@Override
		public boolean onItemLongClick(int position) {
			return false;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// 点击整行等同于点击勾选框
			v.findViewById(R.id.scan_folder_checkbox).performClick();
		}

		@Override
		public void onMenuItemClick(MenuItem item, int position, View view) {
			
		}
	};

	
	/**
	 * 把所有已经添加过并导入的本地音乐的文件夹列表读出来
	 */
	private ArrayList<String> loadFolderPaths() {
		// Produces one path per stored folder, in the order the DAO returns them.
		ArrayList<FolderInfo> folderList = FolderDao.getFolders(getContext());
        ArrayList<String> folderPaths = new ArrayList<String>(folderList.size());
		for (FolderInfo folderInfo : folderList) {
			String folderPath = folderInfo.getPath();
			folderPaths.add(folderPath);
		}
		return folderPaths;
	}
	
	/**
	 * 持久化保存勾选的需要过滤扫描的文件夹地址
	 */
    private void saveFilterPaths() {
        // Passes the adapter's checked paths to saveFilterFolders, including pre-ticked paths the
        // user left ticked.
        ArrayList<String> localPaths = folderAdapter.getCheckedPaths(); 
        CommonActionHelper.saveFilterFolders(localPaths);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so it does nothing here; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public HashSet<String> getLocalMusicFolders() {
        HashSet<String> localFolders = new HashSet<String>();
        try {
            if(LocalAudioManager.folderList != null){
                // The static list is cast through a raw ArrayList so its items can be read as
                // LocalCategoryManager. Any exception, such as a bad cast, is swallowed, and the
                // folders gathered so far are returned, which may be an empty set.
                for(LocalCategoryManager categoryManager:(ArrayList<LocalCategoryManager>) (ArrayList) LocalAudioManager.folderList){
                    localFolders.add(categoryManager.getFolderPath());
                }
            }
        } catch (Exception e) {
        }
        return localFolders;
    }

	
}
