/*
 * Shows the signed-in account's profile page and lets the user change avatar, nickname, sex,
 * location, tags and signature, manage phone and email binding, change the password and log out.
 * Protocol and user-data work is queued as numbered messages on WorkHandler, which runs on the
 * page's work looper. Results come back as numbered messages to uiHandler, resultHandler and
 * toastHandler, which update the views. The userInfo field is the shared profile snapshot: it is
 * replaced on the work looper by the refresh and zone-info jobs, and replaced or read on the UI
 * side by the handlers, the click code and the broadcast receiver. The receiver is registered in
 * onActivityCreated and removed in onDestroyView, and reacts to account events raised elsewhere in
 * the app. A message number only has meaning inside the handler it is sent to, so the same number
 * can name different jobs in different handlers.
 */
package com.zaltatro.android.useraccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.dialog.options.AvatarDialog;
import com.zaltatro.android.app.dialog.options.OptionListDialog;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.common.widget.KGTagListView;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.comment.MyCommentFragment;
import com.zaltatro.android.musiczone.edit.LocationDialog;
import com.zaltatro.android.musiczone.edit.ProfileEditor;
import com.zaltatro.android.musiczone.edit.UserInfoTagsEditFragment;
import com.zaltatro.android.musiczone.edit.UserSignatureEditActivity;
import com.zaltatro.android.musiczone.util.TagParser;
import com.zaltatro.android.useraccount.dialog.SendEmailDialog;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.base.UserHeaderImageView;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.statistics.action.UserActionType;
import com.zaltatro.common.statistics.action.event.UserActionEvent;
import com.zaltatro.common.useraccount.app.CloudLoginFragment;
import com.zaltatro.common.useraccount.entity.AccountResponse;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.AvatarUploader;
import com.zaltatro.common.useraccount.protocol.UserInfoModifyProtocol;
import com.zaltatro.common.useraccount.protocol.UserPrivateInfoProtocol;
import com.zaltatro.common.userinfo.ModifyOrSetBindEmailActivity;
import com.zaltatro.common.userinfo.ModifyOrSetBindPhoneActivity;
import com.zaltatro.common.userinfo.ModifyPasswordActivity;
import com.zaltatro.common.userinfo.protocol.ModifyEmailProtocol;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.util.PhotoPicker;
import com.zaltatro.common.widget.ListDialog;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.dialog.NicknameDialog;
import com.zaltatro.framework.setting.dialog.SingleChoiceDialog;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own click listener for the profile rows and the avatar; onClick dispatches
 * on the view id, and a few buttons get their own anonymous listeners instead.
 */
public class UserInfoFragment extends PageDialogFragment implements View.OnClickListener {

    private KGOnListenerScrollView scrollView;
    private View loadingBar;
    private LinearLayout refreshBar;
    private Button refreshButton;
    private Button logoutButton;
    private TextView nickNameText;
    private TextView userIdText;
    private TextView userIdText2;
    private TextView unreadCommentText;
    private TextView emailBindingText;
    private TextView phoneBindingText;
    private LinearLayout noVerifyEmailLayout;
    private View upgradeVipContainer;

    /**
     * Created in onActivityCreated on the looper returned by getWorkLooper(). Every protocol
     * request and every user-data read or conversion done by this page is posted here.
     */
    private WorkHandler workHandler;

    /**
     * Built on the first call to showSetPasswordDialog and then reused; later calls only change
     * its message text.
     */
    private ErrorDialog passwordDialog;

    private SendEmailDialog sendEmailDialog;

    // User Info
    private UserPrivateInfoResultInfo userInfo;

    /**
     * Created near the end of onActivityCreated with profileEditCallback and released in
     * onDestroyView.
     */
    private ProfileEditor profileEditor;

    /**
     * Looked up with the same id as nickNameText (user_nick_name_text), so both fields point at
     * one view. toastHandler writes the new nickname through this field, and the edit callback
     * writes through nickNameText.
     */
    private TextView nickNameLabel;

    private TextView sexText;

    private TextView locationText;

    private TextView signatureText;

    private KGTagListView tagListView;

    /**
     * A new dialog is built on each editSex call. toastHandler's sixCode dismisses whichever
     * dialog this field holds at that moment.
     */
    private SingleChoiceDialog sexDialog;

    /**
     * The three bottom sheets are built lazily the first time showBindDialog is called for each
     * type, then reused.
     */
    private ListDialog phoneSheet;

    private ListDialog emailSheet;

    private ListDialog photoSheet;

    private LinearLayout tagsContainer;

    private LinearLayout userInfoLayout;

    private LinearLayout signatureContainer;

    private AvatarDialog avatarDialog;

    /**
     * Written on the work looper by jobs 12 to 14 before zeroCode or oneCode is posted;
     * toastHandler then builds its toast text from it.
     */
    private String actionLabel;

    /**
     * Holds days once job 16 has divided the server value by 86400. A negative value leaves the
     * music-age text empty.
     */
    private int musicAgeDays;

    private TextView musicAgeText;

    private ImageButton commentButton;
    private UserHeaderImageView avatarView;
    private ImageView vipIcon;

    /**
     * What-codes for uiHandler and resultHandler. refreshCode, reloginCode and emailResendCode are
     * also used as job numbers on workHandler.
     */
    private final int uploadSuccessCode = 2;
    private final int uploadFailCode = 3;
    private final int bitmapSaveCode = 4;
    private final int userInfoLoadedCode = 5;
    private final int refreshFailCode = 6;
    private final int refreshCode = 7;
    private final int reloginCode = 8;
    private final int emailResendCode = 9;
    private final int emailSentCode = 10;
    private final int emailErrorCode = 11;
    private final int userZoneCode = 17;
    private final int unusedMessageCode = 18;

    /**
     * Intent extra keys read by the phone and email binding activities started from openPhoneBind
     * and openEmailBind.
     */
    private final String extraUserNameKey = "extra_user_name";
    private final String extraNickNameKey = "extra_nick_name";
    private final String extraUidKey = "extra_uid";
    private final String extraVipInfoKey = "extra_vip_info";
    private final String extraIsVipKey = "extra_is_vip";
    private final String extraBindModeKey = "extra_bind_mode";
    private final String extraPhoneNumberKey = "extra_phone_number";
    private final String extraEmailAddressKey = "extra_email_address";
    private final String extraLoginEmailAddressKey = "extra_login_email_address";

    /**
     * Values put under extraBindModeKey to tell the binding activity which flow it is running.
     */
    private final String optionBindPhone = "option_bind_phone";
    private final String optionBindEmail = "option_bind_email";

    /**
     * Set only by loadPlatformState, which runs from showUserInfo when the profile status is true.
     * onClick reads userInfo's email or phone only when this flag is true.
     */
    private boolean isPlatformLogin = false;
    /**
     * Mirrors mInfo.canSetPassword(). For a platform login with nothing bound yet, it decides
     * between the set-password prompt and the binding sheet.
     */
    private boolean passwordSettable = false;

    /**
     * Parsed tag names that showTags renders. The list is rebuilt from userInfo by applyUserInfo
     * and from the edited string by onTagsChanged.
     */
    private ArrayList<String> tagNames = new ArrayList<String>();

    private int avatarBgHeight = 0;
    private int titleBarHeight = 0;

    /**
     * Stays true until showTags sees non-null tags on userInfo. The refresh job sets it back to
     * true, and editTags refuses to open the editor while it is true.
     */
    private boolean userInfoPending = true; // 开始加载个人信息

    private int scrollThreshold = 0; // 滚动偏移触发阈值

