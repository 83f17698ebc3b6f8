package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * "More" of a song row (history, local songs): song info (row 0), set as ring tone (1), send to (2); a picked row goes
 * to the item click listener.
 */
class MoreMenuDialog extends Dialog {

    private final ListView listView;

    MoreMenuDialog(android.app.Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hdact_menu_popup);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.menu_dialog_title)).setText(R.string.hd2_more);
        listView = (ListView) findViewById(R.id.menu_dialog_list);
        listView.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1,
                new CharSequence[] {activity.getString(R.string.pop_rightmenu_info),
                        activity.getString(R.string.pop_rightmenu_setring),
                        activity.getString(R.string.pop_rightmenu_sendto)}));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
