/*
 * Holds typed references to the root ConstraintLayout of one layout and to two of its descendants,
 * a PressedImageView and a RecyclerView. Both inflate overloads end in bind, which looks each
 * child up by id and either builds the binding or throws, so a caller gets every field set or no
 * binding at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.playerHD.R;

public final class AutoBydDialogAudioEqBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PressedImageView ivClose;

    @NonNull
    public final RecyclerView rvAudioEq;

    private AutoBydDialogAudioEqBinding(@NonNull ConstraintLayout rootView, @NonNull PressedImageView ivClose,
                                        @NonNull RecyclerView rvAudioEq) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.rvAudioEq = rvAudioEq;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AutoBydDialogAudioEqBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent while attachToRoot is false lets the inflater give the root layout params
     * from the parent without adding it to the parent. When attachToParent is true the view is
     * added by hand with addView, so parent must then be non-null.
     */
    @NonNull
    public static AutoBydDialogAudioEqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auto_byd_dialog_audio_eq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoBydDialogAudioEqBinding bind(@NonNull View rootView) {
        // id always holds the view currently being looked up, so the exception after a failed
        // lookup names the first missing child, not the last one checked.
        int id = R.id.iv_close;
        PressedImageView ivClose = (PressedImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close);
        if (ivClose != null) {
            id = R.id.rv_audio_eq;
            RecyclerView rvAudioEq = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_audio_eq);
            if (rvAudioEq != null) {
                return new AutoBydDialogAudioEqBinding((ConstraintLayout) rootView, ivClose, rvAudioEq);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
