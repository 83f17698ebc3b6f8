package com.zaltatro.common.dialog8;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the dialog8 dialogs: a window with a title, a body and cancel / confirm buttons (made
 * with a context). Without a context it is the register of dialog sizes by class name
 * ("width x height" in px), applied to a dialog's content view when it binds, plus whether the
 * screen is a tall one (set by the main activity).
 */
public class BaseDialog {

    private static BaseDialog instance;

    /** Dialog class simple name -> "WxH" in px. */
    protected final Map<String, String> dialogSizes = new HashMap<>();
    private boolean tallScreen;

    private Dialog dialog;
    private TextView titleView;
    private FrameLayout body;
    private Button negativeButton;
    private Button positiveButton;

    public BaseDialog() {
        registerDialogSizes();
    }

    public BaseDialog(Context context) {
        this();
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, pad);
        body = new FrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText(R.string.common_cancel);
        negativeButton.setOnClickListener(v -> dismiss());
        positiveButton = new Button(context);
        positiveButton.setText(R.string.common_ok);
        positiveButton.setOnClickListener(v -> dismiss());
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        dialog.setContentView(root);
    }

    /** Puts the dialog's content between the title and the buttons. */
    protected void setBody(View view) {
        body.removeAllViews();
        body.addView(view);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static synchronized BaseDialog getInstance() {
        if (instance == null) {
            instance = new BaseDialog();
        }
        return instance;
    }

    public void setTallScreen(boolean tallScreen) {
        this.tallScreen = tallScreen;
    }

    public boolean isTallScreen() {
        return tallScreen;
    }

    /** Subclasses put their dialog sizes into dialogSizes. */
    protected void registerDialogSizes() {
    }

    /** Subclasses move views inside a dialog whose size was set. */
    protected void adjustLayout(View dialogView) {
    }

    /** Gives the content view the size registered for the dialog class, then lets adjustLayout run. */
    public void bindClassName(View contentView, String classSimpleName) {
        String size = dialogSizes.get(classSimpleName);
        if (size == null || contentView == null) {
            return;
        }
        String[] parts = size.split("x");
        if (parts.length != 2) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = Integer.parseInt(parts[0].trim());
        params.height = Integer.parseInt(parts[1].trim());
        contentView.setLayoutParams(params);
        adjustLayout(contentView);
    }
}
