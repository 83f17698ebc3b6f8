/*
 * Base fragment that builds its background delegate in onCreate through the overridable
 * createDelegate hook, then pairs it with this host in a BackgroundController that is released in
 * onDestroy. Both getters return null until onCreate has run.
 */
package com.zaltatro.playerHD.app.base;

import android.os.Bundle;

import com.zaltatro.playerHD.base.frame.base.fragment.BusinessBaseFragment;
import com.zaltatro.playerHD.bootstrap.background.BackgroundHost;
import com.zaltatro.playerHD.bootstrap.background.BackgroundController;
import com.zaltatro.playerHD.bootstrap.background.delegate.BackgroundDelegate;

public abstract class AbsBackgoundFragment extends BusinessBaseFragment implements BackgroundHost{

	private BackgroundDelegate delegate;
	private BackgroundController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delegate must exist before the controller is built, because the controller's
		// constructor takes it; subclasses swap the delegate type by overriding createDelegate.
		delegate=createDelegate();
		controller = new BackgroundController(this, delegate);
	}


	protected BackgroundDelegate createDelegate() {
		return new BackgroundDelegate(getContext());
	}


	@Override
	public void onDestroy() {
		controller.release();
		super.onDestroy();
	}


	public BackgroundDelegate getBackgroundDelegate() {
		return delegate;
	}


	public BackgroundController getController() {
		return controller;
	}

	
}
