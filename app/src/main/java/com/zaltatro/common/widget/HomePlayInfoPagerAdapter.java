package com.zaltatro.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * Pages of the home play bar: one per song of the window the controller hands over (previous,
 * current, next). A page shows the song and singer, a content line (the playing state or lyric),
 * the played/total time and the queue size. A click on a page goes to the listener.
 */
public class HomePlayInfoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ViewPager viewPager;
    private KGMusic[] pages = new KGMusic[0];
    private final android.util.SparseArray<PageHolder> holders = new android.util.SparseArray<>();
    private HomePlayInfoController.Listener listener;
    private String playedDuration = "";
    private String totalDuration = "";
    // a queue restored before the bar was made sent its change to no one: the bar starts from the player's
    private int queueSize = UltimateSongPlayer.getInstance().getQueueSize();
    private boolean teenagerMode;
    private String content = "";
    private boolean contentScrolling;

    public HomePlayInfoPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    public void setListener(HomePlayInfoController.Listener listener) {
        this.listener = listener;
    }

    /** Replaces the pages. */
    public void setPageData(KGMusic[] data) {
        pages = data != null ? data : new KGMusic[0];
        notifyDataSetChanged();
        for (int i = 0; i < holders.size(); i++) {
            bind(holders.keyAt(i), holders.valueAt(i));
        }
    }

    public KGMusic getSongByPosition(int position) {
        return position >= 0 && position < pages.length ? pages[position] : null;
    }

    /** Scales the page's view (0..1) while it slides in or out. */
    public void setPageScale(int position, float scale) {
        PageHolder holder = holders.get(position);
        if (holder != null) {
            holder.root.setAlpha(Math.max(0f, Math.min(1f, scale)));
        }
    }

    /** Kids mode hides the queue size; no callback is sent. */
    public void setTeenagerModeSilently(boolean teenagerMode) {
        this.teenagerMode = teenagerMode;
        refreshPages();
    }

    public void setDuration(String played, String total) {
        playedDuration = played;
        totalDuration = total;
        refreshPages();
    }

    public void updateQueueSize(int size) {
        queueSize = size;
        refreshPages();
    }

    /** The content line of the page; scrollingEnabled lets a long line scroll (marquee). */
    public void updateContent(String content, boolean scrollingEnabled) {
        this.content = content;
        contentScrolling = scrollingEnabled;
        refreshPages();
    }

    private void refreshPages() {
        for (int i = 0; i < holders.size(); i++) {
            bind(holders.keyAt(i), holders.valueAt(i));
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt whenever the window of songs changes.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder = new PageHolder(context);
        holder.root.setOnClickListener(v -> {
            // a tap on the page of an empty window (the blank page) tells the listener the list is empty
            if (listener != null && (pages.length == 0 || (pages.length == 1 && (pages[0] == null || pages[0].getSongName() == null)))) {
                listener.onListEmpty();
            } else if (listener != null) {
                listener.onItemClick(v);
            }
        });
        holders.put(position, holder);
        bind(position, holder);
        container.addView(holder.root);
        return holder.root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if (holders.get(position) != null && holders.get(position).root == object) {
            holders.remove(position);
        }
    }

    private void bind(int position, PageHolder holder) {
        KGMusic music = getSongByPosition(position);
        String songName = music != null ? music.getSongName() : null;
        String singerName = music != null ? music.getSingerName() : null;
        holder.title.setText(TextUtils.isEmpty(singerName) ? nonNull(songName) : nonNull(songName) + " - " + singerName);
        holder.content.setText(content);
        holder.content.setSelected(contentScrolling);
        holder.content.setEllipsize(contentScrolling ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        boolean current = viewPager == null || position == viewPager.getCurrentItem();
        holder.time.setText(current && !TextUtils.isEmpty(totalDuration) ? playedDuration + "/" + totalDuration : "");
        holder.queue.setVisibility(teenagerMode ? View.GONE : View.VISIBLE);
        holder.queue.setText(String.valueOf(queueSize));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static class PageHolder {
        final LinearLayout root;
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView queue;

        PageHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            content = new TextView(context);
            content.setSingleLine(true);
            content.setMarqueeRepeatLimit(-1);
            texts.addView(title);
            texts.addView(content);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            time = new TextView(context);
            queue = new TextView(context);
            root.addView(time);
            root.addView(queue);
        }
    }
}
