/*
 * Runs the teenager-mode screen: a tips panel, then a password panel where a parent either sets a
 * password by typing it twice or, while the mode is active, enters it to turn the mode off.
 * PasswordEditText calls onPasswordFull once its input is full, and that callback drives both
 * flows. pendingPassword holds the first entry between the two set-up steps. A confirmed password
 * is saved, the play mode is changed and the teenager zone opens. A correct entry clears the
 * pattern, closes this screen and posts a TeenagerZoneCloseEvent. A layout listener scrolls the
 * field above the keyboard.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.auto.teenager.TeenagerZoneCloseEvent;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.PasswordEditText;
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerZoneFragment;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.UiThreadUtil;
import com.zaltatro.common.widget.ViewTouchHelper;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import de.greenrobot.event.EventBus;

import app.ui.binding.TeenagerTipsBinding;

public class TeenagerModeFragment extends BaseAutoFragment implements View.OnClickListener, PasswordEditText.OnPasswordFullListener {
    public static String modeKey = "TeenagerMode";

    private TeenagerTipsBinding binding;

    private boolean verifying;

    /**
     * True while the tips panel shows instead of the password panel; the back button uses it to
     * return from the password panel to the tips.
     */
    private boolean entryHidden = true;
    /**
     * Null or empty means no first entry yet; otherwise the next full entry must equal it.
     */
    private String pendingPassword;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::scrollToInput;

    private void setPasswordInputVisible(final boolean show) {
        // With a saved password the password panel opens directly. Its hint asks to close the mode
        // unless the pattern is overdue, when it asks to set one. Without a saved password the
        // tips panel shows and the keyboard is hidden.
        if (AppPrefs.hasParentalPassword()) {
            binding.tipsLayout.setVisibility(View.GONE);
            binding.passwordLayout.setVisibility(View.VISIBLE);
            entryHidden = false;
            if (!TeenagerMode.INSTANCE.isParentalPatternOverdue()) {
                binding.settingTip.setText("输入密码关闭");
            } else {
                binding.settingTip.setText("设置密码开启");
            }
            // The keyboard is requested only if this fragment is still the current one when the
            // task runs, so a screen opened meanwhile does not get it.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!(FragmentLauncher.getCurrentFragment() instanceof TeenagerModeFragment)) {
                        return;
                    }
                    if (show) {
                        showKeyboard();
                    }
                }
            });
        } else {
            hideSoftInput();
            binding.tipsLayout.setVisibility(View.VISIBLE);
            binding.passwordLayout.setVisibility(View.GONE);
            entryHidden = true;
            binding.settingTip.setText("设置密码开启");
        }
    }

    private void verifyPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            String savedPassword = AppPrefs.getParentalPassword();
            // A wrong entry does nothing here, and the field keeps its text.
            if (TextUtils.equals(password, savedPassword)) {
                binding.pwdView.setText("");
                TeenagerMode.INSTANCE.clearParentalPattern();
                setPasswordInputVisible(false);
                // On a match the field is emptied, the pattern cleared and the panels reset before
                // the screen closes and the close event goes out.
                finish();
                EventBus.getDefault().post(new TeenagerZoneCloseEvent(false));
            }
        }
    }


    private void setupPasswordField() {
        binding.pwdView.setPasswordFullListener(this);
        binding.pwdView.addTextChangedListener(new ViewTouchHelper.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                KGLog.e("AutoTeenagerTipsFragment", "afterTextChanged :" + s);
                binding.pwdView.onInputChanged(s.toString());
            }
        });
    }

    private void scrollToInput() {
        Rect rect = new Rect();
        // The visible frame's bottom rises when the keyboard covers the window. A root 800 px tall
        // with a frame bottom of 450 gives 350, which is over the 100 px threshold, so the scroll
        // view moves to the field's bottom.
        binding.getRoot().getWindowVisibleDisplayFrame(rect);
        int screenHeight = binding.getRoot().getHeight();
        int keyboardHeight = screenHeight - rect.bottom;
        if (keyboardHeight > 100) {
            binding.scrollView.scrollTo(0, binding.pwdView.getBottom());
        }
    }

    private void initView() {
        binding.topBar.setTitle("未成年模式");
        binding.topBar.setAutoBaseFragment(this);
        binding.topBar.setOnButtonClickListener(new AutoTitleControlBar.OnButtonClickListener() {
            @Override
            public void onBackClick() {
                // Back returns from the password panel to the tips only while the mode is
                // inactive; otherwise, or on the tips panel, it closes the screen.
                if (!entryHidden && !TeenagerMode.INSTANCE.isParentalPatternActive()) {
                    binding.tipsLayout.setVisibility(View.VISIBLE);
                    binding.passwordLayout.setVisibility(View.GONE);
                    entryHidden = true;
                } else {
                    finish();
                }
            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        binding.teenagerTipsOk.setOnClickListener(this);
        binding.teenagerPwOk.setOnClickListener(this);

        // Passing true asks for the keyboard when a password already exists.
        setPasswordInputVisible(true);
        setupPasswordField();
        binding.pwdView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Runs on every layout pass, including those caused by the keyboard opening or closing.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPasswordFull(String password) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // While the mode is active the entry is checked against the saved password; otherwise it
        // is a step in setting a new one.
        if (TeenagerMode.INSTANCE.isParentalPatternActive()) {
            verifying = true;
            verifyPassword(password);
        } else {
            verifying = false;

            if (TextUtils.isEmpty(pendingPassword)) {
                // First entry: after 300 ms it is stored and the field is cleared for
                // confirmation. The binding checks cover a view torn down during the delay.
                UiThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingPassword = password;
                        if (binding != null && binding.pwdView != null && binding.settingTip != null) {
                            binding.pwdView.setText("");
                            binding.settingTip.setText("再次确认");
                        }
                    }
                }, 300);
            } else {
                // A matching second entry saves the set time and the password, resets the panels
                // and opens the zone with BUNDLE_MSG_CLEAR_QUEUE_FLAG set to true.
                if (pendingPassword.equals(password)) {
                    AppPrefs.saveParentalPatternSetPwdTime(System.currentTimeMillis());
                    AppPrefs.saveParentalPassword(password);
                    hideSoftInput();
                    binding.pwdView.setText("");
                    binding.tipsLayout.setVisibility(View.VISIBLE);
                    binding.passwordLayout.setVisibility(View.GONE);
                    entryHidden = true;
                    pendingPassword = null;
                    UltimateSongPlayer.getInstance().setPlayMode(1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("BUNDLE_MSG_CLEAR_QUEUE_FLAG", true);
                    FragmentLauncher.startFragment(TeenagerZoneFragment.class, bundle, false);
                    TeenagerMode.INSTANCE.startAndRefreshTeenagerMode();
                } else {
                    // On a mismatch pendingPassword becomes "", so the next full entry starts over
                    // as a first entry: "1234" then "1235" returns to the set-up prompt.
                    UiThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getHostActivity() != null) {
                                pendingPassword = "";
                                ToastUtil.makeToast(getHostActivity(), "两次密码输入不一致").show();
                                if (binding != null && binding.pwdView != null && binding.settingTip != null) {
                                    binding.pwdView.setText("");
                                    binding.settingTip.setText("设置密码开启");
                                }
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // Opens the password panel in set-up mode; entryHidden turns false so back returns to the
        // tips.
        if (v == binding.teenagerTipsOk) {
            binding.tipsLayout.setVisibility(View.GONE);
            binding.passwordLayout.setVisibility(View.VISIBLE);
            binding.settingTip.setText("设置密码开启");
            showKeyboard();
            entryHidden = false;
        } else if (v == binding.teenagerPwOk) {

        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // IME_FLAG_NO_EXTRACT_UI stops the input method from taking over the screen with its
        // full-screen extract editor in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.pwdView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TeenagerTipsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        initView();
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            // Removes the listener added in initView, so it no longer runs for this root once the
            // view is destroyed.
            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }

    /**
     * EventBus delivers this on the main thread; the panels are reset by whether a password is
     * still stored, without requesting the keyboard.
     */
    public void onEventMainThread(TeenagerZoneCloseEvent event) {
        setPasswordInputVisible(false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    private void showKeyboard() {
        // Focus and the keyboard request run 200 ms later on the UI thread, after the callers have
        // changed panel visibility.
        UiThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) binding.pwdView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                binding.pwdView.requestFocus();
                imm.showSoftInput(binding.pwdView, 0);
            }
        }, 200);
    }

}
