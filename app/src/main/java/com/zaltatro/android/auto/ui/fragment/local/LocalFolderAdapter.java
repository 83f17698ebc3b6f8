/*
 * Shows local folders as rows with name, path and song count, and tapping a row opens
 * LocalFolderDetailFragment for that folder through the owning fragment. setClassifications
 * replaces the list as a whole: it copies the given items into the adapter's own list and redraws
 * every row.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.entity.LocalFolder;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.util.ArrayList;
import java.util.List;

public class LocalFolderAdapter extends RecyclerView.Adapter {
    /**
     * Used to push the detail page; it is set only by the constructor.
     */
    private BaseAutoFragment fragment;
    private List<LocalFolder> classifications = new ArrayList<>();

    public LocalFolderAdapter(BaseAutoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears before adding, so repeated calls replace the rows rather than append to them; because
     * the items are copied into the adapter's own list, later changes to the caller's list do not
     * show here.
     */
    public void setClassifications(List<LocalFolder> classifications) {
        this.classifications.clear();
        this.classifications.addAll(classifications);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_local_folder_list_item_layout,
                parent, false);
        return new LocalFolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalFolderViewHolder albumViewHolder = (LocalFolderViewHolder) holder;
        // Indexes the list by the holder's adapter position rather than by the position parameter.
        int adapterPosition = albumViewHolder.getAdapterPosition();
        LocalFolder folder = classifications.get(adapterPosition);
        String value = folder.getPath();
        String name = folder.getName();
        int folderNum = folder.getSongCount();

        albumViewHolder.nameText.setText(name);
        albumViewHolder.subNameText.setText(value);
        // Example: a folder with 12 songs shows "·12首".
        albumViewHolder.numberText.setText("·" + folderNum + "首");

        albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys are the ones LocalFolderDetailFragment.onViewCreated reads: type
                // folder, the path as the value, the name as the title and the folder object
                // itself. The image key is not set, so the detail page shows its default folder
                // icon.
                Bundle bundle = new Bundle();
                bundle.putInt(LocalFolderDetailFragment.CLASSIFICATION_TYPE, LocalFolderDetailFragment.TYPE_FOLDER);
                // Concatenating with "" turns a null path into the text "null" instead of storing
                // null.
                bundle.putString(LocalFolderDetailFragment.CLASSIFICATION_VALUE, "" + folder.getPath());
                bundle.putString(LocalFolderDetailFragment.CLASSIFICATION_TITLE, folder.getName());
                bundle.putSerializable(LocalFolderDetailFragment.CLASSIFICATION_CLASS, folder);

                fragment.startFragment(LocalFolderDetailFragment.class, bundle);
            }
        });

        albumViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the play source as the local folder before the task is queued.
                PlayerManager.getInstance().setPlaySource(true, "localFolder");
                KGThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search for them
     * again.
     */
    private static class LocalFolderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView playButton;
        TextView nameText;
        TextView subNameText;
        TextView numberText;

        public LocalFolderViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.image);
            playButton = itemView.findViewById(R.id.play);
            nameText = itemView.findViewById(R.id.name);
            subNameText = itemView.findViewById(R.id.sub_name);
            numberText = itemView.findViewById(R.id.number);
        }
    }

    @Override
    public int getItemCount() {
        return classifications.size();
    }
}
