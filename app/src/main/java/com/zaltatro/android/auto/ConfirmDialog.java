/*
 * Shows a full-screen confirmation prompt with a title, a scrollable message, an optional second
 * line and up to two buttons, cancel and ok, separated by a divider. The triggers are taps on the
 * buttons, taps on the transparent backdrop around the content, and Enter or D-pad center on a
 * focused button. Each runs the per-button listener, then the shared dialog listener, then
 * dismiss. show and dismiss keep the dialog registered with two shared registries while it is
 * showing. setButtonMode sets which buttons are visible, and show reads the same mode to choose
 * initial focus and whether the divider shows. buildResultText turns the message and button labels
 * into an MD5 digest.
 */
package com.zaltatro.android.auto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.WindowUtil;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.Md5Helper;
import com.zaltatro.skincore.SkinManager;

import java.lang.ref.WeakReference;

public class ConfirmDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {

    /**
     * MODE_CANCEL and MODE_OK show one button and MODE_BOTH shows both. MODE_CUSTOM gets the
     * two-button layout from setButtonMode, but show hides the divider for it.
     */
    public static final int MODE_CANCEL = 0;
    public static final int MODE_OK = 1;
    public static final int MODE_BOTH = 2;
    public static final int MODE_CUSTOM = 3;
    private final Context context;
    protected View container;
    protected View contentContainer;
    protected TextView contentView;
    protected LinearLayout buttonContainer;
    protected TextView titleView;
    protected TextView cancelButton;
    protected TextView okButton;
    protected TextView subContentView;
    protected CharSequence contentText;
    protected PositiveClickListener positiveListener;
    protected NegativeClickListener negativeListener;
    private com.zaltatro.common.dialog8.OnDialogClickListener dialogListener;
    /**
     * Holds the digest last returned by buildResultText.
     */
    private String resultText;
    private WeakReference<Dialog> dialogRef = null;
    /**
     * When true, a backdrop tap still dismisses but skips both listeners. The cancel button and
     * key presses are unaffected.
     */
    private boolean limitExec = false;
    /**
     * Read by the backdrop branch of onClick. Change it through setOutsideCancelable so it stays
     * in step with the framework's own flag.
     */
    protected boolean canceledOnTouchOutside = true;
    protected int buttonMode = MODE_BOTH;

    /**
     * Holds a caller-supplied action code, which is -1 until setUserClickAction is called.
     */
    private int userClickAction = -1;
    protected View splitLine;
    protected LinearLayout contentWrapper;
    private ScrollView scrollView;

