package com.zaltatro.android.common.helper;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.zaltatro.playerHD.R;

import java.util.HashSet;
import java.util.Set;

/**
 * What the song list adapters share: the quick menu of a song row (its actions as a Menu) and
 * the open/close effect of that menu under a row, with the rows that are still animating.
 */
public class ListAdapterFactory {

    private static final long MENU_ANIM_MS = 200;

    // Rows whose quick menu is opening or closing
    private static final Set<Integer> sAnimating = new HashSet<Integer>();

    /** Told when the open/close effect of a quick menu is over. */
    public static abstract class AnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /** Id of the menu action that waits for the effect (0 when none). */
        public int getActionId() {
            return getItemId();
        }

        /** Id of the menu item that waits for the effect (0 when none); the adapters' name for getActionId. */
        public int getItemId() {
            return 0;
        }
    }

    /** The same listener under the name the local list uses. */
    public static abstract class AnimationCallback extends AnimationListener {
        /** Id of the menu item that waits for the effect (the local list's name for getActionId). */
        public int getMenuItemId() {
            return 0;
        }

        @Override
        public int getActionId() {
            return getMenuItemId();
        }
    }

    /** The actions of a song row: play, play next, add to list, download, share, ring, info, delete. */
    public static Menu create(Context context) {
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.getMenuInflater().inflate(R.menu.song_quick_menu, popup.getMenu());
        return popup.getMenu();
    }

    public static Menu create(Fragment fragment) {
        return create(fragment.getActivity());
    }

    public static Menu from(Fragment fragment) {
        return create(fragment);
    }

    public static Menu obtain(Context context) {
        return create(context);
    }

    public static Menu createMenuHelper(Fragment fragment) {
        return create(fragment);
    }

    public static Menu createItemMenu(Context context) {
        return create(context);
    }

    /** The play page's menu of the singer picture: full-screen picture on/off, search a picture. */
    public static Menu createAlbumMenu(Context context, boolean fullScreenAvatar) {
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.getMenuInflater().inflate(R.menu.kg_player_album_menu, popup.getMenu());
        popup.getMenu().findItem(R.id.kg_player_menu_album_close).setTitle(fullScreenAvatar
                ? R.string.kg_hdmine_album_fullscreen_off : R.string.kg_hdmine_album_fullscreen_on);
        return popup.getMenu();
    }

    /** The play page's lyric menu: lyric earlier / later, lyric style, search a lyric. */
    public static Menu createLyricMenu(Context context) {
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.getMenuInflater().inflate(R.menu.kg_player_lyric_menu, popup.getMenu());
        return popup.getMenu();
    }

    /** Quick menu of a song in the user's own playlist: play next, add to list, download, share, delete, more. */
    public static Menu createLocalMenu(Fragment fragment) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), new View(fragment.getActivity()));
        popup.getMenuInflater().inflate(R.menu.playlist_local_song_menu, popup.getMenu());
        return popup.getMenu();
    }

    /** Quick menu of a song in a cloud playlist: play next, save to list, download, share, ring, more. */
    public static Menu createCloudMenu(Fragment fragment) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), new View(fragment.getActivity()));
        popup.getMenuInflater().inflate(R.menu.playlist_cloud_song_menu, popup.getMenu());
        return popup.getMenu();
    }

    /** The rows' positions are about to change: forget which ones are animating. */
    public static void forgetAnimatingRows() {
        sAnimating.clear();
    }

    public static boolean isAnimating(int position) {
        return sAnimating.contains(position);
    }

    /**
     * Opens the quick menu under row openPosition and closes the one under row closePosition
     * (-1: none); listener hears when the effect is over.
     */
    public static void animateQuickMenu(int openPosition, int closePosition, ListView listView,
            Animation.AnimationListener listener) {
        boolean started = false;
        if (closePosition >= 0 && closePosition != openPosition) {
            started |= animateRow(closePosition, listView, false, started ? null : listener);
        }
        if (openPosition >= 0) {
            started |= animateRow(openPosition, listView, true, started ? null : listener);
        }
        if (!started && listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    public static void animateListItem(int openPosition, int closePosition, ListView listView) {
        animateQuickMenu(openPosition, closePosition, listView, null);
    }

    public static void animateListItem(int openPosition, int closePosition, ListView listView,
            Animation.AnimationListener listener) {
        animateQuickMenu(openPosition, closePosition, listView, listener);
    }

    /** As above; without animate the menus change at once and listener hears the end straight away. */
    public static void animateQuickMenu(int openPosition, int closePosition, ListView listView, boolean animate,
            Animation.AnimationListener listener) {
        if (animate) {
            animateQuickMenu(openPosition, closePosition, listView, listener);
        } else if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    public static void startItemAnimation(int openPosition, int closePosition, ListView listView,
            Animation.AnimationListener listener) {
        animateQuickMenu(openPosition, closePosition, listView, listener);
    }

    public static void animateExpand(int openPosition, int closePosition, ListView listView,
            Animation.AnimationListener listener) {
        animateQuickMenu(openPosition, closePosition, listView, listener);
    }

    // Fades the visible row in (open) or out (close); false when the row is not on screen
    private static boolean animateRow(final int position, ListView listView, boolean open,
            final Animation.AnimationListener listener) {
        if (listView == null) {
            return false;
        }
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        AlphaAnimation anim = open ? new AlphaAnimation(0.6f, 1f) : new AlphaAnimation(1f, 0.6f);
        anim.setDuration(MENU_ANIM_MS);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                sAnimating.add(position);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sAnimating.remove(position);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sAnimating.add(position);
        row.startAnimation(anim);
        return true;
    }
}
