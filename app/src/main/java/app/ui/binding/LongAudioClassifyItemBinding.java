/*
 * Binds the item_long_audio_classify layout, whose root is itself the only bound view, a TextView.
 * The inflate overloads inflate the layout and pass the root to bind. bind checks it for null,
 * casts it once and stores the same object as both rootView and classifyText, so no child lookup
 * can fail.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.playerHD.R;

public final class LongAudioClassifyItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView classifyText;

    private LongAudioClassifyItemBinding(@NonNull TextView rootView,
            @NonNull TextView tvLongAudioClassify) {
        this.rootView = rootView;
        this.classifyText = tvLongAudioClassify;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LongAudioClassifyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LongAudioClassifyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_long_audio_classify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LongAudioClassifyItemBinding bind(@NonNull View rootView) {
        // An explicit check that gives the message rootView for a null root. A root that is not a
        // TextView fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView tvLongAudioClassify = (TextView) rootView;

        return new LongAudioClassifyItemBinding((TextView) rootView, tvLongAudioClassify);
    }
}
