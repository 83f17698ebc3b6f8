/*
 * Test screen that plays a fixed MP3 from external storage while one lyric manager drives several
 * lyric views and a text provider from the player's position. A button loads the audio and lyrics
 * and starts a handler loop that pushes the play time to the manager, refreshes every registered
 * view and copies the provider's text into a TextView. Completion and the start of a slide stop
 * the loop, and the end of a slide seeks the player and restarts it. onDestroy removes pending
 * loop messages before releasing the player and manager.
 */
package com.zaltatro.framework.lyric;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

public class TestActivity extends Activity implements MediaPlayer.OnCompletionListener,
		SlideLyricView.SlidingListener {
	/**
	 * Both file paths are fixed when the activity is constructed, built from the external storage
	 * root.
	 */
	private final String externalStoragePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private final String lyricFilePath = new StringBuilder(
			String.valueOf(externalStoragePath)).append("/test.krc").toString();
	private final String audioFilePath = new StringBuilder(
			String.valueOf(externalStoragePath)).append("/test.mp3").toString();

	private LyricManager lyricManager;

	private Button loadLyricButton;
	private MediaPlayer mediaPlayer;
	private LyricView normalLyricView;
	private FullScreenLyricView oddFullScreenLyricView;
	private FullScreenLyricView evenFullScreenLyricView;
	private SlideLyricView slideLyricView;
	private DeskLyricView deskLyricView;
	private TextView widgetText;
	private LyricTextProvider lyricProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		lyricManager = LyricManager.getInstance();

		loadLyricButton = (Button) findViewById(R.id.btn_load_lyric);
		loadLyricButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any running loop is stopped and the player reset; if preparing fails, nothing starts.
				handler.removeMessages(1);
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(audioFilePath);
					mediaPlayer.prepare();
				} catch(Exception e) {
					return;
				}
				// Playback starts before the lyric load, and the loop begins right after, so the
				// first tick already has both a position and lyrics.
				mediaPlayer.start();
				lyricManager.loadLyric(lyricFilePath);
				handler.sendEmptyMessage(1);
			}
		});

		normalLyricView = (LyricView) findViewById(R.id.normal);
		normalLyricView.setLyricSplited(true);

		oddFullScreenLyricView = (FullScreenLyricView) findViewById(R.id.fullScreen_odd);
		oddFullScreenLyricView.setLyricSplited(true);
		oddFullScreenLyricView.setAlignMode(1);
		oddFullScreenLyricView.setTextSize(50.0F);

		evenFullScreenLyricView = (FullScreenLyricView) findViewById(R.id.fullScreen_even);
		evenFullScreenLyricView.setLyricSplited(true);
		evenFullScreenLyricView.setLineMode(2);

		slideLyricView = (SlideLyricView) findViewById(R.id.slide);
		slideLyricView.setLyricSplited(true);
		slideLyricView.setLineMode(1);
		slideLyricView.setSlidingListener(this);
		slideLyricView.setAlignMode(2);
		slideLyricView.setBackgroundColor(Color.parseColor("#000000"));
		// The second align call overrides the earlier value 2, leaving mode 1 in effect.
		slideLyricView.setAlignMode(1);
		slideLyricView.setTextSize(50.0F);

		deskLyricView = (DeskLyricView) findViewById(R.id.desk);
		deskLyricView.setTextSize(50.0F);

		widgetText = (TextView) findViewById(R.id.widget);

		lyricProvider = new LyricTextProvider();
		// The provider has no layout view; it is registered like the views so each refresh updates
		// the text the loop reads.
		lyricProvider.setMaxWidth(300.0F);

		lyricManager.addLyricView(normalLyricView);
		lyricManager.addLyricView(oddFullScreenLyricView);
		lyricManager.addLyricView(evenFullScreenLyricView);
		lyricManager.addLyricView(slideLyricView);
		lyricManager.addLyricView(deskLyricView);
		lyricManager.addLyricView(lyricProvider);

		// The player is created only at the end of onCreate, which is before any button click can
		// reach it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the loop message first keeps a pending tick from querying a released player.
		handler.removeMessages(1);
		mediaPlayer.stop();
		mediaPlayer.release();
		lyricManager.release();
	}

	/**
	 * The handler is created on the thread constructing the activity, so ticks run on that
	 * thread's looper, where the views are touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1: {
					lyricManager.setPlayTime(mediaPlayer.getCurrentPosition());
					lyricManager.refresh();
					widgetText.setText(lyricProvider.getLyricText());

					// The loop reschedules itself every 60 ms, roughly 16 updates per second,
					// until a message removal stops it.
					sendEmptyMessageDelayed(1, 60L);
					break;
				}
			}
		}

	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeMessages(1);
		lyricManager.reset();
	}

	@Override
	public long getCurrentTime() {
		// The slide view reads the player's position and length in milliseconds through these
		// callbacks.
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public void onSlideStart() {
		// Stopping the loop keeps play-time updates from moving the lyrics while the user drags.
		handler.removeMessages(1);
	}

	@Override
	public void onSlideTo(long seekTo) {
		// The seek target is narrowed to int for MediaPlayer.seekTo.
		mediaPlayer.seekTo((int) seekTo);
		// The loop restarts from the new position once the slide ends.
		handler.sendEmptyMessage(1);
	}

}
