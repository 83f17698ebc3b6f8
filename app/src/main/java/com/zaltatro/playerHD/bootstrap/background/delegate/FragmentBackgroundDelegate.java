package com.zaltatro.playerHD.bootstrap.background.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.playerHD.bootstrap.background.BackgroundProvider;
import com.zaltatro.playerHD.bootstrap.background.BackgroundSupport;

/**
 * The status view of a page fragment: it can also build the page's root (its layout with the status
 * view over it), and tells the page's BackgroundSupport to hide the content while it shows.
 */
public class FragmentBackgroundDelegate extends BackgroundDelegate {

    private final BackgroundProvider provider;
    private BackgroundSupport support;
    private View rootView;

    public FragmentBackgroundDelegate(Context context, BackgroundProvider provider) {
        super(context);
        this.provider = provider;
    }

    public FragmentBackgroundDelegate setBackgroundSupport(BackgroundSupport support) {
        this.support = support;
        return this;
    }

    /** Builds the root: the layout, with the status view on top. */
    public FragmentBackgroundDelegate inflate(int layoutId) {
        FrameLayout root = new FrameLayout(context);
        root.addView(LayoutInflater.from(context).inflate(layoutId, root, false));
        root.addView(getStatusView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = root;
        return this;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onContentHidden() {
        if (support != null) {
            support.hideContent();
        }
    }
}
