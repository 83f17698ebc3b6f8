/*
 * A pop-up play-queue panel that shows the queue list, switches between an empty-queue image and
 * the list, and shows either the play-mode button or the channel name. Its child views and adapter
 * are public fields assigned from outside. setQueueAdapter must run before removeCurrentItem,
 * applyTheme, setCoverBitmap or setSkinColor. initAnimations builds the show, hide and cover fade
 * animations, and it must run before they are used. registerReceivers hooks modeChangeReceiver so
 * that play-mode and play-state broadcasts re-run refreshPlayState. Each registration must be
 * matched by unregisterReceivers.
 */
package com.zaltatro.android.app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

/**
 * 播放列表 弹出列表带有动画效果
 */
public class QueueListSlidingLayout extends RelativeLayout {

    /**
     * Used as a String.format pattern that receives the queue count as its argument in
     * removeCurrentItem.
     */
    public String titleFormat;// 列表 含有歌曲数量的标题
    public TextView countText;
    public TextView channelNameText;
    public ImageView modeButton;
    public ListView listView;
    public QueueAdapter queueAdapter;
    /** 空时显示的界面 */
    public ImageView emptyImage;
    /** 当前列表界面，为空时隐藏 */
    public View listContainer;


    /** 清空按钮 */
    public ImageButton cleanButton;
    /**
     * 主界面容器,一个drawable
     */
    public RelativeLayout backgroundLayout;
    /**
     * 是否正在进行动画
     */
    public boolean isAnimating = false;
    /** 显示动画 */
    public Animation showAnimation;
    /** 隐藏动画 */
    public Animation hideAnimation;

    public TextView subtitleText;
    public ImageView secondaryIcon;
    public ImageView tertiaryIcon;

    /** 图片 渐变 动画 */
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public ImageView fadeImage;
    /** 是否可获取焦点 */
    private boolean touchable = true;
    public RelativeLayout footerLayout;

    /**
     * The context passed to the constructor, used for loading animations and resources.
     */
    private Context appContext;

    public QueueListSlidingLayout(Context context) {
        super(context);
        appContext = context;
    }

