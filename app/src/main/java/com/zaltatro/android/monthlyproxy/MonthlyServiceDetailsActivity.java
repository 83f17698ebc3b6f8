package com.zaltatro.android.monthlyproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.playerHD.R;

/**
 * Shows the service details page in a WebView below a title bar, with an unsubscribe link that
 * appears only when started with the "unsub" extra set to true. Tapping the link opens
 * MonthlyProxyUnsubReasonActivity for a result and reports a statistics event with the source
 * type. A receiver for "unicom_cancel_unsub", registered in onCreate and removed in onDestroy,
 * closes this screen when the reason screen broadcasts either outcome. The page load is queued as
 * a handler message rather than run in onCreate.
 */
public class MonthlyServiceDetailsActivity extends DelegateActivity implements View.OnClickListener {
    /**
     * Message code that tells the handler to load the page.
     */
    private final int loadMessageWhat = 241;

    private WebView webView;

    boolean fromUnsubscribe = false;

    /**
     * Stays -1 when the intent lacks the extra; passed on to UnicomTask.
     */
    private int sourceType = -1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        sourceType = getIntent().getIntExtra("unicom_source_key", -1);

        setContentView(R.layout.monthly_service_details_activity);

        fromUnsubscribe = getIntent().getBooleanExtra("unsub", false);

        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleResource(R.string.title_service_details);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);

        ImageView mImageBtnColse = (ImageView) findViewById(R.id.common_title_bar_btn_back);
        mImageBtnColse.setOnClickListener(this);
        TextView unsub = (TextView) findViewById(R.id.kg_unicom_unsub);
        unsub.setOnClickListener(this);
        if (fromUnsubscribe) {
            unsub.setVisibility(View.VISIBLE);
        } else {
            unsub.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webview);

        // The handler runs on the thread running onCreate, so the load happens on a later loop
        // pass, after webView is set.
        handler.sendEmptyMessage(loadMessageWhat);

        IntentFilter mIntentFiter = new IntentFilter();

        mIntentFiter.addAction("unicom_cancel_unsub");

        // Matches the unregisterReceiver in onDestroy; both buttons of the reason screen send this
        // action.
        registerReceiver(cancelReceiver, mIntentFiter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(cancelReceiver);
    }

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("unicom_cancel_unsub".equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_bar_btn_back) {
            finish();
        } else if (id == R.id.kg_unicom_unsub) {
            Intent intent = new Intent(this, MonthlyProxyUnsubReasonActivity.class);
            // Request code 10010 equals the result code the reason screen sets.
            startActivityForResult(intent, 10010);
            StatisticsReporter.report(new UnicomTask(this,
                    58, sourceType));
        }

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == loadMessageWhat) {
                // JavaScript is switched on before the page loads so its scripts run.
                webView.getSettings().setJavaScriptEnabled(true);

                webView.loadUrl("http://m.musicapp.example/html/wo.html");
            }
        }

    };

}
