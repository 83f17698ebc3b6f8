/*
 * Hosts a full-screen dialog that stacks pages in a ViewAnimator, with each PageDialogFragment
 * wrapped in a DialogPage. showPageDialog records the main page and shows the dialog, and the
 * first onResume then wraps and pushes that page. showPage and nextPage push a new page and slide
 * forward. goBack slides back, pops the top page and passes its request code, result code and data
 * to the new top page's fragment through onActivityResult. pushPage and popPage keep pageStack and
 * the animator's children in step.
 */
package com.zaltatro.playerHD.bootstrap.dialog;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;

import java.lang.reflect.Field;
import java.util.Stack;

public class PadDialogFragment extends DialogFragment implements DialogNavigator {
	/**
	 * Top of the stack is the newest page; each entry's content view is also a child of
	 * viewSwitcher.
	 */
	private Stack<DialogPage> pageStack = new Stack<DialogPage>();
	/**
	 * Set only once, to the main page, in onResume; while it is non-null, later resumes do not
	 * push the main page again.
	 */
	private DialogPage currentPage;
	private ViewAnimator viewSwitcher;
	private boolean showing = false;
	private PageDialogFragment mainPageDialog;

	/**
	 * 用于计算临时的pageId
	 */
	private int tempIdCounter = Integer.MAX_VALUE;
	/**
	 * Static, so it is shared by every instance: onDestroyView sets it and the constructor clears
	 * it.
	 */
	public static boolean sDestroyed = false;

	public PadDialogFragment() {
		if (sDestroyed) {
			sDestroyed = false;
		}
		logDebug("new dialogF");
	}

	public void logDebug(String log) {
		LogUtil.debug("torahdialog", log);
	}

