/*
 * Shows a checkable list of songs for batch editing and keeps the selection in the application
 * object. onCreate reads the song list from KugouApplicationHD.editSongs and the launch extras.
 * setupActionButtons then uses the from_type extra to pick which action buttons appear, and the
 * adapter, add-to popup and broadcast receiver are wired up. Row taps and checkbox taps both
 * update the application's selected set and redraw the total/selected counter. The remove
 * confirmation and waiting dialogs are built on demand, and onDestroy empties the shared song list
 * and the selection so the next edit session starts empty.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.EditListAdapter;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.widget.AddToPopup;
import android.app.AlertDialog;

import java.util.ArrayList;

public class EditModeListActivity extends
        BaseCommonTitleBarListActivity implements View.OnClickListener {

    /**
     * Built from listActions[fromType] in setupActionButtons. Types 3 and 4, and any type the
     * switch does not list, leave it null.
     */
    Intent actionIntent;
    EditListAdapter adapter3;
    TextView countText;
    private View cancelButton;
    private LinearLayout downloadButton;
    CheckBox selectAllBox;
    private LinearLayout addToButton;
    private LinearLayout removeButton;
    long[] selectedIds;
    private ArrayList songList;
    String title;
    /**
     * Value of the from_type extra, or -1 when it is absent. It selects the button layout and the
     * listActions entry.
     */
    int fromType;
    private int currentPos, currentPosOffset;
    /**
     * Long.MIN_VALUE marks a launch without a playlist extra.
     */
    long playlistId;
    
    int sourceKey;

    private boolean pendingSelect = false;

    /**
     * Name quoted in the remove confirmation. It is the local-music string for types 0, 2, 5 and
     * 6, and the passed title otherwise.
     */
    private String displayTitle;

    PlaylistMenuHelper dispatcher;
    
    public EditModeListActivity() {
    }
    
    protected void onCreateEditModeListActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editmode_activity);

        title = getIntent().getStringExtra("mTitle");
        // This is the application's shared list itself, only cast and not copied, so the adapter
        // shows it and onDestroy clears it. A null list is replaced by an empty one so the counts
        // below read 0.
        songList = (ArrayList) KugouApplicationHD.editSongs;
        if (songList == null) {
            songList = new ArrayList(0);
        }

        fromType = getIntent().getIntExtra("from_type", -1);

        if (title == null) {
            title = "";
        }
        sourceKey = getIntent().getIntExtra("source_key", -1);
        playlistId = getIntent().getLongExtra("playlist", Long.MIN_VALUE);

        // Title plus song count: a title of Mix with 12 songs shows Mix(12). A missing title was
        // set to an empty string above, so null is never shown.
        setTitleText(title + "(" + songList.size() + ")");

        countText = (TextView) findViewById(R.id.common_title_count_text);
        // The two arguments fill edit_mode_title_count as total then selected, so a 12-song list
        // starts at 12 and 0.
        countText.setText(getString(R.string.edit_mode_title_count,
                songList.size(),0));
        // Must come after fromType is read above, because the switch inside depends on it.
        setupActionButtons();
        adapter3 = new EditListAdapter(this, songList, this);

        currentPos = getIntent().getIntExtra("currentPos", 0);
        currentPosOffset = getIntent().getIntExtra("currentPosOffset", 0);
        getListView().setAdapter(adapter3);
        getListView().setDivider(null);
        // Restores the scroll position passed by the launching screen: row currentPos is placed
        // currentPosOffset pixels from the top, and both default to 0.
        getListView().setSelectionFromTop(currentPos, currentPosOffset);
        updateListHeight(adapter3);

        IntentFilter f = new IntentFilter();
        f.addAction("com.kugouhd.android.remove_watting_dialog");
        f.addAction("com.kugouhd.android.add_to_download_manager");
        f.addAction("com.kugouhd.android.netsong_read_to_add");
        // Registered here and unregistered in onDestroyEditModeListActivity. EditModeReceiver
        // receives the three actions.
        registerReceiver(receiver, f);
        dispatcher = new PlaylistMenuHelper(this, getBackgroundLooper());
        ensureListView();
        setTitleMode(0);
    }

    protected void onStartEditModeListActivity() {
        super.onStart();
        
    }
    AddToPopup menuDialog2;
    Menu menu2;

    /**
     * Builds the add-to-playlist popup from AppSettings.createMenu, with item clicks routed to
     * MenuItemListener. applyMenuSelector relies on this having run.
     */
    private void ensureListView() {
        menu2 = AppSettings.createMenu(this);
        menuDialog2 = new AddToPopup(this, menu2,
                new MenuItemListener(this));
        menuDialog2.setListViewBg(false);
        menuDialog2.setTitle(R.string.menu_add_to_playlist);
    }

    /**
     * Finds the bottom action buttons and attaches their listeners, then sets the visible buttons,
     * displayTitle and actionIntent from fromType. Case 1 and the default never touch addToButton,
     * so it keeps its layout visibility.
     */
    private void setupActionButtons() {
        cancelButton = findViewById(R.id.btn_cancel_edit);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        selectAllBox = (CheckBox) findViewById(R.id.bar_checkbox);
        selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
        removeButton = (LinearLayout) findViewById(R.id.btn_remove);
        RemoveClickListener removeListener = new RemoveClickListener(this);
        removeButton.setOnClickListener(removeListener);
        
        addToButton = (LinearLayout) findViewById(R.id.btn_add_to);
        AddToClickListener addToListener = new AddToClickListener(this);
        addToButton.setOnClickListener(addToListener);
        downloadButton = (LinearLayout) findViewById(R.id.btn_download);
        DownloadClickListener2 downloadListener = new DownloadClickListener2(this);
        downloadButton.setOnClickListener(downloadListener);

        // Example: fromType 4 shows download and add-to, hides remove and sets no actionIntent.
        // fromType 6 hides download and uses listActions[6].
        switch (fromType) {
        case 0:
        case 6:
            displayTitle = getString(R.string.local_music);
            downloadButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            addToButton.setVisibility(View.VISIBLE);
            actionIntent = new Intent(listActions[fromType]);
            break;
        case 2:

            displayTitle = getString(R.string.local_music);

            downloadButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            addToButton.setVisibility(View.VISIBLE);
            actionIntent = new Intent(listActions[fromType]);
            break;
        case 1:
            displayTitle = title;
            downloadButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            actionIntent = new Intent(listActions[fromType]);
            break;
        case 4:
            displayTitle = title;
            downloadButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
            addToButton.setVisibility(View.VISIBLE);
            break;
        case 5:
            displayTitle = getString(R.string.local_music);

            downloadButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            addToButton.setVisibility(View.VISIBLE);
            actionIntent = new Intent(listActions[fromType]);
            break;
        default:

            displayTitle = title;
            downloadButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps on a row's own checkbox. A CheckBox has already flipped when its click listener
     * runs, so isChecked is the new state. The tag is read as the adapter position, and the song
     * id at that position is added to or removed from the application's selection before the
     * counter is redrawn.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof CheckBox) {
            int which = (Integer) view.getTag();
            long id = adapter3.getSong(which).getId();
            CheckBox checkbox = (CheckBox) view;
            if (checkbox.isChecked()) {
                ((KugouApplicationHD) getApplicationContext()).addSelected(which, Long.valueOf(id));
            } else {
                ((KugouApplicationHD) getApplicationContext()).removeSelected(which, Long.valueOf(id));
            }
            countText.setText(getString(R.string.edit_mode_title_count,
                    adapter3.getCount(),
                    ((KugouApplicationHD) getApplication()).getSelectedCount()));
        }
    }

    /**
     * Handles taps elsewhere on a row. Here the checkbox still shows the old state, so the branch
     * is the reverse of onClick: a checked box means remove. The selection changes before toggle()
     * so both steps read the same starting state, and the row id div is passed as the id.
     */
    @Override
    protected void onItemClick2(ListView listView, View view, int pos, long div) {
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);

        if (checkbox.isChecked()) {
            ((KugouApplicationHD) getApplicationContext()).removeSelected(pos, Long.valueOf(div));
        } else {
            ((KugouApplicationHD) getApplicationContext()).addSelected(pos, Long.valueOf(div));
        }
        checkbox.toggle();
        countText.setText(getString(R.string.edit_mode_title_count,
                adapter3.getCount(),
                ((KugouApplicationHD) getApplication()).getSelectedCount()));

    }
    
    /**
     * Builds the two dialogs this screen uses and leaves other ids to the base class. It is
     * reached from onCreateDialog(int) only when Kiwi returns null.
     */
    protected Dialog onCreateDialogEditModeListActivity(int which) {
        final Dialog dialog;
        switch (which) {
        case removeDialogId:
            View v = getLayoutInflater()
                    .inflate(R.layout.remove_confirm_dialog, null);
            CheckBox checkbox = (CheckBox) v.findViewById(R.id.confirm_cb);
            TextView t = (TextView) v.findViewById(R.id.confirm_msg);
            // The count is taken when the dialog is built. With 3 selected songs in a list titled
            // Mix, the message names 3 and “Mix”.
            int count = ((KugouApplicationHD) getApplication()).getSelectedIds().length;
            String title = getString(R.string.love_delete_confirm, count,
                    "“" + displayTitle + "”");
            t.setText(title);
            dialog = new AlertDialog.Builder(this).setView(v)
                    .setTitle(R.string.dialog_save_title).setIcon(R.drawable.ic_dialog)
                    .setPositiveButton(R.string.dialog_ok, new RemoveConfirmListener(this,checkbox))
                    .setNegativeButton(R.string.dialog_cancel,
                            new RemoveCancelListener(this)).create();
            break;
        case progressDialogId:
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(which);
            break;
        }
        return dialog;
    }

    private ProgressDialog progressDialog;
    /**
     * Dialog ids for showDialog. Being final ints with constant values, they can serve as switch
     * case labels.
     */
    private final int removeDialogId = 1;
    private final int progressDialogId = 2;

    Handler handler3 = new EditModeHandler(this);

    /**
     * Dropping the cached remove dialog during prepare still lets this instance be shown. The next
     * showDialog then builds a new one, so its count and title are recomputed each time.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case removeDialogId:
                this.removeDialog(id);
            break;
        }
        super.onPrepareDialog(id, dialog);
    }



    private BroadcastReceiver receiver = new EditModeReceiver(this);

    /**
     * Action names indexed by fromType, seven entries for types 0 to 6. setupActionButtons reads
     * it only in cases 0, 1, 2, 5 and 6, so every index used is in range.
     */
    public static String[] listActions = { "com.zaltatro.android.audio_list",
            "com.zaltatro.android.cloud_music_list", "com.zaltatro.android.classification_list",
            "com.zaltatro.android.local_playlist", "com.zaltatro.android.net_music_list",
            "com.zaltatro.android.history_list", "com.zaltatro.android.download_manager" };

    /**
     * Clears the shared song list and the application's selection so a later edit session sees
     * neither this session's songs nor its checks, then unregisters the receiver added in
     * onCreate.
     */
    protected void onDestroyEditModeListActivity() {
        super.onDestroy();
        KugouApplicationHD.editSongs.clear();
        ((KugouApplicationHD) getApplicationContext()).clearSelected();
        unregisterReceiver(receiver);
    }

    /**
     * Gives the add-to popup's list the theme's selector. menuDialog2 must already exist, which
     * ensureListView in onCreate ensures.
     */
    protected void applyMenuSelector() {
        ((ListView) menuDialog2.findViewById(R.id.menu_dialog_list))
                .setSelector(ThemeHelper.getListSelector(this));
    }

    /**
     * Every key is forwarded to the parent activity when this screen is embedded in one. Otherwise
     * the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

        default:
            if (getParent() != null) {
                return getParent().onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
    }

    /**
     * Replays backKeyEvent so the title bar's back button takes the same path as the hardware key,
     * including the parent forwarding in onKeyDown.
     */
    @Override
    protected void onBackClick(View v) {
        dispatchKeyEvent(backKeyEvent);
    }
    
    /**
     * Kiwi gets the result first, and the base class sees it only when Kiwi returns false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Each lifecycle override runs this screen's own step and then the matching Kiwi call.
     * onCreate, onStart and onDestroy go through the *EditModeListActivity methods, which call
     * super themselves.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateEditModeListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }
    /**
     * A non-null Kiwi dialog wins. Otherwise the remove and progress dialogs are built by
     * onCreateDialogEditModeListActivity.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) return d;
        return onCreateDialogEditModeListActivity(id);
    }
    @Override
    public Dialog onCreateDialog(int id, android.os.Bundle args) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) return d;
        return super.onCreateDialog(id, args);
    }
    @Override
    public void onDestroy() {
        onDestroyEditModeListActivity();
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
        onStartEditModeListActivity();
        Kiwi.onStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
