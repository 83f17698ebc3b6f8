package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

/**
 * On/off switch of the car settings pages. Setting the state from code tells no one; a tap by the
 * user flips it and tells the listener the new state.
 */
public class AutoSettingsSwitch extends Switch {

    /** Told after the user flipped the switch. */
    public interface OnSwitchStatusChangeListener {
        void onSwitchStatusChanged(View v, AutoSettingsSwitch view, boolean currentSwitchStatus);
    }

    /** The same notice under the name the search tag rows use. */
    public interface OnSwitchChangeListener extends OnSwitchStatusChangeListener {
        void onSwitchChanged(View btn, AutoSettingsSwitch btnCurrentStatus, boolean isChecked);

        @Override
        default void onSwitchStatusChanged(View v, AutoSettingsSwitch view, boolean currentSwitchStatus) {
            onSwitchChanged(v, view, currentSwitchStatus);
        }
    }

    private OnSwitchStatusChangeListener listener;

    private boolean clickedDuringTouch;

    public AutoSettingsSwitch(Context context) {
        super(context);
    }

    public AutoSettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchStatusChangeListener(OnSwitchStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setSwitchStatus(boolean open) {
        setChecked(open);
    }

    public void setOpen(boolean open) {
        setChecked(open);
    }

    public boolean isOpen() {
        return isChecked();
    }

    @Override
    public boolean performClick() {
        // CompoundButton.performClick flips the state first
        clickedDuringTouch = true;
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onSwitchStatusChanged(this, this, isChecked());
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // a drag of the thumb sets the state without a click
        boolean before = isChecked();
        clickedDuringTouch = false;
        boolean result = super.onTouchEvent(ev);
        if (!clickedDuringTouch && isChecked() != before && listener != null) {
            listener.onSwitchStatusChanged(this, this, isChecked());
        }
        return result;
    }
}
