/*
 * Shows a full-screen modal with a title, a scrollable message, a close icon and either an
 * ok/cancel pair or a single confirm button. The constructor inflates the layout, looks up the
 * views and routes taps and Enter or D-pad-center keys on the four buttons back to this object.
 * onClick and onKey then call the per-button listener, then the shared dialog listener, then
 * dismiss. show registers the dialog with two shared registries and the overridden dismiss removes
 * it from both. The setters change view text or visibility directly, so they work before or after
 * show.
 */
package com.zaltatro.android.auto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.WindowUtil;
import com.zaltatro.common.utils.FragmentVisibility;

import java.lang.ref.WeakReference;

public class CommonDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {
    /**
     * Values for setButtonMode: MODE_CONFIRM shows only the standalone confirm button, and MODE_OK
     * shows the button row and hides confirm.
     */
    public static final int MODE_CONFIRM = 0;
    public static final int MODE_OK = 1;
    private final Context context;
    protected LinearLayout contentWrapper;
    protected TextView contentView;
    protected View container;
    protected LinearLayout buttonContainer;
    protected TextView titleView;
    protected TextView cancelButton;
    protected TextView okButton;
    protected TextView confirmButton;
    protected ImageView closeButton;

    /**
     * Holds the last text passed to setContentText, next to the view's own copy.
     */
    protected CharSequence contentText;

    protected ConfirmListener positiveListener;
    protected CancelListener negativeListener;
    /**
     * Runs after the per-button listener on every confirm or cancel action, so a caller can set
     * either kind of listener or both.
     */
    private com.zaltatro.common.dialog8.OnDialogClickListener dialogListener;
    /**
     * Built once in the constructor, so show and dismiss pass the same reference object to
     * DialogReferenceManager.
     */
    private WeakReference<Dialog> dialogRef = null;
    /**
     * Starts at MODE_OK, and the constructor applies it, so a new dialog shows the ok/cancel row.
     */
    protected int buttonMode = 1;
    private ScrollView scrollView;

