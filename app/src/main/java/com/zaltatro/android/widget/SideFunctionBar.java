/*
 * Side button made of an inflated icon and a label that switches between two text/image pairs
 * according to a boolean status. bind supplies both pairs and the click action, and must be called
 * before setStatus, because setStatus reads the stored resources. The whole view is dimmed while
 * it is pressed, focused or selected.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltatro.playerHD.R;

public class SideFunctionBar extends LinearLayout {
    public interface ClickAction {
        void onClick();
    }
    private static final float ALPHA_ENABLED = 1f;
    private static final float ALPHA_DISABLED = .5f;
    private TextView textView;
    private ImageView imageView;
    private View container;
    private int normalImgRes, chooseImgRes;
    private String normalText;
    private String chooseText;
    /**
     * When true, the "normal" text and image are shown; when false, the "choose" ones.
     */
    private boolean status;
    public SideFunctionBar(Context context) {
        super(context);
        initView(context);
    }
    public SideFunctionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public SideFunctionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * 初始化默认
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.side_function_layout, this, true);
        container = findViewById(R.id.container);
        imageView = findViewById(R.id.img);
        textView = findViewById(R.id.text);
    }
    public void bind(ClickAction action, String normalText, String chooseText, int normalImgRes, int chooseImgRes, boolean defaultStatus) {
        container.setOnClickListener(v -> action.onClick());
        this.normalImgRes = normalImgRes;
        this.chooseImgRes = chooseImgRes;
        this.normalText = normalText;
        this.chooseText = chooseText;
        // Starting from the opposite value ensures that the setStatus call below never takes its
        // early return, so the initial text and image are always applied.
        this.status = !defaultStatus;
        setStatus(defaultStatus);
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Alpha becomes 0.5 while the view is pressed, focused or selected, and returns to 1 when
        // none of these hold.
        boolean enabled = !isPressed() && !isFocused() && !isSelected();
        setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }
    /**
     * Runs the given callback directly; the action passed to bind is not involved.
     */
    public void triggerClick(ClickAction callback) {
        callback.onClick();
    }
    public void setStatus(boolean status) {
        synchronized (SideFunctionBar.this) {
            // Only a repeated true is skipped; setting false again still reapplies the "choose"
            // text and image.
            if (this.status && status) {
                return;
            }
            this.status = status;
            if (status) {
                textView.setText(normalText);
                imageView.setImageResource(normalImgRes);
            } else {
                textView.setText(chooseText);
                imageView.setImageResource(chooseImgRes);
            }
        }
    }
    public ImageView getImg() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
