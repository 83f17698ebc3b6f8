/*
 * Surround-effect screen with six speaker channels, each a SpeakerChannel that ties one seek bar,
 * its label and a speaker icon to a band index from 0 to 5. User drags send the band's gain to
 * ViperEffectPresenter, and the presenter pushes values back through applyAllBands and
 * setBandEnabled, which only move the bars and labels. Band 6 is a separate on/off switch shown as
 * a tappable status text. onViewCreated must build the channels before creating and attaching the
 * presenter. The presenter is released from the back button and from onDestroyView.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import config.LayoutConfig;

/**
 * Panorama (surround) effect page with one seek bar per speaker channel.
 */
public class PanoramaEffectFragment extends BaseMvvmFragment implements VipEffectContract.EffectView<ViperEffectPresenter> {

    /**
     * Null until onViewCreated runs, so any presenter callback or click handler depends on the
     * view having been created.
     */
    private ViperEffectPresenter presenter;
    private SpeakerChannel leftFrontSeek;
    private SpeakerChannel centerFrontSeek;
    private SpeakerChannel rightFrontSeek;
    private SpeakerChannel leftRearSeek;
    private SpeakerChannel centerRearSeek;
    private SpeakerChannel rightRearSeek;
    boolean panoramaOpen;
    private TextView statusText;

    // Band 6 is the surround enhancement switch
    private void toggleEffect(View v) {
        boolean e = presenter.isModeEnabled(6);
        presenter.setBandGain(6, 100, !e);
        updateEffectState(!e);
    }

    /**
     * Needs an attached Context. The labels read "surround enhancement off" and "surround
     * enhancement on", with dimmed text and the plain drawable for off, and full white with the
     * active drawable for on.
     */
    private void updateEffectState(boolean enabled) {
        if (!enabled) {
            statusText.setText("环绕增强 关");
            statusText.setTextColor(getContext().getResources().getColor(R.color.white_50alpha));
            statusText.setBackground(getContext().getResources().getDrawable(R.drawable.panorama_drawable));
        } else {
            statusText.setText("环绕增强 开");
            statusText.setTextColor(getContext().getResources().getColor(R.color.white));
            statusText.setBackground(getContext().getResources().getDrawable(R.drawable.panorama_active_main_drwable));
        }
    }


    @Override
    public void applyAllBands(boolean flOpen, int fl, boolean frOpen, int fr, boolean centerOpen, int center, boolean bassOpen, int bass, boolean rlOpen, int rl, boolean rrOpen, int rr, boolean extraOpen) {
        // The center-rear bar is driven by the bass arguments, matching channelName(3) being the
        // bass label.
        leftFrontSeek.updateProgress(flOpen, fl);
        centerFrontSeek.updateProgress(centerOpen, center);
        rightFrontSeek.updateProgress(frOpen, fr);
        leftRearSeek.updateProgress(rlOpen, rl);
        centerRearSeek.updateProgress(bassOpen, bass);
        rightRearSeek.updateProgress(rrOpen, rr);
        // When front-left and center are both enabled at 0 and front-right is also 0, the
        // presenter is asked to reset. For example, fl=0, center=0 and fr=0 with flOpen and
        // centerOpen true triggers reset() regardless of the rear values.
        if (flOpen && fl == 0 && centerOpen && center == 0 && fr == 0) {
            presenter.reset();
        }
    }

