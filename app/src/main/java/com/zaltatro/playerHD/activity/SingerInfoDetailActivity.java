/*
 * Shows a singer's introduction as text flowing around an avatar image in a KGFloatImageText. The
 * text and the singer name come from intent extras. The avatar is held only through a
 * WeakReference, and updateAvatar falls back to a bundled default bitmap whenever that reference
 * is unset or cleared. Setup creates a SingerInfoLoader with LoaderCallback, posts message 0 to a
 * handler on the background looper, and registers a receiver for the introduction update action.
 * onDestroy unregisters that receiver and recycles both bitmaps.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.net.SingerInfoListener;
import com.zaltatro.playerHD.net.SingerInfoLoader;
import com.zaltatro.playerHD.widget.KGFloatImageText;

import java.lang.ref.WeakReference;

public class SingerInfoDetailActivity extends BaseCommonTitleBarActivity{

	private Resources resources;
	private int textSize;
	private int avatarSize;

	private KGFloatImageText avatarView;

	private Bitmap defaultAvatar;
	WeakReference avatarRef;

	private AvatarRefreshHandler refreshHandler;

	private SingerInfoListener loaderCallback = new LoaderCallback(this);
	SingerInfoLoader singerInfoLoader;

	protected void onCreateSingerInfoDetailActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_info_detail_activity);
		resources = getResources();
		// Both sizes are read in pixels from dimension resources, so the text and the square
		// avatar follow the screen density.
		textSize = resources
				.getDimensionPixelSize(R.dimen.textMediumSize);
		avatarSize = resources
				.getDimensionPixelSize(R.dimen.slidingdrawer_playback_playingbar_avatar_size);
		introduction = getIntent().getStringExtra("detail");
		singerName = getIntent().getStringExtra("title_key");
		// The title is the fixed prefix followed by the name. A missing title_key extra puts the
		// string "null" after the prefix, because Java string concatenation turns null into that
		// text.
		setTitleText("歌手" + singerName);
		avatarView = (KGFloatImageText) findViewById(R.id.image_text);
		avatarView.setTextSize((float) textSize);
		// The Rect gives 20 to the right and bottom of the image and nothing to the left or top.
		avatarView.setImageMargin(new Rect(0, 0, 20, 20));
		avatarView.setSpacing(20);

		// The default bitmap is decoded once and reused by every updateAvatar call until onDestroy
		// recycles it.
		defaultAvatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_album);

		// This first call runs before any loader exists, so it shows the introduction beside the
		// default image.
		updateAvatar();

		singerInfoLoader = new SingerInfoLoader(
				this, loaderCallback);
		
		// The loader is created before the first message is queued to the background handler.
		refreshHandler = new AvatarRefreshHandler(this, getBackgroundLooper());
		refreshHandler.sendEmptyMessage(0);
		
		IntentFilter sfilter = new IntentFilter();
		sfilter.addAction("com.zaltatro.android.update_singer_introduce");
		registerReceiver(updateReceiver, sfilter);
	} 

	@Override
	protected boolean hasMenuButton() {
		return false;
	}

	/**
	 * Reads avatar_size, which is a different dimension from the avatarSize used by updateAvatar.
	 */
	final int getAvatarDimension() {
		return getResources().getDimensionPixelSize(R.dimen.avatar_size);
	}

	String singerName;
	String introduction;

	/**
	 * Sets the current introduction first and then the image, passing position 0,0 and avatarSize
	 * as both width and height; with avatarSize 96, the call becomes setImage(bitmap, 0, 0, 96,
	 * 96).
	 */
	final void updateAvatar() {
		
		avatarView.setText(introduction);
		// Both checks are needed: the reference may never have been set, or it may be set but
		// already cleared by the garbage collector.
		if (avatarRef == null || avatarRef.get() == null) {
			avatarView.setImage(defaultAvatar, 0, 0, avatarSize, avatarSize);
		} else {
			avatarView.setImage((Bitmap) avatarRef.get(), 0, 0,
					avatarSize, avatarSize);
		}
	}

	private final int MSG_LOAD = 0x01;
	Handler handler = new InfoHandler(this);

	protected void onDestroySingerInfoDetailActivity() {
		// Recycles the loaded avatar if it is still reachable, then the default, so neither bitmap
		// can be drawn after this point. The receiver registered in onCreate is unregistered
		// before super.onDestroy.
		if (avatarRef != null) {
			Bitmap avatar = (Bitmap) avatarRef.get();
			if (avatar != null) {
				avatar.recycle();
			}
		}
		defaultAvatar.recycle();
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}



	/**
	 * The receiver is created during field initialization, before onCreate registers it.
	 */
	private BroadcastReceiver updateReceiver = new InfoUpdateReceiver(this);
	// activity life cicle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSingerInfoDetailActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public void onDestroy() {
		onDestroySingerInfoDetailActivity();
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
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

}
