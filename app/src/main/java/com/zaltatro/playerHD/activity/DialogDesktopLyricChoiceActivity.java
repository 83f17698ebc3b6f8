/*
 * Lets the user turn the desktop lyric on or off with two radio buttons and stores the choice on
 * OK. onCreate checks the button that matches the stored AppSettings value and registers
 * LyricModeCheckListener on the group. onOkClick reads selectedMode to write the setting,
 * broadcasts a play-state-changed intent and closes. Each lifecycle callback also forwards to
 * Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

public class DialogDesktopLyricChoiceActivity extends BaseDialogActivity {
    private RadioButton showLyricButton;
    /**
     * Read by onOkClick: 0 turns the lyric off and 1 turns it on; -1 or any other value leaves the
     * stored setting as it is.
     */
    int selectedMode = -1;
    private RadioGroup lyricModeGroup;
    private RadioButton closeLyricButton;

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new LyricModeCheckListener(this);

    @Override
    public void onCreate(Bundle arg0) {
        onCreateDialogDesktopLyricChoiceActivity(arg0);
        Kiwi.onCreate(this, true);
    }

    protected void onCreateDialogDesktopLyricChoiceActivity(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dialog_desktop_lyric_choice_activity);
        setDialogTitleText(R.string.st_desktop_lyric_mode_title);
        lyricModeGroup = (RadioGroup) findViewById(R.id.desktop_lyric_radio_group);
        showLyricButton = (RadioButton) findViewById(R.id.show_desktop_lyric_radiobutton);
        closeLyricButton = (RadioButton) findViewById(R.id.close_desktop_lyric_radiobutton);
        // The listener is registered before a button is checked, so the initial selection reaches
        // it too.
        lyricModeGroup.setOnCheckedChangeListener(checkedChangeListener);
        if (AppSettings.isDesktopLyricEnabled(this))
            showLyricButton.setChecked(true);
        else
            closeLyricButton.setChecked(true);
    }

    @Override
    protected void onOkClick(View view) {
        if (selectedMode == 0)
            AppSettings.setDesktopLyricEnabled(getApplicationContext(), false);
        else if (selectedMode == 1)
            AppSettings.setDesktopLyricEnabled(getApplicationContext(), true);
        // Sent on every OK, even when selectedMode changed nothing.
        sendBroadcast(new Intent("com.kugouhd.android.music.playstatechanged"));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Kiwi sees the result first; the base class gets it only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Dialog onCreateDialog(int arg0) {
        Dialog dialog = Kiwi.onCreateDialog(this, arg0);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(arg0);
    }

    @Override
    public Dialog onCreateDialog(int arg0, Bundle arg1) {
        Dialog dialog = Kiwi.onCreateDialog(this, arg0);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(arg0, arg1);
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
