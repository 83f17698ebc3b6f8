/*
 * Shows a dialog where the user picks one of three reasons why the current track's photo is wrong,
 * types a captcha, and confirms to send a report. onCreate generates the captcha and fills the
 * list through OptionAdapter. Tapping a row stores its position in selectedIndex, which the
 * adapter reads to check the matching radio button and buildRequestEntity reads to send as
 * errorcode. Confirm runs submitCaptcha, which validates the input and then posts
 * ErrorReportRequest on a background thread. The activity finishes without waiting, and
 * ErrorReportCallback later reports the outcome through the application class's static showMsg.
 */
package com.zaltatro.android.app.player;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.common.widget.KGCaptcha;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendPhotoErrorDialog extends BaseDialogActivity
		implements
			OnItemClickListener {
	/**
	 * Row labels in display order; a row's index is what gets sent as errorcode, so reordering
	 * these changes the meaning of submitted reports.
	 */
	private static final String[] optionLabels = new String[]{"无图片", "图片与歌曲不符", "图片不清晰/不美观"};

	private ListView optionList;
	private KGCaptcha captcha;
	private EditText captchaInput;
	/**
	 * Starts at 0, so if the user never taps a row the first option is both shown checked and
	 * sent.
	 */
	private int selectedIndex = 0;
	private OptionAdapter optionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_error_dialog);
		setDialogTitle(R.string.player_menu_search_photo_item_wrong_photo);

		captcha = (KGCaptcha) findViewById(R.id.captcha);
		// The captcha must be generated here so that verifyText in submitCaptcha has something to
		// compare the typed text against.
		captcha.generateCaptcha();
		captchaInput = (EditText) findViewById(R.id.edit_captcha);

		optionList = (ListView) findViewById(android.R.id.list);
		optionList.setHeaderDividersEnabled(false);
		optionList.setFooterDividersEnabled(true);
		optionList.setOnItemClickListener(this);
		optionAdapter = new OptionAdapter();
		optionList.setAdapter(optionAdapter);
	}

	@Override
	protected void onConfirmClick(View view) {
		submitCaptcha();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		// Rebinding every row lets getView move the check mark to the new position and clear it
		// from the old one.
		optionAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks run in order: empty input, then wrong captcha, then no network; each failure shows a
	 * toast and leaves the dialog open for another try. Only when all three pass does the request
	 * start.
	 */
	public void submitCaptcha() {
		try {
			String txtCaptcha = captchaInput.getText().toString().trim();
			if (txtCaptcha.length() == 0) {
				Toast.makeText(getBaseContext(), "请输入验证码", Toast.LENGTH_LONG).show();
			} else if (!captcha.verifyText(txtCaptcha)) {
				Toast.makeText(getBaseContext(), "验证码不正确，请重新输入", Toast.LENGTH_LONG).show();
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				showToast(R.string.no_network);
			} else {

				// The request runs off the UI thread and the dialog is finished right after start,
				// so the callback cannot rely on this activity's views and reports through the
				// application-level showMsg instead.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HttpClient.getInstance()
									.request(new ErrorReportRequest(),
											new ErrorReportCallback());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();

				hideSoftInput();
				finish();
			}
		} catch (Exception e) {
			LogUtil.log(e.getMessage());
		}
	}


	/**
	 * Builds the form-encoded POST body: cmd fixed at 516, the current track's display name,
	 * artist and hash from PlaybackServiceUtil, the device IMEI, and selectedIndex as a decimal
	 * string (second row gives "1"). Returns null if UTF-8 encoding is rejected.
	 */
	public HttpEntity buildRequestEntity() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cmd", "516"));
		nameValuePairs.add(new BasicNameValuePair("filename", PlaybackServiceUtil
				.getDisplayName()));
		nameValuePairs.add(new BasicNameValuePair("singer",
				PlaybackServiceUtil.getArtistName()));
		nameValuePairs.add(new BasicNameValuePair("hash", PlaybackServiceUtil
				.getCurrentHashvalue()));
		nameValuePairs.add(new BasicNameValuePair("imei", AppSettings.getImei()));
		nameValuePairs.add(new BasicNameValuePair("errorcode", selectedIndex + ""));

		UrlEncodedFormEntity entity = null;

		try {
			entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.log(e.getMessage());
		}

		return entity;
	}
	
	/**
	 * Describes the report for HttpClient: a POST with no query string and no extra headers, sent
	 * to the URL stored in ConfigManager under SEND_PHOTO_ERROR_URL.
	 */
	class ErrorReportRequest implements RequestParams{

		@Override
		public String getGetRequestParams() {
			return null;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// The body is built only when the client asks for it, on the background thread, so it
			// captures the track and selectedIndex at that moment.
			return buildRequestEntity();
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "Playback";
		}

		@Override
		public String getUrl() {
			return ConfigManager.getInstance().getConfig(ConfigKeys.SEND_PHOTO_ERROR_URL);
		}

		@Override
		public Header[] getHttpHeaders() {
			return null;
		}
		
	}
	
	class ErrorReportCallback implements ResponseCallback<Object>{

		private String responseBody;

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		@Override
		public void getResponseData(Object object) {

		}

		/**
		 * Receives the raw response bytes, decoded with the platform default charset. A JSON
		 * status of 0 means failure and any other value means success; unparsable JSON or a
		 * missing status shows the network-failure message.
		 */
		@Override
		public void setContext(byte[] bytes) {
			responseBody = new String(bytes);
			try {
				JSONObject retJson = new JSONObject(responseBody);
				if (retJson.getInt("status") == 0) {
					KugouApplication.showMsg("提交失败");

				} else {
					KugouApplication.showMsg("提交成功");
				}
			} catch (Exception e) {
				KugouApplication.showMsg("提交失败，请检查网络是否连接");
			}
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

		}

		/**
		 * A content error shows the network-failure message, while header exceptions above show
		 * nothing.
		 */
		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] bytes) {
			KugouApplication.showMsg("提交失败，请检查网络是否连接");
		}
	}

	class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return optionLabels.length;
		}

		@Override
		public Object getItem(int position) {
			return optionLabels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Standard view-holder recycling. The checked state is set in both branches because a
		 * recycled row keeps the state from its previous position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OptionViewHolder holder;
			if (convertView == null) {
				holder = new OptionViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.dialog_send_error_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.text);
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (OptionViewHolder) convertView.getTag();
			}

			holder.label.setText((String) getItem(position));
			if (position == selectedIndex) {
				holder.radioButton.setChecked(true);
			} else {
				holder.radioButton.setChecked(false);
			}
			return convertView;
		}

		class OptionViewHolder {
			TextView label;
			RadioButton radioButton;
		}
	}
}