    public ConfirmDialog(Context context) {
        super(context, ResourceIds.PopDialogResources.PopMenuFullScreen);
        this.context = context;
        // For a non-Activity context the window type becomes a system alert window. This runs
        // before the layout is inflated.
        applyWindowType(context);
        if (ScreenDensityHelper.isInitialized()) {
            ScreenDensityHelper.refreshContextDensity(context);
        }
        setContentView(ResourceIds.Layout.byd_confirm_dialog_layout);
        if (getWindow() != null) {
            // The window covers the whole screen, so taps around the content land on container
            // rather than outside the window. onClick treats those taps as outside taps.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setWindowAnimations(0);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        container = findViewById(ResourceIds.Id.container);
        contentContainer = findViewById(ResourceIds.Id.content_container);
        contentView = (TextView) findViewById(ResourceIds.Id.content);
        buttonContainer = (LinearLayout) findViewById(ResourceIds.Id.button_container);
        titleView = (TextView) findViewById(ResourceIds.Id.tv_title);
        cancelButton = (TextView) findViewById(ResourceIds.Id.cancel);
        okButton = (TextView) findViewById(ResourceIds.Id.ok);
        subContentView = (TextView) findViewById(ResourceIds.Id.sub_content);
        splitLine = findViewById(ResourceIds.Id.byd_confirm_dialog_button_split_line);
        contentWrapper = (LinearLayout) findViewById(ResourceIds.Id.content_wrapper_layout);
        container.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorRes.transparent));
        // container is the full-screen backdrop, and its clicks count as outside taps in onClick.
        container.setOnClickListener(this);
        // A listener on contentContainer makes it clickable, so a tap on the content box is
        // consumed there. onClick has no branch for its id, so such a tap does nothing.
        contentContainer.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Only cancel and ok get key listeners, and the backdrop responds to touch only.
        cancelButton.setOnKeyListener(this);
        okButton.setOnKeyListener(this);
        // Applies MODE_BOTH at construction, so both buttons show until a caller picks another
        // mode.
        setButtonMode(buttonMode);
        dialogRef = new WeakReference<>(this);
        scrollView = findViewById(ResourceIds.Id.content_scroll);
    }

    public void setButtonMode(int mode) {
        buttonMode = mode;
        // The weight sum equals the number of visible buttons. MODE_CUSTOM and any unknown value
        // fall to the default branch and show both.
        switch (mode) {
            case MODE_CANCEL:
                buttonContainer.setWeightSum(1);
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                break;
            case MODE_OK:
                buttonContainer.setWeightSum(1);
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case MODE_BOTH:
            default:
                buttonContainer.setWeightSum(2);
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置外部是否可以直接点击关闭Dialog
     *
     * @param isCanceledOnTouchOutside 外部可点击
     */
    public void setOutsideCancelable(boolean isCanceledOnTouchOutside) {
        // Stores the flag for the backdrop branch of onClick and passes it to the framework for
        // touches outside the window.
        this.canceledOnTouchOutside = isCanceledOnTouchOutside;
        super.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    public void centerSubContent() {
        if (subContentView != null) {
            // The cast requires LinearLayout params. Layout gravity centres the view within its
            // parent, and text gravity centres its lines.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)subContentView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            subContentView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void dismiss() {
        // Unregisters first, even when the Activity is finishing and super.dismiss is skipped, so
        // neither registry keeps a stale entry.
        com.zaltatro.common.dialog8.DialogReferenceManager.getInstance().remove(dialogRef);
        com.zaltatro.common.dialog8.Dialog8Manager.getInstance().remove(this);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // IllegalArgumentException from super.dismiss, which occurs when the window is no
            // longer attached, is caught so it does not propagate. It is logged only in debug
            // builds.
            super.dismiss();
        } catch (IllegalArgumentException e) {
            if (KGLog.DEBUG) {
                KGLog.e("devtag", "dialog.dismiss() cast an Exception : " + e.toString());
            }
        }
    }

    public void setContentText(CharSequence contentString) {
        contentText = contentString;
        contentView.setText(contentString);
    }


    protected void applyWindowType(Context context) {
        if (isNotActivity(context) && getWindow() != null) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void setContentHeight(int height) {
        // height is passed through SystemUtil.dip2px and becomes the scroll view's height. These
        // new params replace whatever the layout set, with width at MATCH_PARENT.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SystemUtil.dip2px(getContext(), height));

        scrollView.setLayoutParams(contentParams);
        // Bottom padding of dip2px(20) leaves space below the last line inside the scroll view.
        scrollView.setPadding(0, 0, 0, SystemUtils.dip2px(20.0F));
        // textview
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = SystemUtils.dip2px(10.0F);
        // The content gets equal left, top and right margins and no bottom margin. New params also
        // wipe the bottom margin set by setSubContentText, so call setContentHeight first when
        // both are used.
        params.setMargins(padding, padding, padding, 0);
        contentView.setLayoutParams(params);
    }

    public void setSubContentText(String subContentStr) {
        if (subContentView != null) {
            subContentView.setText(subContentStr);
            subContentView.setVisibility(View.VISIBLE);
            // The colour follows the skin at the moment of the call and does not change if the
            // skin changes later.
            subContentView.setTextColor(getContext().getResources()
                    .getColor(SkinManager.getInstance().isDarkSkin() ? ResourceIds.ColorRes.white_50alpha : ResourceIds.ColorRes.black_50alpha));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // Spaces the message from the sub content by editing the message's existing params,
            // which must be LinearLayout params for the cast.
            params.bottomMargin = SystemUtil.dip2px(getContext(), 20.0F);
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm path: positiveListener, then dialogListener.onConfirm, then dismiss, so both
        // listeners run while the dialog is still showing.
        if(id == ResourceIds.Id.ok) {
            if (positiveListener != null) {
                positiveListener.onPositiveClick();
            }
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            dismiss();
        } else if(id == ResourceIds.Id.cancel) {
            if (negativeListener != null) {
                negativeListener.onNegativeClick();
            }
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            dismiss();
        } else if(id == ResourceIds.Id.container) {
            if (canceledOnTouchOutside) {
                if (!limitExec) {
                    if (negativeListener != null) {
                        negativeListener.onNegativeClick();
                    }
                    if (dialogListener != null) {
                        dialogListener.onCancel();
                    }
                }
                dismiss();
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int id = view.getId();
            if(id == ResourceIds.Id.ok) {
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                dismiss();
            } else {
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
                dismiss();
            }
            // Returning true consumes the down event. Other keys and the up event return false and
            // get default handling.
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // A finishing Activity cannot show a window, so show returns without registering. A
        // non-Activity context only logs in debug builds and carries on, using the system alert
        // type.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.e("acme BaseDialog dialog8", "对话框出不来？看看 --- context:" + context);
            }
        }
        com.zaltatro.common.dialog8.DialogReferenceManager.getInstance().add(dialogRef);
        com.zaltatro.common.dialog8.Dialog8Manager.getInstance().add(this);
        WindowUtil.setupWindow(this.getWindow());
        float x = this.contentWrapper.getX() ;
        // Shifts the content from its laid-out horizontal position by the full-screen window offset.
        int fullScreenWindowOffset = FragmentVisibility.getDialogOffsetX();
        this.contentWrapper.setTranslationX(fullScreenWindowOffset);
        super.show();
        // Initial focus goes to ok only in MODE_BOTH. The single-button and custom modes leave
        // focus to the framework.
        if (buttonMode == MODE_BOTH) {
            okButton.requestFocus(KeyEvent.KEYCODE_ENTER);
        }
        if (buttonMode == MODE_CUSTOM || buttonMode == MODE_CANCEL || buttonMode == MODE_OK) {
            // The split line is hidden for single-button and custom modes. Other modes show it.
            splitLine.setVisibility(View.GONE);
        } else {
            splitLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 生成md5
     */
    public String buildResultText() {
        // Example: content "Delete?", cancel "No" and ok "Yes" hash the string "Delete?NoYes".
        // With no content set, the input is just "NoYes". The digest comes from Md5Helper and is
        // also kept in resultText.
        StringBuilder sb = new StringBuilder();
        if (contentText != null) {
            sb.append(contentText);
        }

        // Labels are read from the views when this runs, so call it after the final button texts
        // are set.
        sb.append(cancelButton.getText()).append(okButton.getText());
        resultText = new Md5Helper().getMd5(sb.toString());
        return resultText;
    }

    private boolean isNotActivity(Context context) {
        return !(context instanceof Activity);
    }




    public void setHintText(String hintStr) {
    }

    public void setDefaultMode(int mode) {
    }

    public void setContentAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }


    public void setContentTextSize(int size) {
        // The unit is dp, so size is scaled by screen density.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public TextView getContentTextView() {
        return contentView;
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setOkText(String ok) {

    }

    public void setAutoDismiss(boolean delay) {

    }

    public void setLimitExec(boolean limitExec) {
        this.limitExec = limitExec;
    }

    public void setFeeInterceptCall(Object interceptCall) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setReportKey(String key) {
    }

    public void setTipText(String tip) {
        // setTipText, setMessage and setMessageRes all end in setContentText, so they share
        // contentText and the same view.
        setContentText(tip);
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    public void setHelpText(String text) {
    }

    public void setCheckBoxText(String text, boolean check) {
    }

    public void setMessageRes(int resid) {
        // The string resolves through the dialog's own getContext(), not the constructor's context
        // field.
        setContentText(getContext().getResources().getString(resid));
    }

    public void setLogTag(String logTag) {

    }

    public void setMessageType(int type) {
    }

    public void setCancelTextRes(int resid) {
        setCancelText(getContext().getResources().getString(resid));
    }

    public void setCancelText(CharSequence cancel) {
        cancelButton.setText(cancel);
    }


    /**
     * Returns View.GONE, the value this class uses to hide the buttons and title.
     */
    public int getHiddenVisibility() {
        return View.GONE;
    }

    public void setDialogListener(com.zaltatro.common.dialog8.OnDialogClickListener listener) {
        this.dialogListener = listener;
    }

    public CharSequence getCancelText() {
        // Returns the label now on the view, which is the layout's text unless setCancelText
        // changed it.
        return cancelButton.getText();
    }

    public void setNegativeClickListener(NegativeClickListener listener) {
        negativeListener = listener;
    }

    public interface NegativeClickListener {

        /**
         * Click the negative button.
         */
        void onNegativeClick();
    }

    public CharSequence getOkText() {
        return okButton.getText();
    }

    public void setPositiveClickListener(PositiveClickListener listener) {
        positiveListener = listener;
    }

    public int getDefaultWindowFlag() {
        return -1;
    }

    public void setPositiveText(CharSequence ok) {
        okButton.setText(ok);
    }

    public interface PositiveClickListener {

        /**
         * Click on the positive button.
         */
        void onPositiveClick();
    }

    public void setExtraContent(String text) {
    }

    public void setAnimated(boolean animated) {
    }

    public void setDialogType(int type) {
    }

    public void setSourceName(String name) {
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(int size) {
        // The unit is dp, as in setContentTextSize.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveTextRes(int resid) {
        setPositiveText(getContext().getResources().getString(resid));
    }

    public void setUserClickAction(int userClickAction) {
        this.userClickAction = userClickAction;
    }

    public int getUserClickAction() {
        return userClickAction;
    }

    public void setButtonId(int resid) {
    }
}
