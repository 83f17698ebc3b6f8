/*
 * Shows the current song's magic sound modes as a horizontal list, with an on/off switch and,
 * while magic mode is on, an eleven-slot speed slider, in a small undimmed dialog. Item taps and
 * the switch both go through applyMagicSound, which closes the mode or opens one after network,
 * VIP and support checks. They then go through refreshSwitchState, which on the main thread
 * redraws the switch, resizes the window and refills the list. The same refresh runs on every
 * ACTION_PLAY_MAGIC_MODE_CHANGE broadcast, including the one applySpeed sends after a user move.
 * Slider geometry is measured in posted runnables, where layoutSeekBar sets stepWidth before
 * applySpeed and the touch handlers use it, and each tap, slider touch or refresh restarts a 10
 * second dismiss timer.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.SongInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import app.ui.binding.MagicModePopBinding;

public class MagicModePopDialog extends AbsDriveDialogFragment {
    /**
     * Registers the receiver at construction, before any view exists; refreshSwitchState copes
     * with that by returning while binding is null, and onDestroy removes the registration. The
     * anchor view is kept for the window placement steps in onResume and updateWindowLayout.
     */
    public MagicModePopDialog(String playerTag, View view) {
        this.playerTag = playerTag;
        if (this.magicReceiver == null) {
            this.magicReceiver = new MagicReceiver(this);
            BroadcastUtil.registerReceiver(this.magicReceiver, new IntentFilter("ACTION_PLAY_MAGIC_MODE_CHANGE"));
        }
        this.anchorView = view;
    }

    private final String playerTag;
    private final View anchorView;
    /**
     * Each icon pair holds the unselected drawable at index 0 and the selected one at index 1;
     * bindItem picks the entry from isMagicSelected.
     */
    private final int[] djIcons = {R.drawable.magic_mode_dj_close, R.drawable.magic_mode_dj_open};
    private final int[] suonaIcons = {R.drawable.magic_mode_suona_close, R.drawable.magic_mode_suona_open};
    private final int[] pianoIcons = {R.drawable.magic_mode_piano_close, R.drawable.magic_mode_piano_open};
    private final int[] gudiIcons = {R.drawable.magic_mode_gudi_close, R.drawable.magic_mode_gudi_open};
    private final int[] ukuleleIcons = {R.drawable.magic_mode_ukulele_close, R.drawable.magic_mode_ukulele_open};
    private MagicModePopBinding binding;
    private Disposable timerDisposable;
    private MagicModeAdapter adapter;

    /**
     * Slot whose tick was last hidden under the speed label, so applySpeed can show it again on
     * the next move; -1 until a tick has been hidden.
     */
    private int lastSpeedIndex = -1;
    /**
     * Pixel width of one of the MAX_SPEED_INDEX + 1 slots, set by layoutSeekBar; -1 until the
     * first measurement. Label positions and touch-to-slot conversions are multiples of it.
     */
    private int stepWidth = -1;
    /**
     * Largest left x the dragged label may take, one slot short of the container width so the
     * label stays inside it.
     */
    private int trackMaxX = 0;
    /**
     * Speed indices run from 0 to 10, eleven slots, and applySpeed treats 5 as normal speed.
     */
    private static final int MAX_SPEED_INDEX = 10;
    /**
     * Touch x at ACTION_DOWN in the label's own coordinates; each ACTION_MOVE shifts the label by
     * the distance from this point.
     */
    private float touchDownX;
    private MagicReceiver magicReceiver;

    /**
     * Static nested class that holds the dialog weakly, so the registered receiver keeps no strong
     * reference to it; a broadcast that arrives after the dialog is collected is ignored.
     */
    private static class MagicReceiver extends BroadcastReceiver {

        private WeakReference<MagicModePopDialog> weakSelf;

        public MagicReceiver(MagicModePopDialog dialog) {
            weakSelf = new WeakReference<>(dialog);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (weakSelf.get() == null) {
                return;
            }
            weakSelf.get().refreshSwitchState();
        }
    }

    /**
     * binding stays null until this runs, which is the state refreshSwitchState checks before
     * touching views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MagicModePopBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    /**
     * Disposes the pending auto-dismiss so it cannot call dismissAllowingStateLoss on a destroyed
     * fragment, and removes the broadcast registration made in the constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (magicReceiver != null) {
            BroadcastUtil.unregisterReceiver(magicReceiver);
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /**
     * Points the shared AudioQualityConfig at this dialog's player tag, then sizes the window to
     * 510 by 218 dp with a transparent, undimmed background shifted 100 px up, and starts the
     * dismiss timer. The 218 dp height is the collapsed layout; refreshSwitchState may grow it
     * later through updateWindowLayout.
     */
    @Override
    public void onResume() {
        super.onResume();
        AudioQualityConfig.getInstance().setPlayerTag(playerTag);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Below API 23 the height gets 20 percent extra, applied after the dp conversion and
            // then truncated: at 2x density, 218 dp is 436 px, and 436 * 1.2 = 523.2 gives 523.
            boolean isLow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            float ratio = isLow ? 1.2f : 1f;
            window.setLayout(SystemUtils.dip2px(510), (int) (SystemUtils.dip2px(218) * ratio));
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.00f;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            params.y = -100;
            window.setAttributes(params);
            scheduleAutoDismiss();
        }

    }

    /**
     * initView wires the list and switch first. refreshSwitchState posts its work, so it runs
     * after this method returns and sets the switch image, window size and list contents.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        refreshSwitchState();
    }

    private void initView() {
        setupRecyclerView();
        binding.switchButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Leaves adapter null when no song is loaded; refreshSwitchState then calls this again on each
     * refresh until a song is available. The adapter receives the unfiltered list and drops
     * acappella entries itself.
     */
    private void setupRecyclerView() {
        SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
        if (songInfo == null) {
            return;
        }
        adapter = new MagicModeAdapter(songInfo.getMagicSoundInfoList());
        binding.magicModeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.magicModeList.setAdapter(adapter);
        binding.magicModeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Adds a 35 dp gap to the right of every item except the last, so the row ends flush.
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != adapter.getItemCount() - 1) {
                    outRect.set(0, 0, SystemUtils.dip2px(35), 0);
                } else {
                    outRect.setEmpty();
                }
            }
        });
        // 初始化数据
        adapter.notifyDataSetChanged();
        updateVipHint(songInfo);
    }

    /**
     * Shows limitFreeIcon unless at least one entry has charge 1. It reads the song's full list,
     * so an acappella entry the adapter hides still counts, and a null list leaves the icon
     * visible.
     */
    private void updateVipHint(SongInfo songInfo) {
        binding.limitFreeIcon.setVisibility(View.VISIBLE);
        if (songInfo.getMagicSoundInfoList() == null) {
            return;
        }
        for (SongInfo.MagicSoundInfo info : songInfo.getMagicSoundInfoList()) {
            if (info.charge == 1) {
                binding.limitFreeIcon.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Passing null makes applyMagicSound act as a toggle: it closes magic mode when it is on,
     * otherwise it reopens the last used mode or the first playable one.
     */
    private void onConfirmClick(View view) {
        applyMagicSound(null);
        refreshSwitchState();
        scheduleAutoDismiss();
    }

    /**
     * The expanded layout is 278 dp tall with speed_group visible, and the collapsed one is 218 dp
     * with it gone, using the same pre-API 23 factor as onResume. Because refreshSwitchState calls
     * this on every broadcast, each mode change also restarts the dismiss timer and re-runs
     * layoutSeekBar, which reloads the speed position from config.
     */
    private void updateWindowLayout(boolean isShow) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            boolean isLow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            float ratio = isLow ? 1.2f : 1f;
            int switchHeight = isShow ? 278 : 218;
            window.setLayout(SystemUtils.dip2px(510), (int) (SystemUtils.dip2px(switchHeight) * ratio));
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.00f;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            params.y = -100;
            window.findViewById(R.id.speed_group).setVisibility(isShow ? View.VISIBLE : View.GONE);
            window.setAttributes(params);
            scheduleAutoDismiss();
            layoutSeekBar();
        }
    }

    /**
     * Disposes any earlier timer first, so only one dismissal is pending and each call pushes it
     * to 10 seconds from now. The callback runs on the main thread, and dismissAllowingStateLoss
     * avoids the exception a plain dismiss throws once the fragment state is saved.
     */
    private void scheduleAutoDismiss() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        timerDisposable = io.reactivex.Observable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                dismissAllowingStateLoss();
            }
        });
    }

    private static class MagicItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View container;
        public ImageView icon;
        public View background;
        public ImageView vipIcon;
        public TextView unsupportedText;
        public ImageView inspireIcon;

        public MagicItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.back);
            vipIcon = itemView.findViewById(R.id.vip_icon);
            unsupportedText = itemView.findViewById(R.id.un_support);
            inspireIcon = itemView.findViewById(R.id.inspire_icon);
        }
    }

    /**
     * Inner rather than static because binding reads the dialog's icon arrays and context, and
     * clicks call the dialog's methods. items is never null, and playFirstAvailable reads it
     * directly as the filtered, display-ordered list.
     */
    private class MagicModeAdapter extends RecyclerView.Adapter<MagicItemViewHolder> {

        List<SongInfo.MagicSoundInfo> items = new ArrayList<>();

        public MagicModeAdapter(List<SongInfo.MagicSoundInfo> items) {
            setData(items);
        }

        @NonNull
        @Override
        public MagicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MagicItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_magic_mode, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MagicItemViewHolder holder, int position) {
            SongInfo.MagicSoundInfo info = items.get(position);
            holder.title.setText("变" + info.name);
            int[] icons;
            // The icon pair comes from the first substring match on soundQuality, in this order; a
            // value matching none of the four, for example one containing "guitar", gets the
            // ukulele pair.
            if (info.soundQuality.contains("dj")) {
                icons = djIcons;
            } else if (info.soundQuality.contains("surnay")) {
                icons = suonaIcons;
            } else if (info.soundQuality.contains("piano")) {
                icons = pianoIcons;
            } else if (info.soundQuality.contains("subwoofer")) {
                icons = gudiIcons;
            } else {
                icons = ukuleleIcons;
            }
            bindItem(holder, info, icons);
        }

        /**
         * The adapter position doubles as the item id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Selection picks the icon and background, and playability picks the opacity. Playable
         * items are fully opaque; unplayable ones get icon 0.3 and title 0.6, with the background
         * at 0.3 when selected and 0.8 when not. Each branch sets all three alphas, since a
         * recycled holder keeps the values from its last bind.
         */
        private void bindItem(MagicItemViewHolder holder, SongInfo.MagicSoundInfo info, int[] icons) {
            holder.title.setAlpha(0.6f);
            // A mode is playable when the config supports it and, if it is a ver7 mode, ver7
            // playback is supported too; playFirstAvailable uses the same test.
            boolean isSupportPlay = AudioQualityConfig.getInstance().isMagicSupported(info) && (!AudioQualityConfig.getInstance().isVer7Magic(info) || AudioQualityConfig.getInstance().isVer7Supported());
            if (AudioQualityConfig.getInstance().isMagicSelected(info)) {
                holder.icon.setImageResource(icons[1]);
                holder.background.setBackgroundResource(R.drawable.magic_mode_item_back_choose);
                if (isSupportPlay) {
                    holder.icon.setAlpha(1f);
                    holder.background.setAlpha(1f);
                    holder.title.setAlpha(1f);
                } else {
                    holder.icon.setAlpha(0.3f);
                    holder.background.setAlpha(0.3f);
                    holder.title.setAlpha(0.6f);
                }
            } else {
                holder.icon.setImageResource(icons[0]);
                holder.background.setBackgroundResource(R.drawable.magic_mode_item_back);
                if (isSupportPlay) {
                    holder.icon.setAlpha(1f);
                    holder.background.setAlpha(1f);
                    holder.title.setAlpha(1f);
                } else {
                    holder.icon.setAlpha(0.3f);
                    holder.background.setAlpha(0.8f);
                    holder.title.setAlpha(0.6f);
                }
            }

            // The listener is set even on unplayable items; applyMagicSound decides what a tap on
            // one does.
            holder.container.setOnClickListener(view -> {
                onItemClick(info, view);
            });
            // The VIP badge, unsupported note and inspire icon are each set in both directions for
            // the same recycling reason.
            if (AudioQualityConfig.getInstance().isVipMagic(info)) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            if (isSupportPlay) {
                holder.unsupportedText.setVisibility(View.GONE);
            } else {
                holder.unsupportedText.setVisibility(View.VISIBLE);
                holder.unsupportedText.setAlpha(0.6f);
            }

            if (info.soundQuality.contains("surnay")) {
                holder.inspireIcon.setVisibility(View.VISIBLE);
            } else {
                holder.inspireIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Tapping the mode whose name matches the song's current one closes magic mode, and any
         * other tap tries to open the tapped mode. Either way the view is refreshed and the
         * dismiss timer restarted.
         */
        private void onItemClick(SongInfo.MagicSoundInfo info, View view) {
            applyMagicSound(info);
            refreshSwitchState();
            scheduleAutoDismiss();
        }

        /**
         * Copies every entry whose soundQuality does not contain "acappella" into the adapter's
         * own list, so the caller's list is neither held nor changed. A null argument returns
         * early and keeps the current items.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setData(List<SongInfo.MagicSoundInfo> info) {
            if (info == null) {
                return;
            }
            // acappella: 人声
            List<SongInfo.MagicSoundInfo> infoList = new ArrayList<>();
            for (SongInfo.MagicSoundInfo magicSoundInfo : info) {
                if (!magicSoundInfo.soundQuality.contains("acappella")) {
                    infoList.add(magicSoundInfo);
                }
            }
            this.items.clear();
            this.items.addAll(infoList);
            notifyDataSetChanged();
        }
    }

    /**
     * Runs after layout so container and label widths are known. An i of -1 means restore the
     * saved index from speedConfig[2], and values over 10 are clamped. The label sits at stepWidth
     * * index, except slot 10, which is pinned to the right edge; with stepWidth 50, index 4 puts
     * it at x 200.
     */
    private void applySpeed(int i, boolean save) {
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                int index = i;
                if (index > MAX_SPEED_INDEX) {
                    index = MAX_SPEED_INDEX;
                }
                int x;
                if (index == -1) {
                    x = stepWidth * AudioQualityConfig.getInstance().getSpeedConfig()[2];
                    index = AudioQualityConfig.getInstance().getSpeedConfig()[2];
                } else {
                    x = stepWidth * index;
                }
                if (index == MAX_SPEED_INDEX) {
                    x = binding.speedContainer.getWidth() - binding.speedText.getWidth();
                }
                binding.speedText.setX(x);
                binding.speedText.setVisibility(View.VISIBLE);
                if (index == 5) {
                    binding.speedText.setText("正常");
                } else {
                    // Maps the index to a speed factor: index 3 gives 1.5 - 0.7 = 0.8, shown as
                    // "0.8x", index 0 gives "0.5x" and index 10 gives "1.5x". The "#.#" pattern
                    // rounds away floating error, such as the result for index 7.
                    double value = 1.5 - (10 - index) * 0.1;
                    String formatted = new DecimalFormat("#.#").format(value);
                    binding.speedText.setText(formatted + "x");
                }
                // The index is written to config only when speed change is allowed; otherwise the
                // label just moves and is dimmed.
                if (isSpeedSupported()) {
                    AudioQualityConfig.getInstance().setSpeedIndex(index);
                    binding.speedText.setAlpha(1f);
                } else {
                    binding.speedText.setAlpha(0.3f);
                }
                // All three fixed labels are shown, then the one on the current slot is hidden,
                // but only when speed change is not allowed.
                binding.speedNormalLabel.setVisibility(View.VISIBLE);
                binding.speedNormal08Label.setVisibility(View.VISIBLE);
                binding.speedNormal12Label.setVisibility(View.VISIBLE);
                if (!isSpeedSupported()) {
                    if (index == 3) {
                        binding.speedNormal08Label.setVisibility(View.GONE);
                    } else if (index == 5) {
                        binding.speedNormalLabel.setVisibility(View.GONE);
                    } else if (index == 7) {
                        binding.speedNormal12Label.setVisibility(View.GONE);
                    }
                }
                if (isSpeedSupported()) {
                    binding.barText.setText("支持变速");
                    binding.barText.setAlpha(1f);
                } else {
                    binding.barText.setText("不支持变速");
                    binding.barText.setAlpha(0.6f);
                }
                // Ticks are tagged "index" plus their slot, so the previous tick is shown again
                // and the current one hidden. Slots 3, 5 and 7 have no tick, so landing there
                // leaves lastSpeedIndex unchanged.
                if (binding.speedContainer.findViewWithTag("index" + lastSpeedIndex) != null) {
                    binding.speedContainer.findViewWithTag("index" + lastSpeedIndex).setVisibility(View.VISIBLE);
                }
                if (binding.speedContainer.findViewWithTag("index" + index) != null) {
                    binding.speedContainer.findViewWithTag("index" + index).setVisibility(View.GONE);
                    lastSpeedIndex = index;
                }
                // Only user moves broadcast. This dialog's own receiver also gets the broadcast
                // and refreshes, which reaches applySpeed again with save false, so the refresh
                // does not repeat.
                if (save) {
                    BroadcastUtil.sendBroadcast(new Intent("ACTION_PLAY_MAGIC_MODE_CHANGE"), true);
                }
            }
        });

    }

    /**
     * Speed can change only when magic mode is on, speed is not locked and speed is available; the
     * touch handlers and the config write both check this.
     */
    private boolean isSpeedSupported() {
        return AudioQualityConfig.getInstance().isMagicModeOn() && !AudioQualityConfig.getInstance().isSpeedLocked() && AudioQualityConfig.getInstance().isSpeedAvailable();
    }

    /**
     * A null argument stands for the switch and a value for a tapped item. The close branch runs
     * when the switch is pressed with magic mode on, or when the tapped item has the same name as
     * the song's current mode. The open path ends in playMagicSound, playFirstAvailable, a toast,
     * the VIP dialog or a silent return.
     */
    private void applyMagicSound(SongInfo.MagicSoundInfo magicSoundInfo) {
        SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
        if (songInfo == null) {
            return;
        }
        if ((magicSoundInfo == null && AudioQualityConfig.getInstance().isMagicModeOn())
                || (magicSoundInfo != null && songInfo.getCurrentMagicSoundInfo() != null && magicSoundInfo.name.equals(songInfo.getCurrentMagicSoundInfo().name))) {
            AudioQualityConfig.getInstance().closeMagicMode(playerTag);
            AudioQualityConfig.getInstance().resetMagicSound();
        } else {
            // With no network and the check enabled in ConfigManager, a toast is shown and nothing
            // changes.
            if (!SystemUtils.isAvailedNetSetting(getContext()) && ConfigManager.getInstance().isNetworkCheckEnabled()) {
                ToastUtil.makeToast(getContext(), 0, "未找到可用的网络连接", 0).show();
                return;
            }
            if (magicSoundInfo != null) {
                // For a user who is not super VIP, an item with charge 1 opens the super VIP
                // prompt and nothing is played.
                if (magicSoundInfo.charge == 1) {
                    if (!UltimateTv.getInstance().isSuperVip()) {
                        VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                        return;
                    }
                }
            }
            // With nothing saved to restore, the switch falls back to the first playable item;
            // TextUtils.isEmpty also covers null.
            if (magicSoundInfo == null && TextUtils.isEmpty(AudioQualityConfig.getInstance().getLastMagicSoundQuality())) {
                playFirstAvailable();
                return;
            }
            boolean isSetMagicSound = false;
            // When restoring from the switch, the saved quality is matched by exact equality
            // against the song's full list. No match leaves magicSoundInfo null, and the next
            // check returns without feedback.
            if (magicSoundInfo == null) {
                isSetMagicSound = true;
                String soundQuality = AudioQualityConfig.getInstance().getLastMagicSoundQuality();
                // A saved "magic_acappella" is not restored; the first playable item from the list
                // is used instead.
                if ("magic_acappella".equals(soundQuality)) {
                    playFirstAvailable();
                    return;
                }
                if (songInfo.getMagicSoundInfoList() == null) {
                    return;
                }
                for (SongInfo.MagicSoundInfo info : songInfo.getMagicSoundInfoList()) {
                    if (soundQuality.equals(info.soundQuality)) {
                        magicSoundInfo = info;
                        break;
                    }
                }
            }
            if (magicSoundInfo == null) {
                return;
            }
            // playable values 1 and 2 stop here silently, for both tapped and restored modes.
            if (magicSoundInfo.playable == 1 || magicSoundInfo.playable == 2) {
                return;
            }
            boolean isVer7 = AudioQualityConfig.getInstance().isVer7Magic(magicSoundInfo);
            boolean isSupportPlay = !isVer7 || AudioQualityConfig.getInstance().isVer7Supported();
            if (!isSupportPlay) {
                // A restored ver7 mode that cannot play falls back to the first playable item,
                // while a tapped one shows a toast naming the mode.
                if (isSetMagicSound) {
                    playFirstAvailable();
                } else {
                    String text = "当前模式不支持使用AI·" + magicSoundInfo.name;
                    ToastUtil.makeText(getContext(), text).show();
                }
            } else {
                playMagicSound(magicSoundInfo);
            }
        }
    }

    /**
     * Walks the adapter's filtered items in display order and plays the first one that passes the
     * same test as bindItem. A toast is shown when there is no adapter, the list is empty or no
     * item passes.
     */
    private void playFirstAvailable() {
        if (adapter == null || adapter.items == null || adapter.items.isEmpty()) {
            ToastUtil.makeText(getContext(), "当前歌曲暂不支持AI音乐").show();
            return;
        }
        boolean isDisable = true;
        for (SongInfo.MagicSoundInfo info : adapter.items) {
            boolean isVer7 = AudioQualityConfig.getInstance().isVer7Magic(info);
            boolean isSupportPlay = AudioQualityConfig.getInstance().isMagicSupported(info) && (!isVer7 || AudioQualityConfig.getInstance().isVer7Supported());
            if (isSupportPlay) {
                playMagicSound(info);
                isDisable = false;
                break;
            }
        }
        if (isDisable) {
            ToastUtil.makeText(getContext(), "当前歌曲暂不支持AI音乐").show();
        }
    }

    /**
     * Opens the mode in the shared config under this dialog's player tag, then calls the car
     * effect manager with null and false.
     */
    private void playMagicSound(SongInfo.MagicSoundInfo magicSoundInfo) {
        AudioQualityConfig.getInstance().openMagicMode(playerTag, magicSoundInfo);
        CarEffectManager.getInstance().openEffect(null, false);
    }

    /**
     * Adds the view to speedContainer before setting its position; the tag "index" plus slot is
     * how applySpeed and addTicks find it later.
     */
    private View addTickView(int index, int width, int height, int x, int y) {
        View divider = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        divider.setBackgroundResource(R.drawable.ai_speed_gap);
        divider.setLayoutParams(layoutParams);
        binding.speedContainer.addView(divider);
        divider.setX(x);
        divider.setY(y);
        divider.setAlpha(0.6f);
        divider.setTag("index" + index);
        return divider;
    }

    /**
     * Posted so speedContainer has its measured width. A width of 550 gives stepWidth 550 / 11 =
     * 50 and trackMaxX 500, so the label is one slot wide and the fixed labels land at x 150, 250
     * and 350. The saved speed is applied without a broadcast, touch listeners are set again and
     * the ticks are added once.
     */
    private void layoutSeekBar() {
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                stepWidth = binding.speedContainer.getWidth() / (MAX_SPEED_INDEX + 1);
                trackMaxX = binding.speedContainer.getWidth() - stepWidth;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.speedText.getLayoutParams();
                lp.width = stepWidth;
                binding.speedText.setLayoutParams(lp);
                applySpeed(-1, false);
                setupTouchListeners();

                binding.speedNormalLabel.setLayoutParams(lp);
                binding.speedNormal08Label.setLayoutParams(lp);
                binding.speedNormal12Label.setLayoutParams(lp);

                binding.speedNormal08Label.setX(stepWidth * 3);
                binding.speedNormalLabel.setX(stepWidth * 5);
                binding.speedNormal12Label.setX(stepWidth * 7);

                addTicks(stepWidth);
            }
        });
    }

    /**
     * Sets the two ways to change speed, dragging the label or tapping the track. Both act only
     * while isSpeedSupported and restart the dismiss timer on every event, and both always consume
     * events, even when speed change is disabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        binding.speedText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSpeedSupported()) {
                    scheduleAutoDismiss();
                    // DOWN records x and blanks the label text, MOVE shifts the label by the
                    // offset from that point clamped to 0 through trackMaxX, and UP snaps to a
                    // slot and saves.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();
                        binding.speedText.setText("");
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float dis = event.getX() - touchDownX;
                        if (binding.speedText.getX() + dis < 0) {
                            binding.speedText.setX(0);
                        } else if (binding.speedText.getX() + dis > trackMaxX) {
                            binding.speedText.setX(trackMaxX);
                        } else {
                            binding.speedText.setX(binding.speedText.getX() + dis);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Adding 0.5 before truncating rounds to the nearest slot: with stepWidth
                        // 50, x 174 gives 3.98, slot 3, and x 176 gives 4.02, slot 4.
                        int index = (int) ((binding.speedText.getX() / stepWidth) + 0.5);
                        applySpeed(index, true);
                    }
                }
                return true;
            }
        });

        binding.speedContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSpeedSupported()) {
                    scheduleAutoDismiss();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap selects the slot it lands in. The spare pixels at the right edge
                        // can give 11, for example x = 552 with stepWidth 50, hence the clamp.
                        int index = (int) (event.getX() / stepWidth);
                        if (index > MAX_SPEED_INDEX) {
                            index = MAX_SPEED_INDEX;
                        }
                        applySpeed(index, true);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Posted to the main thread because the broadcast receiver and click handlers both call it,
     * and the binding check covers a broadcast that arrives before onCreateView. The switch image
     * and window height follow isMagicModeOn. The list is built if an earlier setup found no song,
     * otherwise it is refilled from the current song, and with no song the old items stay.
     */
    private void refreshSwitchState() {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (binding == null) {
                    return;
                }
                if (AudioQualityConfig.getInstance().isMagicModeOn()) {
                    binding.switchButton.setImageResource(R.drawable.magic_mode_pop_switch_open);
                    updateWindowLayout(true);
                } else {
                    binding.switchButton.setImageResource(R.drawable.magic_mode_pop_switch_close);
                    updateWindowLayout(false);
                }
                // 刷新列表状态
                if (adapter == null) {
                    setupRecyclerView();
                } else if (UltimateSongPlayer.getInstance().getSongInfo() != null) {
                    adapter.setData(UltimateSongPlayer.getInstance().getSongInfo().getMagicSoundInfoList());
                }
            }
        });
    }

    /**
     * Guarded so repeated layoutSeekBar runs add ticks only once and never before a positive width
     * is known; tick 0 marks that the set exists.
     */
    private void addTicks(int stepWidth) {
        // 检查是否已存在分隔线，避免重复添加
        if (stepWidth <= 0 || binding.speedContainer.findViewWithTag("index" + 0) != null) {
            return;
        }

        // sx is half a slot, so each tick is centered at sx + i * stepWidth less half its width.
        // With stepWidth 50 and a small tick 2 px wide, slot 4 gets x 25 - 1 + 200 = 224.
        int sx = stepWidth >> 1;
        int height = SystemUtils.dip2px(8);
        int topHeight = SystemUtils.dip2px(16);
        int smallWidth = SystemUtils.dip2px(2);
        int bigWidth = SystemUtils.dip2px(3);
        // centerY centers the tall end ticks vertically, and the short ticks compute their own
        // centered y from their height.
        int centerY = (binding.speedContainer.getHeight() - topHeight) >> 1;
        for (int i = 0; i <= MAX_SPEED_INDEX; i++) {
            if (i == 0) {
                addTickView(i, bigWidth, topHeight, sx - bigWidth / 2, centerY);
            } else if (i == MAX_SPEED_INDEX) {
                addTickView(i, bigWidth, topHeight, sx - bigWidth / 2 + i * stepWidth, centerY);
            } else {
                // Short ticks go on slots 1, 2, 4, 6, 8 and 9. Slots 3, 5 and 7 carry the fixed
                // labels instead, and the ends 0 and 10 get tall ticks.
                if (i < 3 || i == 4 || i == 6 || i > 7) {
                    addTickView(i, smallWidth, height, sx - smallWidth / 2 + i * stepWidth, (binding.speedContainer.getHeight() - height) >> 1);
                }
            }
        }
    }
}
