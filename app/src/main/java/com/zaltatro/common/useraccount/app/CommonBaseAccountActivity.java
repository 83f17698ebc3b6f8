/*
 * Hosts a stack of account pages in a ViewPager. The subclass supplies the first fragment,
 * showFragment appends a page or jumps to one, and goBack scrolls one page left; once that scroll
 * settles, the page-change listener drops the last fragment, and with a single page left goBack
 * finishes the activity instead. The fragments list is the shared state: the adapter reads count
 * and items from it, and every add or remove goes through it before notifyDataSetChanged. One
 * receiver, registered in onCreate and unregistered in onDestroy, pulls a code out of incoming SMS
 * and rebroadcasts it, and closes the activity on a registration-success broadcast.
 */
package com.zaltatro.common.useraccount.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.R;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.DefaultPageTransformer;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.common.useraccount.base.ViewPager;
import com.zaltatro.common.useraccount.base.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseAccountActivity extends AbsFrameworkActivity {

	private static final String TAG = CommonBaseAccountActivity.class.getName();

	protected CommonBaseAccountActivity.PageAdapter pagerAdapter;
	protected ViewPager viewPager;
	protected FragmentManager fragmentManager;

	protected CommonBaseAccountActivity.PageChangeListener pageChangeListener;
	protected ScrollListener scrollListener;
	protected ProgressDialog progressDialog;
	private Toast toast;
	private int toastGravity;
	private int toastXOffset;
	private int toastYOffset;
	/**
	 * Backing list for the pager: an entry's index is its page position, and the last entry is the
	 * page dropped when a backward scroll settles.
	 */
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPagerScroller viewPagerScroller = null;

	/**
	 * Toggles the toast_tv view by msg.arg1: 1 shows it, 2 hides it, and other values do nothing.
	 * A missing view raises inside the try and is only logged.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:

				try {
					TextView textView = (TextView) findViewById(R.id.toast_tv);
					textView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				try {
					TextView textView = (TextView) findViewById(R.id.toast_tv);
					textView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {

			// The same receiver serves SMS and in-app broadcasts, so the action picks the branch;
			// any other action passes through with no effect.
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				// Each PDU in the extras array is one SMS part and is parsed and checked on its
				// own.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				for (Object pdu : pdus) {
					SmsMessage smsMessage = SmsMessage
							.createFromPdu((byte[]) pdu);
					String sender = smsMessage.getDisplayOriginatingAddress();
					String content = smsMessage.getDisplayMessageBody();
					// A part counts only when the sender contains "106", the body holds the fixed
					// keyword and the body is at least 20 characters long, so substring(14, 20)
					// cannot run past the end.
					if (sender.contains("106") && content.contains("酷狗音乐")
							&& content.length() >= 20) {
						Intent intentService = new Intent(
								"com.zaltatro.playerHD.action.ACTION_USER_REG_SMS_VCODE");
						// setPackage keeps the rebroadcast inside this app's package.
						intentService.setPackage(context.getPackageName());
						// Indices 14 to 19 are taken as the code; for example, a 24-character body
						// yields its 15th to 20th characters.
						intentService.putExtra("reg_sms", content.substring(14,
								20));
						sendBroadcast(intentService);
					}

				}
			} else if (intent.getAction().equals(
					RegBaseFragment.registerSuccessAction)) {
				CommonBaseAccountActivity.this.finish();
			}
		}
	};

	/**
	 * Callbacks PageChangeListener fires when a scroll settles; the direction follows the
	 * listener's own flag, and offset carries the last settled position.
	 */
	public interface ScrollListener {
		public abstract void onScrollForward(float offset, float offsetPixels);

		public abstract void onScrollBackward(float offset, float offsetPixels);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_reg_activity_layout);
		// initViews looks up the pager by id, so the layout must be set first; it also calls
		// createStartFragment, which therefore sees only subclass state set before this method
		// returns.
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.action.ACTION_USER_REG_SMS_VCODE");
		filter.addAction(RegBaseFragment.registerSuccessAction);
		registerReceiver(smsReceiver, filter);
		IntentFilter smsFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The second registration adds the SMS action and accepts it only from senders holding
		// BROADCAST_SMS; the first covers the app's own actions.
		registerReceiver(smsReceiver, smsFilter,
				"android.permission.BROADCAST_SMS", null);
	}

	/**
	 * May return null, in which case initViews falls back to a CloudLoginFragment.
	 */
	protected abstract AbsFrameworkFragment createStartFragment();

	private void initViews() {

		AbsFrameworkFragment startFragment = createStartFragment();
		if (startFragment == null) {
			startFragment = new CloudLoginFragment();
		}

		fragments.add(startFragment);

		viewPager = (ViewPager) findViewById(R.id.kg_reg_viewPager);
		viewPager.setScanScroll(true);
		viewPager.setPageTransformer(false, new DefaultPageTransformer());
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new PageAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Must run after the pager is found, because the reflection writes into this pager
		// instance.
		setViewPagerScroller();

		pageChangeListener = new PageChangeListener(pagerAdapter);

		scrollListener = new ScrollListener() {

			@Override
			public void onScrollForward(float offset, float offsetPixels) {

				// Removes the top page after a backward settle; for example, going back from page
				// 1 of two to page 0 removes page 1 and leaves one page.
				pagerAdapter.removeFragment(fragments.size() - 1);

			}

			@Override
			public void onScrollBackward(float offset, float offsetPixels) {
			}

		};
		pageChangeListener.setScrollListener(scrollListener);

		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not leaked. The single
		// unregister removes both filters registered in onCreate.
		dismissProgressDialog();
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	// Replaces the pager's private scroller via reflection to slow down page transitions
	private void setViewPagerScroller() {
		try {
			// Any failure in the lookup or the assignment is caught and logged, and the pager
			// keeps its own scroller.
			Field sField = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScroller");

			sField.setAccessible(true);

			viewPagerScroller = new ViewPagerScroller(this.getBaseContext(),
					new AccelerateInterpolator());

			viewPagerScroller.setScrollDuration(300);

			sField.set(viewPager, viewPagerScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves pages straight from the fragments list, using each fragment's root view as the page
	 * key.
	 */
	class PageAdapter extends PagerAdapter {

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
			container.removeView((View) object);
		}

		public void removeFragment(int position) {

			// Only fragments already added are removed; for one never instantiated, the call
			// changes neither the list nor the pager.
			if (fragments.get(position).isAdded()) {
				Fragment removed = fragments.remove(position);
				// commitAllowingStateLoss lets the removal go through even after the activity
				// state has been saved.
				fragmentManager.beginTransaction().remove(removed).commitAllowingStateLoss();

				this.notifyDataSetChanged();
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = fragments.get(position);
			// If not add to activity
			if (!fragment.isAdded()) {
				// Create a new transaction
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Adds the fragment without a container, tagged by its simple class name;
				// executePendingTransactions runs the add at once, so its lifecycle advances
				// before getView is read below.
				ft.add(fragment, fragment.getClass().getSimpleName());
				// Commit transaction
				ft.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}

			// Add the fragment to view
			if (fragment.getView() != null
					&& fragment.getView().getParent() == null) {
				container.addView(fragment.getView());
			}

			return fragment.getView();

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild the live pages,
			// which keeps positions in line after list removals.
			return PagerAdapter.POSITION_NONE;
		}

	}

	class PageChangeListener implements com.zaltatro.common.base.ViewPager.OnPageChangeListener {

		/**
		 * Starts true and is set back to true after each backward settle, so one move back fires
		 * one removal.
		 */
		boolean forward = true;
		/**
		 * Holds the last position onPageChanged saw, even though the field is a float.
		 */
		private float lastOffset = 0.0f;
		private PageAdapter adapter;
		private ScrollListener scrollListener;

		public PageChangeListener(final PageAdapter myPagerAdapter) {

			adapter = myPagerAdapter;

		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageChanged(int position, boolean smoothScroll) {
			// Only when the current index is at most the pager's child count are the list touched
			// and the direction updated.
			if (viewPager.getCurrentItem() <= viewPager.getChildCount()) {
				// Pause and resume are called directly on the fragments, outside the
				// FragmentManager lifecycle.
				fragments.get(viewPager.getCurrentItem()).onPause();

				if (fragments.get(position).isAdded()) {
					fragments.get(position).onResume();
				}
				// Direction comes from comparing with the previous position: 1 after 0 sets
				// forward, 0 after 1 clears it, and an equal position leaves it as it was.
				if (lastOffset < position) {
					forward = true;
				} else if (lastOffset > position) {
					forward = false;
				}
				lastOffset = position;
			}
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setScrolling(false);
		}

		@Override
		public void onPageScrolled(int currenItem, float positionOffset, int positionOffsetPixels) {

			viewPager.setScrolling(true);

			// A zero pixel offset means the pager rests exactly on a page, and only then is a
			// callback made; a non-forward move calls onScrollForward, which removes the last
			// page.
			if (positionOffsetPixels == 0) {
				viewPager.setScrolling(false);
				if (forward) {
					scrollListener.onScrollBackward(lastOffset, positionOffsetPixels);
				} else {
					forward = true;
					scrollListener.onScrollForward(lastOffset, positionOffsetPixels);
				}
			}
		}

		public void setScrollListener(ScrollListener scrollInterface) {
			scrollListener = scrollInterface;

		}

	}

	private void addFragment(Fragment fragment, Bundle bundle) {
		// Arguments are set before the fragment joins the list; the pager picks up the new page on
		// notifyDataSetChanged.
		fragment.setArguments(bundle);
		fragments.add(fragment);
		pagerAdapter.notifyDataSetChanged();
	}

	public void showFragment(Fragment fragment, Bundle bundle) {
		// Matches by exact class. A second instance of a listed class is not added: the pager
		// jumps to the first match, and the new instance and its bundle are dropped.
		int index = indexOfFragment(fragment.getClass());
		if (index == 1000) {
			this.addFragment(fragment, bundle);
			viewPager.setCurrentItem(fragments.size() - 1, true);
		} else {
			viewPager.setCurrentItem(index, true);
			pagerAdapter.notifyDataSetChanged();
		}

	}

	// Returns 1000 when no fragment of the given class is in the list
	private int indexOfFragment(Class<? extends Fragment> class1) {
		int number = 1000;
		// Scans from index 0, so with duplicate classes the lowest index wins.
		for (int i = 0; i < fragments.size(); i++) {
			if (class1 == (fragments.get(i).getClass())) {
				number = i;
				break;
			}
		}
		return number;
	}

	public void goBack() {
		// With more than one page it scrolls one page left and leaves the removal to the page
		// listener; with exactly one it finishes; with none it does nothing.
		if (pagerAdapter.getCount() > 1) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
			viewPager.setOffscreenPageLimit(0);
		} else if (pagerAdapter.getCount() == 1) {
			finish();
		}
	}

	public RegBaseFragment getCurrentFragment() {

		// Casts the page at the current position, so every page reached here must be a
		// RegBaseFragment or a ClassCastException follows.
		return (RegBaseFragment) fragments.get(viewPager.getCurrentItem());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		// The back key is routed to goBack, and false is returned for every key.
		return false;
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (this.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showToast(int resId) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// One Toast is created lazily and reused, so a new message replaces the text of
				// the one showing. Gravity and offsets come from private fields that nothing in
				// this class assigns, so they stay 0.
				if (toast == null) {
					toast = Toast.makeText(getApplicationContext(), "",
							Toast.LENGTH_SHORT);
				}

				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(toastGravity, toastXOffset, toastYOffset);
				toast.setText(resId);
				toast.show();
			}
		});
	}

	public void showToast(CharSequence msg) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getApplicationContext(), "",
							Toast.LENGTH_SHORT);
				}

				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(toastGravity, toastXOffset, toastYOffset);
				toast.setText(msg);
				toast.show();
			}
		});
	}

	private Toast customToast;

	public void showCustomToast(int resId) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				ToastUtils.prepare();
				// The earlier custom toast is cancelled first, so these calls show one at a time.
				if (customToast != null) {
					customToast.cancel();
				}
				customToast = ToastUtils.makeCustomToast(getApplicationContext(),
						R.drawable.common_default_success_customtoast_icon,
						resId,
						R.drawable.common_default__customtoast_bg,
						Toast.LENGTH_SHORT);
				customToast.show();

			}
		});
	}

	public void showCustomToast(String resStr) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				ToastUtils.prepare();
				if (customToast != null) {
					customToast.cancel();
				}
				customToast = ToastUtils.makeCustomToast(getApplicationContext(),
						R.drawable.common_default_success_customtoast_icon,
						resStr,
						R.drawable.common_default__customtoast_bg,
						Toast.LENGTH_SHORT);
				customToast.show();
			}
		});
	}

	public void showProgressDialog() {
		// Built once and reused. Back and outside touches cannot cancel it, so it stays up until
		// dismissProgressDialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.kg_common_waiting));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Failures on dismiss, such as a window already gone, are swallowed.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
