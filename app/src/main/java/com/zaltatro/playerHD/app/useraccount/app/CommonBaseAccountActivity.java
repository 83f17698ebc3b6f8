/*
 * Hosts a paged account dialog whose pages are the fragments in the shared list `fragments`,
 * starting with the page from createFragment, or a CloudLoginFragment when that returns null. A
 * page joins the child fragment manager only when the adapter first instantiates it. When a
 * backward scroll settles, the listener drops the last page, so going back discards the page left
 * behind. Back presses scroll one page back, or finish when one page remains. It also registers
 * smsReceiver for SMS and account broadcasts, runs a lazily started background looper, and shows
 * toasts and a waiting dialog for its pages.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.DefaultPageTransformer;
import com.zaltatro.common.useraccount.base.ViewPager;
import com.zaltatro.common.useraccount.base.ViewPagerScroller;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseAccountActivity extends PageDialogFragment {
	/**
	 * Backing list of the pager in page order; the adapter reads it directly for its count and for
	 * each position, so a change here shows only after notifyDataSetChanged.
	 */
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	protected ViewPager viewPager;
	protected FragmentListAdapter adapter;
	protected FragmentManager fragmentManager;
	protected PageChangeListener pageChangeListener;
	protected ScrollInterface scrollInterface;
	/**
	 * Replacement scroller put into the pager by initScroller; it stays null if the reflection
	 * there fails.
	 */
	private ViewPagerScroller viewPagerScroller = null;

	private static final String TAG = CommonBaseAccountActivity.class.getName();
	/**
	 * Created on the first getWorkLooper call and quit in onDestroy.
	 */
	protected HandlerThread workThread;

	/**
	 * One toast is created lazily on the UI thread and shared by every toast method, so each call
	 * changes the text, duration and placement of that same object.
	 */
	private Toast toast;
	/**
	 * Placement used by the toast methods that take no gravity; as int fields these start at 0.
	 */
	private int toastGravity;
	private int toastXOffset;
	private int toastYOffset;

	protected ProgressDialog progressDialog;

	/**
	 * Shows the toast_tv view when arg1 is 1 and hides it when arg1 is 2; other values are
	 * ignored, and a failed lookup or cast is only logged.
	 */
	Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				try {
					((TextView) findViewById(R.id.toast_tv)).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:
				try {
					((TextView) findViewById(R.id.toast_tv)).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};

	@Override
	public AbsFrameworkFragment getCurrentFragment() {
		// Reports the page under the pager's current item, cast to RegBaseFragment.
		return getCurrentRegFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_reg_activity_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViewPager();
		// Listens for the platform SMS action, the in-app action that smsReceiver itself sends,
		// and the register-success action; the receiver is unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		mFilter.addAction("com.zaltatro.playerHD.action.ACTION_USER_REG_SMS_VCODE");
		mFilter.addAction(RegBaseFragment.registerSuccessAction);
		registerReceiver(smsReceiver, mFilter);
	}

	/**
	 * Sets up the pager with one page; later pages enter through the list and the adapter. The
	 * reverse-scroll callback removes the last page, so after scrolling back from page 2 to page 1
	 * the pager holds one page again.
	 */
	private void initViewPager() {
		BaseFragment fragment = createFragment();
		if(fragment == null){
			fragment = new CloudLoginFragment();
		}
		fragments.add(fragment);
		viewPager = (ViewPager) findViewById(R.id.kg_reg_viewPager);
		viewPager.setScanScroll(true);
		viewPager.setPageTransformer(false, new DefaultPageTransformer());
		// Pages are child fragments, so they belong to this dialog fragment and not to the host
		// activity.
		fragmentManager = getChildFragmentManager();
		adapter = new FragmentListAdapter();
		viewPager.setAdapter(adapter);
		// Runs after viewPager is assigned, because the reflected field is set on that instance.
		initScroller();
		pageChangeListener = new PageChangeListener(adapter);
		scrollInterface = new ScrollInterface() {

			@Override
			public void onReverseScroll(float currentPosition, float previousPosition) {
				// Drops the last page once a backward scroll settles; removeItem leaves it alone
				// if that fragment was never added.
				adapter.removeItem(fragments.size() - 1);
			}

			@Override
			public void onForwardScroll(float currentPosition, float previousPosition) {

			}
		};
		pageChangeListener.setScrollInterface(scrollInterface);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog first, then unregisters smsReceiver and quits the work thread so
		// its looper ends.
		dismissProgressDialog();
		super.onDestroy();
		unregisterReceiver(smsReceiver);
		if (workThread != null) {
			workThread.quit();
			workThread = null;
		}
	}

	// replaces the pager's private scroller to set the page switch duration
	private  void initScroller() {
		try {
			// Looks up field o on the common ViewPager class and swaps in a ViewPagerScroller with
			// a 300 ms accelerating scroll; any failure is only logged and the pager keeps its own
			// scroller.
			Field mField = com.zaltatro.common.base.ViewPager.class.getDeclaredField("o");
			mField.setAccessible(true);
			viewPagerScroller = new ViewPagerScroller(getPageContext(), new AccelerateInterpolator());
			viewPagerScroller.setScrollDuration(300);
			mField.set(viewPager, viewPagerScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies the first page; null falls back to a CloudLoginFragment.
	 */
	protected abstract BaseFragment createFragment();

	/**
	 * With two or more pages it scrolls one page left, and the reverse-scroll callback then
	 * removes the last page. With exactly one page the dialog finishes; with none nothing happens.
	 */
	public void goBack() {
		if (adapter.getCount() > 1) {
			viewPager.scrollToItem(viewPager.getCurrentItem() - 1, true);
			viewPager.setOffscreenPageLimit(0);
		} else if (adapter.getCount() == 1) {
			finish();
		}
	}

	public RegBaseFragment getCurrentRegFragment() {
		return (RegBaseFragment) fragments.get(viewPager.getCurrentItem());
	}

	/**
	 * Called by PageChangeListener when a scroll comes to rest; it passes previousPosition first
	 * and the pixel offset second.
	 */
	public interface ScrollInterface {
		void onReverseScroll(float previousPosition, float currentPosition);

		void onForwardScroll(float previousPosition, float currentPosition);
	}

	/**
	 * Pager adapter over `fragments` that uses each fragment's root view as the page object.
	 */
	class FragmentListAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the fragment stays added to the manager and stays in the
			// list.
			container.removeView((View) object);
		}

		/**
		 * Removes the page from the list and from the child manager, then refreshes the pager; a
		 * fragment that was never added stays in the list.
		 */
		public void removeItem(int position) {
			if (fragments.get(position).isAdded()) {
				Fragment removed = fragments.remove(position);
				fragmentManager.beginTransaction().remove(removed).commitAllowingStateLoss();
				notifyDataSetChanged();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the fragment without a container and runs the transaction at once, so its view
			// exists before it is placed. The view is added only when it has no parent, which
			// avoids adding it twice when a position is instantiated again. Returns null when the
			// fragment made no view.
			Fragment fragment = fragments.get(position);
			if (!fragment.isAdded()) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}

			if (fragment.getView() != null && fragment.getView().getParent() == null) {
				container.addView(fragment.getView());
			}

			return fragment.getView();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
			// removed fragment's page disappears.
			return FragmentListAdapter.POSITION_NONE;
		}

	}

	/**
	 * Records the scroll direction from the positions given to onPageChanged and reports each
	 * settled scroll to the ScrollInterface.
	 */
	class PageChangeListener implements com.zaltatro.common.base.ViewPager.OnPageChangeListener {
		private FragmentListAdapter pagerAdapter;
		private ScrollInterface scrollInterface;
		boolean isForward = true;
		private float previousPosition = 0;

		public PageChangeListener(FragmentListAdapter myPagerAdapter) {
			pagerAdapter = myPagerAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageChanged(int position, boolean smoothScroll) {
			// Pauses the current page and resumes the target if it is added, then records the
			// direction: 1 to 0 sets isForward false, 0 to 1 sets it true, and an equal position
			// keeps the old value.
			if (viewPager.getCurrentItem() <= viewPager.getChildCount()) {
				fragments.get(viewPager.getCurrentItem()).onPause();
				if (fragments.get(position).isAdded())
					fragments.get(position).onResume();
				if (previousPosition < position)
					isForward = true;
				else if (previousPosition > position)
					isForward = false;
				previousPosition = position;
			}
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setScrolling(false);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			viewPager.setScrolling(true);
			// A zero pixel offset means the pager has come to rest. A backward direction fires
			// onReverseScroll once and resets isForward to true, so later resting callbacks count
			// as forward.
			if (positionOffsetPixels == 0) {
				viewPager.setScrolling(false);
				if (isForward) {
					scrollInterface.onForwardScroll(previousPosition, positionOffsetPixels);
				} else {
					isForward = true;
					scrollInterface.onReverseScroll(previousPosition, positionOffsetPixels);
				}
			}
		}

		public void setScrollInterface(ScrollInterface scrollInterface) {
			this.scrollInterface = scrollInterface;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always runs goBack, but false is returned, so the key is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	@Override
	public void hideSoftInput() {
		NetworkUtil.hideSoftInput(getActivity());
	}

	public void showSoftInput() {
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	@Override
	public Looper getWorkLooper() {
		// One background-priority thread is started on the first call and reused. onDestroy quits
		// it and clears the field, so a later call would start a fresh thread.
		if (workThread == null) {
			workThread = new HandlerThread(TAG, getWorkLooperThreadPriority());
			workThread.start();
		}
		return workThread.getLooper();
	}

	/**
	 * 用来设置线程运行的优先级
	 */
	@Override
	protected int getWorkLooperThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	@Override
	public void showToastLong(final int strResId) {
		// Posted to the UI thread so callers may run on the work thread; it applies the stored
		// gravity and offsets to the shared toast.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getPageContext(), "", Toast.LENGTH_LONG);
				}
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(toastGravity, toastXOffset, toastYOffset);
				toast.setText(strResId);
				toast.show();
			}
		});
	}

	@Override
	public void showToastLong(final String msgStr) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getPageContext(), "", Toast.LENGTH_LONG);
				}
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(toastGravity, toastXOffset, toastYOffset);
				toast.setText(msgStr);
				toast.show();
			}
		});
	}

	@Override
	public void showToast(final int strResId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getPageContext(), "", Toast.LENGTH_SHORT);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(toastGravity, toastXOffset, toastYOffset);
				toast.setText(strResId);
				toast.show();
			}
		});
	}

	@Override
	public void showToast(final CharSequence charSequence) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getPageContext(), "", Toast.LENGTH_SHORT);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(toastGravity, toastXOffset, toastYOffset);
				toast.setText(charSequence);
				toast.show();
			}
		});
	}

	@Override
	public void showToast(final int strResId, final int gravity, final int xOffset, final int yOffset) {
		// The placement passed here replaces the stored gravity fields for this call; the next
		// call sets its own placement again.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getPageContext(), "", Toast.LENGTH_SHORT);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(gravity, xOffset, yOffset);
				toast.setText(strResId);
				toast.show();
			}
		});
	}

	@Override
	public void showToast(final CharSequence msgStr, final int gravity, final int xOffset, final int yOffset) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getPageContext(), "", Toast.LENGTH_SHORT);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(gravity, xOffset, yOffset);
				toast.setText(msgStr);
				toast.show();
			}
		});
	}

	@Override
	public void showProgressDialog() {

		// The dialog is built once and then reused, so its settings come from whichever method
		// created it first.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getPageContext());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.kg_common_waiting));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void showCannotCacenlProgressDialog() {
		// setCancelable(false) is applied only when this call creates the dialog; a dialog first
		// built by showProgressDialog keeps its earlier settings.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getPageContext());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.kg_common_waiting));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		// Exceptions from dismiss are swallowed, so dismissing after the window is gone does
		// nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/**
	 * Decodes every PDU of an incoming SMS. For each message whose sender contains 106 and whose
	 * body contains a fixed text, it sends characters 14 to 19 of the body as reg_sms under the
	 * in-app action, limited to this app's package. The in-app and register-success actions are
	 * received but do nothing here.
	 */
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				Bundle bundle = intent.getExtras();
				Object messages[] = (Object[]) bundle.get("pdus");
				SmsMessage[] smsMsg = new SmsMessage[messages.length];
				for (int n = 0; n < messages.length; n++) {
					smsMsg[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
					String strSmsAddress = smsMsg[n].getDisplayOriginatingAddress();
					String strSmsContent = smsMsg[n].getDisplayMessageBody();

					if (strSmsAddress.contains("106") && strSmsContent.contains("酷狗音乐")) {
						Intent kgIntent = new Intent("com.zaltatro.playerHD.action.ACTION_USER_REG_SMS_VCODE");
						// substring(14, 20) takes the six characters at indexes 14 to 19; a body
						// shorter than 20 characters throws.
						kgIntent.putExtra("reg_sms", strSmsContent.substring(14, 20));
						kgIntent.setPackage(getPageContext().getPackageName());
						getPageContext().sendBroadcast(kgIntent);
					}
				}

			} else if(intent.getAction().equals(RegBaseFragment.registerSuccessAction)) {
			}

		}
	};
}
