/*
 * Extends a monthly-proxy dialog with a buy button whose visibility is rechecked each time show()
 * runs. The button appears only when isSubscribed() is false, the config flag is enabled and the
 * 5G network-type check does not return 2. Each time it appears, a statistics task with code 24 is
 * reported. A click broadcasts a go-to-buy action with source value 4, dismisses the dialog and
 * reports a task with code 25.
 */
package com.zaltatro.android.mv.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.monthlyproxy.MonthlyProxyDialog;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

public class UnicomBuyDialog extends MonthlyProxyDialog {
    private TextView buyButton;

    boolean pending = false;

    public UnicomBuyDialog(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        buyButton = (TextView) findViewById(R.id.buy_button);

        buyButton.setText(getContext().getResources().getString(R.string.unicom_title_flow_cancel_buy));
        buyButton.setOnClickListener(buyClickListener);
        pending = false;
    }

    @Override
    public void show() {
        // Visibility is decided before super.show(), so the button matches the current
        // subscription, config and network state each time the dialog opens, not the state when it
        // was built.
        refreshVisibility();
        super.show();
    }

    private void refreshVisibility() {
        if (!UnicomHelper.isSubscribed() && UnicomConfig.isEnabled()
                && NetworkUtil.getNetWorkType5G(getContext()) != 2) {
            buyButton.setVisibility(View.VISIBLE);
            // Reported only on the visible branch, so the count follows how often the button is
            // actually shown.
            StatisticsReporter.execute(new UnicomTask(KugouApplication.getContext(), 24));
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The purchase step is handed off as a broadcast, so whichever receiver handles this
            // action opens the flow; the dialog itself does nothing further.
            Intent intent = new Intent("com.zaltatro.playerHD.action_unicom_go_to_buy");
            intent.putExtra("unicom_source_key", 4);
            getContext().sendBroadcast(intent);
            // Dismissed after the broadcast is sent, so the action goes out even though the dialog
            // closes straight away.
            dismiss();
            StatisticsReporter.execute(new UnicomTask(KugouApplication.getContext(), 25));
        }
    };
}
