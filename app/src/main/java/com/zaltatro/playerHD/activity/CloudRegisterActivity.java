/*
 * Runs a sign-up form with username, password and email fields. Each field is checked when it
 * loses focus, through listener objects that reach the private validators via the static access
 * wrappers, and all three are checked again in order when the register button is clicked. Each
 * validator sets a right or warning icon next to its field and, on failure, anchors a popup tip to
 * that field. Once all three pass, the values are packed into a RegisterInfo and posted as message
 * 1 to the RegisterHandler built in onCreate, while a progress dialog is shown. Every lifecycle
 * callback runs its own work first and then forwards to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.RegisterInfo;
import com.zaltatro.playerHD.widget.TipPopup;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudRegisterActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Same value as the literal id 1 for which onCreateDialogCloudRegisterActivity builds the
   * success dialog.
   */
  private final int DIALOG_SUCCESS = 1;
  private final int MSG_UNUSED_1 = 1;
  private final int MSG_UNUSED_2 = 2;
  View.OnClickListener navigationClickListener = new NavigationClickListener(this);
  View.OnFocusChangeListener passwordFocusListener = new PasswordFocusListener(this);
  private ImageView passwordTip;
  public ProgressDialog progressDialog = null;
  RegisterRequestListener requestListener = null;
  private ImageView closeButton;
  ImageView emailTip;
  TextView.OnEditorActionListener emailEditorActionListener = new EmailEditorActionListener(this);
  View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);
  private ImageView usernameTip;
  /**
   * showUsernameTip treats 0 as the general username warning and 1 as the warning for a leading
   * digit, matching these two values.
   */
  private final int TIP_NONE = 0;
  private final int TIP_NO_DIGIT = 1;
  EditText usernameEdit = null;
  EditText passwordEdit = null;
  EditText emailEdit = null;
  private Button registerButton = null;
  /**
   * Same value as the literal what=1 that submitRegister posts and clears on registerHandler.
   */
  private final int MSG_REGISTER = 1;
  private RegisterHandler registerHandler = null;
  View.OnFocusChangeListener usernameFocusListener = new UsernameFocusListener(this);
  DialogInterface.OnClickListener successDialogListener = new SuccessDialogListener(this);
  
  /**
   * Must run after setContentView, since every lookup here needs the inflated layout; the listener
   * fields it attaches are already built by their field initialisers.
   */
  private void initViews()
  {
    this.usernameTip = ((ImageView)findViewById(R.id.regtip_username_right));
    this.passwordTip = ((ImageView)findViewById(R.id.regtip_password_right));
    this.emailTip = ((ImageView)findViewById(R.id.regtip_email_right));
    this.usernameEdit = ((EditText)findViewById(R.id.love_register_username_edit));
    this.usernameEdit.setOnFocusChangeListener(this.usernameFocusListener);
    this.passwordEdit = ((EditText)findViewById(R.id.love_register_password_edit));
    this.passwordEdit.setOnFocusChangeListener(this.passwordFocusListener);
    this.emailEdit = ((EditText)findViewById(R.id.love_register_email_edit));
    this.emailEdit.setOnFocusChangeListener(this.emailFocusListener);
    this.emailEdit.setOnEditorActionListener(this.emailEditorActionListener);
    this.emailEdit.addTextChangedListener(new EmailTextWatcher(this));
    this.registerButton = ((Button)findViewById(R.id.love_btn_register));
    this.registerButton.setOnClickListener(this);
    // Clears any touch listener on the navigation button so that only the click listener handles
    // it.
    findViewById(R.id.common_title_navigation_button).setOnTouchListener(null);
    findViewById(R.id.common_title_navigation_button).setOnClickListener(this.navigationClickListener);
    ((TextView)findViewById(R.id.common_title_text)).setText(R.string.title_register);
    this.closeButton = ((ImageView)findViewById(R.id.common_title_colse_button));
    this.closeButton.setOnClickListener(new CloseClickListener(this));
    findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
  }
  
  /**
   * Any type other than 0 or 1 falls through the switch and leaves the icon and tip unchanged.
   */
  private void showUsernameTip(int type, View view)
  {
    switch (type)
    {
    case 0: 
      showTip(view, R.string.love_register_username_tip);
      this.usernameTip.setBackgroundResource(R.drawable.reg_tip_warning);
      this.usernameTip.setVisibility(View.VISIBLE);
      break;
    case 1: 
      showTip(view, R.string.love_register_username_no_digit);
      this.usernameTip.setBackgroundResource(R.drawable.reg_tip_warning);
      this.usernameTip.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * The static wrappers let the separate listener classes, which receive this activity, call the
   * private validators.
   */
  static boolean accessValidateEmail(CloudRegisterActivity activity, String email, View view)
  {
    return activity.validateEmail(email, view);
  }
  
  private boolean validateEmail(String email, View view)
  {
    boolean result = false;
    Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    Matcher m = p.matcher(email);
    if (m.matches())
    {
      result = true;
      this.emailTip.setBackgroundResource(R.drawable.reg_tip_right);
      this.emailTip.setVisibility(View.VISIBLE);
    }
    else
    {
      showTip(view, R.string.love_register_email_tip);
      this.emailTip.setBackgroundResource(R.drawable.reg_tip_warning);
      this.emailTip.setVisibility(View.VISIBLE);
    }
    
    return result;
  }
  
  static boolean accessValidatePassword(CloudRegisterActivity activity, String password, boolean asPlainText, View view)
  {
    return activity.validatePassword(password, asPlainText, view);
  }
  
  private boolean validatePassword(String password, boolean asPlainText, View view)
  {
    boolean result = false;
    // Length counts UTF-16 chars and accepts 6 to 16 inclusive, so "12345" fails and "123456"
    // passes.
    if ((password.length() >= 6) && (password.length() <= 16))
    {
      result = true;
      this.passwordTip.setBackgroundResource(R.drawable.reg_tip_right);
      this.passwordTip.setVisibility(View.VISIBLE);
    }
    else
    {
      showTip(view, R.string.love_register_password_tip);
      this.passwordTip.setBackgroundResource(R.drawable.reg_tip_warning);
      this.passwordTip.setVisibility(View.VISIBLE);
    }
    
    return result;
  }
  
  /**
   * Gates run in order: the access restriction, then the network, then the validators. The nested
   * ifs stop at the first failing field, so only that field shows a tip.
   */
  @Override
  public void onClick(View view)
  {
    if (KugouApplicationHD.restrictionEnabled)
    {
      if (!KugouApplicationHD.accessGranted)
      {
        // Reached only when restriction is enabled and access was not granted; the screen opens
        // with forbidden_type 2.
        startActivity(new Intent(getBaseContext(), ForbiddenActivity.class).putExtra("forbidden_type", 2));
        return;
      }
    }
    if (!KugouApplicationHD.isNetworkAvailable())
    {
      showMessageRes(R.string.offline_tips);
      return;
    }
    
    String username = this.usernameEdit.getText().toString();
    if (validateUsername(username, this.usernameEdit))
    {
      String password = this.passwordEdit.getText().toString();
      if (validatePassword(password, true, this.passwordEdit))
      {
        String email = this.emailEdit.getText().toString();
        if (validateEmail(email, this.emailEdit))
        {
          // The password fills both the password slot and the confirm-password slot of
          // RegisterInfo.
          submitRegister(new String[] { username, password, password, email });
        }
      }
    }
  }
  
  /**
   * The layout is set before initViews so its lookups succeed; the handler and the request
   * listener are created only after the views exist.
   */
  protected void onCreateCloudRegisterActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.love_register_activity);
    
    initViews();
    
    this.registerHandler = new RegisterHandler(this, getBackgroundLooper());
    this.requestListener = new RegisterRequestListener(this);
    setTitleMode(0);
  }
  
  private void submitRegister(String... args)
  {
    RegisterInfo registerInfo = new RegisterInfo();
    registerInfo.setUsername(args[0]);
    registerInfo.setPassword(args[1]);
    registerInfo.setConfirmPassword(args[2]);
    registerInfo.setEmail(args[3]);
    // The code is a double in 0 to 1e8 turned into text; values of 1e7 or more print in scientific
    // form, so 12345000.0 becomes "1.2345E7", while smaller ones print as plain decimals.
    registerInfo.setRandomCode(String.valueOf(Math.random() * 100000000.0D));
    // Clearing pending message 1 keeps at most this one register request queued.
    this.registerHandler.removeMessages(1);
    Message message = Message.obtain();
    message.what = 1;
    message.obj = registerInfo;
    this.progressDialog = ProgressDialog.show(this, "", getString(R.string.register_loading));
    // Back can dismiss the dialog, which leaves the queued message in place.
    this.progressDialog.setCancelable(true);
    this.registerHandler.removeMessages(1);
    this.registerHandler.sendMessage(message);
  }
  
  private void showTip(View view, int resId)
  {
    // The popup is anchored to the field that failed, so each tip appears next to its own input.
    TipPopup tipPopup = TipPopup.create(view);
    tipPopup.setText(resId);
    tipPopup.show();
  }
  
  /**
   * Checks run in order: an empty name, or a zero length after an encoding failure, gives the
   * general tip; a leading digit gives the no-digit tip; a byte length outside 4..20 gives the
   * general tip; any character other than letters, digits or CJK gives the general tip. Only then
   * is the right icon shown and true returned. For example, "1abc" gets the digit tip, "ab" is too
   * short at 2 bytes, and "张三" is exactly 4 bytes and passes.
   */
  final boolean validateUsername(String username, View view)
  {
    boolean result = false;
    
    // Length in GB2312 bytes, so a Chinese character counts as two
    int len = 0;
    try
    {
      // Decoding as ISO-8859-1 maps each byte to exactly one char, so length() equals the GB2312
      // byte count.
      len = new String(username.getBytes("gb2312"), "iso-8859-1").length();
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    if (len > 0)
    {
      char firstChar = username.charAt(0);
      if (Character.isDigit(firstChar))
      {
        showUsernameTip(1, view);
      }
      else if ((len < 4) || (len > 20))
      {
        showUsernameTip(0, view);
      }
      else
      {
        if (!isAlphanumeric(username))
        {
          showUsernameTip(0, view);
        }
        else
        {
          this.usernameTip.setVisibility(View.VISIBLE);
          this.usernameTip.setBackgroundResource(R.drawable.reg_tip_right);
          result = true;
        }
      }
    }
    else
    {
      showUsernameTip(0, view);
    }
    
    return result;
  }
  
  // Letters, digits and Chinese characters only
  private boolean isAlphanumeric(String username)
  {
    Pattern p2 = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    Matcher m = p2.matcher(username);
    return m.matches();
  }
  
  /**
   * Reached only through onCreateDialog(int) when Kiwi returns null. Id 1 builds the success
   * alert, whose confirm button goes to successDialogListener, and any other id goes to the
   * superclass.
   */
  protected Dialog onCreateDialogCloudRegisterActivity(int id)
  {
    Dialog dialog = null;
    switch (id)
    {
    case 1: 
      dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog).setTitle(R.string.love_register_success).setPositiveButton(R.string.confirm, this.successDialogListener).create();
      break;
    default: 
      dialog = super.onCreateDialog(id);
    }
    
    return dialog;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Kiwi gets the result first; super sees it only when Kiwi reports it unhandled.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // onCreateCloudRegisterActivity calls super.onCreate itself, so the whole setup is done before
    // Kiwi.onCreate runs.
    onCreateCloudRegisterActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : onCreateDialogCloudRegisterActivity(id);
  }
  
  @Override
  public Dialog onCreateDialog(int id, Bundle args)
  {
    // This overload never reaches the success-dialog builder; ids Kiwi does not handle go straight
    // to super.
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id, args);
  }
  
  @Override
  public void onDestroy()
  {
    // These lifecycle forwards all call super first and Kiwi second.
    super.onDestroy();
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
    super.onStart();
    Kiwi.onStart(this);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
