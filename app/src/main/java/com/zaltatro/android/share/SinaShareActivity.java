package com.zaltatro.android.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.useraccount.UserAccountManager;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.share.link.ShareLinkFetcher;
import com.zaltatro.framework.share.link.ShareParamFactory;
import com.zaltatro.framework.share.link.ShareUrlFactory;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.share.util.ShareTextFormatter;
import com.zaltatro.playerHD.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.File;

/**
 * Lets the user edit and post a share message to Sina Weibo for a song, playlist, match, MV or
 * caller-supplied content, chosen by the "share_type" extra. onCreate reads the extras for that
 * type, and initViews fills in the default text and a live character counter. onShareClick checks
 * the network, online mode and text length, then hands the text to ShareWorkHandler on a work
 * looper. That handler fetches or builds a link, picks an image and calls StatusesAPI upload or
 * update. weiboListener passes the outcome to resultHandler, which dismisses the progress dialog,
 * shows a toast and closes the activity only on success.
 */
public class SinaShareActivity extends BaseDialogActivity {
	private int billsId;
	private int ctype;
	private String hashValue;
	private String artistName;
	private String fileName;
	private String filePath;
	private long timeLength;
	private String billsType;
	private int shareType = 0; // 是单曲分享。= 0;是分享歌单分享。= 1;是比赛分享。= 2;
	private MV mv;
	private String displayName;
	private int matchCount;
	private String title;
	private String extraText;
	private String content;
	private String linkUrl;
	private EditText contentEdit;
	private TextView numberView;
	private ShareWorkHandler workHandler;

