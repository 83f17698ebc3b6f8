/*
 * Presents every known folder, sorted, as a checklist and stores the ticked ones as the scan
 * filter. The folder list comes from FolderUtils, and the ticks start from
 * AppSettings.getFilterPaths. FolderBrowseAdapter keeps the selection, and saveFilter turns it
 * into the single string that AppSettings.setFilterPaths stores. Lifecycle callbacks forward to
 * Kiwi after the activity's own work.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.FolderBrowseAdapter;
import com.zaltatro.playerHD.entity.FolderInfo;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.FolderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user tick folders to exclude from scanning. The ticks are saved to AppSettings when
 * back or done is pressed.
 */
public class ScanFilterFolderActivity extends BaseCommonTitleBarListActivity
{
  FolderBrowseAdapter folderAdapter;
  private ImageButton backButton;
  private View.OnClickListener itemClickListener3 = new FolderItemClickListener(this);

  protected void onCreateScanFilterFolderActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.scan_folder_filter_layout);
    // The select-all box is hidden and takes no space.
    findViewById(R.id.cb_selectall).setVisibility(View.GONE);
    ArrayList paths = ensureListView();

    // Sorting happens before the adapter is built, so the adapter receives the list in its final
    // order.
    Collections.sort(paths, new FolderNameComparator(this));
    this.folderAdapter = new FolderBrowseAdapter(this, paths, this.itemClickListener3);
    List filterPaths = AppSettings.getFilterPaths(this);
    // Each stored filter path is ticked again, so reopening the screen shows the saved selection.
    for (String path : (List<String>) filterPaths) {
      this.folderAdapter.selectPath(path);
    }

    setTitleRes(R.string.title_scan_filter);
    this.backButton = ((ImageButton)findViewById(R.id.common_title_back_button));
    this.backButton.setOnClickListener(new FilterBackClickListener(this));
    findViewById(R.id.btn_finish_filder_folder).setOnClickListener(new FilterDoneClickListener(this));

    setListAdapter(this.folderAdapter);
  }

  @Override
  protected void onItemClick2(ListView l, View v, int position, long id)
  {
    // A tap anywhere on the row is forwarded to its checkbox, so the row toggles just as if the
    // box itself were clicked.
    v.findViewById(R.id.scan_folder_checkbox).performClick();
  }

  /**
   * Returns only the path of each folder, in FolderUtils' order; onCreate sorts the result
   * afterwards.
   */
  private ArrayList ensureListView()
  {
    ArrayList folders = FolderUtils.getFolders(this);
    ArrayList paths = new ArrayList(folders.size());
    for (FolderInfo info : (ArrayList<FolderInfo>) folders) {
      paths.add(info.getPath());
    }
    return paths;
  }

  public void onBackPressed()
  {
    // The filter is saved before the back key event is dispatched, so the selection is stored
    // first.
    saveFilter();
    dispatchKeyEvent(backKeyEvent);
  }

  // stores the selected folders as one ':'-separated string
  final void saveFilter()
  {
    // Paths are joined with ':' and the trailing separator is removed; for example, "/a/" and
    // "/b/" become "/a/:/b/". With nothing selected, an empty string is stored.
    ArrayList selectedPaths = this.folderAdapter.getSelectedPaths();
    StringBuilder sb = new StringBuilder();
    if (selectedPaths.size() > 0) {
      for (String path : (ArrayList<String>) selectedPaths) {
        sb.append(path).append(":");
      }
      sb.deleteCharAt(sb.length() - 1);
    }
    AppSettings.setFilterPaths(getApplicationContext(), sb.toString());
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // The activity's own setup, which calls super.onCreate, runs before Kiwi.onCreate.
    onCreateScanFilterFolderActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  public Dialog onCreateDialog(int id)
  {
    // A non-null dialog from Kiwi is used; otherwise the superclass builds it.
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null)
      return dialog;
    return super.onCreateDialog(id);
  }

  public Dialog onCreateDialog(int id, Bundle args)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null)
      return dialog;
    return super.onCreateDialog(id, args);
  }

  public void onDestroy()
  {
    super.onDestroy();
    Kiwi.onDestroy(this);
  }

  public void onPause()
  {
    super.onPause();
    Kiwi.onPause(this);
  }

  public void onResume()
  {
    super.onResume();
    Kiwi.onResume(this);
  }

  public void onStart()
  {
    super.onStart();
    Kiwi.onStart(this);
  }

  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
