/*
 * Runs the user login screen. It prefills a saved username, and the password too if password
 * remembering is on, then shows the soft keyboard after a short delay. A login request is posted
 * as message 1 to a handler on the background looper, and doLogin runs a LoginTask that reports
 * through loginCallback. The show methods switch between three mutually exclusive views: the form,
 * a loading bar and a refresh bar. A receiver for two login broadcasts is registered in onCreate
 * and unregistered in onDestroy, and lifecycle and dialog callbacks are also passed to Kiwi.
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

public class CloudLoginActivity extends BaseActivity {
    Context context;
    ImageView closeButton;
    private LinearLayout loadingBar;
    LinearLayout refreshBar;
    EditText usernameEdit;
    EditText passwordEdit;
    Button loginButton;
    private TextView registerText;
    private LoginHandler loginHandler;
    private View loginView;
    /**
     * This flag is read from the go_to_cloud_key extra and is false when absent.
     */
    boolean goToCloud = false;
    /**
     * account and password are set only when remembered credentials are loaded; otherwise they
     * stay null.
     */
    public String account = null;
    public String password = null;
    private TextWatcher usernameWatcher = new UsernameTextWatcher(this);
    private BroadcastReceiver loginReceiver = new LoginSuccessReceiver(this);
    private LoginCallback loginCallback = new LoginResultCallback(this);
    Handler uiHandler = new CloudLoginUiHandler(this);

    protected void onCreateCloudLoginActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_login_activity);
        this.context = this;
        goToCloud = getIntent().getBooleanExtra("go_to_cloud_key", false);
        // Login messages are handled on the looper from getBackgroundLooper rather than on the UI
        // thread.
        loginHandler = new LoginHandler(this, getBackgroundLooper());
        loginButton = (Button) findViewById(R.id.love_btn_login);
        registerText = ((TextView) findViewById(R.id.love_btn_register));
        registerText.setText(Html.fromHtml(getString(R.string.love_login_btn_register)));
        usernameEdit = ((EditText) findViewById(R.id.love_username_edit));
        // The watcher is attached before fillSavedAccount sets the username, so that prefill also
        // triggers it.
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit = ((EditText) findViewById(R.id.love_password_edit));
        loadingBar = ((LinearLayout) findViewById(R.id.loading_bar));
        refreshBar = ((LinearLayout) findViewById(R.id.refresh_bar));
        loginView = findViewById(R.id.login_view);
        // Both bars stay hidden until a login starts or fails.
        loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        registerText.setOnClickListener(new RegisterClickListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kugouhd.android.user_login_success");
        filter.addAction("com.kugouhd.android.user_login_love");
        // Both actions go to the one receiver, which onDestroyCloudLoginActivity unregisters.
        registerReceiver(loginReceiver, filter);
        fillSavedAccount();
        ((TextView) findViewById(R.id.common_title_text)).setText(R.string.user_login);
        closeButton = (ImageView) findViewById(R.id.common_title_colse_button);
        closeButton.setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
        toggleKeyboard();
    }

    protected void onResumeCloudLoginActivity() {
        // The screen is marked as current before the base resume runs.
        KugouApplicationHD.setCurrentScreen(18);
        super.onResume();
    }

    private void fillSavedAccount() {
        PlaylistQuery savedUser = AppSettings.getSavedAccount(this.context);
        applySavedUser(savedUser);
    }

    @Override
    public void toggleKeyboard() {
        // A one-shot Timer runs FocusTimerTask once, on the Timer's own thread and not the UI
        // thread, after 100 ms. The finally block cancels the timer so its thread ends even if the
        // task throws.
        final Timer timer = new Timer();
        final FocusTimerTask task = new FocusTimerTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 100L);
    }

    private void applySavedUser(PlaylistQuery user) {
        String username = user.getUsername();
        // An empty saved username leaves the field untouched. With password remembering on,
        // account still takes the saved username, empty or not.
        if (!TextUtils.isEmpty(username)) usernameEdit.setText(username);
        boolean savePass = AppSettings.isRememberPassword(this.context);
        if (savePass) {
            account = username;
            this.password = user.getPassword();
            this.passwordEdit.setText(this.password);
        }
    }

    void submitLogin(String username, String password) {
        // Dropping any queued login message first means repeated taps send only the latest
        // credentials, though a message already being handled is not stopped.
        loginHandler.removeMessages(1);
        PlaylistQuery user = new PlaylistQuery();
        user.setPassword(password);
        user.setUsername(username);
        loginHandler.obtainMessage(1, user).sendToTarget();
        // The loading bar appears right after posting, before the background handler has run.
        showLoadingView();
    }

    /**
     * Each call creates a fresh LoginTask, and the result is reported through loginCallback, which
     * holds this activity.
     */
    void doLogin(String username, String password, Context context) {
        LoginTask loginTask = new LoginTask();
        loginTask.setCallback(loginCallback);
        loginTask.login(username, password, context);
    }

    /**
     * Each show method sets the other two views GONE and its own VISIBLE, so exactly one of the
     * form, loading bar and refresh bar is visible afterwards.
     */
    final void showLoginView() {
        int visibility = View.GONE;
        this.loadingBar.setVisibility(visibility);
        this.refreshBar.setVisibility(visibility);
        this.loginView.setVisibility(View.VISIBLE);
    }

    final void showLoadingView() {
        int visibility = View.GONE;
        this.loginView.setVisibility(visibility);
        this.refreshBar.setVisibility(visibility);
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    final void showRefreshView() {
        int visibility = View.GONE;
        this.loadingBar.setVisibility(visibility);
        this.loginView.setVisibility(visibility);
        this.refreshBar.setVisibility(View.VISIBLE);
    }

    protected void onDestroyCloudLoginActivity() {
        // loginReceiver is assigned at construction and never cleared here, so it is always
        // unregistered, before super.onDestroy. That requires the registration in onCreate to have
        // happened, or the platform call throws.
        if (this.loginReceiver != null) unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    protected void onStartCloudLoginActivity() {
        super.onStart();
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given view's window token is used with flag 0, so any view in this window can be
        // passed.
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateCloudLoginActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public android.app.Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id);
    }


    @Override
    public android.app.Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id, args);
    }


    @Override
    public void onDestroy() {
        onDestroyCloudLoginActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        onResumeCloudLoginActivity();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        onStartCloudLoginActivity();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }


}
