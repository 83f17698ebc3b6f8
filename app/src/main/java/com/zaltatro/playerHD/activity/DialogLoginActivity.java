/*
 * Runs a login screen laid out as a dialog. It fills in the saved account, takes a user name and
 * password, and posts them as a PlaylistQuery message to a LoginHandler built on the background
 * looper, switching between a login panel, a loading panel and a refresh panel. The constructor
 * builds the text watcher, broadcast receiver, login callback and message handler before any view
 * exists. onCreateDialogLoginActivity then wires them to the views and registers the receiver for
 * two login actions, and onDestroyDialogLoginActivity unregisters it. Every lifecycle override
 * does the activity's own step first and then calls the matching Kiwi method, while
 * onActivityResult and onCreateDialog reach the superclass only when Kiwi leaves the call
 * unhandled.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.PlaylistQuery;
import com.zaltatro.playerHD.task.LoginCallback;
import com.zaltatro.playerHD.task.LoginTask;
import com.zaltatro.playerHD.utils.AppSettings;

import java.util.Timer;
import java.util.TimerTask;

public class DialogLoginActivity extends BaseActivity {
  private TextWatcher usernameWatcher;
  private LoginCallback loginCallback;
  Handler handler;
  private LoginHandler loginHandler;
  Button loginButton;
  EditText panelEmailInput;
  EditText panelPasswordInput;
  LinearLayout refreshBar;
  private LinearLayout loadingBar;

  private View loginView;
  ImageView panelCloseButton;
  Context context;
  private BroadcastReceiver loginReceiver;
  private TextView registerText;
  /**
   * Read from the "go_to_cloud_key" intent extra in onCreateDialogLoginActivity, and stays false
   * when the extra is absent.
   */
  boolean goToCloud;
  /**
   * Set together with pendingPassword by fillLoginInfo, and only while remember-password is on;
   * otherwise both stay null.
   */
  public String pendingUsername;
  public String pendingPassword;

  /**
   * Each helper receives this activity. loginHandler is not made here because it needs
   * getBackgroundLooper; it is created in onCreateDialogLoginActivity, so startLogin must not run
   * before that.
   */
  public DialogLoginActivity()
  {
    goToCloud = false;
    pendingUsername = null;
    pendingPassword = null;
    usernameWatcher = new UsernameWatcher(this);
    loginReceiver = new LoginResultReceiver(this);
    loginCallback = new LoginCallbackImpl(this);
    handler = new LoginMessageHandler(this);
  }

  void requestLogin(String paramString1, String paramString2, Context paramContext)
  {
    // Each request gets a new LoginTask, and every task reports to the same loginCallback.
    LoginTask task = new LoginTask();
    task.setCallback(loginCallback);
    task.login(paramString1, paramString2, paramContext);
  }

  // Hands the credentials to the background handler and shows the loading bar
  void startLogin(String paramString1, String paramString2)
  {
    // Drops a queued login that has not been handled yet, so repeated taps send only the newest
    // credentials; the what code 1 matches the message posted below.
    loginHandler.removeMessages(1);
    PlaylistQuery localKGPlaylistQueries = new PlaylistQuery();
    localKGPlaylistQueries.setPassword(paramString2);
    localKGPlaylistQueries.setUserName(paramString1);
    loginHandler.obtainMessage(1, localKGPlaylistQueries).sendToTarget();
    // This touches views, so startLogin must run on the UI thread.
    showLoadingView();
  }

  /**
   * Each show method hides the other two panels.
   */
  final void showLoginView()
  {
    loadingBar.setVisibility(View.GONE);
    refreshBar.setVisibility(View.GONE);
    loginView.setVisibility(View.VISIBLE);
  }

  final void showLoadingView()
  {
    loginView.setVisibility(View.GONE);
    refreshBar.setVisibility(View.GONE);
    loadingBar.setVisibility(View.VISIBLE);
  }

  final void showRefreshView()
  {
    loadingBar.setVisibility(View.GONE);
    loginView.setVisibility(View.GONE);
    refreshBar.setVisibility(View.VISIBLE);
  }

  protected void onDestroyDialogLoginActivity()
  {
    // Pairs with the registerReceiver call in onCreateDialogLoginActivity and runs before
    // super.onDestroy.
    if (loginReceiver != null)
      unregisterReceiver(loginReceiver);
    super.onDestroy();
  }

  protected void onStartDialogLoginActivity()
  {
    super.onStart();
  }

  @Override
  protected void onInit()
  {
    super.onInit();
  }

  private void loadSavedLogin()
  {
    PlaylistQuery localKGPlaylistQueries = AppSettings.getSavedAccount(context);
    // fillLoginInfo calls getUserName on this result, so getSavedAccount must not return null
    // here.
    fillLoginInfo(localKGPlaylistQueries);
  }

  @Override
  public void toggleKeyboard() {
    // Runs LoginTimerTask once, 100 ms later, on the Timer's own thread, then ends that thread.
    final Timer timer = new Timer();
    final LoginTimerTask task = new LoginTimerTask(this);
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        try {
          task.run();
        } finally {
          // Cancelling in a finally block ends the Timer thread even when the task throws.
          timer.cancel();
        }
      }
    }, 100L);
  }

  // Fills in the saved user name, and the password too when it is remembered
  private void fillLoginInfo(PlaylistQuery paramKGPlaylistQueries) {
    String str = paramKGPlaylistQueries.getUserName();
    // A null or empty saved name leaves the field as it is.
    if (!TextUtils.isEmpty(str))
      panelEmailInput.setText(str);
    // The password is restored only when remember-password is set, and the saved name is copied to
    // pendingUsername here even if it is empty.
    if (AppSettings.isRememberPassword(context))
    {
      pendingUsername = str;
      pendingPassword = paramKGPlaylistQueries.getPassword();
      panelPasswordInput.setText(pendingPassword);
    }
  }

  /**
   * Hides the keyboard for the window the given view is attached to; "input_method" is the value
   * of Context.INPUT_METHOD_SERVICE.
   */
  void hideSoftInput(View paramView)
  {
    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(paramView.getApplicationWindowToken(), 0);
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Kiwi sees the result first, and super runs only when Kiwi returns false.
    if (!Kiwi.onActivityResult(this, paramInt1, paramInt2, paramIntent))
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  { 
    onCreateDialogLoginActivity(paramBundle);
    // Kiwi.onCreate runs only after the layout, listeners and receiver are set up.
    Kiwi.onCreate(this, true);
  }

  protected void onCreateDialogLoginActivity(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_login_activity);
    context = this;
    Intent localIntent = getIntent();
    goToCloud = localIntent.getBooleanExtra("go_to_cloud_key", false);
    // The handler is bound to the looper from getBackgroundLooper, and startLogin posts its what-1
    // messages to it.
    loginHandler = new LoginHandler(this, getBackgroundLooper());
    loginButton = (Button)findViewById(R.id.love_btn_login);
    registerText = (TextView)findViewById(R.id.love_btn_register);
    // The string resource is parsed as HTML so that its markup renders in the register text.
    registerText.setText(Html.fromHtml(getString(R.string.love_login_btn_register)));
    panelEmailInput = (EditText)findViewById(R.id.love_username_edit);
    // Only the user name field is watched; the password field has no listener.
    panelEmailInput.addTextChangedListener(usernameWatcher);
    panelPasswordInput = (EditText)findViewById(R.id.love_password_edit);
    loadingBar = ((LinearLayout)findViewById(R.id.loading_bar));
    refreshBar = ((LinearLayout)findViewById(R.id.refresh_bar));
    loginView = findViewById(R.id.login_view);
    // Both bars keep their space until a show method sets them to GONE.
    loadingBar.setVisibility(View.INVISIBLE);
    refreshBar.setVisibility(View.INVISIBLE);
    refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
    loginButton.setOnClickListener(new LoginClickListener(this));
    registerText.setOnClickListener(new RegisterClickListener(this));
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.kugouhd.android.user_login_success");
    localIntentFilter.addAction("com.kugouhd.android.user_login_love");
    registerReceiver(loginReceiver, localIntentFilter);
    // This runs after the fields are found and after usernameWatcher is attached, so setting the
    // saved name also fires the watcher.
    loadSavedLogin();
    ((TextView)findViewById(R.id.common_title_text)).setText(R.string.user_login);
    panelCloseButton = ((ImageView)findViewById(R.id.common_title_colse_button));
    panelCloseButton.setOnClickListener(new CloseClickListener(this));
    findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
  }

  @Override
  public Dialog onCreateDialog(int paramInt)
  {
    // A null from Kiwi means it has no dialog for this id, so the superclass builds one.
    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
    if (localDialog == null)
      localDialog = super.onCreateDialog(paramInt);
    return localDialog;
  }

  @Override
  public Dialog onCreateDialog(int paramInt, Bundle paramBundle){
    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
    if (localDialog == null)
      localDialog = super.onCreateDialog(paramInt, paramBundle);
    return localDialog;
  }

  @Override
  public void onDestroy()
  { 
    onDestroyDialogLoginActivity();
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
    onResumeDialogLoginActivity();
    Kiwi.onResume(this);
  }

  /**
   * Records page 18 with the application before super.onResume runs.
   */
  protected void onResumeDialogLoginActivity() { KugouApplicationHD.setCurrentPage(18);
    super.onResume();
  }

  @Override
  public void onStart()
  {
    onStartDialogLoginActivity();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop()
  { 
    super.onStop();
    Kiwi.onStop(this);
  }
}
