/*
 * Shows a slider dialog for playback speed: a track split into 11 equal slots (positions 0 to 10)
 * with a draggable thumb, tick marks and three marks. After layout, setupViews measures the track,
 * places the thumb from the current player speed and binds the touch handlers. Each tap or drag
 * release goes through applySpeed, which maps the position to a speed, applies it to the player,
 * saves it, and updates the thumb, the label and the anchor text view. Any touch restarts a
 * 10-second auto-close timer. On dismissal a trace event is added if the speed text changed.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.bi.BiConstants;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.functions.ResponseConsumer;

import app.ui.binding.SpeedPopDialogBinding;

/**
 * 播放倍速调节弹窗
 */
public class SpeedPopDialog extends AbsDriveDialogFragment {

    private static final String TAG = "SpeedPopDialog";
    private SpeedPopDialogBinding binding;
    /**
     * Tick index currently hidden under the thumb. It is -1 at first and is updated only when a
     * tick with the new index exists.
     */
    private int lastPosition = -1;
    /**
     * Speed text read in onViewCreated and compared on dismissal to decide whether to record a
     * change.
     */
    private String initialSpeedText = "";

    public String traceSource = "";

    /**
     * Width of one of the 11 slots, set after layout. The touch listeners are bound only after it
     * is set, so their divisions never see -1.
     */
    private int segmentWidth = -1;
    private float touchStartX;

    /**
     * Largest thumb x while dragging: the track width minus one slot. For example, a 1000 px track
     * gives 90 px slots and 910.
     */
    private int maxOffset = 0;

    private final static int MAX_POSITION = 10;
    private Disposable timerDisposable;

    private TextView anchorView;

    public SpeedPopDialog(TextView locationView) {
        this.anchorView = locationView;
    }

