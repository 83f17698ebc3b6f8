package com.zaltatro.common.dialog8;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Sizes of the car dialogs by class name ("width x height" in px), applied to a dialog's content
 * view when it binds, plus whether the screen is a tall one (set by the main activity).
 */
public class BaseDialog {

    private static BaseDialog instance;

    /** Dialog class simple name -> "WxH" in px. */
    protected final Map<String, String> dialogSizes = new HashMap<>();
    private boolean tallScreen;

    public BaseDialog() {
        registerDialogSizes();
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
