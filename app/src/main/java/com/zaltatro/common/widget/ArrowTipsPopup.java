/*
 * Shows a fixed tip in a rounded bubble with an arrow, as a focusable popup placed near the right
 * edge of the screen just below a target view. The constructor builds and styles the bubble view,
 * measures the text to size the popup and place the arrow, and makes a Back-key release or a tap
 * dismiss it. showTips reads the target's position on screen and shows the popup there.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 带箭头的气泡提示弹窗
 */
public class ArrowTipsPopup extends PopupWindow {
	private Context context;
	private static final String tipsText="听歌识曲搬到这里啦";
	private int screenWidth;
	private int textWidth;
	private int margin;
	public ArrowTipsPopup(final Context context) {
		this.context=context;
		// Screen width and the 5dp margin are stored here because showTips uses them to compute
		// the popup's x position.
		screenWidth=SystemUtil.getDisplayWidth(context);
		margin=SystemUtil.dip2px(context, 5);
		ArrowTipsView mTipsView = new ArrowTipsView(context);
		mTipsView.setRadius(SystemUtils.dip2px(context, 17f));
		mTipsView.setGravity(Gravity.CENTER);
		mTipsView.setPadding(SystemUtils.dip2px(context,15f),SystemUtils.dip2px(context,7f),SystemUtils.dip2px(context,15f),SystemUtils.dip2px(context,7f));
		mTipsView.setTipsText(tipsText);
		mTipsView.setAbsoluteTextSize(SystemUtils.dip2px(context, 14f));
		mTipsView.setTextColor(context.getResources().getColor(ResourceIds.ColorRes.white));
		mTipsView.setFrameColor(Color.parseColor("#BF000000"));
		// Only the release of Back dismisses the popup, and the listener returns false in every
		// case, so the key event is still passed on.
		mTipsView.setOnKeyListener(new View.OnKeyListener() {  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                if(keyCode == KeyEvent.KEYCODE_BACK) {  
                    switch (event.getAction()) {  
                        case KeyEvent.ACTION_UP: 
                        	dismiss();
                            break;  
                    }  
                    return false;  
                }  
                return false;  
            }  
        }); 
		mTipsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The popup width is the measured text width plus the left and right padding. For example,
		// 100px of text with 15dp padding at density 2 gives 100+30+30=160px, and the arrow offset
		// is then 80-57=23px.
		Paint textPaint = mTipsView.getPaint();
		textWidth = (int) textPaint.measureText(tipsText);
		textWidth=textWidth+mTipsView.getPaddingLeft()+mTipsView.getPaddingRight();
		mTipsView.setArrowOffset(textWidth/2-SystemUtil.dip2px(this.context, 28.5f));
		setContentView(mTipsView);
		setFocusable(true);
		setWidth(textWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background for setOutsideTouchable to let touches outside
		// the popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}
	
	public void showTips(final View mTargetView){
		int location[] = new int[2];
		mTargetView.getLocationOnScreen(location);
		try{
			// x keeps the popup's right edge a 5dp margin from the screen's right edge, whatever
			// the target's x is. y is the target's bottom edge raised by 8dp. Any exception thrown
			// while showing is only printed.
			showAtLocation(mTargetView, Gravity.NO_GRAVITY, screenWidth-textWidth-margin,
				location[1] + mTargetView.getHeight() - SystemUtil.dip2px(context, 8));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
