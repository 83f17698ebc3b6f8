/*
 * Creates one EventListener per OkHttp call: a new NetworkTraceEventListener when
 * NetworkTraceManager.isThirdSsoUrl accepts the request URL, and the no-op EventListener.NONE
 * otherwise.
 */
package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.api.trace.NetworkTraceManager;
import com.zaltatro.ultimatetv.util.KGLog;

import okhttp3.Call;
import okhttp3.EventListener;

public class TraceEventListenerFactory implements EventListener.Factory {

    private static final String TAG = "KGOkHttpEventListenerFactory";

    @Override
    public EventListener create(Call call) {
        // Any exception during the URL check is logged and falls back to NONE, so listener
        // creation cannot fail a call.
        try{
            if(NetworkTraceManager.isThirdSsoUrl(call.request().url().toString())){
                return new NetworkTraceEventListener();
            }else{
                return EventListener.NONE;
            }
        }catch (Exception e){
            KGLog.e(TAG, TAG + " " + e);
            return EventListener.NONE;
        }
    }
}
