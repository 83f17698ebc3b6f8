/*
 * Menu dialog built from a menu resource, aligned left with large padding. It overrides the
 * parent's rules for indicators and width with its own fields.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;

public class MenuBarView extends ActionMenuDialog {
	
	/**
	 * hasIndicators returns this flag. It starts false and nothing shown here changes it.
	 */
	private boolean forceFlag=false;
	/**显示布局自定义的宽度 */
	private int customCount=0;
	/**是否是固定宽度*/
	private boolean enabled=true;
	
	private Menu menu;
	
	public MenuBarView(Context context,int menuId,MenuItemClickListener mniListener) {
		super(context,menuId, mniListener);
		this.setHorizontalGravity(Gravity.LEFT);
		//设置大间距
		this.setLargePadding();
	}

	@Override
	protected boolean hasIndicators() {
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
		// Falls back to the parent's width when customCount is 0, and a nonzero count replaces it.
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
