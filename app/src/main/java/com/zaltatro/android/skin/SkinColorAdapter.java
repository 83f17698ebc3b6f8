/*
 * Lists one swatch per palette colour, pairing each colour with the preview drawable at the same
 * index, and shows a check on the row at selectedPosition. The item count is the smaller of the
 * palette size and the preview table size, so palette colours beyond the last preview are left
 * out.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.playerHD.R;

/**
 * The built-in theme colours (SkinManager's palette, in its order, so a position is the colour
 * index SkinManager.setSkinColor takes) as swatches; the picked one is marked.
 */
public class SkinColorAdapter extends BaseAdapter {

    /**
     * Preview drawables by colour index. Their six entries cap the list at six colours.
     */
    private static final int[] PREVIEWS = {R.drawable.skin_color_preview_0, R.drawable.skin_color_preview_1,
            R.drawable.skin_color_preview_2, R.drawable.skin_color_preview_3, R.drawable.skin_color_preview_4,
            R.drawable.skin_color_preview_5};

    private final LayoutInflater inflater;
    private final SkinColorItem[] items;
    /**
     * -1 matches no position, so nothing is checked. setSelectedPosition does not redraw; the grid
     * shows the change only after notifyDataSetChanged.
     */
    private int selectedPosition = -1;

    public SkinColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        int[] colors = SkinManager.getPaletteColors();
        // For example, eight palette colours give six items, while four colours give four.
        items = new SkinColorItem[Math.min(colors.length, PREVIEWS.length)];
        for (int i = 0; i < items.length; i++) {
            items[i] = new SkinColorItem(colors[i], PREVIEWS[i]);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.skin_color_item, parent, false);
        view.findViewById(R.id.skin_color_swatch).setBackgroundColor(items[position].getColor());
        // Every bind sets the check's visibility, so a recycled row does not keep a stale mark.
        view.findViewById(R.id.skin_color_checked).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return view;
    }
}
