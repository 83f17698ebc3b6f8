/*
 * Binds the score_level_dialog layout: inflate builds the ConstraintLayout tree and bind fetches
 * nine required descendants in alphabetical order of id name, returning a binding only when all
 * exist and otherwise throwing a NullPointerException that names the first missing id. The private
 * constructor is reached only from bind, so each field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.KtvLocalSVGAImageView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.score_level_dialog. */
public final class ScoreLevelDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bgView;

    @NonNull
    public final TextView countDownText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView footerText;

    /**
     * The three option buttons are typed as View, so any view class under those ids is accepted;
     * countDownText, descriptionText, footerText and titleText must be TextViews or their lookups
     * throw ClassCastException.
     */
    @NonNull
    public final View optionOneButton;

    @NonNull
    public final View optionTwoButton;

    @NonNull
    public final View optionZeroButton;

    /**
     * Must be this animation view class or a subclass of it; a view of another class under
     * score_anim_view makes the lookup throw ClassCastException.
     */
    @NonNull
    public final KtvLocalSVGAImageView scoreAnimView;

    @NonNull
    public final TextView titleText;

    /**
     * No checks here; bind passes only views it has already found.
     */
    private ScoreLevelDialogBinding(@NonNull ConstraintLayout rootView, View bgView, TextView countDownText, TextView descriptionText, TextView footerText, View optionOneButton, View optionTwoButton, View optionZeroButton, KtvLocalSVGAImageView scoreAnimView, TextView titleText) {
        this.rootView = rootView;
        this.bgView = bgView;
        this.countDownText = countDownText;
        this.descriptionText = descriptionText;
        this.footerText = footerText;
        this.optionOneButton = optionOneButton;
        this.optionTwoButton = optionTwoButton;
        this.optionZeroButton = optionZeroButton;
        this.scoreAnimView = scoreAnimView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScoreLevelDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, so the caller must add getRoot() to a container itself,
        // and layout_ attributes on the root are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScoreLevelDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the root rather than parent.
        View root = inflater.inflate(R.layout.score_level_dialog, parent, false);
        if (attachToParent) {
            // parent is used unchecked, so attachToParent true with a null parent throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScoreLevelDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            id = R.id.bg_view;
            View bgView = ViewBindings.findChildViewById(rootView, id);
            if (bgView == null) {
                break missingId;
            }

            id = R.id.count_down_text;
            TextView countDownText = ViewBindings.findChildViewById(rootView, id);
            if (countDownText == null) {
                break missingId;
            }

            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Alphabetical ordering puts option_one before option_two and option_zero, so the
            // buttons are checked in that order, not numeric order; with all three absent the
            // message names option_one_button.
            id = R.id.option_one_button;
            View optionOneButton = ViewBindings.findChildViewById(rootView, id);
            if (optionOneButton == null) {
                break missingId;
            }

            id = R.id.option_two_button;
            View optionTwoButton = ViewBindings.findChildViewById(rootView, id);
            if (optionTwoButton == null) {
                break missingId;
            }

            id = R.id.option_zero_button;
            View optionZeroButton = ViewBindings.findChildViewById(rootView, id);
            if (optionZeroButton == null) {
                break missingId;
            }

            id = R.id.score_anim_view;
            KtvLocalSVGAImageView scoreAnimView = ViewBindings.findChildViewById(rootView, id);
            if (scoreAnimView == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Casting to ConstraintLayout comes only after all nine lookups; a root of another
            // class throws ClassCastException here.
            return new ScoreLevelDialogBinding((ConstraintLayout) rootView, bgView, countDownText, descriptionText, footerText, optionOneButton, optionTwoButton, optionZeroButton, scoreAnimView, titleText);
        }
        // Builds the message from the full resource name, for example one ending in
        // ":id/footer_text" when footer_text is the first absent id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
