/*
 * Reports the view's vertical scroll offset to an optional listener on every touch event, before
 * ScrollView handles that event.
 */
package com.zaltatro.playerHD.app.useraccount;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class KGOnListenerScrollView extends ScrollView
{

	private OnScrollListener	scrollListener;
	/**
	 * Bound to the main looper, so the delayed message queued on touch release arrives on the UI
	 * thread.
	 */
	private Handler				scrollHandler = new Handler( Looper.getMainLooper() );
	private int					scrollY;

	protected KGOnListenerScrollView()
	{
		super( null );
	}

	public boolean onTouchEvent( MotionEvent event )
	{

		if( this.scrollListener != null )
		{
			// The offset is read before super.onTouchEvent scrolls, so it reflects the position as
			// of the previous event.
			this.scrollY = this.getScrollY();
			this.scrollListener.onScrolled( this.scrollY );
		}

		switch( event.getAction() )
		{
		case MotionEvent.ACTION_UP:
			this.scrollHandler.sendMessageDelayed( this.scrollHandler.obtainMessage(), 25 );
		}
		return super.onTouchEvent( event );
	}

	public void setOnScrollListener( OnScrollListener onScrollListener )
	{
		this.scrollListener = onScrollListener;
	}

	public interface OnScrollListener
	{
		/* *
		 * Callback method to be invoked when the view has been scrolled. 当view已经滚动
		 * 
		 * @param scrollY
		 * : the new scroll Y value
		 * 
		 * 新的滚动Y值
		 * 
		 */
		void onScrolled( int scrollY );
	}
}
