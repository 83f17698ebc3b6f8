/*
 * Lets the user choose a skin from three named entries and keeps the choice in ThemeHelper. The
 * starting selection is the stored skin index, or 2 when none is stored. Tapping either of the
 * first two entries applies it at once through applySkin. Tapping the last entry only records the
 * position. Every tap refreshes the adapter; OK just closes, and the cancel button is hidden. The
 * feedback text has its web URLs made into links and its own click listener. Lifecycle callbacks
 * forward to Kiwi after the usual work.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.theme.ThemeHelper;

import java.util.ArrayList;

public class DialogSkinSettingActivity extends BaseDialogActivity implements AdapterView.OnItemClickListener {

    /**
     * The list position is used directly as the skin index, so the order of these entries must
     * match the indices ThemeHelper stores.
     */
    ArrayList skinNames;
    SkinAdapter skinAdapter;
    private TextView feedbackView;
    /**
     * Position of the highlighted entry. It is set from the stored index in onCreate and on every
     * tap, including taps on the last entry.
     */
    int selectedSkin;

    protected void onCreateDialogSkinSettingActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_skin_setting_activity);
        this.setDialogTitleText(R.string.title_skin);
        ListView listView = (ListView) findViewById(android.R.id.list);
        selectedSkin = ThemeHelper.getSkinIndex(this);
        // A stored value of -1 is read as index 2, the third entry.
        selectedSkin = selectedSkin == -1 ? 2 : selectedSkin;
        this.skinNames = new ArrayList();
        this.skinNames.add(this.getString(R.string.skin_kugou));
        this.skinNames.add(this.getString(R.string.skin_pink));
        this.skinNames.add(this.getString(R.string.skin_diy));

        this.skinAdapter = new SkinAdapter(this);
        listView.setAdapter(skinAdapter);
        listView.setOnItemClickListener(this);
        this.setOkButtonVisible(true);
        this.setCancelButtonVisible(false);
        feedbackView = (TextView) this.findViewById(R.id.skin_feedback);
        Linkify.addLinks(feedbackView, Linkify.WEB_URLS);
        feedbackView.setOnClickListener(new FeedbackClickListener(this));
    }
    
    View.OnClickListener itemClickListener = new SkinClickListener(this);

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.selectedSkin = position;
        // the last entry is not applied directly
        if (this.selectedSkin + 1 < this.skinNames.size()) {
            this.applySkin(position);
        }
        this.skinAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the index first, then posts UI message 2 through the base class, so the handling of
     * that message sees the new index.
     */
    final void applySkin(int position) {
        ThemeHelper.setSkinIndex(this, position);
        this.sendUiMessage(2);
    }

    @Override
    protected void onOkClick(View v) {
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        onCreateDialogSkinSettingActivity(bundle);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
