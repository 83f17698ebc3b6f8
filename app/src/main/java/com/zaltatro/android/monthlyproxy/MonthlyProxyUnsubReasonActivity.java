/*
 * Screen where the user picks one or more of five unsubscribe reasons and may add free text. Each
 * row's checked state lives in checkedStates, keyed by list position, and both the row radio
 * listener and onItemClick write to it before the list is redrawn. The keep-on button broadcasts
 * "unicom_cancel_unsub" with unsub_cancel false. The unsubscribe button joins checked positions
 * into a 1-based comma list, sets result 10010 and broadcasts the same action with unsub_cancel
 * true, or shows a toast if nothing is checked. initViews looks up views, so it must run after
 * setContentView.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;

import java.util.HashMap;

public class MonthlyProxyUnsubReasonActivity extends DelegateActivity implements
        AdapterView.OnItemClickListener {
    private TextView titleTextView;
    private Button keepOnButton;
    private Button unsubscribeButton;
    private ListView reasonListView;
    private Context context;
    private ReasonAdapter adapter;
    private EditText contentEditText;

    private int selectedPosition = -1;
    private String contentText = "";

    private int[] reasonStringIds = new int[]{R.string.unsubscribe_reason1,
            R.string.unsubscribe_reason2, R.string.unsubscribe_reason3,
            R.string.unsubscribe_reason4, R.string.unsubscribe_reason5,};

    /**
     * A missing key counts as unchecked; several positions may be true at once because nothing
     * clears the other rows.
     */
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.dialog_monthly_proxy_unsub_activity);
        initViews();

    }

    class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reasonStringIds.length;
        }

        @Override
        public Object getItem(int arg0) {
            return reasonStringIds[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View v, final ViewGroup parent) {
            final ViewHolder vh;
            if (null == v) {
                vh = new ViewHolder();
                v = getLayoutInflater().inflate(
                        R.layout.dialog_ring_setting_list_item, null);
                vh.titleText = (TextView) v.findViewById(R.id.ring_type_textview);
                vh.radioButton = (RadioButton) v.findViewById(R.id.ring_rb);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }
            final int p = position;
            // Detaching first stops setChecked on a recycled row from firing the previous row's
            // listener and writing a stale state into checkedStates.
            vh.radioButton.setOnCheckedChangeListener(null);

            // each row shows the checked state recorded for it
            boolean isChecked = Boolean.TRUE.equals(checkedStates.get(position));
            vh.radioButton.setChecked(isChecked);
            // Checked rows get a blue title, unchecked ones grey.
            vh.titleText.setTextColor(Color.parseColor(isChecked ? "#2ca2f9" : "#555555"));

            vh.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                    if(checked) {
                        selectedPosition = p;
                    }
                    // The state is stored before notifyDataSetChanged so the redraw picks up the
                    // new title colour.
                    checkedStates.put(p, checked);
                    notifyDataSetChanged();
                    
                }
            });

            vh.titleText.setText(context.getString(reasonStringIds[position]));

            return v;
        }

        class ViewHolder {
            RadioButton radioButton;
            TextView titleText;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        selectedPosition = position;
        // Toggles the row: no entry or false becomes true, true becomes false.
        checkedStates.put(position, !Boolean.TRUE.equals(checkedStates.get(position)));
        adapter.notifyDataSetChanged();
    }

    public void initViews() {

        contentEditText = (EditText) findViewById(R.id.feed_content);

        if (contentEditText != null) {
            // Captured here and written back further down only if non-empty.
            contentText = contentEditText.getText().toString();
        }

        titleTextView = (TextView) findViewById(R.id.common_title_bar_text);
        keepOnButton = (Button) findViewById(R.id.common_dialog_btn_ok);
        unsubscribeButton = (Button) findViewById(R.id.common_dialog_btn_cancel);
        keepOnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                // MonthlyServiceDetailsActivity listens for this action and closes too.
                sendBroadcast(new Intent("unicom_cancel_unsub")
                        .putExtra("unsub_cancel", false));
            }
        });

        unsubscribeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard through the button's window token, which belongs to the same
                // window as the text field.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                Bundle mCallbackData = new Bundle();

                String reson = "";
                // HashMap gives no key order, so the list may be unsorted; index + 1 is added as
                // numbers before the comma, so positions 0 and 2 give "1,3," and then "1,3" once
                // the last comma is cut.
                for (Integer index : checkedStates.keySet()) {
                    if (checkedStates.get(index) != null && checkedStates.get(index) == true) {
                        reson += index + 1 + ",";
                    }
                }
                // Empty means no reason was checked, so the screen stays open with a toast.
                if (reson.length() > 0) {
                    System.out.println(reson.substring(0, reson.length() - 1));
                    mCallbackData.putString("radiobutton_reason",
                            reson.substring(0, reson.length() - 1));

                    String contentStr = contentEditText.getText().toString();
                    // Free text is optional and only added when non-empty.
                    if (!TextUtils.isEmpty(contentStr)) {
                        mCallbackData.putString("edittext_reason",
                                contentStr);
                    }
                    Intent data = new Intent();
                    data.putExtras(mCallbackData);
                    // 10010 is the same value MonthlyServiceDetailsActivity uses as its request
                    // code.
                    setResult(10010, data);
                    // The broadcast carries the same extras as the result plus unsub_cancel true.
                    sendBroadcast(new Intent("unicom_cancel_unsub")
                            .putExtras(data).putExtra("unsub_cancel",
                                    true));
                    finish();
                } else {
                    showToast(context.getString(R.string.unsubscribe_reason_text_content));
                }

            }
        });

        // A String argument picks this class's setTitle(String), which needs titleTextView to be
        // found first, as it is above.
        setTitle("您退订的原因");

        reasonListView = (ListView) findViewById(R.id.dialog_info_list);

        // Both button setters need the buttons assigned above.
        setKeepOnText(R.string.unicom_keepon);

        setUnsubscribeText(R.string.unicom_unsubscribe);
        findViewById(R.id.kg_login_title_bar_btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LogUtil.debug(
                "devuser",
                "" + " adapter = " + ((adapter == null) ? "true" : "false"));

        if (!TextUtils.isEmpty(contentText)) {
            contentEditText.setText(contentText);
        }

        // On the first call adapter is null, so a new one is made; a later call reuses it along
        // with the states in checkedStates.
        if (adapter != null) {
            reasonListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            reasonListView.setOnItemClickListener(this);
        } else {
            adapter = new ReasonAdapter();
            reasonListView.setAdapter(adapter);
            reasonListView.setOnItemClickListener(this);
        }

    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setUnsubscribeText(int strResId) {
        unsubscribeButton.setText(strResId);
    }

    public void setKeepOnText(int strResId) {
        keepOnButton.setText(strResId);
    }

}
