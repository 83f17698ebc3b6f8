package com.zaltatro.android.app.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.playerHD.R;

/**
 * The dialog shown when the app's code could not be loaded at start: the error dialog with a
 * detail line under the message (the way to report the failure).
 */
public class DexFailDialog extends ErrorDialog {

    private final TextView detailText;

    public DexFailDialog(Context context) {
        super(context);
        TextView message = getMessageView();
        detailText = new TextView(context);
        detailText.setTextColor(message.getCurrentTextColor());
        detailText.setPadding(message.getPaddingLeft(), 0, message.getPaddingRight(), message.getPaddingBottom());
        detailText.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) message.getParent();
        parent.addView(detailText, parent.indexOfChild(message) + 1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setDetailText(CharSequence text) {
        detailText.setText(text);
        detailText.setVisibility(View.VISIBLE);
    }

    public View getOkButton() {
        return findViewById(R.id.common_dialog_btn_ok);
    }
}
