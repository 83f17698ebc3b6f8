/*
 * Wraps one long_audio_keyword_item layout, exposing its keyword and rank text views as typed
 * fields. Both inflate overloads end in bind, which looks up the two ids in order and throws
 * naming the first one absent. Unlike a ConstraintLayout root, this layout's root is a
 * RatioConstraintLayout, and getRoot returns it as that type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.RatioConstraintLayout;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.long_audio_keyword_item. */
public final class LongAudioKeywordItemBinding implements ViewBinding {
    @NonNull
    private final RatioConstraintLayout rootView;

    @NonNull
    public final TextView tvKeyword;

    @NonNull
    public final TextView tvRank;

    private LongAudioKeywordItemBinding(@NonNull RatioConstraintLayout rootView, TextView tvKeyword, TextView tvRank) {
        this.rootView = rootView;
        this.tvKeyword = tvKeyword;
        this.tvRank = tvRank;
    }

    /**
     * Returns the root as RatioConstraintLayout, the class bind cast it to.
     */
    @Override
    @NonNull
    public RatioConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LongAudioKeywordItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes give no LayoutParams until it is added
        // to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LongAudioKeywordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflated root itself comes back; attaching is done by
        // addView below.
        View root = inflater.inflate(R.layout.long_audio_keyword_item, parent, false);
        // Precondition: parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LongAudioKeywordItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A break leaves id at the failed lookup: if tv_keyword is missing, tv_rank is never
        // searched and tv_keyword is reported.
        missingId: {
            id = R.id.tv_keyword;
            TextView tvKeyword = ViewBindings.findChildViewById(rootView, id);
            if (tvKeyword == null) {
                break missingId;
            }

            id = R.id.tv_rank;
            TextView tvRank = ViewBindings.findChildViewById(rootView, id);
            if (tvRank == null) {
                break missingId;
            }

            // Requires the root to be a RatioConstraintLayout; any other class throws
            // ClassCastException here.
            return new LongAudioKeywordItemBinding((RatioConstraintLayout) rootView, tvKeyword, tvRank);
        }
        // Converts the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
