/*
 * Builds the catalogue screen, a tab strip over a pager with one container fragment per tab. The
 * tab list is parsed from a JSON region config in preferences into the static tabList. One
 * fragment is then created per entry or, after recreation, recovered from the child fragment
 * manager, and handed to a pager adapter. Each page change writes the selected tab back to
 * preferences. The next setup reopens that tab unless the arguments carry a banner target tab id.
 * Focus landing on a tab view also selects its page.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import config.LayoutConfig;
import app.ui.binding.CatalogueZoneBinding;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录页，包含tab和viewPager
 */
public class CatalogueTabFragment extends BaseMvvmFragment {
	/**
	 * Pager page index to its fragment, filled by restoreFragments before the adapter is built;
	 * the adapter's count and items come only from here.
	 */
	private final SparseArray<DelegateFragment> fragmentsByPosition = new SparseArray<>();
	private static final String TAG = CatalogueTabFragment.class.getSimpleName();
	public static final String BANNER_JUMP_TO_KEY = "banner_jump_to";

	private CatalogueZoneBinding binding;

	/**
	 * Static, so the list is shared by every instance and outlives this fragment; initData refills
	 * it only when a config string is stored, otherwise it keeps its earlier contents.
	 */
	public static final List<TabEntity> tabList = new ArrayList<>();
	private FragmentPagerAdapter pagerAdapter;

	private final boolean hasEdgeMargin;

	public CatalogueTabFragment() {
		super();
		// Fixed for the instance's lifetime; it decides the delayed second-tab selection and the
		// larger offscreen page limit.
		hasEdgeMargin = LayoutConfig.getInstance().supportFocusUI() ||
				(LayoutConfig.getInstance().isContentNeedMargin());
	}

	/**
	 * Matches by id, not by object identity, so a tab parsed fresh from JSON still finds its
	 * entry; null or an unknown id gives 0. Example: ids [5, 7, 9] and a target with id 7 return
	 * 1.
	 */
	private int indexOfTab(TabEntity targetTab) {
		if (targetTab == null) {
			return 0;
		}

		for (int i = 0; i < tabList.size(); i++) {
			if (tabList.get(i).id == targetTab.id) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = CatalogueZoneBinding.inflate(LayoutInflater.from(getContext()));
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData must run first, because setupPager sizes the pager and builds the fragments
		// from tabList.
		initData();
		setupPager(savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void setupPager(Bundle savedInstanceState) {
		binding.topBar.setAutoBaseFragment(this);
		binding.invalidDataView.setFocusable(false);
		binding.invalidDataView.setDataView(binding.viewPager);
		binding.invalidDataView.putText("EmptyData", "没有数据");
		// Keeps every tab's page alive; initFragmentView raises this to 10 when hasEdgeMargin is
		// set.
		binding.viewPager.setOffscreenPageLimit(tabList.size());
		binding.tabLayout.setTabViewSelectTextBold(true);
		FragmentManager fragmentManager = getChildFragmentManager();
		// Must come before initFragmentView, whose adapter reads fragmentsByPosition.
		restoreFragments(savedInstanceState != null, fragmentManager);

		initFragmentView(fragmentManager);
		// The tab saved by the last onPageChanged call; if nothing is stored or it no longer
		// matches, indexOfTab falls back to 0.
		TabEntity lastOpenTab = GsonHelper.fromJsonClass(AppPrefs.getCurCatalogueTab(), TabEntity.class);

		// A banner jump id overrides the remembered tab only when some tab in the list has that
		// id.
		if(getArguments() != null &&
				getArguments().getInt(BANNER_JUMP_TO_KEY, -1) != -1){
			int jumpTo = getArguments().getInt(BANNER_JUMP_TO_KEY, -1);
			for (TabEntity tab : tabList){
				if(jumpTo == tab.id){
					lastOpenTab = tab;
					break;
				}
			}
		}

		int pos = indexOfTab(lastOpenTab);
		// With edge margins, the second tab is reached by showing the first, then switching 50 ms
		// later on the main thread; any other position is set directly.
		if(pos == 1 && hasEdgeMargin){
			binding.viewPager.setCurrentItem(0);
			MainThreadHandler.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					binding.viewPager.setCurrentItem(1);
				}
			}, 50);
		}else{
			binding.viewPager.setCurrentItem(pos);
		}
	}

