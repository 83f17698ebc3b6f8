package com.zaltatro.common.dialog8;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.dialog8.adapter.ListAdapter;

/**
 * A dialog showing a list to pick from; picking an item closes it (subclasses act on the item
 * and call super).
 */
public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    public ListDialog(Context context, ListAdapter adapter) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setBody(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }
}
