/*
 * Lets the user edit a post and send it, with an optional picture, through the Weibo SDK's
 * StatusesAPI. The text and image path come from the intent extras. A text watcher keeps the text
 * within 140 weighted units, with ASCII counting half, and updates a remaining-count label. A
 * share click checks the network and login, then posts on a new thread. The SDK listener sends
 * result codes 1 or 2 to resultHandler, which hides the sending indicator, shows a toast and
 * finishes on success. The sending flag blocks a second post and makes the close button ask for
 * confirmation first.
 */
package com.zaltatro.common.share.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.UserAccountManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.File;

public class CommonShareDialogActivity extends AbsFrameworkActivity {

    private String imagePath;
    private String shareText;
    private TextView countView;
    private EditText editView;
    private ShareDialog shareDialog;
    /**
     * True from the share click until resultHandler gets a result.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_dialog_share_activity);
        shareText = getIntent().getStringExtra("text");
        imagePath = getIntent().getStringExtra("filePath");
        // A path of "/" becomes empty, so no preview is loaded and new File("") does not exist,
        // which makes postToWeibo send text only.
        if (imagePath.equals("/")) {
            imagePath = "";
        }
        initViews();
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.share_text_number);
        editView = (EditText) findViewById(R.id.share_text_content);
        editView.addTextChangedListener(new TextWatcher() {

            // The selection is captured when afterTextChanged starts and is then moved back as
            // characters are trimmed.
            private int selStart;
            private int selEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                selStart = editView.getSelectionStart();
                selEnd = editView.getSelectionEnd();
                // Detaching the watcher stops the deletions and setSelection below from calling
                // afterTextChanged again; it is attached again once trimming is done.
                editView.removeTextChangedListener(this);
                // Drop characters before the cursor until the text fits the limit
                while (countChars(s.toString()) > 140) {
                    // With the cursor at the start there is nothing before it, so the last
                    // character is removed instead.
                    if (selStart <= 0) {
                        s.delete(s.length() - 1, s.length());
                        continue;
                    }
                    // With a collapsed cursor at 10, index 9 is deleted and the cursor moves to 9;
                    // the loop repeats until countChars is 140 or less.
                    s.delete(selStart - 1, selEnd);
                    selStart--;
                    selEnd--;
                }
                editView.setSelection(selStart);
                editView.addTextChangedListener(this);
                // Runs after every edit, including the setText below, so the label is set before
                // any typing.
                updateCounter();
            }
        });
        // setText goes through the watcher, so an over-long text from the intent is trimmed and
        // counted here.
        editView.setText(shareText);
        Editable etext = editView.getText();
        // Puts the cursor at the end of the loaded text.
        Selection.setSelection(etext, etext.length());
        Button shareBtn = (Button) findViewById(R.id.comm_share_title_bar_btn_go);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(v);
            }
        });

        ImageButton closeBtn = (ImageButton) findViewById(R.id.comm_share_title_bar_btn_back);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a post is in flight, closing needs confirmation; onCancel does nothing, so
                // the screen stays open.
                if (sending) {
                    shareDialog = new ShareDialog(CommonShareDialogActivity.this, new ShareDialog.ShareDialogListener() {

                        @Override
                        public void onConfirm(Bundle data) {
                            finish();
                        }

                        @Override
                        public void onCancel(Bundle data) {
                        }
                    });
                    shareDialog.show();
                } else {
                    finish();
                }
                // The keyboard is hidden whichever branch ran.
                NetworkUtil.hideSoftInput(CommonShareDialogActivity.this);
            }
        });

        if (FileUtils.isFileExist(imagePath)) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, a quarter of the pixels,
            // for the preview.
            option.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
            if (bitmap != null) {
                ImageView imgView = (ImageView) findViewById(R.id.share_img_id);
                imgView.setImageBitmap(bitmap);
            }
        }
        findViewById(R.id.share_title_bar_id).setBackgroundColor(SkinUtil.getTitleBarColor(CommonShareDialogActivity.this));
    }


    // ASCII characters count as half a character
    private long countChars(CharSequence text) {
        // Halves add up in a double and are then rounded: "abc" gives 1.5, which rounds to 2,
        // while one non-ASCII char plus "a" also gives 2. Codes 1 to 126 count half; 0 and 127 and
        // above count one.
        double len = 0;
        int code = 0;
        for (int i = 0; i < text.length(); i++) {
            code = (int) text.charAt(i);
            if (code > 0 && code < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void updateCounter() {
        // Shows 140 minus the weighted count, with a unit suffix: 10 ASCII characters count 5, so
        // the label reads 135.
        countView.setText(String.valueOf(140 - getCharCount()) + "字");
    }


    private long getCharCount() {
        String text = editView.getText().toString();
        return countChars(text);
    }

    protected void onShareClick(View v) {
        // Checks run in order: network first, then login, then the sending guard, so only one post
        // can start at a time.
        if (!ConnectivityUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(KGCommonApplication.getContext(), R.string.comm_no_network, Toast.LENGTH_SHORT).show();
        } else if (!AccountManager.isLoggedIn()) {
            NetworkUtil.showLogin(CommonShareDialogActivity.this);
        } else if (!sending) {
            findViewById(R.id.sending_toast_id).setVisibility(View.VISIBLE);
            sending = true;
            // The network call runs off the main thread; its result comes back through
            // weiboListener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postToWeibo();
                }
            }).start();
            NetworkUtil.hideSoftInput(CommonShareDialogActivity.this);
        }

    }

    /**
     * Created with the constructing thread's looper, so the view and toast changes run there. Code
     * 1 means success and code 2 means failure.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A result that arrives after the activity began finishing is dropped and leaves the
            // views alone.
            if (isFinishing()) {
                return;
            }
            findViewById(R.id.sending_toast_id).setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    sending = false;
                    Toast.makeText(KGCommonApplication.getContext(), R.string.share_success, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 2:
                    // On failure the screen stays open with its text, and resetting the flag
                    // allows another try.
                    sending = false;
                    Toast.makeText(KGCommonApplication.getContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The callbacks only forward a result code, so all UI work stays inside resultHandler.
     */
    private RequestListener weiboListener = new RequestListener() {

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            resultHandler.sendEmptyMessage(2);
        }

        @Override
        public void onComplete(String response) {
            resultHandler.sendEmptyMessage(1);
        }
    };


    private void postToWeibo() {
        // Uses the stored account token for the API calls.
        Oauth2AccessToken accessToken = UserAccountManager.readAccessToken(CommonShareDialogActivity.this);
        StatusesAPI api = new StatusesAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);
        File pic = new File(imagePath);
        String content = editView.getText().toString();
        // With no image file, a text-only update is sent; otherwise the picture is decoded at half
        // size, as in the preview, and uploaded with the text.
        if (!pic.exists()) {
            api.update(content, "", "", weiboListener);
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
            api.upload(content, bitmap, "", "", weiboListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from dismissing the dialog is swallowed during teardown.
        if (shareDialog != null && shareDialog.isShowing()) {
            try {
                shareDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
