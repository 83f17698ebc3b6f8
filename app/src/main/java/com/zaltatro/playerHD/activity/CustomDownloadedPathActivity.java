/*
 * Lets the user browse folders to pick a custom download path. It starts at the path stored in
 * AppSettings and lists only readable subdirectories, sorted by FileNameComparator, with a
 * parent-directory row first where one applies. folderPaths holds the full path for each list row,
 * in the same order as the names, and currentPath holds the folder on screen; both are
 * package-visible for the separate listener classes, which reach the private showFolder and
 * isValidPath through static wrappers. Dialog id 1 is a FolderNameDialog whose name field is
 * refilled with the app name each time it is prepared. While the mini lyric setting is on, the
 * screen hides the mini lyric on resume and destroy and shows it again on stop.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.FolderListAdapter;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.StorageUtils;
import com.zaltatro.playerHD.widget.PathChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CustomDownloadedPathActivity
  extends BaseCommonTitleBarListActivity
{
  private TextView currentPathView;
  private Button okButton;
  /**
   * Kept index-aligned with the adapter's names, so row i maps to folderPaths entry i, including
   * the parent at row 0.
   */
  ArrayList folderPaths = null;
  String currentPath;
  private Button addFolderButton;
  EditText folderNameEdit;
  private ImageView closeButton;
  private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);
  private String sdcardRoot;
  /**
   * sdcardRoot and currentPathView must be set before showFolder, which checks the first and
   * writes to the second.
   */
  protected void onCreateCustomDownloadedPathActivity(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_downloaded_path_activity);
    setTitleRes(R.string.title_custom_download_path);
    this.sdcardRoot = StorageUtils.getSdcardPath();
    
    this.currentPathView = ((TextView)findViewById(R.id.current_selected_path));
    String customPath = AppSettings.getCustomDownloadPath(this);
    showFolder(customPath);
    
    this.okButton = ((Button)findViewById(R.id.custom_download_path_ok));
    
    this.addFolderButton = ((Button)findViewById(R.id.add_new_folder));
    this.addFolderButton.setOnClickListener(this.addFolderClickListener);
    
    getListView().setOnItemClickListener(this.itemClickListener);
    this.okButton.setOnClickListener(this.okClickListener);
    
    findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
    this.closeButton = ((ImageView)findViewById(R.id.common_title_colse_button));
    this.closeButton.setOnClickListener(new CloseClickListener(this));
  }
  
  static boolean accessIsValidPath(CustomDownloadedPathActivity activity, String path)
  {
    return activity.isValidPath(path);
  }
  
  /**
   * Rejects empty paths and any path ending in "/": "/sdcard/music" is valid, while "/sdcard/" and
   * "" are not.
   */
  private boolean isValidPath(String path)
  {
    return (!TextUtils.isEmpty(path)) && (!path.endsWith("/"));
  }
  
  static void accessShowFolder(CustomDownloadedPathActivity activity, String path)
  {
    activity.showFolder(path);
  }
  
  // Lists the readable subfolders of path, with a parent entry on top unless at /mnt or the root
  private void showFolder(String path)
  {
    // Set before the card check, so currentPath changes even when nothing is listed.
    this.currentPath = path;
    if (this.sdcardRoot == null)
    {
      // Without a card path only a message is shown; the list and the path label keep their
      // previous contents.
      showMessageRes(R.string.sdcard_missing_title);
    }
    else
    {
      this.currentPathView.setText(path);
      ArrayList<String> folderNames = new ArrayList(0);
      
      this.folderPaths = new ArrayList();
      
      File file = new File(path);
      // listFiles returns null when the path is not a readable directory, and that case ends up as
      // an empty list.
      File[] files = file.listFiles();
      ArrayList<File> sortedFiles = new ArrayList();
      if (files != null) {
        for (File f : files) {
          sortedFiles.add(f);
        }
      }
      // Sorting happens before filtering, so the folders keep the comparator's order.
      Collections.sort(sortedFiles, new FileNameComparator(this));
      String name;
      if (sortedFiles.size() > 0)
      {
        for (File f : sortedFiles)
        {
          if ((f.canRead()) && (f.isDirectory()))
          {
            name = f.getName();
            folderNames.add(name);
            this.folderPaths.add(f.getPath());
          }
        }
      }
      boolean hasParent = false;
      // Only the exact string "/mnt" suppresses the parent row; "/mnt/" would still get one. At
      // "/" getParent is null, so there is no parent row there either.
      if (!this.currentPath.equals("/mnt"))
      {
        if (file.getParent() != null)
        {
          // The parent is inserted at index 0 in both lists so names and paths stay aligned.
          folderNames.add(0, getString(R.string.st_parent_directory));
          this.folderPaths.add(0, file.getParent());
          hasParent = true;
        }
      }
      
      // hasParent tells the adapter whether row 0 is the parent entry.
      FolderListAdapter adapter = new FolderListAdapter(this, folderNames, hasParent);
      setListAdapter(adapter);
      updateListHeight(adapter);
    }
  }
  
  private View.OnClickListener okClickListener = new FolderOkClickListener(this);
  
  private View.OnClickListener newFolderClickListener = new FolderNewClickListener(this);
  
  private View.OnClickListener addFolderClickListener = new FolderAddClickListener(this);
  
  /**
   * Reached only through onCreateDialog(int) when Kiwi returns null; id 1 builds the folder-name
   * dialog and any other id goes to the superclass.
   */
  protected Dialog onCreateDialogCustomDownloadedPathActivity(int id)
  {
    Dialog dialog = null;
    switch (id)
    {
    case 1: 
      dialog = createFolderDialog();
      break;
    default: 
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }
  
  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id, dialog);
    // A prepared dialog is reused, so this refill makes every showing start from the app name
    // fully selected. folderNameEdit is package-visible and is never assigned in this class, so it
    // must already be set when id 1 is prepared.
    switch (id)
    {
    case 1: 
      String appName = getString(R.string.app_name);
      this.folderNameEdit.setText(appName);
      this.folderNameEdit.setSelection(0, appName.length());
      
      break;
    }
    
  }
  
  PathChangeListener pathChangeListener = new FolderPathChangeListener(this);
  
  private FolderNameDialog createFolderDialog()
  {
    // The dialog receives pathChangeListener, which is shared with this activity's other path
    // handling.
    FolderNameDialog dialog = new FolderNameDialog(this, this, this.pathChangeListener);
    return dialog;
  }
  
  protected void onResumeCustomDownloadedPathActivity()
  {
    super.onResume();
    // Hides the mini lyric while this screen is in front, but only while that setting is on.
    if (AppSettings.isMiniLyricEnabled(getApplicationContext())) {
      sendBroadcast(new Intent("com.kugouhd.android.music.hideminilyric"));
    }
  }
  
  protected void onStopCustomDownloadedPathActivity()
  {
    super.onStop();
    if (AppSettings.isMiniLyricEnabled(getApplicationContext())) {
      // Shows the mini lyric again once the screen is no longer visible.
      sendBroadcast(new Intent("com.kugouhd.android.music.showminilyric"));
    }
  }
  
  protected void onDestroyCustomDownloadedPathActivity()
  {
    super.onDestroy();
    if (AppSettings.isMiniLyricEnabled(getApplicationContext())) {
      // Destroy sends the hide broadcast again, after the show broadcast that onStop sent.
      sendBroadcast(new Intent("com.kugouhd.android.music.hideminilyric"));
    }
  }
  DialogInterface.OnClickListener dialogClickListener = new FolderDialogClickListener(this);
  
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
    onCreateCustomDownloadedPathActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : onCreateDialogCustomDownloadedPathActivity(id);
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
    onDestroyCustomDownloadedPathActivity();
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
    onResumeCustomDownloadedPathActivity();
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
    onStopCustomDownloadedPathActivity();
    Kiwi.onStop(this);
  }
}
