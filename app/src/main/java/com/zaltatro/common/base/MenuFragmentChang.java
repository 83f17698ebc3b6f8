/*
 * Placeholder menu fragment for "唱" that shows a loading panel or a failure panel with a message,
 * in white text. Its retry button is hidden, so it offers no retry action of its own. Callers
 * drive it through showLoadingState and showFailState.
 */
package com.zaltatro.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.R;

/**
 * 唱
 */
public class MenuFragmentChang extends AbsFrameworkFragment {
    private View loadingView;
    private View failView;
    private TextView failText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comm_framework_menufrag_dex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.menu_frag_dex_loading);
        failView = view.findViewById(R.id.menu_frag_dex_fail);
        failText = (TextView) view.findViewById(R.id.dex_fail_text);
        // The failure text is white and the shared retry button is hidden in this menu variant.
        failText.setTextColor(0xffffffff);
        view.findViewById(R.id.dex_fail_btn_retry).setVisibility(View.GONE);
        showLoadingState();
    }

    /**
     * Before onViewCreated the fields are null, so calling this early does nothing.
     */
    public void showLoadingState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (failView != null) {
            failView.setVisibility(View.GONE);
        }
    }

    /**
     * Has no effect on the views until onViewCreated has run. After that, msg replaces any earlier
     * failure text.
     */
    public void showFailState(String msg) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (failView != null) {
            failView.setVisibility(View.VISIBLE);
        }
        if (failText != null) {
            failText.setText(msg);
        }
    }
}
