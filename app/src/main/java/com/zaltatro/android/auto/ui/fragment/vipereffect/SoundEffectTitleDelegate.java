/*
 * Wires the title bar's back image and its reset, clear and save texts to an ActionListener, and
 * lets the owner set the title text and save visibility. initViews must run before setTitle or
 * setSaveVisibility, because those methods use the view fields it assigns. The listener is read at
 * click time, so it can be set or replaced at any point, and clicks made while it is null do
 * nothing.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.AbsDelegate;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.widget.MarqueeTextView;
import com.zaltatro.playerHD.R;

public class SoundEffectTitleDelegate extends AbsDelegate {
    private ImageView backImage;
    private MarqueeTextView titleText;
    private TextView resetText;
    private TextView clearText;
    private TextView saveText;
    private ActionListener listener;

    /**
     * Each click handler forwards to the listener method of the same name and ignores the click
     * when no listener is set.
     */
    private void onBackClick(View view){
        if (listener != null) {
            listener.onBack();
        }
    }

    private void onResetClick(View view){
        if (listener != null) {
            listener.onReset();
        }
    }

    private void onClearClick(View view){
        if (listener != null) {
            listener.onClear();
        }
    }

    private void onSaveClick(View view){
        if (listener != null) {
            listener.onSave();
        }
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findView(R.id.img_back);
        titleText = (MarqueeTextView) findView(R.id.title);
        resetText = (TextView) findView(R.id.tv_reset);
        clearText = (TextView) findView(R.id.tv_clear);
        saveText = (TextView) findView(R.id.tv_save);
        // Clicks are routed through the private handlers so the null check lives in one place.
        backImage.setOnClickListener(view -> onBackClick(view));
        resetText.setOnClickListener(view -> onResetClick(view));
        clearText.setOnClickListener(view -> onClearClick(view));
        saveText.setOnClickListener(view -> onSaveClick(view));

    }

    public SoundEffectTitleDelegate(DelegateFragment mFragment) {
        super(mFragment);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setSaveVisibility(int visibility) {
        saveText.setVisibility(visibility);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public interface ActionListener {
        void onBack();
        void onReset();
        void onClear();
        void onSave();
    }
}
