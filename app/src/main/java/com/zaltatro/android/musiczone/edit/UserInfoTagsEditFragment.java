/*
 * Edits the user's tags in one text field and saves them. onCreateView builds the field and the
 * save button in code, and onActivityCreated fills the field from the "tags" argument. saveTags
 * normalises the text and sends it on the looper from getWorkLooper. Back on the main looper it
 * then either broadcasts the new tags and finishes, or shows a toast.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.musiczone.util.TagParser;
import com.zaltatro.common.useraccount.protocol.UserInfoModifyProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits the user's tags ("uid", "tags" in the arguments): the tags as one comma separated line;
 * saving sends them to the account server, announces them (ProfileEditor.ACTION_TAGS) and closes
 * the page.
 */
public class UserInfoTagsEditFragment extends DelegateFragment {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private EditText tagsInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tagsInput = new EditText(inflater.getContext());
        tagsInput.setHint("标签，用逗号分开");
        Button save = new Button(inflater.getContext());
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTags();
            }
        });
        root.addView(tagsInput);
        root.addView(save);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments or no "tags" list the field stays empty and only its hint shows.
        ArrayList<String> tags = getArguments() == null ? null : getArguments().getStringArrayList("tags");
        if (tags != null) {
            tagsInput.setText(TagParser.join(tags));
        }
    }

    private void saveTags() {
        // Without arguments the uid is the empty string; with arguments but no "uid" key,
        // getString returns null.
        final String uid = getArguments() == null ? "" : getArguments().getString("uid");
        // Full-width commas become ASCII commas first, so both kinds split tags alike when
        // TagParser parses and re-joins them. The broadcast carries this normalised string, not
        // the raw input.
        final String tags = TagParser.join(TagParser.parse(tagsInput.getText().toString().replace('，', ',')));
        new Handler(getWorkLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("tags", tags);
                // A result of 0 counts as success; any other value shows a toast and keeps the
                // page open.
                final int result = new UserInfoModifyProtocol().modifyUserInfo(uid, info, false);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            // Announces the saved tags to ProfileEditor receivers before the page
                            // closes.
                            Intent intent = new Intent(ProfileEditor.ACTION_TAGS);
                            intent.putExtra("tags", tags);
                            getApplicationContext().sendBroadcast(intent);
                            finish();
                        } else {
                            showToast("修改标签失败");
                        }
                    }
                });
            }
        });
    }
}
