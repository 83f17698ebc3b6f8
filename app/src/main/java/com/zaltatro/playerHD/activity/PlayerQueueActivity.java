/*
 * Lists the songs whose ids arrive in the launching intent's "queue" extra. When one is tapped, it
 * starts playback from that song and closes. PlaylistDao.getSongsByIds turns the ids into songs,
 * and a SongListAdapter4 holds them. The click handler reads both the whole list and the chosen
 * entry back from that adapter. Lifecycle callbacks forward to Kiwi after the activity's own work.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SongListAdapter4;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.PlayerUtils;

public class PlayerQueueActivity extends BaseListActivity
{
  private TextView titleView;
  private SongListAdapter4 adapter8;
  /**
   * Song ids read from the "queue" intent extra; they decide which songs the list shows.
   */
  private long[] queueIds;

  protected void onCreatePlayerQueueActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.player_queue_activity);

    ensureListView();

    this.queueIds = getIntent().getLongArrayExtra("queue");
    // The songs are loaded once, here, so the list does not change while the screen is open.
    this.adapter8 = new SongListAdapter4(this, PlaylistDao.getSongsByIds(this, this.queueIds, null), null, null, null, null, null);

    getListView().setAdapter(this.adapter8);
  }

  @Override
  protected void onItemClick2(ListView l, View v, int position, long id)
  {
    super.onItemClick2(l, v, position, id);
    // The whole adapter list is passed together with the tapped song, so PlayerUtils gets both the
    // queue and the entry to start from.
    PlayerUtils.playFrom(this, this.adapter8.getSongs(), this.adapter8.getSongAt(position), false);
    finish();
  }

  /**
   * Looks up the title view only; the list itself comes from the base class through getListView.
   */
  private void ensureListView()
  {
    this.titleView = ((TextView)findViewById(R.id.queue_title));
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
    onCreatePlayerQueueActivity(savedInstanceState);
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
