/*
 * Base for dialog-style activities whose layout must supply a title, OK and cancel buttons and
 * three divider lines. onContentChanged looks these views up and throws a RuntimeException naming
 * the first missing id, then routes button clicks to the onOkClick and onCancelClick hooks. The
 * setters below work only after content is set, since before that the view fields are null.
 */
package com.zaltatro.playerHD.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class BaseDialogActivity extends BaseActivity
{
    private TextView titleText ;
    protected Button cancelButton;
    protected Button okButton;
    protected ArrayList dialogItems;
    private View titleDivider;
    private View bottomDivider;
    private View buttonDivider;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the flag is already false when the base class's creation
        // runs.
        useSkin = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        titleText = (TextView) findViewById(R.id.common_dialog_title_text);
        // Each check throws at once, so a layout missing any one of the six views fails as soon as
        // setContentView runs.
        if(titleText == null) throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.common_dialog_title_text'");
        titleDivider =  findViewById(R.id.common_dialog_divider_line);
        if(titleDivider == null) throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_divider_line'");
        bottomDivider =  findViewById(R.id.common_dialog_bottom_divider_line);
        if(bottomDivider == null) throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_bottom_divider_line'");
        buttonDivider =  findViewById(R.id.common_dialog_button_divider_line);
        if(buttonDivider == null) throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_button_divider_line'");
        okButton =  (Button) findViewById(R.id.common_dialog_btn_ok);
        if(okButton == null) throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_ok'");
        cancelButton = (Button) findViewById(R.id.common_dialog_btn_cancel);
        if(cancelButton == null) throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_cancel'");
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }
    
    private View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            onCancelClick(v);
        }
    };
    
    private View.OnClickListener okClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            onOkClick(v);
        }
    };
    
    /**
     * Hook for OK; the default does nothing, so the dialog stays open until a subclass acts.
     */
    protected void onOkClick(View v) {
        
    }
    
    /**
     * Default cancel behaviour closes the dialog activity.
     */
    protected void onCancelClick(View v) {
        BaseDialogActivity.this.finish();
    }
    
    protected void setDialogTitleText(String text)
    {
        titleText.setText(text);
    }
    
    /**
     * Takes a string resource id; the String overload sets literal text.
     */
    protected void setDialogTitleText(int id)
    {
        titleText.setText(id);
    }

    protected void setCancelButtonText(int id)
    {

        cancelButton.setText(id);

    }

    protected void setCancelButtonText(String text)
    {

        cancelButton.setText(text);

    }
    
    protected void setOkButtonText(String text)
    {

        okButton.setText(text);

    }
    
    protected void setOkButtonText(int id)
    {
        okButton.setText(id);
    }
    
    /**
     * Hides the button divider together with the OK button, so the divider never shows without it.
     */
    protected void setOkButtonVisible(boolean visible) {
        okButton.setVisibility(visible? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(visible? View.VISIBLE : View.GONE);
    }
    
    protected void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible? View.VISIBLE : View.GONE);
    }
}
