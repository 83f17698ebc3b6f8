/*
 * Dialog that asks for a month count between 1 and 12. When the positive button is pressed, it
 * writes the picked number into the outgoing bundle before the base dialog passes that bundle on
 * to the listener.
 */
package com.zaltatro.android.useraccount.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * Picks how many months of VIP to buy (1 to 12); ok hands the count to the listener as
 * "dialog_picker_select_month_count".
 */
public class MonthPickerDialog extends ConfirmDialog {

    public static final String KEY_MONTH_COUNT = "dialog_picker_select_month_count";
    private static final int MAX_MONTHS = 12;

    private final NumberPicker picker;

    public MonthPickerDialog(Context context, DialogListener listener) {
        super(context, listener);
        setCommonTitle("选择充值月数");
        setContentView(R.layout.dialog_month_picker);
        picker = (NumberPicker) findViewById(R.id.month_picker);
        picker.setMinValue(1);
        picker.setMaxValue(MAX_MONTHS);
        picker.setValue(1);
    }

    @Override
    protected void notifyPositive(Bundle data) {
        // The count is written before calling super so that the bundle the listener receives
        // already holds it, e.g. 3 when the user has scrolled the picker to 3.
        data.putInt(KEY_MONTH_COUNT, picker.getValue());
        super.notifyPositive(data);
    }
}
