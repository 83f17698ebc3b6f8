/*
 * A ScrollView that tells a ScrollEdgeListener, after each scroll change, whether it is at the
 * bottom, at the top or in between. getView must be called once the child is attached; it captures
 * child 0 and creates the handler. Until then no messages are posted. Each scroll change posts
 * message 1, and the handler compares the child's height with the scroll position when it runs.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class KGListenableScrollView extends ScrollView{
     /**
      * Built with the no-argument Handler, so it uses the looper of the thread that calls getView;
      * that thread must have one.
      */
     private Handler scrollHandler;
     private ScrollEdgeListener scrollEdgeListener;
     /**
      * Applied as the touch listener when getView runs, so a value assigned later is not picked up
      * until getView is called again.
      */
     View.OnTouchListener touchListener;
     private View contentView;

     @Override
     public int computeVerticalScrollRange() {
            return super.computeVerticalScrollRange();
     }

     @Override
     public int computeVerticalScrollOffset() {
            return super.computeVerticalScrollOffset();
     }

     @Override
     protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if(scrollHandler != null) {
                   // The check is posted rather than made here, so it runs on a later pass of the
                   // looper.
                   scrollHandler.sendEmptyMessage(1);
            }
     }

     private void setupListeners() {
          setOnTouchListener(touchListener);
          scrollHandler = new Handler() {
               @Override
               public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch(msg.what) {
                    case 1:
                       // Bottom is tested first, so content no taller than the view reports bottom
                       // even at offset 0: content 800, view 1000, scroll 0 gives 800 <= 1000.
                       // With content 3000, view 1000, scroll 2000 it is bottom too.
                       if(contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
                          if(scrollEdgeListener != null) {
                             scrollEdgeListener.onReachBottom();
                          }
                       } else if(getScrollY() == 0) {
                          if(scrollEdgeListener != null) {
                             scrollEdgeListener.onReachTop();
                          }
                       } else {
                          if(scrollEdgeListener != null) {
                             scrollEdgeListener.onScrolling();
                          }
                       }
                       break;
                    default:
                       break;
                    }

               }
          };

     }

     /**
      * Does nothing when there is no child yet; each call with a child makes a new handler.
      */
     public void getView() {
              contentView = getChildAt(0);
              if(contentView != null) {
                     setupListeners();
              }
     }

     /**
      * The listener is read when each message is handled, so it may be set before or after
      * getView.
      */
     public void setOnScrollListener(ScrollEdgeListener onScrollListener){
        scrollEdgeListener = onScrollListener;
     }

     public KGListenableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
     }

     public interface ScrollEdgeListener{
        void onReachBottom();
        void onScrolling();
        void onReachTop();
     }
}
