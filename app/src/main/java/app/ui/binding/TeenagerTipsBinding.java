/*
 * Binds the teenager-mode notice screen, whose layout holds a scrolling tips section and a
 * password section under a ConstraintLayout. The tips section has four warning icon and text
 * pairs, a hint, a title, a web text and a confirm button. The password section has a notice, a
 * tip, a PasswordEditText2 entry view and its own confirm button, with a title bar on top. inflate
 * builds auto_teenager_tips_layout and passes it to bind, which checks 21 child ids in order
 * before the constructor stores them. The binding only gives typed access to these views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.auto.ui.fragment.setting.settingview.PasswordEditText2;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

/**
 * 青少年模式-温馨提示
 */
public final class TeenagerTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from ll_layout; like every other field it is final and set once, so a binding always
   * refers to the view tree it was built from.
   */
  @NonNull
  public final LinearLayout llLayout;

  /**
   * The four warning icons are typed only as View, so any widget type under those ids passes bind;
   * callers need a cast for anything beyond the View methods.
   */
  @NonNull
  public final View warnIcon1;

  @NonNull
  public final View warnIcon2;

  @NonNull
  public final View warnIcon3;

  /**
   * The suffixes follow the layout ids, which run 1, 2, 3 and 6; icon and text fields with the
   * same suffix come from ids with the same suffix.
   */
  @NonNull
  public final View warnIcon6;

  @NonNull
  public final TextView warnText1;

  @NonNull
  public final TextView warnText2;

  @NonNull
  public final TextView warnText3;

  @NonNull
  public final TextView warnText6;

  /**
   * settingNotice, pwdView and settingTip come from the parental_pattern_setting ids; the field
   * names drop that prefix.
   */
  @NonNull
  public final TextView settingNotice;

  /**
   * Typed as PasswordEditText2, so the view under parental_pattern_setting_pwd_view must be that
   * class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final PasswordEditText2 pwdView;

  @NonNull
  public final TextView settingTip;

  /**
   * Comes from the id parental_ScrollView, whose mixed case must match the layout exactly, since
   * resource ids are case-sensitive.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout passwordLayout;

  /**
   * teenagerPwOk and teenagerTipsOk are separate Button fields from separate ids, so each confirm
   * button needs its own listener.
   */
  @NonNull
  public final Button teenagerPwOk;

  @NonNull
  public final Button teenagerTipsOk;

  @NonNull
  public final LinearLayout tipsLayout;

  /**
   * Typed as the project's AutoTitleControlBar, so the same type rule applies to the view under
   * top_bar.
   */
  @NonNull
  public final AutoTitleControlBar topBar;

  /**
   * hintText, titleText and webText are stored from the tv_hint, tv_title and tv_web lookups; the
   * constructor only renames them.
   */
  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView webText;

  /**
   * Takes the views in the same order bind finds them and maps each long layout-based name to a
   * shorter field, e.g. parentalFgNormalPatternWarnContentIv1 to warnIcon1 and parentalScrollView
   * to scrollView.
   */
  private TeenagerTipsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llLayout,
      @NonNull View parentalFgNormalPatternWarnContentIv1,
      @NonNull View parentalFgNormalPatternWarnContentIv2,
      @NonNull View parentalFgNormalPatternWarnContentIv3,
      @NonNull View parentalFgNormalPatternWarnContentIv6,
      @NonNull TextView parentalFgNormalPatternWarnContentTv1,
      @NonNull TextView parentalFgNormalPatternWarnContentTv2,
      @NonNull TextView parentalFgNormalPatternWarnContentTv3,
      @NonNull TextView parentalFgNormalPatternWarnContentTv6,
      @NonNull TextView parentalPatternSettingNotice,
      @NonNull PasswordEditText2 parentalPatternSettingPwdView,
      @NonNull TextView parentalPatternSettingTip, @NonNull ScrollView parentalScrollView,
      @NonNull LinearLayout passwordLayout, @NonNull Button teenagerPwOk,
      @NonNull Button teenagerTipsOk, @NonNull LinearLayout tipsLayout,
      @NonNull AutoTitleControlBar topBar, @NonNull TextView tvHint, @NonNull TextView tvTitle,
      @NonNull TextView tvWeb) {
    this.rootView = rootView;
    this.llLayout = llLayout;
    this.warnIcon1 = parentalFgNormalPatternWarnContentIv1;
    this.warnIcon2 = parentalFgNormalPatternWarnContentIv2;
    this.warnIcon3 = parentalFgNormalPatternWarnContentIv3;
    this.warnIcon6 = parentalFgNormalPatternWarnContentIv6;
    this.warnText1 = parentalFgNormalPatternWarnContentTv1;
    this.warnText2 = parentalFgNormalPatternWarnContentTv2;
    this.warnText3 = parentalFgNormalPatternWarnContentTv3;
    this.warnText6 = parentalFgNormalPatternWarnContentTv6;
    this.settingNotice = parentalPatternSettingNotice;
    this.pwdView = parentalPatternSettingPwdView;
    this.settingTip = parentalPatternSettingTip;
    this.scrollView = parentalScrollView;
    this.passwordLayout = passwordLayout;
    this.teenagerPwOk = teenagerPwOk;
    this.teenagerTipsOk = teenagerTipsOk;
    this.tipsLayout = tipsLayout;
    this.topBar = topBar;
    this.hintText = tvHint;
    this.titleText = tvTitle;
    this.webText = tvWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeenagerTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false: the root is inflated with no parent
    // layout params and attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeenagerTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only lets the inflater build matching layout params; the root joins parent
    // solely through the addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.auto_teenager_tips_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeenagerTipsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Twenty-one lookups run in a fixed order, from ll_layout through the warning views, the
    // password views and the buttons to tv_web; id always holds the id being checked, so the first
    // absent one is the one reported.
    missingId: {
      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_iv1;
      // findChildViewById takes its return type from the variable it is assigned to, so each typed
      // lookup below also casts, and a view of the wrong type fails with a ClassCastException.
      View parentalFgNormalPatternWarnContentIv1 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentIv1 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_iv2;
      View parentalFgNormalPatternWarnContentIv2 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentIv2 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_iv3;
      View parentalFgNormalPatternWarnContentIv3 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentIv3 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_iv6;
      View parentalFgNormalPatternWarnContentIv6 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentIv6 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_tv1;
      TextView parentalFgNormalPatternWarnContentTv1 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentTv1 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_tv2;
      TextView parentalFgNormalPatternWarnContentTv2 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentTv2 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_tv3;
      TextView parentalFgNormalPatternWarnContentTv3 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentTv3 == null) {
        break missingId;
      }

      id = R.id.parental_fg_normal_pattern_warn_content_tv6;
      TextView parentalFgNormalPatternWarnContentTv6 = ViewBindings.findChildViewById(rootView, id);
      if (parentalFgNormalPatternWarnContentTv6 == null) {
        break missingId;
      }

      id = R.id.parental_pattern_setting_notice;
      TextView parentalPatternSettingNotice = ViewBindings.findChildViewById(rootView, id);
      if (parentalPatternSettingNotice == null) {
        break missingId;
      }

      id = R.id.parental_pattern_setting_pwd_view;
      // The first lookup here that needs a custom type: a plain EditText under this id passes the
      // null check but fails the cast.
      PasswordEditText2 parentalPatternSettingPwdView = ViewBindings.findChildViewById(rootView, id);
      if (parentalPatternSettingPwdView == null) {
        break missingId;
      }

      id = R.id.parental_pattern_setting_tip;
      TextView parentalPatternSettingTip = ViewBindings.findChildViewById(rootView, id);
      if (parentalPatternSettingTip == null) {
        break missingId;
      }

      id = R.id.parental_ScrollView;
      ScrollView parentalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (parentalScrollView == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.teenager_pw_ok;
      // The two confirm buttons come right after each other in the order, so if both are missing
      // only teenager_pw_ok is named.
      Button teenagerPwOk = ViewBindings.findChildViewById(rootView, id);
      if (teenagerPwOk == null) {
        break missingId;
      }

      id = R.id.teenager_tips_ok;
      Button teenagerTipsOk = ViewBindings.findChildViewById(rootView, id);
      if (teenagerTipsOk == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      LinearLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_web;
      TextView tvWeb = ViewBindings.findChildViewById(rootView, id);
      if (tvWeb == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; the View and TextView
      // groups each take four values of one type, so swapping two of them would compile and bind
      // the wrong views.
      return new TeenagerTipsBinding((ConstraintLayout) rootView, llLayout,
          parentalFgNormalPatternWarnContentIv1, parentalFgNormalPatternWarnContentIv2,
          parentalFgNormalPatternWarnContentIv3, parentalFgNormalPatternWarnContentIv6,
          parentalFgNormalPatternWarnContentTv1, parentalFgNormalPatternWarnContentTv2,
          parentalFgNormalPatternWarnContentTv3, parentalFgNormalPatternWarnContentTv6,
          parentalPatternSettingNotice, parentalPatternSettingPwdView, parentalPatternSettingTip,
          parentalScrollView, passwordLayout, teenagerPwOk, teenagerTipsOk, tipsLayout, topBar,
          tvHint, tvTitle, tvWeb);
    }
    // Reached only through a break: with every view present up to tv_title but tv_web missing, id
    // still holds tv_web and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
