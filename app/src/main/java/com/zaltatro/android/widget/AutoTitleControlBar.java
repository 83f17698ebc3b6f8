package com.zaltatro.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.playerHD.R;

/**
 * Title bar of the car pages (auto_title_control_bar_layout): a back button, the page title (left
 * or centred), an optional song count and the user / search buttons. Back closes the page it was
 * given and search opens the search page over it, unless a listener takes the click.
 */
public class AutoTitleControlBar extends FrameLayout {

    public interface OnButtonClickListener {
        void onBackClick();

        void onLeftClick();

        void onRightClick();
    }

    private final TextView title;
    private final TextView titleCenter;
    private final TextView playCount;
    private final View tabUser;
    private final View tabSearch;
    private Fragment fragment;
    private DialogFragment dialogFragment;
    private OnButtonClickListener listener;

    public AutoTitleControlBar(Context context) {
        this(context, null);
    }

    public AutoTitleControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.auto_title_control_bar_layout, this, true);
        title = findViewById(R.id.title);
        titleCenter = findViewById(R.id.title_center);
        playCount = findViewById(R.id.play_count);
        tabUser = findViewById(R.id.tab_user);
        tabSearch = findViewById(R.id.tab_search);
        titleCenter.setVisibility(GONE);
        playCount.setVisibility(GONE);
        findViewById(R.id.img_back).setOnClickListener(v -> onBack());
        tabUser.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick();
            }
        });
        tabSearch.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick();
            } else if (fragment instanceof BaseFragment) {
                // the search page opens over the page, as the home's search box opens it; a KTV page's search is a
                // KTV search, as its 拼音点歌 opens it
                Bundle bundle = new Bundle();
                if (fragment instanceof KtvBaseFragment) {
                    SearchFragment.putOriginPos(bundle, "ktv");
                }
                ((BaseFragment) fragment).startFragment(SearchFragment.class, bundle);
            }
        });
    }

    private void onBack() {
        if (listener != null) {
            listener.onBackClick();
        } else if (dialogFragment != null) {
            dialogFragment.dismiss();
        } else if (fragment != null && fragment.getActivity() != null) {
            // the page's activity closes its top page on back
            fragment.getActivity().onBackPressed();
        }
    }

    /** The page that back closes; a bar a page's layout left hidden shows once given its page. */
    public void setAutoBaseFragment(Fragment fragment) {
        this.fragment = fragment;
        setVisibility(VISIBLE);
    }

    /** The dialog that back dismisses. */
    public void setAutoDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
        refresh();
    }

    /** Title without the user's avatar beside it. */
    public void setTitleNoAvatar(String text) {
        tabUser.setVisibility(GONE);
        setTitle(text);
    }

    /** Title shown in the middle of the bar instead of beside the back button. */
    public void setTitleCenter(String text) {
        title.setText(null);
        titleCenter.setText(text);
        refresh();
    }

    /** Shows "total songs" beside the title (a total of 0 hides it). */
    public void setSongCount(int total, int selected) {
        if (total <= 0) {
            playCount.setVisibility(GONE);
            return;
        }
        playCount.setText(selected > 0
                ? getResources().getString(R.string.auto_title_song_count_selected, selected, total)
                : getResources().getString(R.string.auto_title_song_count, total));
        playCount.setVisibility(VISIBLE);
    }

    /** Shows whichever title (left or centred) holds text. */
    public void refresh() {
        title.setVisibility(TextUtils.isEmpty(title.getText()) ? GONE : VISIBLE);
        titleCenter.setVisibility(TextUtils.isEmpty(titleCenter.getText()) ? GONE : VISIBLE);
    }
}
