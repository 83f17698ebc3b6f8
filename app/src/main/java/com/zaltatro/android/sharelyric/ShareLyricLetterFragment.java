/*
 * Builds a shareable lyric card. Once the first-line width and the lyric-area width are measured,
 * it wraps the lyrics and song name into rows sized to those widths. If no image path was passed,
 * it also fetches the singer avatar on a worker looper. Pre-draw listeners record the widths and
 * post message 1 to the main handler, which runs loadShareData once, and the avatar fetch reports
 * back through message 2. shareLyric either renders sharePicView to an image and shares it at
 * once, or shows a progress dialog that onAvatarDownloaded later completes.
 */
package com.zaltatro.android.sharelyric;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.framework.avatar.AvatarDownloadTask;
import com.zaltatro.framework.bean.avatar.AvatarAttrsWrapper;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareLyricLetterFragment extends DelegateFragment{
	
	private LinearLayout lyricLinesContainer;
	private ImageView singerPhotoView;
	
	/**
	 * Holds the first lyric row, which is wrapped by its own measured width (firstLineWidth)
	 * rather than the width used for the other rows.
	 */
	private LyricLineLayout firstyLyricLine;
	/**
	 * Looked up with the same id as songNameLine, so both fields refer to one view.
	 */
	private LyricLineLayout songNameLayout;
	private LyricLineLayout songNameLine;
	private LinearLayout songNameLines;
	
	/**
	 * Continuation rows of a song name too wide for one row; message 3 indents each of them.
	 */
	private List<LyricLineLayout> songNameLineViews;
	
	/**
	 * Ensures message 1 triggers loadShareData at most once.
	 */
	private boolean initialized = false;
	private String songName = "";
	private String singerName = "";
	private boolean shareLrc = false;
	/**
	 * Becomes true once an avatar is shown or the fetch has ended; shareLyric waits on it.
	 */
	private boolean hasDownloaded = false;
	private String imagePath = "";
	
	private List<String> lyricLines;
	private String hashValue = "";
	private String fileName = "";
	private long duration;
	
	private int firstLineWidth;//歌词第一行的宽度
	private int lyricLineWidth; //歌词其他行的宽度
	private int oneCharWidth; //相当于一个字的长度
	
	private TextPaint textPaint;
	/**
	 * Handler on the work looper that downloads the avatar; created only when no image path and no
	 * earlier download were passed in.
	 */
	private AvatarFetchHandler avatarLoader;
	
	/**
	 * Kept after loading so avatar results (hasDownloaded, imagepath) are written back into the
	 * same Bundle; it stays null until loadShareData runs, which message 2 checks.
	 */
	private Bundle arguments;
	private View sharePicView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.share_lyric_letter_fragment, container,
				false);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		initViews();
	}

	/**
	 * Looks up the views and registers the width listeners; lyric loading waits for those widths
	 * because splitText needs them. The lyric container listener is registered before the
	 * first-line one, so lyricLineWidth can be recorded in the same pre-draw pass that leads to
	 * loadShareData.
	 */
	private void initViews() {
		singerPhotoView = (ImageView) findViewById(R.id.siger_photo);
		firstyLyricLine = (LyricLineLayout) findViewById(R.id.first_lyric_line);
		songNameLayout = (LyricLineLayout) findViewById(R.id.songNameLine);
		lyricLinesContainer = (LinearLayout) findViewById(R.id.lyric_lines);
		sharePicView = findViewById(R.id.sharelyic_pic);
		
		songNameLine = (LyricLineLayout) findViewById(R.id.songNameLine);
		songNameLines = (LinearLayout) findViewById(R.id.songname_lines);
		
		//构建头像下载结果的广播过滤器
		registerAvatarReceiver();
		
		//观测歌词部分宽度
		observeLyricWidth(lyricLinesContainer);
		//观测第一句歌词的宽度
		observeFirstLineWidth(firstyLyricLine);
	}

	/**
	 * Reads the share arguments and fills the card on the main thread, from message 1 or 2. The
	 * 'lyrics' array must be present, since Arrays.asList rejects null.
	 */
	private void loadShareData(){
		//从前向页面中获取分享信息
		arguments = getArguments();
		fileName = arguments.getString("Filename");
		songName = arguments.getString("SongName");
		singerName = arguments.getString("SingerName");
		shareLrc = arguments.getBoolean("sharelrc");
		hashValue = arguments.getString("HashValue");;
		duration = arguments.getLong("duration");
		if(arguments.containsKey("imagepath")){
			imagePath = arguments.getString("imagepath");
		}
		if(arguments.containsKey("hasDownloaded")){
			hasDownloaded = arguments.getBoolean("hasDownloaded");
		}
		
		// With no image path, a fetch starts only if no earlier download was recorded. An existing
		// path marks the avatar as ready and is decoded, falling back to the default avatar
		// drawable when decoding fails.
		if(TextUtils.isEmpty(imagePath)){
			if(!hasDownloaded){
				// The message code is never inspected, so any message starts one download on the
				// work looper.
				avatarLoader = new AvatarFetchHandler(getWorkLooper());
				avatarLoader.sendEmptyMessage(000);
			}
		}else{
			hasDownloaded = true;
			Bitmap singerBitmap = BitmapUtil.decodeFile(imagePath);
			if(singerBitmap == null || BitmapUtil.isInvalid(singerBitmap)){
				singerBitmap = BitmapUtil.decodeResource(getResources(), 
						R.drawable.playing_bar_default_avatar);
			}
			setSingerPhoto(singerBitmap);
		}
		

		String[] lyrics = arguments.getStringArray("lyrics");
		
		List<String> lyricsTemp = Arrays.asList(lyrics);
		// Copies into a fixed-size list backed by a new array, so the set() calls below can store
		// wrapped remainders without writing into the array taken from the arguments.
		lyricLines = Arrays.asList(new String[lyrics.length]);
		Collections.copy(lyricLines, lyricsTemp);
		
		// Set when the first lyric overflows firstLineWidth; its remainder then replaces entry 0
		// and is laid out with the other rows.
		boolean firstLineIsToolong = false;
		//第一行歌词处理
		if(lyricLines != null && lyricLines.size() > 0){
			textPaint = firstyLyricLine.getTextView().getPaint();
			String[] cutedLyric = LyricTextUtils.splitText(lyricLines.get(0), 
					firstLineWidth, textPaint);
			
			if(cutedLyric != null && cutedLyric.length > 0){
				firstyLyricLine.setText(cutedLyric[0]);
				if(cutedLyric.length > 1){
					lyricLines.set(0, cutedLyric[1]);
					firstLineIsToolong = true;
				}
				
			}
		}
		
		//其他歌词行处理
		textPaint = ((LyricLineLayout) findViewById(R.id.blank_line)).getTextView().getPaint();
		if(lyricLines.size() > 0){
			// Entry 0 is skipped unless it now holds the first line's overflow.
			int startIndex = 1;
			if(firstLineIsToolong){
				startIndex = 0;
			}
			LyricLineLayout mLineView = null;
			// Wrap loop: the first piece becomes a new row, any remainder is stored back at i, and
			// i-- makes the next pass re-read it. E.g. if splitText returns {"ab", "cd"} for entry
			// 2, a row shows "ab", entry 2 becomes "cd", and that text is wrapped again.
			for (int i =startIndex; i < lyricLines.size(); i++) {
				String[] cutedLyric = LyricTextUtils.splitText(lyricLines.get(i),
						lyricLineWidth, textPaint);
				
				if(cutedLyric != null && cutedLyric.length > 0){
					mLineView = new LyricLineLayout(getContext(), null);
					mLineView.setText(cutedLyric[0]);
					if(cutedLyric.length > 1){
						lyricLines.set(i, cutedLyric[1]);
						i--;
					}
					LyricTextUtils.addLyricView(lyricLinesContainer, mLineView);
				}
				
			}
		}
		
		//添加歌词后的空白区
		LyricLineLayout blankLine =createLyricLine(" ");
		LyricTextUtils.addLyricView(lyricLinesContainer, blankLine);
		
		//歌名处理
		//直接确定只有一个字的宽度
		oneCharWidth = (int)LyricTextUtils.measureCharWidth("", textPaint);
		// oneCharWidth above is measured with the blank-line paint still held in textPaint;
		// message 3 adds it to the continuation rows' left padding.
		songNameLineViews = new ArrayList<LyricLineLayout>();
		layoutSongName(true, songName, songNameLine);
	}
	
	/**
	 * Splits songName to lyricLineWidth minus share_lyric_line_blank_length. The first call writes
	 * into the layout's own song name row and shows its blank and line views; each later call adds
	 * a new row to songNameLines and recurses on the remainder. When the last continuation row is
	 * placed, message 3 pads every collected row. E.g. a name split as {A, B} fills the fixed row
	 * with A, then one call with B adds one row and posts message 3.
	 */
	private void layoutSongName(boolean isFirst, String songName, LyricLineLayout songNameLineView) {
		// 歌名处理
		String[] cutedLyric = LyricTextUtils.splitText(songName, lyricLineWidth- (int) getResources().getDimension(R.dimen.share_lyric_line_blank_length), textPaint);
		
		boolean needContinue = false;
		if (cutedLyric != null && cutedLyric.length > 0) {
			if (cutedLyric.length == 1) {
				if(isFirst){
					songNameLineView.setText("" + cutedLyric[0] + "");
				}else{
					songNameLineViews.add(songNameLineView);
					songNameLineView.setText(cutedLyric[0] + "");
					handler.sendEmptyMessage(3);
				}
			} else if (cutedLyric.length > 1) {
				if(isFirst){
					songNameLineView.setText(""+cutedLyric[0]);
				}else{
					songNameLineView.setText(cutedLyric[0]);
					songNameLineViews.add(songNameLineView);
				}
				needContinue = true;
			}
			
			if(!isFirst){
				songNameLines.setVisibility(View.VISIBLE);
				LyricTextUtils.addLyricView(songNameLines,songNameLineView);
			}else{
				songNameLineView.setTextWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				songNameLineView.findViewById(R.id.blank_view).setVisibility(View.VISIBLE);
				songNameLineView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
			
			if (needContinue) {
				LyricLineLayout songNameSecondText =  createLyricLine(cutedLyric[1]);
				layoutSongName(false,cutedLyric[1], songNameSecondText);
			}
		}
	}

	private void registerAvatarReceiver() {
		IntentFilter playbackFilter = new IntentFilter();
		playbackFilter.addAction("com.zaltatro.playerHD.music.avatarchanged");
		playbackFilter.addAction("com.zaltatro.playerHD.music.avatar.download.fail");
	}
	
	/**
	 * Records the first row's measured width once it is non-zero and posts message 1; the zero
	 * check stops later frames from reposting. Returning true lets each draw proceed.
	 */
	private void observeFirstLineWidth(final View view){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(firstLineWidth == 0){
					firstLineWidth = view.getMeasuredWidth();
					handler.sendEmptyMessage(1);
				}
				return true;
			}
		});
	}
	
	/**
	 * Records the container width used for wrapping lyric and song name rows; it posts nothing and
	 * relies on the first-line listener to start loading.
	 */
	private void observeLyricWidth(final View view){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(lyricLineWidth == 0){
					lyricLineWidth = view.getMeasuredWidth();
				}
				return true;
			}
		});
	}
	
	/**
	 * Marks the avatar step finished and writes that into arguments. A showing progress dialog
	 * means a share was requested while waiting, so the share is completed now.
	 */
	private void onAvatarDownloaded(){
		hasDownloaded = true;
		arguments.putBoolean("hasDownloaded", hasDownloaded);
		if(isProgressDialogShowing()){
			doShare();
			dismissProgressDialog();
		}
	}
	
	/**
	 * Public entry point for sharing; it waits behind a progress dialog until onAvatarDownloaded
	 * runs.
	 */
	public void shareLyric(){
		if(hasDownloaded){
			doShare();
		}else{
			showProgressDialog();
		}
	}

	/**
	 * The view is rendered to SHARE_LYRIC_PIC_PATH first, because shareImage sends that file.
	 */
	private void doShare() {
		ShareSongConverter.saveViewToImage(getContext(), sharePicView, PathConstants.SHARE_LYRIC_PIC_PATH);
		ShareSongConverter.shareImage(getContext(), PathConstants.SHARE_LYRIC_PIC_PATH, fileName,hashValue , duration, new int[]{}, true, shareLrc);
	}
	
	private LyricLineLayout createLyricLine(String lineText){
		LyricLineLayout lyricLineView = new LyricLineLayout(getContext(), null);
		lyricLineView.setText(lineText);
		return lyricLineView;
	}
	
	/**
	 * Scales to a square, since both sides use share_lyric_photo_aspect.
	 */
	private void setSingerPhoto(Bitmap bitmap){
		int width = getResources().getDimensionPixelSize(
				R.dimen.share_lyric_photo_aspect);
		int height = getResources().getDimensionPixelSize(
				R.dimen.share_lyric_photo_aspect);
		bitmap = BitmapUtils.scaleBitmap(bitmap, width,height);
		singerPhotoView.setImageBitmap(bitmap);
	}
	
	/**
	 * Fetches the avatar on the work looper; the result path is read right after download()
	 * returns.
	 */
	private class AvatarFetchHandler extends Handler{
		public AvatarFetchHandler(Looper looper) {
            super(looper);
        }
		
		@Override
		public void handleMessage(Message msg) {
			// If the wrapper cannot be built, the fetch ends with no callback.
			AvatarAttrsWrapper attrs;
            try {
                attrs = new AvatarAttrsWrapper();
            }catch (Exception e1) {
            	return;
            }
            
            try {
                attrs.setSingerId(0L);
                attrs.setSingerName(singerName);
                attrs.setSongName("");
                attrs.setFileName("");
                attrs.setSongId(0L);
                attrs.setAvatarSize(getResources().getDimensionPixelSize(
        				R.dimen.avatar_size));
                attrs.setFullScreen(false);
                attrs.setNeedDownload(true);
                
                AvatarDownloadTask task = new AvatarDownloadTask(attrs);
                task.download();
                String filepath = task.getFilePath();
                // A path goes to the main handler as message 2 for decoding, and removeMessages
                // drops a pending older result first. An empty path ends the wait without a photo.
                if (!TextUtils.isEmpty(filepath)) {
                	handler.removeMessages(2);
                	handler.obtainMessage(2, filepath).sendToTarget();
                }else{
                	onAvatarDownloaded();
                }
        }  catch (Exception e1) {
        }
		}
	}

	/**
	 * Handler bound to the looper of the thread that constructs the fragment. Code 1 loads the
	 * data once widths are known, 2 applies a downloaded avatar, and 3 indents song name
	 * continuation rows.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:{
				if(!initialized){
					loadShareData();
				}
				initialized = true;
			}
				break;
			case 2:{
				// A message 2 that arrives before any load reads the arguments first.
				if(arguments == null){
					loadShareData();
				}else{
					// Ignored once an avatar is in place; a missing file leaves hasDownloaded
					// false.
					if(!hasDownloaded){
						if(msg.obj != null){
							String picPath = (String)msg.obj;
							if(FileUtils.isFileExist(picPath)){
								Bitmap singerBitmap = BitmapUtil.decodeFile(picPath);
								if (singerBitmap == null || BitmapUtil.isInvalid(singerBitmap)) {
									singerBitmap = BitmapUtil.decodeResource(getResources(),
											R.drawable.playing_bar_default_avatar);
								} else {
									// Only a decodable file is saved back as imagepath; a fallback
									// image is shown but not recorded.
									imagePath = picPath;
									arguments.putString("imagepath", imagePath);
								}
								setSingerPhoto(singerBitmap);
								onAvatarDownloaded();
							}
						}
					}
				}
			}
				break;
			case 3:{
				if(songNameLineViews != null){
					for(LyricLineLayout songNameLayout : songNameLineViews){
						// Each row's text starts at the left edge of the first song name text plus
						// oneCharWidth; top, right and bottom padding come from the songNameLines
						// container.
						songNameLayout.getTextView().setPadding(songNameLine.getTextView().getLeft() + oneCharWidth, songNameLines.getPaddingTop(),
								songNameLines.getPaddingRight(),
								songNameLines.getPaddingBottom());
					}
					
				}
			}
				break;

			default:
				break;
			}
		};
	};
}
