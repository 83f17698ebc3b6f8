/*
 * Grid view that sizes its height to all its rows rather than to the space offered.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class KGGridView extends GridView{

	public KGGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KGGridView(Context context) {
		super(context);
	}
	
	public KGGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// The size is shifted right by two because MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, expandSpec); 
	} 
	
}