	/**
	 * Character limit shared by the counter and the send check; share type 3 raises it to 140 in
	 * onCreate.
	 */
	private int maxLength = 130;
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_FAILURE = 2;

	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity;
	 * weiboListener routes results through it before dialogs and toasts are touched.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUCCESS:
				dismissProgressDialog();
				showToast(R.string.share_success);
				// Only success closes the activity; on failure the dialog stays open with the
				// typed text, so the user can tap share again.
				finish();
				break;
			case SHARE_FAILURE:
				dismissProgressDialog();
				showToast(R.string.share_failure);
				break;
			default:
				break;
			}
		}

	};

	private RequestListener weiboListener = new RequestListener() {

		@Override
		public void onWeiboException(WeiboException arg0) {
			arg0.printStackTrace();
			resultHandler.sendEmptyMessage(SHARE_FAILURE);
		}

		@Override
		public void onComplete(String arg0) {
			resultHandler.sendEmptyMessage(SHARE_SUCCESS);
		}
	};
	private int slid;
	private int suid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_activity);
		setDialogTitle(getString(R.string.title_share_to, ""));
		Intent intent = getIntent();
		shareType = intent.getIntExtra("share_type", 0);
		if (shareType == 0) {
			// Song fields are read only when "flag" is true; otherwise they keep their null or 0
			// defaults, and the worker turns a null file name into "" before fetching the link.
			if (intent.getBooleanExtra("flag", false)) {
				artistName = intent.getStringExtra("artist_name");
				fileName = intent.getStringExtra("file_name");
				hashValue = intent.getStringExtra("hash_value");
				timeLength = intent.getLongExtra("time_length", 0);
				filePath = intent.getStringExtra("file_path");
			}
		} else if (shareType == 1) {
			// -1 and Integer.MIN_VALUE act as "not supplied" defaults and are passed unchanged to
			// ShareParamFactory when the link is built.
			billsId = intent.getIntExtra("bills_id", Integer.MIN_VALUE);
			billsType = intent.getStringExtra("billsType");
			displayName = intent.getStringExtra("display_name");
			filePath = intent.getStringExtra("image_path");
			ctype = intent.getIntExtra("ctype", -1);
			suid = intent.getIntExtra("suid", -1);
			slid = intent.getIntExtra("slid", -1);
		} else if (shareType == 2) {
			matchCount = intent.getIntExtra("match_count", 0);
			filePath = intent.getStringExtra("share_image");
		} else if (shareType == 3) {
			mv = intent.getParcelableExtra("");
			linkUrl = intent.getStringExtra("linkUrl");
			maxLength = 140;
		} else if (shareType == 4) {
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
			extraText = intent.getStringExtra("");
			linkUrl = intent.getStringExtra("linkUrl");
			filePath = intent.getStringExtra("share_image");
		}
		initViews();
		// The work looper comes from the base class; every posting request runs on it rather than
		// on the main thread.
		workHandler = new ShareWorkHandler(this.getWorkLooper());
	}

	private void initViews() {
		numberView = (TextView) findViewById(R.id.share_text_number);
		contentEdit = (EditText) findViewById(R.id.share_text_content);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the characters left, or the overflow amount when the text is
				// too long. With the 130 limit, 125 characters and 135 characters both display 5,
				// because no sign is shown.
				if (maxLength - s.toString().length() >= 0) {
					numberView.setText("" + (maxLength - s.toString().length()) + "");
				} else {
					numberView.setText("" + (s.toString().length() - maxLength) + "");
				}
			}
		});
		StringBuilder builder = new StringBuilder();
		if (shareType == 0) {
			builder.append(ShareTextFormatter.format(ConfigManager.getInstance().getConfig(
					ConfigKeys.SHARE_SONG_TEXT), fileName, ""));
		} else if (shareType == 1) {
			builder.append(ShareTextFormatter.format(ConfigManager.getInstance().getConfig(
					ConfigKeys.SHARE_PLAYLIST_TEXT), displayName, ""));
		} else if (shareType == 2) {
			builder.append(ShareUrlFactory.getMatchShareText(1, matchCount));
		} else if (shareType == 3) {
			// When an MV share arrives without a link, one is built from the MV hash and placed
			// inside the editable text itself; the worker appends no separate link for type 3.
			if(TextUtils.isEmpty(linkUrl) && mv != null){
				linkUrl = ""+ mContext.getString(R.string.share_mv_link, mv.getHash());
			}
			builder.append(ShareTextFormatter.format(ConfigManager.getInstance().getConfig(
					ConfigKeys.SHARE_MV_TEXT), mv != null ? mv.getSingerName() + "" + mv.getMvName() : "", linkUrl));
		}else if(shareType == 4){
			// The type 4 text is the "content" extra as given; its link is appended only when
			// sending.
			builder.append(content);
		}
		contentEdit.setText(builder.toString());
	}


	@Override
	protected void onShareClick(View v) {
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.no_network);
		} else if(!AppConfig.isOnlineMode()){
			NetworkUtil.showOfflineModeDialog(getActivity());
		}else{
			StringBuilder builder = new StringBuilder();
			String s = contentEdit.getText().toString();
			builder.append(s);
			// The check uses the trimmed text, so surrounding whitespace that the counter includes
			// does not block sending. For example, 128 characters plus 4 trailing spaces passes
			// under the 130 limit.
			if (maxLength - builder.toString().trim().length() < 0) {
				showToast(R.string.share_content_length_tip);
			} else {
				Message message = new Message();
				message.obj = builder.toString();
				// The worker acts only on this code and treats it as the request to post; the text
				// travels in obj.
				message.what = SHARE_FAILURE;
				showProgressDialog();
				// Clearing queued messages first means that repeated taps still waiting in the
				// queue produce one post, not several.
				workHandler.removeMessages(SHARE_SUCCESS);
				workHandler.removeMessages(SHARE_FAILURE);
				workHandler.sendMessage(message);
			}
		}
	}

	private class ShareWorkHandler extends Handler {
		public ShareWorkHandler(Looper arg0) {
			super(arg0);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the work looper, so link fetching, bitmap decoding and the Weibo call stay
			// off the main thread.
			String content = (String) msg.obj;
			switch (msg.what) {
			case SHARE_FAILURE:
				String link = null;
				ShareLinkFetcher fetcher = new ShareLinkFetcher();
				String imgPath = filePath;
				if (shareType == 0) {
					// The song name has its spaces removed and is sanitized before the "sina" song
					// link is requested.
					String fileName = SinaShareActivity.this.fileName == null ? "" : SinaShareActivity.this.fileName.replaceAll(" ", "");
					// 清理歌名中的特殊字符和空格
					fileName = FileNameSanitizer.sanitize(fileName);
					link = fetcher.fetchSongLink(fileName, hashValue, timeLength, "sina").url;
				} else if (shareType == 1) {
					if (ShareSongConverter.isUserPlaylist(billsType)) {
						link = fetcher.fetchLink(ShareParamFactory.createUserListParam("sina", billsType,
								displayName, suid, slid)).url;
					} else {
						link = fetcher.fetchLink(ShareParamFactory.createBillsParam("sina", billsId,
								billsType, displayName, ctype)).url;
					}
				} else if (shareType == 2) {
					link = fetcher.fetchLink(ShareUrlFactory.getMatchShareParam(matchCount)).url;
				} else if (shareType == 3) {
					// The MV cover is looked up by a name built from the image URL and hash. If no
					// existing file is found, imgPath keeps the built path and the exists check
					// below sends text only.
					if (mv != null) {
						String fileName = FileNameUtil.getMvImageName(mv.getImageUrl(), mv.getHash());
						imgPath = PathConstants.MV_IMAGE_DIR + fileName;
						File file = FileUtils.getExistingFile(imgPath);
						if (file != null) {
							imgPath = file.getAbsolutePath();
						}
					}
				} else if (shareType == 4) {
					link = linkUrl;
				}
				// A leading space separates the link from the text, giving "text http..."; with no
				// link, nothing is appended.
				link = link == null ? "" : " " + link;
				Oauth2AccessToken accessToken = UserAccountManager.readAccessToken(SinaShareActivity.this);
				StatusesAPI statusesapi = new StatusesAPI(SinaShareActivity.this, "", accessToken);
				// A null image path becomes a File instead of being dereferenced; when the file
				// does not exist, the status is posted as text without an image.
				File f = new File(imgPath == null ? "" : imgPath);
				if (f.exists()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A sample size of 2 decodes at half the width and half the height, a quarter
					// of the pixels, so an 800x600 image becomes 400x300.
					opts.inSampleSize = 2;
					Bitmap b = BitmapFactory.decodeFile(imgPath, opts);
					statusesapi.upload(content + link, b, "", " ", weiboListener);
				} else {
					statusesapi.update(content + link, "", "", weiboListener);
				}
				break;
			default:
				break;
			}
		}
	}

}
