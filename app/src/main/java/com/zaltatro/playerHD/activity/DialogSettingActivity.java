/*
 * Shows the settings panel as a dialog-sized window pinned near the top of the screen, with rows
 * for login or logout, cache clearing, the play-hello switch, feedback, about, exit and a sleep
 * timer. onCreateDialogSettingActivity sizes the window for the tallest layout, inflates the
 * views, reads saved settings into them and chooses the logged-in row or the login button from
 * KugouApplicationHD.userId. Taps go through onClick: most rows open another screen or send a
 * broadcast and then finish, while the two switches flip both the checkbox and the stored setting
 * and keep the dialog open. Sleep mode stores a minute count and sets an RTC_WAKEUP alarm that
 * broadcasts the app exit action, kept in a static PendingIntent so it can be cancelled later. A
 * touch-down outside the current content closes the dialog, and each lifecycle override also calls
 * the matching Kiwi method.
 */
package com.zaltatro.playerHD.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.AppUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.playerHD.utils.CacheSizeUtils;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.utils.StringUtil;
import com.zaltatro.playerHD.utils.UserSession;
import com.zaltatro.playerHD.widget.KGFractionSeekBar;

public class DialogSettingActivity extends BaseActivity
  implements View.OnClickListener
{
  private AlarmManager alarmManager;
  public View loginBtn;
  public View clearCacheBtn;
  public View playHelloBtn;
  public View feedbackBtn;
  public View aboutBtn;
  public View sleepModeView;
  /**
   * Passed to showDialog and matched by case 2 in onCreateDialogDialogSettingActivity, so the two
   * values must stay equal.
   */
  private int clearCacheDialogId;
  public CheckBox right1_cb;
  public CheckBox sleepmode_cb;
  KGFractionSeekBar sleepSeekBar;
  private Context context;
  /**
   * onTouchEvent checks this flag, and in this class only the constructor sets it.
   */
  private boolean closeOnOutsideTouch;
  private boolean isClosing;
  public String pendingName;
  public String pendingValue;
  Handler handler;
  TextView cache_file_used;
  private ImageView userIcon;
  private TextView userNameText;
  private Button logoutButton;
  private View exitButton;
  /**
   * Being static, it outlives this activity within the process, so a later dialog can cancel the
   * alarm an earlier one set; in a new process it starts as null.
   */
  public static PendingIntent alarmPendingIntent;
  private Resources resources;
  private final int messageId;

  public DialogSettingActivity()
  {
    clearCacheDialogId = 2;
    closeOnOutsideTouch = true;
    isClosing = false;
    pendingName = null;
    pendingValue = null;
    handler = new SettingsHandler(this);
    messageId = 1;
  }

  // Height of the dialog for the current login and sleep mode state
  private int computeDialogHeight()
  {
    Resources localResources = resources;

    // Five rows of the standard height and eight margins are always counted, and only the login
    // and sleep rows vary. Example: with a 60 px row, a 10 px margin, a 100 px logged-in row and a
    // 120 px seek-bar row, a logged-in user with sleep mode on gives 300 + 80 + 100 + 120 = 600.
    int btnHeightCount = resources.getDimensionPixelSize(R.dimen.dialog_setting_btn_height) * 5;
    int marginCount = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_margin) * 8;
    int loginbtnHeight = 0;

    // A userId of 0 means nobody is logged in, so the shorter login-button height is used.
    if (KugouApplicationHD.userId != 0)
      loginbtnHeight = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_logined_height);
    else
      loginbtnHeight = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_height);
    int sleepbtnheight=0;
    if (AppSettings.isSleepModeEnabled(getApplicationContext()))
      sleepbtnheight = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_height_withseekbar);
    else {
      sleepbtnheight = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_height);
    }
    DebugLog.log("btnheightCount:" + btnHeightCount );
    DebugLog.log("marginCount:" + marginCount );
    DebugLog.log("loginbtnheight:" + loginbtnHeight );
    DebugLog.log("sleepbtnheight:" + sleepbtnheight );
    return btnHeightCount + marginCount + loginbtnHeight +sleepbtnheight ;
  }

  // Largest height the dialog can take
  private int computeMaxDialogHeight()
  {
    Resources localResources = resources;

    // This is the same sum as computeDialogHeight but always uses the logged-in and seek-bar
    // heights, so the window fits every state; computeDialogHeight itself is used only for the
    // outside-touch test.
    int btnHeightCount = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_height) * 5;
    int marginCount = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_margin) * 8;
    int loginbtnHeight = 0;

   loginbtnHeight = localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_logined_height);
   int fullheightplus =localResources.getDimensionPixelSize(R.dimen.dialog_setting_btn_height_withseekbar);
    DebugLog.log("btnheightCount:" + btnHeightCount );
    DebugLog.log("marginCount:" + marginCount );
    DebugLog.log("loginbtnheight:" + loginbtnHeight );
    DebugLog.log("sleepbtnheight:" + fullheightplus );
    return btnHeightCount + marginCount + loginbtnHeight +fullheightplus ;
  }

  // Places the dialog window near the top of the screen
  private void setupWindowLayout()
  {
    android.view.WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    localLayoutParams.width = resources.getDimensionPixelSize(R.dimen.dialog_setting_width);
    // The window takes the maximum height, so the area below the current content belongs to the
    // window yet counts as outside in isOutsideDialog.
    localLayoutParams.height = computeMaxDialogHeight();
    DebugLog.log("windowHeight:" + localLayoutParams.height);
    int width = ((WindowManager)getSystemService("window")).getDefaultDisplay().getWidth();
    getWindow().setGravity(Gravity.TOP);
    // Centres the window and then shifts it 25 px left. Example: a 1280 px screen and a 600 px
    // dialog give 640 - 25 - 300 = 315.
    localLayoutParams.x = (width / 2 - 25 - localLayoutParams.width / 2);
    localLayoutParams.y = 50;
    getWindow().setAttributes(localLayoutParams);
  }

  private void initViews()
  {
    loginBtn = findViewById(R.id.dialog_setting_btn_login);
    loginBtn.setOnClickListener(this);
    clearCacheBtn = findViewById(R.id.dialog_setting_btn_clear_cache_file);
    clearCacheBtn.setOnClickListener(this);
    cache_file_used = ((TextView)findViewById(R.id.dialog_setting_tv_cache_file_used));
    // Shows the cache size as it stands when the views are built.
    cache_file_used.setText(getCacheSizeText());
    playHelloBtn = findViewById(R.id.dialog_setting_btn_playhellokugou);
    playHelloBtn.setOnClickListener(this);
    feedbackBtn = findViewById(R.id.dialog_setting_btn_feedback);
    feedbackBtn.setOnClickListener(this);
    aboutBtn = findViewById(R.id.dialog_setting_btn_about);
    aboutBtn.setOnClickListener(this);
    right1_cb = ((CheckBox)findViewById(R.id.dialog_setting_btn_playhellokugou_checkbox));
    // Both checkboxes start from the stored settings, and togglePlayHello and toggleSleepMode rely
    // on this to keep each box in step with its setting.
    right1_cb.setChecked(AppSettings.isPlayHelloKugouEnabled(getApplicationContext()));
    userIcon = ((ImageView)findViewById(R.id.login_user_icon));
    userNameText = ((TextView)findViewById(R.id.login_user_name));
    logoutButton = ((Button)findViewById(R.id.dialog_setting_btn_loginout));
    logoutButton.setOnClickListener(this);
    exitButton = findViewById(R.id.dialog_setting_btn_exit);
    exitButton.setOnClickListener(this);
    sleepModeView = findViewById(R.id.dialog_setting_btn_sleepmode);
    sleepModeView.setOnClickListener(this);
    sleepmode_cb = ((CheckBox)findViewById(R.id.dialog_setting_btn_sleepmode_checkbox));
    sleepmode_cb.setChecked(AppSettings.isSleepModeEnabled(getApplicationContext()));
    alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
    // Must follow the lookups of sleepModeView and sleepmode_cb, because updateSleepModeLayout
    // reads both.
    initSleepSeekBar();
    onLayoutReady();
  }

  String getCacheSizeText()
  {
    // Element 1 of each directory's stats is summed across the two cache paths and formatted by
    // StringUtil.formatSize.
    long l1 = CacheSizeUtils.getDirectoryStats(AppConfig.cachePath)[1];
    long l2 = CacheSizeUtils.getDirectoryStats(AppConfig.extraCachePath)[1];
    return getString(R.string.cache_file_size, new Object[] { StringUtil.formatSize(l1 + l2) });
  }

  final void showLoginButton()
  {
    loginBtn.setVisibility(View.VISIBLE);
    findViewById(R.id.dialog_setting_btn_logined_view).setVisibility(View.GONE);
  }

  private void showLoggedInView() {
    loginBtn.setVisibility(View.GONE);
    findViewById(R.id.dialog_setting_btn_logined_view).setVisibility(View.VISIBLE);
  }

  protected void onDestroyDialogSettingActivity()
  {
    super.onDestroy();
  }

  protected void onStartDialogSettingActivity()
  {
    super.onStart();
  }

  @Override
  protected void onInit()
  {
    super.onInit();
  }

  // True when the touch lies outside the dialog plus the window touch slop
  private boolean isOutsideDialog(MotionEvent paramMotionEvent)
  {
    int i = (int)paramMotionEvent.getX();
    int j = (int)paramMotionEvent.getY();
    // The slop lets a touch just past the edge still count as inside. Example: with a slop of 16
    // and a content height of 600, y = 610 is inside and y = 620 closes the dialog.
    int k = ViewConfiguration.get(context).getScaledWindowTouchSlop();
    View localView = getWindow().getDecorView();
    // The width comes from the decor view but the height from computeDialogHeight, so the current
    // layout, not the window, sets the bottom edge.
    return (i < -k) || (j < -k) || (i > k + localView.getWidth()) || (j > k + computeDialogHeight());
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = false;
    // Only the start of a gesture can close. Returning true consumes it.
    if ((closeOnOutsideTouch) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
      boolean onscreen = isOutsideDialog(event);
      if (onscreen) {
        finish();
        result = true;
      }
    }
    return result;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent intent;
    switch (paramView.getId())
    {
    case R.id.dialog_setting_btn_loginout:
      // While specialLoaded is set, logout is refused with a message; either way the dialog
      // closes.
      if (CloudSyncPrefs.specialLoaded)
        showMessageRes(R.string.cloud_music_updating);
      else {
        // Session fields are cleared before the broadcast goes out, and sendBroadcast returns
        // before receivers run, so they also see loggedIn already false.
        clearUserData();
        intent = new Intent("com.kugouhd.android.user_logout");
        sendBroadcast(intent);
        KugouApplicationHD.loggedIn = false;
      }
      finish();
      break;
    case R.id.dialog_setting_btn_login:
      AppUtils.openLogin(DialogSettingActivity.this);
      finish();
      break;
    case R.id.dialog_setting_btn_feedback:
      AppUtils.openFeedback(this);
      finish();
      break;
    case R.id.dialog_setting_btn_playhellokugou:
      // Unlike most rows, this one keeps the dialog open.
      togglePlayHello();
      break;
    case R.id.dialog_setting_btn_about:
      AppUtils.openAbout(this);
      finish();
      break;
    case R.id.dialog_setting_btn_exit:
      sendBroadcast(new Intent("com.kugouhd.android.app_exit"));
      finish();
      break;
    case R.id.dialog_setting_btn_clear_cache_file:
      // The first time id 2 is shown, it reaches onCreateDialogDialogSettingActivity through
      // onCreateDialog.
      showDialog(clearCacheDialogId);
      break;
    case R.id.dialog_setting_btn_sleepmode:
      // The setting is flipped first, so the check below reads the new state. Turning it off
      // cancels the alarm by the PendingIntent scheduleSleepExit makes, which an earlier process
      // may have armed.
      toggleSleepMode();
      if (AppSettings.isSleepModeEnabled(getApplicationContext()))
        scheduleSleepExit(AppSettings.getSleepMinutes(context));
      else {
        alarmManager.cancel(PendingIntent.getBroadcast(this, 0,
            new Intent("com.kugouhd.android.app_exit"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
      }
      break;
    default:
      break;
    }
  }

  private void clearUserData()
  {
    AppUtils.setLoggedIn(this,false);
    KugouApplicationHD.userId = 0;
    KugouApplicationHD.loginUser = null;
    KugouApplicationHD.userInfo = null;
  }

  private void togglePlayHello()
  {
    // The box and the setting are flipped separately, and they agree only because initViews set
    // the box from the same setting.
    right1_cb.toggle();
    if (AppSettings.isPlayHelloKugouEnabled(getApplicationContext()))
      AppSettings.setPlayHelloKugouEnabled(getApplicationContext(), false);
    else
      AppSettings.setPlayHelloKugouEnabled(getApplicationContext(), true);
  }

  private void loadUserAvatar()
  {
    String userAvatarPath = UserSession.avatarPath;
    // Skipped when the path is empty or the file is missing, which leaves the layout's default
    // icon.
    if ((!TextUtils.isEmpty(userAvatarPath)) && (FileUtils.isFileExists(userAvatarPath))) {
      Bitmap userAvatar = BitmapUtils.decodeFile(userAvatarPath);
      int userImageSize = getResources().getDimensionPixelSize(R.dimen.local_main_user_image_size);
      int localWidth = getResources().getDimensionPixelSize(R.dimen.local_main_user_image_size);
      // The avatar is scaled to a square of local_main_user_image_size and then cropped to that
      // size; the source and the scaled copy are recycled, and only the cropped one stays on the
      // view.
      Bitmap tempCroppedBitmap = BitmapUtils.scaleBitmap(userAvatar, userImageSize, userImageSize);
      Bitmap croppedBitmap = BitmapUtils.crop(tempCroppedBitmap, userImageSize, localWidth);
      userIcon.setImageBitmap(croppedBitmap);
      userAvatar.recycle();
      tempCroppedBitmap.recycle();
    }
  }

  protected Dialog onCreateDialogDialogSettingActivity(int id)
  {
    Dialog result = null;
    switch (id) {
    case 2:
      // The confirm message quotes the cache size when the dialog is built; Activity reuses a
      // dialog created through showDialog, so later showings keep that text.
      DeleteConfirmDialog clearCacheDialog = new DeleteConfirmDialog(this, new ClearCacheListener(this));
      result = clearCacheDialog;
      clearCacheDialog.setTitleText(R.string.st_clear_cache_file_title);
      Resources res = getResources();
      String cacheSize = getCacheSizeText(); 
      clearCacheDialog.setMessageText(res.getString(R.string.st_clear_cache_file_confirm, cacheSize));
      break;
    default:
      result = super.onCreateDialog(id);
    }
    return result;
  }

  final void startClearCache()
  {
    // Each call starts a new thread, so ClearCacheTask runs off the UI thread.
    new Thread(new ClearCacheTask(this)).start();
  }

  private void toggleSleepMode() {
    // Flips the checkbox first, then the stored flag, then the layout, which reads the checkbox.
    sleepmode_cb.toggle();
    if (AppSettings.isSleepModeEnabled(getApplicationContext()))
      AppSettings.setSleepModeEnabled(getApplicationContext(), false);
    else {
      AppSettings.setSleepModeEnabled(getApplicationContext(), true);
    }
    updateSleepModeLayout();
  }

  private void initSleepSeekBar()
  {
    sleepSeekBar = ((KGFractionSeekBar)findViewById(R.id.dialog_setting_sleepmode_seekbar));
    sleepSeekBar.setOnFractionChangeListener(new SleepSeekBarListener(this));

    updateSleepModeLayout();
  }

  // Shows the seek bar and selects the saved sleep time while sleep mode is on
  private void updateSleepModeLayout()
  {
    if (sleepmode_cb.isChecked()) {
      ViewGroup.LayoutParams params = sleepModeView.getLayoutParams();
      // While sleep mode is on, the row grows to the seek-bar height, which matches what
      // computeDialogHeight counts.
      params.height = getResources().getDimensionPixelSize(R.dimen.dialog_setting_btn_height_withseekbar);
      sleepModeView.setLayoutParams(params);
      sleepSeekBar.setVisibility(View.VISIBLE);
      // Seek-bar selections are 1-based here. Example: with values {15, 30, 60} and 30 saved, i is
      // 2. With no match the selection is left as it was, and with duplicate values the last match
      // wins.
      for(int i=1; i<=sleepSeekBar.getTimeValues().length; i++)
        if (sleepSeekBar.getTimeValues()[i-1] == AppSettings.getSleepMinutes(context))
          sleepSeekBar.setSelection(i);
    } else {
      ViewGroup.LayoutParams params = sleepModeView.getLayoutParams();
      params.height = getResources().getDimensionPixelSize(R.dimen.dialog_setting_btn_height);
      sleepModeView.setLayoutParams(params);
      sleepSeekBar.setVisibility(View.GONE);
    }
  }

  private void onLayoutReady()
  {
  }

  // Stores the sleep time and sets an alarm that broadcasts the app exit action
  void scheduleSleepExit(int mins) {
    Intent intent = new Intent();
    intent.setAction("com.kugouhd.android.app_exit");
    // The minutes are saved even when zero or below; in that case the old alarm is only cancelled.
    AppSettings.setSleepMinutes(this, mins);
    // Cancels the alarm this process set last, so a new time replaces the old one.
    if (alarmPendingIntent != null)
      alarmManager.cancel(alarmPendingIntent);
    if (mins > 0) {
      // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for this action each
      // time. Android 12 and later refuse one that names no mutability.
      alarmPendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      long time = System.currentTimeMillis();
      // Computed in long. Example: 30 gives 1,800,000 ms.
      long duration = mins * 60L * 1000L;
      time += duration;
      // RTC_WAKEUP uses wall-clock time and wakes the device, so changing the system clock moves
      // when the exit fires.
      alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmPendingIntent);
      showMessage(getString(R.string.sleep_confirm_tips, new Object[] { Integer.valueOf(mins) }));
    }
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (!Kiwi.onActivityResult(this, paramInt1, paramInt2, paramIntent))
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    onCreateDialogSettingActivity(paramBundle);
    Kiwi.onCreate(this, true);
  }

  protected void onCreateDialogSettingActivity(Bundle paramBundle){
    super.onCreate(paramBundle);
    context = this;
    // resources must be set before setupWindowLayout, which reads it, and the window is laid out
    // before setContentView.
    resources = context.getResources();
    setupWindowLayout();
    setContentView(R.layout.dialog_setting_activity);
    initViews();
    // A non-zero userId shows the logged-in row with the avatar and the saved account's user name.
    if (KugouApplicationHD.userId != 0){
      showLoggedInView();
      loadUserAvatar();
      userNameText.setText(AppSettings.getSavedAccount(context).getUserName());
    } else {
      showLoginButton();
    }
  }

  @Override
  public Dialog onCreateDialog(int paramInt)
  {
    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
    if (localDialog == null)
      localDialog = onCreateDialogDialogSettingActivity(paramInt);
    return localDialog;
  }

  @Override
  public Dialog onCreateDialog(int paramInt, Bundle paramBundle) {
    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
    if (localDialog == null)
      localDialog = super.onCreateDialog(paramInt, paramBundle);
    return localDialog;
  }

  @Override
  public void onDestroy()
  {
    // The activity's teardown runs before Kiwi.onDestroy.
    onDestroyDialogSettingActivity();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause()
  { 
    super.onPause();
    Kiwi.onPause(this);
  }

  @Override
  public void onResume()
  { 
    super.onResume();
    Kiwi.onResume(this);
  }

  @Override
  public void onStart()
  {
    onStartDialogSettingActivity();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
