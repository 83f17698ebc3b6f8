/*
 * Shows a vertical seek bar popup that mirrors and sets the music stream volume, hiding itself two
 * seconds after show or five seconds after the last bar change. The bar's range is read from
 * AudioManager once, in the constructor. volumeUp, volumeDown and setVolume only move the bar, and
 * onProgressChanged writes each new value to the stream and restarts the hide timer. The dismiss
 * listener given to the constructor or to setOnDismissListener is told when the window closes for
 * any reason.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.NewVertivalSeekBar;

public class VolumePopup implements OnSeekBarChangeListener {

	// 自动隐藏弹窗的消息
	private static final int MSG_HIDE_POPUP = 3841;

	private NewVertivalSeekBar volumeSeekBar;

	private LayoutInflater inflater;

	private Context context;
	private PopupWindow popupWindow;
	
	private AudioManager audioManager;
	private int currentVolume;
	private int maxVolume;
	
	private PopupWindow.OnDismissListener dismissListener;

	public VolumePopup(Context context, PopupWindow.OnDismissListener l) {
		this.context = context;
		this.dismissListener = l;
		
		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mv_volume_popup, null);
		volumeSeekBar = (NewVertivalSeekBar) view.findViewById(R.id.mv_volume_seekbar);
		// 初始化当前音量
		initVolume();
		volumeSeekBar.setOnSeekBarChangeListener(this);

		if(popupWindow == null) {
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			
			// A touch that reaches the content view closes the popup, and returning false leaves
			// the event unconsumed.
			popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popupWindow.dismiss();
					return false;
				}
			});
			popupWindow.setOnDismissListener(dismissListener);
		}
	}
	
	private void initVolume() {
		if(audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		volumeSeekBar.setMax(maxVolume);
		// Secondary progress fills the whole range.
		volumeSeekBar.setSecondaryProgress(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
		
		volumeSeekBar.refresh();
	}
	
	private void refreshSeekBar() {
		if(volumeSeekBar == null || audioManager == null) {
			return;
		}
		volumeSeekBar.refresh();
	}
	
	public void volumeUp() {
		if(volumeSeekBar != null) {
			// Rereads the real stream volume first, so changes made outside this popup are the
			// base; at the maximum the bar does not move.
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(currentVolume + 1 <= maxVolume) {
				volumeSeekBar.setProgress(currentVolume + 1);
			}
		}
	}
	
	public void volumeDown() {
		if(volumeSeekBar != null) {
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// At volume 0 the bar stays put, so the stream never goes below zero.
			if(currentVolume - 1 >= 0) {
				volumeSeekBar.setProgress(currentVolume - 1);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This fires for user drags and for programmatic setProgress alike, so every change,
		// including volumeUp, reaches the stream and pushes the hide back five seconds.
		handler.removeMessages(MSG_HIDE_POPUP);
		handler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, 5000);
		
		// Flag 0 sets the volume without asking the system to show its own volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		refreshSeekBar();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void dismiss() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void show(Context context, View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);

		// 删除原来的消息队列并重新设定消失时间
		handler.removeMessages(MSG_HIDE_POPUP);
		// This is shorter than the five seconds used after a change, so a popup that is shown but
		// not used closes sooner.
		handler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, 2000);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_HIDE_POPUP:
				if(popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A cached value, updated only in the constructor and by volumeUp or volumeDown, not by drags
	 * or setVolume.
	 */
	public int getCurrentVolume() {
		return this.currentVolume;
	}
	
	/** Moves the bar (and so the music volume) to this step, kept within 0..max. */
	public void setVolume(int volume) {
		if (volumeSeekBar != null) {
			// With max 15, setVolume(20) moves the bar to 15 and setVolume(-3) moves it to 0.
			volumeSeekBar.setProgress(Math.max(0, Math.min(volume, maxVolume)));
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		dismissListener = l;
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(l);
		}
	}

	public int getMaxVolume() {
		// The bar max equals the stream maximum read at construction; the result is 0 only when
		// the bar is missing.
		return volumeSeekBar != null ? volumeSeekBar.getMax() : 0;
	}
}
