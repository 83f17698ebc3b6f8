/*
 * Offers four ring types for the song passed in the "song" extra. On a pick it turns the list
 * position into a type flag, asks AppUtils.setRingtone to apply the song's file, shows a success
 * or failure message and closes. On creation it checks the file through FolderUtils.queryMediaInfo
 * and queues a scan when the first returned value is zero or below. Lifecycle overrides run the
 * base step and then the matching Kiwi call.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.AppUtils;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.FolderUtils;
import com.zaltatro.playerHD.utils.KGSongScanner;

import java.util.ArrayList;

public class DialogRingSettingActivity extends BaseDialogActivity
  implements AdapterView.OnItemClickListener
{
  /**
   * Holds the labels in row order; positions 0 to 3 line up with the switch in setRingType and
   * with the label quoted in the success message.
   */
  ArrayList ringTypes;
  private RingTypeAdapter ringAdapter;
  private KGSong song;
  View.OnClickListener clickListener = new RingSettingClickListener(this);

  protected void onCreateDialogRingSettingActivity(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_ring_setting_activity);
    setDialogTitleText(R.string.menu_set_ring);
    ListView localListView = (ListView)findViewById(R.id.dialog_ring_setting_list);
    this.ringTypes = new ArrayList();
    this.ringTypes.add(getString(R.string.menu_ring_ringtone));
    this.ringTypes.add(getString(R.string.menu_ring_alarm));
    this.ringTypes.add(getString(R.string.menu_ring_notification));
    this.ringTypes.add(getString(R.string.menu_ring_all));
    this.ringAdapter = new RingTypeAdapter(this);
    localListView.setAdapter(this.ringAdapter);
    localListView.setOnItemClickListener(this);
    this.song = ((KGSong)getIntent().getParcelableExtra("song"));
    // The OK button is hidden because picking a row closes the dialog.
    setOkButtonVisible(false);
    // Scan the file first when the media store does not know it yet
    long l = (this.song == null) ? 1L : FolderUtils.queryMediaInfo(this, this.song.getFilePath())[0];
    if (l <= 0L)
      KGSongScanner.getInstance(this).scanFile(this.song.getFilePath());
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The row position is passed as is; the list has four rows, so it runs from 0 to 3.
    setRingType(paramInt);
  }

  final void setRingType(int ring)
  {
    // With no song nothing is set, but the dialog still closes below.
    if (this.song != null)
    {
      // Map the list position to the ring type flags
      int i = 1;
      // Ringtone gives 1, alarm 4, notification 2, and all gives 7, which is 1 | 2 | 4; any other
      // position keeps the default 1.
      switch (ring)
      {
      case 0:
        i = 1;
        break;
      case 1:
        i = 4;
        break;
      case 2:
        i = 2;
        break;
      case 3:
        i = 7;
      }

      DebugLog.logWithTag("player", "path==" + this.song.getFilePath() + ",name=" + this.song.getDisplayName() + ",type=" + i);
      // Example: picking the alarm row passes 4 with the file path, and on success the message
      // names the song and the label at index 1.
      if (AppUtils.setRingtone(this, i, this.song.getFilePath()))
        showMessage(getString(R.string.set_ring_tip, new Object[] { this.song.getDisplayName(), (String)this.ringTypes.get(ring) }));
      else
        showMessage(getString(R.string.set_ring_tip_failure));
    }
    // Every path reaches this, so one pick always closes the dialog.
    finish();
  }

  @Override
  protected void onOkClick(View paramView)
  {
    finish();
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (!Kiwi.onActivityResult(this, paramInt1, paramInt2, paramIntent))
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    onCreateDialogRingSettingActivity(paramBundle);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int paramInt)
  {
    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
    if (localDialog == null)
      localDialog = super.onCreateDialog(paramInt);
    return localDialog;
  }

  @Override
  public Dialog onCreateDialog(int paramInt, Bundle paramBundle)
  {
    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
    if (localDialog == null)
      localDialog = super.onCreateDialog(paramInt, paramBundle);
    return localDialog;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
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
    super.onResume();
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
