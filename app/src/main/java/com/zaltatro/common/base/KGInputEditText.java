/*
 * Builds a horizontal input row in code: an EditText that takes the spare width, then a clear icon
 * and an arrow icon of one fixed square size, both hidden at first. The field's focus callback and
 * text watcher both run updateClearIcon and then forward the change to the one focus or text
 * listener set from outside. Tapping the clear icon empties the field, which fires the text
 * watcher in turn. The error flag and the row's background colour are always set together.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Input row of the account screens: an edit field with a clear icon (shown while the field has
 * focus and text), an optional right (arrow) icon, and an error background.
 */
public class KGInputEditText extends LinearLayout {

    /**
     * The view passed is the whole row, not the inner EditText.
     */
    public interface OnFocusChangedListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

    /**
     * Called after every edit with the complete current text.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String s);
    }

    private static final int COLOR_NORMAL = Color.TRANSPARENT;
    private static final int COLOR_ERROR = 0x33FF3B30;

    private final EditText editText;
    private final ImageView clearIcon;
    private final ImageView arrowIcon;
    /**
     * Starts enabled; while false, updateClearIcon can never show the icon.
     */
    private boolean clearButtonEnabled = true;
    private boolean errorBackground;
    private OnFocusChangedListener focusListener;
    private OnTextChangedListener textListener;

    public KGInputEditText(Context context) {
        this(context, null);
    }

    public KGInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 24 dp to pixels and truncates with the int cast, e.g. density 2.0 gives 48 and
        // 2.75 gives 66.
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the width the two icons leave over.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearIcon = new ImageView(context);
        clearIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearIcon.setVisibility(GONE);
        addView(clearIcon, new LayoutParams(iconSize, iconSize));
        arrowIcon = new ImageView(context);
        arrowIcon.setImageResource(android.R.drawable.arrow_down_float);
        arrowIcon.setVisibility(GONE);
        addView(arrowIcon, new LayoutParams(iconSize, iconSize));
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text watcher below then hides the icon because the text is empty, and the
                // text listener hears "".
                editText.setText("");
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Updates the icon before the outside listener runs, so the listener sees the icon
                // already matching the new focus.
                updateClearIcon();
                if (focusListener != null) {
                    focusListener.onFocusChanged(KGInputEditText.this, hasFocus);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText and for the clear icon, so the listener
                // hears changes made from code as well.
                updateClearIcon();
                if (textListener != null) {
                    textListener.onTextChanged(s.toString());
                }
            }
        });
    }

    private void updateClearIcon() {
        // The icon needs all three: the feature enabled, focus, and at least one character. Losing
        // focus with text still in the field hides it.
        boolean show = clearButtonEnabled && editText.hasFocus() && !TextUtils.isEmpty(editText.getText());
        clearIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    /** The text typed so far. */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        // Clamps to the current length, because EditText.setSelection throws past the end, e.g.
        // text "abc" with index 10 puts the cursor at 3.
        editText.setSelection(Math.min(index, editText.length()));
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setOnFocusChangedListener(OnFocusChangedListener listener) {
        focusListener = listener;
    }

    public void setOnTextChanged(OnTextChangedListener listener) {
        textListener = listener;
    }

    /** true hides the text (password), false shows it. */
    public void setPassword(boolean password) {
        // Both branches keep the text class; only the variation flag changes between hidden and
        // shown characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        // Puts the cursor after the last character, e.g. at 5 for five characters.
        editText.setSelection(editText.length());
    }

    public void setErrorBackground(boolean error) {
        // Keeps the flag with the colour so hasErrorBackground and isError can report it, as both
        // read this field.
        errorBackground = error;
        setBackgroundColor(error ? COLOR_ERROR : COLOR_NORMAL);
    }

    public boolean hasErrorBackground() {
        return errorBackground;
    }

    public boolean isError() {
        return errorBackground;
    }

    public ImageView getClearIcon() {
        return clearIcon;
    }

    public ImageView getArrowIcon() {
        return arrowIcon;
    }

    public void showClearButton() {
        clearButtonEnabled = true;
        // Checks again at once, so the icon appears right away if the field already has focus and
        // text.
        updateClearIcon();
    }

    public void hideClearButton() {
        clearButtonEnabled = false;
        // Hides the icon directly, because once the feature is off the icon stays hidden whatever
        // the focus or text.
        clearIcon.setVisibility(GONE);
    }

    public void showClearIcon() {
        showClearButton();
    }

    public void hideClearIcon() {
        hideClearButton();
    }

    public void showRightIcon() {
        // Nothing else in the row changes the arrow's visibility; these two methods alone control
        // it.
        arrowIcon.setVisibility(VISIBLE);
    }

    public void hideRightIcon() {
        arrowIcon.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the row does not reach its child views, so the edit field is switched too; the
        // icons keep their state.
        editText.setEnabled(enabled);
    }
}
