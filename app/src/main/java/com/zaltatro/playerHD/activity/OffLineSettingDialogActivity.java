/*
 * Shows a two-row dialog for choosing between connection mode and offline mode, and saves the
 * choice when OK is pressed. onCreate fills modeOptions, sets selectedMode from the application's
 * current online state and registers a receiver for the app-exit broadcast. Tapping a row updates
 * selectedMode, and onOkClick writes it to AppSettingPrefs and closes the dialog. Each lifecycle
 * callback does the activity's own work first and then forwards to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.setting.AppSettingPrefs;

public class OffLineSettingDialogActivity extends BaseDialogActivity
  implements AdapterView.OnItemClickListener
{
  private final int defaultMode = 1;
  private ListView listView;
  ModeListAdapter adapter;
  // 0 = connection mode, 1 = offline mode
  int selectedMode;
  Handler uiHandler = new ModeUiHandler(this);
  /**
   * Row i holds the label at [i][0] and the description at [i][1]; row 0 is connection mode and
   * row 1 is offline mode, the same indexes selectedMode uses.
   */
  String[][] modeOptions = new String[2][2];

  private BroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

  View.OnClickListener clickListener = new ModeClickListener(this);

  protected void onCreateOffLineSettingDialogActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.offline_setting_dialog_activity);

    setDialogTitleText("选择网络模式");

    this.modeOptions[0][0] = getString(R.string.connection_mode);
    this.modeOptions[0][1] = getString(R.string.connection_mode_introduction);
    this.modeOptions[1][0] = getString(R.string.offline_mode);
    this.modeOptions[1][1] = getString(R.string.connection_mode_introduction);

    this.listView = ((ListView)findViewById(R.id.listview));

    // Online maps to 0 and offline to 1, so the dialog opens with the current mode already chosen.
    this.selectedMode = (KugouApplicationHD.isOnlineMode() ? 0 : 1);

    this.adapter = new ModeListAdapter(this);

    this.listView.setAdapter(this.adapter);

    this.listView.setOnItemClickListener(this);

    // The receiver is registered here and unregistered in onDestroyOffLineSettingDialogActivity;
    // the two calls must stay paired, because unregistering a receiver that was never registered
    // throws.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.kugouhd.android.app_exit");
    registerReceiver(this.exitReceiver, intentFilter);
  }

  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    // The list position is used directly as the mode, which works because the rows are in the same
    // order as modeOptions.
    setSelectedMode(position);
    // Tells the list its data changed so the rows are rebuilt after the selection moves.
    this.adapter.notifyDataSetChanged();
  }

  protected void onDestroyOffLineSettingDialogActivity()
  {
    super.onDestroy();

    unregisterReceiver(this.exitReceiver);
  }

  final void setSelectedMode(int selectedMode)
  {
    this.selectedMode = selectedMode;
  }

  @Override
  protected void onOkClick(View v)
  {
    // Only mode 1 saves offline mode as true; any other value saves it as false.
    AppSettingPrefs.getInstance().setOfflineMode(this.selectedMode == 1);
    finish();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Kiwi gets the result first; the superclass sees it only when Kiwi returns false.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // The activity's own setup, which calls super.onCreate, runs before Kiwi.onCreate.
    onCreateOffLineSettingDialogActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  public Dialog onCreateDialog(int id)
  {
    // A non-null dialog from Kiwi is used; otherwise the superclass builds the dialog.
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
    // Own teardown, including unregistering the exit receiver, runs before Kiwi.onDestroy.
    onDestroyOffLineSettingDialogActivity();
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
