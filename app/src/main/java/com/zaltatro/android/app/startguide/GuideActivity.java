/*
 * Runs the first-launch guide as a ViewPager of fragments. The last page recommends apps and the
 * one before it is the end page with a start button. Fragments are built up front and cached in a
 * list of soft references, which the adapter and the page listeners both read. Page changes play
 * enter animations and clear the page being left. Reaching the recommend page when it has nothing
 * to show closes the activity. Every exit goes through finish, which sets the result and
 * broadcasts whether the guide was opened with is_show_guide.
 */
package com.zaltatro.android.app.startguide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.startguide.indicator.CirclePageIndicator;
import com.zaltatro.android.app.startguide.recommend.GuideAppRecommendUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.playerHD.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GuideActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager mGuidePager;
	private CirclePageIndicator mPageIndicator;
	private PagerAdapter mPagerAdapter;
	public static final int MY_RESULT_OK = 999;
	// 应用推荐开关
	private boolean showApp = false;

	// 总页数
	private int pageCount = GuideFragment.CONTENT_LAYOUT.length;
	/**
	 * Both indices come from pageCount, so createGuideFragment's hard-coded cases 3 and 4 match
	 * them only when pageCount is 5; the callback casts depend on that match.
	 */
	private int endPageIndex = pageCount - 1; // 最后一页app推荐
	private int appPageIndex = pageCount - 2;

	public static final int FROM_DB = 99;
	public static final int FROM_MAIN = 100;
	boolean is_show_guide = false;

	public boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		is_show_guide = getIntent().getBooleanExtra("is_show_guide", false);
		setContentView(R.layout.kg_guide_main_layout);
		showApp = getIntent().getBooleanExtra("showApp", false);
		mGuidePager = (ViewPager) findViewById(R.id.guide_viewpager);
		mPageIndicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);

		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mGuidePager.setAdapter(mPagerAdapter);
		mPageIndicator.setViewPager(mGuidePager);
		mGuidePager.setOnPageChangeListener(this);
		mPageIndicator.setVisibility(View.GONE);
		// Field initializers, including the two page callbacks, run before onCreate, so
		// createGuideFragment can pass them here.
		initFragentArrayList();
	}

	private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			SoftReference<GuideFragment> frag;
			// A cached fragment is reused while its soft reference is alive; a missing or
			// collected entry is rebuilt and stored back at the same position.
			if (mFragentArrayList.size() < position + 1) {
				frag = null;
			} else {
				frag = mFragentArrayList.get(position);
			}

			Fragment fragment;
			if (frag != null && frag.get() != null) {
				fragment = frag.get();
			} else {
				GuideFragment temp = createGuideFragment(position);
				if (mFragentArrayList.size() > position) {
					mFragentArrayList.set(position, new SoftReference<GuideFragment>(
							temp));
				} else {
					mFragentArrayList.add(position, new SoftReference<GuideFragment>(
							temp));
				}
				fragment = temp;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	/**
	 * 在退出时发送广播
	 */
	@Override
	public void finish() {
		// Each exit path here (enter buttons, install and the network dialog) calls finish, so the
		// result code and the broadcast are always sent first.
		setResult(MY_RESULT_OK);
		Intent intent = new Intent("com.zaltatro.playerHD.action_unicom_proxy_tip");
		intent.putExtra(
				"isFromGuideActivity",is_show_guide);
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		try {
			// The first page gets no onPageSelected, so its right-in animation is started once on
			// the first scroll callback; any exception, such as a collected reference, is
			// swallowed.
			if (isFirstOpen && mFragentArrayList.size() > 0) {
				mFragentArrayList.get(0).get().startRightInAnim();
				isFirstOpen = false;
			}
		} catch (Exception e) {
			
		}

		if (mPageIndicator != null) {
			mPageIndicator.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	private int mCurrentPosition = 0;
	private boolean isFirstOpen = true;

	@Override
	public void onPageSelected(int position) {
		
		try {
			// The page being left is cleared first; the new page animates in from the right when
			// moving forward and from the left otherwise.
			if (mFragentArrayList.size() > 0) {
				SoftReference<GuideFragment> frag = mFragentArrayList
						.get(mCurrentPosition);
				if (frag == null || frag.get() == null) {
					return;
				}
				frag.get().ClearContent();
				if (position > mCurrentPosition) {
					mFragentArrayList.get(position).get().startRightInAnim();
				} else {
					mFragentArrayList.get(position).get().startLeftInAnim();
				}
			}
		} catch (Exception e) {
			
		}
		mCurrentPosition = position;
		// 跳转到最后的推荐页时，如果没显示出来，就退出Activity
		if (mCurrentPosition == endPageIndex && !appShown()) {
			finish();
		}
	}

	/**
	 * Returns false when the list is empty or when the lookup, cast or isShow call throws.
	 */
	private boolean appShown() {
		boolean result = false;
		try {
			if (mFragentArrayList.size() > 0) {
				GuideAppRecommendFragment frag = (GuideAppRecommendFragment) mFragentArrayList
						.get(endPageIndex).get();
				result = frag.isShow();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The list is indexed by page position and filled in onCreate by initFragentArrayList.
	 */
	private ArrayList<SoftReference<GuideFragment>> mFragentArrayList = new ArrayList<SoftReference<GuideFragment>>();

	private void initFragentArrayList() {
		for (int i = 0; i < pageCount; i++) {
			GuideFragment temp = createGuideFragment(i);
			mFragentArrayList.add(new SoftReference<GuideFragment>(temp));
		}
	}

	private Context getContext() {
		return this;
	}

	// 是否显示应用推荐
	private boolean needShowApp() {
		// Recommendations count only when the recommend data has finished loading and the intent
		// passed showApp.
		return GuideAppRecommendUtil.dataLoaded && showApp;
	}

	private void sendDownloadBroadcast(boolean fromDialog) {
		Intent intent = new Intent("com.zaltatro.android.recommend.download.start");
		intent.putExtra("fromDialog", fromDialog);
		sendBroadcast(intent);
	}

	private void showEndPageStartButton() {
		if (mFragentArrayList.size() > appPageIndex) {
			GuideEndFragment frag = (GuideEndFragment) mFragentArrayList.get(
					appPageIndex).get();
			frag.showStartButton();
		}
	}

	private void hideEndPageStartButton() {
		if (mFragentArrayList.size() > appPageIndex) {
			GuideEndFragment frag = (GuideEndFragment) mFragentArrayList.get(
					appPageIndex).get();
			frag.hideStartButton();
		}
	}
	
	private GuideAppRecommendFragment.GuideAppRecPageCallback mGuideAppRecPageCallback = new GuideAppRecommendFragment.GuideAppRecPageCallback() {

		@Override
		public void installButtonClicked() {
			// With no known network, a toast is shown; 2G, 3G and 4G first ask for confirmation;
			// any other type, such as Wi-Fi, starts the download broadcast and exits at once.
			String type = NetworkUtil.getNetworkType(getContext());
			if ("unknown".equals(type)) {
				ToastUtil.show(getContext(), R.string.no_network);
			} else if ("2G".equals(type) || "3G".equals(type)
					|| "4G".equals(type)) {
				showNetworkDialog();
			} else {
				sendDownloadBroadcast(false);
				finish();
			}
		}

		@Override
		public void enterButtonClicked() {
			finish();
		}

		@Override
		public void onViewCreated() {
			// 推荐页有内容时隐藏倒数第二页的开始按钮，否则显示
			if (needShowApp()) {
				// When the recommend layout shows, the end page's start button is hidden so the
				// recommend page offers the way forward; otherwise the button is shown.
				GuideAppRecommendFragment frag = (GuideAppRecommendFragment) mFragentArrayList
						.get(endPageIndex).get();
				if (frag.showLayout()) {
					hideEndPageStartButton();
					frag.setAppInfoImage(GuideAppRecommendUtil.introBitmap);
				} else {
					showEndPageStartButton();
				}
			}
		}

	};
	
	private GuideEndFragment.GuideEndPageCallback mGuideEndPageCallback = new GuideEndFragment.GuideEndPageCallback() {

		@Override
		public void enterButtonClicked() {
			finish();
		}

		@Override
		public void onViewCreated() {
			// 如果有推荐应用，隐藏开始按钮
			if (needShowApp()) {
				// When recommendations apply, the end page starts with its button hidden; the
				// recommend page's callback may show it again if its layout does not show.
				GuideEndFragment frag = (GuideEndFragment) mFragentArrayList
						.get(appPageIndex).get();
				frag.hideStartButton();
			}
		}

	};
	
	private GuideFragment createGuideFragment(int i){
		GuideFragment temp;
		// Positions 3 and 4 get the end and recommend fragments with their callbacks; every other
		// position gets a plain GuideFragment with that index.
		switch (i) {
		case 3:
			temp = GuideEndFragment.newInstance(mGuideEndPageCallback, appPageIndex);
			break;
		case 4:
			temp = GuideAppRecommendFragment.newInstance(mGuideAppRecPageCallback, endPageIndex);
			break;
		default:
			temp = GuideFragment.newInstance(i);
			break;
		}
		return temp;
	}
	
	private void showNetworkDialog() {
		ErrorDialog dialog = new ErrorDialog(getContext());
		dialog.setOKBtnText("确定");
		dialog.setCancelText("取消");
		dialog.setTitle(R.string.dialog_save_title);
		dialog.setMessage(R.string.st_index_prompt_dialog);
		// Confirming on a mobile network sends the download broadcast with fromDialog set to true,
		// then exits.
		dialog.setOnOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendDownloadBroadcast(true);
				finish();
			}
		});
		dialog.show();
	}
}
