/*
 * Sizes a content view to the device's content area for the current orientation, and closes the
 * screen shortly after a touch is released. completeInit sets the first size, and
 * onConfigurationChanged reapplies it, both through resizeContent. onTouchEvent posts a delayed
 * finish on a handler created together with the activity.
 */
package com.zaltatro.playerHD.app.setting.event;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.shared.view.ViewFinder;

public class PadSubActivity extends DelegateActivity
{
	private Handler	finishHandler;
	
	public PadSubActivity()
	{
		finishHandler = new Handler();
	}
	
	// 根据横竖屏调整内容区域的大小
	protected void resizeContent()
	{
		boolean islandscape;
		View view;
		Configuration configuration;
		
		configuration = getResources().getConfiguration();
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; any other value, including
		// square or undefined, is treated as portrait.
		if( configuration.orientation == 2 )
			islandscape = true;
		else
			islandscape = false;
		
		view = ViewFinder.findView( this , R.id.kg_activity_content );
		
		View view1 = view;
		int[] deviceSize = DeviceUtil.getContentSize( this , islandscape );
		ViewFinder.setSize( view1 , deviceSize[0] , deviceSize[1] );
	}

	// 页面内容已建好: 内容区域按当前横竖屏定大小 (此后每次配置变化再调整)
	protected void completeInit()
	{
		resizeContent();
	}

	public boolean isActivityShowVolumnPopupWindow()
	{
		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// Only a release schedules the close, and not once finishing has begun; the event still
		// goes on to the superclass below.
		if( event.getAction() == MotionEvent.ACTION_UP && !isFinishing() )
		{
			finishHandler.postDelayed( new Runnable()
			{
				public void run()
				{
					finish();
				}
			} , 120L );
		}
		return super.onTouchEvent( event );
	}

	@Override
	public void onConfigurationChanged( Configuration configuration )
	{
		super.onConfigurationChanged( configuration );
		resizeContent();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finishHandler = null;
	}
}
