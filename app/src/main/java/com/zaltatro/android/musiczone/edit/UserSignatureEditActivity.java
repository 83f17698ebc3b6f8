/*
 * Screen for editing the signature. onCreate builds the field and save button in code and fills
 * the field from the "signature" extra. saveSignature sends the trimmed text from a new thread,
 * then on the UI thread either broadcasts it and closes the screen, or shows a toast.
 */
package com.zaltatro.android.musiczone.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.common.useraccount.protocol.UserInfoModifyProtocol;

import java.util.HashMap;

/**
 * Edits the user's signature ("uid", "signature" in the extras): saving sends it to the account
 * server, announces it (ProfileEditor.ACTION_SIGNATURE) and closes the screen.
 */
public class UserSignatureEditActivity extends Activity {

    private EditText signatureInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        signatureInput = new EditText(this);
        signatureInput.setHint("个性签名");
        // A missing extra leaves the field empty.
        signatureInput.setText(getIntent().getStringExtra("signature"));
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });
        root.addView(signatureInput);
        root.addView(save);
        setContentView(root);
    }

    private void saveSignature() {
        final String uid = getIntent().getStringExtra("uid");
        // Trimmed before sending, so a signature of only spaces is saved as the empty string.
        final String signature = signatureInput.getText().toString().trim();
        // Each tap starts a new thread named "signature", so repeated taps send repeated requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("signature", signature);
                // Blocks on the account server; 0 means the signature was saved.
                final int result = new UserInfoModifyProtocol().modifyUserInfo(uid, info, false);
                // runOnUiThread moves the outcome back to the UI thread, where the toast is shown
                // or the broadcast is sent and finish is called.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            Intent intent = new Intent(ProfileEditor.ACTION_SIGNATURE);
                            intent.putExtra("signature", signature);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            Toast.makeText(UserSignatureEditActivity.this, "修改签名失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "signature").start();
    }
}
