/*
 * Dialog-style picker for the lyric text size. Display names and numeric sizes come from two
 * resource arrays read in parallel, and the current index is read from AppSettings. Tapping a row
 * saves both the size value and its index, broadcasts the new size and closes the screen. The OK
 * button is hidden, leaving the cancel button, and lifecycle calls are forwarded to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

public class LyricTextSizeActivity extends BaseDialogActivity implements
    AdapterView.OnItemClickListener {
  TextSizeAdapter sizeAdapter;
  private ListView sizeListView;
  private String[] sizeNames;
  private int[] sizeValues;
  int selectedIndex;
  private final int dialogMode = 1;

  private Handler handler = new TextSizeHandler(this);

  View.OnClickListener clickListener = new TextSizeCancelListener(this);

  protected void onCreateLyricTextSizeActivity(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lyric_textsize_activity);
    setDialogTitleText(getString(R.string.lyric_textsize_title));

    // One list position indexes both arrays, so the two resource arrays must have the same length
    // and order.
    sizeNames = this.getResources().getStringArray(
        R.array.lyr_text_size_key_array);
    sizeValues = this.getResources().getIntArray(
        R.array.lyr_text_size_value_array);
    sizeListView = (ListView) findViewById(android.R.id.list);

    // Read before the adapter is built so the saved choice is already in place when the list is
    // first drawn.
    selectedIndex = AppSettings.getLyricTextSizeIndex(this);
    sizeAdapter = new TextSizeAdapter(this, this, sizeNames, sizeValues);
    sizeListView.setAdapter(sizeAdapter);
    sizeListView.setOnItemClickListener(this);
    setOkButtonVisible(false);
    setCancelButtonText(R.string.dialog_cancel);
  }

  /**
   * 选项被选中时保存所选字号并关闭界面
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // The tapped row's position becomes the saved index, and the screen closes only after the size
    // has been applied.
    selectedIndex = position;
    applyTextSize();
    finish();
  }

  /**
   * 设置歌词文字大小
   */
  final void applyTextSize() {
    // Converts the int resource value to float, so 18 becomes 18.0f. selectedIndex must lie within
    // sizeValues. The value and its index are saved before the broadcast carries the value under
    // "textSize".
    float f = sizeValues[selectedIndex];
    AppSettings.setLyricTextSize(this, f);
    AppSettings.setLyricTextSizeIndex(this, selectedIndex);

    Intent intent = new Intent("com.kugouhd.android.action.lyric_textsize_changed");
    intent.putExtra("textSize", f);
    sendBroadcast(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateLyricTextSizeActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    final Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id);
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
