package com.zaltatro.android.auto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.entity.ResourceGroup;

/**
 * One card of the KTV home page showing a resource group (HomeRecSongRowBinder puts two in a row).
 */
public abstract class HomeKtvBaseDataView extends LinearLayout {
    protected ResourceGroup resourceGroup;
    protected int adapterPosition;

    public HomeKtvBaseDataView(Context context) {
        this(context, null);
    }

    public HomeKtvBaseDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the group; adapterPosition is the row's place in the home list. */
    public void bindData(ResourceGroup resourceGroup, int adapterPosition) {
        this.resourceGroup = resourceGroup;
        this.adapterPosition = adapterPosition;
        onBindData(resourceGroup);
    }

    protected abstract void onBindData(ResourceGroup resourceGroup);
}
