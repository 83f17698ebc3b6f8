/*
 * Binds the auto_search_word_item layout, whose root is a TVFocusTextView and is also the only
 * bound view. inflate inflates the layout and passes the root to bind. bind checks the root for
 * null, casts it and stores the same object as both rootView and searchWordView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.playerHD.R;

public final class SearchWordItemBinding implements ViewBinding {
    @NonNull
    private final TVFocusTextView rootView;

    @NonNull
    public final TVFocusTextView searchWordView;

    private SearchWordItemBinding(@NonNull TVFocusTextView rootView,
            @NonNull TVFocusTextView tvSearchWord) {
        this.rootView = rootView;
        this.searchWordView = tvSearchWord;
    }

    @Override
    @NonNull
    public TVFocusTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchWordItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchWordItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auto_search_word_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchWordItemBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with the message rootView. A root of any other
        // class fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TVFocusTextView tvSearchWord = (TVFocusTextView) rootView;

        return new SearchWordItemBinding((TVFocusTextView) rootView, tvSearchWord);
    }
}
