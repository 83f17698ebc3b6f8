package com.zaltatro.playerHD.bootstrap.dialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate;

/**
 * One page of a PadDialogFragment: the page fragment, the view that holds it (its id is the page
 * id), the request code it was opened with and the result it hands back, and its title bar.
 */
public class DialogPage {

    private final PadDialogFragment host;
    private final DialogNavigator navigator;
    private PageDialogFragment fragment;
    private int pageId;
    private boolean mainPage;
    private FrameLayout contentView;

    private int requestCode = -1;
    private int resultCode = android.app.Activity.RESULT_CANCELED;
    private Intent resultData;

    private TitleDelegate titleDelegate;

    public DialogPage(PadDialogFragment host, DialogNavigator navigator) {
        this.host = host;
        this.navigator = navigator;
    }

    public void setFragment(PageDialogFragment fragment) {
        this.fragment = fragment;
    }

    public PageDialogFragment getFragment() {
        return fragment;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setMainPage(boolean mainPage) {
        this.mainPage = mainPage;
    }

    public boolean isMainPage() {
        return mainPage;
    }

    /** The container the page fragment is put in; made on first use. */
    public View getContentView() {
        if (contentView == null) {
            contentView = new FrameLayout(host.getActivity());
            contentView.setId(pageId);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return contentView;
    }

    /** Puts the page fragment into its container; call once the container is in the dialog. */
    public void attachFragment() {
        host.getChildFragmentManager().beginTransaction()
                .replace(pageId, fragment)
                .commitAllowingStateLoss();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultData() {
        return resultData;
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public void next(PageDialogFragment page) {
        next(page, -1);
    }

    public void next(PageDialogFragment page, int requestCode) {
        next(host.createDialogPage(page), requestCode);
    }

    public void next(DialogPage page) {
        navigator.nextPage(page);
    }

    public void next(DialogPage page, int requestCode) {
        page.requestCode = requestCode;
        navigator.nextPage(page);
    }

    public void back() {
        navigator.goBack();
    }

    /** The main page closes the dialog; any other page goes back. */
    public void finish() {
        if (mainPage) {
            closeDialog();
        } else {
            back();
        }
    }

    public void closeDialog() {
        navigator.dismissDialog();
    }

    public void onBackPressed() {
        finish();
    }

    public void enableTitleDelegate() {
        titleDelegate = new TitleDelegate(fragment);
    }

    public void enableTitleDelegate(TitleDelegate.MenuClickCallback callback) {
        titleDelegate = new TitleDelegate(fragment, callback);
    }

    public TitleDelegate getTitleDelegate() {
        return titleDelegate;
    }

    public void initDelegates() {
        if (titleDelegate != null) {
            titleDelegate.init();
        }
    }
}
