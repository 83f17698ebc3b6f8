/*
 * Serves two dialogs, chosen by the intent's "type": 0 asks to confirm downloading all network
 * songs and answers with a broadcast; 1 renames the song passed as "song". The type picks the
 * layout in setDialogLayout, the views in initViewsByType, and the actions in onOkClick and
 * onCancelClick. A rename updates the database, notifies the player, and sends broadcasts. When a
 * "playlistid" above -1 is given, it also syncs the song to the cloud. The soft keyboard is opened
 * through a delayed Timer that onDestroy cancels.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.SongNameHelper;

import java.util.Timer;

public class DialogCommonConfirmActivity extends BaseDialogActivity {
	
	private TextView titleView,messageView;
	private EditText nameEditText;
	/**
	 * From the intent's "type", -1 when absent; it selects the layout, the views and both button
	 * actions.
	 */
	private int dialogType;
	
	Context context = this;
	private DialogHandler dialogHandler;
	private Timer softInputTimer;

	protected void onCreateDialogCommonConfirmActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be read before setDialogLayout and initViewsByType, which both switch on it.
		dialogType = getIntent().getIntExtra("type", -1);
		
		setDialogLayout();
		titleView = (TextView)findViewById(R.id.common_dialog_title_text);
		dialogHandler = new DialogHandler(this, getBackgroundLooper());
		initViewsByType();
		
	}
	
	/**
	 * Type 1 and every unknown type get the rename layout.
	 */
	private void setDialogLayout(){
		switch (dialogType) {
		case 0:
			setContentView(R.layout.dialog_common_confirm_activity);
			break;
		case 1:
			setContentView(R.layout.dialog_changename_confirm_activity);
			break;
		default:
			setContentView(R.layout.dialog_changename_confirm_activity);
			break;
		}
	}
	
	/**
	 * For types other than 0 and 1 neither the message view nor the edit text is bound.
	 */
	private void initViewsByType(){
		switch (dialogType) {
		case 0:
			titleView.setText("下载");
			messageView = (TextView)findViewById(R.id.dialog_common_confirm_textview);
			messageView.setText("确定下载全部网络歌曲？");
			break;
		case 1:
			titleView.setText("修改歌曲名称");
			nameEditText = (EditText)findViewById(R.id.dialog_common_confirm_edittext);
			showSoftInput(nameEditText);
			// The edit field starts with the song's current display name.
			KGSong song = (KGSong) getIntent().getParcelableExtra("song");
			nameEditText.setText(song.getDisplayName());
			break;
		}
	}
	
	/**
	 * 对话框确定按钮点击事件
	 */
	@Override
	protected void onOkClick(View v) {
		// For type 1 the dialog closes even when renameSong rejects the name or the update fails;
		// the failure is reported only by its message.
		switch (dialogType) {
		case 0:
			sendBroadcast(new Intent("com.kugouhd.android.download_allmusic_start"));
			finish();
			break;
		case 1:
			String name = nameEditText.getText().toString().trim();
			KGSong song = (KGSong) getIntent().getParcelableExtra("song");
			renameSong(song,name);
			hideSoftInput(v);
			finish();
			break;
		}

	}
	
	/**
	 * 对话框取消按钮点击事件
	 */
	@Override
	protected void onCancelClick(View v) {
		// The default branch, listed first, still only catches types other than 1; type 1 hides
		// the keyboard before closing.
		switch (dialogType) {
		default:
			super.onCancelClick(v);
			break;
		case 1:
			hideSoftInput(v);
			finish();
			break;
		}
	}
	
	/**
	 * The caller has already trimmed the name, so a blank entry arrives empty and is rejected
	 * here.
	 */
	private void renameSong(KGSong song, String name) {
		if (name == null || name.length() == 0) {
			showMessage("文件名称不能为空");
			return;
		}

		// The title is the text between the first '-' and the last '.' of name plus extension.
		// Example: "Artist - Song" with "mp3" gives "Artist - Song.mp3", dash at 7, dot at 13, so
		// substring(8, 13) trims to "Song". With no dash, or a dash at index 0, the title keeps
		// the extension.
		String title = name + "." + song.getExtension();
		int indexDash = title.indexOf("-");
		int indexDot = title.lastIndexOf(".");
		if (indexDash > 0 && indexDot > indexDash) {
			title = title.substring(indexDash + 1, indexDot).trim();
		}

		// The pinyin is taken from the full display name, not the shortened title.
		String pinyin = SongNameHelper.getInstance(this).toPinyin(name);
		song.setDisplayName(name);
		song.setTitle(title);
		song.setPinyin(pinyin);

		boolean result = PlaylistDao.updateSongName(this, song);
		// A "playlistid" of -1 (also the default) means the song is not synced to a cloud
		// playlist.
		int plid = getIntent().getIntExtra("playlistid", -1);
		if (result) {
			// Only after a successful database update are the player notified and the rename and
			// scan broadcasts sent.
			PlayerUtils.notifySongChanged(song.getId(), song.getDisplayName());
			sendBroadcast(new Intent("com.kugouhd.android.song.change.name.success")
					.putExtra("_id", song.getId())
					.putExtra("display_name", song.getDisplayName()));
			sendBroadcast(new Intent("com.kugouhd.android.scan_over"));
			
			if (plid > -1) {
				boolean success = CloudSyncPrefs.syncLoveSong(this, song, plid);
				if (success) {
					showMessageRes(R.string.love_sync_success);
				} else {
					showMessageRes(R.string.love_sync_error);
				}
			}
		} else {
			showMessage("文件重命名失败！");
		}
	}

	
	public void showSoftInput(View view){
		final View myView = view;
		// One Timer is created lazily and reused for every request.
		if (softInputTimer == null) {
			softInputTimer = new Timer();
		}
		// The keyboard is shown 100 ms later from a shared Timer, not at once; the Timer is
		// cancelled when the activity is destroyed.
		softInputTimer.schedule(new SoftInputTask(this,myView), 100);
	}
	
	
	public void hideSoftInput(View view){
		final View myView = view;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard through the window token of the given view.
		imm.hideSoftInputFromWindow(myView.getApplicationWindowToken(), 0);
	}
	
	
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (!Kiwi.onActivityResult(this, arg0, arg1, arg2))
			super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateDialogCommonConfirmActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle arg1) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, arg1);
	}

	@Override
	public void onDestroy() {
		// The Timer is cancelled before teardown so that a keyboard task still pending does not
		// run after the activity is gone.
		if (softInputTimer != null) {
			softInputTimer.cancel();
			softInputTimer = null;
		}
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

}
