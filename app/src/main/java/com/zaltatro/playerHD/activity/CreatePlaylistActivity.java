/*
 * Shows a dialog-styled screen for naming a new playlist or renaming an existing one. onCreate
 * sizes the window to the dialog_width dimension and reads the playlist type from the intent. It
 * then either restores the text typed before recreation or works out a default name, through a
 * provider query, that no playlist of that type uses yet. The com.kugouhd.android.EDIT action
 * switches to mode 1 and takes the name and id from the intent. The OK, cancel and text-watcher
 * objects are separate classes that receive this activity, and queryMaxWeight is package-visible
 * for such callers.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.KugouMediaProvider;
import com.zaltatro.playerHD.db.PlaylistContract;

import java.util.ArrayList;

public class CreatePlaylistActivity
  extends BaseDialogActivity
{
  /**
   * These mirror the literal values 0 and 1 that onCreate stores in mode.
   */
  private final int MODE_CREATE = 0;
  private final int MODE_EDIT = 1;
  long playlistId;
  EditText playlistNameEdit;
  int mode;
  private Button okButton;
  /**
   * 1 selects the local template, title and query type 1; any other value selects the cloud
   * variants and query type 2.
   */
  int playlistType;
  
  public void onCreateCreatePlaylistActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_playlist);
    
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the width is then replaced by the dialog_width
    // dimension, while the height still wraps its content.
    getWindow().setLayout(-1, -2);
    WindowManager.LayoutParams p = getWindow().getAttributes();
    int property_width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
    p.width = property_width;
    getWindow().setAttributes(p);
    
    this.playlistNameEdit = ((EditText)findViewById(R.id.playlist));
    this.okButton = ((Button)findViewById(R.id.common_dialog_btn_ok));
    this.okButton.setOnClickListener(this.okClickListener);
    
    Button cancelButton = (Button)findViewById(R.id.common_dialog_btn_cancel);
    cancelButton.setOnClickListener(new PlaylistCancelClickListener(this));
    
    String defaultName = null;
    this.mode = 0;
    this.playlistType = getIntent().getIntExtra("playlist_type", 1);
    // After recreation, the text saved by onSaveInstanceState wins over a freshly computed
    // default.
    if (savedInstanceState != null)
    {
      defaultName = savedInstanceState.getString("defaultname");
    }
    else
    {
      defaultName = defaultPlaylistName();
    }
    // The name is null when the provider cursor was null or the saved bundle lacked the key, and
    // then the activity closes without showing anything.
    if (defaultName == null)
    {
      finish();
    }
    else
    {
      if (this.playlistType == 1) {
        setDialogTitleText(R.string.menu_new_add_list);
      } else {
        setDialogTitleText(R.string.menu_new_add_cloud_list);
      }
      if ("com.kugouhd.android.EDIT".equals(getIntent().getAction()))
      {
        // In edit mode the intent's name is used only on first creation, so text restored after
        // recreation is kept.
        if (savedInstanceState == null) {
          defaultName = getIntent().getStringExtra("playlist");
        }
        // Read as an int extra into the long field, with -1 when the extra is absent.
        this.playlistId = getIntent().getIntExtra("playlistId", -1);
        this.mode = 1;
        setDialogTitleText("重命名");
      }
      this.playlistNameEdit.setText(defaultName);
      // Selecting the whole name means the first keystroke replaces it.
      this.playlistNameEdit.setSelection(0, defaultName.length());
      
      // The watcher is attached after setText, so filling in the initial name does not trigger it.
      this.playlistNameEdit.addTextChangedListener(this.nameWatcher);
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Saves only the current text under "defaultname", which onCreate reads back.
    outState.putString("defaultname", this.playlistNameEdit.getText().toString());
  }
  
  // Builds a name from the template that no existing playlist of this type uses yet
  private String defaultPlaylistName()
  {
    String name = null;
    
    String templet = null;
    int type;
    if (this.playlistType == 1)
    {
      templet = getString(R.string.new_playlist_name_template);
      type = 1;
    }
    else
    {
      templet = getString(R.string.new_cloud_playlist_name_template);
      type = 2;
    }
    String[] cols = { "name" };
    ContentResolver resolver = getContentResolver();
    String selection = "name != '' and type = " + type + " and create_type=" + 2;
    
    String orderBy = "name";
    Cursor cursor = resolver.query(PlaylistContract.CONTENT_URI, cols, selection, null, orderBy);
    if (cursor != null)
    {
      // For cloud playlists with more than one matching row, the count is lowered by one before it
      // becomes the starting number.
      int count = cursor.getCount();
      
      if ((type == 2) && (count > 1)) {
        count--;
      }
      name = String.format(templet, new Object[] { Integer.valueOf(count + 1) });
      
      ArrayList<String> names = new ArrayList(0);
      // On an empty cursor, moveToFirst leaves it after the last row, so the loop adds nothing and
      // the first candidate is returned.
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        names.add(cursor.getString(0));
        cursor.moveToNext();
      }
      cursor.close();
      // If the template gives "List N" and the rows are "List 1" and "List 3", count is 2 and the
      // first candidate "List 3" is taken. The loop then tries 3 again, then 4, and returns "List
      // 4".
      int i = count + 1;
      while (names.contains(name))
      {
        name = String.format(templet, new Object[] { Integer.valueOf(i++) });
      }
    }
    return name;
  }
  
  TextWatcher nameWatcher = new PlaylistNameWatcher(this);
  
  public void onResumeCreatePlaylistActivity()
  {
    super.onResume();
    this.playlistNameEdit.setSelected(true);
  }
  
  /**
   * Falls back to 1 only when the cursor is null or has no row; otherwise it returns the first
   * column of the MAX(weight) row.
   */
  final int queryMaxWeight()
  {
    int maxWeight = 1;
    Cursor cursor = KugouMediaProvider.rawQuery("SELECT MAX(weight) from kugou_playlists", null);
    if (cursor != null)
    {
      if (cursor.moveToFirst()) {
        maxWeight = cursor.getInt(0);
      }
      cursor.close();
    }
    return maxWeight;
  }
  
  protected void onDestroyCreatePlaylistActivity()
  {
    super.onDestroy();
    finish();
  }
  
  private View.OnClickListener okClickListener = new PlaylistOkClickListener(this);
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Own setup, including super.onCreate, runs before Kiwi.onCreate.
    onCreateCreatePlaylistActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id);
  }
  
  @Override
  public Dialog onCreateDialog(int id, Bundle args)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id, args);
  }
  
  @Override
  public void onDestroy()
  {
    onDestroyCreatePlaylistActivity();
    Kiwi.onDestroy(this);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    Kiwi.onPause(this);
  }
  
  @Override
  public void onResume()
  {
    // Marks the name field as selected on every resume before Kiwi is notified.
    onResumeCreatePlaylistActivity();
    Kiwi.onResume(this);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    Kiwi.onStart(this);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
