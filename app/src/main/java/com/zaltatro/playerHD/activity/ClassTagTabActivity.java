/*
 * Hosts three tabs for one tag, each a separate activity launched with the same tag id:
 * single-audio, special and choice, with command codes 101, 102 and 103. A radio group drives
 * switching through RadioCheckedListener. updateNavigation shows one of the three indicator views,
 * starting with the single tab. When a skin is applied, the tab-selected drawable is set on the
 * three indicators and the divider. Lifecycle and dialog callbacks are also forwarded to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.skin.SkinManager;

public class ClassTagTabActivity extends BaseCommonTitleBarTabActivity {
    private String title;

    private RadioGroup radioGroup;
    TabHost tabHost;
    int selectedTab = 0;

    protected void onCreateClassTagTabActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_tag_tab_activity);
        title = getIntent().getStringExtra("mTitle");

        // A missing title shows as an empty string in the title bar but is passed on as null to
        // the single tab.
        setTitleText(title == null ? "" : title);
        tabHost = getTabHost();
        int tagId = getIntent().getIntExtra("tagid", Integer.MIN_VALUE);
        Intent singleIntent = new Intent(this, LableSingleAudioActivity.class);
        // Only the single tab gets the "parameter" extra, which names the key holding the id, plus
        // the title. The other two tabs receive just the tag id and command.
        singleIntent.putExtra("cmd", 101);
        singleIntent.putExtra("parameter", "tagid");
        singleIntent.putExtra("tagid", tagId);
        singleIntent.putExtra("mTitle", title);
        // Tabs are added in the order single, special, choice. The first one added becomes the tab
        // TabHost shows at start.
        tabHost.addTab(tabHost.newTabSpec("single").setIndicator("single").setContent(singleIntent));
        Intent specialIntent = new Intent(this, ClassTagSpecialActivity.class);
        specialIntent.putExtra("tagid", tagId);
        specialIntent.putExtra("cmd", 102);
        tabHost.addTab(tabHost.newTabSpec("special").setIndicator("special").setContent(specialIntent));
        Intent choiceIntent = new Intent(this, ClassTagChoiceActivity.class);
        choiceIntent.putExtra("tagid", tagId);
        choiceIntent.putExtra("cmd", 103);
        tabHost.addTab(tabHost.newTabSpec("choice").setIndicator("choice").setContent(choiceIntent));

        this.radioGroup = ((RadioGroup) findViewById(R.id.class_tag_tab_radio_group));
        // The indicator starts on the single tab to match that first tab, before the radio
        // listener is attached.
        updateNavigation(R.id.class_tag_tab_single_music_view);
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
    }

    @Override
    protected void setTitleText(String text) {
        super.setTitleText(text);
    }

    private void applyDrawable(Drawable drawable) {
        setTitleBarBackground(findViewById(R.id.class_tag_tab_single_music_view), drawable);
        setTitleBarBackground(findViewById(R.id.class_tag_tab_special_music_view), drawable);
        setTitleBarBackground(findViewById(R.id.class_tag_tab_choice_music_view), drawable);
        setTitleBarBackground(findViewById(R.id.class_tag_tab_divider_view), drawable);
    }

    /**
     * Hides all three indicators, then shows the given one. For example, passing
     * R.id.class_tag_tab_choice_music_view leaves only the choice indicator visible. INVISIBLE
     * keeps each hidden indicator's layout space, and id must name a view in this layout.
     */
    final void updateNavigation(int id) {
        findViewById(R.id.class_tag_tab_single_music_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.class_tag_tab_special_music_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.class_tag_tab_choice_music_view).setVisibility(View.INVISIBLE);
        findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * The empty body means nothing is removed from the menu for this screen.
     */
    @Override
    protected void clearMenu(Menu menu) {
    }

    @Override
    protected void onTitleMenuItem(MenuItem item) {
        // No item ids are matched, so title-menu selections have no effect on this screen.
        switch (item.getItemId()) {
        }
    }

    @Override
    protected void onSkinApplied() {
        super.onSkinApplied();
        // This runs after the base skin handling, so the indicators and divider take the current
        // skin's tab-selected drawable.
        applyDrawable(SkinManager.getTabSelectedDrawable(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateClassTagTabActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public android.app.Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id);
    }


    @Override
    public android.app.Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id, args);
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
