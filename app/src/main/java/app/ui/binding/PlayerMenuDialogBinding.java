/*
 * Binds the auto_player_menu_dialog layout: a ConstraintLayout root holding eleven required views.
 * These are a close image, a divider, a nested menu layout, six focus-aware text labels, a marquee
 * song name and an image icon. inflate creates the tree and passes it to bind. bind resolves the
 * ids in a fixed order and returns an instance only when every view is present; otherwise it
 * throws a NullPointerException naming the first missing id. The fields are final, so each binding
 * keeps the references found at bind time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerMenuDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TVFocusImageView closeButton;
    /**
     * divider is typed as a plain View and its lookup has no cast, so any widget that carries the
     * line id satisfies it.
     */
    @NonNull
    public final View divider;
    /**
     * menuLayout is a second ConstraintLayout below the root. The root itself is reached only
     * through getRoot.
     */
    @NonNull
    public final ConstraintLayout menuLayout;
    /**
     * Field names differ from the layout ids: the six labels come from the player_*_lv ids,
     * closeButton from iv_close, and songName and vipIcon from the player_song_name and
     * player_vip_icon ids.
     */
    @NonNull
    public final TVFocusTextView aiReportLabel;
    @NonNull
    public final TVFocusTextView downloadLabel;
    @NonNull
    public final TVFocusTextView ktvLabel;
    @NonNull
    public final TVFocusTextView lyricLabel;
    @NonNull
    public final TVFocusTextView mvLabel;
    @NonNull
    public final TVFocusTextView setLabel;
    @NonNull
    public final AutoMarqueeTextView songName;
    @NonNull
    public final ImageView vipIcon;

    /**
     * Parameter order matches the lookup order in bind. The six TVFocusTextView parameters share
     * one type, so a swap among them compiles but binds the wrong label.
     */
    private PlayerMenuDialogBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull TVFocusImageView ivClose,
                                    @NonNull View line,
                                    @NonNull ConstraintLayout llMenu,
                                    @NonNull TVFocusTextView playerAiReportLv,
                                    @NonNull TVFocusTextView playerDownloadLv,
                                    @NonNull TVFocusTextView playerKtvLv,
                                    @NonNull TVFocusTextView playerLyricLv,
                                    @NonNull TVFocusTextView playerMvLv,
                                    @NonNull TVFocusTextView playerSetLv,
                                    @NonNull AutoMarqueeTextView playerSongName,
                                    @NonNull ImageView playerVipIcon) {
        this.root = rootView;
        this.closeButton = ivClose;
        this.divider = line;
        this.menuLayout = llMenu;
        this.aiReportLabel = playerAiReportLv;
        this.downloadLabel = playerDownloadLv;
        this.ktvLabel = playerKtvLv;
        this.lyricLabel = playerLyricLv;
        this.mvLabel = playerMvLv;
        this.setLabel = playerSetLv;
        this.songName = playerSongName;
        this.vipIcon = playerVipIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PlayerMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent. The root then loses its layout_* attributes because there is
        // no container to build layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The inflater never attaches the view; when attachToParent is true, the root is added
        // here instead. This needs parent to be non-null, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.auto_player_menu_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerMenuDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id always holds the id of the current lookup. A break therefore leaves the first missing
        // one in it; for example, with ll_menu and player_vip_icon both absent, the message names
        // ll_menu.
        missingId:
        {
            id = R.id.iv_close;
            TVFocusImageView ivClose = (TVFocusImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.line;
            // No cast is applied, so this lookup can fail only by returning null.
            View line = ViewBindings.findChildViewById(rootView, R.id.line);
            if (line == null) {
                break missingId;
            }
            id = R.id.ll_menu;
            ConstraintLayout llMenu = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.ll_menu);
            if (llMenu == null) {
                break missingId;
            }
            id = R.id.player_ai_report_lv;
            TVFocusTextView playerAiReportLv = (TVFocusTextView) ViewBindings.findChildViewById(rootView, R.id.player_ai_report_lv);
            if (playerAiReportLv == null) {
                break missingId;
            }
            id = R.id.player_download_lv;
            TVFocusTextView playerDownloadLv = (TVFocusTextView) ViewBindings.findChildViewById(rootView, R.id.player_download_lv);
            if (playerDownloadLv == null) {
                break missingId;
            }
            id = R.id.player_ktv_lv;
            TVFocusTextView playerKtvLv = (TVFocusTextView) ViewBindings.findChildViewById(rootView, R.id.player_ktv_lv);
            if (playerKtvLv == null) {
                break missingId;
            }
            id = R.id.player_lyric_lv;
            TVFocusTextView playerLyricLv = (TVFocusTextView) ViewBindings.findChildViewById(rootView, R.id.player_lyric_lv);
            if (playerLyricLv == null) {
                break missingId;
            }
            id = R.id.player_mv_lv;
            TVFocusTextView playerMvLv = (TVFocusTextView) ViewBindings.findChildViewById(rootView, R.id.player_mv_lv);
            if (playerMvLv == null) {
                break missingId;
            }
            id = R.id.player_set_lv;
            TVFocusTextView playerSetLv = (TVFocusTextView) ViewBindings.findChildViewById(rootView, R.id.player_set_lv);
            if (playerSetLv == null) {
                break missingId;
            }
            id = R.id.player_song_name;
            // The cast requires the view with this id to be an AutoMarqueeTextView. Any other
            // TextView type throws ClassCastException before the null check.
            AutoMarqueeTextView playerSongName = (AutoMarqueeTextView) ViewBindings.findChildViewById(rootView, R.id.player_song_name);
            if (playerSongName == null) {
                break missingId;
            }
            id = R.id.player_vip_icon;
            ImageView playerVipIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.player_vip_icon);
            if (playerVipIcon != null) {
                // Reached only after all eleven views were found. It throws ClassCastException if
                // the layout root is not a ConstraintLayout.
                return new PlayerMenuDialogBinding((ConstraintLayout) rootView,
                        ivClose,
                        line,
                        llMenu,
                        playerAiReportLv,
                        playerDownloadLv,
                        playerKtvLv,
                        playerLyricLv,
                        playerMvLv,
                        playerSetLv,
                        playerSongName,
                        playerVipIcon);
            }
        }
        // Only a break reaches this line. getResourceName expands the stored int id into its full
        // package:type/name form for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
