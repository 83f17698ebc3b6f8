/*
 * Shows a dialog that lets a phone app link to this device: when a device connection is already in
 * use it shows the linked user's nickname and a disconnect button, otherwise a QR-code prompt.
 * onCreateView removes the title and inflates the layout. onViewCreated then picks the state,
 * registers a connect-state listener, computes the dialog size from the host window and shrinks
 * child views by scaleRatio. onResume applies the stored size to the dialog window. Connect events
 * either dismiss the dialog or refresh the nickname, and skin changes re-tint its views. Both
 * listeners are removed in onDestroy.
 */
package com.zaltatro.android.auto.ui.dialog.iotconnect;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.IUltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.entity.UserInfo;

import config.LayoutConfig;
import skin.SkinResourceManager;

/**
 * Acts as its own click listener, for the disconnect button only, and as a skin listener; the
 * connect-state listener is a separate field so it can be removed by identity.
 */
public class IotConnectDialog extends AbsDriveDialogFragment implements View.OnClickListener , SkinObserver.SkinChangeListener{

    public static final String TAG = "IotConnectDialog";
    /**
     * Factor that child sizes and text are multiplied by; updateDialogSize changes it from 1 only
     * in the "screen wider than target aspect" branches and on 1:1 screens, and
     * updateViewDimensionByScaleRatio ignores it unless it lies strictly between 0 and 1.
     */
    private float scaleRatio = 1;
    /**
     * Keeps the dialog text-expansion multiple from being folded into scaleRatio more than once
     * per instance.
     */
    private boolean textExpansionApplied = false;
    private LinearLayout qrCodeLayout;
    private LinearLayout infoLayout;
    private TextView infoText;
    private TextView infoNameText;
    private LinearLayout disconnectLayout;
    private View rootView;
    /**
     * Pixel size computed in updateDialogSize and applied to the window in onResume; both stay 0
     * if updateDialogSize returned early.
     */
    int dialogHeight;
    int dialogWidth;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested here, before the view returned below is installed as
        // the dialog's content, because window features cannot be requested after that.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(getDialog().getWindow(), true);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.iot_connect_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Passes false to the base class before any views are configured.
        setEnableInvalidate(false);
        initViews(view);
        registerConnectListener();
        // Order matters: sizing needs the layouts found in initViews, and updateDialogSize must
        // run before updateViewDimensionByScaleRatio because it is what sets scaleRatio.
        updateDialogSize();
        updateViewDimensionByScaleRatio();
    }

    private void initViews(View view) {
        qrCodeLayout = view.findViewById(R.id.ll_iot_connect_dialog_qr_code);
        infoText = view.findViewById(R.id.tv_iot_connect_dialog_info);
        infoLayout = view.findViewById(R.id.ll_iot_connect_dialog_info);
        infoNameText = view.findViewById(R.id.tv_iot_connect_dialog_info_name);
        disconnectLayout = view.findViewById(R.id.ly_iot_connect_dialog_disconnect);
        disconnectLayout.setOnClickListener(this);
        // The connection manager's in-use flag decides the first state; later changes arrive
        // through connectStateListener, which dismisses rather than switching state.
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            showConnectedState();
        } else {
            showQrCodeState();
        }
    }

    private void showConnectedState() {
        qrCodeLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        updateNickName(UltimateDeviceConnectManager.getInstance().getDeviceAuth());
    }

    private void showQrCodeState() {
        infoLayout.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        // Only the substring located below is coloured; the rest of the prompt keeps the
        // TextView's own colour.
        String text = "请使用 星河声悦APP扫码 连接";
        SpannableString spannableString = new SpannableString(text);
        // highlightEnd is start plus the substring's length, so the span covers exactly that
        // substring; SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start would take the
        // colour and text inserted at the end would not.
        int highlightStart = text.indexOf("星河声悦APP扫码");
        int highlightEnd = highlightStart + "星河声悦APP扫码".length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E84E4"));
        spannableString.setSpan(colorSpan, highlightStart, highlightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infoText.setText(spannableString);
        // A trace task is executed each time the QR state is shown, that is, once per view
        // creation while no connection is in use.
        TraceManager.getInstance().execute(new AutoTraceUtils.IotConnectQrcodeShowTask());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_iot_connect_dialog_disconnect) {
            // The manager is told to disconnect with a fixed reason string and the dialog closes
            // at once, without waiting for a callback.
            UltimateDeviceConnectManager.getInstance().disconnect("dev.disconnect");
            dismiss();
        }
    }

    /**
     * Success and a using-status change both close the dialog; updateDeviceAuth only refreshes the
     * nickname; failures, errors and update messages are ignored, so the dialog stays open on
     * them.
     */
    private final IUltimateDeviceConnectManager.ConnectStateListener connectStateListener = new IUltimateDeviceConnectManager.ConnectStateListener() {
        @Override
        public void updateDeviceAuth(DeviceAuth deviceAuth) {
            updateNickName(deviceAuth);
        }

        @Override
        public void onConnectSuccess() {
            dismiss();
        }

        @Override
        public void onConnectFailed(int code, String msg) {

        }

        @Override
        public void onUsingStatusChange(int status, String reason) {
            dismiss();
        }

        @Override
        public void onReceiveUpdateMsg(int mediaAction, String mediaType, Object result) {
        }

        @Override
        public void onReceiveError(int code, String msg) {

        }
    };

    /**
     * Falls back to a fixed label when deviceAuth is null, its user info is null, or the nickname
     * is null or empty, because TextUtils.isEmpty is true for both null and "".
     */
    private void updateNickName(DeviceAuth deviceAuth) {
        String nick = "未知用户";
        if (deviceAuth != null) {
            UserInfo userInfo = deviceAuth.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
                nick = userInfo.getNickName();
            }
        }
        infoNameText.setText(nick);
        infoNameText.requestLayout(); // 尝试强制布局更新
    }

    private void registerConnectListener() {
        // Registered in onViewCreated and removed in onDestroy, so callbacks can reach the views
        // between those points.
        UltimateDeviceConnectManager.getInstance().addConnectStateListener(connectStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners; the skin listener is added in onCreate and the connect listener
        // in onViewCreated.
        UltimateDeviceConnectManager.getInstance().removeConnectStateListener(connectStateListener);
        SkinManager.getInstance().removeSkinChangeListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addSkinChangeListener(this);
    }


    @Override
    public void onSkinUpdate(Object callContext) {
        // Skin callbacks can arrive after onCreate but before onViewCreated stores rootView;
        // skipping then avoids looking up views that do not exist yet.
        if (rootView == null) {
            return;
        }
        applySkin();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Uses the size from updateDialogSize; the window's layout is set here because it is
            // only sized once the dialog is shown.
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);

            // On 1:1 screens the window's vertical offset is set to 30 pixels.
            if (SystemUtils.is1to1Screen(isLandScape())) {
                dialog.getWindow().getAttributes().y = 30;
            }
            // The window background is also reapplied in applySkin, so a skin change re-tints it
            // without waiting for onResume.
            dialog.getWindow().setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.iot_connect_dialog_bg));
        }
    }

    private void applySkin() {
        applyBackgroundOrTextColor(rootView.findViewById(R.id.rl_iot_connect_dialog_info), R.drawable.iot_connect_dialog_info_bg, false);
        applyBackgroundOrTextColor(rootView.findViewById(R.id.tv_iot_connect_dialog_info_title), R.color.color_set_main, true);
        applyBackgroundOrTextColor(rootView.findViewById(R.id.tv_iot_connect_dialog_info), R.color.color_mine_main, true);
        setIconResource(rootView.findViewById(R.id.iot_connect_dialog_info_icon), R.drawable.iot_connect_dialog_info_icon);
        applyBackgroundOrTextColor(rootView.findViewById(R.id.tv_iot_connect_dialog_info_name), R.color.color_set_main, true);
        applyBackgroundOrTextColor(rootView.findViewById(R.id.tv_iot_connect_dialog_info_sub_name), R.color.color_set_sub, true);
        applyBackgroundOrTextColor(rootView.findViewById(R.id.ly_iot_connect_dialog_disconnect), R.drawable.iot_connect_dialog_disconnect_bg, false);
        applyBackgroundOrTextColor(rootView.findViewById(R.id.tv_iot_connect_dialog_disconnect), R.color.color_iot_connect_dialog_disconnect_text, true);
        // Assumes the dialog still exists when a skin update arrives after the view has been
        // created.
        getDialog().getWindow().setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.iot_connect_dialog_bg));

    }

    /**
     * When isText is true the id is read as a colour and the view must be a TextView, or the cast
     * throws ClassCastException; otherwise the id is read as a drawable and set as the background.
     */
    private void applyBackgroundOrTextColor(View view, int drawableId, boolean isText) {
        if (isText) {
            TextView textView = (TextView) view;
            textView.setTextColor(SkinResourceManager.getInstance().getColor(drawableId));
        } else {
            Drawable drawable = SkinResourceManager.getInstance().getDrawable(drawableId);
            view.setBackground(drawable);
        }
    }

    private void setIconResource(View view, int drawableId) {
        ImageView imageView = (ImageView) view;
        // Resolves the id to the current skin's resource id before setting the image.
        imageView.setImageResource(SkinResourceManager.getInstance().getResourceId(drawableId));
    }

    /**
     * Sizes the dialog from the host window. Example with zero paddings and no margins, landscape
     * 1600x1080: 1600/1080 is about 1.48, not above 16/9, so dialogWidth = 1600*655/960 = 1091 in
     * integer arithmetic, dialogHeight = (int)(1091*0.6793893) = 741, and scaleRatio stays 1.
     * Portrait 1080x1600: 0.675 is above 9/16, so needWidth = 900, dialogWidth = 480*900/540 =
     * 800, dialogHeight = 1400, and scaleRatio = 800/960, about 0.833.
     */
    private void updateDialogSize() {
        if (getDialog() == null) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        Window window = getHostActivity().getWindow();
        int[] phoneDisplaySize = SystemUtils.getPhoneDisplaySize(getHostActivity());
        int width = window.getDecorView().getWidth();
        int height = window.getDecorView().getHeight();
        // The decor view reports 0 until it has been laid out, so the display size is used
        // instead.
        if (width <= 0 || height <= 0) {
            width = phoneDisplaySize[0];
            height = phoneDisplaySize[1];
        }
        int dialogWidthOffset;
        int dialogHeightOffset;

        // Margin channels subtract multiples of the configured right and top margins before the
        // aspect test, so the example sizes above would shrink first.
        if (LayoutConfig.getInstance().isDialogNeedMargin()) {
            // 部分渠道只扣除两倍边距，其余扣除三倍
            if (ChannelEnum.shangqiL233Sub.isHit() || ChannelEnum.shangqiSpecial.isHit()) {
                dialogWidthOffset = LayoutConfig.getInstance().specificRightMargin() * 2;
                dialogHeightOffset = LayoutConfig.getInstance().specificTopMargin() * 2;
            } else {
                dialogWidthOffset = LayoutConfig.getInstance().specificRightMargin() * 3;
                dialogHeightOffset = LayoutConfig.getInstance().specificTopMargin() * 3;
            }
            width = width - dialogWidthOffset;
            height = height - dialogHeightOffset;
        }
        float paddingTop = LayoutConfig.getInstance().getSpecifiedPaddingTop();
        float paddingBottom = LayoutConfig.getInstance().getSpecifiedPaddingBottom();
        float maxHeight = height - (paddingTop + paddingBottom);
        // Aspect ratio of the usable area after vertical padding; it picks whether height or width
        // limits the dialog.
        float paddingScale = width / maxHeight;
        if (isLandScape()) {
            if (paddingScale > 16f / 9f) {
                float needWidth = maxHeight * (16f / 9f);
                dialogWidth = (int) (655f * needWidth / 960f);
                // In landscape this ratio is measured against a 445/960 share of the width while
                // the dialog uses 655/960. For 2400x1080, dialogWidth = 1310 and scaleRatio =
                // 1310/1112.5, about 1.18, so no child scaling happens.
                scaleRatio = dialogWidth / (width * 445 / 960f);
            } else {
                dialogWidth = width * 655 / 960;
            }
            dialogHeight = (int) (dialogWidth * 0.6793893f);
        } else {

            if (paddingScale > 9f / 16f) {
                float needWidth = maxHeight * (9f / 16f);
                dialogWidth = (int) (480f * needWidth / 540f);
                if (!SystemUtils.is1to1Screen(isLandScape())) {
                    // On a 1:1 screen the ratio is fixed at 0.8, and the extra 0.8 below then
                    // brings it to 0.64.
                    scaleRatio = dialogWidth / (width * 480 / 540f);
                } else {
                    scaleRatio = 0.8f;
                }
            } else {
                dialogWidth = width * 480 / 540;
            }
            dialogHeight = (int) (dialogWidth * 1.75f);
        }

        // The cast requires the QR layout's parent to be a FrameLayout; in landscape both panels
        // get 56% of the dialog width.
        FrameLayout.LayoutParams qrCodeParams = (FrameLayout.LayoutParams) qrCodeLayout.getLayoutParams();

        if (isLandScape()) {
            qrCodeParams.height = dialogHeight;
            qrCodeParams.width = (int) (dialogWidth * 0.56);
            qrCodeParams.gravity = Gravity.CENTER;
        } else {
            qrCodeParams.width = dialogWidth;
            qrCodeParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

        // Runs after both branches, so on 1:1 screens even the unscaled case gets scaleRatio 0.8.
        if (SystemUtils.is1to1Screen(isLandScape())) {
            scaleRatio = (float) (scaleRatio * 0.8);
        }
        qrCodeLayout.setLayoutParams(qrCodeParams);

        FrameLayout.LayoutParams infoParams = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
        if (isLandScape()) {
            infoParams.width = (int) (dialogWidth * 0.56);
        } else {
            infoParams.width = dialogWidth;
        }
        infoLayout.setLayoutParams(infoParams);

        // The base class's driver view, when present, is sized to match the dialog so its
        // background lines up.
        View bg = getDriverView();
        if (bg != null) {
            FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) bg.getLayoutParams();
            if (isLandScape()) {
                bgParams.height = dialogHeight;
                bgParams.width = dialogWidth;
                bgParams.gravity = Gravity.CENTER;
            } else {
                bgParams.width = dialogWidth;
            }
            bg.setLayoutParams(bgParams);
        }
    }

    // 按缩放比例更新部分组件的尺寸和字号
    private void updateViewDimensionByScaleRatio() {
        // Only shrinking is applied: a ratio of 1 or more, or a non-positive one, leaves the
        // layout's own sizes.
        if (scaleRatio >= 1 || scaleRatio <= 0) {
            return;
        }
        if (!textExpansionApplied && LayoutConfig.getInstance().getDialogTextExpansionMultiple() > 1) {
            // The multiple can push the ratio past 1; for example 0.833 times 1.2 gives 1.0, so
            // the sizes below are then left at their full base values.
            scaleRatio = scaleRatio * LayoutConfig.getInstance().getDialogTextExpansionMultiple();
            textExpansionApplied = true;
        }
        // id.iot_connect_dialog_logo
        ImageView imageView = rootView.findViewById(R.id.iot_connect_dialog_logo);
        ViewGroup.MarginLayoutParams qrCodeLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Each size is scaleRatio times the base dimension in pixels, truncated to int; with ratio
        // 0.8 and a 114-pixel base the logo becomes 91 pixels wide.
        qrCodeLayoutParams.width = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_114));
        qrCodeLayoutParams.height = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_39));
        qrCodeLayoutParams.topMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_45));
        imageView.setLayoutParams(qrCodeLayoutParams);

        //id.cl_iot_connect_dialog_qr_code
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.cl_iot_connect_dialog_qr_code);
        int padding = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_9));
        constraintLayout.setPadding(padding,padding,padding, padding);
        //id.iot_connect_dialog_qr_code
        CardView cardView = rootView.findViewById(R.id.iot_connect_dialog_qr_code);
        ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        cardViewLayoutParams.width = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_190));
        cardViewLayoutParams.height = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_190));
        cardView.setLayoutParams(cardViewLayoutParams);
        //id.tv_iot_connect_dialog_info
        TextView mTvInfo = rootView.findViewById(R.id.tv_iot_connect_dialog_info);
        ViewGroup.MarginLayoutParams mTvInfoParams = (ViewGroup.MarginLayoutParams) mTvInfo.getLayoutParams();
        mTvInfoParams.topMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_25));
        mTvInfo.setLayoutParams(mTvInfoParams);
        // Text sizes are set in raw pixels so the scaled value is not multiplied by density a
        // second time.
        mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_16));
        //id.tv_iot_connect_dialog_info_title
        TextView mTvInfoTitle = rootView.findViewById(R.id.tv_iot_connect_dialog_info_title);
        ViewGroup.MarginLayoutParams mTvInfoTitleParams = (ViewGroup.MarginLayoutParams) mTvInfoTitle.getLayoutParams();
        mTvInfoTitleParams.topMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_50));
        mTvInfoTitle.setLayoutParams(mTvInfoTitleParams);
        mTvInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_15));
        //id.rl_iot_connect_dialog_info
        RelativeLayout rlInfo = rootView.findViewById(R.id.rl_iot_connect_dialog_info);
        ViewGroup.MarginLayoutParams rlinfoParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        rlinfoParams.topMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_25));
        rlinfoParams.leftMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_65));
        rlinfoParams.rightMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_65));
        // On this channel the side margins become 40% of the unscaled base, replacing the scaled
        // margins set just above.
        if (ChannelEnum.huaweiVolvo.isHit()) {
            rlinfoParams.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.dp_65) * 0.4);
            rlinfoParams.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.dp_65) * 0.4);
        }

        rlInfo.setLayoutParams(rlinfoParams);
        padding = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_23));
        rlInfo.setPadding(padding,padding,padding, padding);

        //id.iot_connect_dialog_info_icon
        ImageView iotConnectDialogInfoIcon = rootView.findViewById(R.id.iot_connect_dialog_info_icon);
        ViewGroup.MarginLayoutParams iotConnectDialogInfoIconParams = (ViewGroup.MarginLayoutParams) iotConnectDialogInfoIcon.getLayoutParams();
        iotConnectDialogInfoIconParams.width = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_30));
        iotConnectDialogInfoIconParams.height = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_39));
        iotConnectDialogInfoIcon.setLayoutParams(iotConnectDialogInfoIconParams);

        //id.ll_iot_connect_dialog_info_name
        LinearLayout llInfoName = rootView.findViewById(R.id.ll_iot_connect_dialog_info_name);
        ViewGroup.MarginLayoutParams llInfoNameParams = (ViewGroup.MarginLayoutParams) llInfoName.getLayoutParams();
        llInfoNameParams.leftMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_12));
        llInfoNameParams.rightMargin = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_12));
        llInfoName.setLayoutParams(llInfoNameParams);
        //id.tv_iot_connect_dialog_info_name
        TextView tvInfoName = rootView.findViewById(R.id.tv_iot_connect_dialog_info_name);
        tvInfoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_16));

        //id.tv_iot_connect_dialog_info_sub_name
        TextView tvInfoSubName = rootView.findViewById(R.id.tv_iot_connect_dialog_info_sub_name);
        tvInfoSubName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_12));

        //id.tv_iot_connect_dialog_disconnect
        TextView mTvDisconnect = rootView.findViewById(R.id.tv_iot_connect_dialog_disconnect);
        // The same padding variable is reused, so each assignment replaces the value used by the
        // views before it.
        padding = (int) (scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_8));
        mTvDisconnect.setPadding(padding,padding,padding, padding);
        mTvDisconnect.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleRatio * getResources().getDimensionPixelOffset(R.dimen.dp_13));

        // On this channel the disconnect text is 1.3 times the unscaled base, overriding the
        // scaled size set just above.
        if(ChannelEnum.huaweiVolvo.isHit()) {
            mTvDisconnect.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dp_13) * 1.3f);
        }
    }




}
