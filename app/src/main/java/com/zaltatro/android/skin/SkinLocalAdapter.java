/*
 * Shows a grid of local skins in a fixed order: the add tile at position 0, then the built-in
 * skins, then the files of the custom folder, then the files of the downloaded-skin folder. A
 * position is mapped to its type and item by subtracting the sizes of the sections before it.
 * loadPaths must therefore run whenever those folders change, before positions are used again.
 * currentRow tracks the row holding the skin in force according to SkinUtil's settings;
 * notifyDataSetChanged recomputes it and calls onSelectionChanged when the mark lands on a new
 * row. File skins get reduced thumbnails, cached by path until removeSkin deletes that file.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local skins: the "add picture" tile (type 2), the built-in skins (type 0, item = index),
 * the user's own pictures (type 1, item = path) and the downloaded skins (type 3, item = path).
 * The skin in force is marked; in edit mode the user's and downloaded skins show a delete mark.
 */
public class SkinLocalAdapter extends BaseAdapter {

    /** Folder of the pictures the user made skins of. */
    static final String CUSTOM_DIR = PathConstants.ROOT_PATH + "skin_custom" + File.separator;

    /**
     * Type codes returned by getItemViewType. getViewTypeCount reports 4 so that each code gets
     * its own recycling pool.
     */
    private static final int TYPE_BUILTIN = 0;
    private static final int TYPE_CUSTOM = 1;
    private static final int TYPE_ADD = 2;
    private static final int TYPE_DOWNLOADED = 3;
    /**
     * Smallest side, in pixels, a thumbnail is kept at when the picture is downsampled.
     */
    private static final int THUMB_SIDE = 240;

    public interface Callback {
        void onDelete(int position);

        /** The list is loaded and can be shown. */
        void onDismiss();

        /** Another local skin came into force. */
        void onSelectionChanged();
    }

    private final Context context;
    private final Callback callback;
    private final List<String> customPaths = new ArrayList<String>();
    private final List<String> downloadedPaths = new ArrayList<String>();
    /**
     * Thumbnails by file path. Only removeSkin drops and recycles entries.
     */
    private final Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();
    private boolean editMode;
    /**
     * -1 when no row holds the skin in force.
     */
    private int currentRow = -1;

