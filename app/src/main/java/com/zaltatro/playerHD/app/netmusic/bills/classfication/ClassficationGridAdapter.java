/*
 * Shows a category list in a grid, keeping the list it is given rather than a copy. Each cell gets
 * the category name and a picture from the adapter's own ImageLoader, which is given a file in the
 * image cache folder named from the url. getView clears the picture, tags the view with the url
 * and shows the bitmap at once when loadImage returns one. release stops loading and clears the
 * loader's cache.
 */
package com.zaltatro.playerHD.app.netmusic.bills.classfication;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationCategory;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.playerHD.R;

import java.util.List;

/** Cells of the category grid: the category's picture (kept in the image cache folder) and name. */
public class ClassficationGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ClassficationCategory> categories;
    private final ImageLoader imageLoader;

    public ClassficationGridAdapter(BillsClassficationFragment fragment, List<ClassficationCategory> categories,
            String sourcePath) {
        this.context = fragment.getActivity();
        this.categories = categories;
        this.imageLoader = new ImageLoader(context);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void clearCache() {
        imageLoader.clearCache();
    }

    public void release() {
        imageLoader.stopLoading();
        imageLoader.clearCache();
    }

    @Override
    public int getCount() {
        // A null category list shows an empty grid.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.kg_pad_cover_grid_item, parent, false);
        ClassficationCategory category = categories.get(position);
        ((TextView) view.findViewById(R.id.kg_cover_item_name)).setText(category.getName());
        ImageView image = (ImageView) view.findViewById(R.id.kg_cover_item_image);
        String url = category.getImageUrl();
        // Clearing first keeps a recycled cell from showing the previous category's picture; a
        // category without a url leaves the cell empty.
        image.setTag(url);
        image.setImageDrawable(null);
        if (url != null) {
            // The position, url, cache file path and view all go to the loader; a non-null result
            // is shown right away.
            Bitmap bitmap = imageLoader.loadImage(position, url,
                    PathConstants.IMAGE_CACHE_DIR + FileNameUtil.getFileName(url), image);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        return view;
    }
}
