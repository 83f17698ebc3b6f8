/*
 * Progress dialog that shows a custom loading view with primary and secondary text, and adjusts
 * its window position and full-screen mode when it is shown. The constructor calls init, so the
 * content view exists before onCreate attaches it and before any setter reaches the loading view.
 * show skips activities that are finishing, shifts the window by a shared offset plus layout
 * margins, and records the show time. Each focus change passes the page id tag and the loading
 * type to the view.
 */
package com.zaltatro.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.base.page.PageViewUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import config.LayoutConfig;

/**
 * 加载提示Dialog
 */
public class CommonLoadingDialog extends ProgressDialog {
    private CommonLoadingView loadingView;
    private Context context;
    View contentView;
    /**
     * This value is read only in onWindowFocusChanged, so a setPageId call takes effect at the
     * next focus change.
     */
    private int pageId = 211241755;
    /**
     * This value is also applied only on a focus change, so setLoadingType does not change a view
     * that already has focus.
     */
    private int loadingType = 4;

    public CommonLoadingDialog(Context context) {
        super(context, ResourceIds.PopDialogResources.KGProgressDialogTheme);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Runs before inflation, so the inflate uses whatever density the helper has just set on
        // the context.
        ScreenDensityHelper.refreshContextDensity(context);
        contentView = LayoutInflater.from(context).inflate(ResourceIds.Layout.auto_comm_progress_dialog, null);
        loadingView = contentView.findViewById(ResourceIds.Id.loading_view);
    }

    public void setLoadingText(String loadingText) {
        loadingView.setPrimaryText(loadingText);
        // Any text other than the default primary tip is shown on both lines. Only the default
        // primary text gets the default secondary text.
        if (!context.getString(ResourceIds.StringRes.loading_tips_primary).equals(loadingText)) {
            loadingView.setSecondaryText(loadingText);
        } else {
            loadingView.setSecondaryText(context.getString(ResourceIds.StringRes.loading_tips_secondary));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In full-screen mode the full-screen window settings are applied again once the dialog is
        // attached.
        if (FragmentVisibility.isFullScreen)
            LayoutConfig.getInstance().fullScreenSetting(getWindow(), true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView was already inflated in init, so onCreate only attaches it.
        setContentView(contentView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (contentView != null) {
            // 805306114 是页面id的tag key，211241755 表示未指定页面id
            if (pageId == 211241755) {
                // When no explicit page id was set, the id is looked up from the loading view.
                contentView.setTag(805306114, PageViewUtil.getPageId(loadingView));
            } else {
                contentView.setTag(805306114, pageId);
            }
            if (loadingView != null) {
                loadingView.setType(loadingType);
            }
        }
    }

    @Override
    public void show() {
        if (KGLog.DEBUG) {
            KGLog.d("KGProgressDialog", "show");
        }
        // The dialog is not shown for a finishing activity. Contexts that are not activities
        // always go on to show.
        if (context != null && context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) {
                return;
            }
        }
        // x is reset from the shared offset on every show before any margin change, so repeated
        // shows do not add up.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = FragmentVisibility.getDialogOffsetX();
        getWindow().setAttributes(layoutParams);
        if (LayoutConfig.getInstance().isContentNeedMargin()) {
            WindowManager.LayoutParams param = getWindow().getAttributes();
            // Example with offset 0, right margin 100 and left margin 40: this channel gets
            // x=0-100+40=-60, and others get 0-50+40=-10. y is always half the top margin.
            if (ChannelEnum.shangqiSpecial_buick.isHit()) {
                param.x = param.x - LayoutConfig.getInstance().specificRightMargin() + LayoutConfig.getInstance().specificLeftMargin();
            } else {
                param.x = param.x - LayoutConfig.getInstance().specificRightMargin() / 2 + LayoutConfig.getInstance().specificLeftMargin();
            }
            param.y = LayoutConfig.getInstance().specificTopMargin() / 2;
            getWindow().setAttributes(param);
        }
        if (FragmentVisibility.isFullScreen) {
            // The window is made non-focusable while it is shown and the full-screen settings are
            // applied, and only afterwards is focusability restored.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            LayoutConfig.getInstance().fullScreenSetting(getWindow(), true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
        showTimeMillis = System.currentTimeMillis();
    }

    public void setLoadingHidden(boolean hidden) {
        loadingView.setLoadingHidden(hidden);
    }

    public void setLoadingTextRes(int textRes) {
        CharSequence text = context.getText(textRes);
        setLoadingText(text.toString());
    }

    long showTimeMillis = 0;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only stored here. It reaches the loading view on the next focus change.
     */
    public void setLoadingType(int type) {
        this.loadingType = type;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setMessageText(String messageText) {
        loadingView.setText(messageText);
    }
}
