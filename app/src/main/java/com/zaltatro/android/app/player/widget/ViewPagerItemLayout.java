/*
 * Builds one player pager page by inflating a layout holding a two-child background switcher, a
 * full sliding lyric view, a compact mini lyric view, song and singer labels, a buffering
 * indicator and a lyric search label, then exposes setters that forward to those children.
 * Background images alternate between the switcher's two children, and the class keeps the last
 * two bitmaps so it can recycle the one before them. Lyric styling and touch progress are mostly
 * applied to both lyric views together, with the mini view's row margin capped. Touch interception
 * watches for short, still taps outside the search label to run a menu callback, with a debounce
 * window.
 */
package com.zaltatro.android.app.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltatro.android.lyric.widget.KGDeskLyricViewMini;
import com.zaltatro.android.lyric.widget.KGSlideLyricView;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.playerHD.R;

public class ViewPagerItemLayout extends RelativeLayout {

	/**
	 * Holds two ImageView children; setBackgroundBitmap loads the hidden one and switches to it,
	 * so the two alternate.
	 */
	private ViewSwitcher backgroundSwitcher;
	private View titleShadow;
	private KGSlideLyricView slideLyricView;
	private KGDeskLyricViewMini miniLyricView;
	private View slideLyricShadow;
	private View miniLyricShadow;

	private Animation prevInAnim;
	private Animation prevOutAnim;
	private Animation nextInAnim;
	private Animation nextOutAnim;
	private View bufferingView;

	/**
	 * Position of the last ACTION_DOWN seen by onInterceptTouchEvent; both the tap test and
	 * isTouchOnSearch read these.
	 */
	private float downX = 0;
	private float downY = 0;

	/**
	 * Wall-clock time of that down in milliseconds; a tap must end within 400 ms of it.
	 */
	private long downTime = 0;
	private com.zaltatro.android.app.player.widget.ViewPagerItemLayout.LongClickCallBack longClickCallBack;

	private TextView lyricSearchView;

	/**
	 * Run on a qualifying tap; while null, taps do nothing.
	 */
	private Runnable showMenuRunnable;

	/* 缩小前歌词显示的最大行数 */
	private int formerMaxRows = 0;

	/* 歌词区域点击延时 */
	private int clickDelay = 500;
	/* 防止连续点击 */
	private boolean canClick = true;

	/**
	 * Posted clickDelay ms after a tap that set canClick to false, so the toggle brings it back to
	 * true; each post pairs with one such false, because a tap only posts while canClick is true.
	 */
	private Runnable resetClickRunnable = new Runnable() {

		@Override
		public void run() {
			canClick = !canClick;
		}
	};
	
	public TextView centerSongName;
	public TextView songName;
	public TextView singerName;
	
	public interface LongClickCallBack {
		public boolean onItemLongClick(View v);
	}

	public ViewPagerItemLayout(Context context) {
		this(context, null);
	}

