/*
 * Shows a side dialog listing the MV qualities of the current player so the user can pick one. One
 * of the two setters fills two parallel lists: player quality values, and whether each needs a
 * VIP. onCreateView turns each index into a tappable row. A tap reports a changed quality through
 * the listener and closes the dialog. onStart pins the window to the top end, and onDismiss runs
 * the dismiss callback on every close.
 */
package com.zaltatro.android.auto.ui.dialog.mvquality;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.ultimatetv.IUltimateMvPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the picture quality of the MV playing (for a KTV accompaniment or an MV): one row per
 * quality the player offers, the current one marked; a tap hands the quality to the listener and
 * closes the dialog. Qualities that need a VIP are labelled so.
 */
public class MvQualityDialog extends AbsDriveDialogFragment {

    public interface OnQualitySelectListener {
        void onQualitySelect(int quality);
    }

    /**
     * Picks only the title text; the row content is the same for both kinds.
     */
    private final boolean isKtv;
    private final int topOffset;
    /**
     * Parallel to vipOnly: index i of each list describes the same quality, and both setters clear
     * and refill the two together so the sizes always match.
     */
    private final List<Integer> qualities = new ArrayList<>();
    private final List<Boolean> vipOnly = new ArrayList<>();
    /**
     * The player value of the quality in use. It is compared with each row's value to colour and
     * select that row, and to skip the listener when the same quality is tapped again.
     */
    private int currentQuality;
    private OnQualitySelectListener selectListener;
    private Runnable dismissCallback;

    public MvQualityDialog() {
        // Defaults to the MV title and no top offset.
        this(false, 0);
    }

    public MvQualityDialog(boolean isKtv) {
        this(isKtv, 0);
    }

    /** topOffset: how far below the top of the screen the dialog sits (the bars above it). */
    public MvQualityDialog(boolean isKtv, int topOffset) {
        this.isKtv = isKtv;
        this.topOffset = topOffset;
    }

    /** The KTV player's qualities. */
    public void setQualityList(List<com.zaltatro.ultimatetv.IUltimateKtvPlayer.MvQualityInfo> list, int current) {
        // KTV qualities carry no VIP information, so every row is added as not VIP-only.
        qualities.clear();
        vipOnly.clear();
        if (list != null) {
            for (com.zaltatro.ultimatetv.IUltimateKtvPlayer.MvQualityInfo q : list) {
                qualities.add(q.quality);
                vipOnly.add(false);
            }
        }
        // Kept even when list is null; the dialog then shows only its title.
        currentQuality = current;
    }

    /** The MV player's qualities, with the VIP types each needs. */
    public void setData(List<IUltimateMvPlayer.VideoQualityInfo> list, int current) {
        qualities.clear();
        vipOnly.clear();
        if (list != null) {
            for (IUltimateMvPlayer.VideoQualityInfo info : list) {
                qualities.add(info.quality);
                // A quality counts as VIP-only when it names at least one VIP type; a null or
                // empty vipTypeList means anyone may use it.
                vipOnly.add(info.vipTypeList != null && !info.vipTypeList.isEmpty());
            }
        }
        currentQuality = current;
    }

    public void setOnQualitySelectListener(OnQualitySelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnDismissCallback(Runnable callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the qualities and listener are gone, so close.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#E6202630"));
        // dp truncates, so at density 1.5 this is 24 px.
        int pad = dp(16);
        list.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        title.setText(isKtv ? "伴奏MV画质" : "MV画质");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        list.addView(title);
        // Highest quality first.
        for (int i = qualities.size() - 1; i >= 0; i--) {
            int quality = qualities.get(i);
            TextView row = new TextView(inflater.getContext());
            // A value MvQuality.of does not know shows the lowest label. For example, 7 is
            // labelled 极速.
            String label = MvQualityConfig.MvQuality.of(quality).qualityName;
            row.setText(vipOnly.get(i) ? label + "（VIP）" : label);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setTextColor(quality == currentQuality ? Color.parseColor("#FF0090FF") : Color.WHITE);
            row.setSelected(quality == currentQuality);
            row.setPadding(0, dp(12), 0, dp(12));
            // Lets the row take focus, so it can be reached without touch.
            row.setFocusable(true);
            row.setOnClickListener(v -> {
                // Tapping the quality already in use closes the dialog without calling the
                // listener. The lambda captures this row's own value, not the loop index.
                if (selectListener != null && quality != currentQuality) {
                    selectListener.onQualitySelect(quality);
                }
                dismissAllowingStateLoss();
            });
            list.addView(row);
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With TOP gravity, y is measured down from the top edge. For example, topOffset 120
            // puts the window 120 px below the top, at the end side.
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = topOffset;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every close, whether from a tap, a cancel or the recreate check in onCreate.
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
