/*
 * A row view that inflates its item layout into itself and sets the text of a single label.
 */
package com.zaltatro.playerHD.app.netmusic.songmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.shared.view.ViewFinder;

/**
 * 
 * 歌手歌单条目
 */
public class SongerMenuItemView extends RelativeLayout {
    private TextView labelView;
    public SongerMenuItemView(Context context) {
        super(context);
        initView();
    }

    public SongerMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated content becomes this view's children and the label
        // lookup below can search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.kg_netmusic_songer_menu_item_layout, this, true);
        labelView = ViewFinder.findView(this, R.id.kg_netmusic_songer_menu_item_label);
    }
    
    /**
     * Works only after initView has run, and both constructors call it.
     */
    public void setLabel(String str) {
        labelView.setText(str);
    }
}
