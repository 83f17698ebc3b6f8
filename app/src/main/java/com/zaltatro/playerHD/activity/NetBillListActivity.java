/*
 * Shows a paged list of network bill entries for one category, whose id comes from the "cid_key"
 * extra. onCreate binds the loading and refresh bars and the footer, builds two handlers on a
 * shared work looper, shows the loading bar and posts message 3 to the bill handler. Three show
 * methods switch which of the loading bar, refresh bar or list is visible, and the footer switches
 * between a "more" and a "loading" state. Tapping a bill opens a song list for type 1 or another
 * instance of this activity for type 0. Each lifecycle override runs this activity's own step,
 * then the matching Kiwi hook.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.TagListAdapter;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.entity.NetBillEntry;

public class NetBillListActivity extends BaseListActivity {
  private LinearLayout loadingBar;

  private LinearLayout refreshBar;

  BillHandler billHandler;

  private RefreshHandler refreshHandler;

  TagListAdapter listAdapter;

  /**
   * Integer.MIN_VALUE when the starting intent carries no "cid_key" extra.
   */
  int categoryId;

  int pageOffset = 0;

  /**
   * The 10 holds only until ensureListView replaces it with the AppConfig2 page size.
   */
  int pageSize = 10;

  boolean isLoading = false;

  Handler mainHandler = new MessageHandler(this);

  /**
   * Inflated with no parent, and set to the same "more" text with a hidden progress bar that
   * showMoreFooter sets.
   */
  private View createFooterView() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.loading_layout2, null);
    TextView textView = (TextView) v.findViewById(R.id.progress_info);
    textView.setText(R.string.more);

    View loadingView = v.findViewById(R.id.progress_bar);
    loadingView.setVisibility(View.GONE);
    return v;
  }

  final void onPageEvent(int msg) {

  }

  View footerView;

  /**
   * Requires ensureListView to have built footerView first, or footerView is still null.
   */
  final void showLoadingFooter() {
    TextView textView = (TextView) footerView.findViewById(R.id.progress_info);
    textView.setText(R.string.loading);
    View loadingView = footerView.findViewById(R.id.progress_bar);
    loadingView.setVisibility(View.VISIBLE);
  }

  final void showMoreFooter() {
    TextView textView = (TextView) footerView.findViewById(R.id.progress_info);
    textView.setText(R.string.more);
    View loadingView = footerView.findViewById(R.id.progress_bar);
    loadingView.setVisibility(View.GONE);
  }

  final void removeFooter() {
    this.getListView().removeFooterView(footerView);
  }

  /**
   * Each of these three methods makes exactly one of the loading bar, refresh bar and list
   * visible; INVISIBLE keeps the hidden views' layout space.
   */
  final void showLoadingBar() {
    loadingBar.setVisibility(View.VISIBLE);
    refreshBar.setVisibility(View.INVISIBLE);
    getListView().setVisibility(View.INVISIBLE);
  }

  final void showRefreshBar() {
    loadingBar.setVisibility(View.INVISIBLE);
    refreshBar.setVisibility(View.VISIBLE);
    getListView().setVisibility(View.INVISIBLE);
  }

  final void showListView() {
    loadingBar.setVisibility(View.INVISIBLE);
    refreshBar.setVisibility(View.INVISIBLE);
    getListView().setVisibility(View.VISIBLE);
  }

  protected void onCreateNetBillListActivity(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mutil_net_bill_list_activity);
    // Must follow setContentView, since findViewById needs the inflated layout, and must precede
    // the message below, because billHandler is created here.
    ensureListView();
    showLoadingBar();
    // start loading the first page of the list
    billHandler.removeMessages(3);
    billHandler.sendEmptyMessage(3);
  }

  private void ensureListView() {
    this.loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
    this.refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
    this.refreshBar.setVisibility(View.INVISIBLE);
    View button = refreshBar.findViewById(R.id.btn_refresh);
    button.setOnClickListener(new RefreshClickListener3(this));
    footerView = createFooterView();
    // Both handlers are built on the looper returned by getWorkLooper.
    this.billHandler = new BillHandler(this, getWorkLooper());
    this.refreshHandler = new RefreshHandler(this, getWorkLooper());

    Intent intent = getIntent();
    categoryId = intent.getIntExtra("cid_key", Integer.MIN_VALUE);
    this.listAdapter = new TagListAdapter(this);
    // Every new list starts from offset 0.
    pageOffset = 0;
    pageSize = AppConfig2.getInstance().getPageSize();
    this.getListView().setOnScrollListener(new ListScrollListener(this));
  }

  @Override
  protected void onItemClick2(ListView l, View v, int position, long id) {
    // A position equal to the adapter count is the footer row: with 10 items at positions 0 to 9,
    // the footer sits at 10.
    if (position == listAdapter.getCount()) {
      return;
    }
    NetBillEntry bill = (NetBillEntry) listAdapter.getItem(position);
    // Type 1 opens a song list, and type 0 opens a nested list keyed by the bill's id; any other
    // type does nothing.
    if (bill.getType() == 1) {
      Intent intent = new Intent(NetBillListActivity.this, NormalNetSongListActivity.class)
          .putExtra("start_activity_mode", 1)
          .putExtra("cid_key", bill.getId())
          .putExtra("title_key", bill.getTitle())
          .putExtra("title_type_key", (short) 2)
          .putExtra("activity_index_key", 29);
      startActivity(intent);
    } else if (bill.getType() == 0) {
      Intent intent = new Intent(NetBillListActivity.this, NetBillListActivity.class)
          .putExtra("start_activity_mode", 1)
          .putExtra("cid_key", bill.getId())
          .putExtra("title_key", bill.getTitle())
          .putExtra("title_type_key", (short) 2)
          .putExtra("activity_index_key", 29);
      startActivity(intent);
    }
  }

  protected void onResumeNetBillListActivity() {
    // The current tab id is set before super.onResume runs.
    KugouApplicationHD.setCurrentTabId(16);
    super.onResume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When this activity is embedded in a parent activity, the parent handles every key event.
    if (getParent() != null) {
      return getParent().onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  protected void onDestroyNetBillListActivity() {
    // The null check covers a destroy that happens before ensureListView built the adapter.
    if (this.listAdapter != null) {
      listAdapter.release();
    }
    super.onDestroy();
  }

  // ///////////amazon kiwi code /////////////////

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // If Kiwi returns true it has consumed the result; otherwise the default handling runs.
    if (Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateNetBillListActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    // A Kiwi dialog takes precedence over the default one.
    Dialog ret = Kiwi.onCreateDialog(this, id);
    if (ret != null) {
      return ret;
    }
    return super.onCreateDialog(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    // Only the id is passed to Kiwi, so args reach only the default path.
    Dialog ret = Kiwi.onCreateDialog(this, id);
    if (ret != null) {
      return ret;
    }
    return super.onCreateDialog(id, args);
  }

  @Override
  public void onDestroy() {
    // Adapter release and super.onDestroy run before the Kiwi hook.
    onDestroyNetBillListActivity();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause() {
    // Pause, start and stop call super first, then Kiwi.
    super.onPause();
    Kiwi.onPause(this);
  }

  @Override
  public void onResume() {
    onResumeNetBillListActivity();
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

  // ////////////////////amazon kiwi code over////////////////

}
