package com.zaltatro.playerHD.base.frame.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.playerHD.base.frame.base.BaseDelegate;

public abstract class BaseActivity extends KGSwipeBackActivity
        implements ViewTreeObserver.OnGlobalLayoutListener{
  
  public final ActivityDelegate delegate = new ActivityDelegate(this);
  
  protected final BaseDelegate eventBusHelper = new BaseDelegate();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      delegate.onCreate(savedInstanceState);
      
      // needsEventBus is checked again in onDestroy. A subclass must return the same value at both
      // points, or unregister will not match register.
      if (needsEventBus())
        eventBusHelper.register(this);
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      if (needsEventBus())
        eventBusHelper.unregister(this);
  }
  
  /**
   * Override to return true to subscribe this activity to events from onCreate until onDestroy.
   */
  public boolean needsEventBus() {
    return false;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    delegate.onConfigurationChanged(this, newConfig);
  }
  
  /***
   * ========================OnGlobalLayoutListener===============================================
   */
  
  
  @Override
  public void onGlobalLayout() {
    delegate.onGlobalLayout(this);
  }
  
  
  public int getOrientation() {
    return getResources().getConfiguration().orientation;
  }
  
}
