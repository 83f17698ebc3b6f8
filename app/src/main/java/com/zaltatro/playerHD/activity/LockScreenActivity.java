/*
 * Shows a music lock screen over the system keyguard with a clock, date and weekday, the current
 * artist, album art, the playback position, and play/pause and next buttons. onCreate sets the
 * window flags, binds the views and fills them once from PlayerUtils and the system clock. It then
 * registers a receiver for time ticks and player broadcasts, disables the keyguard, and creates a
 * background-looper handler that the next button posts to. The keyguard is turned back on in
 * onStop and when the sliding tab fires handle 2. Lifecycle overrides run the activity's own step
 * and then forward to Kiwi, which also gets first claim on dialogs and activity results.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DateUtil;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.widget.SlidingTab;
import com.zaltatro.playerHD.widget.SlidingTabListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockScreenActivity extends BaseActivity 
    implements View.OnClickListener, SlidingTabListener {

  /**
   * Built at field initialisation around this activity, registered with the filter assembled in
   * onCreate and unregistered in onDestroy, so those two calls must stay paired.
   */
  private BroadcastReceiver receiver = new LockScreenTimeReceiver(this);

  private TextView timeText;
  private TextView dateText;
  private TextView weekDayText;
  private TextView artistText;
  ImageView albumImage;
  private SlidingTab slidingTab;
  
  private TextView playCurrentTimeText;
  private TextView playTotalTimeText;
  private ImageButton nextButton;
  private ImageButton toggleButton;
  private Handler handler;

  private String currentTime;
  private String totalTime;

  // Keyguard管理器
  private KeyguardManager keyguardManager = null;
  // 锁屏对象
  KeyguardManager.KeyguardLock keyguardLock = null;

  /**
   * Holds the real onCreate work and is called from onCreate before Kiwi.onCreate. The three
   * window flags let this window appear above the keyguard, show the wallpaper behind it and
   * dismiss a non-secure keyguard.
   */
  public void onCreateLockScreenActivity(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    setContentView(R.layout.lock_screen_activity);

    timeText = (TextView) findViewById(R.id.time_text);
    dateText = (TextView) findViewById(R.id.date_text);
    weekDayText = (TextView) findViewById(R.id.week_day_text);
    artistText = (TextView) findViewById(R.id.artist_text);
    albumImage = (ImageView) findViewById(R.id.album_image);
    slidingTab = (SlidingTab) findViewById(R.id.sliding_button);
    slidingTab.setOnTriggerListener(this);
    slidingTab.setOnClickListener(this);

    playCurrentTimeText = (TextView) findViewById(R.id.play_current_time_text);
    playTotalTimeText = (TextView) findViewById(R.id.play_total_time);
    nextButton = (ImageButton) findViewById(R.id.next_button);
    toggleButton = (ImageButton) findViewById(R.id.toggle_button);

    nextButton.setOnClickListener(this);
    toggleButton.setOnClickListener(this);

    // Fills the clock immediately rather than waiting up to a minute for the first
    // ACTION_TIME_TICK, which the system sends once per minute.
    updateTime();

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_TIME_TICK);
    filter.addAction("com.kugouhd.android.music.avatarfullscreenchanged");
    filter.addAction("com.kugouhd.android.music.metachanged");
    filter.addAction("com.kugouhd.android.music.playbackplaying");
    filter.addAction("com.kugouhd.android.music.playstatechanged");
    filter.addAction("com.kugouhd.android.lockscreen_exit");
    registerReceiver(receiver, filter);
    
    // 初始化锁屏服务
    keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    // setKeyguardEnabled(false) only disables the keyguard when the device is currently in
    // restricted input mode; keyguardManager and keyguardLock must be set before that call and
    // before onStop re-enables them.
    keyguardLock = keyguardManager.newKeyguardLock("");
    setKeyguardEnabled(this, false);

    updateProgress();

    updateArtist();

    updatePlayButton();

    // With fillAfter false the view does not keep the animation's final transformation once the
    // fade ends.
    fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    fadeInAnimation.setFillAfter(false);
    // When no album image loads, the view is set to GONE so it takes no layout space instead of
    // leaving an empty area.
    if(KugouApplicationHD.loadAlbumImage(albumImage)) {
      albumImage.startAnimation(fadeInAnimation);
      albumImage.setVisibility(View.VISIBLE);
    }else{
      albumImage.setVisibility(View.GONE);
    }
    
    // Created last in onCreate; onClick posts the next-button message to this handler, which runs
    // on the background looper.
    handler = new LockScreenHandler(this, getBackgroundLooper());
  }

  protected void onResumeLockScreenActivity() {
    super.onResume();
    // Asks for the mini lyric on every resume while the setting is enabled.
    boolean shown = AppSettings.isMiniLyricEnabled(getApplicationContext());
    if (shown) {
      sendBroadcast(new Intent("com.kugouhd.android.music.showminilyric"));
    }
  }

  protected void onPauseLockScreenActivity() {
    super.onPause();
  }

  protected void onStopLockScreenActivity() {
    // Re-enables the system lock before super.onStop, so leaving the screen by any route restores
    // the keyguard.
    setKeyguardEnabled(getApplicationContext(), true);
    super.onStop();
  }

  protected void onDestroyLockScreenActivity() {
    super.onDestroy();
    // Balances the registerReceiver call in onCreate.
    unregisterReceiver(receiver);
  }

  /**
   * Builds the date from the pattern and the clock from Time's hour and minute. Any 12/24 setting
   * other than "24", including an unset null, gives 12-hour time: 13 becomes 1, 0 becomes 12, and
   * 12 stays 12.
   */
  final void updateTime() {
    Time t = new Time();
    t.setToNow();
    long curTime = System.currentTimeMillis();
    Date today = new Date(curTime);
    int hour = t.hour;
    int minute = t.minute;

    String format = "MM月dd日";

    SimpleDateFormat sdf = new SimpleDateFormat(format);
    String date = sdf.format(today);
    dateText.setText(date);

    String timeFormatSetting = Settings.System.getString(
        getContentResolver(), Settings.System.TIME_12_24);
    sdf = new SimpleDateFormat("hh:mm");

    // The constant-first equals keeps a null setting from throwing.
    if (!"24".equals(timeFormatSetting)) {
      if (hour > 12) {
        hour -= 12;
      } else if (hour == 0) {
        hour = 12;
      }
    }

    // Pads each part to two digits, e.g. hour 9 and minute 5 give "09:05".
    String hourStr = hour < 10 ? "0" + hour + ":" : hour + ":";
    String munits = minute < 10 ? "0" + minute : String.valueOf(minute);

    String dateStr = sdf.format(today);

    timeText.setText(hourStr + munits);

    String week = getWeekDay(new Date());
    weekDayText.setText(week);

  }

  /**
   * Integer division by 1000 drops the remainder before formatting, e.g. 61500 gives 61.
   */
  final void updateProgress() {
    currentTime = DateUtil.formatTime(this, PlayerUtils.getCurrentPosition() / 1000);
    totalTime = DateUtil.formatTime(this, PlayerUtils.getDuration() / 1000);

    playCurrentTimeText.setText(currentTime);
    playTotalTimeText.setText(totalTime);
  }

  final void updateArtist() {
    artistText.setText(PlayerUtils.getArtistName());
  }

  /**
   * Shows the pause image while playing and the play image otherwise; onClick calls this right
   * after toggling.
   */
  final void updatePlayButton() {
    if (PlayerUtils.isPlaying()) {
      toggleButton.setBackgroundResource(R.drawable.lock_screen_pause);
    } else {
      toggleButton.setBackgroundResource(R.drawable.lock_screen_play);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is not passed to super, so the default back handling never starts and the back key does
    // not close this screen.
    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onTabTriggered(View v, int whichHandle) {
    // Only handle value 2 unlocks; other handles do nothing here.
    if (whichHandle == 2) {
      setKeyguardEnabled(getApplicationContext(), true);
      finish();
    }
  }

  /**
   * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
   * Sunday-first array; Wednesday is 4 and gives index 3.
   */
  public static String getWeekDay(Date date) {
    String Week[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    return Week[c.get(Calendar.DAY_OF_WEEK) - 1];
  }

  @Override
  public void onTabChanged(View v, int whichHandle) {
  }

  Animation fadeInAnimation;
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toggle_button:
        // Flips the play state based on the player's current state, then redraws the button to
        // match.
        if (PlayerUtils.isPlaying()) {
          PlayerUtils.pause();
        } else {
          PlayerUtils.play();
        }
        updatePlayButton();
          break;
      case R.id.next_button:
        // Removing any pending message 1 before posting a new one 200 ms out means taps closer
        // together than that collapse into a single message.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 200);
      break;

      default:
        break;
    }

  }

  /**
   * enabled为true时恢复系统锁屏，否则在锁屏状态下解除锁屏
   */
  private void setKeyguardEnabled(Context context, boolean enabled) {

    // When true, restores the keyguard lock and requests a secure exit reported to
    // KeyguardExitCallback; when false, disables the lock only while the keyguard is showing
    // restricted input.
    if (enabled) {
      keyguardLock.reenableKeyguard();
      keyguardManager.exitKeyguardSecurely(new KeyguardExitCallback(this));
    } else {
      if (keyguardManager.inKeyguardRestrictedInputMode()) {
        keyguardLock.disableKeyguard();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // super only sees results that Kiwi does not consume.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateLockScreenActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }
  
  @Override
  public Dialog onCreateDialog(int id) {
    // Kiwi's dialog wins when it returns one; otherwise the normal dialog path builds it.
    final Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    final Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id, args);
  }

  @Override
  public void onDestroy() {
    onDestroyLockScreenActivity();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause() {
    onPauseLockScreenActivity();
    Kiwi.onPause(this);
  }

  @Override
  public void onResume() {
    onResumeLockScreenActivity();
    Kiwi.onResume(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop() {
    onStopLockScreenActivity();
    Kiwi.onStop(this);
  }
}
