/*
 * Holds typed references to the thirteen child views of the ktv_singer_list_category_fragment
 * resource, whose root is a ConstraintLayout. inflate creates the tree and passes it to bind. bind
 * checks each id in the order written, leaves the labelled block at the first one that is absent,
 * and then raises an exception naming it. A caller therefore either gets a binding with every
 * field set or no binding at all. The fields are public and final, so code holding the binding
 * reads views directly instead of searching the tree again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.ui.TVFocusRecyclerView;
import com.zaltatro.android.ui.TVFocusTextView;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;

public final class KtvSingerListCategoryFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SmartTabLayout areaTabLayout;

    @NonNull
    public final EditText etInput;

    @NonNull
    public final TVFocusConstraintLayout flSearchInputLayout;

    @NonNull
    public final TVFocusImageView imgBack;

    @NonNull
    public final InvalidDataView invalidDataView;

    @NonNull
    public final ImageView ivIconSearch;

    @NonNull
    public final LinearLayout llSearchHint;

    @NonNull
    public final LinearLayout llSearchInput;

    @NonNull
    public final LinearLayout llTopSearchLayout;

    @NonNull
    public final TVFocusRecyclerView refreshRecyclerView;

    @NonNull
    public final ImageView searchClearIv;

    @NonNull
    public final TVFocusTextView tvSearch;

    @NonNull
    public final SmartTabLayout typeTabLayout;

    /**
     * Takes the root and the thirteen views in the same order as the lookups in bind. Only bind
     * calls it, after all lookups succeeded.
     */
    private KtvSingerListCategoryFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull SmartTabLayout areaTabLayout, @NonNull EditText etInput,
            @NonNull TVFocusConstraintLayout flSearchInputLayout,
            @NonNull TVFocusImageView imgBack, @NonNull InvalidDataView invalidDataView,
            @NonNull ImageView ivIconSearch, @NonNull LinearLayout llSearchHint,
            @NonNull LinearLayout llSearchInput, @NonNull LinearLayout llTopSearchLayout,
            @NonNull TVFocusRecyclerView refreshRecyclerView, @NonNull ImageView searchClearIv,
            @NonNull TVFocusTextView tvSearch, @NonNull SmartTabLayout typeTabLayout) {
        this.rootView = rootView;
        this.areaTabLayout = areaTabLayout;
        this.etInput = etInput;
        this.flSearchInputLayout = flSearchInputLayout;
        this.imgBack = imgBack;
        this.invalidDataView = invalidDataView;
        this.ivIconSearch = ivIconSearch;
        this.llSearchHint = llSearchHint;
        this.llSearchInput = llSearchInput;
        this.llTopSearchLayout = llTopSearchLayout;
        this.refreshRecyclerView = refreshRecyclerView;
        this.searchClearIv = searchClearIv;
        this.tvSearch = tvSearch;
        this.typeTabLayout = typeTabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KtvSingerListCategoryFragmentBinding inflate(
          @NonNull LayoutInflater inflater) {
        // With no parent, the root has no container-derived layout params until the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvSingerListCategoryFragmentBinding inflate(
          @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching the root, so attaching happens only through
        // addView below. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.ktv_singer_list_category_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvSingerListCategoryFragmentBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so the failing id survives the break and can be
        // named in the exception.
        int id;
        missingId: {
            // Each id is set before its lookup, so the error reports the first absent one in
            // written order. If et_input and tv_search were both absent, the message would name
            // et_input.
            id = R.id.area_tab_layout;
            SmartTabLayout areaTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (areaTabLayout == null) {
                break missingId;
            }

            id = R.id.et_input;
            EditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.fl_search_input_layout;
            // The generic result is cast to the local's type on assignment. A view with this id
            // but not a TVFocusConstraintLayout throws ClassCastException here instead of being
            // reported as missing.
            TVFocusConstraintLayout flSearchInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (flSearchInputLayout == null) {
                break missingId;
            }

            id = R.id.img_back;
            TVFocusImageView imgBack = ViewBindings.findChildViewById(rootView, id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.invalid_data_view;
            InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
            if (invalidDataView == null) {
                break missingId;
            }

            id = R.id.iv_icon_search;
            ImageView ivIconSearch = ViewBindings.findChildViewById(rootView, id);
            if (ivIconSearch == null) {
                break missingId;
            }

            id = R.id.ll_search_hint;
            LinearLayout llSearchHint = ViewBindings.findChildViewById(rootView, id);
            if (llSearchHint == null) {
                break missingId;
            }

            id = R.id.ll_search_input;
            LinearLayout llSearchInput = ViewBindings.findChildViewById(rootView, id);
            if (llSearchInput == null) {
                break missingId;
            }

            id = R.id.ll_top_search_layout;
            LinearLayout llTopSearchLayout = ViewBindings.findChildViewById(rootView, id);
            if (llTopSearchLayout == null) {
                break missingId;
            }

            id = R.id.refresh_recycler_view;
            TVFocusRecyclerView refreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (refreshRecyclerView == null) {
                break missingId;
            }

            id = R.id.search_clear_iv;
            ImageView searchClearIv = ViewBindings.findChildViewById(rootView, id);
            if (searchClearIv == null) {
                break missingId;
            }

            id = R.id.tv_search;
            TVFocusTextView tvSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvSearch == null) {
                break missingId;
            }

            id = R.id.type_tab_layout;
            SmartTabLayout typeTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (typeTabLayout == null) {
                break missingId;
            }

            // The root is cast only after all thirteen lookups succeed. A root that is not a
            // ConstraintLayout fails with a ClassCastException here.
            return new KtvSingerListCategoryFragmentBinding((ConstraintLayout) rootView,
                    areaTabLayout, etInput, flSearchInputLayout, imgBack, invalidDataView,
                    ivIconSearch, llSearchHint, llSearchInput, llTopSearchLayout,
                    refreshRecyclerView, searchClearIv, tvSearch, typeTabLayout);
        }
        // Turns the integer id into its package:type/entry resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the promise of the @NonNull return type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
