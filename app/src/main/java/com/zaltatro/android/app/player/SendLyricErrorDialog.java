/*
 * A dialog activity for reporting a wrong lyric for the current track. The user picks one of four
 * error types in a single-choice list and types the text of a generated captcha. On confirm,
 * submitFeedback checks the captcha and network. It then posts a form built from playback info on
 * a new thread and closes the dialog without waiting. FeedbackResponseHandler later shows the
 * result through the application-level message call, which does not depend on the closed dialog.
 */
package com.zaltatro.android.app.player;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SendLyricErrorDialog extends BaseDialogActivity implements AdapterView.OnItemClickListener {
	private KGCaptcha captchaView = null;
    private EditText captchaInput = null;
	private ListView listView;

	/**
	 * The index of the chosen entry is sent as errorcode, so reordering these changes what each
	 * report means.
	 */
	private static final String[] errorDescriptions = new String[] {
		"无歌词",
		"歌曲与歌名不符",
		"歌词与歌曲不符",
		"歌词不同步",
	};

	private ErrorTypeAdapter errorAdapter;

	/**
	 * Starts at 0, so the first error type is checked before any tap.
	 */
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft input mode is applied before super.onCreate and setContentView so the window
		// starts with the keyboard hidden and resizes when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_error_dialog);

		setDialogTitle(R.string.player_wrong_lyric);

		captchaView = (KGCaptcha) findViewById(R.id.captcha);
		// A new captcha is generated each time the activity is created, and verifyText checks the
		// input against it.
		captchaView.generateCaptcha();
		captchaInput = (EditText) findViewById(R.id.edit_captcha);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(this);
		errorAdapter = new ErrorTypeAdapter();
		listView.setAdapter(errorAdapter);
	}

	@Override
	protected void onConfirmClick(View view) {
		submitFeedback();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.selectedPosition = position;
		// Redraws every row so getView moves the single check mark to the new selection.
		errorAdapter.notifyDataSetChanged();
	}

	public void submitFeedback() {
        try{
            // 验证码的验证
            String txtCaptcha = captchaInput.getText().toString().trim();
            // Input is trimmed first, so whitespace alone counts as empty.
            if(txtCaptcha.length() == 0){
            	Toast.makeText(getBaseContext(), "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }

            if(!this.captchaView.verifyText(txtCaptcha)){
            	Toast.makeText(getBaseContext(), "验证码不正确，请重新输入", Toast.LENGTH_LONG).show();
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(this)) {
            	showToast(R.string.no_network);
            	return;
            }

            // The request runs off the main thread, and buildRequestBody is called from there
            // through FeedbackRequest. Playback data and selectedPosition are read at send time,
            // not at click time.
            new Thread(new Runnable() {
                public void run() {
                    HttpClient request = null;
                    try {
                        request = HttpClient.getInstance();
                        request.request(new FeedbackRequest(), new FeedbackResponseHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // The dialog closes right after the thread starts, and failures are reported later by
            // the response handler.
            hideSoftInput();
            finish();
        }
        catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

	/**
	 * Builds a UTF-8 URL-encoded POST body from the current track's name, hash and duration, the
	 * device IMEI and the chosen error index. Every Java platform must support UTF-8, so the catch
	 * branch is not expected to run, and null is returned only if it does.
	 */
	public HttpEntity buildRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("cmd", "515"));
        nvps.add(new BasicNameValuePair("filename", PlaybackServiceUtil.getDisplayName()));
        nvps.add(new BasicNameValuePair("hash", PlaybackServiceUtil.getCurrentHashvalue()));
        nvps.add(new BasicNameValuePair("timelength", ""+PlaybackServiceUtil.getDuration()));
        nvps.add(new BasicNameValuePair("imei", AppSettings.getImei()));
        nvps.add(new BasicNameValuePair("errorcode", "" + selectedPosition));

        HttpEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e.getMessage());
        }

        return httpEntity;
    }

	/**
	 * Describes a body-only POST with no query string or extra headers, sent to the address stored
	 * under LYRIC_ERROR_REPORT_URL.
	 */
	class FeedbackRequest implements RequestParams {
        @Override
        public String getGetRequestParams() {
            return null;
        }
        @Override
        public HttpEntity getPostRequestEntity() {
            return buildRequestBody();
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
            return ConfigManager.getInstance().getConfig(ConfigKeys.LYRIC_ERROR_REPORT_URL);
        }
        @Override
        public Header[] getHttpHeaders() {
        	return null;
        }
    }

	class FeedbackResponseHandler implements ResponseCallback<Object> {

		private String responseText;

		@Override
		public void getResponseData(Object responseData) {
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		@Override
		public void onContentException(int netException, String netName, int statusCode, byte[] content) {
			KugouApplication.showMsg("提交失败，请检查网络是否连接");
		}

		@Override
		public void onHeaderException(int netException, String netName, int statusCode, Header[] header) {

		}

		@Override
		public void setContext(byte[] data) {
			// The body is decoded with the platform default charset. A status of 0 means failure
			// and any other value means success. A body that is not JSON or has no status field
			// shows the network failure message.
			this.responseText = new String(data);

			try {
				JSONObject json = new JSONObject(responseText);
				int status = json.getInt("status");
				if (status == 0) {
					KugouApplication.showMsg("提交失败");
				} else {
					KugouApplication.showMsg("提交成功");
				}
			} catch (Exception e) {
				KugouApplication.showMsg("提交失败，请检查网络是否连接");
			}
		}

	}

	class ErrorTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return errorDescriptions.length;
		}

		@Override
		public Object getItem(int position) {
			return errorDescriptions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled, and the ViewHolder in the tag avoids repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.dialog_send_error_item, null);

				viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
				viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText((String) getItem(position));
			// Both branches set the check state, because a recycled row may still be checked from
			// the position it showed before.
			if (position == selectedPosition) {
				viewHolder.radioButton.setChecked(true);
			} else {
				viewHolder.radioButton.setChecked(false);
			}
			return convertView;
		}


		class ViewHolder {
			TextView textView;
			RadioButton radioButton;
		}
	}
}
