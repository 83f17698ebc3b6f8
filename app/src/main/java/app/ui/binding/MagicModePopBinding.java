/*
 * Binds the dialog_magic_mode_pop layout: a ConstraintLayout root holding eleven required views,
 * among them a focus-aware recycler list, three speed labels, a speed container and a
 * ConstraintLayout Group. inflate builds the view tree and hands it to bind. bind resolves every
 * id in a fixed order and either returns a fully populated instance or throws naming the first
 * missing id. Callers read the public final fields directly; nothing is looked up again after
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zaltatro.android.ui.TVFocusRecyclerView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * dialog_magic_mode_pop.xml对应binding
 */
public final class MagicModePopBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TextView barText;
    @NonNull
    public final ImageView limitFreeIcon;
    @NonNull
    public final TVFocusRecyclerView magicModeList;
    @NonNull
    public final TextView mainText;
    @NonNull
    public final FrameLayout speedContainer;
    /**
     * speedGroup is a ConstraintLayout Group helper. It is found by id like the other views but
     * draws nothing itself, and it is used to apply visibility to the views it references.
     */
    @NonNull

    public final Group speedGroup;
    /**
     * The three label fields come from the speed_normal, speed_normal_08 and speed_normal_12 ids.
     * Field names differ from the ids, so when editing, match them by constructor order.
     */
    @NonNull
    public final TextView speedNormalLabel;
    @NonNull
    public final TextView speedNormal08Label;
    @NonNull
    public final TextView speedNormal12Label;
    @NonNull
    public final TextView speedText;
    @NonNull
    public final ImageView switchButton;

    /**
     * Parameters arrive in the order bind resolves them. Six of them are TextViews and two are
     * ImageViews, so swapping two of the same type would still compile but assign the wrong views
     * to fields.
     */
    private MagicModePopBinding(@NonNull ConstraintLayout rootView,
                                @NonNull TextView bar,
                                @NonNull ImageView limitFreeIcon,
                                @NonNull TVFocusRecyclerView magicModeRec,
                                @NonNull TextView mainText,
                                @NonNull FrameLayout speedContainer,
                                @NonNull Group speedGroup,
                                @NonNull TextView speedNormal,
                                @NonNull TextView speedNormal08,
                                @NonNull TextView speedNormal12,
                                @NonNull TextView speedText,
                                @NonNull ImageView switchBtn) {

        this.root = rootView;
        this.barText = bar;
        this.limitFreeIcon = limitFreeIcon;
        this.magicModeList = magicModeRec;
        this.mainText = mainText;
        this.speedContainer = speedContainer;
        this.speedGroup = speedGroup;
        this.speedNormalLabel = speedNormal;
        this.speedNormal08Label = speedNormal08;
        this.speedNormal12Label = speedNormal12;
        this.speedText = speedText;
        this.switchButton = switchBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MagicModePopBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_* attributes are not applied until the view is
        // added to some container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MagicModePopBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is always false here so that the inflater returns the root itself. Adding
        // it to the parent is done separately, which requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_magic_mode_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MagicModePopBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is reassigned before each lookup, so after a break it holds the first id not found.
        // If both speed_group and switch_btn are absent, the message names speed_group.
        missingId:
        {
            id = R.id.bar;
            TextView barText = (TextView) ViewBindings.findChildViewById(rootView, R.id.bar);
            if (barText == null) {
                break missingId;
            }

            id = R.id.limit_free_icon;
            ImageView limitFreeIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.limit_free_icon);
            if (limitFreeIcon == null) {
                break missingId;
            }

            id = R.id.magic_mode_rec;
            // This cast succeeds only if the view with the magic_mode_rec id is a
            // TVFocusRecyclerView. A plain RecyclerView there raises ClassCastException rather
            // than the missing-view error.
            TVFocusRecyclerView magicModeRec = (TVFocusRecyclerView) ViewBindings.findChildViewById(rootView, R.id.magic_mode_rec);
            if (magicModeRec == null) {
                break missingId;
            }
            id = R.id.main_text;
            TextView mainText = (TextView) ViewBindings.findChildViewById(rootView, R.id.main_text);
            if (mainText == null) {
                break missingId;
            }
            id = R.id.speed_container;
            FrameLayout speedContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.speed_container);
            if (speedContainer == null) {
                break missingId;
            }
            id = R.id.speed_group;
            // A Group is resolved through the same child-id search as ordinary widgets.
            Group speedGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.speed_group);
            if (speedGroup == null) {
                break missingId;
            }

            id = R.id.speed_normal;
            TextView speedNormal = (TextView) ViewBindings.findChildViewById(rootView, R.id.speed_normal);
            if (speedNormal == null) {
                break missingId;
            }
            id = R.id.speed_normal_08;
            TextView speedNormal08 = (TextView) ViewBindings.findChildViewById(rootView, R.id.speed_normal_08);
            if (speedNormal08 == null) {
                break missingId;
            }
            id = R.id.speed_normal_12;
            TextView speedNormal12 = (TextView) ViewBindings.findChildViewById(rootView, R.id.speed_normal_12);
            if (speedNormal12 == null) {
                break missingId;
            }

            id = R.id.speed_text;
            TextView speedText = (TextView) ViewBindings.findChildViewById(rootView, R.id.speed_text);
            if (speedText == null) {
                break missingId;
            }
            id = R.id.switch_btn;
            ImageView switchButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.switch_btn);
            if (switchButton == null) {
                break missingId;
            }

            // All eleven lookups passed, so every field is non-null. The root cast still requires
            // the inflated root to be a ConstraintLayout.
            return new MagicModePopBinding((ConstraintLayout) rootView, barText, limitFreeIcon, magicModeRec, mainText, speedContainer, speedGroup, speedNormal, speedNormal08, speedNormal12, speedText, switchButton);
        }

        // Only a break reaches this line. The message carries the full resource name of the
        // missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
