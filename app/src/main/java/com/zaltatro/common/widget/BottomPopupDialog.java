/*
 * Base dialog that shows its content at the bottom of the screen across the full screen width,
 * optionally blurring a view once it is showing. toggle either dismisses it or calls the
 * subclass's initViews, applies the window animation, width, wrap-content height and bottom
 * gravity, shows it and then sets up the blur. Both dismiss paths run onAnimateDismiss and release
 * any blur before closing, and touching outside cancels the dialog.
 */
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.widget.blur.delegate.BlurDelegate;

public abstract class BottomPopupDialog extends Dialog {
	
	
	private BlurAttacher blurAttacher;
	private BlurDelegate blurDelegate;
	
    private int animationStyle;
    private Window window;
    protected boolean noAnimation = false;
    
    private int screenWidth;
	private boolean dismissOnClick;
	
    public BottomPopupDialog(Context ctx) {
        super(ctx, ResourceIds.PopDialogResources.PopMenu);
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);

        this.setCanceledOnTouchOutside(true);
        initDefaults();
        // The screen width is captured once here and reused as the window width on every toggle.
        screenWidth = wm.getDefaultDisplay().getWidth();
        window = this.getWindow();
    }

    /**
     * Creates the dialog with the given window animation style.
     */
    public BottomPopupDialog(Context ctx, int animationStyle) {
        super(ctx, ResourceIds.PopDialogResources.PopMenu);
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);

        this.setCanceledOnTouchOutside(true);
        // Unlike the other constructor this skips initDefaults, so the given style replaces
        // DialogShowStyle.
        dismissOnClick = true;
        this.animationStyle = animationStyle;
        screenWidth = wm.getDefaultDisplay().getWidth();
        window = this.getWindow();
    }

	
	@Deprecated
	protected abstract void initContent();
	protected abstract void initViews();
	protected boolean isBlurEnabled(){
		return false;
	}
	protected View getBlurView() {
		return null;
	}
	public boolean isDismissOnClick() {
		return dismissOnClick;
	}
	protected void onAnimateDismiss(boolean isToBottom){}
	/**
	 * Runs the subclass's initContent, then reports an animated dismiss toward the bottom (true),
	 * whereas dismiss reports false.
	 */
	public void dismissAnimated(){
		initContent();
		onAnimateDismiss(true);
		releaseBlur();
		super.dismiss();
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		this.dismissOnClick = dismissOnClick;
	}
	
	@Override
	public void dismiss() {
		onAnimateDismiss(false);
		releaseBlur();
		super.dismiss();
		
	}
	
	private void releaseBlur() {
		// The delegate exists only after a blurred show, so dialogs without blur skip this.
		if (blurDelegate != null) {
			blurDelegate.release();
		}
	}
	/** Sets the default dismiss and animation options of the dialog. */
	private void initDefaults() {
	    dismissOnClick = true;
        animationStyle = ResourceIds.PopDialogResources.DialogShowStyle;
    }
	
	 /**
     * Used to toggle the dialog. If the dialog is already showing
     * calling toggle will cause the dialog to close. If the dialog is not showing
     * calling toggle will show it at the bottom of the screen.
     */
    public void toggle() {
        if(this.isShowing()) {
            this.dismiss();
        } else {
        	initViews();
        	WindowManager.LayoutParams wl = window.getAttributes(); 
        	// noAnimation sets windowAnimations to 0, so the window opens and closes without an
        	// animation.
        	if(!noAnimation) {
        		wl.windowAnimations = animationStyle;
        	} else {
        		wl.windowAnimations = 0;
        	}
        	wl.width =  screenWidth;
        	wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        	window.setAttributes(wl); 
        	
        	
        	window.setGravity(Gravity.BOTTOM);
        	
    		super.show();
    		// the blur is set up once the dialog is showing
			setupBlur();
        }
    }

	/**
	 * The delegate is created once and reused, while a new attacher is made for each show; the
	 * listener blurs getBlurView on the first global layout and then detaches, so the blur runs
	 * once per show.
	 */
	private void setupBlur() {
	    if (isBlurEnabled()) {
	        if(blurDelegate==null)
	            blurDelegate = new BlurDelegate();
	        blurAttacher = new BlurAttacher();
	        blurAttacher.attach(getBlurView(), new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	                blurDelegate.applyBlur(getBlurView());
	                blurAttacher.detach();
	            }
	        });
	    }
    }
	    
}
