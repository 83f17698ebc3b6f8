/*
 * Binds a "mine" fragment layout to its content container, two optional views and four included
 * sections, each wrapped in its own nested binding. inflate builds the layout and calls bind. bind
 * looks up each required include and binds it at once through that section's binding class before
 * moving on, so a returned instance carries fully built sub-bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class MineFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AssetGroupBinding assetGroup;

  @NonNull
  public final View clContentLayout;

  @NonNull
  public final LayoutOtherBinding layoutOther;

  /**
   * Because bind accepts its absence, callers must check for null before touching this view or
   * userAndAccountLayout.
   */
  @Nullable
  public final View space;

  @Nullable
  public final LinearLayout userAndAccountLayout;

  @NonNull
  public final UserGroupBinding userGroup;

  @NonNull
  public final VipGroupBinding vipGroup;

  private MineFragmentBinding(@NonNull View rootView, @NonNull AssetGroupBinding assetGroup,
      @NonNull View clContentLayout, @NonNull LayoutOtherBinding layoutOther,
      @Nullable View space, @Nullable LinearLayout userAndAccountLayout,
      @NonNull UserGroupBinding userGroup, @NonNull VipGroupBinding vipGroup) {
    this.rootView = rootView;
    this.assetGroup = assetGroup;
    this.clContentLayout = clContentLayout;
    this.layoutOther = layoutOther;
    this.space = space;
    this.userAndAccountLayout = userAndAccountLayout;
    this.userGroup = userGroup;
    this.vipGroup = vipGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Here the root is typed as a plain View and bind never casts it, so the layout root may be of
    // any view class.
    return rootView;
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams because attachToRoot is false; adding is done below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_auto_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // space and userAndAccountLayout are optional and may be null.
    int id;
    missingId: {
      View assetGroup = ViewBindings.findChildViewById(rootView, id = R.id.asset_group);
      if (assetGroup == null) {
        break missingId;
      }
      // The nested bind runs right after this include is found, so any failure inside
      // AssetGroupBinding.bind surfaces before the later ids here are checked.
      AssetGroupBinding binding_assetGroup = AssetGroupBinding.bind(assetGroup);

      View clContentLayout = ViewBindings.findChildViewById(rootView, id = R.id.cl_content_layout);
      if (clContentLayout == null) {
        break missingId;
      }

      id = R.id.layout_other;
      View layoutOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutOther == null) {
        break missingId;
      }
      LayoutOtherBinding binding_layoutOther = LayoutOtherBinding.bind(layoutOther);

      // id is reassigned here without a break, but the next lookup overwrites it, so the thrown
      // message can only name a required view.
      View space = ViewBindings.findChildViewById(rootView, id = R.id.space);

      LinearLayout userAndAccountLayout = ViewBindings.findChildViewById(rootView, id = R.id.user_and_account_layout);

      View userGroup = ViewBindings.findChildViewById(rootView, id = R.id.user_group);
      if (userGroup == null) {
        break missingId;
      }
      UserGroupBinding binding_userGroup = UserGroupBinding.bind(userGroup);

      View vipGroup = ViewBindings.findChildViewById(rootView, id = R.id.vip_group);
      if (vipGroup == null) {
        break missingId;
      }
      // This is the last nested bind; reaching the return below means all four includes were found
      // and bound.
      VipGroupBinding binding_vipGroup = VipGroupBinding.bind(vipGroup);

      return new MineFragmentBinding(rootView, binding_assetGroup, clContentLayout,
          binding_layoutOther, space, userAndAccountLayout, binding_userGroup, binding_vipGroup);
    }
    // Example: if vip_group is absent after the other lookups succeeded, id holds R.id.vip_group
    // and the message names that include.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