	public void showPageDialog(FragmentManager fragmentManager, PageDialogFragment page, String tag) {
		logDebug("dialogF showDialog");
		mainPageDialog = page;
		// Prefixing the tag with this instance's toString keeps tags from different dialog
		// instances apart, so only a fragment left by this same instance under the same tag is
		// removed.
		String uniqueTag = String.format("%s_%s", this.toString(), tag);
		// 移除以前的同名fragment
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(uniqueTag);
		if (prev != null) {
			ft.remove(prev);
		}
		// show(ft, tag) adds the dialog and commits this transaction; being on the back stack lets
		// the back stack pop the dialog.
		ft.addToBackStack(null);
		this.show(ft, uniqueTag);
		setShowing(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logDebug("dialogF onCreate");
		super.onCreate(savedInstanceState);
		// setStyle only affects a dialog created after the call, hence it is placed in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.KG_BS_Theme_Dialog_NoFrame);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logDebug("dialogF onCreateView");
		return inflater.inflate(R.layout.kg_bs_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logDebug("dialogF onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// pushPage adds views to this animator, so it must be set here before onResume pushes the
		// main page.
		viewSwitcher = (ViewAnimator) view.findViewById(R.id.view_switcher);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logDebug("dialogF onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// getScreenSize returns width at index 0 and height at index 1, making the window fill the
		// screen.
		int[] xy = DeviceUtil.getScreenSize(getActivity());
		this.getDialog().getWindow().setLayout(xy[0], xy[1]);
	}

	/**
	 * Links both ways: the wrapper gets the fragment and an id from pageId, and setDialogPage
	 * hands the wrapper back to the fragment.
	 */
	public DialogPage createDialogPage(PageDialogFragment page) {
		DialogPage dialogPage = new DialogPage(this, this);
		dialogPage.setFragment(page);
		dialogPage.setPageId(pageId(page));
		page.setDialogPage(dialogPage);
		return dialogPage;
	}

	@Override
	public void onResume() {
		logDebug("dialogF onResume");
		super.onResume();
		// Only the first resume builds the main page; if showPageDialog never set one, the dialog
		// dismisses itself instead.
		if (currentPage == null) {
			if (mainPageDialog == null) {
				this.dismiss();
				return;
			}
			currentPage = createDialogPage(mainPageDialog);
			currentPage.setMainPage(true);
			pushPage(currentPage);
		}
	}

	private void pushPage(DialogPage page) {
		pageStack.push(page);
		// Each push adds one view, so the stack size and the animator's child count grow together.
		viewSwitcher.addView(page.getContentView());
		page.attachFragment();
	}

	private DialogPage popPage() {
		DialogPage page = pageStack.pop();
		viewSwitcher.removeView(page.getContentView());
		pageStack.remove(page);
		return page;
	}

	private DialogPage peekPage() {
		return pageStack.peek();
	}

	@Override
	public void onPause() {
		logDebug("dialogF onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		logDebug("dialogF onStop");
		super.onStop();
	}

	@Override
	public void dismissDialog() {
		this.dismiss();
	}

	@Override
	public void showPage(PageDialogFragment page) {
		nextPage(createDialogPage(page));
	}

	@Override
	public void nextPage(DialogPage page) {
		logDebug("dialogF next");
		pushPage(page);
		viewSwitcher.setInAnimation(getActivity(), R.anim.kg_bs_slide_in_right);
		viewSwitcher.setOutAnimation(getActivity(), R.anim.kg_bs_slide_out_left);
		View view = page.getContentView();
		// showNext moves the display one child forward, which is the view just appended when the
		// previous top was displayed.
		view.setEnabled(false);
		viewSwitcher.showNext();
		view.setEnabled(true);
	}

	@Override
	public void goBack() {
		logDebug("dialogF back");

		// Needs at least two views: with 3 children, index is 1, the view under the top; with 0 or
		// 1 child the dialog closes.
		if (viewSwitcher.getChildCount() - 2 >= 0) {
			viewSwitcher.setInAnimation(getActivity(), R.anim.kg_bs_slide_in_left);
			viewSwitcher.setOutAnimation(getActivity(), R.anim.kg_bs_slide_out_right);
			int index = viewSwitcher.getChildCount() - 2;
			View prevView = viewSwitcher.getChildAt(index);
			prevView.setEnabled(false);
			viewSwitcher.showPrevious();
			prevView.setEnabled(true);
			// The top page is removed after the backward slide starts, and its stored result then
			// reaches the page now on top.
			DialogPage popPage = popPage();
			peekPage().getFragment().onActivityResult(popPage.getRequestCode(), popPage.getResultCode(),
					popPage.getResultData());
		} else {
			this.dismissDialog();
		}
	}

	@Override
	public void onDestroyView() {
		logDebug("dialogF onDestroyView");
		super.onDestroyView();
		// Marks that a dialog view has been torn down; the next constructed instance clears the
		// flag.
		sDestroyed = true;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * 通过PageDialogFragment获取PageId
	 * 
	 * @param page
	 * @return
	 */
	public int pageId(PageDialogFragment page) {

		// Reads a public int field named id_paddialog_ plus the page's simple class name from
		// ResourceIds.ResourceIdHolder, so a SettingsPage looks up id_paddialog_SettingsPage. A
		// null page, a missing field or any reflection error takes a temporary id from a counter
		// that counts down from Integer.MAX_VALUE: the first is 2147483647 and the next is
		// 2147483646.
		int id;
		if (page == null) {
			id = tempIdCounter;
			tempIdCounter -= 1;
			return id;
		}
		String simpleName = page.getClass().getSimpleName();
		id = -1;
		try {
			Field field = ResourceIds.ResourceIdHolder.class.getField("id_paddialog_" + simpleName);
			if (field != null) {
				id = field.getInt(new ResourceIds.ResourceIdHolder());
			}
		} catch (Exception e) {

		}
		// A field whose value is -1 also falls back to a temporary id.
		if (id == -1) {
			id = tempIdCounter;
			tempIdCounter -= 1;
		}
		return id;
	}

	@Override
	public void dismiss() {
		// Exceptions from the base dismiss are swallowed, so showing is cleared in every case.
		try {
			super.dismiss();
		} catch (Exception e) {

		}
		setShowing(false);
	}
}
