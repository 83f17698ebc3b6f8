/*
 * Feeds an expandable list with two-level playlist data: each group is a list of Playlist, and
 * each child row shows one playlist with a cover, a song count, an optional creator and a "more"
 * button. The adapter tracks one selected row (selectedGroup, selectedChild) and whether that
 * row's action grid is open. The more button's listener updates this state, refills the shared
 * menu and calls notifyDataSetChanged; getChildView then opens the grid only on the selected row.
 * A tap in that grid reports the menu item and the selected positions to the listener passed in,
 * then closes the grid.
 */
package com.zaltatro.android.musiczone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.menu.ListMenuHelper;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.android.musiczone.AbstractMusicZonePlayListFragment;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;

public class PlaylistExpandableAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
	/**二维数组，用于设置数据**/
	private ArrayList<ArrayList<Playlist>> groups= new ArrayList<ArrayList<Playlist>>();
	private AbstractMusicZonePlayListFragment fragment;
	private LayoutInflater inflater;
	private Context context;
	private ListImageLoader imageLoader;
	/**用于控制是否展开gridView 菜单**/
	private boolean expanded = false;
	/**
	 * -1 means no row is selected yet, so the first click on any row opens its grid.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	/**
	 * One Menu, shown through one MenuGridAdapter, is shared by the grid of every child row;
	 * updateMenu refills it.
	 */
	private Menu menu;
	private MenuGridAdapter gridAdapter;
	private ListMenuHelper.OnMenuItemClickListener menuSelectedListener; 
	
	public PlaylistExpandableAdapter(AbstractMusicZonePlayListFragment fragment,ListMenuHelper.OnMenuItemClickListener menuSelectedListener){
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.menuSelectedListener = menuSelectedListener;
		menu = NetworkUtil.newMenu(context);
		gridAdapter = new MenuGridAdapter(context, menu);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ListImageLoader(context, 100);
	}
	
	/**
	 * 设置数据用于显示
	 */
	public void setData(ArrayList<ArrayList<Playlist>> datas){
		// The outer list is copied, but the inner lists are shared with the caller. A null or
		// empty argument leaves no groups. No notify happens here, so the list refreshes only
		// after notifyDataSetChanged.
		groups.clear();
		if(datas != null && datas.size() > 0){
			groups.addAll(datas);
		}
	}
	
	/**
	 * 获取组列表数目
	 */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * 获取组列表中的子列表数目
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index at or past the end, or a null group, counts as 0 children instead of
		// throwing.
		return groupPosition < groups.size() && groups.get(groupPosition) != null
				? groups.get(groupPosition).size() : 0; 
	}

	/**
	 * 获取组数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return getGroupPlaylists(groupPosition);
	}
	
	/**
	 * 返回组列表数据
	 */
	public ArrayList<Playlist> getGroupPlaylists(int groupPosition){
		// Returns null for a group index past the end or for a null group.
		return groupPosition < groups.size() && groups.get(groupPosition) != null
				? groups.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildPlaylist(groupPosition, childPosition);
	}
	
	/**
	 * 返回子链表数据
	 */
	public Playlist getChildPlaylist(int groupPosition,int childPosition){
		// Only the group index is checked; a child index outside the group's list throws
		// IndexOutOfBoundsException from ArrayList.get.
		return groupPosition < groups.size() && groups.get(groupPosition) != null
				&& groups.get(groupPosition) != null ? groups.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns the playlist id, or 0 when the group or the playlist is null; the group index is
		// used here without a range check.
		return groups.get(groupPosition) != null 
				&& getChildPlaylist(groupPosition, childPosition) != null
				? getChildPlaylist(groupPosition, childPosition).getId() : 0;
	}

	/**
	 * 设置是否有稳定的id
	 */
	@Override
	public boolean hasStableIds() {
		// false tells the list view that these ids need not identify the same item across data
		// changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean arg1, View convertView,
			ViewGroup parent) {
		GroupViewHolder cache;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.group_header, null);
			cache = new GroupViewHolder();
			cache.titleView = (TextView) convertView.findViewById(R.id.groupTheme);
			convertView.setTag(cache);
		}else{
			cache = (GroupViewHolder) convertView.getTag();
		}

		// Only groups 0 and 1 get a title, each followed by its child count; for example, a group
		// holding 3 playlists ends with "(3)".
		if(groupPosition == 0){
			cache.titleView.setText("自建的歌单" + "(" + getChildrenCount(groupPosition) +")");
		}else if(groupPosition == 1){
			cache.titleView.setText("收藏的歌单" + "(" + getChildrenCount(groupPosition)+")");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		return convertView;
	}
	
	@SuppressLint("NewApi") 
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cache;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.playlist_item, null);
			cache = new ChildViewHolder();
			cache.titleView = (TextView) convertView.findViewById(R.id.download_rec_music_title);
			cache.countView = (TextView) convertView.findViewById(R.id.download_rec_music_card);
			cache.coverView = (ImageView) convertView.findViewById(R.id.download_rec_musicrec_img);
			cache.moreButton = (ImageButton) convertView.findViewById(R.id.download_moreBut);
			cache.creatorView = (TextView) convertView.findViewById(R.id.download_rec_music_creator);
			// The click listener and the grid adapter are attached once per inflated row; the data
			// each bind needs comes from tags and adapter fields.
			cache.moreButton.setOnClickListener(itemClickListener);
			cache.menuGrid = (GridView) convertView.findViewById(R.id.menu);
			cache.menuGrid.setAdapter(gridAdapter);
			cache.menuGrid.setOnItemClickListener(this);
			convertView.setTag(cache);
		}else{
			cache = (ChildViewHolder) convertView.getTag();
		}
		
		// The positions travel on the button's tags because one listener serves all rows. They are
		// rewritten on every bind because recycled rows change position.
		cache.moreButton.setTag(R.id.button_gropPosition, groupPosition);
		cache.moreButton.setTag(R.id.button_childPosition,childPosition);
		// Every bind resets grid visibility, background, padding and button visibility, so a
		// recycled row never keeps another row's state.
		cache.menuGrid.setVisibility(View.GONE);
		cache.menuGrid.setBackgroundResource(SkinManager.getInstance().getMenuBackgroundId());
		cache.moreButton.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.download_indicator_padding_left), 0, 0);
		cache.moreButton.setVisibility(View.VISIBLE);
		if(groupPosition < groups.size() ){
			Playlist mGroupItem= getChildPlaylist(groupPosition,childPosition);
			if(mGroupItem != null){
			   cache.titleView.setText(mGroupItem.getName());
			   cache.countView.setText(mGroupItem.getSongCount()+"首");
			  
			   // The creator line appears only for playlist type 1 with a non-empty creator name;
			   // in every other case it is hidden.
			   if(mGroupItem.getPlaylistType() == 1){
				   if(!TextUtils.isEmpty(mGroupItem.getCreatorName())){
					   cache.creatorView.setVisibility(View.VISIBLE);
					   cache.creatorView.setText("by " + mGroupItem.getCreatorName());
				   }else{
					   cache.creatorView.setVisibility(View.GONE);
				   }
				 
			   }else{
				   cache.creatorView.setVisibility(View.GONE);
			   }
			   // The 76-size image URL tags the view, names the cache file and is loaded. If no
			   // bitmap comes back at once, or there is no URL, the default cover is shown.
			   if(!TextUtils.isEmpty(mGroupItem.getImageUrl(76))){
				   cache.coverView.setTag(mGroupItem.getImageUrl(76));
				   String savePath = FileNameUtil.getSavePath(mGroupItem.getImageUrl(76), 76);
				   cache.coverView.setTag(mGroupItem.getImageUrl(76));
				   Bitmap bitmap = imageLoader.loadImage(childPosition, mGroupItem.getImageUrl(76), savePath, cache.coverView);
				   if(bitmap != null){
					   cache.coverView.setImageBitmap(bitmap);
				   }else{
					   cache.coverView.setImageResource(R.drawable.download_rec_musicrec_defaultimg);
				   }
			   }else{
				   cache.coverView.setImageResource(R.drawable.download_rec_musicrec_defaultimg);
			   }
			}
		}
		
		
		// Example: after the more button on group 1, child 2 is clicked, only that row shows the
		// grid, with its button turned 180 degrees; every other row's button is turned back to 0.
		if(selectedGroup == groupPosition && selectedChild == childPosition && expanded){
			cache.menuGrid.setVisibility(View.VISIBLE);
			BitmapUtils.rotateView(cache.moreButton, 180.0F);
		}else{
			BitmapUtils.rotateView(cache.moreButton,0.0F);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	static class GroupViewHolder{
		TextView titleView;
	}
	
	static class ChildViewHolder{
		TextView titleView;
		TextView countView;
		ImageView coverView;
		GridView menuGrid;
		ImageButton moreButton;
		TextView creatorView;
	}
	
	/**
	 * Toggle rules: a click on the row already selected flips expanded, and a click on any other
	 * row selects it and opens its grid. Example: clicking (0,3) opens it, clicking (0,3) again
	 * closes it, and clicking (1,0) next opens (1,0).
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean tmpExpanded = false;
			if(expanded == true){
				tmpExpanded = false;
			}
			Integer groupPos  = (Integer) v.getTag(R.id.button_gropPosition) ;
			Integer childPos  = (Integer) v.getTag(R.id.button_childPosition) ;
			int tmpGrouppos = groupPos.intValue();
			int tmpChildpos = childPos.intValue();
			if(selectedGroup == tmpGrouppos && selectedChild == tmpChildpos){
				tmpExpanded = expanded ? false : true;
			}else{
				tmpExpanded = true;
			}
			expanded = tmpExpanded;
			selectedGroup = tmpGrouppos;
			selectedChild = tmpChildpos;
			// The menu is refilled before notifyDataSetChanged so that the rebound grid shows its
			// items.
			updateMenu();
			notifyDataSetChanged();
		}
	};
	
	private void updateMenu(){
		// Clearing first keeps repeated calls from piling up duplicates; each call leaves exactly
		// three items.
		menu.clear();
		MenuItem item = menu.add(0, R.id.pop_menu_add_to_queue, 0, R.string.download_add_to_list);
		item.setIcon(R.drawable.download_addto_list_arrow_selecter);
		MenuItem item2 = menu.add(0, R.id.pop_menu_save_to_mine, 0, R.string.download_save_2_mine);
		item2.setIcon(R.drawable.download_save_2_mine_arrow_selecter);
		MenuItem other= menu.add(0,R.id.pop_menu_delete_playlist,0,R.string.download_add_mysong_2_other);
		other.setIcon(R.drawable.download_add_mysong_2_other_arrow_selecter);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(menuSelectedListener != null){
			// The grid entry at the tapped position is cast to MenuItem, and the positions
			// reported are the ones stored by the last more-button click.
			menuSelectedListener.onMenuItemClick((MenuItem)gridAdapter.getItem(position), selectedGroup,selectedChild,view);
		}
		// Closes the grid after a choice even when no listener is set.
		expanded = false;
		notifyDataSetChanged();
	}
	
	public void clearImageCache(){
		imageLoader.clearCache();
	}
	
	
	public ListImageLoader getImageLoader(){
		return imageLoader;
	}

}
