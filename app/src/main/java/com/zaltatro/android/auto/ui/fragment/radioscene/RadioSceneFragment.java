/*
 * Runs a full-screen relaxation scene player: it loads a list of scenes, shows each scene's image
 * as a page of a background ViewPager, and plays the selected scene through UltimateScenePlayer
 * over a video surface created by RadioSoundUtils. A main-thread Handler moves the screen through
 * timed steps. A page change pauses the old scene, the scene name and sound thumbnails appear a
 * second later with playback started once audio focus is granted, and the controls replace them
 * five seconds after that and hide again after ten. When the first video frame of the current
 * scene is rendered, the background image fades out to reveal the video. A rest panel runs its own
 * countdown state machine that ends by starting an alarm. The fields curPos, scenePaused, uiState
 * and countdownState are shared by all of these paths, and initialisation only starts once the
 * scene list is available.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.GlideApp;
import com.zaltatro.android.auto.entity.SoundEffectEntity;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.PlayPrivilege;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.StatusBarHelper;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.event.RadioSceneControlEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import app.ui.binding.FragmentRadioSceneBinding;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import config.LayoutConfig;

/**
 * Acts as the single click listener for every control, with onClick telling them apart by view
 * identity, and as the page listener of the background pager, whose page selection drives scene
 * switching.
 */
