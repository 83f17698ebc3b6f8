/*
 * Menu-side placeholder for the "看" tab. MainFragmentKan pushes its loading and failure states
 * here through showLoadingState and showFailState. This fragment hides the shared retry button
 * because retry is handled by MainFragmentKan, and shows the failure message in white.
 */
package com.zaltatro.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.R;

/**
 * 看
 */
public class MenuFragmentKan extends AbsFrameworkFragment {
    private View loadingView;
    private View failView;
    private TextView failText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comm_framework_menufrag_dex, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.menu_frag_dex_loading);
        failView = view.findViewById(R.id.menu_frag_dex_fail);
        failText = (TextView) view.findViewById(R.id.dex_fail_text);
        // The text turns white and the retry button is hidden; retry is offered only by
        // MainFragmentKan.
        failText.setTextColor(0xffffffff);
        view.findViewById(R.id.dex_fail_btn_retry).setVisibility(View.GONE);
        showLoadingState();
    }

    /**
     * May be called by MainFragmentKan before this view exists; the null checks make that call do
     * nothing.
     */
    public void showLoadingState(){
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
        if(failView != null){
            failView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Called with the same message MainFragmentKan shows, so both panels display the same failure
     * reason.
     */
    public void showFailState(String msg){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if(failView != null){
            failView.setVisibility(View.VISIBLE);
        }
        if(failText != null){
            failText.setText(msg);
        }
    }
}