    public CommonDialog(Context context) {
        super(context, ResourceIds.PopDialogResources.PopMenuFullScreen);
        this.context = context;
        // Runs before setContentView. For a non-Activity context the window type becomes a system
        // alert window, while an Activity context keeps the default dialog window.
        applyWindowType(context);
        if (ScreenDensityHelper.isInitialized()) {
            // Density is refreshed before the layout is inflated, so inflation sees whatever the
            // helper changes.
            ScreenDensityHelper.refreshContextDensity(context);
        }
        setContentView(ResourceIds.Layout.common_dialog_layout);
        if (getWindow() != null) {
            // The window fills the screen and has no open or close animation. The visible box
            // comes from the layout, with the transparent container covering the rest.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setWindowAnimations(0);
        }
        // Back and outside taps close the dialog through the framework, which ends in the
        // overridden dismiss. These paths call none of the listeners here, since only onClick and
        // onKey do.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentWrapper = (LinearLayout) findViewById(ResourceIds.Id.content_wrapper_layout);
        contentView = (TextView) findViewById(ResourceIds.Id.content);
        container = findViewById(ResourceIds.Id.container);
        buttonContainer = (LinearLayout) findViewById(ResourceIds.Id.button_container);
        titleView = (TextView) findViewById(ResourceIds.Id.tv_title);
        cancelButton = (TextView) findViewById(ResourceIds.Id.cancel);
        okButton = (TextView) findViewById(ResourceIds.Id.ok);
        confirmButton = (TextView) findViewById(ResourceIds.Id.confirm);
        closeButton = (ImageView) findViewById(ResourceIds.Id.iv_close);
        container.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorRes.transparent));
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // With key listeners, Enter and D-pad center act on whichever button has focus.
        cancelButton.setOnKeyListener(this);
        okButton.setOnKeyListener(this);
        closeButton.setOnKeyListener(this);
        confirmButton.setOnKeyListener(this);
        setButtonMode(buttonMode);
        dialogRef = new WeakReference<>(this);
        scrollView = findViewById(ResourceIds.Id.content_scroll);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the constructor before the layout exists. Subclasses can override it to choose
     * another window type.
     */
    protected void applyWindowType(Context context) {
        if (isNotActivity(context) && getWindow() != null) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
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
            // super.dismiss can throw IllegalArgumentException when the window is no longer
            // attached. It is caught so this failure does not propagate, and it is logged only in
            // debug builds.
            super.dismiss();
        } catch (IllegalArgumentException e) {
            if (KGLog.DEBUG) {
                KGLog.e("devtag", "dialog.dismiss() cast an Exception : " + e.toString());
            }
        }
    }

    public void setButtonMode(int mode) {
        buttonMode = mode;
        // Any other value is stored but leaves visibility as it was. show still moves focus only
        // for MODE_OK.
        switch (mode) {
            case MODE_CONFIRM:
                buttonContainer.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            case MODE_OK:
                buttonContainer.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                break;
            default:
        }
    }

    public void setContentText(CharSequence contentString) {
        contentText = contentString;
        contentView.setText(contentString);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm path: positiveListener, then dialogListener.onConfirm, then dismiss, so both
        // listeners run while the dialog is still showing. Views with other ids fall through and
        // nothing happens.
        if(id == ResourceIds.Id.ok || id == ResourceIds.Id.confirm) {
            if (positiveListener != null) {
                positiveListener.onConfirmClick();
            }
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            dismiss();
        } else if(id == ResourceIds.Id.cancel || id == ResourceIds.Id.iv_close) {
            if (negativeListener != null) {
                negativeListener.onCancelClick();
            }
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the down event of Enter or D-pad center is handled. Other keys and the up event
        // return false and get default handling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int id = view.getId();
            if(id == ResourceIds.Id.ok || id == ResourceIds.Id.confirm) {
                if (positiveListener != null) {
                    positiveListener.onConfirmClick();
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                dismiss();
            } else {
                if (negativeListener != null) {
                    negativeListener.onCancelClick();
                }
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
                dismiss();
            }
            // Returning true consumes the down event once the action has run.
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // A finishing Activity cannot show a window, so show returns without registering. A
        // non-Activity context only logs in debug builds and carries on, using the system alert
        // type set in the constructor.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.e("acme BaseDialog dialog8", "对话框出不来？看看 --- context:" + context);
            }
        }
        // Both registries get the dialog before its window appears, and dismiss removes both
        // entries.
        com.zaltatro.common.dialog8.DialogReferenceManager.getInstance().add(dialogRef);
        com.zaltatro.common.dialog8.Dialog8Manager.getInstance().add(this);
        WindowUtil.setupWindow(this.getWindow());
        float x = this.contentWrapper.getX() ;
        // The offset is applied as a translation, so layout is untouched. Each show replaces any
        // earlier translation rather than adding to it.
        int fullScreenWindowOffset = FragmentVisibility.getDialogOffsetX();
        // Shifts the content horizontally by the full-screen window offset from its laid-out position.
        this.contentWrapper.setTranslationX(fullScreenWindowOffset);
        super.show();
        // In MODE_OK the ok button takes focus, so Enter confirms straight away. MODE_CONFIRM
        // leaves focus where the framework puts it.
        if (buttonMode == MODE_OK) {
            okButton.requestFocus(KeyEvent.KEYCODE_ENTER);
        }
    }

    private boolean isNotActivity(Context context) {
        return !(context instanceof Activity);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getContentTextView() {
        return contentView;
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    /**
     * The string resolves through the dialog's own getContext(), not the constructor's context
     * field.
     */
    public void setMessageRes(int resid) {
        setContentText(getContext().getResources().getString(resid));
    }

    public void setCancelText(CharSequence cancel) {
        cancelButton.setText(cancel);
    }

    public void setDialogListener(com.zaltatro.common.dialog8.OnDialogClickListener listener) {
        this.dialogListener = listener;
    }

    public void setNegativeClickListener(CancelListener listener) {
        negativeListener = listener;
    }

    public interface CancelListener {

        /**
         * Click the negative button.
         */
        void onCancelClick();
    }

    public void setPositiveClickListener(ConfirmListener listener) {
        positiveListener = listener;
    }

    public void setPositiveText(CharSequence ok) {
        okButton.setText(ok);
    }

    public interface ConfirmListener {

        /**
         * Click on the positive button.
         */
        void onConfirmClick();
    }

}
