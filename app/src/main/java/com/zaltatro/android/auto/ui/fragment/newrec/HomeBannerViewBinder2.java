/*
 * Binds a Cards item into a header made of an auto-scrolling banner carousel and a daily
 * recommendation card with its own play button. The constructor registers a broadcast receiver for
 * play-state and picture-change actions and a skin listener; release() undoes both and stops the
 * carousel, so it should be called when the page goes away. The binder keeps the most recently
 * bound view binding in a field, which lets the receiver and skin callbacks refresh that card's
 * play icon, background and image. Banner clicks and selections for content types 12 and 13 report
 * pay statistics, while clicks on the card and its play button post a ResourceItemClickEvent on
 * EventBus. As an Exposable it describes itself as one fixed header and two fixed child items.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.entity.CategoryItem;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Cards;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Items;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.CardItem;
import com.zaltatro.android.common.widget.Exposable;
import com.zaltatro.android.widget.HomeBannerView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.tencent.mmkv.MMKV;

import androidx.annotation.Nullable;
import app.ui.binding.DailyRecBannerBinding;
import app.evmedor.PlaySourceTracker2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import skin.SkinResourceManager;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerViewBinder2 extends ItemViewBinder<Cards, HomeBannerViewBinder2.HomeBannerViewHolder> implements SkinObserver.SkinChangeListener, Exposable {
    private static final String TAG = "HomeBannerViewBinder";
    private final DelegateFragment delegateFragment;
    public static final String ACTION_RECOMMEND_INFO_CHANGED = "ACTION_RECOMMEND_INFO_CHANGED";
    private static final String MODULE_NAME_RECOMMEND = "推荐banner";
    private static final String MODULE_NAME_OTHER = "其他";
    /**
     * Binding of the holder bound most recently; null before the first bind, and in that state the
     * receiver and refresh methods leave the views alone.
     */
    private DailyRecBannerBinding binding;
    /**
     * Latest non-empty picture URL received through ACTION_RECOMMEND_INFO_CHANGED; null until such
     * a broadcast arrives, and read by the holder when it fills its ResourceInfo.
     */
    private String bannerPic;
    /**
     * Only consulted on banner clicks; while it is null a click does nothing at all, not even the
     * statistics report or trace.
     */
    private HomeBannerViewBinder2.OnBannerClickListener bannerListener;

    public HomeBannerViewBinder2(DelegateFragment fragment) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "constructor");
        }
        this.delegateFragment = fragment;
        binding = null;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        intentFilter.addAction(ACTION_RECOMMEND_INFO_CHANGED);
        // Field initializers run before the constructor body, so recommendReceiver is already set
        // here even though it is declared further down; the registration lasts until release().
        BroadcastUtil.registerReceiver(recommendReceiver, intentFilter);
        //监听皮肤变化
        SkinManager.getInstance().addSkinChangeListener(this);
    }

    /**
     * Handles the two registered actions: a play-state change re-evaluates the play icon, and a
     * picture change reloads the daily card's image.
     */
    private BroadcastReceiver recommendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                refreshPlayStatus();
            } else if (ACTION_RECOMMEND_INFO_CHANGED.equals(action)) {
                // Returns before the extra is read, so a picture sent before the first bind is not
                // stored in bannerPic.
                if (binding == null) {
                    return;
                }
                String newPic = i.getStringExtra("pic");
                // An empty or missing extra keeps the previous picture, but the image is still
                // reloaded with it below.
                if (!TextUtils.isEmpty(newPic)) {
                    bannerPic = newPic;
                }
                binding.dailyRecCard.loadImage(bannerPic, null);
            }
        }
    };

    /**
     * Picks the landscape or portrait background for the current orientation and reapplies the
     * play icon drawable through the skin resource manager, so a skin change reaches both.
     */
    private void refreshBackground() {
        if (binding != null) {
            binding.dailyRecCard.setBgImage(SystemUtil.isLandScape() ? R.drawable.bg_horizontal_daily_recommend : R.drawable.bg_vertical_daily_recommend);
            binding.dailyRecCard.getPlayStatusView().setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.selector_daily_rec_play_status));
        }
    }

    /**
     * The icon is selected only when the list id stored under "cur_playing_list_id" equals
     * "DAILY_PLAYLIST_RESOURCE_ID" and the player reports playing; with no stored id the default
     * "" leaves it unselected.
     */
    private void refreshPlayStatus() {
        String listId = MMKV.defaultMMKV().decodeString("cur_playing_list_id","");
        boolean playDailyRec = TextUtils.equals("DAILY_PLAYLIST_RESOURCE_ID", listId);
        boolean isPlay = playDailyRec && UltimateSongPlayer.getInstance().isPlaying();
        if (binding != null) {
            binding.dailyRecCard.getPlayStatusView().setSelected(isPlay);
        }
    }

    /**
     * Stops auto-scroll only on the last bound binding, then removes both listeners registered in
     * the constructor.
     */
    public void release() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release");
        }
        if (binding != null) {
            binding.bannerView.stopAutoScroll();
        }
        //取消监听
        SkinManager.getInstance().removeSkinChangeListener(this);
        BroadcastUtil.unregisterReceiver(recommendReceiver);
        KGLog.d(TAG, "release end");
    }

    public void setVisibleToUser(boolean isVisibleToUser) {

    }

    public void setBannerListener(HomeBannerViewBinder2.OnBannerClickListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Returns the data source of a ResourceGroup, of the first group of a CategoryItem, or of a
     * ResourceInfo; null, a CategoryItem without groups and any other type all give "".
     */
    @Override
    public String getDataSource(@Nullable Object item) {
        if (item == null) {
            return "";
        } else if (item instanceof ResourceGroup) {
            ResourceGroup group = (ResourceGroup) item;
            return group.dataSource;
        } else if (item instanceof CategoryItem) {
            CategoryItem categoryItem = (CategoryItem) item;
            if (!categoryItem.getResourceGroups().isEmpty()) {
                return categoryItem.getResourceGroups().get(0).getDataSource();
            }
        } else if (item instanceof ResourceInfo) {
            ResourceInfo resourceInfo = (ResourceInfo) item;
            return resourceInfo.getDataSource();
        }
        return "";
    }

    @Nullable
    @Override
    public CardItem buildHeaderItem(@Nullable Object item, int adapterIndex) {
        // The header ignores the item and always uses the fixed module id and names.
        return new CardItem(getModuleId(item), MODULE_NAME_RECOMMEND, MODULE_NAME_OTHER, "");
    }

    @Nullable
    @Override
    public List<CardItem> buildChildItems(@Nullable Object item, int adapterIndex) {
        // Returns the same two entries whatever the item: the daily playlist at position 1 and the
        // home banner at position 6.
        List<CardItem> cardItems = new ArrayList<>(6);
        String recDailyName = "首页banner";
        cardItems.add(new CardItem(getModuleId(item), MODULE_NAME_RECOMMEND, "DAILY_PLAYLIST_RESOURCE_ID", recDailyName, 1, recDailyName, ""));
        cardItems.add(new CardItem(getModuleId(item), MODULE_NAME_RECOMMEND, "HOME_BANNER_RESOURCE_ID", "每日推荐", 6, "每日推荐", ""));
        return cardItems;
    }

    @Override
    public String getModuleId(@Nullable Object item) {
        return "new_recommend_banner";
    }

    @Override
    public int getSpanCount(@Nullable Object item, int adapterIndex) {
        // Matches the two child items reported by buildChildItems.
        return 2;
    }

    @Override
    public void onSkinUpdate(Object skinManager) {
        // A skin change can swap both the play icon drawable and the background, so both are
        // refreshed.
        refreshPlayStatus();
        refreshBackground();
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeBannerViewHolder holder, @NonNull Cards cards) {
        // Overwritten on every bind, so when several holders exist only the last one bound
        // receives broadcast and skin updates.
        binding = holder.binding;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onBindViewHolder curViewBinding=" + binding);
        }
        holder.bindData(cards);
    }

    @NonNull
    @Override
    protected HomeBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onCreateViewHolder curViewBinding=" + binding);
        }
        // Inflates with a LayoutInflater taken from the parent's context rather than the one
        // passed in, and does not attach to the parent, as RecyclerView requires.
        return new HomeBannerViewHolder(DailyRecBannerBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    /**
     * Holds one banner-plus-card layout; the carousel is set up and starts scrolling once, when
     * the holder is created, not on each bind.
     */
    class HomeBannerViewHolder extends RecyclerView.ViewHolder {
        private final DailyRecBannerBinding binding;
        private ResourceInfo resourceInfo;

        public HomeBannerViewHolder(@NonNull DailyRecBannerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.dailyRecCard.requestFocus();
            binding.bannerView.setBannerViewIndicator(binding.bannerIndicator);
            // The carousel advances every 5000 ms until release() stops it.
            binding.bannerView.startAutoScroll(true, 5000L);
            bindListeners();
        }

        /**
         * Creates the daily playlist ResourceInfo once per holder, then fills its picture later if
         * it was empty. Example: built while bannerPic is null, resourcePic stays null; after a
         * broadcast sets bannerPic to "p", the next call copies "p". Once a picture is set, later
         * broadcasts no longer replace it here.
         */
        private ResourceInfo getOrCreateResourceInfo() {
            if (resourceInfo == null) {
                resourceInfo = new ResourceInfo();
                resourceInfo.resourceId = "DAILY_PLAYLIST_RESOURCE_ID";
                resourceInfo.resourceType = "TYPE_DAILY_REC";
                resourceInfo.resourcePic = bannerPic;
                resourceInfo.resourceName = "每日推荐";
            }
            if (TextUtils.isEmpty(resourceInfo.getResourcePic()) && !TextUtils.isEmpty(bannerPic) && !TextUtils.equals(resourceInfo.getResourcePic(), bannerPic)) {
                resourceInfo.resourcePic = bannerPic;
            }
            return resourceInfo;
        }

        private void bindListeners() {
            binding.bannerView.setListener(new HomeBannerView.BannerListener() {
                @Override
                public void onBannerClick(int position, Items itemsBean) {
                    if (bannerListener != null) {
                        // Only content types 12 and 13 are reported; the payload is ex-channel
                        // JSON with activity_id and activity_name plus key {"usertag":"0"}. If
                        // building the JSON throws, the strings stay "" and the report is still
                        // sent.
                        if (itemsBean.getContent_type() == 12 || itemsBean.getContent_type() == 13) {
                            //上报banner点击
                            JSONObject jsonObjectEx1 = new JSONObject();
                            String exChannel = "";
                            String key = "";
                            try {
                                jsonObjectEx1.put("activity_id", itemsBean.getCard_id());
                                jsonObjectEx1.put("activity_name", itemsBean.getName());
                                exChannel = jsonObjectEx1.toString();
                                JSONObject jsonObjectKey = new JSONObject();
                                jsonObjectKey.put("usertag", "0");
                                key = jsonObjectKey.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PayStatistics.getInstance().setModelId("201903").setTid("3029")
                                    .setExChannel(exChannel).setModule("4007").setKey(key)
                                    .reportClick();
                        }
                        // Called for every content type, after any statistics report.
                        bannerListener.onBannerClick(position, itemsBean);
                        AutoTraceUtils.traceClick("首页banner", "模块主推", "首页banner", "HOME_BANNER_RESOURCE_ID");
                    }
                }

                @Override
                public void onBannerSelected(int position, Items bean) {
                    //fragment当前是前台的状态
                    if (delegateFragment.isVisibleToUser()) {

                        if (bean.getContent_type() == 12 || bean.getContent_type() == 13) {
                            //上报banner曝光
                            JSONObject jsonObjectEx1 = new JSONObject();
                            String exChannel = "";
                            String key = "";
                            try {
                                jsonObjectEx1.put("activity_id", bean.getCard_id());
                                jsonObjectEx1.put("activity_name", bean.getName());
                                exChannel = jsonObjectEx1.toString();

                                JSONObject jsonObjectKey = new JSONObject();
                                jsonObjectKey.put("usertag", "0");
                                key = jsonObjectKey.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Same payload and ids as the click report, sent as a show event.
                            PayStatistics.getInstance().setModelId("201903").setTid("3029")
                                    .setExChannel(exChannel).setModule("4007").setKey(key)
                                    .reportShow();
                        }
                    }

                }
            });
            binding.dailyRecCard.setOnClickListener(this::onCardClick);
            binding.dailyRecCard.getPlayStatusView().setOnClickListener(this::onPlayButtonClick);
        }

        private void updateCoverSize() {
            // The cover is a square whose side is a fraction of the card's measured height: a
            // height of 360 gives 230 in landscape (360 × 0.6388889) and 192 in portrait (360 ×
            // 0.53333336).
            float ratio = SystemUtil.isLandScape() ? 0.6388889f : 0.53333336f;
            int size = (int) (binding.dailyRecCard.getMeasuredHeight() * ratio);
            binding.dailyRecCard.setContentSize(size, size);
        }

        private void onCardClick(View view) {
            // Posts the same event as onPlayButtonClick except that its second flag is false, and
            // it needs no login.
            ResourceItemClickEvent event = new ResourceItemClickEvent(getOrCreateResourceInfo(), false, false);
            // resourceInfo is non-null here because getOrCreateResourceInfo on the line above has
            // just set it; the path becomes "推荐/每日推荐".
            event.setPlaySourceTrackerEvent(new PlaySourceTracker2().append("推荐/" + resourceInfo.getResourceName()));
            EventBus.getDefault().post(event);

            AutoTraceUtils.traceClick("每日推荐", "模块主推", "每日推荐", "DAILY_PLAYLIST_RESOURCE_ID");
        }

        private void onPlayButtonClick(View view) {
            // A logged-out user is sent to login and no event or trace is produced.
            if (!UltimateTv.getInstance().isLogin()) {
                LoginNavigator.startLogin(itemView.getContext(), "/每日推荐");
                return;
            }
            ResourceItemClickEvent event = new ResourceItemClickEvent(getOrCreateResourceInfo(), true, false);
            event.setPlaySourceTrackerEvent(new PlaySourceTracker2().append("推荐/" + resourceInfo.getResourceName()));
            EventBus.getDefault().post(event);

            AutoTraceUtils.traceClick("每日推荐", "模块主推", "每日推荐", "DAILY_PLAYLIST_RESOURCE_ID");
        }

        public void bindData(Cards cards) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "bindData favSongCount=" + PlayerManager.getInstance().favSongCount + ",recentSongCount=" + PlayerManager.getInstance().recentSongCount);
            }
            List<Items> itemsBeans = cards.getItems();
            // The banner list comes straight from the card's items on every bind.
            binding.bannerView.setBanners(itemsBeans);

            // 播放状态
            binding.dailyRecCard.getPlayStatusView().setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.selector_daily_rec_play_status));
            //需要在measure后才能设置，否则宽高都是0
            binding.dailyRecCard.post(this::updateCoverSize);
            // The background follows orientation, the picture comes from the holder's
            // ResourceInfo, and the subtitle text is shown only in landscape.
            binding.dailyRecCard.setUpInfo(SystemUtil.isLandScape() ? R.drawable.bg_horizontal_daily_recommend : R.drawable.bg_vertical_daily_recommend, getOrCreateResourceInfo().resourcePic, R.drawable.icon_card_daily_recommend, true,
                    R.drawable.title_daily_recommend, null, SystemUtil.isLandScape() ? "为你精选30首歌曲" : null);

            // Requests layout so the new content and the posted cover size are measured again.
            binding.dailyRecCard.requestLayout();
        }
    }

    /**
     * Receives banner clicks forwarded from the carousel after any statistics report.
     */
    public interface OnBannerClickListener {
        void onBannerClick(int position, Items itemsBean);
    }
}
