/*
 * Lets the user search for and choose lyrics for one track. The starting intent supplies the
 * artist, track name, duration and hash. onCreate creates a message handler on a background
 * looper, reads the intent, binds the views and posts message 1 to that handler. Item, OK, cancel,
 * refresh and close clicks go to separate listener objects that each receive this activity. Dialog
 * id 10 is a search dialog prefilled with the current artist and track, and lifecycle calls are
 * forwarded to Kiwi after the activity's own step.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.LyricListAdapter;
import com.zaltatro.playerHD.widget.PathChangeListener;
import com.zaltatro.playerHD.widget.SearchDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词下载界面 主要显示歌词下载信息和歌词列表
 * 
 */
public class LyricMoreOptionActivity extends BaseActivity {

  private TextView progressInfo; // 搜索进度信息
  ListView lyricListView; // 歌词列表
  LinearLayout loadingBar; // 加载状态
  LinearLayout refreshBar; // 刷新栏
  LinearLayout lyricsNotFoundBar; // 未找到歌词
  LinearLayout lyricListContent; // 歌词列表

  private Button downloadOkButton; // 选择歌词确定按钮
  private Button downloadCancelButton; // 选择歌词取消

  private Button searchAgainButton; // 重新搜索

  private ImageView closeButton;

  LyricListAdapter lyricAdapter;
  LyricMessageHandler messageHandler; // 消息处理Handle

  /**
   * Starts empty with capacity zero and is typed as a raw List.
   */
  List lyrics = new ArrayList(0);
  /**
   * Set in readIntent to artist and track joined by a hyphen.
   */
  StringBuffer trackTitle; // 歌词搜索用标题
  String artistName; // 歌手名
  String trackName; // 歌曲名
  long trackTime; // 歌曲时长
  String hash; // 歌曲HASH
  long lyricTime;

  /** 候选歌词列表点击监听 */
  private AdapterView.OnItemClickListener itemClickListener = new LyricItemClickListener(this);

  /** 歌词确定 */
  private View.OnClickListener okClickListener = new DownloadOkListener(this);

  /** 取消操作 */
  private View.OnClickListener cancelClickListener = new DownloadCancelListener(this);

  /** 刷新候选歌词列表操作 */
  private View.OnClickListener refreshClickListener = new RefreshClickListener2(this);

  private Handler searchHandler = new SearchHandler(this);

  private PathChangeListener searchDialogCallback = new SearchDialogCallbackImpl(this); // 搜索对话框使用

  /**
   * Called from onCreateDialog(int) only when Kiwi returns no dialog. Id 10 builds a SearchDialog
   * in mode 2 that reports through searchDialogCallback, and any other id falls back to super.
   */
  protected Dialog onCreateDialogLyricMoreOptionActivity(int id) {
    Dialog dialog = null;
    switch (id) {
      case 10:
        dialog = new SearchDialog(this, 2, searchDialogCallback);
        ((SearchDialog) dialog).setHeaderTitle(R.string.pop_menu_search_lyr);
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    switch (id) {
      // Runs on every showing of dialog 10, not only the first, so the inputs always hold the
      // current artist and track. The cursor is placed at the end so typing appends.
      case 10:
        dialog.setTitle(R.string.pop_menu_search_lyr);
        dialog.findViewById(R.id.search_track_name).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.search_track_name_text).setVisibility(View.VISIBLE);

        // 设置默认歌手名
        EditText artistInput = (EditText) dialog.findViewById(R.id.search_artist_name);
        artistInput.setText(artistName);
        artistInput.setSelection(artistInput.length());
        // 设置默认歌名
        EditText trackInput = (EditText) dialog.findViewById(R.id.search_track_name);
        trackInput.setText(trackName);
        trackInput.setSelection(trackInput.length());
        break;
      default:
        break;
    }
  }

  protected void onCreateLyricMoreOptionActivity(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.lyric_more_option_activity);

    // The handler exists before anything posts to it; message 1 is posted only after the intent
    // fields and views are set up.
    messageHandler = new LyricMessageHandler(this, getBackgroundLooper());

    readIntent(getIntent());

    initViews();

    sendLyricMessage(1);
  }

  /**
   * 初始化组件
   */
  private void initViews() {
    progressInfo = (TextView) findViewById(R.id.progress_info);
    progressInfo.setTextColor(getResources().getColor(R.color.black));
    lyricListView = (ListView) findViewById(R.id.lyric_select_list);
    loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
    refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
    lyricsNotFoundBar = (LinearLayout) findViewById(R.id.lyrics_not_found);
    searchAgainButton = (Button) findViewById(R.id.btn_search_again);
    lyricListContent = (LinearLayout) findViewById(R.id.lyric_list_content);
    downloadOkButton = (Button) findViewById(R.id.lyric_download_ok);
    downloadCancelButton = (Button) findViewById(R.id.lyric_download_cancel);

    lyricListView.setOnItemClickListener(itemClickListener);
    downloadOkButton.setOnClickListener(okClickListener);
    downloadCancelButton.setOnClickListener(cancelClickListener);

    // The list content is removed from layout, while the refresh and not-found bars are INVISIBLE
    // so they keep their space; the loading bar keeps its layout visibility.
    lyricListContent.setVisibility(View.GONE);
    refreshBar.setVisibility(View.INVISIBLE);
    lyricsNotFoundBar.setVisibility(View.INVISIBLE);
    // The refresh button inside the refresh bar and the search-again button share one listener, so
    // both trigger the same action.
    refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(refreshClickListener);
    searchAgainButton.setOnClickListener(refreshClickListener);

    TextView mTitleTextView = (TextView) findViewById(R.id.common_title_text);
    mTitleTextView.setText(R.string.title_lyric_search);

    closeButton = (ImageView) findViewById(R.id.common_title_colse_button);
    closeButton.setOnClickListener(new CloseClickListener(this));
    findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
  }

  /**
   * 处理Intent数据
   */
  private void readIntent(Intent data) {
    // A fresh buffer is made on each call. A missing extra comes back null, and appending a null
    // String writes "null": an artist "A" with no track name gives "A-null". trackTime is -1 when
    // absent.
    trackTitle = new StringBuffer();
    artistName = data.getStringExtra("artist_name");
    trackName = data.getStringExtra("track_name");
    trackTitle.append(data.getStringExtra("artist_name")).append("-")
        .append(data.getStringExtra("track_name"));
    trackTime = data.getLongExtra("track_time", -1);
    hash = data.getStringExtra("hash");
  }

  void postSearchMessage(int what) {
    // Removing first leaves at most one pending message of this kind at the moment of posting.
    searchHandler.removeMessages(what);
    searchHandler.sendEmptyMessage(what);
  }

  final void sendLyricMessage(int what) {
    messageHandler.removeMessages(what);
    messageHandler.sendEmptyMessage(what);
  }

  protected void onPauseLyricMoreOptionActivity() {
    super.onPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateLyricMoreOptionActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    final Dialog dialog = Kiwi.onCreateDialog(this, id);
    // This overload routes to the activity's own dialog factory, so dialog 10 is reached through
    // it.
    return dialog != null ? dialog : onCreateDialogLyricMoreOptionActivity(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    final Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id, args);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause() {
    onPauseLyricMoreOptionActivity();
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
