/*
 * Shows an explanation dialog for the phone, storage or microphone permission, or for account
 * deletion, chosen by the int passed under TAG_TYPE_KEY. onCreate reads that type and registers
 * for skin changes, and onViewCreated picks the matching three-string set and fills the views.
 * onResume sizes the window and onDestroy unregisters. The tip string of the chosen set and
 * permissionTemplate carry HTML font colours, which are switched between white and black to match
 * the skin at view creation and again in onSkinUpdate.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.utils.SettingsUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.User;

import config.LayoutConfig;

public class PermissionInfoDialog extends AbsDriveDialogFragment implements SkinObserver.SkinChangeListener {
    public static final String TAG_TYPE_KEY = "TAG_TYPE";
    /**
     * A shared privacy paragraph placed after the type-specific explanation in the permission
     * layout; the <br> becomes a line break once Html.fromHtml renders it.
     */
    private final String privacyText = "您可以通过“设置-通用-隐私设置” 逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能，但不影响您享受我们提供的其他服务。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。<br>" +
            "您可以通过查看完整的《酷狗隐私政策》来了解更详细的隐私政策信息。";
    /**
     * Its single %s is filled with the permission name; the field is reassigned because its font
     * colour is rewritten whenever the skin is light or changes.
     */
    private String permissionTemplate = "请在设备依次打开【<font color='#ffffff'>系统设置-应用管理-酷狗音乐-权限</font>】中开启%s，以便正常使用酷狗音乐功能。";
    private TextView titleView;
    private ScrollView contentScroll;
    private TextView permissionContentView;
    private TextView permissionTitleView;
    private TextView contentView;
    private TextView tipView;
    private ImageView closeButton;
    private ConstraintLayout userInfoLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView userIdView;
    private TextView openPermissionView;
    private TextView privacyCheckView;

    /**
     * Stays STORAGE when there are no arguments or no TAG_TYPE_KEY entry.
     */
    private @PermissionType
    int permissionType = PermissionType.STORAGE;

    /**
     * Each text set has three entries: index 0 is the name used in titles, index 1 the
     * explanation, and index 2 the HTML tip. When the channel check returns true, the tip keeps
     * only its opening words and drops the settings path.
     */
    private final String[] phoneTexts = new String[]{
            "电话权限",
            "我们访问您的电话权限是为了获得您的设备信息。该信息是我们提供视频展示和播放服务所必须收集的基本信息，以标识您为酷狗的用户。",
            "请在设备" + (ChannelUtil.isGeelyChannel() ? "" : "【<font color='#ffffff'>系统设置-应用管理-酷狗音乐-权限</font>】中开启电话权限，以便正常使用酷狗音乐功能。")
    };
    private final String[] storageTexts = new String[]{
            "存储权限",
            "当您在我们的产品中使用播放歌曲、播放视频等功能时，我们需要获取有关您设备的存储权限。",
            "请在设备" + (ChannelUtil.isGeelyChannel() ? "" : "【<font color='#ffffff'>系统设置-应用管理-酷狗音乐-权限</font>】中开启存储权限，以便正常使用酷狗音乐功能。")
    };
    /**
     * The account tip has no channel check and is shown in the user-info layout instead of the
     * permission layout.
     */
    private final String[] accountTexts = new String[]{
            "账号注销",
            "注销账号需要在移动端酷狗音乐进行操作。",
            "<font color='#ffffff'>请在“移动端酷狗音乐”操作账号注销：</font> <br><br> 依次点击【 <font color='#ffffff'>我的-个人头像-个人信息-更多-账号和绑定设置- 注销账户</font>】"
    };

    /**
     * The condition is negated and the branches swapped, so a true channel check still drops the
     * settings path, exactly as in the phone and storage sets.
     */
    private final String[] micTexts = new String[]{
            "麦克风权限",
            "当您在我们的产品中使用【声音录制】功能，我们需要获取有关您设备的【麦克风】权限。",
            "请在设备" + (!ChannelUtil.isGeelyChannel() ? "【<font color='#ffffff'>系统设置-应用管理-酷狗音乐-权限</font>】中开启麦克风权限，以便正常使用酷狗音乐功能。" : "")
    };
    /**
     * References one of the four arrays directly, so the colour replacements write back into that
     * array's index 2.
     */
    private String[] currentTexts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.auto_settings_privacy_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Any int is accepted here: an unknown value gets the storage texts in onViewCreated
            // but, not being 1, 2 or 4, is shown in the account layout.
            permissionType = args.getInt(TAG_TYPE_KEY, PermissionType.STORAGE);
        }
        // Registered before the view exists, while onSkinUpdate reads currentTexts and views that
        // are only assigned in onViewCreated.
        SkinManager.getInstance().addSkinChangeListener(this);
    }

    /**
     * Opens the privacy web page for the given type on top of this dialog. Nothing is shown if
     * context is null, if PrivacyUtil returns empty text, or if MediaActivity has no instance or
     * is finishing. The child fragment manager ties the web dialog to this fragment.
     */
    public void showWebDialog(Context context, String title, int type) {
        if (context == null) return;
        String url = PrivacyUtil.getPrivacyText(context, type);
        Activity mainActivity = MediaActivity.getInstance();
        if (!TextUtils.isEmpty(url) && mainActivity != null && !mainActivity.isFinishing()) {
            AutoWebViewDialog dialog = AutoWebViewDialog.Companion.newInstanceWithSvw(title, url, true);
            dialog.setStyle(0, R.style.NewUiDialogTheme);
            dialog.show(getChildFragmentManager(), "AutoWebViewDialogFragment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in onCreate.
        SkinManager.getInstance().removeSkinChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Width is fixed; the account type gets the clear-dialog height and every other type
            // the permission-dialog height.
            window.setLayout(
                    getResources().getDimensionPixelSize(R.dimen.byd_clear_dialog_width),
                    getResources().getDimensionPixelSize(permissionType == PermissionType.ACCOUNT ? R.dimen.byd_clear_dialog_height : R.dimen.byd_permission_info_dialog_height));
            window.setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onSkinUpdate(Object o) {
        // 按当前皮肤切换高亮字体颜色
        boolean darkSkin = SkinManager.getInstance().isDarkSkin();
        // Moves the colour code toward the current skin: on a dark skin black 000000 becomes white
        // ffffff, and on a light skin white becomes black. Because only the opposite value is
        // replaced, a repeated update with the same skin finds nothing to change.
        currentTexts[2] = currentTexts[2].replace(darkSkin ? "000000" : "ffffff", darkSkin ? "ffffff" : "000000");
        permissionTemplate = permissionTemplate.replace(darkSkin ? "000000" : "ffffff", darkSkin ? "ffffff" : "000000");
        // Both views are refreshed whichever layout is visible, so the hidden one also stays in
        // step with the skin.
        permissionContentView.setText(Html.fromHtml(String.format(this.permissionTemplate, currentTexts[0])));
        tipView.setText(Html.fromHtml(currentTexts[2]));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        contentScroll = view.findViewById(R.id.sv_content);
        contentView = view.findViewById(R.id.tv_content);
        tipView = view.findViewById(R.id.tv_tip);
        closeButton = view.findViewById(R.id.iv_close);
        userInfoLayout = view.findViewById(R.id.cl_user_info);
        avatarView = view.findViewById(R.id.iv_user_avatar);
        userNameView = view.findViewById(R.id.tv_user_name);
        userIdView = view.findViewById(R.id.tv_user_id);

        permissionContentView = view.findViewById(R.id.tv_permission_content);
        permissionTitleView = view.findViewById(R.id.tv_title_permission);
        openPermissionView = view.findViewById(R.id.tv_permission_open);
        privacyCheckView = view.findViewById(R.id.tv_privacy_check);

        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Caps the scrollable text at screen height minus 220dp; for example, on a 1080-pixel-high
        // screen where dip2px gives 330 pixels for 220dp, the cap is 750 pixels.
        contentView.setMaxHeight(SystemUtils.getScreenHeight(getContext()) - SystemUtil.dip2px(getContext(), 220.0F));
        // Storage is the fallback, so any type other than PHONE, ACCOUNT or MICROPHONE gets the
        // storage texts.
        currentTexts = storageTexts;
        if (permissionType == PermissionType.PHONE) {
            currentTexts = phoneTexts;
        } else if (permissionType == PermissionType.ACCOUNT) {
            currentTexts = accountTexts;
        } else if (permissionType == PermissionType.MICROPHONE) {
            currentTexts = micTexts;
        }
        boolean darkSkin = SkinManager.getInstance().isDarkSkin();
        // The strings are written with white font colours for the dark skin; on a light skin they
        // are turned black before any text is set.
        if (!darkSkin) {
            currentTexts[2] = currentTexts[2].replace("ffffff", "000000");
            permissionTemplate = permissionTemplate.replace("ffffff", "000000");
        }
        // This is the title the account layout keeps; the permission branch below overwrites it.
        titleView.setText(currentTexts[0]);
        if (permissionType == PermissionType.PHONE || permissionType == PermissionType.STORAGE || permissionType == PermissionType.MICROPHONE) {
            contentScroll.setVisibility(View.VISIBLE);
            contentScroll.setFocusable(false);
            contentScroll.setFocusableInTouchMode(false);
            // String.format puts the permission name from index 0 into the template's %s, and
            // Html.fromHtml then renders the font tags.
            permissionContentView.setText(Html.fromHtml(String.format(this.permissionTemplate, currentTexts[0])));
            contentView.setText(Html.fromHtml(String.format("%s<br>%s", currentTexts[1], privacyText)));
            contentView.setFocusable(false);
            contentView.setFocusableInTouchMode(false);
            titleView.setText(String.format("获取%s", currentTexts[0]));
            permissionTitleView.setText(String.format("%s说明", currentTexts[0]));
            // When the layout config hides the settings jump, the title becomes the explanation
            // heading and the permission title, open button and settings instructions are hidden,
            // leaving only the explanation text.
            if (LayoutConfig.getInstance().hidePermissionJump()) {
                titleView.setText(String.format("%s说明", currentTexts[0]));
                permissionTitleView.setVisibility(View.GONE);
                openPermissionView.setVisibility(View.GONE);
                permissionContentView.setVisibility(View.GONE);
            }
        } else {
            // User details are filled only when logged in and a user object is returned, but the
            // user-info block is made visible either way.
            if (UltimateTv.getInstance().isLogin()) {
                User user = UltimateTv.getInstance().getLoginUser();
                if (user != null) {
                    userNameView.setText(user.nickName);
                    userIdView.setText("酷狗ID: " + AppPrefs.getKugouUserId());
                    ImageLoader.with(this).load(user.getAvatar()).placeholder(R.drawable.byd_profile_unlogin_ava).into(avatarView);
                }
            }
            userInfoLayout.setVisibility(View.VISIBLE);
            tipView.setText(Html.fromHtml(currentTexts[2]));
        }
        closeButton.setOnClickListener(v -> {
            // dismissAllowingStateLoss lets the close go through even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        });
        // Opens the settings with the context of the dialog's root view; the clicked view is not
        // used.
        openPermissionView.setOnClickListener(v -> openSystemSettings(view, v));
        privacyCheckView.setOnClickListener(v -> onPrivacyClick(v));
    }

    private static void openSystemSettings(View view, View v) {
        SettingsUtil.openAppSettings(view.getContext());
    }

    private void onPrivacyClick(View v) {
        // Passes type 3 through showWebDialog to PrivacyUtil.getPrivacyText.
        showWebDialog(getContext(), "酷狗音乐隐私政策", 3);
    }

    /**
     * An annotation type that serves only as a holder of int constants; its fields are implicitly
     * public, static and final, and they are the values that TAG_TYPE_KEY carries and that
     * permissionType is compared against.
     */
    public @interface PermissionType {
        int PHONE = 1;
        int STORAGE = 2;
        int ACCOUNT = 3;
        int MICROPHONE = 4;
    }
}
