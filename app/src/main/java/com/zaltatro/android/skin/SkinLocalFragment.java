/*
 * Shows the locally available skins in a grid and applies the one the user taps, then closes the
 * host activity. Tapping the add tile opens a menu that gets a picture from the camera or the
 * gallery, sends it through a crop screen sized to the screen, saves it through the adapter and
 * applies it as a custom background. Request codes 9, 10 and 11 link gallery, camera and crop
 * results, and the cameraPending flag lets either onResume or the result handler start the crop
 * for a photo. The host learns of readiness, selection changes and dismissal through Callback.
 */
package com.zaltatro.android.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.NotifyService;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SkinLocalFragment extends DelegateFragment {
	
	private GridView skinGrid;
	private SkinLocalAdapter adapter;
	private Callback callback;
	/**
	 * Set true when onReady is sent and false once the adapter's dismiss is forwarded;
	 * notifyDismiss only forwards a dismiss while this is false.
	 */
	private boolean callbackNotified;
	
	interface Callback {
		void onReady();
		void onSelectionChanged();
		void onDismiss();
	}
	
	public void setCallback(Callback listener) {
		this.callback = listener;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skin_local_bg_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    	// activity 已创建
		if (callback != null) {
			callbackNotified = true;
			callback.onReady();
		}
    	
        skinGrid = (GridView) findViewById(R.id.skin_grid);
		skinGrid.setSelector(new ColorDrawable(0));
        adapter = new SkinLocalAdapter(getContext(), new SkinLocalAdapter.Callback() {    
			@Override
			public void onDelete(int position) {
				// If the skin being deleted is the one in use, the default skin and color index 0
				// are restored first, so the entry is removed only after the UI stops using it.
				if (adapter.isCurrentSkin(position)) {
					// 点击恢复初始界面
					SkinUtil.restoreDefaultSkin(getApplicationContext());
					sendSkinChangedBroadcast(1);
					SkinManager.setColorIndex(0);
					sendSkinChangedBroadcast(2);
					showToast(R.string.skin_restore);
				}
				adapter.removeSkin(position);
			}

			@Override
			public void onDismiss() {
				if (callback != null) {
					callback.onDismiss();
					callbackNotified = false;
				}
			}

			@Override
			public void onSelectionChanged() {
				if (callback != null) {
					callback.onSelectionChanged();
				}
			}
        });
        skinGrid.setAdapter(adapter);
        skinGrid.setOnItemClickListener(itemClickListener);
        
        addBgDialog = new com.zaltatro.android.app.dialog.menu.ListMenuDialog(getContext(), getResources().getTextArray(R.array.skin_add_bg_menu));
        addBgDialog.setOnMenuItemClickListener(dialogItemListener);
        addBgDialog.setMenuTitle("添加自定义底图");
    }
    
	private void applyBitmapSkin(Bitmap bitmap) {
		// A negative index leaves the current color unchanged, so a bitmap that yields no index
		// keeps the previous color.
		int index = BitmapUtils.getColorIndex(bitmap);
		// index<0 时不做任何改变
		if (index >= 0) {
			SkinManager.setColorIndex(index);
			sendSkinChangedBroadcast(2);
		}
	}
	
	private void applyColorSkin(String hexString) {
		if (!TextUtils.isEmpty(hexString)) {
			SkinManager.setColor(hexString);
			sendSkinChangedBroadcast(2);
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if (handler != null) {
			// Drops queued refresh and toast messages so none reach the adapter after the fragment
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
        System.gc();
    }
    
	@Override
	protected void onSkinBgChanged() {
		super.onSkinBgChanged();
	}
    
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Taps are ignored while the grid is in edit mode.
			if (adapter.isEditMode()) {
				return;
			}
			
			Bitmap bitmap = null;
			// The view type picks the action: 0 is a built-in skin, 1 a saved custom background, 3
			// an example skin, and any other type is the add tile that opens the menu.
			int type = adapter.getItemViewType(position);
			switch (type) {
			case 0:
				// 使用默认皮肤
				SkinUtil.useDefaultSkin(getApplicationContext(), position - 1);
				adapter.notifyDataSetChanged();
				sendSkinChangedBroadcast(1);
				SkinManager.setColorIndex(0);
				sendSkinChangedBroadcast(2);
				
				getContext().finish();
				break;
			case 1:
				String path = (String) adapter.getItem(position);
				// A custom file can vanish from disk; then the user gets a toast and the grid is
				// refreshed.
				if (FileUtils.exists(path)) {
					// 使用自定义底图
					SkinUtil.useCustomSkin(getApplicationContext(), path);
					adapter.notifyDataSetChanged();
					sendSkinChangedBroadcast(1);

					try {
						// The full-size decode only feeds the color index; an OutOfMemoryError
						// leaves bitmap null, and it is recycled after the switch.
						bitmap = BitmapFactory.decodeFile(path);
					} catch (OutOfMemoryError o) {
						o.printStackTrace();
					}
					applyBitmapSkin(bitmap);

					LogUtil.info("tester", "点击使用自定义皮肤");
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
							EasyTraceEvent.CLICK_CUSTOM_SKIN));
					getContext().finish();
				} else {
					showToast(R.string.custom_bg_no_exist);
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// 使用非默认皮肤
				String web_path = (String)adapter.getItem(position);
				// A missing example file does nothing, with no toast.
				if (FileUtils.exists(web_path)) {
					SkinUtil.useExampleSkin(getApplicationContext(), web_path);
					adapter.notifyDataSetChanged();
					sendSkinChangedBroadcast(1);
					LogUtil.info("tester", "点击使用非默认皮肤");
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
							EasyTraceEvent.CLICK_NON_DEFAULT_SKIN));
					applyBitmapSkin(adapter.getSkinBitmap(position));
					getContext().finish();
				}
				break;
			default:
				if (!addBgDialog.isShowing()) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
							EasyTraceEvent.CLICK_CUSTOM_SKINBG));
					addBgDialog.show();
				}
				break;
			}
			// Only case 1 assigns bitmap, so only that decode is recycled here.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
		}
	};
	
	private com.zaltatro.android.app.dialog.menu.ListMenuDialog addBgDialog;
	private boolean cameraPending = false;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 only refreshes the grid; message 2 also shows a toast whose string
			// resource id is carried in obj.
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				showToast(getString((Integer)msg.obj));
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	private com.zaltatro.android.app.dialog.menu.ListMenuAdapter.OnMenuItemClickListener dialogItemListener = new com.zaltatro.android.app.dialog.menu.ListMenuAdapter.OnMenuItemClickListener() {

		@Override
		public void onMenuItemClick(int which) {
			// Menu item 0 is the camera and item 1 the gallery.
			switch (which) {
			case 0:
				openCamera();
				break;
			case 1:
				openGallery();
				break;
			}
		}

	};

	private void openGallery() {
		// The notify service is started before leaving for another app and stopped in onResume;
		// serviceStarted makes repeat calls do nothing.
		startNotifyService();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
		if (NetworkUtil.isIntentAvailable(getContext(), intent)) {
			startActivityForResult(intent, 9);
		}
	}

	/**
	 * The camera writes its photo here through EXTRA_OUTPUT; the file is deleted before each
	 * capture, so a file found later comes from the newest capture.
	 */
	private final static String cameraTmpPath = PathConstants.TEMP_PATH + "camera_tmp.jpg";

	private void openCamera() {
		startNotifyService();
		FileUtils.deleteFile(cameraTmpPath);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraTmpPath)));
		cameraPending = true;
		startActivityForResult(intent, 10);
	}
	
	@Override
	public void onResume() {
		// The camera may come back without a usable result, so the photo is also checked on disk
		// here; clearing the flag after starting the crop keeps this path and handleActivityResult
		// from both starting one.
		if (cameraPending) {
			if (FileUtils.exists(cameraTmpPath)) {
				Intent intent = createCropIntent();
				intent.setData(Uri.fromFile(new File(cameraTmpPath)));
				startActivityForResult(intent, 11);
				cameraPending = false;
			}
		}
		super.onResume();
		stopNotifyService();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * onActivityResult calls this only with RESULT_OK and codes 9, 10 or 11.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera given EXTRA_OUTPUT can return a null intent, so with no data the photo is
		// looked for on disk instead.
		if (data == null) {
			if (requestCode == 10 && cameraPending) {
				if (FileUtils.exists(cameraTmpPath)) {
					Intent intent = createCropIntent();
					intent.setData(Uri.fromFile(new File(cameraTmpPath)));
					startActivityForResult(intent, 11);
					cameraPending = false;
				}
			}
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 9) {
				Intent intent = createCropIntent();
				// The picked gallery URI goes straight into the crop screen.
				intent.setData(data.getData());
				startActivityForResult(intent, 11);
			} else if (requestCode == 10) {
				if (requestCode == 10 && cameraPending) {
					if (FileUtils.exists(cameraTmpPath)) {
						Intent intent = createCropIntent();
						intent.setData(Uri.fromFile(new File(cameraTmpPath)));
						startActivityForResult(intent, 11);
						cameraPending = false;
					}
				}
			} else if (requestCode == 11) {
				String savePath = null;
				// The crop screen gives back either the action "inline-data" with a Bitmap under
				// the "data" extra, or an action that holds the URI of the cropped image.
				String action = data.getAction();
				if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                     Bitmap barcode = (Bitmap) data.getExtras().get("data");
                     savePath = adapter.saveSkinBitmap(barcode);
				} else {
					Uri uri = Uri.parse(action);
					try {
						savePath = adapter.saveSkinBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri));
					} catch (FileNotFoundException e) {
						LogUtil.error(e.getMessage());
					} catch (IOException e) {
						LogUtil.error(e.getMessage());
					}
				}
				// savePath stays null when the image cannot be loaded or saved, and then no skin
				// is applied.
				if (!TextUtils.isEmpty(savePath)) {
					applySavedSkin(savePath);
				}
			}
		}
	}

	private void applySavedSkin(String savePath) {
		// 使用自定义底图
		SkinUtil.useCustomSkin(getContext(), savePath);
		LogUtil.info("tester", "点击使用自定义皮肤"); 
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
				EasyTraceEvent.CLICK_CUSTOM_SKIN));
		adapter.notifyDataSetChanged(); 
		// Earlier queued refresh messages are removed so only one refresh is pending.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
		sendSkinChangedBroadcast(1);
		// 生成剪切后的皮肤底图
		Bitmap bitmap = BitmapFactory.decodeFile(savePath);
		applyBitmapSkin(bitmap);
		getContext().finish();
	}

	private Intent createCropIntent() {
		Intent intent = new Intent(getContext(), CropImage.class);
		// The crop keeps the screen size minus the status bar, both as aspect ratio and as output
		// size; for example a 1080x1920 screen with a 75-pixel status bar gives 1080x1845.
		int[] scaleSize = NetworkUtil.getScreenSize(getContext());
		int w = scaleSize[0];
		int h = scaleSize[1] - NetworkUtil.getStatusBarHeight(getContext());
		// aspectX aspectY 是裁剪图片宽高比例
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		intent.putExtra("setWallpaper", false);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, are not handled here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 9:
			case 10:
			case 11:
				handleActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean serviceStarted = false;
	
	public void startNotifyService() {
		if (serviceStarted) return;
		Context context = KugouApplication.getContext();
		Intent intent = new Intent(context, NotifyService.class);
		context.startService(intent);
		serviceStarted = true;
	}
	
	public void stopNotifyService() {
		if (!serviceStarted) return;
		Context context = KugouApplication.getContext();
		Intent intent = new Intent(context, NotifyService.class);
		context.stopService(intent);
		serviceStarted = false;
	}
	
	// grid是否在编辑模式
	public boolean isEditMode() {
		// Returns false until onActivityCreated has built the adapter.
		return adapter != null ? adapter.isEditMode() : false;
	}
	
	public void setEditMode(boolean editing) {
		if (adapter != null) {
			adapter.setEditMode(editing);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void clearSelection() {
		if (adapter != null) {
			adapter.clearSelection();
		}
	}
	
	public void notifyDismiss() {
		// A dismiss already forwarded from the adapter clears callbackNotified, so only the state
		// left by the last onReady or adapter dismiss decides whether the host is told here.
		if (!callbackNotified && callback != null) {
			callback.onDismiss();
		}
	}
}