    public SkinLocalAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        // The paths have to be loaded before findCurrentRow, which walks every position.
        loadPaths();
        currentRow = findCurrentRow();
        if (callback != null) {
            // Called once from the constructor itself, as soon as the lists are loaded.
            callback.onDismiss();
        }
    }

    private void loadPaths() {
        customPaths.clear();
        downloadedPaths.clear();
        customPaths.addAll(listFiles(CUSTOM_DIR));
        downloadedPaths.addAll(listFiles(SkinUtil.SKIN_DIR));
    }

    private static List<String> listFiles(String dir) {
        List<String> paths = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // Sorted by path, so the order stays the same from one reload to the next.
            Arrays.sort(files);
            for (File f : files) {
                // Subfolders are left out; only files become rows.
                if (f.isFile()) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    @Override
    public int getCount() {
        // For example, the add tile, 5 built-in skins, 2 custom files and 3 downloaded files give
        // 11 rows.
        return 1 + SkinUtil.BUILTIN_SKIN_NAMES.length + customPaths.size() + downloadedPaths.size();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADD;
        }
        // With those counts, position 7 gives p 6. That is past the 5 built-ins, so p becomes 1,
        // below 2 custom files, and the row is TYPE_CUSTOM. Position 9 ends at p 3, which makes it
        // TYPE_DOWNLOADED.
        int p = position - 1;
        if (p < SkinUtil.BUILTIN_SKIN_NAMES.length) {
            return TYPE_BUILTIN;
        }
        p -= SkinUtil.BUILTIN_SKIN_NAMES.length;
        return p < customPaths.size() ? TYPE_CUSTOM : TYPE_DOWNLOADED;
    }

    @Override
    public Object getItem(int position) {
        switch (getItemViewType(position)) {
            case TYPE_BUILTIN:
                // A built-in item is its index among SkinUtil's built-in skins, as an Integer
                // rather than a path.
                return position - 1;
            case TYPE_CUSTOM:
                return customPaths.get(position - 1 - SkinUtil.BUILTIN_SKIN_NAMES.length);
            case TYPE_DOWNLOADED:
                return downloadedPaths.get(position - 1 - SkinUtil.BUILTIN_SKIN_NAMES.length - customPaths.size());
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isCurrentSkin(int position) {
        switch (getItemViewType(position)) {
            case TYPE_BUILTIN:
                // A built-in skin counts as in force only when neither a custom nor a downloaded
                // skin is in use.
                return !SkinUtil.isCustomSkin(context) && !SkinUtil.isUseDownloadBg(context)
                        && SkinUtil.getDefaultBgIndex() == position - 1;
            case TYPE_CUSTOM:
                // For these rows getItem is the file path, compared with the path SkinUtil has
                // stored.
                return SkinUtil.isCustomSkin(context) && getItem(position).equals(SkinUtil.getCustomSkinPath(context));
            case TYPE_DOWNLOADED:
                return SkinUtil.isUseDownloadBg(context) && getItem(position).equals(SkinUtil.getDownloadBgPath(context));
            default:
                return false;
        }
    }

    private int findCurrentRow() {
        for (int i = 0; i < getCount(); i++) {
            if (isCurrentSkin(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        int row = findCurrentRow();
        // Only a move to an actual row counts as a change. Losing the mark (row -1) updates
        // currentRow without a callback.
        boolean changed = row != currentRow && row >= 0;
        currentRow = row;
        super.notifyDataSetChanged();
        if (changed && callback != null) {
            callback.onSelectionChanged();
        }
    }

    /** Deletes the picture of a user's or downloaded skin. */
    public void removeSkin(int position) {
        int type = getItemViewType(position);
        if (type != TYPE_CUSTOM && type != TYPE_DOWNLOADED) {
            return;
        }
        String path = (String) getItem(position);
        new File(path).delete();
        // The cached thumbnail is recycled because no row shows that path after the reload.
        Bitmap thumb = thumbs.remove(path);
        if (thumb != null) {
            thumb.recycle();
        }
        // Reloading before notifying lets positions be mapped from the folders' new contents.
        loadPaths();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editing) {
        editMode = editing;
    }

    /** A skin of another page came into force: the mark moves off this list. */
    public void clearSelection() {
        currentRow = findCurrentRow();
        // Calls the base method directly, so the grid redraws without onSelectionChanged even if
        // the mark moved.
        super.notifyDataSetChanged();
    }

    /** The picture of a user's or downloaded skin; null for other rows or when it can't be read. */
    public Bitmap getSkinBitmap(int position) {
        Object item = getItem(position);
        // Decoded at full size and not cached. Add and built-in rows give a null or Integer item,
        // so they return null.
        return item instanceof String ? BitmapFactory.decodeFile((String) item) : null;
    }

    /** Saves a picture as a new skin of the user; its path, or null when it could not be saved. */
    public String saveSkinBitmap(Bitmap bitmap) {
        // The time in the name keeps each saved picture in a separate file.
        String path = CUSTOM_DIR + "custom_" + System.currentTimeMillis() + ".jpg";
        if (!BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
            return null;
        }
        // The new file is now in customPaths, but the grid shows it only after
        // notifyDataSetChanged.
        loadPaths();
        return path;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.skin_local_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.skin_item_image);
        View check = convertView.findViewById(R.id.skin_item_check);
        View delete = convertView.findViewById(R.id.skin_item_delete);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ADD:
                image.setImageResource(R.drawable.kg_skin_add);
                break;
            case TYPE_BUILTIN:
                image.setImageResource(SkinUtil.getBuiltinPreviewRes(position - 1));
                break;
            default:
                // Custom and downloaded rows use the cached, reduced thumbnail of their file.
                image.setImageBitmap(thumb((String) getItem(position)));
                break;
        }
        check.setVisibility(isCurrentSkin(position) ? View.VISIBLE : View.GONE);
        boolean deletable = editMode && (type == TYPE_CUSTOM || type == TYPE_DOWNLOADED);
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        // Rows that cannot be deleted get a null listener, so a recycled view does not keep a
        // click handler for an earlier position.
        delete.setOnClickListener(deletable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDelete(position);
                }
            }
        } : null);
        return convertView;
    }

    private Bitmap thumb(String path) {
        Bitmap thumb = thumbs.get(path);
        if (thumb == null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while both sides would stay at least THUMB_SIDE. For a
            // 1920x1080 picture: 2 gives 960x540, 4 gives 480x270, and 8 would give 240x135, so it
            // stops at 4.
            while (bounds.outWidth / (options.inSampleSize * 2) >= THUMB_SIDE
                    && bounds.outHeight / (options.inSampleSize * 2) >= THUMB_SIDE) {
                options.inSampleSize *= 2;
            }
            thumb = BitmapFactory.decodeFile(path, options);
            // A failed decode is not cached, so it is tried again on the next draw.
            if (thumb != null) {
                thumbs.put(path, thumb);
            }
        }
        return thumb;
    }
}
