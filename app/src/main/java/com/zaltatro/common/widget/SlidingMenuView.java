/*
 * Menu dialog aligned left whose indicator and width rules come from its own fields instead of the
 * parent's.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.view.Gravity;

public class SlidingMenuView extends ActionMenuDialog {
	
	private boolean forceFlag=false;
	/**显示布局自定义的宽度 */
	private int customCount=0;
	/**是否是固定宽度*/
	private boolean enabled=true;
	
	public SlidingMenuView(Context context,MenuItemClickListener mniListener) {
		super(context,mniListener);
		this.setHorizontalGravity(Gravity.LEFT);
	}

	@Override
	protected boolean hasIndicators() {
		// The flag starts false and nothing shown here sets it.
		return forceFlag;
	}
	/**
	 * 获取弹窗宽度
	 */
	@Override
	public int getMenuWidth() {
		//自定义宽度
		if(customCount!=0)
			return customCount;
		// A customCount of 0 falls back to the parent's width.
		return super.getMenuWidth();
	}
	/**
	 * 宽度是否是固定的
	 */
	@Override
	public boolean isFixedWidth() {
		return enabled;
	}
}
