/*
 * Shows one playlist's cover, name, description and tags, and lets the user change each of them.
 * Name, description and tag edits go to other fragments through arguments, and the fields are
 * re-read from the playlist on resume. A new cover comes from the camera, the gallery or a
 * recommended-icon screen, and camera and gallery images pass through a crop activity first.
 * uiHandler shows the cropped bitmap and forwards it to CoverSaveHandler on the work looper. That
 * handler writes a temporary JPEG and either uploads it for list type 2 or copies it locally, then
 * reports back to uiHandler. coverBitmap, coverUrl and playlist are read and written from both the
 * UI thread and the work looper.
 */
package com.zaltatro.android.musiczone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.menu.ListMenuAdapter;
import com.zaltatro.android.app.dialog.menu.ListMenuDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.common.widget.ImageLoadCallback;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.common.widget.KGTagListView;
import com.zaltatro.android.musiczone.network.EditPlayListImageProtocol;
import com.zaltatro.android.mymusic.playlist.MyCloudPlayListRecommendIconFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.util.PhotoPicker;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * app编辑歌单的界面
 */
public class MyCloudPlayListEditFragment extends DelegateFragment implements
    View.OnClickListener {

  /**
   * Set in initViews and replaced by a blank Playlist when the id finds no row, so it is non-null
   * after initViews.
   */
  private Playlist playlist;
  private int playlistId;
  private Button descriptionButton;
  private KGTagListView tagListView;
  private TextView nameView;
  /**
   * Non-empty pieces of the playlist's comma-separated tag string; cleared and rebuilt on each
   * resume and handed to the tag editor.
   */
  private ArrayList<String> tags = new ArrayList<String>();
  private View coverLayout, tagsLayout;
  private ImageView coverImage;
  /**
   * Bitmap currently shown as the cover; it is recycled in onDestroyView and used as the lock
   * while the work looper compresses it.
   */
  private Bitmap coverBitmap;
  private Menu menu;
  private CoverSaveHandler workHandler;

  private ListMenuDialog coverDialog;

  /**
   * MSG_LOAD_COVER and MSG_SAVE_COVER share the value 0 without clashing, since the first goes to
   * uiHandler and the second to workHandler.
   */
  private final int MSG_LOAD_COVER = 0;
  private final int MSG_SAVE_COVER = 0;
  private final int MSG_UPDATE_SUCCESS = 1;
  private final int MSG_UPLOAD_FAILED = 2;
  private final int MSG_RECOMMEND_SUCCESS = 3;//推荐成功
  private final int MSG_RECOMMEND_FAILED = 4;//推荐失败

  /**
   * Temporary JPEG path, written and read only inside CoverSaveHandler on the work looper.
   */
  private String imagePath;
  /**
   * Cover reference whose file name is passed to the recommend-icon screen; it comes from the
   * playlist, from an upload result, or from the local path set by downloadIcon.
   */
  private String coverUrl;

  public Handler uiHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // A cropped bitmap is shown at once, then sent to the work looper to be saved while a
        // progress dialog waits for MSG_UPDATE_SUCCESS or MSG_UPLOAD_FAILED.
        case MSG_LOAD_COVER:
          coverBitmap = (Bitmap) msg.obj;
          if (coverBitmap != null) {
            coverImage.setImageBitmap(coverBitmap);
          } else {
            coverImage.setImageResource(R.drawable.kg_cloudmusic_default_cover);
          }
          workHandler.obtainMessage(MSG_SAVE_COVER, msg.obj).sendToTarget();
          showProgressDialog();
          break;
        // Sent both after a successful cloud upload and after a local copy.
        case MSG_UPDATE_SUCCESS:
          dismissProgressDialog();
          showToast("歌单封面图修改成功");
          sendBroadcast(new Intent("com.zaltatro.playerHD.add_net_fav_success"));
          break;
        case MSG_UPLOAD_FAILED:
          dismissProgressDialog();
          String msgString = (String) msg.obj;
          // obj is null when the protocol returned no response, and can also be a null server
          // message, so a default text is shown.
          if (msgString == null)
            msgString = "封面图上传失败";
          showToast(msgString);
          coverImage.setImageResource(R.drawable.kg_cloudmusic_default_cover);
          break;
        case MSG_RECOMMEND_SUCCESS:
          showToast("设置推荐封面成功");
          break;
        case MSG_RECOMMEND_FAILED:
          showToast("设置推荐封面失败");
          break;

      }

    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.mymusic_edit_music_list, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initTitleBar();
    initViews();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zaltatro.playerHD.action.action_playlist_recommend_icon_save_success");
    // Registered here and unregistered in onDestroyView; these two calls must stay paired.
    registerReceiver(iconSaveReceiver, filter);
  }

  public void initViews() {
    // workHandler must exist before any MSG_LOAD_COVER reaches uiHandler, because that case posts
    // to it.
    workHandler = new CoverSaveHandler(getWorkLooper());
    playlistId = getArguments().getInt("playlistId");
    playlist = PlaylistDao2.getPlaylist(playlistId);
    // Name, description and icon path are blanked so the views below get empty strings instead of
    // failing on a missing row.
    if (playlist == null) {
      playlist = new Playlist();
      playlist.setName("");
      playlist.setDescription("");
      playlist.setIconPath("");
      LogUtil.error("列表ID传入有误--查询不到对应的列表故意抛出异常测试");
    }

    coverLayout = findViewById(R.id.edit_music_list_info_cover_layout);
    coverImage = (ImageView) findViewById(R.id.edit_music_list_info_cover_img);
    nameView = (TextView) findViewById(R.id.edit_music_list_info_name);

    View listNameView = findViewById(R.id.edit_music_list_info_name_layout);
    tagListView = (KGTagListView) findViewById(R.id.edit_music_list_info_tags);
    descriptionButton = (Button) findViewById(R.id.edit_music_list_info_description);
    tagsLayout = findViewById(R.id.edit_music_list_info_tags_layout);
    coverLayout.setOnClickListener(this);
    nameView.setText(playlist.getName());
    descriptionButton.setText(playlist.getDescription());
    descriptionButton.setOnClickListener(this);
    listNameView.setOnClickListener(this);
    tagsLayout.setOnClickListener(this);
    menu = NetworkUtil.createMenu(getContext());

    coverDialog = new ListMenuDialog(getContext(), getResources().getTextArray(R.array.playlist_cover_menu));
    coverDialog.setMenuTitle(getString(R.string.sethead));
    coverDialog.setOnMenuItemClickListener(actionListener);

    coverImage.setImageResource(R.drawable.kg_cloudmusic_default_cover);
    // For list type 1 the size -1 icon value is decoded directly as a file path; for other types
    // the size-76 icon URL is mapped to its cached file first. If decoding fails, the default
    // cover set above stays.
    if (playlist.getListType() == 1) {
      if (!TextUtils.isEmpty(playlist.getIconUrl(-1))) {
        coverBitmap = BitmapUtils.decodeFile(playlist.getIconUrl(-1));
        if (coverBitmap != null) {
          coverImage.setImageBitmap(coverBitmap);
        }
      }
    } else {
      if (!TextUtils.isEmpty(playlist.getIconUrl(76))) {
        String savePath =
            FileNameUtil.getCoverSavePath(playlist.getIconUrl(76), 76);
        if (savePath != null) {
          coverBitmap = BitmapUtils.decodeFile(savePath);
          if (coverBitmap != null) {
            coverImage.setImageBitmap(coverBitmap);
          }
        }
      }

    }
    getTitleDelegate().setMenuVisible(false);
    // For the tag string ",a,,b", split gives "", "a", "", "b", and the empty pieces are dropped,
    // so tags becomes [a, b].
    String[] str = playlist.getTags().split(",");
    for (int i = 0; i < str.length; i++) {
      if (!TextUtils.isEmpty(str[i]))
        tags.add(str[i]);
    }
    refreshTagList();
    coverUrl = playlist.getIconUrl(-1);
  }

  public void initTitleBar() {
    enableTitleDelegate();
    initDelegates();
    getTitleDelegate().setTitle("编辑歌单详情");
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    EasyTraceTask.traceClick(id, getSourcePath());// 点击统计
    if (id == R.id.edit_music_list_info_cover_layout) {
      if (coverDialog != null) {
        coverDialog.show();
      }
    } else if (id == R.id.edit_music_list_info_name_layout) {
      Bundle args = new Bundle();
      // type 0 marks a name edit and type 2 a description edit, matching the checks in
      // PlayListEditInputFragment; the key spelling must match what that fragment reads.
      args.putString("intputvalue", nameView.getText().toString());
      args.putString("title", "名称");
      args.putInt("type", 0);
      args.putSerializable("playlist", playlist);
      startFragment(PlayListEditInputFragment.class, args);
    } else if (id == R.id.edit_music_list_info_description) {
      Bundle args = new Bundle();
      args.putString("intputvalue", descriptionButton.getText().toString());
      args.putString("title", "描述");
      args.putInt("type", 2);
      args.putSerializable("playlist", playlist);
      startFragment(PlayListEditInputFragment.class, args);
    } else if (id == R.id.edit_music_list_info_tags_layout) {
      Bundle args = new Bundle();
      args.putSerializable("playlist", playlist);
      args.putStringArrayList("tags", tags);
      startFragment(PlaylistTagsEditFragment.class, args);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (coverBitmap != null) {
      // The bitmap is recycled, so it must not be drawn again after the view is gone. The lock
      // waits for a save the work looper is still compressing from it.
      synchronized (coverBitmap) {
        coverBitmap.recycle();
      }
    }
    unregisterReceiver(iconSaveReceiver);
  }

  /**
   * Runs after returning from the editors, which update the playlist. tags is cleared first so the
   * same entries are not added a second time.
   */
  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    nameView.setText(playlist.getName());
    descriptionButton.setText(playlist.getDescription());
    tags.clear();
    String[] str = playlist.getTags().split(",");
    for (int i = 0; i < str.length; i++) {
      if (!TextUtils.isEmpty(str[i]))
        tags.add(str[i]);
    }

    refreshTagList();// 更新列表

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // Code 11 carries a picked image URI in data, and code 12 means a photo was written to
      // PhotoPicker.photoPath. Both hand the image to the crop activity, which returns under code
      // 13.
      switch (requestCode) {
        case 11:
          if (data != null) {
            Intent intent = PhotoPicker.createCropIntent(getContext(), CropImage.class);
            intent.setData(data.getData()); // 这个URI是在相册中选择图片的URI，而不是保存在sdcard上带返回的URI
            startActivityForResult(intent, 13);
          }
          break;
        case 12:
          if (FileUtils.exists(PhotoPicker.photoPath)) {
            Intent intent = PhotoPicker.createCropIntent(getContext(), CropImage.class);
            intent.setData(Uri.fromFile(new File(PhotoPicker.photoPath)));
            startActivityForResult(intent, 13);
            // The photo flag is cleared only after the crop activity has been started with that
            // file.
            PhotoPicker.photoTaken = false;
          }
          break;
        case 13:
          if (data != null) {
            String string = data.getAction();
            Bitmap bitmap = null;
            // An "inline-data" action carries the cropped bitmap in the "data" extra; any other
            // action string is parsed as the image URI and loaded through MediaStore. Read errors
            // are only logged, which leaves the bitmap null.
            if (!TextUtils.isEmpty(string) && "inline-data".equals(string)) {
              bitmap = (Bitmap) data.getExtras().get("data");// 取得经剪切过的Bitmap对象
            } else {
              // 根据Uri读取图片

              Uri uri = Uri.parse(string);
              try {
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
              } catch (FileNotFoundException e) {
                LogUtil.debug(e.getMessage());
              } catch (IOException e) {
                LogUtil.debug(e.getMessage());
              }
            }
            if (bitmap != null) {
              // Only a non-null bitmap reaches MSG_LOAD_COVER, so a failed crop changes nothing.
              uiHandler.obtainMessage(MSG_LOAD_COVER, bitmap).sendToTarget();
            }
          }
          break;
      }
    }
  }

  private ListMenuAdapter.OnMenuItemClickListener actionListener = new ListMenuAdapter.OnMenuItemClickListener() {

    @Override
    public void onMenuItemClick(int position) {
      // Positions follow the order of R.array.playlist_cover_menu: 0 takes a photo, 1 opens the
      // gallery, 2 opens the recommended covers.
      switch (position) {
        case 0:
          PhotoPicker.takePhoto(MyCloudPlayListEditFragment.this);
          break;
        case 1:
          PhotoPicker.pickFromGallery(MyCloudPlayListEditFragment.this);
          break;
        case 2:
          if (NetworkUtil.hasSDCard()) {
            Bundle arg = new Bundle();
            arg.putInt("uid", AccountManager.getUserId());
            if (coverUrl != null) {
              // The current cover's file name is passed so the recommend screen can tell which
              // icon is in use.
              arg.putString("currenticonName", FileNameUtil.toFileName(coverUrl));
            }
            if (playlist != null) {
              arg.putInt("rid", playlist.getCloudListId());
            }
            startFragment(MyCloudPlayListRecommendIconFragment.class, arg);
          } else {
            showToast("SD卡不存在，无法设置封面");
          }
          // The click is traced whether or not the SD card check passed.
          BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
              EasyTraceEvent.CLICK_RECOMMEND_COVER.withSourcePath(getSourcePath())));
          break;

      }

    }
  };

  /**
   * Runs on the work looper so that compression, upload, file copy and database writes stay off
   * the UI thread; results return through uiHandler messages.
   */
  public class CoverSaveHandler extends Handler {
    public CoverSaveHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SAVE_COVER:
          imagePath = FileNameUtil.createTempImagePath();
          // Locking on the bitmap keeps onDestroyView from recycling it while it is being
          // compressed.
          synchronized (msg.obj) {
            BitmapUtils.saveBitmap((Bitmap) msg.obj, imagePath, Bitmap.CompressFormat.JPEG);
          }
          // Status "1" means the upload worked. The returned icon is then stored in the database
          // and in coverUrl before success is reported.
          if (playlist.getListType() == 2) { // 网络歌单
            EditPlayListImageProtocol imageProtocol = new EditPlayListImageProtocol();
            EditPlayListImageProtocol.EditPlayListImageResponse result =
                imageProtocol.editPlayListImage(playlist.getCloudListId(), new File(imagePath));
            if (result != null) {
              if ("1".equals(result.status)) {
                PlaylistDao2.updateCloudListIcon(playlist.getCloudListId(), result.icon);
                coverUrl = result.icon;
                uiHandler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
                sendBroadcast(new Intent("com.zaltatro.playerHD.action.update_list_success_refresh"));
              } else {
                Message message = new Message();
                message.what = MSG_UPLOAD_FAILED;
                // result.message may be null, and uiHandler then falls back to its default failure
                // text.
                message.obj = result.message;
                uiHandler.sendMessage(message);
              }

            } else {
              uiHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
            }

          } else {
            // 本地歌单
            String savePath =
                PathConstants.PLAYLIST_COVER_DIR + "list_" + System.currentTimeMillis() + ".jpg";
            // The millisecond timestamp gives each save its own file name, and the playlist object
            // and its database row are both pointed at the new copy.
            FileUtils.copyFile(imagePath, savePath);
            playlist.setIconPath(savePath);
            PlaylistDao2.updateListIcon(playlist.getId(), savePath);
            uiHandler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
          }
          break;
      }
    }
  }

  @Override
  public boolean hasPlayingBar() {
    return false;
  }

  /**
   * Clears the view, adds every entry of tags in order, then redraws, so the view always mirrors
   * the list.
   */
  private void refreshTagList() {
    tagListView.clearTags();
    for (int i = 0; i < tags.size(); i++) {
      tagListView.addTag(tags.get(i));
    }
    tagListView.refreshTags();
  }

  private BroadcastReceiver iconSaveReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The recommend-icon screen sends this after saving a cover, and only a non-empty iconurl
      // triggers a download.
      if ("com.zaltatro.playerHD.action.action_playlist_recommend_icon_save_success".equals(action)) {
        String iconurl = intent.getStringExtra("iconurl");//修改成功后的封面的链接
        if (!TextUtils.isEmpty(iconurl)) {
          downloadIcon(iconurl);
        }
      }
    }
  };

  // 下载封面图
  private void downloadIcon(String iconurl) {
    ImageLoader mAsyncImageLoader = new ImageLoader(getContext());
    coverImage.setImageResource(R.drawable.kg_cloudmusic_default_cover);
    try {
      // "{size}" in the URL is replaced by 150, so ".../{size}/a.jpg" becomes ".../150/a.jpg". The
      // file is kept under RECOMMEND_ICON_DIR, named from that URL.
      String path = iconurl.replace("{size}", "150");
      String savePath = PathConstants.RECOMMEND_ICON_DIR + FileNameUtil.toFileName(path);
      // coverUrl becomes the local save path, so the next recommend-icon launch derives
      // currenticonName from it.
      coverUrl = savePath;
      Bitmap bitmap = mAsyncImageLoader.loadBitmap(path, savePath, new ImageLoadCallback(coverImage) {

      });
      // A null result leaves the default cover; a returned bitmap is converted for display before
      // it is shown.
      if (bitmap == null) {
        coverImage.setImageResource(R.drawable.kg_cloudmusic_default_cover);
      } else {
        coverImage.setImageBitmap(BitmapUtils.toDisplayBitmap(bitmap));
      }
    } catch (Exception e) {
      // Any exception is only printed, which leaves the default cover set above.
      e.printStackTrace();
    }
  }
}