	/**
	 * Children must be inflated and attached to this layout before initViews looks them up, or
	 * every findViewById would return null.
	 */
	public ViewPagerItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(
				R.layout.player_viewpager_item, this, true);
		initViews();
	}

	private void initViews() {
		backgroundSwitcher = (ViewSwitcher) findViewById(R.id.player_background_switcher);
		slideLyricView = (KGSlideLyricView) findViewById(R.id.player_lyric_slide);
		bufferingView = findViewById(R.id.player_buffering);
		miniLyricView = (KGDeskLyricViewMini) findViewById(R.id.player_lyric_mini);
		// Draws the mini lyric view above its siblings in this RelativeLayout.
		miniLyricView.bringToFront();
		miniLyricShadow = findViewById(R.id.player_lyric_mini_shadow);
		slideLyricShadow = findViewById(R.id.player_lyric_slide_shadow);
		centerSongName = (TextView)findViewById(R.id.player_song_name_center_vertical);
		songName = (TextView)findViewById(R.id.player_song_name);
		singerName = (TextView)findViewById(R.id.player_singer_name);
		titleShadow = findViewById(R.id.player_title_shadow);
		lyricSearchView = (TextView) findViewById(R.id.player_lyric_search);
		
		// Keeps the first displayed child from animating in when the page first appears.
		backgroundSwitcher.setAnimateFirstView(false);
		initAnimations(getContext());

		// Layer type 1 is the software layer; the slide lyric view gets it only on API 11 to 19.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 20) {
			ViewCompat.setLayerType(slideLyricView, 1, null);
		}
		// The background children get the same software layer only on API 11 to 17.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 18) {
			int childCount = backgroundSwitcher.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				ViewCompat.setLayerType(backgroundSwitcher.getChildAt(i), 1,
						null);
			}
		}
		
		// A long press on the page goes to longClickCallBack, set through
		// setLyricLongClickCallBack; without one the press is not consumed.
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (longClickCallBack != null) {
					return longClickCallBack.onItemLongClick(v);
				}
				return false;
			}
		});
		
		slideLyricView.setShadowColor(getResources().getColor(R.color.share_lyric_selected_item_color));
		miniLyricView.setShadowColor(getResources().getColor(R.color.share_lyric_selected_item_color));

	}
	
	
	public void clearLyricData(){
		slideLyricView.setLyricData(null);
		miniLyricView.setLyricData(null);
	}

	/** The page as new for the next song: no lyric, not faded by a drag. */
	public void reset(){
		clearLyricData();
		dispatchLyricTouch(0, false);
	}

	private void initAnimations(Context context) {
		prevInAnim = AnimationUtils.loadAnimation(context,
				R.anim.player_background_prev_in);
		prevOutAnim = AnimationUtils.loadAnimation(context,
				R.anim.player_background_prev_out);
		nextInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.player_background_next_in);
		nextOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.player_background_next_out);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
	 */
	public void setBufferingVisible(boolean visible) {
		bufferingView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Bitmap shown by the most recent accepted setBackgroundBitmap call; previousBitmap is the one
	 * before it.
	 */
	Bitmap bitmap;
	private Bitmap previousBitmap;

	/**
	 * Null, recycled or BitmapUtil-invalid bitmaps are ignored and leave the switcher and the held
	 * bitmaps unchanged.
	 */
	public void setBackgroundBitmap(Bitmap bitmap, boolean isAnim) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		} else if (BitmapUtil.isInvalid(bitmap)) {
			return;
		} else {
			getNextPhotoView().setImageBitmap(bitmap);
			// With two children, showPrevious from child 0 wraps to child 1 and showNext from
			// child 1 wraps to child 0, so either branch lands on the view just filled; the branch
			// only picks which animation pair fits.
			if (backgroundSwitcher.getDisplayedChild() == 0) {
				// When isAnim is false, the animations from the last animated call stay set on the
				// switcher and still play; before any animated call there are none.
				if (isAnim) {
					backgroundSwitcher.setInAnimation(prevInAnim);
					backgroundSwitcher.setOutAnimation(prevOutAnim);
				}
				backgroundSwitcher.showPrevious();
			} else {
				if (isAnim) {
					backgroundSwitcher.setInAnimation(nextInAnim);
					backgroundSwitcher.setOutAnimation(nextOutAnim);
				}
				backgroundSwitcher.showNext();
			}
			// The bitmap held from two calls back is recycled after the switch, so a caller
			// must not reuse it once two newer ones have been passed in.
			if (this.previousBitmap != null && this.previousBitmap != bitmap
					&& this.previousBitmap != this.bitmap && !this.previousBitmap.isRecycled()) {
				this.previousBitmap.recycle();
			}
			// Example: after calls with A then B, bitmap is B and previousBitmap is A; a call with
			// C recycles A, then previousBitmap becomes B and bitmap C. Passing A again instead
			// keeps A, because it equals the incoming bitmap.
			this.previousBitmap = this.bitmap;
			this.bitmap = bitmap;
			System.gc();
		}
	}
	
	/**
	 * Applies to both children so the next switch shows the same scaling.
	 */
	public void setBgScaleType(ImageView.ScaleType scaleType){
		getNextPhotoView().setScaleType(scaleType);
		getCurPhotoView().setScaleType(scaleType);
	}
	
	/**
	 * Only the hidden child changes, so the type takes effect once that child is switched in.
	 */
	public void setNextViewScaleType(ImageView.ScaleType scaleType){
		getNextPhotoView().setScaleType(scaleType);
	}

	private ImageView getNextPhotoView() {
		return (ImageView) backgroundSwitcher.getNextView();
	}
	
	private ImageView getCurPhotoView() {
		return (ImageView) backgroundSwitcher.getCurrentView();
	}

	/**
	 * A null listener is ignored, so this cannot clear one already set.
	 */
	public void setSlidingListener(
			SlideLyricView.SlidingListener mFullLyricSlidingListener) {
		if (mFullLyricSlidingListener != null) {
			slideLyricView.setSlidingListener(mFullLyricSlidingListener);
		}
	}

	public void setTitleShadowVisibility(int visibility) {
        titleShadow.setVisibility(visibility);
    }
	
	public boolean isMiniLyricShown(){
		return miniLyricView.isShown();
	}
	
	public void setSlideLyricVisibility(int visibility) {
        slideLyricView.setVisibility(visibility);
    }
	
	public void setMiniLyricVisibility(int visibility) {
        miniLyricView.setVisibility(visibility);
    }
	
	public void setMiniLyricShadowVisibility(int visibility) {
        miniLyricShadow.setVisibility(visibility);
    }
	
	public void setSlideLyricShadowVisibility(int visibility) {
        slideLyricShadow.setVisibility(visibility);
    }
	
	public void setSlideLyricFontColor(int color){
		slideLyricView.setFrontColor(color);
	}
	public void setSlideMiniLyricFontColor(int color){
		miniLyricView.setFrontColor(color);
	}
	public void setSlideLyricRowMargin(float margin){
		slideLyricView.setRowMargin(margin);
	}
	public void setSlideMiniLyricRowMargin(float margin){
		miniLyricView.setRowMargin(margin);
	}
	public void setSlideLyricTextSize(float textSize){
		slideLyricView.setTextSize(textSize);
	}
	public void setSlideMiniLyricTextSize(float textSize){
		miniLyricView.setTextSize(textSize);
	}
	
    public boolean isSlideLyricActive(){
    	return slideLyricView.isActive();
    }
    
    public boolean isMiniLyricActive(){
    	return miniLyricView.isActive();
    }
    
    public LayoutParams getMiniLyricLayoutParams(){
    	return (LayoutParams)miniLyricView.getLayoutParams();
    }
    
    public LayoutParams getSlideLyricLayoutParams(){
    	return (LayoutParams)slideLyricView.getLayoutParams();
    }
    
    public void setMiniLyricLayoutParams(LayoutParams lp){
    	miniLyricView.setLayoutParams(lp);
    }
    
    public void startMiniLyricAnimation(Animation anim){
    	miniLyricView.startAnimation(anim);
    }
    
    public void setSlideLyricLayoutParams(LayoutParams lp){
    	slideLyricView.setLayoutParams(lp);
    }
    
    /**
     * 歌词全屏显示
     */
    public void setSlideLyricFullScreen(){
    	// The rows a shrink recorded come back; 0 (no shrink yet) and 5 (the shrunk count) keep the
    	// current rows.
    	if(this.formerMaxRows != 0 && this.formerMaxRows != 5){
    		slideLyricView.setMaxRows(formerMaxRows);
    	}
    	slideLyricView.setFullScreen(true);
    	// Brought to front so the full lyric draws over the mini lyric view, which initViews
    	// raised.
    	slideLyricView.bringToFront();
    	// Fills the space between the top and bottom cover views, with margins taken from
    	// dimension resources.
    	LayoutParams  lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	lp.addRule(RelativeLayout.ABOVE, R.id.player_lyric_bottom_cover);
    	lp.addRule(RelativeLayout.BELOW, R.id.player_lyric_top_cover);
    	lp.topMargin = NetworkUtil.dip2px(this.getContext(), this.getResources().getDimension(R.dimen.player_full_lyric_margin_top));
    	lp.bottomMargin= NetworkUtil.dip2px(this.getContext(), this.getResources().getDimension(R.dimen.player_full_lyric_margin_bottom));
    	slideLyricView.setLayoutParams(lp);
    }

    public void setSlideLyricParams(LayoutParams lp){
        slideLyricView.setLayoutParams(lp);
    }

    public void shrinkSlideLyric(Context context){
    	// Saved before the override to 5, so setSlideLyricFullScreen can restore the earlier
    	// count.
    	formerMaxRows = slideLyricView.getMaxRows();
    	slideLyricView.setMaxRows(5);
    	int[] screenMetrics = NetworkUtil.getScreenSize(context);
        LayoutParams  lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Any nonzero value turns on a RelativeLayout verb rule such as ALIGN_PARENT_BOTTOM.
        lp.addRule(ALIGN_PARENT_BOTTOM, 1);
        // 15% of the second value from getScreenSize, truncated; a value of 1920 gives 288.
        lp.bottomMargin = (int)(screenMetrics[1] * 0.15);
    	slideLyricView.setLayoutParams(lp);
    	slideLyricView.setFullScreen(false);
    	// Reapplying the shadow's own params asks for a new layout pass.
    	miniLyricShadow.setLayoutParams(miniLyricShadow.getLayoutParams());
    }
    
    /**
     * removeLyricViews undoes this; both go through LyricManager.getInstance().
     */
    public void addLyricViews(){
	    LyricManager.getInstance().addLyricView(miniLyricView);
	    LyricManager.getInstance().addLyricView(slideLyricView);
    }
    
    public void removeLyricViews(){
    	LyricManager.getInstance().removeLyricView(miniLyricView);
    	LyricManager.getInstance().removeLyricView(slideLyricView);
    }
    
    public void setSlideLyricCanSlideStatus(boolean isCanSidle){
    	slideLyricView.setCanSlide(isCanSidle);
    }
    
    /**
     * These null checks cover layouts that lack the label, since findViewById then returned null.
     */
    public void setCenterSongName(String songName){
    	if(centerSongName != null){
    		centerSongName.setText(songName);
    	}
    }
    
    public void setSongName(String songName){
    	if(this.songName != null){
    		this.songName.setText(songName);
    	}
    }
    
    public void setSingerName(String singerName){
    	if(this.singerName != null){
    		this.singerName.setText(singerName);
    	}
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// getAction is not masked, so extra fingers' pointer down and up events fall to default
    	// and are ignored.
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime=System.currentTimeMillis();
			downX=ev.getX();
			downY=ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap that began inside the visible search label is left to that label's click
			// listener and never runs the menu callback.
			if (lyricSearchView != null && lyricSearchView.getVisibility()==View.VISIBLE && downX<=lyricSearchView.getRight() && 
					downX>=lyricSearchView.getLeft() && downY>=lyricSearchView.getTop() && downY<=lyricSearchView.getBottom()) {
				break; //点击在搜索区域了，不需要处理
			}
			float upXPos = ev.getX();
			float upYPos = ev.getY();
			// A tap counts only if it lasts under 400 ms and moves under 10 px on each axis; down
			// at (100,200) and up at (106,195) after 300 ms qualifies, while an 11 px drift does
			// not.
			if ((System.currentTimeMillis()-downTime<400) && (Math.abs(upXPos-downX)<10) && (Math.abs(upYPos-downY)<10)
					&& showMenuRunnable != null && canClick) {
				showMenuRunnable.run();
				// Blocks further taps until resetClickRunnable runs clickDelay (500) ms later.
				canClick = false;
				postDelayed(resetClickRunnable, clickDelay);
			}
			break;

		default:
			break;
		}
    	// Defers to the superclass, so spotting a tap never takes events away from the children.
    	return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * 是否触摸到搜索框上
     */
    public boolean isTouchOnSearch(MotionEvent ev){
    	// Uses the last recorded down point rather than the coordinates of ev, so it reflects the
    	// gesture onInterceptTouchEvent last saw begin.
    	if (lyricSearchView != null && lyricSearchView.getVisibility()==View.VISIBLE && downX<=lyricSearchView.getRight() && 
				downX>=lyricSearchView.getLeft() && downY>=lyricSearchView.getTop() && downY<=lyricSearchView.getBottom()) {
			return true; //点击在搜索区域了，不需要处理
    	}
    	return false;
    }

	public void setShowMenuListener(Runnable run) {
		showMenuRunnable = run;
	}
	
	public void showSearch(){
		lyricSearchView.setVisibility(View.VISIBLE);
	}
	
	public void hideSearch(){
		// INVISIBLE keeps the label's space in the layout.
		lyricSearchView.setVisibility(View.INVISIBLE);
	}
	
	public void setSearchOnClickListener(View.OnClickListener listener){
		lyricSearchView.setOnClickListener(listener);
	}
	
	public int getFormerMaxRows(){
		return formerMaxRows;
	}
	
	public void setItemBgImage(Bitmap mDefaultBmp){
		setBackgroundBitmap(mDefaultBmp, true);
	}
	
	public SlideLyricView getLyricView(){
		return slideLyricView;
	}
	
	public KGDeskLyricViewMini getMiniLyricView(){
		return miniLyricView;
	}

	public LongClickCallBack getLongClickCallBack() {
		return longClickCallBack;
	}

	public void setLyricLongClickCallBack(LongClickCallBack pLongClickCallBack) {
		// The same callback also serves the page's own long press set up in initViews.
		this.longClickCallBack = pLongClickCallBack;
		slideLyricView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (longClickCallBack != null) {
					return longClickCallBack.onItemLongClick(v);
				}
				return false;
			}
		});

	}
	
	/**
	 * 关闭歌词的长按点击，参数不起作用
	 */
	public void setLyricLongClickable(boolean can){
		slideLyricView.setLongClickable(false);
	}
	
	/**
	 * Forwards the same drag progress and touching flag to both lyric views so they stay in step.
	 */
	public void dispatchLyricTouch(float percent, boolean isTouching){
		slideLyricView.handleTouch(percent, isTouching);
		miniLyricView.handleTouch(percent, isTouching);
	}

	/**
	 * Takes a different callback type from LongClickCallBack above and hands it straight to both
	 * lyric views.
	 */
	public void setLongClickCallBack(LyricView.LongClickCallBack pLongClickCallBack){
		slideLyricView.setLongClickCallBack(pLongClickCallBack);
		miniLyricView.setLongClickCallBack(pLongClickCallBack);
	}
	
	public void setLyricRowMargin(float rowMargin) {
		setSlideLyricRowMargin(rowMargin);
		// The mini view's margin is capped at 12: 20 becomes 12 and 8 stays 8; a NaN margin also
		// becomes 12, because the comparison is false.
		setSlideMiniLyricRowMargin(!(rowMargin < 12.0F) ? 12.0F : rowMargin);
	}
	
	public void setLyricTextSize(float textSize) {
		setSlideLyricTextSize(textSize);
		setSlideMiniLyricTextSize(textSize);
	}
}
