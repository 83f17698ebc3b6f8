/*
 * Edits one text field of a playlist, chosen by the "type" argument: 0 is the name and 2 is the
 * description, while 1 would store the input as tags. The right title-bar button checks the input
 * on the UI thread for blank text and length. It then queues MSG_SAVE to SaveHandler on the work
 * looper. SaveHandler rejects a duplicate name, saves cloud lists (type 2) through
 * EditPlayListProtocol and other lists straight to the database. It reports to ResultHandler with
 * what 0 for success, which closes the screen, or 1 with an error text.
 */
package com.zaltatro.android.musiczone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.musiczone.network.EditPlayListProtocol;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.PlaylistDao2;

/**
 * 修改歌单名称、描述输入界面
 */
public class PlayListEditInputFragment extends DelegateFragment {

  private SaveHandler saveHandler;
  protected ResultHandler resultHandler;
  private EditText inputEdit;
  private String initialValue;
  /**
   * Character limit: 13 for names and 150 for descriptions, set in initViews.
   */
  private int maxLength = 13;
  private Playlist playlist;
  private String title;
  private int type;
  private final int MSG_SAVE = 1;
  private final int TYPE_NAME = 0;
  /**
   * type 2, the description, has no named constant and is compared as a literal.
   */
  private final int TYPE_EXTRA = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.intput_layout, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Argument keys must match those written by the caller, including the "intputvalue" spelling.
    initialValue = getArguments().getString("intputvalue");
    playlist = (Playlist) getArguments().getSerializable("playlist");
    title = getArguments().getString("title");
    type = getArguments().getInt("type");
    enableTitleDelegate();
    initDelegates();
    getTitleDelegate().setTitle("编辑歌单" + title);
    getTitleDelegate().setRightButtonVisible(true);
    getTitleDelegate().setMenuVisible(false);
    getTitleDelegate().setOnRightButtonClickListener(new TitleDelegate.OnRightButtonClickListener() {

      @Override
      public void onRightButtonClick(View v) {
        String values = inputEdit.getText().toString();
        // Input that is only spaces counts as empty, but the length check uses the untrimmed text.
        // For example, a 14-character name fails against the limit of 13.
        if (TextUtils.isEmpty(values.trim())) {
          showToast("请输入歌单" + title);
        } else if (values.length() > maxLength) {
          showToast("歌单" + title + "长度最多为" + maxLength + "个字符");
        } else {
          showProgressDialog();
          // Any save still waiting in the queue is dropped first, so repeated taps leave at most
          // one pending save.
          saveHandler.removeMessages(MSG_SAVE);
          saveHandler.sendEmptyMessage(MSG_SAVE);
        }

      }
    });

    initViews();
    // Created after the listener is set. That is fine because clicks are delivered on this same UI
    // thread only after this method returns.
    saveHandler = new SaveHandler(getWorkLooper());
    resultHandler = new ResultHandler();
    getTitleDelegate().setMenuVisible(false);
  }

  private void initViews() {
    inputEdit = (EditText) findViewById(R.id.intput_edit);
    inputEdit.setText(initialValue);
    inputEdit.setHint("请输入歌单名称");
    // Reset to the name limit each time, then raised to 150 for descriptions.
    maxLength = 13;
    if (type == 2) {
      inputEdit.setHint("请输入歌单描述");
      maxLength = 150;
      inputEdit.setMinLines(5);
      inputEdit.setGravity(Gravity.TOP);
    }
    // Places the cursor after the initial text.
    inputEdit.setSelection(inputEdit.getText().toString().length());
  }

  protected class ResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // 0 means the save succeeded: refresh broadcast, toast and close. 1 carries an error text,
        // or a null that is replaced by a default message.
        case 0:
          sendBroadcast(new Intent("com.zaltatro.playerHD.action.update_list_success_refresh"));
          dismissProgressDialog();
          showToast("修改成功");
          finish();
          break;
        case 1:
          dismissProgressDialog();
          String value = (String) msg.obj;
          if (value == null)
            value = "修改失败";
          showToast(value);
          break;
      }

    }
  }

  @Override
  public boolean hasPlayingBar() {
    return false;
  }

  protected class SaveHandler extends Handler {

    public SaveHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SAVE:
          String inputValue = inputEdit.getText().toString();
          // Only names are checked for duplicates, and only among lists of the same list type.
          if (type == TYPE_NAME
              && PlaylistDao2.isListNameExists(inputValue, playlist.getListType())) {
            Message message = new Message();
            message.what = 1;
            message.obj = getContext().getString(R.string.kg_cloudmusic_name_exist);
            resultHandler.sendMessage(message);
          } else {
            if (playlist.getListType() == 2) {
              EditPlayListProtocol listProtocol = new EditPlayListProtocol();
              // Only the edited field takes the new input; the other two are sent with the
              // playlist's current values.
              EditPlayListProtocol.EditPlayListResponse result = listProtocol
                  .editPlayList(playlist.getCloudListId(), (type == TYPE_NAME) ? inputValue : playlist.getName(),
                      (type == TYPE_EXTRA) ? inputValue : playlist.getTags(), (type == 2) ? inputValue
                          : playlist.getDescription());
              if (result != null && "1".equals(result.status)) {
                // The server's new version is stored with the edited field before the playlist row
                // is rewritten.
                playlist.setVersion(result.version);
                if (type == TYPE_NAME) {
                  playlist.setName(inputValue);
                } else if (type == TYPE_EXTRA) {
                  playlist.setTags(inputValue);
                } else if (type == 2) {
                  playlist.setDescription(inputValue);
                }
                PlaylistDao2.updatePlaylist(playlist);

                // 修改网络歌单名把本地该歌单的所有歌曲的收藏到我的歌单名也做相应修改
                if (type == TYPE_NAME) {
                  // After a cloud rename, the favorites stored under this list are updated to the
                  // new name.
                  CloudPlaylistManager.getInstance().updateFavoriteListName(getContext(), playlist, playlist.getName());
                }

                sendBroadcast(new Intent("com.zaltatro.playerHD.action.update_list_success_refresh"));
                resultHandler.sendEmptyMessage(0);
              } else {
                Message message = new Message();
                message.what = 1;
                message.obj = (result == null) ? "修改失败" : result.message;
                resultHandler.sendMessage(message);
              }
            } else {
              // Lists of other types are saved to the database directly, with no network call.
              if (type == TYPE_NAME) {
                playlist.setName(inputValue);
              } else if (type == TYPE_EXTRA) {
                playlist.setTags(inputValue);
              } else if (type == 2) {
                playlist.setDescription(inputValue);
              }
              PlaylistDao2.updatePlaylist(playlist);
              resultHandler.sendEmptyMessage(0);
            }
          }
          break;
      }
    }
  }
}
