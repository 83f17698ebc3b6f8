/*
 * Binds folder category rows for a list view and reuses row views through a holder kept in the
 * view tag. Each row shows a display name, the folder path and a song count. A row turns gray when
 * its position equals the value given to setHighlightPosition. When a folder's path matches one of
 * several fixed download locations, the row gets a fixed label, which is also written back into
 * the category object.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.AbstractListAdapter;
import com.zaltatro.android.common.entity.LocalCategoryManager;

import java.util.ArrayList;

/**
 * 文件夹列表适配器
 */
public class FolderAdapter extends AbstractListAdapter<LocalCategoryManager> {
    private Context context;
    private int transparentColor;
    /**
     * -1 means no row is highlighted; the value stays in force until setHighlightPosition changes
     * it.
     */
    private int highlightPosition = -1;

    public FolderAdapter(Context ctx, ArrayList<LocalCategoryManager> list) {
        super(list);
        context = ctx;
        // Resolved once here so that every bind can reset a recycled row's background without
        // another resource lookup.
        transparentColor = context.getResources().getColor(android.R.color.transparent);
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder FolderViewHolder;
        if (convertView == null) {
            FolderViewHolder = new FolderViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kg_my_local_folder_item, null);
            FolderViewHolder.cover = (ImageView) convertView.findViewById(R.id.category_cover);
            FolderViewHolder.path = (TextView) convertView.findViewById(R.id.category_name);
            FolderViewHolder.count = (TextView) convertView.findViewById(R.id.category_count);
            FolderViewHolder.folderName = (TextView) convertView.findViewById(R.id.folder_name);
            convertView.setTag(FolderViewHolder);
        } else {
            FolderViewHolder = (FolderViewHolder) convertView.getTag();
        }

        // Reset first because a recycled row may still carry the gray highlight from an earlier
        // position.
        convertView.setBackgroundColor(transparentColor);
        if (position == highlightPosition) {
            convertView.setBackgroundResource(android.R.color.darker_gray);
        }

        LocalCategoryManager category = getItem(position);
        String folderName = category.getFolderName();
        String folderPath = category.getPath();

        // The catch-all other-music entry gets the unknown-folder icon and keeps its stored name;
        // every other folder gets the normal folder icon.
        if (context.getString(R.string.other_music).equals(folderName)) {
            FolderViewHolder.cover.setBackgroundResource(R.drawable.kg_audio_category_tag_folder_unknow);
        } else {
            // The substring checks on the path run in order and the first match wins; a path that
            // matches none keeps the stored folder name. folderPath must be non-null here.
            if (folderPath.contains("/qqmusic/download") || folderPath.contains("qqmusic/song/")) {
                folderName = "QQ音乐";
            } else if (folderPath.contains("/ttpod/song")) {
                folderName = "天天动听";
            } else if (folderPath.contains("/Baidu_music/download")) {
                folderName = "百度音乐";
            } else if (folderPath.contains("/netease/cloudmusic/Music")) {
                folderName = "网易云音乐";
            } else if (folderPath.contains("/DUOMI/down")) {
                folderName = "多米音乐";
            }  else if (folderPath.contains("/KuwoMusic/music")) {
            	folderName = "酷我音乐";
            }

            // Writing the label back means later readers of getFolderName on this object see the
            // display label instead of the stored name.
            category.setFolderName(folderName);
            FolderViewHolder.cover.setBackgroundResource(R.drawable.kg_audio_category_tag_folder);
        }

        FolderViewHolder.folderName.setText(folderName);
        FolderViewHolder.path.setText(folderPath);
        // The song count is formatted into the category_count_tip string.
        FolderViewHolder.count.setText(context.getString(R.string.category_count_tip, category.getCount()));

        return convertView;
    }

    class FolderViewHolder {
        ImageView cover;
        TextView path;
        TextView count;
        TextView folderName;
    }
}