    /**
     * Option 0 takes a photo and option 1 picks from the gallery. Both results return through
     * onActivityResult; any other index does nothing.
     */
    private OptionListDialog.PickListener avatarPickListener = new OptionListDialog.PickListener() {

        @Override
        public void onOptionPicked(int item) {
            switch (item) {
                case 0:
                    PhotoPicker.takePhoto(UserInfoFragment.this);
                    break;
                case 1:
                    PhotoPicker.pickFromGallery(UserInfoFragment.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles broadcasts for the action list registered in onActivityCreated. Each branch compares
     * the action string, and an action with no matching branch does nothing.
     */
    private final BroadcastReceiver userActionReceiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads the avatar from the saved image path and refreshes the VIP badge.
            if ("com.zaltatro.android.update_user_image_action".equals(action)) {
                refreshAvatar();
            } else if ("com.zaltatro.android.action.refresh_request".equals(action)) {
                // Removing before sending collapses any refresh already queued, so a burst of
                // these broadcasts runs one refresh job (7).
                workHandler.removeMessages(refreshCode);
                workHandler.sendEmptyMessage(refreshCode);
                try {
                    // Any NullPointerException raised while reading the phone or setting the label
                    // is swallowed, and the previous phone text stays.
                    String phone = AccountManager.getPhone();
                    phoneBindingText.setText(Html.fromHtml("<font color=#a7a7a7>" + phone + "</font>"));
                } catch (NullPointerException npe) {
                }
            } else if ("com.zaltatro.playerHD.pay_finish".equals(action)) {
                // Queues a refresh after payment and swaps the retry bar for the loading bar.
                // uiHandler hides the loading bar again with either userInfoLoadedCode or
                // refreshFailCode.
                workHandler.removeMessages(refreshCode);
                workHandler.sendEmptyMessage(refreshCode);
                refreshBar.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            } else if ("com.zaltatro.playerHD.user_logout".equals(action)) {
                // Closes the page. clearLoginState broadcasts this same action, so logging out
                // from this page also lands here.
                finish();
            } else if ("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS".equals(intent.getAction())) {
                // Closes the progress dialog opened by refreshBindStatus, then re-reads phone and
                // email from the cached user data so the binding rows show the refreshed state.
                dismissProgressDialog();
                loadPhoneInfo();
                loadEmailInfo();
            } else if ("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_FAILED".equals(intent.getAction())) {
                dismissProgressDialog();
            } else if ("com.zaltatro.playerHD.action.ACTION_USERINFO_MODIFY_SUCCESS".equals(intent.getAction())) {
                // When is_modify_password is true, the username and user id are saved with an
                // empty second argument, the local login is cleared, and a logout is broadcast.
                // Any other profile change only schedules the VIP-info refresh.
                boolean isReLogin = intent.getBooleanExtra("is_modify_password", false);
                if (isReLogin) {
                    CloudLoginFragment.saveLoginUserInfo(AccountManager.getUserName(), "", AccountManager.getUserId());
                    clearLoginState();
                    getActivity().sendBroadcast(new Intent("com.zaltatro.playerHD.user_logout"));
                } else {
                    scheduleRefresh();
                }
            }
        }
    };

    ProgressDialog progressDialog = null;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It receives the outcomes of the refresh job (7) and the zone job (16).
     */
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case userInfoLoadedCode:
                    // On a successful refresh the content replaces both bars, userInfo takes the
                    // new snapshot, and tags and music age are re-read before the views are
                    // filled. The title goes back to the translucent look the scroll listener uses
                    // near the top.
                    scrollView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    refreshBar.setVisibility(View.GONE);
                    userInfo = (UserPrivateInfoResultInfo) msg.obj;
                    applyUserInfo();
                    showUserInfo(userInfo);
                    getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
                    getTitleDelegate().setTitleOpaque(false);
                    break;
                case refreshFailCode:
                    // The refresh failed: the content is hidden, the retry bar is shown and the
                    // title is made opaque. The retry button queues the refresh job again.
                    scrollView.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    refreshBar.setVisibility(View.VISIBLE);
                    getTitleDelegate().resetTitleBackground();
                    getTitleDelegate().setTitleOpaque(true);
                    break;
                case userZoneCode:
                    // The zone job's merged snapshot updates the fields without touching the
                    // loading or retry bars.
                    userInfo = (UserPrivateInfoResultInfo) msg.obj;
                    applyUserInfo();
                    showUserInfo(userInfo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives avatar save and upload results and email resend results from the work side.
     */
    private final Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case uploadSuccessCode:
                    refreshAvatar();
                    dismissProgressDialog();
                    showToast(R.string.upload_image_success);
                    break;
                case uploadFailCode:
                    dismissProgressDialog();
                    break;
                case bitmapSaveCode:
                    // Writes the cropped bitmap as a JPEG over PhotoPicker.avatarPath, shows
                    // progress and queues upload job 1. The bitmap is recycled only after
                    // saveBitmap has read its pixels; recycling first would leave nothing to save.
                    Bitmap bm = (Bitmap) msg.obj;
                    FileUtils.createFile(PhotoPicker.avatarPath, FileUtils.MODE_REPLACE);
                    BitmapUtils.saveBitmap(bm, PhotoPicker.avatarPath, Bitmap.CompressFormat.JPEG);
                    showProgressDialog();
                    workHandler.removeMessages(1);
                    workHandler.sendEmptyMessage(1);
                    bm.recycle();
                    break;
                case emailSentCode:
                    // The refresh_request broadcast reaches this page's own receiver, which
                    // re-queues the refresh job and rewrites the phone label before the email-sent
                    // tips appear.
                    dismissProgressDialog();
                    sendBroadcast(new Intent("com.zaltatro.android.action.refresh_request"));
                    showEmailSentTips();
                    break;
                case emailErrorCode:
                    // The response is null when the protocol returned nothing; then the dialog
                    // only closes and no toast is shown.
                    AccountResponse response = (AccountResponse) msg.obj;
                    dismissProgressDialog();
                    if (response != null) {
                        showToast(response.getError());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * bindPhoneInfo and bindEmailInfo write these states, and showBindDialog reads them to choose
     * row labels and visibility.
     */
    private int phoneBindState = 0; // 手机绑定状态: 0 未绑定, 2 已绑定
    private int emailBindState = 0; // 邮箱绑定状态: 0 未绑定, 1 未验证, 2 已验证

    /**
     * What-codes for toastHandler. Their values overlap the work job numbers, but each handler
     * reads only its own messages.
     */
    private final int zeroCode = 0;
    private final int oneCode = 1;
    private final int fiveCode = 5;
    private final int sixCode = 6;
    private final int sevenCode = 7;
    private final int eightCode = 8;
    private final int nineCode = 9;

    /**
     * Also created with the no-argument constructor. It shows the success and failure toasts for
     * work jobs 12 to 15, and repeats resultHandler's avatar branches for codes 2 to 4.
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case zeroCode:
                    // zeroCode and oneCode append a success or failure suffix to actionLabel,
                    // which the work job set just before posting.
                    Toast.makeText(getPageContext(), actionLabel + "成功", Toast.LENGTH_SHORT).show();
                    break;

                case oneCode:
                    Toast.makeText(getPageContext(), actionLabel + "失败", Toast.LENGTH_SHORT).show();
                    break;

                case uploadSuccessCode:
                    refreshAvatar();
                    dismissProgressDialog();
                    showToast(R.string.upload_image_success);
                    break;
                case uploadFailCode:
                    dismissProgressDialog();
                    break;
                case bitmapSaveCode:
                    Bitmap bm = (Bitmap) msg.obj;
                    FileUtils.createFile(PhotoPicker.avatarPath, FileUtils.MODE_REPLACE);
                    BitmapUtils.saveBitmap(bm, PhotoPicker.avatarPath, Bitmap.CompressFormat.JPEG);
                    showProgressDialog();
                    workHandler.removeMessages(1);
                    workHandler.sendEmptyMessage(1);
                    bm.recycle();
                    break;
                case sixCode:
                    // Sent straight after the sex job is queued, so the dialog closes without
                    // waiting for the server result.
                    sexDialog.dismiss();
                    break;
                case sevenCode:
                    // The new nickname arrives in the message bundle. An empty value leaves the
                    // label unchanged, but the success toast is still shown.
                    dismissProgressDialog();
                    String nickName = msg.getData().getString("key_nick_name");
                    if (!TextUtils.isEmpty(nickName)) {
                        nickNameLabel.setText(nickName);
                    }
                    Toast.makeText(getPageContext(), "修改昵称成功", Toast.LENGTH_SHORT).show();
                    break;
                case eightCode:
                    dismissProgressDialog();
                    Toast.makeText(getPageContext(), "修改昵称失败", Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    // Case 16 has no break, so after invalidating the two containers it goes on to
                    // run the nineCode branch as well.
                    tagsContainer.invalidate();
                    userInfoLayout.invalidate();
                case nineCode:
                    dismissProgressDialog();
                    Toast.makeText(getPageContext(), "您输入的内容包含违规词汇，请检查", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ProfileEditor calls these when a field changes. Each method updates userInfo if one is
     * loaded and then updates the matching view.
     */
    private final ProfileEditor.Callback profileEditCallback = new ProfileEditor.Callback() {

        @Override
        public void onNicknameChanged(String nickname) {
            if (userInfo != null) {
                userInfo.setNickName(nickname);
            }
            if (nickNameText != null) {
                nickNameText.setText(nickname);
            }
        }

        @Override
        public void onSexChanged(int sexcode) {
            if (userInfo != null) {
                userInfo.setSex(sexcode);
            }
            if (userInfo != null) {
                userInfo.setSex(sexcode);
            }
            sexText.setText(sexcode == 0 ? "女" : "男");
        }

        @Override
        public void onAvatarChanged(String avatarpath) {
            refreshAvatar();
        }

        @Override
        public void onSignatureChanged(String signature) {
            if (userInfo != null) {
                userInfo.setSignature(signature);
            }
        }

        @Override
        public void onTagsChanged(String tags) {
            if (userInfo != null) {
                userInfo.setTags(tags);
            }
            tagNames = TagParser.parse(tags);
            showTags();
        }

        @Override
        public void onLocationChanged(String province, String city) {
            if (userInfo != null) {
                userInfo.setCity(city);
                userInfo.setProvince(province);
            }
            locationText.setText(city);
        }
    };

    /**
     * Copies the parsed tags and the music age out of userInfo. Callers run this before
     * showUserInfo so that bindTextViews renders the new values.
     */
    private void applyUserInfo() {
        if (userInfo != null) {
            tagNames = TagParser.parse(userInfo.getTags());
            musicAgeDays = userInfo.getMusicAge();
        }
    }

    /**
     * Wires the editable rows to onClick, builds the reusable avatar dialog and then fills the
     * text views. It is called once, from the end of findControls.
     */
    private void initViews() {
        tagListView = (KGTagListView) findViewById(R.id.taglist);
        findViewById(R.id.nickname_module_container).setOnClickListener(this);
        findViewById(R.id.sex_module_container).setOnClickListener(this);
        findViewById(R.id.location_module_container).setOnClickListener(this);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
        tagsContainer = (LinearLayout) findViewById(R.id.tags_module_container);
        tagsContainer.setOnClickListener(this);
        signatureContainer = (LinearLayout) findViewById(R.id.signature_module_container);
        signatureContainer.setOnClickListener(this);
        // One AvatarDialog is built here and reused; its picks go to avatarPickListener.
        avatarDialog = new AvatarDialog(getPageContext(), null);
        avatarDialog.setTitle(R.string.title_change_user_avatar);
        avatarDialog.setOnOptionPickListener(avatarPickListener);
        commentButton = (ImageButton) findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the comment button to its default drawable before opening the comment
                // list and tracing the click.
                commentButton.setBackgroundResource(R.drawable.kg_music_zone_btn_comment_default);
                startFragment(MyCommentFragment.class, null);
                BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(),
                        TraceEvent.CLICK_USER_COMMENT));
            }
        });
        bindTextViews();
    }

    /**
     * Looks the views up again on every call and fills them only when userInfo is non-null. A null
     * nickname or city becomes empty text.
     */
    private void bindTextViews() {
        nickNameLabel = (TextView) findViewById(R.id.user_nick_name_text);
        sexText = (TextView) findViewById(R.id.user_sex_text);
        locationText = (TextView) findViewById(R.id.user_location_text);
        signatureText = (TextView) findViewById(R.id.user_signature_text);
        musicAgeText = (TextView) findViewById(R.id.user_music_age);
        if (userInfo != null) {
            nickNameLabel.setText(userInfo.getNickName() == null ? "" : userInfo.getNickName());
            sexText.setText(userInfo.getSex() == 0 ? "女" : "男");
            locationText.setText(userInfo.getCity() == null ? "" : userInfo.getCity());
            showTags();
            musicAgeDays = userInfo.getMusicAge();
            String musicAge = "";
            // Splits the day count into 30-day months. For example, 75 days gives 75 / 30 = 2
            // months and 75 % 30 = 15 days. A negative count leaves the text empty.
            if (musicAgeDays >= 0) {
                int days = musicAgeDays;
                int monthCount = days / 30;
                int dayCount = days % 30;
                musicAge = "乐龄：" + monthCount + "个月" + dayCount + "天";
            }
            musicAgeText.setText(musicAgeDays < 0 ? "" : musicAge);
        }
    }

    /**
     * 显示标签, 标签加载后才允许编辑
     */
    private void showTags() {
        // The old tags are removed first, so calling this again does not duplicate them.
        tagListView.removeAllTags();
        for (int i = 0; i < tagNames.size(); i++) {
            tagListView.addTag(tagNames.get(i));
        }
        tagListView.refreshTags();
        // Reads userInfo without a null check. When the tag string is null, userInfoPending stays
        // true and editTags keeps refusing.
        if (userInfo.getTags() != null) {
            userInfoPending = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_user_info_fragment_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. The title is set up first and the views are found, then the receiver
        // is registered and the work handler is created. Refresh (7) is queued before zone info
        // (16) on the same looper, so job 16 runs second and merges into the snapshot job 7 just
        // stored.
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate(null);
        initDelegates();
        getTitleDelegate().setTitle((CharSequence) "个人信息");
        getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
        getTitleDelegate().setTitleOpaque(false);
        getTitleDelegate().setBackButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);
        // The title switches to opaque once the scroll offset reaches this pixel value, converted
        // from 60.
        scrollThreshold = NetworkUtil.dipToPx(getPageContext(), 60.0F);
        findControls();
        initHook();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.update_user_image_action");
        filter.addAction("com.zaltatro.playerHD.action.nieck_name_changed");
        filter.addAction("com.zaltatro.android.action.refresh_request");
        filter.addAction("com.zaltatro.playerHD.pay_finish");
        filter.addAction("com.zaltatro.playerHD.user_logout");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_FAILED");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_USERINFO_MODIFY_SUCCESS");
        registerReceiver(userActionReceiver, filter);

        // Each job is removed before it is sent, so a second queued copy never runs twice.
        workHandler = new WorkHandler(getWorkLooper());
        workHandler.removeMessages(7);
        workHandler.sendEmptyMessage(7);

        // 获取用户图展信息
        workHandler.removeMessages(16);
        workHandler.sendEmptyMessage(16);

        // The editor reports changes through profileEditCallback; it is released in onDestroyView.
        profileEditor = new ProfileEditor(this, profileEditCallback);

        avatarBgHeight = getResources().getDimensionPixelSize(R.dimen.kg_user_info_avatar_layout_bg);
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);

        BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(),
                TraceEvent.CLICK_USER_ENTER_USERINFO)); // 点击进入个人信息页面
    }

    private void initHook() {
    }

    /**
     * Logs the account out locally. resetHeaderAvatar clears the stored user and resets the main
     * header, then the token, cookies and user id are cleared, downloads stop, and a logout
     * broadcast makes this page finish.
     */
    private void clearLoginState () {
        resetHeaderAvatar();

        // Creates the CookieSyncManager singleton before the WebView cookie store is cleared.
        CookieSyncManager.createInstance(getPageContext());

        AccountManager.setToken("");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        AccountManager.setUserId(0);

        DownloadManager.getInstance().stopAll();

        sendBroadcast(new Intent("com.zaltatro.playerHD.user_logout"));
        KugouApplicationHD.loggedIn = false;
    }

    private void findControls() {
        // The content starts hidden. uiHandler shows it only after a successful refresh, and until
        // then the loading bar is shown.
        scrollView = (KGOnListenerScrollView) findViewById(R.id.user_info_scrollView);
        scrollView.setVisibility(View.GONE);
        loadingBar = findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);

        nickNameText = (TextView) findViewById(R.id.user_nick_name_text);
        userIdText = (TextView) findViewById(R.id.user_id_text);
        userIdText2 = (TextView) findViewById(R.id.user_id_text2);

        upgradeVipContainer = findViewById(R.id.user_upgrade_vip_container);
        upgradeVipContainer.setOnClickListener(this);

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        // When offline, a dialog is shown and no work is queued. Otherwise the retry bar is
        // swapped for the loading bar and the refresh job (7) is queued again.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AccountManager.isOnline()) {
                    NetworkUtil.showOfflineDialog(getPageContext());
                } else {
                    refreshBar.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    workHandler.removeMessages(7);
                    workHandler.sendEmptyMessage(7);
                    getTitleDelegate().resetTitleBackground();
                }
            }

        });

        logoutButton = (Button) findViewById(R.id.btn_login_out);
        // Traces the click and asks for confirmation. The local account is cleared only from the
        // dialog's OK button.
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceStopHelper.sendTrace(new UserActionEvent(getActivity(),
                        UserActionType.CLICK_SWITCH_USER_LOGINPAGE));
                BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(),
                        TraceEvent.CLICK_USER_LOGOUT)); // 用户点击退出登录的统计

                final ErrorDialog commonDialog = new ErrorDialog(getActivity());
                commonDialog.setMessageText("您确定要退出当前帐号？");
                commonDialog.setTitleText("提示");
                commonDialog.setOKBtnText("确定");
                commonDialog.setCancelBtnText("取消");
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelBtnVisibility(true);
                commonDialog.setOKBtnVisibility(true);

                commonDialog.setOnOKClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a cloud sync is running, logging out is refused with a toast and
                        // the dialog stays open.
                        if (CloudMusicState.updating) {
                            showToast(R.string.cloud_music_updating);
                        } else {
                            clearLoginState();
                            commonDialog.dismiss();
                        }
                    }
                });

                commonDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        commonDialog.dismiss();

                    }
                });
                commonDialog.show();

            }
        });

        avatarView = (UserHeaderImageView) this.findViewById(R.id.user_avatar);
        avatarView.setOnClickListener(this);
        refreshAvatar();

        vipIcon = (ImageView) findViewById(R.id.vip_ico);
        unreadCommentText = (TextView) findViewById(R.id.user_info_unread_comment_text);
        emailBindingText = (TextView) findViewById(R.id.email_binging_text);
        phoneBindingText = (TextView) findViewById(R.id.phone_binging_text);
        noVerifyEmailLayout = (LinearLayout) findViewById(R.id.user_info_no_verify_email_layout);

        findViewById(R.id.user_info_module_container).setOnClickListener(this);
        findViewById(R.id.user_comment_module_container).setOnClickListener(this);
        findViewById(R.id.email_binging_module_container).setOnClickListener(this);
        findViewById(R.id.phone_binging_module_container).setOnClickListener(this);
        findViewById(R.id.modify_password_container).setOnClickListener(this);
        // Keeps the title translucent near the top of the page and opaque once the content has
        // scrolled past scrollThreshold.
        scrollView.setOnScrollListener(new KGOnListenerScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                if (scrollY >= scrollThreshold) {
                    getTitleDelegate().resetTitleBackground();
                    getTitleDelegate().setTitleOpaque(true);
                } else {
                    getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
                    getTitleDelegate().setTitleOpaque(false);
                }
            }
        });

        initViews();

    }

    /**
     * Any login platform other than 0 counts as a platform login.
     */
    private void loadPlatformState() {
        int platform = AppStateManager.getInstance().getLoginPlatform();
        if (platform != 0) {
            isPlatformLogin = true;
        } else {
            isPlatformLogin = false;
        }
    }

    /**
     * The mapping is inverted: a settable password hides the password row and a non-settable one
     * shows it. showUserInfo overrides this visibility right afterwards, but passwordSettable
     * keeps the flag.
     */
    private void setPasswordEnabled(boolean isEanbleSetPassword) {
        passwordSettable = isEanbleSetPassword;

        if (!isEanbleSetPassword) {
            findViewById(R.id.modify_password_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.modify_password_container).setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters the receiver registered in onActivityCreated and releases the profile editor.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(userActionReceiver);
        if (profileEditor != null) {
            profileEditor.release();
        }
    }

    /**
     * Uses the saved image when its path is non-empty, the file exists and it decodes. Otherwise
     * it falls back to a default picture: sex 0 gets one drawable and any other sex the other. For
     * example, an existing file that fails to decode still falls back by sex.
     */
    private void refreshAvatar() {
        String path = AppStateManager.getInstance().getUserImagePath();

        LogUtil.debug("img_path", path);
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
            Bitmap bitmap = BitmapUtil.decodeFile(path);
            if (bitmap == null) {
                if (AppStateManager.getInstance().getSex() == 0)
                    bitmap = BitmapFactory.decodeResource(getPageContext().getResources(), R.drawable.ic_music_zone_large_avatar_default);
                else
                    bitmap = BitmapFactory.decodeResource(getPageContext().getResources(), R.drawable.icon_user_image_default);
            }
            avatarView.setHeaderBitmap(bitmap);
        } else {
            Bitmap bitmap;
            if (AppStateManager.getInstance().getSex() == 0)
                bitmap = BitmapFactory.decodeResource(getPageContext().getResources(), R.drawable.ic_music_zone_large_avatar_default);
            else
                bitmap = BitmapFactory.decodeResource(getPageContext().getResources(), R.drawable.icon_user_image_default);
            avatarView.setHeaderBitmap(bitmap);
        }

        // The VIP type from app state is passed to the avatar view as an int so it can draw the
        // badge.
        int vipType = Integer.valueOf(AppStateManager.getInstance().getVipType());
        avatarView.setVipType(vipType);
    }

    private void loadEmailInfo() {
        // userInfo is assigned before the null check, so when the conversion returns null the
        // snapshot is cleared and the email row is left as it was.
        userInfo = NetworkUtil.toPrivateInfo(NetworkUtil.getUserData());
        if (userInfo != null) {
            bindEmailInfo(userInfo);
        }
    }

    private void loadPhoneInfo() {
        // Same pattern as loadEmailInfo: a null conversion clears userInfo and leaves the phone
        // row unchanged.
        userInfo = NetworkUtil.toPrivateInfo(NetworkUtil.getUserData());
        if (userInfo != null) {
            bindPhoneInfo(userInfo);
        }
    }

    /**
     * A secure email equal to the login email counts as verified (state 2). A different non-empty
     * one counts as unverified (state 1) and shows the not-verified notice. An empty or "null"
     * value means unbound (state 0).
     */
    private void bindEmailInfo(UserPrivateInfoResultInfo info) {
        String currentEmail = info.getSecureEmail();
        String currentLoginEmail = info.getLoginEmail();
        String emailBindingStr = "未绑定";

        if (!isEmptyValue(currentEmail)) {
            if (currentEmail.equals(currentLoginEmail)) { // 已验证的邮箱
                emailBindState = 2;
                emailBindingStr = info.getSecureEmail();
                noVerifyEmailLayout.setVisibility(View.GONE);
            } else { // 未验证的邮箱
                emailBindState = 1;
                emailBindingStr = info.getSecureEmail();
                noVerifyEmailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emailBindState = 0;
            noVerifyEmailLayout.setVisibility(View.GONE);
        }
        // "%40" is the percent-encoding of "@", so an encoded address is shown in readable form.
        emailBindingStr = emailBindingStr.replace("%40", "@");
        emailBindingText.setText(Html.fromHtml("<font color=#a7a7a7>" + emailBindingStr + "</font>"));
    }

    /**
     * Treats null, the empty string and the text "null" in any letter case as empty, since stored
     * fields may hold the literal word.
     */
    private boolean isEmptyValue(String content) {
        if (TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content)) {
            return true;
        }
        return false;
    }

    /**
     * A non-empty phone is shown as is and sets state 2; an empty one shows the unbound text and
     * sets state 0.
     */
    private void bindPhoneInfo(UserPrivateInfoResultInfo info) {
        String phoneBindingStr = "未绑定";
        if (!isEmptyValue(info.getPhone())) {
            phoneBindingStr = info.getPhone();
            phoneBindState = 2;
        } else {
            phoneBindState = 0;
        }
        phoneBindingText.setText(Html.fromHtml("<font color=#a7a7a7>" + phoneBindingStr + "</font>"));
    }


    /**
     * Fills the header and the binding rows only when the info is non-null and its status is true.
     * bindTextViews still runs in every case and does nothing useful while userInfo is null.
     */
    private void showUserInfo(UserPrivateInfoResultInfo mInfo) {
        if (mInfo != null && mInfo.getStatus()) {
            nickNameText.setText(mInfo.getNickName());
            String userName = mInfo.getUserName();
            if(!TextUtils.isEmpty(userName)){
            	userName = userName.replace("%40", "@");
            }
            userIdText.setText(userName);
            userIdText2.setText(mInfo.getUid());

            bindEmailInfo(mInfo);
            bindPhoneInfo(mInfo);
            setPasswordEnabled(mInfo.canSetPassword());

            loadPlatformState();

            // The password row is shown when the username is null or lacks "kgopen". It is hidden
            // when the username contains "kgopen" and neither email nor phone is bound. It is
            // shown again when the username contains "kgopen" and one of them is bound.
            if (mInfo.getUserName() == null || !mInfo.getUserName().contains("kgopen")) {
                showPasswordEntry();
            } else if (isEmptyValue(mInfo.getSecureEmail()) && isEmptyValue(mInfo.getPhone())) {
                hidePasswordEntry();
                clearPasswordPrompts();
            } else {
                showPasswordEntry();
                clearBindPrompts();
            }
        }

        bindTextViews();
    }

    /**
     * 解除未读评论提示
     */
    private void markCommentRead() {
        // Hides the unread count and resets the row label when the user opens the comment list.
        unreadCommentText.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.user_info_unread_comment_label)).setText("收到的评论");
    }

    /**
     * The delay plus removeMessages turns rapid taps into one VipInfoRefresher call. The progress
     * dialog shown here is closed by the receiver's USER_INFO_GET_SUCCESS or _FAILED branch.
     */
    private void refreshBindStatus() {
        showProgressDialog();
        workHandler.removeMessages(reloginCode);
        workHandler.sendEmptyMessageDelayed(reloginCode, 100L);
    }

    /**
     * Same debounce as refreshBindStatus, but with no progress dialog, so no GET_SUCCESS or
     * GET_FAILED broadcast is needed to close one.
     */
    private void scheduleRefresh() {
        workHandler.removeMessages(reloginCode);
        workHandler.sendEmptyMessageDelayed(reloginCode, 100L);
    }

    /**
     * Fills each empty identity field in newValues from oldValues and never overwrites a value
     * that is already set. For example, a fresh result with no phone keeps the old phone. If
     * either argument is null, nothing changes.
     */
    private void mergeUserInfo(UserPrivateInfoResultInfo newValues, UserPrivateInfoResultInfo oldValues) {
        if (newValues == null || oldValues == null) {
            return;
        }
        if (isEmptyValue(newValues.getUid())) {
            newValues.setUid(oldValues.getUid());
        }
        if (isEmptyValue(newValues.getUserName())) {
            newValues.setUserName(oldValues.getUserName());
        }
        if (isEmptyValue(newValues.getNickName())) {
            newValues.setNickName(oldValues.getNickName());
        }
        if (isEmptyValue(newValues.getSecureEmail())) {
            newValues.setSecureEmail(oldValues.getSecureEmail());
        }
        if (isEmptyValue(newValues.getLoginEmail())) {
            newValues.setLoginEmail(oldValues.getLoginEmail());
        }
        if (isEmptyValue(newValues.getPhone())) {
            newValues.setPhone(oldValues.getPhone());
        }
    }

    /**
     * Passes the bind mode and, if a profile is loaded, the current emails, nickname and uid.
     * Without a profile, the activity gets only the mode.
     */
    private void openEmailBind() {
        Intent bundle = new Intent(getActivity(), ModifyOrSetBindEmailActivity.class);
        bundle.putExtra(extraBindModeKey, optionBindEmail);
        if (userInfo != null) {
            bundle.putExtra(extraEmailAddressKey, userInfo.getSecureEmail());
            bundle.putExtra(extraLoginEmailAddressKey, userInfo.getLoginEmail());
            bundle.putExtra(extraNickNameKey, userInfo.getNickName());
            bundle.putExtra(extraUidKey, userInfo.getUid());
        }
        startActivity(bundle);
    }

    /**
     * Same as openEmailBind, with the phone number and uid as extras.
     */
    private void openPhoneBind() {
        Intent bundle = new Intent(getActivity(), ModifyOrSetBindPhoneActivity.class);
        bundle.putExtra(extraBindModeKey, optionBindPhone);
        if (userInfo != null) {
            bundle.putExtra(extraPhoneNumberKey, userInfo.getPhone());
            bundle.putExtra(extraUidKey, userInfo.getUid());
        }
        startActivity(bundle);
    }

    /**
     * Pushes the password page into the same dialog page stack instead of starting an activity.
     */
    private void openPasswordModify () {
        UserInfoModifyPassWordFragment userInfoModifyPassWordFragment = new UserInfoModifyPassWordFragment();
        userInfoModifyPassWordFragment.setDialogPage(dialogPage);
        next(userInfoModifyPassWordFragment);
    }

    private void clearBindPrompts() {
    }

    private void clearPasswordPrompts() {
    }

    private void showPasswordEntry() {
        findViewById(R.id.modify_password_container).setVisibility(View.VISIBLE);
    }

    private void hidePasswordEntry() {
        findViewById(R.id.modify_password_container).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        new Bundle();
        // Every click is traced first, before the branch for the view id runs.
        ClickTraceTask.traceClick(v.getId(), getSourcePath());
        int id = v.getId();
        if (id == R.id.user_comment_module_container) {
            markCommentRead();
            startFragment(MyCommentFragment.class, null);
        } else if (id == R.id.email_binging_module_container) { // 邮箱管理
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(),
                    TraceEvent.CLICK_USER_MAIL)); // 用户点击绑定邮箱
            // Without a platform login, or once an email is bound, the email sheet opens. A
            // platform login with no email gets the set-password prompt when a password can be
            // set. Otherwise the sheet opens anyway.
            if (!isPlatformLogin || !isEmptyValue(userInfo.getSecureEmail())) {
                showBindDialog(1);
            } else {
                if (passwordSettable) {
                    showSetPasswordDialog("邮箱");
                } else {
                    showBindDialog(1);
                }
            }
        }  else if (id == R.id.phone_binging_module_container) { // 手机管理
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(),
                    TraceEvent.CLICK_USER_TELNUM)); // 用户点击绑定手机号
            // The phone row follows the same rule as the email row, using the phone number.
            if (!isPlatformLogin || !isEmptyValue(userInfo.getPhone())) {
                showBindDialog(0);
            } else {
                if (passwordSettable) {
                    showSetPasswordDialog("手机号");
                } else {
                    showBindDialog(0);
                }
            }
        } else if (id == R.id.modify_password_container) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(),
                    TraceEvent.CLICK_USER_PASSWORD)); // 修改用户密码
            openPasswordModify();
        } else if (id == R.id.nickname_module_container) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 修改用户信息页 用户昵称
                    TraceEvent.CLICK_USER_NICK));
            editNickName();
        } else if (id == R.id.sex_module_container) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 修改用户信息页 用户性别
                    TraceEvent.CLICK_USER_GENDER));
            editSex();
        } else if (id == R.id.location_module_container) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 修改用户信息页 用户地址
                    TraceEvent.CLICK_USER_LOCATION));
            editLocation();
        } else if (id == R.id.tags_module_container) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 修改用户信息页 用户标签
                    TraceEvent.CLICK_USER_LABEL));
            editTags();
        } else if (id == R.id.user_avatar) { // the avatar view's click: new picture from camera or gallery
            avatarDialog.show();
        } else if (id == R.id.signature_module_container) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 修改用户信息页 用户签名
                    TraceEvent.CLICK_USER_SIGNATURE));
            editSignature();
        }
    }

    /**
     * 修改昵称
     */
    private void editNickName() {
        // Opens the nickname dialog prefilled with the current nickname, or empty text when no
        // profile is loaded.
        NicknameDialog dialog = new NicknameDialog(getActivity(), new NicknameDialog.Listener() {

            @Override
            public void onConfirm(String newNickName) {
                // Queues job 15 with the new name in a bundle. The progress dialog is closed by
                // toastHandler's sevenCode, eightCode or nineCode branch.
                Message msg = Message.obtain();
                msg.what = 15;
                Bundle bundle = new Bundle();
                bundle.putString("newNickName", newNickName);
                msg.setData(bundle);
                workHandler.sendMessage(msg);
                showProgressDialog();
            }

			@Override
			public void onCancel() {
			}
        } , userInfo == null ? "" : userInfo.getNickName());
        dialog.setCommonTitle("修改昵称");
        dialog.show();
    }

    /**
     * 修改性别
     */
    private void editSex() {
        // Does nothing until a profile is loaded. The current sex selects the initial item, and
        // the dialog values "0" and "1" match the item positions.
        if (userInfo != null) {
            sexDialog = new SingleChoiceDialog(getPageContext(), new CharSequence[]{"女", "男"}, new CharSequence[]{"0", "1"}, userInfo
                    .getSex());
            sexDialog.setDialogTitle((CharSequence) "性别");
            sexDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
                    sexDialog.setSelectedItem(position);
                    // The item position becomes the sex code sent to job 12, so position 0 sends
                    // "0".
                    String sexcode = position + "";
                    Message msg = new Message(); // 修改性别的消息
                    msg.what = 12;
                    msg.obj = sexcode;
                    workHandler.removeMessages(12);
                    workHandler.sendMessage(msg);

                    toastHandler.removeMessages(sixCode);
                    toastHandler.sendEmptyMessage(sixCode);
                }
            });
            sexDialog.show();
        }
    }

    /**
     * 修改所在地
     */
    private void editLocation() {
        // The dialog returns the province at index 0 and the city at index 1; job 13 reads them in
        // that order.
        final LocationDialog dialog = new LocationDialog(getPageContext());
        dialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] location = dialog.getSelectedLocation();
                Message msg = new Message(); // 修改所在地
                msg.what = 13;
                msg.obj = location;
                workHandler.removeMessages(13);
                workHandler.sendMessage(msg);
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    /**
     * 修改标签
     */
    private void editTags() {
        // Refuses with a toast while the profile is loading, so the tag editor never opens with
        // tags that have not arrived yet.
        if (userInfoPending) {
            showToast("正在加载个人信息，请稍候");
        } else {
                if (userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", userInfo.getUid());
                    bundle.putStringArrayList("tags", TagParser.parse(userInfo.getTags()));
                    startFragment(UserInfoTagsEditFragment.class, bundle);
                }
        }
    }

    /**
     * 修改签名
     */
    private void editSignature() {
        if (userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("nickname", userInfo.getNickName());
            bundle.putString("uid", userInfo.getUid());
            bundle.putString("signature", userInfo.getSignature());
            Intent intent = new Intent(getPageContext(), UserSignatureEditActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The dialog is built once with a button that starts the password activity. The message is
     * rebuilt on each call by appending the given type.
     */
    private void showSetPasswordDialog(String type) {
        if (passwordDialog == null) {
            passwordDialog = new ErrorDialog(getPageContext());
            passwordDialog.setTitle(R.string.common_alert_title);
            passwordDialog.setCanceledOnTouchOutside(true);
            passwordDialog.setOKBtnText("设置密码");
            passwordDialog.setOnOKClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getPageContext(), ModifyPasswordActivity.class));

                }
            });
        }
        passwordDialog.setMessageText((getPageContext().getString(R.string.set_password_dialog_message)) + type);
        passwordDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result can arrive without an intent. The crop then starts only if PhotoPicker
        // marked a photo as taken and the file exists, and the flag is cleared after the crop is
        // launched.
        if (data == null) {
            if (requestCode == 12) { // 拍照获取图片请求
                if (PhotoPicker.photoTaken && FileUtils.isFileExist(PhotoPicker.photoPath)) {
                    Intent intent = PhotoPicker.createCropIntent(getPageContext(), CropImage.class);
                    intent.setData(Uri.fromFile(new File(PhotoPicker.photoPath)));
                    startActivityForResult(intent, 13);
                    PhotoPicker.photoTaken = false;
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            Bitmap bm = null;
            switch (requestCode) {
                case 11: // 从相册获取图片请求
                    Intent intent = PhotoPicker.createCropIntent(getPageContext(), CropImage.class);
                    intent.setData(data.getData());
                    startActivityForResult(intent, 13);
                    break;
                case 12: // 拍照获取图片请求
                    if (PhotoPicker.photoTaken && FileUtils.isFileExist(PhotoPicker.photoPath)) {
                        Intent cropIntent = PhotoPicker.createCropIntent(getPageContext(), CropImage.class);
                        cropIntent.setData(Uri.fromFile(new File(PhotoPicker.photoPath)));
                        startActivityForResult(cropIntent, 13);
                        PhotoPicker.photoTaken = false;
                    }
                    break;
                case 13: //接收图片裁剪图片请求
                    // The crop returns either an "inline-data" action with the bitmap in the
                    // "data" extra, or a URI string in the action that is loaded through
                    // MediaStore.
                    String action = data.getAction();
                    if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                        bm = (Bitmap) data.getExtras().get("data");
                    } else {
                        Uri uri = Uri.parse(action);
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getPageContext().getContentResolver(), uri);
                        } catch (FileNotFoundException e) {
                            LogUtil.error(e.getMessage());
                        } catch (IOException e) {
                            LogUtil.error(e.getMessage());
                        }
                    }
                    // If neither path yields a bitmap, nothing is saved or uploaded and no dialog
                    // is shown.
                    if (bm != null) {
                        resultHandler.removeMessages(4);
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = bm;
                        resultHandler.sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    /**
     * 显示手机、邮箱或头像的底部选项框
     *
     * @param type 0 手机, 1 邮箱, 2 头像
     */
    private void showBindDialog(int type) {
        // Each sheet is built once. The labels are reset on every show from the current bind
        // state, so they follow changes made since the last show.
        if (type == 0) {
            if (phoneSheet == null) {
                phoneSheet = new ListDialog(getActivity(), null);
                phoneSheet.setTitle(getString(R.string.kg_userinfo_bottom_phone_title));
                View view = createPhoneSheet();
                phoneSheet.setContentLayout(view);
            }
            TextView textView = (TextView) phoneSheet
                    .findViewById(R.id.userinfo_bind_phone_layout)
                    .findViewById(R.id.userinfo_bind_phone_text);
            if (phoneBindState == 0) {
                textView.setText(R.string.kg_userinfo_bottom_bind_phone);
            } else {
                textView.setText(R.string.kg_userinfo_bottom_change_phone);
            }
            phoneSheet.showDialog();
        } else if (type == 1) {
            if (emailSheet == null) {
                emailSheet = new ListDialog(getActivity(), null);
                emailSheet.setTitle(getString(R.string.kg_userinfo_bottom_email_title));
                View view = createEmailSheet();
                emailSheet.setContentLayout(view);
            }
            // An unverified email shows the refresh-status and resend rows and leaves the bind row
            // label unchanged. The other states hide both rows and label the bind row as either
            // change or bind.
            if (emailBindState == 1) {
                // 显示刷新现状,显示重发邮件.
                emailSheet.findViewById(R.id.userinfo_refresh_status_layout).setVisibility(
                        View.VISIBLE);
                emailSheet.findViewById(R.id.userinfo_resend_email_layout).setVisibility(
                        View.VISIBLE);
            } else {
                // 隐藏刷新现状,隐藏重发邮件.
                emailSheet.findViewById(R.id.userinfo_refresh_status_layout).setVisibility(
                        View.GONE);
                emailSheet.findViewById(R.id.userinfo_resend_email_layout).setVisibility(
                        View.GONE);
                TextView textView = (TextView) emailSheet
                        .findViewById(R.id.userinfo_bind_email_layout)
                        .findViewById(R.id.userinfo_bind_email_text);
                if (emailBindState == 2) {
                    // 改绑
                    textView.setText(R.string.kg_userinfo_bottom_change_email);
                } else {
                    // 绑定
                    textView.setText(R.string.kg_userinfo_bottom_bind_email);
                }
            }
            emailSheet.showDialog();
        } else if (type == 2) {
            if (photoSheet == null) {
                photoSheet = new ListDialog(getActivity(), null);
                photoSheet.setTitle(getString(R.string.kg_userinfo_bottom_photo_title));
                View view = createPhotoSheet();
                photoSheet.setContentLayout(view);
            }
            photoSheet.showDialog();
        }
    }

    /**
     * The phone sheet has one action row, wired to phoneBindClick.
     */
    private View createPhoneSheet() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.kg_userinfo_phone_bottom_layout, null);
        view.findViewById(R.id.userinfo_bind_phone_text).setOnClickListener(phoneBindClick);
        VIPRechargeFragment.setTextColors((ViewGroup)view);
        return view;
    }

    /**
     * All three rows of the email sheet share emailBindClick, which dispatches on the view id.
     */
    private View createEmailSheet() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.kg_userinfo_email_bottom_layout, null);
        view.findViewById(R.id.userinfo_bind_email_text).setOnClickListener(emailBindClick);
        view.findViewById(R.id.userinfo_refresh_status_text).setOnClickListener(emailBindClick);
        view.findViewById(R.id.userinfo_resend_email_text).setOnClickListener(emailBindClick);
        VIPRechargeFragment.setTextColors((ViewGroup)view);
        return view;
    }

    private View createPhotoSheet() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.kg_userinfo_photo_bottom_layout, null);
        view.findViewById(R.id.userinfo_photo_library_text).setOnClickListener(photoOptionClick);
        view.findViewById(R.id.userinfo_photo_camera_text).setOnClickListener(photoOptionClick);
        VIPRechargeFragment.setTextColors((ViewGroup)view);
        return view;
    }

    private final int zeroFlag = 0;
    private final int oneFlag = 1;
    private final int twoFlag = 2;

    /**
     * 头像设置选项监听
     */
    private final View.OnClickListener photoOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userinfo_photo_library_text:
                    PhotoPicker.pickFromGallery(UserInfoFragment.this);
                    break;
                case R.id.userinfo_photo_camera_text:
                    PhotoPicker.takePhoto(UserInfoFragment.this);
                    break;
                default:
                    break;
            }
            photoSheet.dismissDialog();
        }
    };

    /**
     * Opens the phone binding activity and closes the sheet.
     */
    private final View.OnClickListener phoneBindClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 手机绑定动作
                    TraceEvent.CLICK_USER_CHANGETEL));
            openPhoneBind();
            phoneSheet.dismissDialog();
        }
    };

    private final View.OnClickListener emailBindClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userinfo_bind_email_text:
                    BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 邮箱绑定动作
                            TraceEvent.CLICK_USER_CHANGEMAIL));
                    openEmailBind();
                    break;
                case R.id.userinfo_refresh_status_text:
                    BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 邮箱刷新
                            TraceEvent.CLICK_USER_REFRESH_STATUS));
                    // The offline and no-network checks return early, which skips dismissDialog at
                    // the end, so the sheet stays open.
                    if (!AccountManager.isOnline()) {
                        NetworkUtil.showOfflineDialog(getActivity());
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        showToast("您的网络连接不了, 请重试");
                        return;
                    }
                    refreshBindStatus();
                    break;
                case R.id.userinfo_resend_email_text:
                    BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), // 邮箱重发
                            TraceEvent.CLICK_USER_RESEND_MAIL));
                    if (!AccountManager.isOnline()) {
                        NetworkUtil.showOfflineDialog(getActivity());
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        showToast("您的网络连接不了, 请重试");
                        return;
                    }
                    // The progress dialog is closed by resultHandler's emailSentCode or
                    // emailErrorCode branch.
                    showProgressDialog();
                    workHandler.removeMessages(emailResendCode);
                    workHandler.sendEmptyMessage(emailResendCode);
                    break;
                default:
                    break;
            }
            emailSheet.dismissDialog();
        }
    };

    /**
     * 重发邮件之后弹出提示框
     */
    private void showEmailSentTips() {
        if (sendEmailDialog == null) {
            sendEmailDialog = new SendEmailDialog(getActivity());
        }
        sendEmailDialog.setMessageRes(R.string.kg_userinfo_bottom_send_email_tips);
        sendEmailDialog.setCancelText(R.string.kg_dialog_i_have_known);
        sendEmailDialog.show();
    }

    /**
     * Runs queued jobs in the order they were posted on the work looper; each job reports back
     * through one of the UI handlers.
     */
    private class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 上传头像
                    // The upload runs on its own thread, so the work looper stays free. Success
                    // triggers an avatar refresh on the UI and an app-wide avatar broadcast.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            AvatarUploader avatarUploader =
                                    new AvatarUploader(getApplicationContext());
                            boolean isUploaded = avatarUploader.upload();
                            if (isUploaded) {
                                resultHandler.sendEmptyMessage(uploadSuccessCode); // 上传图片成功code
                                sendBroadcast(new Intent("com.zaltatro.playerHD.action.user_avatar_update"));
                            } else {
                                resultHandler.sendEmptyMessage(uploadFailCode); //上传图片失败code
                                showToast(R.string.upload_image_fail);
                            }
                        }
                    }).start();
                    break;
                case reloginCode:
                    // VipInfoRefresher later raises the USER_INFO_GET_SUCCESS or _FAILED broadcast
                    // that this page's receiver handles.
                    VipInfoRefresher.refresh(getActivity());
                    break;
                case refreshCode:
                    // Marks the profile as loading so that editTags refuses until showTags sees
                    // the new tags.
                    userInfoPending = true; // 用户信息 强制置为等待/加载
                    UserPrivateInfoResultInfo previousInfo = userInfo;
                    // Falls back to the locally stored user data when no current user data is
                    // returned.
                    UserData userData = NetworkUtil.getUserData();
                    if (userData == null) {
                        userData = NetworkUtil.getLocalUserData();
                    }
                    userInfo = NetworkUtil.toPrivateInfo(userData);
                    // The converted snapshot carries over the previous icon and tags when they
                    // were non-empty, since they are taken from the earlier snapshot rather than
                    // the new data.
                    if (previousInfo != null && userInfo != null) {
                        if (!TextUtils.isEmpty(previousInfo.getIcon())) {
                            userInfo.setIcon(previousInfo.getIcon());
                        }
                        if (!TextUtils.isEmpty(previousInfo.getTags())) {
                            userInfo.setTags(previousInfo.getTags());
                        }
                    }
                    // Only a snapshot with status true is shown; a null result or a false status
                    // shows the retry bar.
                    if (userInfo != null && userInfo.getStatus()) {
                        Message iMsg = new Message(); // 获取到了用户信息的消息
                        iMsg.what = userInfoLoadedCode;
                        iMsg.obj = userInfo;
                        uiHandler.sendMessage(iMsg);
                    } else {
                        uiHandler.sendEmptyMessage(refreshFailCode);
                    }
                    break;
                case emailResendCode:
                    ModifyEmailProtocol mailProtocol = new ModifyEmailProtocol();
                    // Resends the binding email for the stored secure email, using the user id and
                    // token. The response may be null, and resultHandler handles that case.
                    AccountResponse info = mailProtocol.bindEmail(AccountManager.getUserId(), AccountManager.getToken(),
                            userInfo.getSecureEmail());
                    if (info != null && info.isSuccess()) {
                        resultHandler.removeMessages(emailSentCode);
                        resultHandler.sendEmptyMessage(emailSentCode);
                    } else {
                        Message msg3 = new Message();
                        msg3.what = emailErrorCode;
                        msg3.obj = info;
                        resultHandler.removeMessages(emailErrorCode);
                        resultHandler.sendMessage(msg3);
                    }
                    break;
                case 12: // 修改性别
                case 13: // 修改所在地
                case 14: // 修改空间访问权限
                    UserInfoModifyProtocol protocol = new UserInfoModifyProtocol();
                    HashMap<String, String> info2 = new HashMap<String, String>();
                    boolean isMusicZone = false;
                    // Jobs 12 to 14 share one request. Each builds its own field map and label,
                    // and the last argument is false only for sex.
                    if (msg.what == 12) {
                        String sexcode = (String) msg.obj;
                        info2.put("sex", sexcode);
                        actionLabel = "修改性别";
                        isMusicZone = false;
                    } else if (msg.what == 13) {
                        String[] location = (String[]) msg.obj;
                        info2.put("province", location[0]);
                        info2.put("city", location[1]);
                        actionLabel = "修改所在地";
                        isMusicZone = true;
                    } else if (msg.what == 14) {
                        String opencode = (String) msg.obj;
                        info2.put("open", opencode);
                        actionLabel = "修改用户空间访问权限";
                        isMusicZone = true;
                    }
                    int result = protocol.modifyUserInfo(userInfo.getUid(), info2, isMusicZone);
                    // A result of 0 is success. Sex is then saved to app state and broadcast as an
                    // int, and location is broadcast as province and city. Any other result shows
                    // the failure toast.
                    if (result == 0) {
                        if (msg.what == 12) {
                            String sexcode = (String) msg.obj;
                            AppStateManager.getInstance().setSex(Integer.parseInt(sexcode));
                            Intent intent = new Intent("com.zaltatro.playerHD.action.user_sex_update");
                            intent.putExtra("sexcode", Integer.parseInt(sexcode));
                            sendBroadcast(intent);
                            toastHandler.removeMessages(zeroCode);
                            toastHandler.sendEmptyMessage(zeroCode);
                        } else if (msg.what == 13) {
                            String[] location = (String[]) msg.obj;
                            Intent intent = new Intent("com.zaltatro.playerHD.action.user_location_update");
                            intent.putExtra("province", location[0]);
                            intent.putExtra("city", location[1]);
                            sendBroadcast(intent);
                            toastHandler.removeMessages(zeroCode);
                            toastHandler.sendEmptyMessage(zeroCode);
                        } else if (msg.what == 14) {
                            toastHandler.removeMessages(fiveCode);
                            toastHandler.sendEmptyMessage(fiveCode);
                        }

                    } else {
                        toastHandler.removeMessages(oneCode);
                        toastHandler.sendEmptyMessage(oneCode);
                    }
                    break;
                case 15: // 修改昵称
                    String nickname = msg.getData().getString("newNickName");
                    UserInfoModifyProtocol protocol2 = new UserInfoModifyProtocol();
                    HashMap<String, String> info3 = new HashMap<String, String>();
                    info3.put("nickname", nickname);
                    int result2 = protocol2.modifyUserInfo(userInfo.getUid(), info3, false);
                    // Result 0 saves the nickname, updates the label through sevenCode and
                    // broadcasts the change. Result 2 means the name was rejected (nineCode), and
                    // any other value shows the generic failure (eightCode).
                    if (result2 == 0) {
                        AccountManager.setNickName(nickname);
                        AccountManager.setNickName(nickname);
                        LogUtil.debug("BLUE", "modify user name success");

                        // 通知ui线程刷新页面
                        Message message = Message.obtain();
                        message.what = sevenCode;
                        Bundle bundle = new Bundle();
                        bundle.putString("key_nick_name", nickname);
                        message.setData(bundle);
                        toastHandler.sendMessage(message);

                        Intent intent = new Intent("com.zaltatro.playerHD.action.user_nickname_update");
                        intent.putExtra("nickname", nickname);
                        sendBroadcast(intent);
                    } else if (result2 == 2) { // 包含违规词汇
                        toastHandler.sendEmptyMessage(nineCode);
                    } else {
                        toastHandler.sendEmptyMessage(eightCode);
                    }
                    break;
                case 16: // 获取用户图展信息
                    // The current snapshot is kept so it can be restored if the zone request
                    // returns nothing usable.
                    UserPrivateInfoResultInfo tempInfo = userInfo;
                    UserPrivateInfoProtocol urpi = new UserPrivateInfoProtocol();
                    UserPrivateInfoResultInfo zoneInfo = urpi.request(NetworkUtil.getUserInfoParams());
                    // The icon from the current snapshot is copied onto the fresh result, if both
                    // exist.
                    if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getIcon()) && zoneInfo != null) {
                        zoneInfo.setIcon(tempInfo.getIcon());
                    }
                    // A result is accepted only when it has a username. Empty fields are filled
                    // from the current snapshot before it replaces userInfo.
                    if (zoneInfo != null && !TextUtils.isEmpty(zoneInfo.getUserName())) {
                        mergeUserInfo(zoneInfo, userInfo);
                        userInfo = zoneInfo;
                        // The server value is in seconds; for example, 6,480,000 / 86400 = 75
                        // days.
                        userInfo.setMusicAge(userInfo.getMusicAge() / 86400); // 秒数换算天数
                        Message iMsg = new Message(); // 远程获取到了用户信息的消息
                        iMsg.what = userZoneCode;
                        iMsg.obj = userInfo;
                        uiHandler.sendMessage(iMsg);
                    } else {
                        LogUtil.debug("BLUE", "UserPrivateInfoProtocol returned empty userinfo, new regitsered user? uid is " + AccountManager.getUserId());
                        // Restores the snapshot read at the start of the job.
                        userInfo = tempInfo;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 退出登录时重置账号状态与音质设置
     */
    private void resetHeaderAvatar() {
        AccountManager.setLoggedIn(false);
        AppStateManager.getInstance().clearOldVersionPassword();
        AccountManager.clearUser();

        SettingManager.getInstance().setDefaultQuality(SongQuality.QUALITY_HIGH.getValue());
        SettingManager.getInstance().setWifiQuality(SongQuality.QUALITY_HIGH.getValue());
        SettingManager.getInstance().setMobileQuality(SongQuality.QUALITY_LOW.getValue());
        resetMainHeader();
    }

    /**
     * The main header reverts to the logged-out image with no VIP badge. It is skipped when there
     * is no container or header view.
     */
    private void resetMainHeader () {
        MainFragmentContainer container = getMainFragmentContainer();
        if (container != null) {
            UserHeaderImageView mMainHeaderImgView = container.getUserHeaderView();
            if (mMainHeaderImgView != null) {
                mMainHeaderImgView.setHeaderResourse(R.drawable.img_navigation_logout_default);
                mMainHeaderImgView.setVipType(0);
            }
        }
    }


}
