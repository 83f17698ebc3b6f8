/*
 * Binds a container layout made of three included sub-layouts and builds a nested binding for each
 * instead of exposing raw views. bind finds each include's root by its id, then passes that root
 * to the sub-binding's own bind. A missing include is therefore reported here, while a missing
 * view inside an include is reported by the nested bind. The inflate overloads produce the tree
 * and always finish in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.vip_group: the VIP tabs, the account card and the privilege banner (included layouts). */
public final class VipGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding whose root is the included view with id vip_tabs. VipTabBinding.bind requires
     * that view to be a VipTabLayout.
     */
    @NonNull
    public final VipTabBinding vipTabs;

    @NonNull
    public final VipCardBinding vipCard;

    @NonNull
    public final PrivilegeViewBinding privilegeLayout;

    /**
     * Only bind calls this, after all three nested bindings exist.
     */
    private VipGroupBinding(@NonNull ConstraintLayout rootView, VipTabBinding vipTabs, VipCardBinding vipCard, PrivilegeViewBinding privilegeLayout) {
        this.rootView = rootView;
        this.vipTabs = vipTabs;
        this.vipCard = vipCard;
        this.privilegeLayout = privilegeLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so that the layout root, not parent, is passed to bind.
        View root = inflater.inflate(R.layout.vip_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipGroupBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            id = R.id.vip_tabs;
            View vipTabsView = ViewBindings.findChildViewById(rootView, id);
            if (vipTabsView == null) {
                break missingId;
            }
            // Binding the include right away means a fault inside it throws before the next
            // include is even looked up.
            VipTabBinding vipTabs = VipTabBinding.bind(vipTabsView);

            id = R.id.vip_card;
            View vipCardView = ViewBindings.findChildViewById(rootView, id);
            if (vipCardView == null) {
                break missingId;
            }
            VipCardBinding vipCard = VipCardBinding.bind(vipCardView);

            id = R.id.privilege_layout;
            View privilegeLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (privilegeLayoutView == null) {
                break missingId;
            }
            PrivilegeViewBinding privilegeLayout = PrivilegeViewBinding.bind(privilegeLayoutView);

            // The cast requires the outer view of vip_group to be a ConstraintLayout.
            return new VipGroupBinding((ConstraintLayout) rootView, vipTabs, vipCard, privilegeLayout);
        }
        // Reached only through a break, so id is the include id that was not found, never an id
        // inside an include.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
