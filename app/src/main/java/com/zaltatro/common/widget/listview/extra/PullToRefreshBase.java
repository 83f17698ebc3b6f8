package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A container around one scrolling view (the refreshable view) that lets the user pull it past
 * its start (refresh) or its end (load more). Pulled beyond the threshold and released, it goes
 * to REFRESHING and tells the listener; the owner sets RESET once the data has arrived.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        /** Pulled from the start: reload. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Pulled from the end: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told when the last item of the list comes into view. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Told when the first item of the list comes into view. */
    public interface OnFirstItemVisibleListener {
        void onFirstItemVisible();
    }

    /** The texts the pull header shows while pulling and once pulled far enough. */
    public class LoadingLayoutProxy {
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
            showLabel();
        }

        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
            showLabel();
        }
    }

    // Drag is damped: the view moves half the finger's distance.
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private float initialY;
    private boolean dragging;
    private boolean pullingFromStart;
    // Edge a setRefreshing call refreshes from: the edge whose item came into view last
    private boolean refreshFromStart;
    private final TextView labelView;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        labelView = new TextView(context);
        labelView.setGravity(android.view.Gravity.CENTER);
        labelView.setVisibility(GONE);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    /** Which edge the next setRefreshing refreshes from (true: the start). */
    protected void setRefreshFromStart(boolean fromStart) {
        refreshFromStart = fromStart;
    }

    // The header text for the state: the pull text while pulling, the release text when far enough
    private void showLabel() {
        CharSequence text = state == State.PULL_TO_REFRESH ? pullLabel
                : state == State.RELEASE_TO_REFRESH ? releaseLabel : null;
        labelView.setText(text);
        labelView.setVisibility(text == null ? GONE : VISIBLE);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** The refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public State getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** RESET ends a refresh and puts the view back; REFRESHING starts one as if pulled from the start. */
    public void setState(State newState) {
        state = newState;
        showLabel();
        switch (newState) {
            case RESET:
                dragging = false;
                refreshableView.animate().translationY(0).start();
                break;
            case REFRESHING:
                refreshableView.animate().translationY(pullingFromStart ? threshold : -threshold).start();
                if (onRefreshListener != null) {
                    if (pullingFromStart) {
                        onRefreshListener.onPullDownToRefresh(this);
                    } else {
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** The owner's data has arrived: the view goes back to rest. */
    public void onRefreshComplete() {
        setState(State.RESET);
    }

    /**
     * Starts a refresh from the end (load more) as if pulled there, telling the listener; with
     * doScroll the view moves to the refresh position.
     */
    public void setRefreshing(boolean doScroll) {
        pullingFromStart = refreshFromStart;
        if (doScroll) {
            setState(State.REFRESHING);
        } else {
            state = State.REFRESHING;
            if (onRefreshListener != null) {
                if (pullingFromStart) {
                    onRefreshListener.onPullDownToRefresh(this);
                } else {
                    onRefreshListener.onPullUpToRefresh(this);
                }
            }
        }
    }

    /**
     * Enters the state without calling the refresh listener (the caller loads by itself); with
     * showHeader a REFRESHING view moves as if pulled from the start.
     */
    public void updateState(State newState, boolean showHeader) {
        state = newState;
        if (newState == State.RESET) {
            dragging = false;
            refreshableView.animate().translationY(0).start();
        } else if (newState == State.REFRESHING && showHeader) {
            refreshableView.animate().translationY(threshold).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    dragging = true;
                    pullingFromStart = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    dragging = true;
                    pullingFromStart = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = (event.getY() - initialY) / FRICTION;
                offset = pullingFromStart ? Math.max(0, offset) : Math.min(0, offset);
                refreshableView.setTranslationY(offset);
                state = Math.abs(offset) >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                showLabel();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return true;
        }
    }
}