    public QueueListSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
    }

    public QueueListSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context;
    }

    /**
     * 注册播放模式、播放状态变更监听
     **/
    public void registerReceivers() {
        // Both actions are handled the same way by modeChangeReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.music.playmodechanged");
        filter.addAction("com.zaltatro.playerHD.music.playstatechanged");
        getContext().registerReceiver(modeChangeReceiver, filter);
    }

    /**
     * 反注册播放模式、播放状态变更监听
     **/
    public void unregisterReceivers() {
        // Android throws IllegalArgumentException if the receiver is not currently registered, so
        // this call must follow registerReceivers.
        getContext().unregisterReceiver(modeChangeReceiver);
    }

    /**
     * 设置 列表 含有歌曲数量的标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        // A null title keeps the previous format.
        if (title != null)
            titleFormat = title;
    }

    /**
     * 设置当前列表是否可获取焦点
     * 
     * @param touchable
     */
    public void setTouchable(boolean touchable) {
        // The flag starts true, so the first call with true returns early and does not change
        // focusability.
        if (this.touchable == touchable) {
            return;
        }
        this.touchable = touchable;
        if (touchable) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        } else {
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
        }
    }

    /**
     * 刷新删除歌曲后的列表，列表为空时返回 true
     */
    public boolean removeCurrentItem() {
        boolean isEmpty = false;
        // The count is read before notifyDataSetChanged, so an empty adapter goes straight to the
        // empty state.
        int count = queueAdapter.getCount();
        // 如果当前有歌曲。
        if (count > 0) {
            updateEmptyState(false);
            queueAdapter.notifyDataSetChanged();
            int delPos = queueAdapter.getDeletedPosition();
            queueAdapter.getCount();
            queueAdapter.shouldScrollToCurrent();
            LogUtil.d("delPos", delPos + "currentPosition" + queueAdapter.getCurrentPosition());
            // The list keeps its place at the deleted row when the adapter reports a valid
            // position and does not ask to follow the current song; otherwise it jumps to the
            // current song. For example, with delPos 3, setSelection(3) is called.
            if (delPos >= 0 && !queueAdapter.shouldScrollToCurrent()) {
                scrollToPosition(delPos);
            } else {
                scrollToPosition(queueAdapter.getCurrentPosition());
            }
            // The count is read again for the title after the data refresh.
            countText.setText(String.format(titleFormat, queueAdapter.getCount()));
            invalidate();
        } else {
            updateEmptyState(true);
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 更新列表状态（空，默认)
     * 
     */
    private void updateEmptyState(boolean isEmpty) {
        // The empty state leaves channelNameText and modeButton as they were and only hides the
        // list, count and clean button.
        if (isEmpty) {
            emptyImage.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            // 电台模式
            if (!PlaybackServiceUtil.isPlayChannelMusic()) {// 单曲//乐库
                cleanButton.setVisibility(View.VISIBLE);
                channelNameText.setVisibility(View.GONE);
                modeButton.setVisibility(View.VISIBLE);
            } else {// 电台
                // In channel mode the clean button is INVISIBLE rather than GONE, so it still
                // takes its layout space.
                cleanButton.setVisibility(View.INVISIBLE);
                channelNameText.setVisibility(View.VISIBLE);
                modeButton.setVisibility(View.GONE);
            }

            countText.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将列表滚动至指定位置
     * 
     * @param index
     *            要滚动到的位置
     */
    private void scrollToPosition(int index) {
        listView.setSelection(index);

    }

    /**
     * 设置列表数据适配器
     * 
     * @param adapter
     * 
     */
    public void setQueueAdapter(QueueAdapter adapter) {
        queueAdapter = adapter;
        listView.setAdapter(queueAdapter);
        queueAdapter.setListView(listView);
    }

    /**
     * 根据 播放状态 更新播放界面
     */
    public void refreshPlayState() {
        boolean isFm = PlaybackServiceUtil.isPlayChannelMusic();
        String name = null;
        if (isFm) {
            Channel currChannel = PlaybackServiceUtil.getCurrentPlayChannel();
            if (currChannel != null)
                name = currChannel.getFmName();
        }
        updateModeDisplay(isFm, name, PlaybackServiceUtil.getPlayMode());
    }

    /**
     * 更新播放模式显示
     * 
     */
    public void updateModeDisplay(boolean isFm, String name, PlayMode mode) {
        // Non-channel playback needs a non-null mode, because switching on a null enum throws
        // NullPointerException.
        if (isFm) {
            channelNameText.setVisibility(View.VISIBLE);
            channelNameText.setText(name);
            modeButton.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the name's layout space while the mode button is shown.
            channelNameText.setVisibility(View.INVISIBLE);
            channelNameText.setText(null);
            modeButton.setVisibility(View.VISIBLE);
            // Modes not listed here leave the button's previous icon in place.
            switch (mode) {
                case REPEAT_SINGLE:
                    modeButton.setImageResource(R.drawable.ic_player_mode_single);
                    break;
                case REPEAT_ALL:
                    modeButton.setImageResource(R.drawable.ic_player_mode_all);
                    break;
                case RANDOM:
                    modeButton.setImageResource(R.drawable.ic_player_mode_random);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch views
     * directly.
     */
    public BroadcastReceiver modeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.playerHD.music.playmodechanged".equals(action)) {
                refreshPlayState();
            } else if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
                refreshPlayState();

            }
        }
    };

    /**
     * 更新皮肤
     * 
     */
    public void applyTheme() {
        // 背景
        backgroundLayout.setBackgroundResource(R.drawable.play_bar_current_list);
        // 空时的图片
        emptyImage.setImageResource(R.drawable.player_queue_empty_2);
        // Needs queueAdapter to be set first, or this line throws NullPointerException.
        queueAdapter.setThemeEnabled(false);
        // 列表分割线
        listView.setDivider(appContext.getResources().getDrawable(R.color.listDivider));
        // The divider height is 1 pixel.
        listView.setDividerHeight(1);


    }

    /**
     * 设置歌曲封面
     * 
     * @param bitmap
     *            专辑封面
     */
    public void setCoverBitmap(Bitmap bitmap) {
        queueAdapter.setCoverBitmap(bitmap);
    }

    /**
     * 设置播放模式点击事件
     * */
    public void setModeClickListener(OnClickListener listener) {
        modeButton.setOnClickListener(listener);
    }

    /**
     * 设置列表项点击事件
     * 
     */
    public void setQueueItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 设置“清空”的点击事件
     * */
    public void setCleanClickListener(OnClickListener listener) {
        cleanButton.setOnClickListener(listener);
    }

    /**
     * 设置皮肤颜色
     * 
     * @param skinColor
     */
    public void setSkinColor(int skinColor) {
        queueAdapter.setSkinColor(skinColor);

    }

    /**
     * 初始化动画
     */
    public void initAnimations() {
        // 显示动画
        showAnimation = AnimationUtils.loadAnimation(appContext, R.anim.playing_bar_show);
        // 200 ms replaces whatever duration the animation resource defines.
        showAnimation.setDuration(200);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // isAnimating is true from start to end of either show or hide, so it shows
                // whether a transition is running.
                setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }
        });

        // 隐藏动画
        hideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.playing_bar_hide);
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is kept visible while the hide animation plays and only becomes GONE
                // when it ends.
                setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                isAnimating = false;
            }
        });

        // 图片渐变动画
        fadeInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.fade_in_2);
        // Both fade listeners use fadeImage, which must be assigned before either animation
        // starts.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                fadeImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(appContext, R.anim.fade_out_2);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                fadeImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After fading out, the image is removed from layout until the next fade starts.
                fadeImage.setVisibility(View.GONE);
            }
        });
    }
}