	private void restoreFragments(boolean isRecover, FragmentManager fragmentManager) {
		fragmentsByPosition.clear();
		for (int i = 0; i < tabList.size(); i++) {
			TabEntity tab = tabList.get(i);
			Fragment fragment;
			String tag = null;
			// Only on recreation can the child manager already hold the pager's fragments, so only
			// then is a tag lookup tried.
			if (isRecover) {
				tag = makeFragmentTag(binding.viewPager.getId(), i);
				fragment = fragmentManager.findFragmentByTag(tag);
			} else {
				fragment = null;
			}

			KGLog.d(TAG, "isRecover=" + isRecover + ", tag=" + tag
					+ ",fragment is null?" + (fragment == null));

			if (fragment == null) {
				fragment = new CataContainerFragment(tab, false);
			}
			// Both recovered and new fragments get the tab name as their play source, so a
			// restored page reports the same source as a fresh one.
			fragmentsByPosition.put(i, (DelegateFragment) fragment);
			((DelegateFragment) fragment).setPlaySourceTrackerEvent(tab.name);
		}
	}

	private String makeFragmentTag(int resId, long id) {
		// Same format FragmentPagerAdapter uses when it adds its fragments (view id plus item id,
		// which defaults to the position), so lookups hit the fragments it re-attached.
		return "android:switcher:" + resId + ":" + id;
	}

	private void initData() {
		String regionConfig = AppPrefs.getMusicZoneTabRegionConfig();
		if (!TextUtils.isEmpty(regionConfig)) {
			tabList.clear();
			// A null parse result leaves tabList empty, because it was already cleared; the pager
			// then has no pages.
			List<TabEntity> regionTab = (List<TabEntity>) GsonHelper.fromJsonType(regionConfig, new TypeToken<List<TabEntity>>() {
			}.getType());
			if(regionTab != null){
				tabList.addAll(regionTab);
			}
		}
	}

	private void initFragmentView(FragmentManager fragmentManager) {
		// Behavior value 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only
		// the visible page reaches the resumed state.
		pagerAdapter = new FragmentPagerAdapter(fragmentManager, 1) {
			@Override
			public Fragment getItem(int position) {
				return (Fragment) fragmentsByPosition.get(position);
			}

			@Override
			public int getCount() {
				return fragmentsByPosition.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles come from tabList while the count comes from fragmentsByPosition; both
				// are built from the same list, so their indices agree.
				return tabList.get(position).name;
			}
		};
		binding.viewPager.setAdapter(pagerAdapter);
		binding.tabLayout.setViewPager(binding.viewPager);

		for (int i = 0; i < fragmentsByPosition.size(); i++) {
			// Effectively-final copy of the loop index for the focus listener below.
			int position = i;
			binding.tabLayout.getTabView(i)
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean b) {
							if (b) {
								binding.viewPager.setCurrentItem(position);
							}
						}
					});
		}

		binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageChanged(int position, boolean now) {
				// Writes the chosen tab to preferences, which setupPager reads to reopen it next
				// time, and records its name for tracing.
				ViewUtil.showOnlySelectedPage(binding.viewPager, position);
				TabEntity tabEntity = tabList.get(position);
				AppPrefs.saveCurCatalogueTab(GsonHelper.toJson2(tabEntity));
				AutoTraceUtils.catalogueTabName = tabEntity.name;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Overrides the tabList.size() limit set earlier in setupPager.
		if(hasEdgeMargin){
			binding.viewPager.setOffscreenPageLimit(10);
		}
	}
}
