/*
 * Asks for a new playlist name and creates an empty playlist with it through CloudPlaylistManager.
 * The activity returns the typed name to the caller with RESULT_OK and closes only when creation
 * reports success; otherwise it stays open.
 */
package com.zaltatro.android.mymusic.playlist;

import com.zaltatro.playerHD.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;

import java.util.ArrayList;

public class CreatePlayListActivity extends DelegateActivity implements View.OnClickListener {

    private EditText nameEdit;
    private ImageView clearButton;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_playlist_activity);
        initTitleBar();
        initViews();
    }

    /**
     * The activity itself handles clicks for both the clear and confirm buttons, and onClick tells
     * them apart by view id.
     */
    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.new_playlist_name);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        confirmButton = (Button) findViewById(R.id.create_playlist_confirm);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setTitle("下载到新建歌单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_button:
                // Clearing is skipped when the field is already empty.
                if (!TextUtils.isEmpty(nameEdit.getText())) {
                    nameEdit.setText("");
                }
                break;
            case R.id.create_playlist_confirm:
                // A blank name does nothing. The playlist is created with an empty song list and
                // an empty string as the last argument.
                if (!TextUtils.isEmpty(nameEdit.getText())) {
                    boolean result = CloudPlaylistManager.getInstance().createPlaylist(CreatePlayListActivity.this,
                            new ArrayList(), nameEdit.getText().toString(), "");
                    // The keyboard is hidden whether or not creation succeeded.
                    hideSoftInput();
                    if (result) {
                        Intent i = new Intent();
                        // The caller reads the new name from the title_name_key extra.
                        i.putExtra("title_name_key", nameEdit.getText().toString());
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
                break;

        }

    }

}