public class RadioSceneFragment extends BaseMvvmFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String LOG_TAG = "Scene-Fragment";
    public static final String KEY_SCENE_ID = "KEY_SCENE_ID";
    public static final String KEY_SCENE_LIST = "KEY_SCENE_LIST";
    private FragmentRadioSceneBinding binding;
    private List<RelaxSpaceSceneInfo> sceneList;
    /**
     * Set only when a song was playing as the view was created and this fragment paused it, so
     * onDestroyView resumes that song and no other.
     */
    private boolean songPausedByScene;
    /**
     * Tracks whether this fragment has paused the scene player. Every path that changes it also
     * reports the new playing state to LayoutConfig right after.
     */
    private boolean scenePaused;
    /**
     * Started in onCreateView and stopped in onDestroy, and its elapsed time is what
     * traceStayDuration reports.
     */
    private AppBootTimer stayTimer;
    private GestureDetector gestureDetector;
    private VipFreeLimitDialog freeLimitDialog;
    private ObjectAnimator bgAnimator;
    /**
     * Id of the scene most recently started in MSG_SHOW_SCENE_NAME. First-frame callbacks carrying
     * any other id are treated as late events from an earlier scene.
     */
    private String sceneId;
    /**
     * Cleared when the current scene's first frame arrives. MSG_SHOW_CONTROLS reads it, together
     * with the pager alpha, to decide whether to start the background fade itself.
     */
    private boolean frameWaiting;
    /**
     * Makes the right-margin additions in applyContentMargins happen only once per view hierarchy.
     * onCreateView resets it because a fresh inflate brings fresh layout params.
     */
    private boolean contentRightMarginApplied;
    /**
     * Holds the scene name followed by its sound names, as built by traceSceneStatus, and is
     * attached to every play event this class reports.
     */
    private String sceneNamesTrace;

    /**
     * Sends a play event for each sound of the current scene, but traceSoundEffect filters out
     * sounds whose volume is zero, so only audible sounds are reported.
     */
    private void traceAllSoundEffects() {
        RelaxSpaceSceneInfo sceneTheme = sceneList.get(curPos);
        for(RelaxSpaceSceneInfo.SoundEffect sound : sceneTheme.soundEffectList) {
            traceSoundEffect(sceneTheme, sound);
        }
    }

    /**
     * Builds two strings in a single pass over the current scene's sounds. The status string gets
     * a ';' before each entry, with an on or off label chosen by volume zero, and substring(1)
     * then drops the leading ';'. For a scene Forest with Rain at volume 30 and Wind at 0 it
     * reports "Rain:<on>;Wind:<off>". sceneNamesTrace is built as "Forest:Rain,Wind," and its last
     * character is cut, giving "Forest:Rain,Wind". With no sounds, "Forest:" loses its colon and
     * becomes "Forest".
     */
    private void traceSceneStatus(boolean shouldTraceSound) {
        RelaxSpaceSceneInfo sceneTheme = sceneList.get(curPos);
        StringBuilder sbStatus = new StringBuilder();
        StringBuilder sbSoundNames = new StringBuilder(sceneTheme.getSceneName()).append(":");
        for(RelaxSpaceSceneInfo.SoundEffect sound : sceneTheme.getSoundEffectList()) {
            int volume = UltimateScenePlayer.getInstance().getSceneSoundEffectVolume(sound.getSoundID());
            sbStatus.append(';').append(sound.getSoundName()).append(volume == 0 ? ":关" : ":开");
            sbSoundNames.append(sound.getSoundName()).append(",");
        }
        sceneNamesTrace = sbSoundNames.toString();
        sceneNamesTrace = sceneNamesTrace.substring(0, sceneNamesTrace.length() - 1);
        // Guards the substring(1) call, because an empty builder has no leading separator to
        // strip.
        AutoTraceUtils.traceSceneSoundStatus(sceneTheme.getSceneName(), sbStatus.length() > 0 ? sbStatus.substring(1) : sbStatus.toString());
        if (shouldTraceSound) {
            traceAllSoundEffects();
        }
    }

    /**
     * Restores the background pager to fully opaque. Besides stopping a running fade, it also
     * drops a pending MSG_MV_FIRST_FRAME, so a queued fade cannot start after a reset. Listeners
     * are removed before the reference is dropped so the cancelled animator keeps no callbacks.
     */
    private void cancelBgAnimator() {
        KGLog.d(LOG_TAG, "cancelBgAnimator");
        uiHandler.removeMessages(MSG_MV_FIRST_FRAME);
        if(bgAnimator != null) {
            bgAnimator.cancel();
            bgAnimator.removeAllListeners();
            bgAnimator = null;
        }
        binding.vpBg.setAlpha(1);
        binding.vpBg.setFocusableInTouchMode(false);
        binding.vpBg.setFocusable(false);
    }

    /**
     * Adds the configured extra margins to the volume and rest buttons (right) and to both back
     * buttons (top). The right margins are guarded by contentRightMarginApplied and are added once
     * per view hierarchy. The top margins have no guard and are added again on each call.
     * setUserVisibleHint calls this on every show.
     */
    private void applyContentMargins() {
        if (LayoutConfig.getInstance().isContentNeedMargin()) {
            if (binding == null) {
                return;
            }
            // The casts assume these views sit directly in a ConstraintLayout. The params are set
            // back on each view so the layout pass picks up the edited margins.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.btnVolume.getLayoutParams();
            if (!contentRightMarginApplied) {
                lp.rightMargin += LayoutConfig.getInstance().specificRightMargin();
            }
            binding.btnVolume.setLayoutParams(lp);
            ConstraintLayout.LayoutParams lpCurrSong = (ConstraintLayout.LayoutParams) binding.btnRestBack.getLayoutParams();
            lpCurrSong.topMargin += LayoutConfig.getInstance().specificTopMargin();
            binding.btnRestBack.setLayoutParams(lpCurrSong);
            ConstraintLayout.LayoutParams lpRestBack = (ConstraintLayout.LayoutParams) binding.btnBack.getLayoutParams();
            lpRestBack.topMargin += LayoutConfig.getInstance().specificTopMargin();
            binding.btnBack.setLayoutParams(lpRestBack);
            ConstraintLayout.LayoutParams lpRestAdjust = (ConstraintLayout.LayoutParams) binding.tvRest.getLayoutParams();
            if (!contentRightMarginApplied) {
                lpRestAdjust.rightMargin += LayoutConfig.getInstance().specificRightMargin();
            }
            binding.tvRest.setLayoutParams(lpRestAdjust);
            contentRightMarginApplied = true;
        }
    }

    /**
     * Plays a scene if the user is a VIP or the scene itself reports it can be played. Otherwise
     * it opens the switch dialog in switching mode, which moves the pager to the first non-VIP
     * scene, or finishes the fragment on dismiss if none exists, and returns false so
     * MSG_SWITCH_SCENE schedules no scene-name step.
     */
    private boolean checkCanPlay() {
        RelaxSpaceSceneInfo sceneTheme = sceneList.get(curPos);
        if(!UserPrivilegeUtils.isVip() && !sceneTheme.canPlay()) {
            showSceneSwitchDialog(sceneTheme.getSceneName(), true);
            return false;
        }
        return true;
    }

    /**
     * Runs a shrinking circular reveal centred on centerView, whose radius goes from the view's
     * shorter side down to 0 over 500 ms. On an 800×480 layout the circle starts at radius 480. It
     * relies on the view still being laid out, because its width and height are read here.
     */
    private void startCircularReveal(View view, TextView centerView) {
        Animator reveal = ViewAnimationUtils.createCircularReveal(view,
                (int) centerView.getX() + centerView.getWidth() / 2,
                (int) centerView.getY() + centerView.getHeight() / 2, Math.min(view.getWidth(), view.getHeight()), 0);
        reveal.setDuration(500);
        reveal.start();
    }

    /**
     * Leaves the rest panel. It clears the pause flag, reports playing to LayoutConfig and resumes
     * the scene, then hides the rest layout with a scale-and-fade animation plus a circular
     * collapse around the rest button. It does not cancel the countdown, so a running timer keeps
     * updating the rest button text.
     */
    private void resumeScenePlayback() {
        scenePaused = false;
        LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
        UltimateScenePlayer.getInstance().resumeScene();
        binding.restLayout.setVisibility(View.GONE);
        binding.restLayout.startAnimation(scaleAlphaOutAnim);
        startCircularReveal(binding.restLayout, binding.tvRest);
    }

    /**
     * Hides only the controls that are currently visible, so calling it again does not replay
     * fade-outs on views that are already gone. MSG_SWITCH_SCENE passes false for an instant hide,
     * and MSG_HIDE_CONTROLS passes true for an animated one.
     */
    private void hideContentViews(boolean showAnim) {
        if(binding == null) {
            return;
        }
        if(binding.btnVolume.getVisibility() == View.VISIBLE) {
            binding.btnVolume.setVisibility(View.GONE);
            if(showAnim) binding.btnVolume.startAnimation(alphaOutAnim);
        }
        if(binding.tvGreeting.getVisibility() == View.VISIBLE) {
            binding.tvGreeting.setVisibility(View.GONE);
            if(showAnim) binding.tvGreeting.startAnimation(alphaOutAnim);
        }
        if(binding.tvUserGreeting.getVisibility() == View.VISIBLE) {
            binding.tvUserGreeting.setVisibility(View.GONE);
            if(showAnim) binding.tvUserGreeting.startAnimation(alphaOutAnim);
        }
        if(binding.tvRest.getVisibility() == View.VISIBLE) {
            binding.tvRest.setVisibility(View.GONE);
            if(showAnim) binding.tvRest.startAnimation(alphaOutAnim);
        }
        if(binding.rvSoundEffect.getVisibility() == View.VISIBLE) {
            binding.rvSoundEffect.setVisibility(View.GONE);
            if(showAnim) binding.rvSoundEffect.startAnimation(alphaOutAnim);
        }
    }

    /**
     * Blur followed by centre-crop. It is built in initViews and must exist before setupRestBg
     * loads the rest background.
     */
    private MultiTransformation<Bitmap> glideTransform;
    /**
     * Snapshot of contentLayout's constraints, used to move the gl_sound guideline according to
     * screen shape before it is applied back.
     */
    private ConstraintSet guideConstraints;
    private ConstraintSet restConstraints;

    /**
     * These Animation objects are loaded once and shared by several views. Starting the same
     * instance on a second view restarts it for both.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation alphaOutAnim;
    private Animation scaleAlphaOutAnim;
    private LayoutAnimationController fadeLayoutAnim;
    private LayoutAnimationController slideLayoutAnim;

    /***初始化动画资源***/
    private void initAnimations() {
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.re_anim_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.re_anim_fade_out);
        alphaOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.re_anim_alpha_out);
        scaleAlphaOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.re_anim_scale_alpha_out);

        // A LayoutAnimationController delay is a fraction of the child animation's duration, so
        // here each sound item starts 0.3 of a fade later than the previous one.
        fadeLayoutAnim = new LayoutAnimationController(fadeInAnim);
        fadeLayoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
        fadeLayoutAnim.setDelay(0.3F);

        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.re_anim_in);
        slideLayoutAnim = new LayoutAnimationController(inAnimation);
        slideLayoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // A delay of 1.0 means each scene-sound thumbnail starts only when the previous one has
        // finished sliding in.
        slideLayoutAnim.setDelay(1.0F);
    }

    /**
     * Must run after initRecyclerViews, because it attaches callbacks to the thumbnail and
     * sound-effect adapters created there. A thumbnail tap moves the pager, which leads into
     * onPageSelected. A sound-effect tap toggles that sound's volume.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        binding.tipLayout.setOnClickListener(this);
        binding.btnBack.setOnClickListener(this);
        binding.btnVolume.setOnClickListener(this);
        binding.tvRest.setOnClickListener(this);
        binding.btnRestBack.setOnClickListener(this);
        binding.restLayout.setOnClickListener(this);
        binding.vpBg.addOnPageChangeListener(this);
        binding.tvRestAction.setOnClickListener(this);
        binding.btnRestReset.setOnClickListener(this);
        binding.bottomBg.setOnClickListener(this);
        binding.btnLimitFree.setOnClickListener(this);
        // The lambda goes through scrollToPosition, so a thumbnail tap takes the same smooth page
        // change and scene switch as a swipe.
        sceneThumbAdapter.setOnItemClickListener(pos -> RadioSceneFragment.this.scrollToPosition(pos));
        soundEffectAdapter.setClickListener(pos -> RadioSceneFragment.this.updateSoundEffectVolume(pos));

        binding.mvContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is created lazily on the first touch, from the touching view's
                // context, and reused afterwards.
                if(gestureDetector == null) {
                    gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            KGLog.d(LOG_TAG, "onSingleTapUp");
                            switchStatus();
                            return true;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            KGLog.d(LOG_TAG, "onScroll distanceX:" + distanceX + ", distanceY:" + distanceY);
                            // Dropping every pending message also stops the hide, show-controls
                            // and first-frame timers. The FALSE payload takes MSG_SWITCH_SCENE's
                            // non-pausing branch, so scrolling over the video only brings back the
                            // switching UI and leaves playback untouched.
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.obtainMessage(MSG_SWITCH_SCENE, Boolean.FALSE).sendToTarget();
                            return true;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            KGLog.d(LOG_TAG, "onDown");
                            // Returning true from onDown is what makes GestureDetector deliver the
                            // later tap and scroll callbacks for the same gesture.
                            return true;
                        }
                    });
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Hooks this fragment to RadioSoundUtils. Song changes are rebroadcast and traced, video
     * preparation is traced, and the first-frame callback schedules the background fade. It then
     * creates a GL surface, replaces whatever mvContainer held with it and binds it for video
     * output.
     */
    private void initScenePlayer() {
        RadioSoundUtils.getInstance().initRadioSound();
        RadioSoundUtils.getInstance().addDataChangeListener(new RadioSoundUtils.RadioSoundDataChangeListener() {
            @Override
            public void onThemeInfosChanged(List<RelaxSpaceSceneInfo> sceneThemeList) {

            }

            @Override
            public void onMusicChanged(KGMusic currentSong) {
                BroadcastUtil.sendBroadcast(new Intent("ACTION_SCENE_PLAY_SONG_MODIFIED"));
                traceSongPlay();
            }

            @Override
            public void onSceneHomeDataLoaded(String sceneHomeUrl) {

            }
        });
        RadioSoundUtils.RadioSoundPlayChangeListener playChangeListener = new RadioSoundUtils.RadioSoundPlayChangeListener() {
            @Override
            public void onPlayError(int code, String msg) {
            }

            @Override
            public void onMvPrepared(String sceneId) {
                // mv准备好后上报一次mv数据埋点
                traceMvPlay();
            }

            @Override
            public void onMvFirstFrameRendered(String sceneId) {
                // Only the scene this fragment last started may trigger the fade. Rescheduling
                // MSG_MV_FIRST_FRAME 800 ms out means repeated first-frame callbacks push the fade
                // back instead of stacking.
                if (Objects.equals(RadioSceneFragment.this.sceneId, sceneId)) {
                    uiHandler.removeMessages(MSG_MV_FIRST_FRAME);
                    uiHandler.sendEmptyMessageDelayed(MSG_MV_FIRST_FRAME, 800);
                    frameWaiting = false;
                    // 确保小憩处于播放状态
                    if(!UltimateScenePlayer.getInstance().isPlaying()) {
                        UltimateScenePlayer.getInstance().resumeScene();
                    }
                } else {
                    // A first frame from a different scene means the user has already switched
                    // away. Any pending fade is dropped, and the pager is restored if it was
                    // part-way transparent.
                    uiHandler.removeMessages(MSG_MV_FIRST_FRAME);
                    if (binding.vpBg.getAlpha() != 1) {
                        cancelBgAnimator();
                    }
                }
            }
        };
        RadioSoundUtils.getInstance().addPlayChangeListener(playChangeListener);
        // The surface is created from the root view's context and becomes the only child of
        // mvContainer. removeAllViews keeps a second init from stacking surfaces.
        GLSurfaceView surfaceView = RadioSoundUtils.getInstance().createGlSurfaceView(binding.getRoot().getContext());
        binding.mvContainer.removeAllViews();
        binding.mvContainer.addView(surfaceView);
        surfaceView.setVisibility(View.VISIBLE);
        RadioSoundUtils.getInstance().bindGLSurfaceView(surfaceView);
    }

    /**
     * The thumbnail adapter receives curPos, so setUpCurrPos must run first. The decorations pad
     * each item on both sides, so neighbouring items are twice the padding apart. For example,
     * thumbnails sit 20 dp apart and sound effects 40 dp apart.
     */
    private void initRecyclerViews() {
        sceneThumbAdapter = new SceneThumbAdapter(sceneList, curPos);
        binding.rvSceneList.setAdapter(sceneThumbAdapter);
        sceneMusicAdapter = new SoundEffectImageAdapter();
        binding.rvSceneSound.setAdapter(sceneMusicAdapter);
        soundEffectAdapter = new SoundEffectAdapter("");
        binding.rvSoundEffect.setAdapter(soundEffectAdapter);

        // 背景封面
        binding.rvSceneList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvSceneList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(SystemUtils.dip2px(10), 0, SystemUtils.dip2px(10), 0);
            }
        });
        // 当前音效
        binding.rvSceneSound.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvSceneSound.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(SystemUtils.dip2px(6), 0, SystemUtils.dip2px(6), 0);
            }
        });
        // 音效列表
        binding.rvSoundEffect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvSoundEffect.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(SystemUtils.dip2px(20), 0, SystemUtils.dip2px(20), 0);
            }
        });
    }

    private PagerAdapter pagerAdapter;
    private SceneThumbAdapter sceneThumbAdapter;
    private SoundEffectAdapter soundEffectAdapter;
    private SoundEffectImageAdapter sceneMusicAdapter;

    /**
     * Each page is an ImageView showing one scene's image, and tapping it has the same effect as
     * tapping the video area. An OutOfMemoryError during the load is caught, so the page is still
     * added, only without an image.
     */
    private void initViewPager() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return sceneList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.setOnClickListener(v -> onImageClicked(v));
                try {
                    RelaxSpaceSceneInfo sceneTheme = sceneList.get(position);
                    com.zaltatro.glide.utils.ImageLoader.loadInto(com.zaltatro.glide.utils.ImageLoader.wrapUrl(sceneTheme.getSceneImgUrl()), -1, itemView);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
                container.addView(itemView);
                return itemView;
            }

            private void onImageClicked(View v) {
                switchStatus();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        binding.vpBg.setAdapter(pagerAdapter);
        binding.vpBg.setCurrentItem(curPos);
        // A limit larger than the number of pages keeps every page instantiated, so pages are not
        // torn down and rebuilt during swipes.
        binding.vpBg.setOffscreenPageLimit(sceneList.size() + 2);

        // The message is queued rather than handled inline, so it runs after initAll has finished
        // creating the adapters it uses. Its null payload takes the pause-then-play path.
        uiHandler.removeMessages(MSG_SWITCH_SCENE);
        uiHandler.sendEmptyMessage(MSG_SWITCH_SCENE);
    }

    /**
     * Index of the current scene in sceneList. Every sceneList.get(curPos) in this class depends
     * on it staying inside the list. It is set by setUpCurrPos and by onPageSelected.
     */
    private int curPos;

    /**
     * Positions the gl_sound guideline at 70% except on square portrait screens, where it sits at
     * 60%. It fills the greetings, sets up the rest-time picker, builds the blur transform before
     * setupRestBg needs it, and wires the tip animation. It also shows the membership dialog the
     * first time the scene screen is entered.
     */
    private void initViews() {
        guideConstraints = new ConstraintSet();
        guideConstraints.clone(binding.contentLayout);
        restConstraints = new ConstraintSet();
        restConstraints.clone(binding.restLayout);

        if(isLandScape()) {
            guideConstraints.setGuidelinePercent(R.id.gl_sound, 0.7f);
        } else {
            if (SystemUtils.is1to1Screen(false)) {
                guideConstraints.setGuidelinePercent(R.id.gl_sound, 0.6f);
            } else {
                guideConstraints.setGuidelinePercent(R.id.gl_sound, 0.7f);
            }
        }
        guideConstraints.applyTo(binding.contentLayout);
        binding.tvUserGreeting.setText(String.format("Hi %s", UltimateTv.getInstance().getLoginUser().getNickName()));
        binding.tvGreeting.setText(UltimateScenePlayer.getInstance().getGreetingMessage());

        // 休息倒计时最小为5分钟，以5分钟为单位增加，最多两小时
        List<String> valueList = new ArrayList<>();
        // Builds 24 labels, "5" through "120". The picker's values 1..24 map one-to-one onto them,
        // so the displayed minutes always equal the value times REST_STEP_MINUTES.
        for(int i = 1; i <= 24; i++) {
            valueList.add(String.valueOf(i * 5));
        }
        binding.restTimePicker.setMinValue(1);
        binding.restTimePicker.setMaxValue(valueList.size());
        // 24 / 2 gives value 12, so the picker starts on "60", a one-hour rest.
        binding.restTimePicker.setValue(valueList.size() / 2);
        binding.restTimePicker.setDisplayedValues(valueList.toArray(new String[0]));
        // 特定渠道下更改滚轮文字颜色
        if (ChannelUtil.isSgmSpecialChannel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // NumberPicker.setTextColor exists only from Android Q, which is why the SDK check is
            // there.
            binding.restTimePicker.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        glideTransform = new MultiTransformation<>(new jp.wasabeef.glide.transformations.BlurTransformation(10, 2),
                new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        setupRestBg();
        updateVipButton();
        binding.lottieTip.setAnimation("lottie/scene_tip_data.json");
        binding.lottieTip.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // 提示动画重复超过5次后自动关闭提示
                if (repeatCount++ >= 5) {
                    if (binding != null && binding.tipLayout != null) {
                        binding.tipLayout.callOnClick();
                    }
                }
            }
        });
        FragmentVisibility.visible = true;
        // 显示会员引导弹窗
        if(AppPrefs.isFirstEnterRadioScene()) {
            // The flag is cleared before the VIP check, so a VIP user's first entry also counts
            // and the dialog never appears later for that install.
            AppPrefs.saveFirstEnterRadioScene(false);
            if(!UserPrivilegeUtils.isVip()) {
                showFreeLimitDialog();
            }
        }
        // 按配置隐藏小憩按钮
        binding.tvRest.setVisibility(LayoutConfig.getInstance().hideRadioSceneRest() ? View.GONE : View.VISIBLE);
        // On square screens the scene name is pushed down to a fixed 150 dp top margin, replacing
        // its other margins.
        if (SystemUtils.is1to1Screen(isLandScape())) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.tvSceneName.getLayoutParams();
            lp.setMargins(0, SystemUtils.dip2px(150), 0, 0);
            binding.tvSceneName.setLayoutParams(lp);
        }
    }

    /**
     * Toggles one sound. A custom volume of 0 restores the sound's default, and any other value
     * mutes it. With a default of 60, a sound at 0 becomes 60 and a sound at 35 becomes 0.
     * Afterwards the item is redrawn and the status is traced again without per-sound play events.
     */
    private void updateSoundEffectVolume(int pos) {
        List<SoundEffectEntity> soundList = soundEffectAdapter.getItems();
        if (soundList != null) {
            SoundEffectEntity sound = soundList.get(pos);
            if (sound != null) {
                int customVolume = UltimateScenePlayer.getInstance().getSceneSoundEffectVolume(sound.getSoundId());
                int originalVolume = sound.getDefaultVolume();
                int volume;
                if (customVolume == 0) {
                    volume = originalVolume;
                } else {
                    volume = 0;
                }
                KGLog.d("customVolume = " + customVolume + ",originalVolume =" + originalVolume + ",setVolume = " + volume);
                UltimateScenePlayer.getInstance().setSceneSoundEffectVolume(sound.getSoundId(), volume);
                soundEffectAdapter.notifyItemChanged(pos);
                traceSceneStatus(false);
            }
        }
    }

    /**
     * Picks the first available swatch in the order vibrant, dark vibrant, light vibrant, muted,
     * light muted, dark muted. If all are missing it falls back to a fixed light colour. A null
     * palette changes nothing.
     */
    private void updatePaletteColor(Palette palette) {
        if(palette != null) {
            Palette.Swatch swatch = palette.getVibrantSwatch();
            KGLog.d(LOG_TAG, "updateBackGroundPaletteColor getVibrantSwatch=" + swatch);
            if(swatch == null) {
                swatch = palette.getDarkVibrantSwatch();
                KGLog.d(LOG_TAG, "updateBackGroundPaletteColor getDarkVibrantSwatch=" + swatch);
            }
            if(swatch == null) {
                swatch = palette.getLightVibrantSwatch();
                KGLog.d(LOG_TAG, "updateBackGroundPaletteColor getLightVibrantSwatch=" + swatch);
            }
            if(swatch == null) {
                swatch = palette.getMutedSwatch();
                KGLog.d(LOG_TAG, "updateBackGroundPaletteColor getMutedSwatch=" + swatch);
            }
            if(swatch == null) {
                swatch = palette.getLightMutedSwatch();
                KGLog.d(LOG_TAG, "updateBackGroundPaletteColor getLightMutedSwatch=" + swatch);
            }
            if(swatch == null) {
                swatch = palette.getDarkMutedSwatch();
                KGLog.d(LOG_TAG, "updateBackGroundPaletteColor getDarkMutedSwatch=" + swatch);
            }
            setupBottomBg(swatch != null ? swatch.getRgb() : Color.parseColor("#FFF0F3FB"));
        }
    }

    /**
     * Pauses a playing song and remembers doing so, starts the stay timer, and resets the
     * right-margin flag for the new views. It also removes the activity padding so the scene can
     * use the whole content area.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(MediaActivity.getInstance() != null && LayoutConfig.getInstance().isContentNeedMargin()) {
            MediaActivity.getInstance().removeActivityPadding();
        }


        setPlaySourceTrackerEvent("推荐/小憩空间");
        binding = FragmentRadioSceneBinding.inflate(inflater, container, false);
        // New layout params from this inflate carry none of the earlier right-margin additions, so
        // applyContentMargins must be allowed to add them again.
        contentRightMarginApplied = false;
        stayTimer = new AppBootTimer(1111);
        stayTimer.start();
        if (!EventBus.getDefault().isRegistered(this)) {
            // the base fragment may have registered it already
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
        if(UltimateSongPlayer.getInstance().isPlaying()) {
            songPausedByScene = true;
            UltimateSongPlayer.getInstance().pause();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Clears the binding reference and then reports how long the screen was open, using the
        // stay timer started in onCreateView.
        super.onDestroy();
        binding.mvContainer.setOnTouchListener(null);
        if (binding != null) {
            binding = null;
        }
        stayTimer.stop();
        traceStayDuration();
    }

    /**
     * Uses the cached scene list when it has entries. Otherwise it asks for a refresh and waits
     * for onThemeInfosChanged. Both of that listener's data callbacks return once pagerAdapter
     * exists, so initAll runs a single time. After that, song changes are handled by the listener
     * that initScenePlayer adds.
     */
    private void loadScenes() {
        sceneList = RadioSoundUtils.getInstance().getSceneThemeInfos();
        if (CollectionUtils.isEmpty(sceneList)) {
            RadioSoundUtils.getInstance().initRadioSound();
            RadioSoundUtils.getInstance().addDataChangeListener(new RadioSoundUtils.RadioSoundDataChangeListener(){

                @Override
                public void onThemeInfosChanged(List<RelaxSpaceSceneInfo> sceneThemeList) {
                    if (pagerAdapter != null) {
                        return;
                    }
                    sceneList = sceneThemeList;
                    initAll();
                }

                @Override
                public void onMusicChanged(KGMusic currentSong) {
                    if (pagerAdapter != null) {
                        return;
                    }
                    BroadcastUtil.sendBroadcast(new Intent("ACTION_SCENE_PLAY_SONG_MODIFIED"));
                    traceSongPlay();
                }

                @Override
                public void onSceneHomeDataLoaded(String sceneHomeUrl) {

                }
            });
            RadioSoundUtils.getInstance().refreshRelaxSpaceSceneData2();
        } else {
            initAll();
        }
    }

    /**
     * Cancels the countdown and clears every pending handler message before releasing the sound
     * engine, so no delayed step touches the views afterwards. A song is resumed only if this
     * fragment paused it and audio focus is granted, and a return of 1 is treated as granted here,
     * as elsewhere in this class.
     */
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        binding.vpBg.removeOnPageChangeListener(this);
        uiHandler.removeCallbacksAndMessages(null);
        RadioSoundUtils.getInstance().releaseRadioSound();
        EventBus.getDefault().unregister(this);
        if(songPausedByScene && 1 == PlayerManager.getInstance().requestAudioFocus(true, LOG_TAG)) {
            UltimateSongPlayer.getInstance().play();
        }
        if (freeLimitDialog != null) {
            freeLimitDialog.dismiss();
        }
        super.onDestroyView();
        BroadcastUtil.unregisterReceiver(musicStateReceiver);
        if(MediaActivity.getInstance() != null && LayoutConfig.getInstance().isContentNeedMargin()) {
            MediaActivity.getInstance().setActivityPadding();
        }
    }

    /**
     * Handles control events received through EventBus: 1 pauses, 2 resumes, 3 and 4 step back and
     * forward, and 5 toggles. Resuming asks for audio focus first, and if focus is refused the
     * scene stays paused even though the indicator is hidden.
     */
    public void onEvent(RadioSceneControlEvent event) {
        if(event != null) {
            KGLog.d(LOG_TAG, "onEvent:" + event);
            switch (event.code) {
                // 恢复播放
                case 2: {
                    if(1 == PlayerManager.getInstance().requestAudioFocus(true, LOG_TAG)) {
                        scenePaused = false;
                        LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                        UltimateScenePlayer.getInstance().resumeScene();
                    }
                    binding.pauseIndicator.setVisibility(View.GONE);
                    break;
                }

                // 暂停
                case 1: {
                    scenePaused = true;
                    LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                    UltimateScenePlayer.getInstance().pauseScene();
                    binding.pauseIndicator.setVisibility(View.VISIBLE);
                    break;
                }

                // 下一个场景
                case 4: {
                    // Steps are bounded by the list ends, so nothing happens at the first or last
                    // scene. setCurrentItem leads into onPageSelected, which restarts the
                    // switching sequence.
                    if(curPos < sceneList.size() - 1) {
                        binding.vpBg.setCurrentItem(curPos + 1, true);
                    }
                    break;
                }

                // 上一个场景
                case 3: {
                    if(curPos > 0) {
                        binding.vpBg.setCurrentItem(curPos - 1, true);
                    }
                    break;
                }

                // 播放/暂停切换
                case 5: {
                    if(UltimateScenePlayer.getInstance().isPlaying()) {
                        scenePaused = true;
                        LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                        UltimateScenePlayer.getInstance().pauseScene();
                        binding.pauseIndicator.setVisibility(View.VISIBLE);
                    } else if(1 == PlayerManager.getInstance().requestAudioFocus(true, LOG_TAG)) {
                        scenePaused = false;
                        LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                        UltimateScenePlayer.getInstance().resumeScene();
                        binding.pauseIndicator.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        KGLog.d(LOG_TAG, "onPageScrollStateChanged state=" + state);
        // State 1 is ViewPager's dragging state. As soon as a drag begins, all timers are dropped
        // and the switching UI is shown without pausing playback.
        if(state == 1) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.obtainMessage(MSG_SWITCH_SCENE, Boolean.FALSE).sendToTarget();
        }
    }

    /**
     * Moves the thumbnail highlight, persists the new index and refreshes the rest background and
     * VIP button. It then restarts the switch with a null payload, which pauses the old scene and
     * starts the new one one second later.
     */
    @Override
    public void onPageSelected(int position) {
        KGLog.d(LOG_TAG, "onPageSelected position=" + position);
        if(sceneThumbAdapter != null) {
            sceneThumbAdapter.setSelectedPosition(position);
            // The old item is notified before curPos is overwritten, so both the old and the new
            // thumbnail redraw.
            sceneThumbAdapter.notifyItemChanged(curPos);
            sceneThumbAdapter.notifyItemChanged(position);
        }
        binding.rvSceneList.smoothScrollToPosition(position);
        curPos = position;
        AppPrefs.saveSelectRadioSceneIndex(position);
        setupRestBg();
        updateVipButton();

        uiHandler.removeMessages(MSG_SWITCH_SCENE);
        uiHandler.sendEmptyMessage(MSG_SWITCH_SCENE);
    }

    // 提示动画重复次数
    private int repeatCount = 0;

    /**
     * Pauses the scene only if it is playing and not already flagged as paused, and sets the flag
     * that resumeIfNeeded checks. On configurations that stop the scene in the background, the
     * fragment finishes.
     */
    @Override
    public void onPause() {
        super.onPause();
        KGLog.d(LOG_TAG, "onPause");
        PlayerManager.getInstance().setRadioSceneForeground(false);
        if (!scenePaused && UltimateScenePlayer.getInstance().isPlaying()) {
            scenePaused = true;
            LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
            UltimateScenePlayer.getInstance().pauseScene();
        }
        if(LayoutConfig.getInstance().stopRadioSceneOnBackground()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KGLog.d(LOG_TAG, "onResume");
        resumeIfNeeded();
    }

    /**
     * Does nothing until scenes are loaded. It resumes whenever the pause flag is set and the
     * player is idle, which includes a scene paused through the controls before the screen left
     * the foreground.
     */
    private void resumeIfNeeded() {
        if(CollectionUtils.isNotEmpty(sceneList)) {
            PlayerManager.getInstance().setRadioSceneForeground(true);
            if(scenePaused && !UltimateScenePlayer.getInstance().isPlaying()) {
                scenePaused = false;
                LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                UltimateScenePlayer.getInstance().resumeScene();
            }
        }
    }

    /**
     * Scene loading may finish later through a callback. The back button's click listener is
     * attached here so the user can leave before initListeners has run.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KGLog.d(LOG_TAG, "onViewCreated");
        setShowAutoPlayBar(false);
        loadScenes();

        binding.btnBack.setOnClickListener(this);
    }

    /**
     * Starts from the saved index and falls back to 0 when it is past the end of the list. A scene
     * id passed in the arguments overrides it when found. For example, a saved 7 with 5 scenes
     * gives 0, and an argument id matching the fourth scene then gives 3.
     */
    private void setUpCurrPos() {
        curPos = AppPrefs.getSelectRadioSceneIndex();
        if(curPos > sceneList.size() - 1) {
            curPos = 0;
        }
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey(KEY_SCENE_ID)) {
            return;
        }
        String curSceneId = arguments.getString(KEY_SCENE_ID);
        if(TextUtils.isEmpty(curSceneId) || sceneList == null || sceneList.isEmpty()) {
            return;
        }
        for (int i = 0 ; i < sceneList.size(); i++) {
            RelaxSpaceSceneInfo sceneInfo = sceneList.get(i);
            if(curSceneId.equals(sceneInfo.sceneId)) {
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "setUpCurrPos curSceneId =" + curSceneId + ",mCurPos = " + curPos + ", i = " + i);
                }
                curPos = i;
                break;
            }
        }
    }

    /**
     * The order matters. The position is set before any adapter reads it, and initRecyclerViews
     * creates the adapters that initListeners attaches to. The first MSG_SWITCH_SCENE is queued by
     * initViewPager and runs only after this method returns.
     */
    private void initAll() {
        setUpCurrPos();
        initScenePlayer();
        initAnimations();
        initViews();
        initViewPager();
        initRecyclerViews();
        initListeners();
        registerReceiver();
    }

    // 设置底部背景颜色
    private void setupBottomBg(int themeColor) {
        if(binding == null) {
            return;
        }
        // Keeps the RGB and drops the alpha, giving a fully transparent version of the same
        // colour. 0xFF336699 becomes 0x00336699, so the gradient fades from clear at the top to
        // solid at the bottom.
        int colorWithoutAlpha = themeColor & 0xFFFFFF;
        KGLog.d(LOG_TAG, "setupBottomBg start color:" + colorToHex(colorWithoutAlpha) + ", end color:" + colorToHex(themeColor));
        int[] colors = new int[] {
                colorWithoutAlpha, themeColor
        };
        // ANDing with 0x99FFFFFF caps the alpha at 0x99. An opaque 0xFF336699 becomes 0x99336699,
        // which is roughly 60% opacity.
        binding.bottomMask.setBackgroundColor(themeColor & 0x99FFFFFF);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        binding.bottomBg.setBackground(bg);
    }

    // 设置小憩模式背景图片
    private void setupRestBg() {
        if(binding == null || CollectionUtils.isEmpty(sceneList)) {
            return;
        }
        // The image is loaded with the blur transform, so glideTransform must already be built. A
        // successful load also recolours the bottom gradient from the image's palette. An empty
        // URL leaves that gradient as it was and sets a translucent dark background instead.
        String url = sceneList.get(curPos).getSceneSmallImgUrl();
        if(TextUtils.isEmpty(url)) {
            KGLog.d(LOG_TAG, "setupRestBg defaultColor");
            binding.restLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        } else {
            KGLog.d(LOG_TAG, "setupRestBg url:" + url);
            GlideApp.with(this).load(url).apply(RequestOptions.bitmapTransform(glideTransform)).into(new CustomTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    KGLog.d(LOG_TAG, "setupRestBg onResourceReady:");
                    binding.restLayout.setBackground(resource);
                    updateBackgroundPalette(((BitmapDrawable)resource).getBitmap());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * Shows the limited-free button only for a VIP scene that is currently free and a user who is
     * not a VIP. Each time it ends up visible, an exposure event is reported with the scene name
     * as JSON. If the JSON cannot be built, the extra field is empty.
     */
    private void updateVipButton() {
        binding.btnLimitFree.setVisibility(sceneList.get(curPos).isVip && sceneList.get(curPos).isFreeForLimitTime && !UserPrivilegeUtils.isVip() ? View.VISIBLE : View.GONE);
        if(binding.btnLimitFree.getVisibility() == View.VISIBLE) {
            JSONObject jsonObject = new JSONObject();
            String ext = "";
            try {
                jsonObject.put("scene", sceneList.get(curPos).getSceneName());
                ext = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayStatistics.getInstance().setEventId("202501").setTypeId("3033").setExtra(ext)
                    .setSource(getPlaySourceTrackerEvent().getSourcePath())
                    .setSessionId(PayStatistics.getInstance().getSessionId()).report();
        }
    }

    /**
     * Closes the scene screen when a play-state broadcast finds the song player playing, so a song
     * started elsewhere takes over.
     */
    private final BroadcastReceiver musicStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "onReceive, action:" + action);
            }
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    finish();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        BroadcastUtil.registerReceiver(musicStateReceiver, filter);
    }

    /**
     * countdownState moves IDLE → RUNNING ⇄ PAUSED → TIME_UP, and from TIME_UP either back to
     * RUNNING for five more minutes or, through reset, to IDLE.
     */
    private int countdownState = CountdownState.IDLE;
    /**
     * Time left, refreshed on every tick. A paused countdown restarts from this value.
     */
    private long remainingMillis;
    /**
     * Full length of the current countdown, and the denominator of the progress bar.
     */
    private long totalMillis;
    private CountDownTimer countDownTimer;

    private int uiState = SceneUiState.SWITCHING;

    /**
     * Reports the on or off state of each current sound, this time with a trailing ';' after every
     * entry, then opens the rest layout and fades in its action button.
     */
    private void showSoundPanel() {
        RelaxSpaceSceneInfo sceneTheme = sceneList.get(curPos);
        StringBuilder sbStatus = new StringBuilder();
        for(RelaxSpaceSceneInfo.SoundEffect sound : sceneTheme.getSoundEffectList()) {
            int volume = UltimateScenePlayer.getInstance().getSceneSoundEffectVolume(sound.getSoundID());
            sbStatus.append(sound.getSoundName()).append(volume == 0 ? ":关;" : ":开;");
        }
        AutoTraceUtils.traceRestClick(sceneTheme.sceneName, sbStatus.toString());
        binding.restLayout.setVisibility(View.VISIBLE);
        binding.tvRestAction.setVisibility(View.VISIBLE);
        binding.tvRestAction.startAnimation(fadeInAnim);
    }

    /**
     * Shows the greetings, the sound-effect row, the volume button and, unless configuration hides
     * it, the rest button, and sets the pause indicator from the player. It then restarts the
     * 10-second auto-hide timer.
     */
    private void showRestView() {
        if(binding == null) {
            return;
        }
        binding.rvSoundEffect.setVisibility(View.VISIBLE);
        binding.rvSoundEffect.setLayoutAnimation(fadeLayoutAnim);
        binding.tvGreeting.setVisibility(View.VISIBLE);
        binding.tvGreeting.startAnimation(fadeInAnim);
        binding.tvUserGreeting.setVisibility(View.VISIBLE);
        binding.tvUserGreeting.startAnimation(fadeInAnim);
        // 上报音效埋点
        AutoTraceUtils.traceSoundEffectShow(sceneList.get(curPos).getSceneName());
        if (!LayoutConfig.getInstance().hideRadioSceneRest()) {
            binding.tvRest.setVisibility(View.VISIBLE);
            binding.tvRest.startAnimation(fadeInAnim);
        }
        binding.btnVolume.setVisibility(View.VISIBLE);
        binding.btnVolume.startAnimation(fadeInAnim);
        binding.pauseIndicator.setVisibility(UltimateScenePlayer.getInstance().isPlaying() ? View.GONE : View.VISIBLE);

        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_CONTROLS_DELAY_MS);
    }

    /**
     * The dialog instance is kept and reused. Popup content comes from the JSON stored under
     * "scene1", and if that is empty or does not parse, the dialog is shown without it.
     */
    private void showFreeLimitDialog() {
        if(freeLimitDialog == null) {
            freeLimitDialog = new VipFreeLimitDialog();
        }
        freeLimitDialog.setStyle(0, R.style.NewUiDialogTheme);
        freeLimitDialog.setDialogType(PlayPrivilege.LIMIT_FREE, PlayPrivilege.LIMIT_FREE, PlayPrivilege.VIP);
        String playPopInfo = AppPrefs.getStringPref("scene1");
        if(!TextUtils.isEmpty(playPopInfo)) {
            ScenePopDialogEntity entity = GsonHelper.fromJsonClass(playPopInfo, ScenePopDialogEntity.class);
            if(entity != null) {
                freeLimitDialog.setPopEntity(entity);
            }
        }
        freeLimitDialog.show(getCurrentFragment().getChildFragmentManager(), "FreeLimit-Dialog");
    }

    /**
     * Shows the membership dialog with popup content from "scene2". When needSwitchScene is set,
     * the pager jumps to the first non-VIP scene, for example index 2 for [VIP, VIP, free], which
     * triggers onPageSelected. If no such scene exists, pos stays -1 and dismissing the dialog
     * finishes the fragment.
     */
    private void showSceneSwitchDialog(String sceneName, boolean needSwitchScene) {
        CrowdsQrDialog dialog = new CrowdsQrDialog(sceneName, getPlaySourceTrackerEvent().getSourcePath());
        dialog.setStyle(0, R.style.NewUiDialogTheme);
        String playPopInfo = AppPrefs.getStringPref("scene2");
        if(!TextUtils.isEmpty(playPopInfo)) {
            ScenePopDialogEntity entity = GsonHelper.fromJsonClass(playPopInfo, ScenePopDialogEntity.class);
            if(entity != null) {
                dialog.setPopEntity(entity);
            }
        }

        if(needSwitchScene) {
            int pos = -1;
            if (sceneList != null) {
                for (RelaxSpaceSceneInfo sceneTheme : sceneList) {
                    if(!sceneTheme.isVip) {
                        pos = sceneList.indexOf(sceneTheme);
                        binding.vpBg.setCurrentItem(pos);
                        break;
                    }
                }
            }
            boolean shouldFinish = pos == -1;
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(shouldFinish) {
                        finish();
                    }
                }
            });
        }
        dialog.show(getCurrentFragment().getChildFragmentManager(), "FreeLimit-Dialog");
    }

    /**
     * uiState values set by uiHandler. Normal flow is SWITCHING → SCENE_NAME_SHOWN after 1 s →
     * CONTROLS_SHOWN after 5 s → CONTROLS_HIDDEN after 10 s. A tap while hidden moves to
     * CONTROLS_RESHOWN.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneUiState {
        int SWITCHING = 0;
        int SCENE_NAME_SHOWN = 1;
        int CONTROLS_SHOWN = 2;
        int CONTROLS_HIDDEN = 3;
        int CONTROLS_RESHOWN = 4;
    }

    /**
     * Values of countdownState. onClick and the timer's onFinish are the only places that change
     * it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CountdownState {
        int IDLE = 0;
        int RUNNING = 1;
        int PAUSED = 2;
        int TIME_UP = 3;
    }

    /**
     * Delay from a scene switch to showing the scene name and starting playback.
     */
    private static final int DEFAULT_DELAY_MS = 1000;

    private static final int MSG_SHOW_SCENE_NAME = 1;
    private static final int MSG_SHOW_CONTROLS = 2;
    /**
     * Time the scene name stays up before the controls replace it.
     */
    private static final int SWITCH_DELAY_MS = 5000;
    private static final int MSG_SWITCH_SCENE = 3;

    private static final int MSG_HIDE_CONTROLS = 4;
    private static final int HIDE_CONTROLS_DELAY_MS = 10000;
    private static final int MSG_RESHOW_CONTROLS = 5;
    /**
     * The rest countdown offers 24 steps of 5 minutes, which is at most 120 minutes. The picker
     * labels are built from these same two figures.
     */
    private static final int REST_STEP_COUNT = 24;
    private static final int REST_STEP_MINUTES = 5;
    private static final long ONE_SECOND_MS = 1000;
    private static final long SECONDS_PER_MINUTE = 60;
    private static final int MSG_MV_FIRST_FRAME = 7;
    /**
     * Generates the palette asynchronously. Palette delivers the result on the main thread, where
     * updatePaletteColor recolours the bottom background. A null bitmap is ignored, and any
     * failure to start generation is logged and swallowed.
     */
    public void updateBackgroundPalette(Bitmap bitmap) {
        KGLog.d(LOG_TAG, "updateBackGroundPaletteColor");
        if (bitmap != null) {
            try {
                Palette.from(bitmap).generate(palette -> updatePaletteColor(palette));
            } catch (Throwable throwable) {
                KGLog.e(LOG_TAG, "updateBackGroundPaletteColor generate Palette error:" + throwable);
            }
        }
    }

    /**
     * Every timed UI step runs on the main looper through this handler. Each case sets uiState
     * first, so the log line after the switch shows the state that was reached.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            KGLog.d(LOG_TAG, "handleMessage msg.what=" + msg.what + ", obj=" + msg.obj + ",ui=" + uiState);
            switch (msg.what) {
                // Always returns the screen to the switching layout. If the scene can be played, a
                // null or TRUE payload pauses playback and schedules the name step with a null
                // payload, so that step starts playback. A FALSE payload schedules it with FALSE,
                // so playback is left alone. If checkCanPlay fails, no name step is scheduled and
                // the flow stops here.
                case MSG_SWITCH_SCENE: {
                    uiState = SceneUiState.SWITCHING;
                    uiHandler.removeMessages(MSG_SHOW_SCENE_NAME);
                    uiHandler.removeMessages(MSG_SHOW_CONTROLS);
                    if (checkCanPlay()) {
                        // The payload is always null or a Boolean, so the cast unboxes safely once
                        // null has been ruled out.
                        if (msg.obj == null || (boolean)msg.obj) {
                            // 暂停正在切换的场景
                            scenePaused = true;
                            LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                            UltimateScenePlayer.getInstance().pauseScene();
                            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_SCENE_NAME, DEFAULT_DELAY_MS);
                        } else {
                            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SHOW_SCENE_NAME, Boolean.FALSE), DEFAULT_DELAY_MS);
                        }
                    }
                    if (binding.vpBg.getVisibility() == View.GONE) {
                        binding.vpBg.setVisibility(View.VISIBLE);
                    }
                    binding.pauseIndicator.setVisibility(View.GONE);
                    if(binding.tvSceneName.getVisibility() == View.VISIBLE) {
                        binding.tvSceneName.setVisibility(View.GONE);
                        binding.tvSceneName.startAnimation(alphaOutAnim);
                    }
                    if(binding.rvSceneSound.getVisibility() == View.VISIBLE) {
                        binding.rvSceneSound.setVisibility(View.GONE);
                        binding.rvSceneSound.startAnimation(alphaOutAnim);
                    }
                    binding.rvSceneList.setVisibility(View.VISIBLE);

                    hideContentViews(false);
                    // Configurations that force the status bar to show get it turned back on with
                    // every switch.
                    if(LayoutConfig.getInstance().isForceStatusBarClearShow()) {
                        MediaActivity activity = MediaActivity.getInstance();
                        if (activity != null) {
                            StatusBarHelper.setStatusBarVisible(activity.getWindow(), true);
                        }
                    }
                    break;
                }

                case MSG_HIDE_CONTROLS: {
                    uiState = SceneUiState.CONTROLS_HIDDEN;
                    hideContentViews(true);
                    break;
                }

                case MSG_RESHOW_CONTROLS: {
                    uiState = SceneUiState.CONTROLS_RESHOWN;
                    showRestView();
                    break;
                }

                // Shows the scene name and the scene's sound thumbnails, then queues the controls
                // for five seconds later. Only the play path restores the opaque background,
                // requests focus and starts the scene. If focus is refused, the scene is not
                // started and sceneId keeps its earlier value.
                case MSG_SHOW_SCENE_NAME: {
                    uiState = SceneUiState.SCENE_NAME_SHOWN;
                    sceneMusicAdapter.setSounds(sceneList.get(curPos).getSoundEffectList());
                    binding.tvSceneName.setText(sceneList.get(curPos).getSceneName());
                    binding.tvSceneName.setVisibility(View.VISIBLE);
                    binding.tvSceneName.startAnimation(fadeInAnim);
                    binding.rvSceneSound.setVisibility(View.VISIBLE);
                    binding.rvSceneSound.setLayoutAnimation(slideLayoutAnim);

                    if(msg.obj == null || (boolean)msg.obj) {
                        cancelBgAnimator();
                        // 获取音频焦点后开始播放当前场景
                        if(1 == PlayerManager.getInstance().requestAudioFocus(true, LOG_TAG)) {
                            String sceneId = sceneList.get(curPos).getSceneId();
                            UltimateScenePlayer.getInstance().startPlay(sceneId, false);
                            scenePaused = false;
                            LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                            // Recorded after startPlay so that onMvFirstFrameRendered can tell
                            // this scene's frames from a previous scene's.
                            RadioSceneFragment.this.sceneId = sceneId;
                        }
                    }
                    uiHandler.removeMessages(MSG_SHOW_CONTROLS);
                    uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, SWITCH_DELAY_MS);
                    break;
                }

                // Reports the sound status along with per-sound play events, and loads the sounds
                // into the effect adapter. It fades out the name, sound thumbnails and scene list,
                // and shows the controls.
                case MSG_SHOW_CONTROLS: {
                    uiState = SceneUiState.CONTROLS_SHOWN;
                    traceSceneStatus(true);
                    soundEffectAdapter.setSounds(sceneList.get(curPos).getSoundEffectList());
                    soundEffectAdapter.setThemeId(sceneList.get(curPos).getSceneId());
                    binding.tvSceneName.setVisibility(View.GONE);
                    binding.tvSceneName.startAnimation(alphaOutAnim);
                    binding.rvSceneSound.setVisibility(View.GONE);
                    binding.rvSceneSound.startAnimation(alphaOutAnim);
                    binding.rvSceneList.setVisibility(View.GONE);
                    binding.rvSceneList.startAnimation(fadeOutAnim);
                    // 等待首帧且背景未淡出时启动背景动画
                    if (frameWaiting && binding.vpBg.getAlpha() == 1) {
                        startBgAnimator();
                    }
                    showRestView();
                    break;
                }

                // Arrives 800 ms after the current scene's first frame. It fades out the
                // background image, makes sure the video container is visible, and syncs the pause
                // indicator.
                case MSG_MV_FIRST_FRAME: {
                    if(binding == null || binding.vpBg == null) {
                        break;
                    }
                    startBgAnimator();
                    if(binding.mvContainer.getVisibility() != View.VISIBLE) {
                        binding.mvContainer.setVisibility(View.VISIBLE);
                    }
                    binding.pauseIndicator.setVisibility(UltimateScenePlayer.getInstance().isPlaying() ? View.GONE : View.VISIBLE);
                    break;
                }

                default: {
                    break;
                }
            }
            KGLog.d(LOG_TAG, "handleMessage msg.what=" + msg.what + ", after ui=" + uiState);
        }
    };

    /**
     * Does nothing when the pager is already transparent. Otherwise cancelBgAnimator first resets
     * alpha to 1 and drops any queued first-frame message, so each fade runs from fully opaque to
     * clear in 400 ms.
     */
    private void startBgAnimator() {
        KGLog.d(LOG_TAG, "startBgAnimator mBinding.vpBg.getAlpha() = " + binding.vpBg.getAlpha());
        if (binding.vpBg.getAlpha() != 0) {
            cancelBgAnimator();
            bgAnimator = ObjectAnimator.ofFloat(binding.vpBg, "alpha", 1, 0);
            bgAnimator.setDuration(400);
            bgAnimator.start();
            KGLog.d(LOG_TAG, "startBgAnimator");
        }

    }

    /**
     * A tap brings back hidden controls, or toggles play and pause when the controls were brought
     * back by a tap. In the other states a tap has no effect.
     */
    private void switchStatus() {
        KGLog.d(LOG_TAG, "switchStatus ui=" + uiState);
        if (uiState == SceneUiState.CONTROLS_HIDDEN) {
            uiHandler.sendEmptyMessage(MSG_RESHOW_CONTROLS);
        } else if (uiState == SceneUiState.CONTROLS_RESHOWN) {
            if (UltimateScenePlayer.getInstance().isPlaying()) {
                scenePaused = true;
                LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                UltimateScenePlayer.getInstance().pauseScene();
            } else {
                scenePaused = false;
                LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), !scenePaused);
                UltimateScenePlayer.getInstance().resumeScene();
            }
            binding.pauseIndicator.setVisibility(UltimateScenePlayer.getInstance().isPlaying() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnBack) {
            finish();
        } else if(v == binding.tipLayout) {
            binding.tipLayout.setVisibility(View.GONE);
            binding.lottieTip.pauseAnimation();
        } else if(v == binding.tvRestAction) {
            if(countdownState == CountdownState.IDLE) {
                countdownState = CountdownState.RUNNING;
                binding.tvRestAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                binding.tvRestAction.setText("暂停");
                binding.restTimePicker.setVisibility(View.GONE);
                binding.restProgress.setVisibility(View.VISIBLE);
                binding.tvCountdown.setVisibility(View.VISIBLE);
                // With the picker on 12, start is 60 minutes, shown as "60:00", and totalMillis is
                // 3,600,000. The extra second makes remainingMillis 3,601,000. The first tick
                // arrives a few milliseconds after start, so it still floors to 3600 seconds and
                // shows 60:00 instead of 59:59.
                int start = binding.restTimePicker.getValue() * REST_STEP_MINUTES;
                binding.tvCountdown.setText(String.format(Locale.CHINA, "%02d:00", start));
                totalMillis = start * SECONDS_PER_MINUTE * 1000;
                remainingMillis = totalMillis + ONE_SECOND_MS;
                startCountDown();
            } else if(countdownState == CountdownState.RUNNING) {
                countdownState = CountdownState.PAUSED;
                binding.tvRestAction.setText("继续");
                binding.btnRestReset.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
            } else if(countdownState == CountdownState.PAUSED) {
                countdownState = CountdownState.RUNNING;
                binding.tvRestAction.setText("暂停");
                binding.btnRestReset.setVisibility(View.GONE);
                // One second is taken off before restarting. A countdown paused at 3,540,999 ms,
                // showing 59:00, resumes from 3,539,999 ms and shows 58:59 on its first tick.
                remainingMillis = remainingMillis - ONE_SECOND_MS;
                startCountDown();
            } else if(countdownState == CountdownState.TIME_UP) {
                countdownState = CountdownState.RUNNING;
                binding.tvRestAction.setText("暂停");
                binding.btnRestReset.setVisibility(View.GONE);
                binding.tvCountdown.setText(String.format(Locale.CHINA, "%02d:00", REST_STEP_MINUTES));
                totalMillis = REST_STEP_MINUTES * SECONDS_PER_MINUTE * 1000;
                remainingMillis = totalMillis + ONE_SECOND_MS;
                startCountDown();
                UltimateScenePlayer.getInstance().stopAlarm();
            }
        } else if(v == binding.btnRestReset) {
            // 重置倒计时
            if(countdownState == CountdownState.TIME_UP) {
                UltimateScenePlayer.getInstance().stopAlarm();
            }
            countdownState = CountdownState.IDLE;
            binding.tvRest.setText("小憩一下");
            binding.tvRestAction.setText("小憩一下");
            binding.tvRestAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_re_sun, 0, 0, 0);
            binding.btnRestReset.setVisibility(View.GONE);
            binding.restTimePicker.setVisibility(View.VISIBLE);
            binding.restProgress.setVisibility(View.GONE);
            binding.tvCountdown.setVisibility(View.GONE);
            // Undoes the smaller 30-dip size that onFinish sets for the end message.
            binding.tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 47);
            // Resetting also closes the rest panel and resumes the scene.
            resumeScenePlayback();
        } else if(v == binding.tvRest) {
            showSoundPanel();
        } else if(v == binding.restLayout) {
            // 点击小憩背景不做处理
        } else if(v == binding.btnRestBack) {
            if(countdownState == CountdownState.TIME_UP) {
                UltimateScenePlayer.getInstance().stopAlarm();
            }
            // Leaves the rest panel without touching the countdown, so a running timer keeps
            // updating the rest button's time.
            resumeScenePlayback();
        } else if(v == binding.btnVolume) {
            showVolumeDialog();
        } else if(v == binding.bottomBg) {
            // The bottom area only brings back controls that have auto-hidden. In any other state
            // a tap there does nothing.
            if(uiState == SceneUiState.CONTROLS_HIDDEN) {
                uiHandler.sendEmptyMessage(MSG_RESHOW_CONTROLS);
            }
        } else if(v == binding.btnLimitFree) {
            // Opens the membership dialog without switching scenes, so the user stays on the
            // current scene.
            showSceneSwitchDialog(sceneList.get(curPos).getSceneName(), false);
        }
    }

    /**
     * Changes page with smooth scrolling, which leads into onPageSelected and the full switch
     * sequence.
     */
    private void scrollToPosition(int pos) {
        binding.vpBg.setCurrentItem(pos, true);
    }

    /**
     * Formats an ARGB int for logging as "0x" followed by two lowercase hex digits per channel,
     * padding single digits. 0x0A33CC05 becomes "0x0a33cc05".
     */
    public static String colorToHex(int color) {
        StringBuffer ans = new StringBuffer();
        // 转换为16进制
        String A = Integer.toHexString(Color.alpha(color));
        String R = Integer.toHexString(Color.red(color));
        String G = Integer.toHexString(Color.green(color));
        String B = Integer.toHexString(Color.blue(color));
        if (A.length() == 1) {
            A = "0" + A;
        }
        if (R.length() == 1) {
            R = "0" + R;
        }
        if (G.length() == 1) {
            G = "0" + G;
        }
        if (B.length() == 1) {
            B = "0" + B;
        }
        return ans.append("0x").append(A).append(R).append(G).append(B).toString();
    }

    /**
     * Sets the bottom bar's visibility from isShowAutoPlayBar(), not from the argument, then
     * invalidates the main content view so it redraws.
     */
    private void updateHomeBottomLayoutVisible(boolean isVisibleToUser) {
        MediaActivity mediaActivity = MediaActivity.getInstance();
        if (mediaActivity != null) {
            if (mediaActivity.getHomeBottomLayout() != null) {
                HomeBottomLayout homeBottomLayout = mediaActivity.getHomeBottomLayout();
                if (homeBottomLayout != null) {
                    homeBottomLayout.setEnableVisible(isShowAutoPlayBar());
                }
            }
            mediaActivity.getMainContentView().postInvalidate();
        }
    }

    /**
     * When the fragment becomes visible, it removes the activity padding and, if the status bar is
     * showing, places both back buttons 30 dp below it. It then applies the content margins. When
     * hidden, it restores the padding only if the view exists. A null binding while visible
     * returns early and also skips applyContentMargins and the bottom-bar update.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d(LOG_TAG, "setUserVisibleHint:" + isVisibleToUser);
        FragmentVisibility.visible = isVisibleToUser;
        MediaActivity mediaActivity = MediaActivity.getInstance();
        if (isVisibleToUser) {
            if (mediaActivity != null) {
                mediaActivity.removeActivityPadding();
                boolean isStatusBarMode = AppSettingPrefs.getInstance()
                        .isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar());
                if (!isStatusBarMode) {
                    if(binding == null) {
                        return;
                    }
                    // These are direct assignments rather than additions, so repeated visibility
                    // changes do not stack this margin.
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.btnBack.getLayoutParams();
                    lp.topMargin = mediaActivity.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_30);
                    ConstraintLayout.LayoutParams lpCurrSong = (ConstraintLayout.LayoutParams) binding.btnRestBack.getLayoutParams();
                    lpCurrSong.topMargin = mediaActivity.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_30);
                }
                if (LayoutConfig.getInstance().isForceStatusBarClearShow()) {
                    StatusBarHelper.setStatusBarVisible(mediaActivity.getWindow(), true);
                }
            }

            applyContentMargins();
        } else {
            if (mediaActivity != null && getView() != null) {
                mediaActivity.setActivityPadding();
                if (LayoutConfig.getInstance().isForceStatusBarClearShow()) {
                    StatusBarHelper.setStatusBarVisible(mediaActivity.getWindow(), false);
                }
            }
        }
        updateHomeBottomLayoutVisible(isVisibleToUser);
    }

    /**
     * Each start builds a new timer from remainingMillis with 1-second ticks. Every tick stores
     * the time left and derives minutes and seconds, writing them to both the countdown text and
     * the rest button. Progress is 1 − left/total, so 150,000 of 300,000 ms left gives 50. The
     * extra second gives a tiny negative value that truncates to 0.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(remainingMillis, ONE_SECOND_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                long minuteUntilFinished = remainingMillis / ONE_SECOND_MS / SECONDS_PER_MINUTE;
                long secondUntilFinished = remainingMillis / ONE_SECOND_MS;
                KGLog.d(LOG_TAG, "minuteUntilFinished=" + minuteUntilFinished + ", secondUntilFinished=" + secondUntilFinished + ", millisUntilFinished=" + millisUntilFinished);
                float progressFloat = 1.0f - (1.0f * millisUntilFinished)/totalMillis;
                KGLog.d(LOG_TAG, "progress:" + progressFloat);
                binding.restProgress.setProgress((int)(progressFloat * 100));
                binding.tvCountdown.setText(String.format(Locale.CHINA, "%02d:%02d", minuteUntilFinished, (secondUntilFinished % SECONDS_PER_MINUTE)));
                binding.tvRest.setText(String.format(Locale.CHINA, "%02d:%02d", minuteUntilFinished, (secondUntilFinished % SECONDS_PER_MINUTE)));
            }

            @Override
            public void onFinish() {
                // On finishing, the state becomes TIME_UP and both buttons are restyled for adding
                // five minutes or resetting. If the rest panel is closed, it is opened through the
                // rest button's click, and the alarm starts.
                countdownState = CountdownState.TIME_UP;
                binding.tvCountdown.setText("小憩结束");
                binding.tvRest.setText("小憩一下");
                binding.tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                binding.tvRestAction.setText("+5分钟");
                binding.tvRestAction.setBackgroundResource(R.drawable.shape_re_btn_stroke_bg);
                binding.btnRestReset.setBackgroundResource(R.drawable.shape_re_btn_bg);
                binding.btnRestReset.setVisibility(View.VISIBLE);
                binding.restProgress.setProgress(0);
                if (binding.restLayout.getVisibility() == View.GONE) {
                    binding.tvRest.callOnClick();
                }
                UltimateScenePlayer.getInstance().startAlarm();
            }
        }.start();
    }

    /**
     * Stops the auto-hide timer while the dialog is open and restarts the 10-second timer when it
     * is dismissed. Sound-effect changes update both the adapter's entity and the player, and
     * song-volume changes go straight to the scene music volume.
     */
    private void showVolumeDialog() {
        uiHandler.removeMessages(MSG_HIDE_CONTROLS);
        VolumeDialog volumeDialog = new VolumeDialog(getContext(), R.style.KGProgressDialogTheme);
        volumeDialog.setSceneInfo(sceneList.get(curPos));
        volumeDialog.setVolumeListener(new VolumeListener() {
            @Override
            public void onSoundEffectVolumeChanged(int pos, int volume) {
                List<SoundEffectEntity> soundList = soundEffectAdapter.getItems();
                if (soundList != null) {
                    SoundEffectEntity sound = soundList.get(pos);
                    if (sound != null) {
                        sound.setVolume(volume);
                        UltimateScenePlayer.getInstance().setSceneSoundEffectVolume(sound.getSoundId(), volume);
                    }
                }
                soundEffectAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onSongVolumeChanged(int progress) {
                KGLog.d(LOG_TAG, "onSongVolumeChanged=" + progress);
                UltimateScenePlayer.getInstance().setSceneMusicVolume(progress);
            }
        });
        volumeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_CONTROLS_DELAY_MS);
            }
        });
        volumeDialog.show();
    }

    // 数据埋点
    private void traceStayDuration() {
        // Reports getCostTime divided by 1000 with integer truncation, as a string. For example,
        // 95,800 is reported as "95".
        AutoTraceUtils.traceStayDuration(String.valueOf(stayTimer.getCostTime() / 1000));
    }

    /**
     * Reports a video play for the current scene. The attached name list is whatever
     * traceSceneStatus last stored in sceneNamesTrace.
     */
    private void traceMvPlay() {
        RelaxSpaceSceneInfo sceneInfo = sceneList.get(curPos);
        AutoTraceUtils.tracePlay("小憩空间:" + sceneInfo.sceneName, "", "/推荐/小憩空间/" + sceneInfo.sceneName,
                "", "", "mv", sceneNamesTrace, "");
    }

    /**
     * Reports the song RadioSoundUtils is currently playing, labelled by singer and title, with
     * its duration and id.
     */
    private void traceSongPlay() {
        RelaxSpaceSceneInfo sceneInfo = sceneList.get(curPos);
        KGMusic music = RadioSoundUtils.getInstance().getCurrentMusic();
        AutoTraceUtils.tracePlay("小憩空间:" + music.getSingerName() + "-" + music.getSongName(),
                "" + music.duration, "/推荐/小憩空间/" + sceneInfo.sceneName,
                "", music.songId, "音频", sceneNamesTrace, "");
    }

    /**
     * Skips sounds whose current volume is 0, so muted effects never produce a play event.
     */
    private void traceSoundEffect(RelaxSpaceSceneInfo sceneTheme, RelaxSpaceSceneInfo.SoundEffect sound) {
        int volume = UltimateScenePlayer.getInstance().getSceneSoundEffectVolume(sound.getSoundID());
        if(volume != 0) {
            AutoTraceUtils.tracePlay("小憩空间:" + sound.getSoundName(), "", "/推荐/小憩空间/" + sceneTheme.getSceneName(),
                    "", "", "音频", sceneNamesTrace, "");
        }
    }
}
