/*
 * Shows a full-screen dialog with an animation for a KTV score grade and up to three choices,
 * reported to a ScoreClickCallback as 0, 1 or 2. Each constructor runs init, which sets the window
 * type, inflates the binding and wires the buttons. The third choice and a ten-second countdown
 * exist only when the sing queue holds at least one entry; when time runs out the countdown picks
 * choice 2. show loads the grade animation and starts the countdown, and dismissal cancels the
 * countdown and stops the animation.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.ScoreLevelDialogBinding;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.common.utils.WindowUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;

public class ScoreLevelDialog extends Dialog {


    private static final int COUNTDOWN_SECONDS = 10;
    private static final int TICK_MS = 1000;
    /**
     * Assigned before init runs, because init reads it for the window type, the density refresh
     * and resources.
     */
    private Context context;
    private ScoreLevelDialogBinding binding;

    /**
     * Must be set before show(), because switching on a null String in updateScoreAnimation throws
     * NullPointerException.
     */
    private String scoreLevel;
    /**
     * Stays null unless the queue check in init found an entry; every use checks for null.
     */
    private CountDownTimer countDownTimer;
    private ScoreClickCallback callback;

    public ScoreLevelDialog(@NonNull Context context) {
        super(context, R.style.PopMenuFullScreen);
        this.context = context;
        init();
    }

    // Interface to handle click events
    public interface ScoreClickCallback {
        void onClick(int button);
    }

    private void updateScoreAnimation() {
        // 1. 根据特定条件选择资源文件
        String resourceFile;
        // An exact, case-sensitive match: "S" picks the S file, while "s" or "D" falls to the C
        // file.
        switch (scoreLevel) {
            case "SSS":
                resourceFile = "ktv_scorelevel_dialog_SSS";
                break;
            case "SS":
                resourceFile = "ktv_scorelevel_dialog_SS";
                break;
            case "S":
                resourceFile = "ktv_scorelevel_dialog_S";
                break;
            case "A":
                resourceFile = "ktv_scorelevel_dialog_A";
                break;
            case "B":
                resourceFile = "ktv_scorelevel_dialog_B";
                break;
            default:
                resourceFile = "ktv_scorelevel_dialog_C";
        }

        // 2. 加载资源文件
        binding.scoreAnimView.loadFile(resourceFile, true, 0);
        binding.scoreAnimView.startAnimation(); // 立即播放动画
    }

    private void init() {
        // 设置弹窗层级
        setupWindow(context);

        // Refreshed before the layout is inflated below, so the inflated views use the refreshed
        // density.
        if (ScreenDensityHelper.isInitialized()) {
            ScreenDensityHelper.refreshContextDensity(context);
        }

        // Initialize binding
        binding = ScoreLevelDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        binding.bgView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        // Set up button click listeners
        binding.optionZeroButton.setOnClickListener(this::onOptionZero);

        binding.optionOneButton.setOnClickListener(this::onOptionOne);

        // A queue total of at least one enables the third choice and the countdown; otherwise
        // optionTwoButton keeps its layout visibility and no timer is created.
        boolean isPartner = UltimateKtvPlayer.getInstance().getAccToSingQueueTotal(context) >= 1;
        if (isPartner) {
            binding.optionTwoButton.setVisibility(View.VISIBLE);
            binding.optionTwoButton.setOnClickListener(this::onOptionTwo);

            // Set up 10-second countdown timer
            countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, TICK_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 9,990 ms left shows "（9s）".
                    long secondsRemaining = millisUntilFinished / 1000;
                    binding.countDownText.setText("（" + secondsRemaining + "s）");
                }

                @Override
                public void onFinish() {
                    // Auto-trigger option 2
                    if (callback != null) {
                        callback.onClick(2);
                    }
                    dismiss();
                }
            };
        }

        // Cancel timer when dialog is dismissed
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cancelling here stops a running countdown after a manual choice, so onFinish
                // cannot report a second choice.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                binding.scoreAnimView.stopSVGAAnimation();
            }
        });
    }

    private void onOptionZero(View view) {
        if (callback != null) {
            callback.onClick(0);
        }
        dismiss();
    }

    private void onOptionOne(View view) {
        if (callback != null) {
            callback.onClick(1);
        }
        dismiss();
    }

    private void onOptionTwo(View view) {
        if (callback != null) {
            callback.onClick(2);
        }
        dismiss();
    }

    private boolean isNotActivity(Context context) {
        return !(context instanceof Activity);
    }

    /**
     * 设置弹窗层级
     */
    protected void setupWindow(Context context) {
        // Outside an activity there is no activity window, so the dialog uses the system alert
        // window type; init calls this before setContentView.
        if (isNotActivity(context)) {
            if (getWindow() != null) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        WindowUtil.setupWindow(getWindow());

    }

    /**
     * The animation and countdown start only when shown, so building the dialog does not start the
     * timer.
     */
    @Override
    public void show() {
        super.show();
        updateScoreAnimation();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public ScoreLevelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected ScoreLevelDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    public void setScoreLevel(String level) {
        this.scoreLevel = level;
    }

    /**
     * The text setters do not need show first, because each constructor has already created the
     * binding.
     */
    public void setTitleText(String title) {
        binding.titleText.setText(title);
    }

    public void setClickCallback(ScoreClickCallback callback) {
        this.callback = callback;
    }

    public void setDescriptionText(String description) {
        binding.descriptionText.setText(description);
    }

    public void setFooterText(String footer) {
        binding.footerText.setText(footer);
    }
}
