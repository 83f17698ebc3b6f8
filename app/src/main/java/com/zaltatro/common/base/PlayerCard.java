/*
 * A ViewPager that puts one AndroidX page-change listener on itself and passes its three callbacks
 * to a single listener of its own type, adding the card and, on selection, the previously current
 * page. It tracks the current screen index itself to supply that previous position, and on a
 * selection that differs from it also tells a separate move listener.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The player's card of screens (list, player, lyric) that the user swipes between. It reports each page change
 * and each move from one screen to another to its listeners.
 */
public class PlayerCard extends ViewPager {

    public interface OnCardMoveListener {
        void onCardMoved(PlayerCard card, int fromScreen, int toScreen);
    }

    public interface OnPageChangeListener {
        void onPageSelected(PlayerCard v, int prevPosition, int curPosition);

        void onPageScrolled(PlayerCard v, int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(PlayerCard v, int state);
    }

    private OnCardMoveListener cardMoveListener;
    private OnPageChangeListener pageChangeListener;
    /**
     * Starts at 0 and changes only on selection, so a jump from page 0 to page 2 reports 0 then 2.
     */
    private int currentScreen;

    public PlayerCard(Context context) {
        this(context, null);
    }

    public PlayerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(PlayerCard.this, position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Read before the overwrite so that both listeners get the old index.
                int prev = currentScreen;
                currentScreen = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(PlayerCard.this, prev, position);
                }
                // Selecting the same page again, e.g. 0 while currentScreen is still 0, reaches
                // the page listener but not the move listener.
                if (cardMoveListener != null && prev != position) {
                    cardMoveListener.onCardMoved(PlayerCard.this, prev, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(PlayerCard.this, state);
                }
            }
        });
    }

    public void setOnCardMoveListener(OnCardMoveListener listener) {
        this.cardMoveListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces any earlier listener, so only one is kept; null stops the relaying.
        this.pageChangeListener = listener;
    }
}
