/*
 * Shows the "看" main tab as a placeholder while a dynamically loaded module is fetched on a worker
 * thread, and keeps the index-2 menu fragment in the same loading or failure state. onViewCreated
 * wires the click targets and shows the loading panel, then onActivityCreated starts the load.
 * Success asks the container and the delegate to reload slot 2. Failure shows a message, mirrors
 * it to MenuFragmentKan and sends a failure report. Tab clicks record a tab index and post a click
 * trace, but only when checkNetworkAvailable allows it.
 */
package com.zaltatro.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.common.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.dex.DexLoader;
import com.zaltatro.common.report.dex.DexFailReporter;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.statistics.trace.TraceFunction;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;

/**
 * 看
 */
public class MainFragmentKan extends AbsFrameworkFragment implements View.OnClickListener {
    
    /**
     * The loading panel, failure panel and failure text stay null until onViewCreated, so every
     * state method checks them before touching them.
     */
    private View loadingView;
    private View failView;
    private TextView failText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comm_framework_mainfrag_dex, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stub is inflated before the lookups below, so any of their views that come from its
        // layout can be found.
        ViewStub mvStub = (ViewStub) view.findViewById(R.id.main_frag_dex_mv_stub);
        mvStub.inflate();
        view.findViewById(R.id.main_mv_layout).setOnClickListener(this);
        view.findViewById(R.id.main_chinese_text).setOnClickListener(this);
        view.findViewById(R.id.main_foreign_text).setOnClickListener(this);
        view.findViewById(R.id.main_scene_text).setOnClickListener(this);
        view.findViewById(R.id.main_hot_text).setOnClickListener(this);
        loadingView = view.findViewById(R.id.main_frag_dex_loading);
        failView = view.findViewById(R.id.main_frag_dex_fail);
        failText = (TextView) view.findViewById(R.id.dex_fail_text);
        view.findViewById(R.id.dex_fail_btn_retry).setOnClickListener(this);
        // Starting in the loading state also pushes that state to the menu fragment, if it already
        // exists.
        showLoadingState();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here rather than in onViewCreated, so the view fields are already set
        // when the result arrives.
        loadDexInBackground();
    }

    /**
     * Shows the spinner panel and hides the failure panel, here and in the index-2 menu fragment.
     * The menu is updated only when it is a MenuFragmentKan; its own null checks make the call do
     * nothing if its view is not yet built.
     */
    private void showLoadingState(){
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
        if(failView != null){
            failView.setVisibility(View.GONE);
        }
        if(getDelegate() != null){
            AbsFrameworkFragment menu = getDelegate().getMenuFragment(2);
            if(menu != null && menu instanceof MenuFragmentKan){
                ((MenuFragmentKan)menu).showLoadingState();
            }
        }
    }
    
    /**
     * Mirror of showLoadingState: hides loading, shows the failure panel with msg, and forwards
     * msg to the MenuFragmentKan at index 2 if there is one.
     */
    private void showFailState(String msg){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if(failView != null){
            failView.setVisibility(View.VISIBLE);
        }
        if(failText != null){
            failText.setText(msg);
        }
        if(getDelegate() != null){
            AbsFrameworkFragment menu = getDelegate().getMenuFragment(2);
            if(menu != null && menu instanceof MenuFragmentKan){
                ((MenuFragmentKan)menu).showFailState(msg);
            }
        }
        
    }
    
    /**
     * Each call starts a new thread, so retrying while a load is running runs two loads at once.
     * Views are touched only inside the posted runOnUiThread block, never on the worker thread.
     */
    private void loadDexInBackground(){
        Thread thread = new Thread(new Runnable(){

            @Override
            public void run() {
                try{
                        // loadModule blocks on this worker thread, which keeps the UI thread free
                        // during the load.
                        boolean result = DexLoader.getInstance(getActivity()).loadModule("androidfanxing");
                        
                        LogUtil.debug("dex","result:" + result);
                        int cleanSpace = 10;
                        int availableSpace = (int) (DexLoader.getAvailableInternalSize() / 1024);
                        // cleanSize is 10 minus the available internal size divided by 1024. For
                        // example, 4096 gives 4096 / 1024 = 4 and cleanSize = 6, which is positive
                        // and picks the lack-of-space message. 20480 gives 20 and cleanSize = -10,
                        // which picks the generic message.
                        final int cleanSize =  cleanSpace - availableSpace ;
                        
                        LogUtil.debug("dex","cleanSize:" + cleanSize);
                        // cleanSize is final so the UI-thread Runnable can capture it.
                        getActivity().runOnUiThread(new Runnable() {
                           
                            @Override
                            public void run() {
                                // On success nothing is hidden here; the placeholder's panels are
                                // left to the reloads of slot 2 in the container and in the
                                // delegate's menu.
                                if(result){
                                    MainFragmentContainer mainContainer = getMainFragmentContainer();
                                    if(mainContainer != null){
                                        mainContainer.reloadFragment(2);
                                    }
                                    if(getDelegate() != null){
                                        getDelegate().reloadMenuFragment(2);
                                    }
                                    LogUtil.debug("dex","reload kan success");
                                }else{
                                    if(cleanSize > 0){
                                        // The space message is formatted with cleanSize as its
                                        // argument.
                                        showFailState(getString(R.string.dex_fail_lack_of_space,cleanSize));
                                    }else{
                                        showFailState(getString(R.string.dex_fail_other));
                                    }
                                    LogUtil.debug("dex","dex kan fail");
                                    
                                    DexFailReporter event = new DexFailReporter(getActivity());
                                    // The reason uses the same cleanSize > 0 test as the message
                                    // shown above, so the report and the UI agree.
                                    String reason = cleanSize > 0 ? "空间不足" : "其它";
                                    // 1 when the KTV module is present, 2 otherwise
                                    int stateOfNeighbor = 2;
                                    // Class.forName only checks whether that class can be loaded.
                                    // Any Throwable, including linkage errors, leaves the value at
                                    // 2.
                                    try {
                                        Class.forName("com.zaltatro.ktv.android.app.LifecycleInitiation");
                                        stateOfNeighbor = 1;
                                    } catch (Throwable ignored) {
                                    }
                                    event.report(reason, 1, stateOfNeighbor);
                                }
                            }
                        });
                        
                        
                }catch(Throwable t){
                    t.printStackTrace();
                }
            }
            
       });
       thread.start(); 
    }
    
    @Override
    public void onClick(View v){
        // The five tab views each set a KanTabState index from 0 to 4 and post a matching click
        // trace. Both happen only when checkNetworkAvailable returns true, and each branch returns
        // early.
        int id  = v.getId();
        if(id == R.id.main_mv_layout){
            if(checkNetworkAvailable()){
                com.zaltatro.common.kan.KanTabState.setSelectedTab(0);
                ServiceStopHelper.postTask(new ClickTraceTask(getActivity(), TraceFunction.CLICK_KAN_MV));
            }
            return;
        }
        if(id == R.id.main_chinese_text){
            if(checkNetworkAvailable()){
                com.zaltatro.common.kan.KanTabState.setSelectedTab(1);
                ServiceStopHelper.postTask(new ClickTraceTask(getActivity(), TraceFunction.CLICK_MV_KAN_CHINESE));
            }
            return;
        }
        if(id == R.id.main_foreign_text){
            if(checkNetworkAvailable()){
                com.zaltatro.common.kan.KanTabState.setSelectedTab(2);
                ServiceStopHelper.postTask(new ClickTraceTask(getActivity(), TraceFunction.CLICK_MV_KAN_EURA));
            }
            return;
        }
        if(id == R.id.main_scene_text){
            if(checkNetworkAvailable()){
                com.zaltatro.common.kan.KanTabState.setSelectedTab(3);
                ServiceStopHelper.postTask(new ClickTraceTask(getActivity(), TraceFunction.CLICK_MV_KAN_JANDK));
            }
            return;
        }
        if(id == R.id.main_hot_text){
            if(checkNetworkAvailable()){
                com.zaltatro.common.kan.KanTabState.setSelectedTab(4);
                ServiceStopHelper.postTask(new ClickTraceTask(getActivity(), TraceFunction.CLICK_MV_KAN_LIVESHOW));
            }
            return;
        }
        
        // Retry resets both fragments to loading before starting a fresh background load.
        if(id == R.id.dex_fail_btn_retry){
            showLoadingState();
            loadDexInBackground();
        }
        
    }
    /**
     * Returns false only when the network is restricted and the account is not privileged; in that
     * case it also shows the restricted dialog. Exceptions from showing the dialog are swallowed,
     * and the result stays false.
     */
    public boolean checkNetworkAvailable() {
        boolean result = true;
        if (NetworkUtil.isNetworkRestricted(getActivity())) {
            if (!AccountManager.isPrivileged()) {
                result = false;
                try {
                    NetworkUtil.showNetworkRestrictedDialog(getActivity());
                } catch (Exception e) {
                }
            }
        }

        return result;
    }
}
