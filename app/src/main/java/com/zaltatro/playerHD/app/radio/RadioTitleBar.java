/*
 * A title bar view that inflates the radio title layout into itself and shows a title read from
 * the RadioTitleAttrs XML attribute.
 */
package com.zaltatro.playerHD.app.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.playerHD.shared.view.ViewFinder;

/**
 * 电台标题栏，标题文字取自RadioTitleAttrs属性
 */
public class RadioTitleBar extends RelativeLayout  {
    
    private TextView titleText;
    
    public RadioTitleBar(Context context) {
        // A bar created in code passes null attributes, so the title gets no value from XML.
        this(context,null);
    }
    
    public RadioTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.kg_radio_title_layout, this);
        initViews(rootView, attrs);
    }
    
    private void initViews (View rootView, AttributeSet attrs) {
        titleText = ViewFinder.findView(rootView, R.id.channel_recommend_text);
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                ResourceIds.styleable.RadioTitleAttrs);
        // Index 0 is the first attribute of the RadioTitleAttrs styleable; recycle then returns
        // the TypedArray, so it must not be read after that call.
        String strTopic = array.getString(0);
        titleText.setText(strTopic);
        array.recycle();
    }
}
