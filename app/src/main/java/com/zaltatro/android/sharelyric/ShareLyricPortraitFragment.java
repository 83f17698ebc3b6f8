/*
 * Builds a portrait-style lyric card: a square singer photo above lyric rows wrapped to the lyric
 * container's measured width, followed by the song name, split across rows when it is too long.
 * Pre-draw listeners record the photo and lyric widths and post messages 2 and 1, which size the
 * photo and lay out the text. shareLyric renders sharePicView to an image file and shares it with
 * no avatar wait, since the picture path comes from the arguments.
 */
package com.zaltatro.android.sharelyric;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.playerHD.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareLyricPortraitFragment extends DelegateFragment {

	private boolean initialized = false;
	private String songName = "", singerName = "";
	private boolean shareLrc = false;
	private String singerPicture;
	private String fileName = "", hashValue = "";
	private long duration;

	private String[] lyrics;

	private ImageView singerPortrait;
	private TextView firstLine, songNameLine;
	private LinearLayout songNameLines, lyricLines;

	/**
	 * Zero until measured; the pre-draw listener treats zero as not yet recorded.
	 */
	private int portraitWidth, portraitHeight,lyricWidth;

	private List<String> lyricList;
	private TextPaint textPaint;
	
	private View sharePicView;
	private Bundle arguments;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.share_lyric_portrait_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initViews();
	}

	/**
	 * Only SingerPicture and SongName are read here; the other arguments are read in
	 * loadLyricLines once the lyric width is known.
	 */
	private void initViews() {
		arguments = getArguments();
		singerPicture = arguments.getString("SingerPicture");

		songName = arguments.getString("SongName");

		firstLine = (TextView) findViewById(R.id.firstLine);
		
		sharePicView = findViewById(R.id.sharelyic_pic);
		songNameLines = (LinearLayout) findViewById(R.id.songname_lines);

		singerPortrait = (ImageView) findViewById(R.id.singer_portrait);
		observeWidth(singerPortrait, 1);
		lyricLines = (LinearLayout) findViewById(R.id.lyric_lines);
		observeWidth(lyricLines, 2);
		
	}
	
	/**
	 * Makes the image view square, using the measured width for both sides. It then shows the
	 * picture cropped to its top-left bitmapw by bitmapw square, or the default portrait drawable
	 * if the file is missing. E.g. a 300x400 bitmap becomes 300x300 taken from the top.
	 */
	private void updatePortrait(){
		//调整imageview 宽高
		ViewGroup.LayoutParams params = singerPortrait.getLayoutParams();
		params.width = portraitWidth;
		params.height = portraitWidth;
		singerPortrait.setLayoutParams(params);
		
		if(FileUtils.isFileExist(singerPicture)){
			Bitmap bitmap = BitmapUtil.decodeFile(singerPicture);
			int bitmapw = bitmap.getWidth();
			int bitmaph = bitmap.getHeight();
			bitmap = BitmapUtil.createBitmap(bitmap, 0, 0, bitmapw, bitmapw);
			singerPortrait.setImageBitmap(bitmap);
		}else{
			Bitmap bitmap = BitmapUtil.decodeResource(getResources(),
					R.drawable.share_lyric_portrait_default_image);
			singerPortrait.setImageBitmap(bitmap);
		}
	}

	/**
	 * Reads the remaining arguments and wraps every lyric to lyricWidth with firstLine's paint;
	 * entry 0 gets no separate first row here. Requires a non-null 'lyrics' array.
	 */
	private void loadLyricLines() {
		fileName = arguments.getString("Filename");
		hashValue = arguments.getString("HashValue");
		duration = arguments.getLong("duration");
		shareLrc = arguments.getBoolean("sharelrc");
		singerName = arguments.getString("SingerName");
		lyrics = arguments.getStringArray("lyrics");

		List<String> lrcs = Arrays.asList(lyrics);
		// A fixed-size copy lets set() store wrap remainders without touching the argument array.
		lyricList = Arrays.asList(new String[lyrics.length]);
		Collections.copy(lyricList, lrcs);
		
		
		textPaint = firstLine.getPaint();
		// The remainder replaces entry i and i-- repeats that entry until splitText returns a
		// single piece.
		for (int i = 0; i < lyricList.size(); i++) {
			String[] cutedLyric = LyricTextUtils.splitText(lyricList.get(i),
					lyricWidth, textPaint);

			if (cutedLyric != null && cutedLyric.length > 0) {
				TextView mLyricTextView = createLyricView(cutedLyric[0]);

				if (cutedLyric.length > 1) {
					lyricList.set(i, cutedLyric[1]);
					i--;
				}
				LyricTextUtils.addLyricView(lyricLines, mLyricTextView);
				// Runs after addLyricView because it casts the view's existing
				// LinearLayout.LayoutParams.
				addLyricMargin(mLyricTextView);
			}

		}
		
		//添加歌词后的空白区
		TextView blankLineTextView = createLyricView(" ");
		LyricTextUtils.addLyricView(lyricLines, blankLineTextView);
		addLyricMargin(blankLineTextView);
		
		songNameLine = (TextView) findViewById(R.id.songNameLine);
		layoutSongName(true, songName, songNameLine);
	}
	
	/**
	 * Recursively splits the song name to lyricWidth minus share_lyric_line_blank_length. The
	 * first piece fills songNameLine, and each further piece becomes a row in songNameLines. Each
	 * such row posts message 3 with a measured width in arg1 to indent the whole container.
	 */
	private void layoutSongName(boolean isFirst, String songName, TextView songNameView) {
		// 歌名处理
		String[] cutedLyric = LyricTextUtils.splitText(songName, lyricWidth- (int) getResources().getDimension(R.dimen.share_lyric_line_blank_length), textPaint);
		
		boolean needContinue = false;
		if (cutedLyric != null && cutedLyric.length > 0) {
			if (cutedLyric.length == 1) {
				if(isFirst){
					songNameView.setText("" + cutedLyric[0] + "");
				}else{
					songNameView.setText(cutedLyric[0] + "");
				}
			} else if (cutedLyric.length > 1) {
				if(isFirst){
					songNameView.setText(""+cutedLyric[0]);
				}else{
					songNameView.setText(cutedLyric[0]);
				}
				needContinue = true;
			}
			
			if(!isFirst){
				songNameLines.setVisibility(View.VISIBLE);
				LyricTextUtils.addLyricView(songNameLines,songNameView);
				
				float oneWordLength = LyricTextUtils.measureCharWidth("", textPaint);
				handler.obtainMessage(3, (int) oneWordLength, 0).sendToTarget();
			}
			
			
			if (needContinue) {
				TextView songNameSecondText =  createLyricView(cutedLyric[1]);
				layoutSongName(false,cutedLyric[1], songNameSecondText);
			}
		}
	}
	
	/**
	 * Type 1 records the portrait size and posts message 2; type 2 records the lyric width and
	 * posts message 1. Each does so only while its stored width is still zero.
	 */
	private void observeWidth(final View view,final int countWidthType){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(countWidthType == 1){
					if(portraitWidth == 0){
						portraitWidth =  view.getMeasuredWidth();
						portraitHeight = view.getMeasuredHeight();
						handler.sendEmptyMessage(2);
					}
				}else if(countWidthType == 2){
					if(lyricWidth == 0){
						lyricWidth = view.getMeasuredWidth();
						handler.sendEmptyMessage(1);
					}
				}
				
				return true;
			}
		});
	}
	
	/**
	 * New rows take the ShareLyricPicLine style with padding cleared.
	 */
	private TextView createLyricView(String lyricText){
		TextView mLyricTextView = new TextView(getContext());
		mLyricTextView.setTextAppearance(getContext(), R.style.ShareLyricPicLine);
		mLyricTextView.setText(lyricText);
		mLyricTextView.setPadding(0, 0, 0, 0);
		return mLyricTextView;
	}
	/**
	 * Adds 35 px below each row, keeping the left, right and existing bottom margins and zeroing
	 * the top.
	 */
	private void addLyricMargin(TextView textView){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView
				.getLayoutParams();
		params.setMargins(params.leftMargin, 0, params.rightMargin,
				params.bottomMargin + 35);
		textView.setLayoutParams(params);
	}
	
	/**
	 * Renders the card to SHARE_LYRIC_PIC_PATH before sharing that file.
	 */
	public void shareLyric(){
		ShareSongConverter.saveViewToImage(getContext(), sharePicView, PathConstants.SHARE_LYRIC_PIC_PATH);
		ShareSongConverter.shareImage(getContext(), PathConstants.SHARE_LYRIC_PIC_PATH, fileName,hashValue , duration, new int[]{}, true, shareLrc);
	}

	/**
	 * Message 1 lays out the text once, 2 sizes and fills the photo, and 3 sets the left padding
	 * of songNameLines to songNameLine's left plus arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (!initialized) {
					loadLyricLines();
				}
				initialized = true;
			}
				break;

			case 2: {
				updatePortrait();
			}
				break;
			case 3:{
				if(songNameLines != null){
					songNameLines.setPadding(songNameLine.getLeft() + msg.arg1, songNameLines.getPaddingTop(),
							songNameLines.getPaddingRight(),
							songNameLines.getPaddingBottom());
				}
				
			}
				break;
			default:
				break;
			}
		};
	};

}
