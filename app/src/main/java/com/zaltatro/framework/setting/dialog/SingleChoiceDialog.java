package com.zaltatro.framework.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A titled list of labels of which one is chosen; the caller's item listener decides what a tap
 * does (values[i] names labels[i] for the caller, the list shows the labels).
 */
public class SingleChoiceDialog extends Dialog {

    private final TextView titleView;
    private final ListView listView;

    public SingleChoiceDialog(Context context, CharSequence[] labels, CharSequence[] values, int selected) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_single_choice, labels));
        root.addView(titleView);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setSelectedItem(selected);
    }

    public void setDialogTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Marks the item at this position chosen (out of range: none). */
    public void setSelectedItem(int position) {
        if (position >= 0 && position < listView.getCount()) {
            listView.setItemChecked(position, true);
        } else {
            listView.clearChoices();
        }
    }
}
