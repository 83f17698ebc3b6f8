/*
 * Builds a two-choice dialog with a title, a description and two tappable rows, each with a text
 * and a selection image. Every constructor stores the context and then calls initViews. initViews
 * sets up the window, inflates the layout and wires the rows, so the text setters work any time
 * after construction. Tapping a row marks it selected, reports index 0 or 1 to the optional
 * callback and then dismisses.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;

public class SingleListDialog extends Dialog {
    private TextView titleView;
    private TextView descView;
    private TextView option1View;
    private TextView option2View;
    private ImageView image1View;
    private ImageView image2View;

    private int selectedIndex;
    private OptionCallback clickCallback;

    /**
     * Assigned before initViews in every constructor, because initViews reads it.
     */
    private Context context;

    public SingleListDialog(@NonNull Context context) {
        super(context, R.style.PopMenuFullScreen);
        this.context = context;
        initViews();
    }

    public SingleListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected SingleListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    private void initViews() {
        configureWindow(context);

        // Runs before setContentView, so the layout is inflated after the density refresh.
        if (ScreenDensityHelper.isInitialized()) {
            ScreenDensityHelper.refreshContextDensity(context);
        }

        setContentView(R.layout.single_list_dialog);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        option1View = findViewById(R.id.option_1);
        option2View = findViewById(R.id.option_2);
        image1View = findViewById(R.id.img_1);
        image2View = findViewById(R.id.img_2);
        // The day or night background is chosen once, when the dialog is built. Nothing here
        // updates it later.
        findViewById(R.id.conteainer_inner).setBackgroundResource(SkinManager.getInstance().isNightMode() ? R.drawable.byd_confirm_dialog_bg_night_shape : R.drawable.byd_confirm_dialog_bg_shape);
        findViewById(R.id.option_1_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the highlight, then notifies the callback if one is set, then closes.
                // With no callback the tap only restyles and closes the dialog.
                selectOption(0);
                if (clickCallback != null) {
                    clickCallback.onOptionSelected(0);
                }
                dismiss();
            }
        });
        findViewById(R.id.option_2_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(1);
                if (clickCallback != null) {
                    clickCallback.onOptionSelected(1);
                }
                dismiss();
            }
        });
    }

    /**
     * Protected so subclasses can change the window setup. It runs from the constructor, before
     * the content view is set.
     */
    protected void configureWindow(Context context) {
        if (isNonActivityContext(context) && getWindow() != null) {
            // A dialog built from a non-Activity context has no activity window to attach to, so
            // it is raised as a system alert window. Android allows that only with the overlay
            // permission.
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Touching outside cancels the dialog without calling the option callback.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 0 highlights the first row, and any other value, not only 1, highlights the second. It only
     * restyles the views: it neither notifies the callback nor dismisses.
     */
    public void selectOption(int select) {
        if (select == 0) {
            option1View.setTextColor(getContext().getResources().getColor(R.color.color_1D82FE));
            option2View.setTextColor(getContext().getResources().getColor(R.color.card_text_color_85));
            image1View.setImageResource(R.drawable.ktv_mode_select);
            image2View.setImageResource(R.drawable.ktv_mode_not_select);
        } else {
            option1View.setTextColor(getContext().getResources().getColor(R.color.card_text_color_85));
            option2View.setTextColor(getContext().getResources().getColor(R.color.color_1D82FE));
            image1View.setImageResource(R.drawable.ktv_mode_not_select);
            image2View.setImageResource(R.drawable.ktv_mode_select);
        }
    }

    private boolean isNonActivityContext(Context context) {
        return !(context instanceof Activity);
    }

    public void setClickCallback(OptionCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setDescText(String text) {
        descView.setText(text);
    }

    public void setOption1Text(String text) {
        option1View.setText(text);
    }

    public void setOption2Text(String text) {
        option2View.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public interface OptionCallback {
        void onOptionSelected(int select);
    }

}