    private void bindTouchListeners() {
        binding.speedThumb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdjustable()) {
                    // Every event, each move included, pushes the auto-close back by a full 10
                    // seconds.
                    scheduleDismiss();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStartX = event.getX();
                        // The thumb text is cleared while dragging; applySpeed writes it back on
                        // release.
                        binding.speedThumb.setText("");
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float moveX = event.getX();
                        float diff = moveX - touchStartX;
                        if (binding.speedThumb.getX() + diff < 0) {
                            binding.speedThumb.setX(0);
                        } else if (binding.speedThumb.getX() + diff > maxOffset) {
                            binding.speedThumb.setX(maxOffset);
                        } else {
                            binding.speedThumb.setX(binding.speedThumb.getX() + diff);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Rounds to the nearest slot. With 90 px slots, x 430 gives 4.78 + 0.5, so
                        // position 5.
                        int position = (int) (binding.speedThumb.getX() / segmentWidth + 0.5);
                        applySpeed(position, true);
                    }
                }
                // Consuming DOWN is what makes this view receive the following MOVE and UP events.
                return true;
            }
        });
        binding.speedTrack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdjustable()) {
                    scheduleDismiss();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap jumps straight to the segment it lands in. Near the right edge
                        // the spare pixels can give 11 (x 995 / 90), hence the clamp to 10.
                        int position = (int) (event.getX() / segmentWidth);
                        position = position > MAX_POSITION ? MAX_POSITION : position;
                        applySpeed(position, true);
                    }
                }
                return true;
            }
        });
    }

    private void scheduleDismiss() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // Disposing the previous timer first means only the latest touch counts.
        // dismissAllowingStateLoss avoids a crash if the timer fires after the state is saved.
        timerDisposable = Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The "index" tag lets applySpeed hide the tick under the thumb and lets drawTicks detect
     * ticks already drawn.
     */
    private View createTick(int index, int w, int h, int x, int y) {
        View view = null;
        view = new View(getContext());
        ViewGroup.LayoutParams lp= new FrameLayout.LayoutParams(w, h);
        view.setBackgroundResource(R.drawable.ai_speed_gap);
        view.setLayoutParams(lp);
        binding.speedTrack.addView(view);
        view.setX(x);
        view.setY(y);
        view.setAlpha(0.6f);
        view.setTag("index" + index);
        return view;
    }

    /**
     * Formats the player's speed ratio with one decimal in the default locale, e.g. 12/10 gives
     * 1.2. Any exception is logged and an empty string is returned.
     */
    private String getSpeedText() {
        try {
            int[] ratio = UltimateSongPlayer.getInstance().getPlaySpeed();
            return String.format("%.1f", (float) ratio[0] / ratio[1]);
        } catch (Exception e) {
            KGLog.e(TAG, "err:" + e.getMessage());
        }
        return "";
    }

    private void setupViews() {
        // Posted so it runs after layout, when the track has real sizes; before that its width and
        // height would be zero.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                segmentWidth = binding.speedTrack.getWidth() / 11;
                maxOffset = binding.speedTrack.getWidth() - segmentWidth;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.speedThumb.getLayoutParams();
                // The thumb is exactly one slot wide.
                layoutParams.width = segmentWidth;
                binding.speedThumb.setLayoutParams(layoutParams);
                // -1 asks applySpeed to derive the position from the current player speed. Its
                // work is posted again, so it runs after drawTicks below has added the ticks it
                // hides.
                applySpeed(-1, false);
                bindTouchListeners();

                // The marks reuse the thumb's params object, so they are one slot wide as well.
                binding.normalMark.setLayoutParams(layoutParams);
                binding.slowMark.setLayoutParams(layoutParams);
                binding.fastMark.setLayoutParams(layoutParams);

                // The marks sit in slots 3, 5 and 7 (0.8, 1.0 and 1.4 speed), where drawTicks
                // draws no tick.
                binding.slowMark.setX(segmentWidth * 3);
                binding.normalMark.setX(segmentWidth * 5);
                binding.fastMark.setX(segmentWidth * 7);

                drawTicks(segmentWidth);
            }
        });
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    private void drawTicks(int w) {
        // A tick tagged index0 means the ticks already exist, so a repeated run adds no
        // duplicates.
        if (binding.speedTrack.findViewWithTag("index0") != null) {
            return;
        }

        // Starts at half a slot so each tick lands on a slot's center. With 90 px slots, tick i
        // sits at 45 + 90 i.
        int x = w >> 1;
        int h_gap = SystemUtils.dip2px(8);
        int h_5gap = SystemUtils.dip2px(16);
        int w_gap = SystemUtils.dip2px(2);
        int w_5gap = SystemUtils.dip2px(3);
        int h = binding.speedTrack.getHeight();
        for (int i = 0; i < 11; i++) {
            int _x = x + i * w;
            if (i == 0) {
                // The end ticks at 0 and 10 are larger. The y value is (h - tickHeight) >> 1,
                // because minus binds tighter than shift, which centers the tick vertically.
                createTick(i, w_5gap, h_5gap, x - (w_5gap / 2), h - h_5gap >> 1);
            } else if (i == MAX_POSITION) {
                createTick(i, w_5gap, h_5gap, _x - (w_5gap / 2), h - h_5gap >> 1);
            } else {
                // Skips 3, 5 and 7, the slots that hold marks, leaving small ticks at 1, 2, 4, 6,
                // 8 and 9.
                if (i >= 3 && i != 4 && i != 6 && i <= 7) {
                    continue;
                }
                createTick(i, w_gap, h_gap, _x - (w_gap / 2), h - h_gap >> 1);
            }
        }
    }

    private void traceSpeedChange() {
        final String speedText = getSpeedText();
        KGMusic curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
        // Nothing is recorded when no song is playing or the speed text is unchanged.
        if (curPlaySong != null && !initialSpeedText.equals(speedText)) {
            AutoTraceUtils.SpeedClickTask task = new AutoTraceUtils.SpeedClickTask(BiConstants.SPEED_CLICK_EVENT,
                    curPlaySong.songId, traceSource, curPlaySong.songName,
                    initialSpeedText, speedText);
            TraceManager.getInstance().addTask(task);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SpeedPopDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including the close button and the auto-close timer.
        traceSpeedChange();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Below API 23 the window is made 1.2 times taller than 213 dp.
            float scaleY = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 1.2f : 1f;
            window.setLayout(SystemUtils.dip2px(485), (int) (SystemUtils.dip2px(213) * scaleY));
            window.setBackgroundDrawableResource(R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // A fixed 100 px y offset from the window's gravity position. With dimAmount 0 the
            // screen behind is not dimmed.
            params.y = -100;
            window.setAttributes(params);
            scheduleDismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial text is captured before setupViews, whose posted applySpeed call writes a
        // speed back to the player.
        initSpeedText();
        setupViews();
    }

    private boolean isAdjustable() {
        return true;
    }

    private void applySpeed(int position, boolean userManuel) {
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                int[] ratio = UltimateSongPlayer.getInstance().getPlaySpeed();
                KGLog.d(TAG, "position=" + position + ", speed=" + ratio[0] + "/" + ratio[1]);
                int pos = position;
                // Caps the position at 10 and leaves -1 for the lookup below.
                if (pos > MAX_POSITION) {
                    pos = MAX_POSITION;
                }
                // Derives the slot from the current ratio, taking it in tenths as stored below.
                // 7/10 is below 1 and gives 7 - 5 = 2; 16/10 is above 1 and gives 16 / 2 = 8.
                if (pos == -1) {
                    double ss = (float) ratio[0] * 1.f / ratio[1];
                    if (ss == 1.f) {
                        pos = 5;
                    } else if (ss < 1.f) {
                        pos = ratio[0] - 5;
                    } else {
                        pos = ratio[0] / 2;
                    }
                }
                double s;
                int offset = pos * segmentWidth;
                // The last slot is pinned flush to the track's right edge, since 11 whole slots
                // can be narrower than the track. A 1000 px track gives 910 rather than 900.
                if (pos == MAX_POSITION) {
                    offset = binding.speedTrack.getWidth() - binding.speedThumb.getWidth();
                }
                binding.speedThumb.setX(offset);
                binding.speedThumb.setVisibility(View.VISIBLE);
                // Slots 0 to 4 give 0.5 to 0.9, slot 5 gives 1.0 with a word instead of a number
                // on the thumb, and slots 6 to 10 give 0.2 per slot, 1.2 to 2.0.
                if (pos == 5) {
                    s = 1;
                    binding.speedThumb.setText("正常");
                } else if (pos < 5) {
                    s = 0.5 + 0.1 * pos;
                } else {
                    s = 0.2 * pos;
                }
                String text = String.format("%.1f", s);
                text += "X";
                if (pos != 5) {
                    binding.speedThumb.setText(text);
                }
                anchorView.setText(text);
                binding.speedLabel.setText(text);
                if (isAdjustable()) {
                    // Applied and saved as tenths. Slot 8 gives 1.6 and the ratio 16/10, which the
                    // -1 lookup reads back as slot 8.
                    int _s = (int) (s * 10);
                    UltimateSongPlayer.getInstance().setPlaySpeed(_s, 10);
                    AppPrefs.savePlaySpeeds(new int[]{_s, 10});
                    binding.speedThumb.setAlpha(1f);
                } else {
                    binding.speedThumb.setAlpha(0.3f);
                }
                binding.normalMark.setVisibility(View.VISIBLE);
                binding.slowMark.setVisibility(View.VISIBLE);
                binding.fastMark.setVisibility(View.VISIBLE);
                // The mark in the thumb's slot is hidden so only the thumb shows there.
                if (pos == 3) {
                    binding.slowMark.setVisibility(View.GONE);
                } else if (pos == 5) {
                    binding.normalMark.setVisibility(View.GONE);
                } else if (pos == 7) {
                    binding.fastMark.setVisibility(View.GONE);
                }
                if (isAdjustable()) {
                    binding.speedLabel.setAlpha(1f);
                } else {
                    binding.speedLabel.setAlpha(0.6f);
                }
                // Reshows the tick hidden for the previous position, then hides the one under the
                // thumb. Slots 3, 5 and 7 have no tick, so lastPosition keeps its old value there.
                if (binding.speedTrack.findViewWithTag("index" + lastPosition) != null) {
                    binding.speedTrack.findViewWithTag("index" + lastPosition).setVisibility(View.VISIBLE);
                }
                if (binding.speedTrack.findViewWithTag("index" + pos) != null) {
                    binding.speedTrack.findViewWithTag("index" + pos).setVisibility(View.GONE);
                    lastPosition = pos;
                }
            }
        });
    }

    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
    }

    private void initSpeedText() {
        initialSpeedText = getSpeedText();
    }

}
