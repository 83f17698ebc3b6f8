/*
 * Builds, in code, a frame holding a centred spinner and a centred message block (icon, text and a
 * retry label), and switches among three looks: hidden, spinner only, or message. Each show call
 * sets the frame's own visibility together with its children's, so callers need no particular
 * order. showEmpty reads the empty text and the icon flag at call time, so those setters take
 * effect on the next showEmpty call.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * The state layer over a page's content: loading, nothing to show, or no network (with a retry).
 * When the page's content shows, the layer is gone.
 */
public class AutoStatusContainer extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final ProgressBar loadingView;
    private final LinearLayout messageView;
    private final ImageView messageIcon;
    private final TextView messageText;
    private final TextView retryButton;
    /**
     * Starts as the phone_status_no_data string; setNodataText replaces it for later showEmpty
     * calls.
     */
    private String noDataText;
    /**
     * False by default, so the empty state shows text only until setEmptyTipIconVisibility(true)
     * is called.
     */
    private boolean emptyTipIconVisible;
    /**
     * Read when the retry label is tapped; while it is null, the tap does nothing.
     */
    private OnRetryClickListener retryListener;

    public AutoStatusContainer(Context context) {
        this(context, null);
    }

    public AutoStatusContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataText = context.getString(R.string.phone_status_no_data);

        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageIcon = new ImageView(context);
        // 96 dp turned into pixels for this display, e.g. 192 px at density 2.0.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
        messageView.addView(messageIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageText.setGravity(Gravity.CENTER);
        messageView.addView(messageText);
        retryButton = new TextView(context);
        retryButton.setText(R.string.phone_status_retry);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The lambda reads the field at tap time, so a listener given later through init still
        // receives the click.
        retryButton.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetryClick();
            }
        });
        messageView.addView(retryButton);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layer starts out gone, so the content shows until one of the show calls is made.
        showContent();
    }

    /** Takes the retry listener; the page places the layer (a layout holds it, or the page adds it over its list). */
    public void init(View content, OnRetryClickListener listener) {
        this.retryListener = listener;
    }

    public void showContent() {
        loadingView.setVisibility(GONE);
        messageView.setVisibility(GONE);
        // Hiding the frame itself lets the page underneath be seen and take touches; the children
        // are also reset so the next showLoading or showMessage starts from a known state.
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /** Loading is over; the content shows. */
    public void finishLoading() {
        showContent();
    }

    public void showEmpty() {
        showMessage(R.drawable.byd_invalid_data_empty_data, noDataText, emptyTipIconVisible, false);
    }

    public void showNoNetwork() {
        // The no-network state always shows its icon and the retry label, whereas showEmpty never
        // shows the retry label.
        showMessage(R.drawable.byd_net_error, getContext().getString(R.string.no_network), true, true);
    }

    public void setNodataText(String text) {
        this.noDataText = text;
    }

    public void setEmptyTipIconVisibility(boolean visible) {
        this.emptyTipIconVisible = visible;
    }

    private void showMessage(int iconRes, String text, boolean showIcon, boolean showRetry) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        messageIcon.setImageResource(iconRes);
        messageIcon.setVisibility(showIcon ? VISIBLE : GONE);
        messageText.setText(text);
        retryButton.setVisibility(showRetry ? VISIBLE : GONE);
        messageView.setVisibility(VISIBLE);
    }
}
