package com.zaltatro.android.monthlyproxy;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.playerHD.R;

/**
 * Notes screen with a fixed title that shows the "product" entry from MonthlyProxyInfo's info map
 * when it is non-empty, and otherwise renders an HTML string resource through Html.fromHtml. The
 * back icon in the title bar finishes the activity.
 */
public class MonthyProxyNoticeActivety extends DelegateActivity {
    TextView noteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.kg_unicom_note_activity);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleText((CharSequence) "注意事项");
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);

        noteTextView = (TextView) findViewById(R.id.kg_unicom_note);

        MonthlyProxyInfo mProxyInfo = new MonthlyProxyInfo();

        // The map already holds styled text, so it can be shown as is.
        Spanned noteString = mProxyInfo.getInfoMap().get("product");

        // isEmpty covers both a missing entry and empty text, and either one falls back to the
        // built-in notes.
        if (TextUtils.isEmpty(noteString)) {
            noteTextView.setText(Html.fromHtml(mContext.getResources().getString(
                    R.string.unicom_detail_explain1_note_html)));
        } else {
            noteTextView.setText(noteString);
        }

        ImageView mImageBtnColse = (ImageView) findViewById(R.id.common_title_bar_btn_back);
        mImageBtnColse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
