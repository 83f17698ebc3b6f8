/*
 * Renders the KTV home banner row of a multitype list: up to two banner images, a QR code view,
 * and a preview of the sing queue with its total count, and builds the exposure card items for the
 * row. onCreateViewHolder keeps weak references to the latest binding and holder, so reloadQrCode,
 * refreshLocalSongList and the EventBus handler can reach the on-screen views without keeping them
 * alive. The QR code reloads in a cycle: reloadQrCode asks the view to reload and posts ReloadTask
 * on a main-thread handler, and that task calls reloadQrCode again a minute later. A
 * KtvHomeFragmentVisableEvent that is null or has show false removes the pending task. Clicks
 * navigate through the fragment given to the constructor, falling back to the launcher's current
 * fragment.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.binder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.entity.CategoryItem;
import com.zaltatro.android.auto.events.ktv.KtvHomeFragmentVisableEvent;
import com.zaltatro.android.auto.events.ktv.OperationKtvShowEqcodeEvent;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.common.widget.CardItem;
import com.zaltatro.android.common.widget.Exposable;
import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;

import de.greenrobot.event.EventBus;

import app.ui.binding.BannerLayoutBinding;
import config.LayoutConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import me.drakeet.multitype.ItemViewBinder;
import navigation.KtvNavigator;
import app.evmedor.PlaySourceTracker2;
import app.functions.ResponseConsumer;
import io.reactivex.functions.Function;
import skin.SkinResourceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerViewBinder extends ItemViewBinder<ResourceGroup, HomeBannerViewBinder.BannerViewHolder> implements Exposable {
    private static final String TAG = "HomeBannerViewBinder";
    /**
     * Bound to the main looper so ReloadTask, and with it the QR view reload, runs on the UI
     * thread; removeCallbacks only cancels tasks posted to this same handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first onBindViewHolder; later binds replace it.
     */
    private ResourceGroup bannerGroup;
    /**
     * Weak so the binder, which can outlive its views, does not keep the layout alive; reassigned
     * by each onCreateViewHolder, so only the most recently created binding is reached.
     */
    private WeakReference<BannerLayoutBinding> bindingRef;
    private WeakReference<BannerViewHolder> holderRef;
    private WeakReference<BaseFragment> fragmentRef;
    /**
     * A single instance, so removeCallbacks can cancel by identity whatever scheduleReload posted
     * earlier.
     */
    private ReloadTask reloadTask;
    /**
     * Created lazily by getPlaySourceTracker or replaced by setPlaySourceTracker; onClick reads
     * the field itself through getOuterPlaySourceTracker.
     */
    private PlaySourceTracker2 playSourceTracker;
    /**
     * Handed to the QR view inside the holder's constructor, so it reaches only views created
     * after setQrCodeCallback is called.
     */
    private KtvWxaQRCodeView.Callback qrCodeCallback;

    public HomeBannerViewBinder(BaseFragment fragment) {
        // Weak so the binder does not keep the fragment alive after it is destroyed.
        this.fragmentRef = new WeakReference<>(fragment);
        reloadTask = new ReloadTask(this);
    }

    /**
     * Each call reloads and then reschedules, so the chain repeats every minute until cancelled;
     * calling it early restarts the one-minute wait, because scheduleReload first removes the
     * pending task. A missing or collected binding only skips the reload, never the rescheduling.
     */
    public void reloadQrCode() {
        if (bindingRef != null) {
            BannerLayoutBinding binding = bindingRef.get();
            if (binding != null) {
                if (binding.qrCodeView != null) {
                    binding.qrCodeView.reloadQRCode();
                }
            }
        }
        scheduleReload();
    }

    @Override
    public String getDataSource(@Nullable Object itemData) {
        if (itemData == null) {
            return "";
        }
        if (itemData instanceof ResourceGroup) {
            return ((ResourceGroup) itemData).dataSource;
        }
        if (itemData instanceof CategoryItem) {
            CategoryItem categoryItem = (CategoryItem) itemData;
            if (!categoryItem.getResourceGroups().isEmpty()) {
                return categoryItem.getResourceGroups().get(0).getDataSource();
            }
        }
        if (itemData instanceof ResourceInfo) {
            return ((ResourceInfo) itemData).getDataSource();
        }
        return "";
    }

    @Nullable
    @Override
    public List<CardItem> buildChildItems(@Nullable Object itemData, int position) {
        List<CardItem> songs = new LinkedList<>();
        if (this.bannerGroup.getInfoList() != null) {
            for (ResourceInfo resourceInfo : bannerGroup.getInfoList()) {
                if (resourceInfo != null && !TextUtils.isEmpty(resourceInfo.resourcePic) && !TextUtils.isEmpty(resourceInfo.resourceType)) {
                    CardItem cardItem = new CardItem(getModuleId(itemData), getModuleId(itemData), resourceTypeLabel(resourceInfo.resourceType), "", 0, "", "", resourceInfo.getDataSource());
                    songs.add(cardItem);
                    // Ends the loop after the third accepted entry; skipped entries do not count
                    // toward the three.
                    if (songs.size() >= 3) {
                        break;
                    }
                }
            }
        } else {
            CardItem cardItem = new CardItem(getModuleId(itemData), getModuleId(itemData), "已点歌曲", "", 0, "", "", bannerGroup.getDataSource());
            songs.add(cardItem);
        }
        return songs;
    }

    @Nullable
    @Override
    public CardItem buildHeaderItem(@Nullable Object itemData, int position) {
        // No header card for this module.
        return null;
    }

    @Override
    public String getModuleId(@Nullable Object itemData) {
        // Every item gets the same module id; buildChildItems passes it as both of the first two
        // CardItem arguments.
        return "ktv_home_banner";
    }

    @Override
    public int getSpanCount(@Nullable Object itemData, int position) {
        // Fixed at three for every item and position.
        return 3;
    }


    /**
     * EventBus delivers this on the main thread only while the binder is registered, which is
     * between attach and detach of the holder's view. Showing restarts the QR cycle at once;
     * hiding only removes the queued ReloadTask and does not stop a reload already started.
     */
    public void onEventMainThread(KtvHomeFragmentVisableEvent event) {
        if (event != null && event.show) {
            reloadQrCode();
        } else {
            if (reloadTask != null) {
                handler.removeCallbacks(reloadTask);
            }
        }
    }

    // Reloads the QR code again after one minute
    public void scheduleReload() {
        // Removing before posting keeps at most one pending ReloadTask, so repeated calls do not
        // stack parallel chains; 60 * 1000 ms is one minute.
        if (reloadTask != null) {
            handler.removeCallbacks(reloadTask);
            handler.postDelayed(reloadTask, 60 * 1000);
        }
    }

    /**
     * Static with a weak reference so the message queued on the handler does not keep the binder
     * alive; once the binder is collected, run does nothing and the chain stops because nothing
     * posts it again.
     */
    public static class ReloadTask implements Runnable {
        WeakReference<HomeBannerViewBinder> bannerRef;

        public ReloadTask(HomeBannerViewBinder bannerViewBinder) {
            bannerRef = new WeakReference<>(bannerViewBinder);
        }

        @Override
        public void run() {
            if (bannerRef != null) {
                HomeBannerViewBinder bannerViewBinder = bannerRef.get();
                if (bannerViewBinder != null) {
                    bannerViewBinder.reloadQrCode();
                }
            }
        }
    }


    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull ResourceGroup homeBannerEntity) {
        // Stored for buildChildItems, which builds its cards from the last bound group.
        this.bannerGroup = homeBannerEntity;
        // Stores the fragment and group the holder's click handling reads, shows the banner images
        // and starts the sing-queue queries.
        holder.updateBanner(homeBannerEntity, fragmentRef);
        // Reapplies the current skin tint on every bind.
        holder.refreshSkin();
    }

    public PlaySourceTracker2 getPlaySourceTracker() {
        // Created on first use, so the same instance is returned from then on unless
        // setPlaySourceTracker replaces it.
        if (playSourceTracker == null) {
            playSourceTracker = new PlaySourceTracker2();
        }
        return playSourceTracker;
    }

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Uses the parent's context instead of the passed inflater; attachToRoot is false because
        // the RecyclerView adds the view itself.
        BannerLayoutBinding binding = BannerLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        this.bindingRef = new WeakReference<>(binding);
        // The holder's constructor wires the click listeners and calls reloadQrCode, so creating a
        // holder starts the one-minute QR cycle.
        BannerViewHolder bannerHolder = new BannerViewHolder(binding);
        holderRef = new WeakReference<>(bannerHolder);
        return bannerHolder;
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull BannerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Paired with the unregister and skin unregister in onViewDetachedFromWindow. Events and skin changes reach this
        // binder only between the two calls.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        holder.registerSkin();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull BannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops event delivery only; a ReloadTask already posted on handler stays queued.
        EventBus.getDefault().unregister(this);
        holder.unregisterSkin();
    }

    /**
     * Reaches only the most recently created holder, and does nothing if none was created or it
     * was collected.
     */
    public void refreshLocalSongList() {
        if (this.holderRef != null) {
            BannerViewHolder bannerViewHolder = this.holderRef.get();
            if (bannerViewHolder != null) {
                bannerViewHolder.loadLocalSongs();
            }
        }
    }


    /**
     * Inner, not static, so it can call reloadQrCode and pass HomeBannerViewBinder.this to the
     * static accessors for the tracker and QR callback.
     */
    class BannerViewHolder extends SkinAwareViewHolder implements View.OnClickListener {
        private final BannerLayoutBinding binding;
        private ImageView[] imageViews = new ImageView[2];
        /**
         * Replaced on every updateBanner with the binder's fragment reference.
         */
        private WeakReference<BaseFragment> fragmentRef;

        private ResourceGroup group;

        public BannerViewHolder(@NonNull BannerLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            collectImageViews();
            setupClickListeners();
        }

        /**
         * Prefers the fragment given to the binder and falls back to
         * FragmentLauncher.getCurrentFragment() once that reference is cleared; the result can
         * still be null.
         */
        private BaseFragment currentFragment() {
            BaseFragment fragment = null;
            if (this.fragmentRef != null && this.fragmentRef.get() != null) {
                fragment = this.fragmentRef.get();
            }
            if (fragment == null) {
                fragment = FragmentLauncher.getCurrentFragment();
            }
            return fragment;
        }

        private void setupClickListeners() {
            binding.firstImageLayout.setOnClickListener(this);
            binding.secondImageLayout.setOnClickListener(this);
            binding.thirdImageLayout.setOnClickListener(this);
            binding.bannerSelectedSongs.setOnClickListener(this);
            binding.recentPlayDefaultView.setOnClickListener(this);
            View pb_loading_view = binding.qrCodeView.findViewById(R.id.pb_loading);
            // Reads the binder's callback at construction time; a later setQrCodeCallback does not
            // reach this view.
            binding.qrCodeView.setCallback(getOuterQrCallback(HomeBannerViewBinder.this));
            // Hide the QR code view's loading indicator
            if (pb_loading_view != null) {
                // Scaling to zero draws nothing but keeps the view's visibility and layout space,
                // so it stays hidden even if its visibility is later set to VISIBLE.
                pb_loading_view.setScaleX(0);
                pb_loading_view.setScaleY(0);
            }
            reloadQrCode();
        }

        private void collectImageViews() {
            imageViews[0] = binding.firstBannerImage;
            imageViews[1] = binding.secondBannerImage;
        }

        /**
         * Returns early for a null view or context or a destroyed activity, then converts the URL
         * through LayoutConfig and asks for the 240-size variant. It loads into a CustomTarget
         * rather than the view, so the bitmap is set by hand and the view's width can be fitted to
         * it.
         */
        private void loadImage(String imgUrl, ImageView imagView) {
            KGLog.d(TAG, "loadImage: " + imgUrl);
            if (imagView == null || imagView.getContext() == null) {
                return;
            }
            if (imagView.getContext() instanceof Activity && ((Activity) imagView.getContext()).isDestroyed()) {
                KGLog.d(TAG, "loadImage return");
                return;
            }
            imgUrl = LayoutConfig.getInstance().convertToHttpUrlAndAddPortIfNeed(imgUrl);
            ImageLoader.with(imagView.getContext()).asBitmap()
                    .load(com.zaltatro.glide.utils.ImageLoader.getSizableUrl(imgUrl, 240))
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            KGLog.d(TAG, "loadImage onResourceReady");
                            // The load is asynchronous, so the activity may have been destroyed
                            // between the request and this callback; the check is repeated here.
                            if (imagView.getContext() == null) {
                                return;
                            }
                            if (imagView.getContext() instanceof Activity && ((Activity) imagView.getContext()).isDestroyed()) {
                                return;
                            }
                            imagView.setImageBitmap(resource);
                            // Posted so it runs after layout, when getMeasuredHeight returns the
                            // laid-out height rather than zero.
                            imagView.post(() -> applyAspectRatio(resource, imagView));
                        }

                        // Keeps the measured height and scales the width to the bitmap's aspect ratio
                        private void applyAspectRatio(Bitmap bitmap, ImageView imageView) {
                            // Avoids dividing by a zero bitmap height.
                            if (bitmap.getHeight() == 0) return;

                            int targetHeight = imageView.getMeasuredHeight();
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = targetHeight;
                            // Example: measured height 120 and a 300x150 bitmap give 120 / 150 *
                            // 300 = 240 px wide.
                            params.width = (int) (targetHeight * 1f / bitmap.getHeight() * bitmap.getWidth());
                            imageView.setLayoutParams(params);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            KGLog.d(TAG, "loadImage onLoadCleared");

                        }
                    });
        }

        /**
         * Keeps the entries with non-null pictures and types, falls back to the defaults if fewer
         * than two remain, and loads the first two into the two image views. Three valid entries
         * show the first two; a single valid entry is replaced by both defaults. The sing-queue
         * queries run even when the info list is null.
         */
        public void updateBanner(ResourceGroup homeBannerEntity, WeakReference<BaseFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
            this.group = homeBannerEntity;
            if (homeBannerEntity.getInfoList() != null) {
                List<ResourceInfo> resultList = new ArrayList<ResourceInfo>();
                for (ResourceInfo resourceInfo : homeBannerEntity.getInfoList()) {
                    if (resourceInfo != null && !TextUtils.isEmpty(resourceInfo.resourcePic) && !TextUtils.isEmpty(resourceInfo.resourceType)) {
                        resultList.add(resourceInfo);
                    }
                }
                // Fall back to the two default entries when fewer than two are usable
                if (resultList.size() < 2) {
                    resultList.clear();
                    ResourceInfo resourceInfo = new ResourceInfo();
                    // The fallback types are the two values resourceTypeLabel knows.
                    resourceInfo.resourceType = "101";
                    resourceInfo.resourceId = "";
                    resourceInfo.resourcePic = "https://cdn.example/banner/89374877e1590b2ac1c83ebd0c23b6cc.png";
                    resultList.add(resourceInfo);

                    resourceInfo = new ResourceInfo();
                    resourceInfo.resourceId = "";
                    resourceInfo.resourceType = "102";
                    resourceInfo.resourcePic = "https://cdn.example/banner/4851eb9dd5b979ccab465960518bc6e4.png";
                    resultList.add(resourceInfo);
                }

                // Maps list order to the two image views: entry zero to the first, entry one to
                // the second, and stops after two.
                int index = 0;
                for (ResourceInfo resourceInfo : resultList) {
                    if (index == 0) {
                        binding.firstBannerImage.setVisibility(View.VISIBLE);
                        loadImage(resourceInfo.resourcePic, binding.firstBannerImage);
                    } else if (index == 1) {
                        binding.secondBannerImage.setVisibility(View.VISIBLE);
                        loadImage(resourceInfo.resourcePic, binding.secondBannerImage);
                    }
                    index++;
                    if (index == 2) {
                        break;
                    }
                }
            }
            loadLocalSongs();
        }

        @Override
        public void onClick(View v) {
            BaseFragment baseFragment = currentFragment();
            if (R.id.ll_ktv_home_img1 == v.getId()) {
                if (this.group != null && this.group.getInfoList() != null && this.group.getInfoList().size() > 0) {
                    ResourceInfo resourceInfo = this.group.getInfoList().get(0);
                    if (baseFragment != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_SOURCE_FROM", "/K歌/拼音点歌");
                        SearchFragment.putOriginPos(bundle, "ktv");
                        baseFragment.startFragment(SearchFragment.class, bundle);
                    }
                }

            } else if (R.id.ll_ktv_home_img2 == v.getId()) {
                KtvNavigator.openSingerSongs(baseFragment, getOuterPlaySourceTracker(HomeBannerViewBinder.this));

            } else if (R.id.iv_recent_play_default == v.getId()) {
                EventBus.getDefault().post(new OperationKtvShowEqcodeEvent(true));

            } else if (R.id.banner_selected_songs == v.getId()) {
                // Appends a position label to the binder's tracker before opening the
                // selected-songs screen.
                KtvNavigator.openSelectedSongs(baseFragment, getOuterPlaySourceTracker(HomeBannerViewBinder.this).append("二维码位置"));
            }
        }

        /**
         * Starts two independent queries on the io scheduler, and each updates views on the main
         * thread: the total queue count for the count text, and the first five queued
         * accompaniments for the song rows. Either may finish first. Errors from the list query
         * are ignored, leaving the rows as they were.
         */
        public void loadLocalSongs() {
            Observable.just("")
                    .subscribeOn(KGSchedulers.io())
                    .map(new Function<String, Integer>() {
                        @Override
                        public Integer apply(String param) throws Exception {
                            int count = UltimateKtvPlayer.getInstance().getAccToSingQueueTotal(KGCommonApplication.getContext());
                            if (KGLog.isDebug()) {
                                KGLog.d("mhs", "loadLocalHashSelectSongData, count = " + count);
                            }
                            return count;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseConsumer<Integer>() {
                        @Override
                        public void accept(Integer count) throws Exception {
                            // Converts the count to text by concatenating it with an empty string.
                            getBinding(BannerViewHolder.this).selectedCountText.setText(count + "");
                        }
                    });

            UltimateKtvPlayer.getInstance().getAccListToSingQueueByCount(KGCommonApplication.getContext(), 5)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ResponseConsumer<List<Accompaniment>>() {
                                @Override
                                public void accept(List<Accompaniment> result) throws Exception {
                                    showLocalSongs(result);
                                }
                            },
                            new ResponseConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            }

                    );
        }

        /**
         * A null list is treated as empty, which shows the empty-state text. Entries are also
         * written into a JSON array that is only logged when debug logging is on.
         */
        public synchronized void showLocalSongs(List<Accompaniment> accList) {
            if (accList == null) {
                accList = new ArrayList<>();
            }
            if (KGLog.isDebug()) {
                KGLog.d("mhs", "loadLocalHashSelectSongData, accompaniments.size = " + accList.size());
            }

            JSONArray data = new JSONArray();
            for (int i = 0; i < accList.size(); i++) {
                try {
                    JSONObject acc = new JSONObject();
                    Accompaniment accompaniment = accList.get(i);
                    if (accompaniment != null) {
                        acc.put("index", i);
                        acc.put("name", accompaniment.getSongName());
                        acc.put("singer", accompaniment.getSingerName());
                        acc.put("id", Integer.valueOf(accompaniment.getAccId()));
                        acc.put("img", accompaniment.getAlbumImg());

                        data.put(i, acc);
                        if (KGLog.isDebug()) {
                            KGLog.d("mhs", "loadLocalHashSelectSongData, i = " + i + "acc = " + acc);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Numbers come from each entry's position in accList, so null entries leave gaps: [a,
            // null, b] gives "1  a" and "3  b".
            List<String> songList = new ArrayList<>();
            for (int i = 0; i < accList.size(); i++) {
                Accompaniment accompaniment = accList.get(i);
                if (accompaniment != null) {
                    songList.add((i + 1) + "  " + accompaniment.getSongName());
                }
            }
            // Holds SystemUtil.isLandScape(); four or five rows appear only when it is false.
            boolean windowPortrait = SystemUtil.isLandScape();

            // Resets to the three-row default before choosing a branch, because the views are
            // reused and an earlier call may have hidden them.
            binding.selectedSongsLayout.setVisibility(View.VISIBLE);
            binding.firstSongText.setVisibility(View.VISIBLE);
            binding.secondSongText.setVisibility(View.VISIBLE);
            binding.thirdSongText.setVisibility(View.VISIBLE);
            binding.fourthSongText.setVisibility(View.GONE);
            binding.fifthSongText.setVisibility(View.GONE);
            binding.emptySongsText.setVisibility(View.INVISIBLE);

            // Example: five songs with the flag false show all five rows; with the flag true, the
            // same five fall to the three-or-more branch and show only the first three.
            if (!windowPortrait && songList.size() >= 5) {
                binding.firstSongText.setText(songList.get(0));
                binding.secondSongText.setText(songList.get(1));
                binding.thirdSongText.setText(songList.get(2));
                binding.fourthSongText.setText(songList.get(3));
                binding.fifthSongText.setText(songList.get(4));
                binding.fourthSongText.setVisibility(View.VISIBLE);
                binding.fifthSongText.setVisibility(View.VISIBLE);
            } else {
                if (!windowPortrait && songList.size() >= 4) {
                    binding.firstSongText.setText(songList.get(0));
                    binding.secondSongText.setText(songList.get(1));
                    binding.thirdSongText.setText(songList.get(2));
                    binding.fourthSongText.setText(songList.get(3));
                    binding.fourthSongText.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the fifth row's space in the layout.
                    binding.fifthSongText.setVisibility(View.INVISIBLE);
                } else if (songList.size() >= 3) {
                    binding.firstSongText.setText(songList.get(0));
                    binding.secondSongText.setText(songList.get(1));
                    binding.thirdSongText.setText(songList.get(2));
                } else if (songList.size() >= 2) {
                    binding.firstSongText.setText(songList.get(0));
                    binding.secondSongText.setText(songList.get(1));
                    // Two songs hide the third row but keep its space.
                    binding.thirdSongText.setVisibility(View.INVISIBLE);
                } else if (songList.size() >= 1) {
                    binding.firstSongText.setText(songList.get(0));
                    binding.secondSongText.setVisibility(View.INVISIBLE);
                    binding.thirdSongText.setVisibility(View.INVISIBLE);
                } else {
                    // No songs: the whole song block is removed and the empty-state text is shown
                    // instead.
                    binding.selectedSongsLayout.setVisibility(View.GONE);
                    binding.firstSongText.setVisibility(View.INVISIBLE);
                    binding.secondSongText.setVisibility(View.INVISIBLE);
                    binding.thirdSongText.setVisibility(View.INVISIBLE);
                    binding.emptySongsText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Lets the subscriber inside loadLocalSongs reach this holder's binding.
         */
        BannerLayoutBinding getBinding(BannerViewHolder holder) {
            return holder.binding;
        }

        @Override
        protected void refreshSkin() {
            // SRC_IN keeps the image's alpha shape and replaces its colors with the current skin
            // color.
            binding.selectSongBackground.setColorFilter(SkinResourceManager.getInstance().getColor(R.color.ktv_bg_select_song_color_1), PorterDuff.Mode.SRC_IN);
        }


    }

    public void release() {
        // Only logs.
        KGLog.d(TAG, "release end");
    }


    /**
     * Replaces any tracker created lazily and returns this for chaining.
     */
    public HomeBannerViewBinder setPlaySourceTracker(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTracker = playSourceTrackerEvent;
        return this;
    }

    /**
     * Only views of holders created after this call receive the callback.
     */
    public HomeBannerViewBinder setQrCodeCallback(KtvWxaQRCodeView.Callback callback) {
        this.qrCodeCallback = callback;
        return this;
    }

    /**
     * Maps the two known type codes to their labels and anything else to ""; callers pass only
     * non-empty types.
     */
    private String resourceTypeLabel(String resourceType) {
        switch (resourceType) {
            case "101":
                return "拼音点歌";
            case "102":
                return "歌手点歌";
        }
        return "";
    }

    /**
     * Reads the field directly, so it does not create a tracker the way getPlaySourceTracker does.
     */
    static PlaySourceTracker2 getOuterPlaySourceTracker(HomeBannerViewBinder binder) {
        return binder.playSourceTracker;
    }

    static KtvWxaQRCodeView.Callback getOuterQrCallback(HomeBannerViewBinder binder) {
        return binder.qrCodeCallback;
    }
}