    /**
     * Updates the seek bar of the given channel.
     */
    @Override
    public void setBandEnabled(int band, boolean enabled, int percentage) {
        // Band numbers match the type passed to each SpeakerChannel in onViewCreated; right-front
        // is 1 and center-front is 2. Any band outside 0 to 5 falls through and changes nothing.
        switch (band) {
            case 0:
                leftFrontSeek.updateProgress(enabled, percentage);
                break;
            case 1:
                rightFrontSeek.updateProgress(enabled, percentage);
                break;
            case 2:
                centerFrontSeek.updateProgress(enabled, percentage);
                break;
            case 3:
                centerRearSeek.updateProgress(enabled, percentage);
                break;
            case 4:
                leftRearSeek.updateProgress(enabled, percentage);
                break;
            case 5:
                rightRearSeek.updateProgress(enabled, percentage);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the superclass tears down the view.
        presenter.release();
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        int[] size = SystemUtils.getPhoneDisplaySize(getContext());
        // With a display of 1080 by 1920 the ratio is 0.5625, below 1.2, so the car image becomes
        // 540 square. With 1920 by 1080 the ratio is about 1.78, so the size is 70% of 1080, which
        // is 756.
        if ((float) size[0] / (float) size[1] < 1.2f) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.findViewById(R.id.main_car).getLayoutParams();
            layoutParams.width = layoutParams.height = size[0] / 2;
            view.findViewById(R.id.main_car).setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.findViewById(R.id.main_car).getLayoutParams();
            layoutParams.width = layoutParams.height = (int) ((double) size[1] * 0.7);
            view.findViewById(R.id.main_car).setLayoutParams(layoutParams);
        }
        statusText = (TextView) findViewById(R.id.car_container_main_text);
        // Each channel gets its seek container, its band index, its head-position icon, and the
        // normal and highlighted drawables it swaps between while the user drags.
        leftFrontSeek = new SpeakerChannel(view.findViewById(R.id.seek_left_front), 0, (ImageView) view.findViewById(R.id.position_head_left), R.drawable.panorama_front_left, R.drawable.panorama_front_left_blue);
        centerFrontSeek = new SpeakerChannel(view.findViewById(R.id.seek_center_front), 2, (ImageView) view.findViewById(R.id.position_head_center), R.drawable.panorama_front_center, R.drawable.panorama_front_center_blue);
        rightFrontSeek = new SpeakerChannel(view.findViewById(R.id.seek_right_front), 1, (ImageView) view.findViewById(R.id.position_head_right), R.drawable.panorama_front_right, R.drawable.panorama_front_right_blue);
        leftRearSeek = new SpeakerChannel(view.findViewById(R.id.seek_left_rear), 4, (ImageView) view.findViewById(R.id.position_rear_left), R.drawable.panorama_rear_left, R.drawable.panorama_rear_left_blue);
        centerRearSeek = new SpeakerChannel(view.findViewById(R.id.seek_center_rear), 3, (ImageView) view.findViewById(R.id.position_rear_center), R.drawable.panorama_rear_center, R.drawable.panorama_rear_center_blue);
        rightRearSeek = new SpeakerChannel(view.findViewById(R.id.seek_right_rear), 5, (ImageView) view.findViewById(R.id.position_rear_right), R.drawable.panorama_rear_right, R.drawable.panorama_rear_right_blue);
        // Created after all six channels, because applyAllBands and setBandEnabled dereference the
        // channel fields.
        presenter = new ViperEffectPresenter(this);
        presenter.attach();
        // The back button releases the presenter here, and onDestroyView calls release again when
        // the view goes away.
        view.findViewById(R.id.back).setOnClickListener(v -> {
            presenter.release();
            finish();
        });
        // The status label's initial state comes from the presenter's band 6, so this must follow
        // attach().
        updateEffectState(presenter.isModeEnabled(6));
        statusText.setOnClickListener(v -> toggleEffect(v));
        findViewById(R.id.reset).setOnClickListener(v -> onResetClicked(v));
        if (LayoutConfig.getInstance().showAllTransparent()) {
            findViewById(R.id.container).setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
        // Runs last so that the posted layout pass sees the views set up above.
        applyLayout(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() may still be null when the visibility hint arrives, so both branches check it
        // along with the activity instance. When the page becomes visible, the activity's padding
        // is moved onto this page's container as top padding. When it is hidden, the activity
        // padding is set again.
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                getView().findViewById(R.id.container).setPadding(0, MediaActivity.getInstance().getActivityPadding(), 0, 0);
            }
        } else {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().setActivityPadding();
            }
        }
    }

    @Override
    public void onConfigChanged() {
    }

    @Override
    public void onOpenPanel() {

    }

    @Override
    public void onClosePanel() {

    }

    @Override
    public void onPresetChanged() {

    }

    public void setPanoramaOpen(boolean open) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_panorama_effect, container, false);
    }

    private void applyLayout(View rootView) {
        // Posted so that it runs after layout, when getHeight() returns real sizes instead of 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (isLandScape()) {
                    double height = rootView.getHeight();
                    // Top gap for the center-front and left-rear bars. For example, a height of
                    // 1000 and dip2px(68)=136 gives (462.4 - 408) / 2, which is 27.
                    int topPading = (int) ((height * 0.46240000000000003 - SystemUtils.dip2px(68) * 3) / 2.0);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.seek_left_front).getLayoutParams();
                    // The left-front bar sits at about 26.8% of the root height, which is 267 for
                    // a height of 1000.
                    layoutParams.topMargin = (int) (rootView.getHeight() * 0.2676);
                    rootView.findViewById(R.id.seek_left_front).setLayoutParams(layoutParams);

                    layoutParams = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.seek_center_front).getLayoutParams();
                    layoutParams.topMargin = topPading;
                    rootView.findViewById(R.id.seek_center_front).setLayoutParams(layoutParams);

                    layoutParams = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.seek_left_rear).getLayoutParams();
                    layoutParams.topMargin = topPading;
                    rootView.findViewById(R.id.seek_left_rear).setLayoutParams(layoutParams);
                    rootView.findViewById(R.id.seek_left_front).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_center_front).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_right_front).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_left_rear).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_center_rear).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_right_rear).setVisibility(View.VISIBLE);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.main_car).getLayoutParams();
                    // The root's height-to-width ratio picks a bucket for the car image: up to
                    // 1.1, below 1.3, up to 1.5, or above. For example, 1080 by 1920 gives about
                    // 1.78, so the last bucket applies, with a 162dp top margin and 402dp size.
                    double rate = (0.0 + rootView.getRootView().getHeight()) / (0.0 + rootView.getRootView().getWidth());
                    if (rate <= 1.1) {
                        layoutParams.topMargin = SystemUtils.dip2px(34);
                        layoutParams.width = SystemUtils.dip2px(252);
                        layoutParams.height = SystemUtils.dip2px(252);
                    } else if (rate < 1.3) {
                        layoutParams.topMargin = SystemUtils.dip2px(77);
                        layoutParams.width = SystemUtils.dip2px(302);
                        layoutParams.height = SystemUtils.dip2px(302);
                    } else if (rate <= 1.5) {
                        layoutParams.topMargin = SystemUtils.dip2px(112);
                        layoutParams.width = SystemUtils.dip2px(402);
                        layoutParams.height = SystemUtils.dip2px(402);
                    } else {
                        layoutParams.topMargin = SystemUtils.dip2px(162);
                        layoutParams.width = SystemUtils.dip2px(402);
                        layoutParams.height = SystemUtils.dip2px(402);
                    }
                    rootView.findViewById(R.id.seek_left_front).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_center_front).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_right_front).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_left_rear).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_center_rear).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.seek_right_rear).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The label and seek bar are looked up inside the given container by R.id.text and
     * R.id.seekbar. type is the band index sent to the presenter.
     */
    public class SpeakerChannel {

        private final ImageView icon;
        private TextView label;

        private int type;
        private SeekBar seekBar;
        /**
         * The icon's laid-out size, measured once after the first layout and used to restore it.
         * Both stay 0 until that post runs.
         */
        private int viewWidth, viewHeight;
        private String channelName;

        private final int normalRes;
        private final int blueRes;

        public SpeakerChannel(View rootView, int type, ImageView img, int res, int blue) {
            label = rootView.findViewById(R.id.text);
            seekBar = rootView.findViewById(R.id.seekbar);
            this.type = type;
            this.channelName = channelName(type);
            this.icon = img;
            this.normalRes = res;
            this.blueRes = blue;
            // Posted because the icon has no size until it has been laid out.
            icon.post(new Runnable() {
                @Override
                public void run() {
                    viewHeight = icon.getHeight();
                    viewWidth = icon.getWidth();
                }
            });
            bindSeekListener();
        }

        private static final int NO_POSITION = Integer.MIN_VALUE;
        /**
         * Starts at 0, not NO_POSITION, so the first drag move only records a position.
         */
        private int lastPosition;

        /**
         * Scales the speaker icon by the ratio of the new position to the last one;
         * NO_POSITION restores the icon's original size.
         */
        public void scaleIcon(int position) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            // A reset restores the measured size and sets lastPosition to 0, so the next move only
            // records its value again.
            if (lastPosition == NO_POSITION || position == NO_POSITION) {
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                lastPosition = 0;
            } else {
                // Changes of 2 or less are ignored.
                if (Math.abs(position - lastPosition) <= 2) {
                    return;
                }
                if ((lastPosition) != 0) {
                    // The ratio compounds on the icon's current size. For example, going from 50
                    // to 60 scales by 1.2, while going from 10 to 40 gives 4, which is above 3 and
                    // so becomes 2.
                    float p = Math.abs(((float) (position)) / (lastPosition));
                    if (p > 3) {
                        p = 2;
                    }
                    layoutParams.width = (int) (icon.getWidth() * p);
                    layoutParams.height = (int) (icon.getHeight() * p);
                    lastPosition = position;
                } else {
                    lastPosition = position;
                    return;
                }
            }
            if (lastPosition == NO_POSITION) {
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                lastPosition = 0;
            }
            // On the two channel builds checked here, the computed size is never applied, so the
            // icon keeps its size.
            if(!(ChannelEnum.huaweiVolvo.isHit() || ChannelUtil.isHuaWeiBMWChannel())) {
                icon.setLayoutParams(layoutParams);
            }
        }


        public void updateProgress(boolean enable, int progress) {
            // The label shows the channel name and the percentage, for example "左前 40%" for band 0
            // at 40.
            label.setText(channelName + " " + progress + "%");
            // Setting progress here also fires onProgressChanged with fromUser false, which the
            // listener ignores.
            seekBar.setProgress(progress);
        }

        private void bindSeekListener() {

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // SeekBar also calls onProgressChanged for programmatic setProgress; those
                    // calls are ignored so only user drags reach the presenter and rescale the icon.
                    if (!fromUser) {
                        return;
                    }
                    // Only user drags reach the presenter, always with the enabled flag set to
                    // true.
                    getPresenter().setBandGain(getType(), progress, true);
                    updateProgress(true, progress);
                    scaleIcon(progress);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Dropping the bar brings back the normal drawable, then 200 ms later restores
                    // the icon to its measured size.
                    getIcon().setBackgroundResource(normalRes);
                    icon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scaleIcon(NO_POSITION);
                        }
                    }, 200L);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The icon switches to its highlighted drawable while the bar is being
                    // dragged.
                    getIcon().setBackgroundResource(blueRes);
                }
            });
        }

        public int getType() {
            return type;
        }

        public ImageView getIcon() {
            return icon;
        }
    }

    public static String channelName(int band) {
        // The labels for bands 0 to 5 are left front, right front, center, bass, left rear
        // surround and right rear surround. Any other band gets "xx".
        switch (band) {
            case 0:
                return "左前";
            case 1:
                return "右前";
            case 2:
                return "中置";
            case 3:
                return "低音";
            case 4:
                return "左后环绕";
            case 5:
                return "右后环绕";
        }
        return "xx";
    }

    private ViperEffectPresenter getPresenter() {
        return presenter;
    }

    /**
     * Resetting goes only to the presenter; the bars change when the presenter reports the new
     * values back.
     */
    private void onResetClicked(View v) {
        getPresenter().reset();
    }
}
