/*
 * Scroll view that reports its vertical offset to an optional listener on every touch event, and
 * again after the finger lifts while the content keeps moving. On ACTION_UP it posts a handler
 * message 25 ms later. Each tick compares getScrollY with lastScrollY and posts itself again until
 * two reads match, so the listener's last call carries the offset where scrolling stopped.
 */
package com.zaltatro.android.useraccount;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class KGOnListenerScrollView extends ScrollView{

	public interface OnScrollListener{
		void onScroll(int paramInt);
	}
	
	private int lastScrollY;
	private Handler scrollHandler = new Handler(){
		public void handleMessage(Message msg){
			int scrollY = KGOnListenerScrollView.this.getScrollY();
			// The poll ends once the offset has not changed since the last tick; e.g. with
			// lastScrollY 100, reads of 120, 180 and 180 reschedule twice and call the listener
			// three times, the last time with 180.
			if (lastScrollY != scrollY){
				lastScrollY = scrollY;
				// 每隔n毫秒执行
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 25L);
			}
			// The listener is still called on the final, unchanged tick, so it always receives the
			// resting offset.
			if (scrollListener != null)
				KGOnListenerScrollView.this.scrollListener.onScroll(scrollY);
		}
	};
	private OnScrollListener scrollListener;
	
	public KGOnListenerScrollView(Context context) {
		super(context);
	}

	public KGOnListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KGOnListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public boolean onTouchEvent(MotionEvent ev){
        if (scrollListener != null){
        	int scrollY = getScrollY();
			// lastScrollY is updated here only when a listener is set, so the poll that starts on
			// release compares against the last touched offset.
			lastScrollY = scrollY;
			scrollListener.onScroll(scrollY);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(
                        scrollHandler.obtainMessage(), 25L);
                break;
                
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    
    public void setOnScrollListener(OnScrollListener onScrollListener){
    	this.scrollListener = onScrollListener;
    }
}
