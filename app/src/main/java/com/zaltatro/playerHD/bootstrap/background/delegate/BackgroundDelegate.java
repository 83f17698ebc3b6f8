package com.zaltatro.playerHD.bootstrap.background.delegate;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * The status view of a page that loads its data: loading, or a failure the user taps to retry;
 * gone while the content shows.
 */
public class BackgroundDelegate {

    public interface RetryListener {
        void onRetry(Message failureMessage);
    }

    protected final Context context;
    private View statusView;
    private View loadingView;
    private TextView failureView;
    private RetryListener retryListener;
    private Message failureMessage;

    public BackgroundDelegate(Context context) {
        this.context = context;
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    /** The status view; the page puts it over its content area. */
    public View getStatusView() {
        if (statusView == null) {
            statusView = LayoutInflater.from(context).inflate(R.layout.kg_pad_status_view, null);
            loadingView = statusView.findViewById(R.id.kg_status_loading);
            failureView = (TextView) statusView.findViewById(R.id.kg_status_failure);
            failureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        Message m = failureMessage;
                        failureMessage = null;
                        retryListener.onRetry(m);
                    }
                }
            });
            statusView.setVisibility(View.GONE);
        }
        return statusView;
    }

    public void showLoading() {
        getStatusView().setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        onContentHidden();
    }

    public void showFailure(Message failed) {
        failureMessage = failed == null ? null : Message.obtain(failed);
        getStatusView().setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
        onContentHidden();
    }

    public void showContent() {
        getStatusView().setVisibility(View.GONE);
    }

    /** The status view covers the content; a subclass tells the page. */
    protected void onContentHidden() {
    }
}
