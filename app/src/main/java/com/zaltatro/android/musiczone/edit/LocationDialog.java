/*
 * A dialog built on ListDialog that asks for a province and a city in two single-line fields made
 * in code. The confirm button's listener reads both back.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.common.widget.ListDialog;

/**
 * Asks where the user lives: a province and a city, typed in; the confirm button's listener
 * reads them with getSelectedLocation.
 */
public class LocationDialog extends ListDialog {

    private final EditText provinceInput;
    private final EditText cityInput;

    public LocationDialog(Context context) {
        // Passes null as the second ListDialog argument; the content comes from setContentLayout
        // below.
        super(context, null);
        setTitle("所在地");
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        provinceInput = new EditText(context);
        provinceInput.setHint("省份");
        provinceInput.setSingleLine(true);
        cityInput = new EditText(context);
        cityInput.setHint("城市");
        cityInput.setSingleLine(true);
        body.addView(provinceInput);
        body.addView(cityInput);
        setContentLayout(body);
        setButtonText("确定");
    }

    /** {province, city} as typed, trimmed. */
    public String[] getSelectedLocation() {
        // Blank fields come back as empty strings rather than null, since the text is converted
        // and trimmed.
        return new String[]{provinceInput.getText().toString().trim(), cityInput.getText().toString().trim()};
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // Sets the listener on the ListDialog button whose text the constructor sets.
        setOnButtonClickListener(listener);
    }
}
