/*
 * Fetches the app recommendation list from a server address held in config and parses the JSON
 * reply into AppInfo objects. QueryAppInfo builds the query parameters and hands a request object
 * and a response object to the shared HttpClient. It then asks the response object to fill a list.
 * The request object turns the parameters into a GET query string. The response object keeps the
 * raw body as a UTF-8 string in setContext and parses it only when getResponseData is called, so
 * the body must be stored before parsing or the list stays empty.
 */
package com.zaltatro.android.app.startguide.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppRecommendProtocol {

	private Context mContext;

	public AppRecommendProtocol(Context context) {
		mContext = context;
	}
	/**
	 * Returns null only when client.request throws. Otherwise it returns a list that may be empty,
	 * because an empty body, a status other than 1, or a parse failure before the first entry all
	 * leave it empty. Parsing happens after request returns, so this relies on the body having
	 * been delivered to setContext by then.
	 */
	public ArrayList<AppInfo> QueryAppInfo() {
	    // The "version" parameter is the version code turned into a string, for example 57 becomes
	    // "57".
	    String versionName = ""+NetworkUtil.getVersionCode(KugouApplication.getContext());
	    String channel = NetworkUtil.getChannel(KugouApplication.getContext());
	    Hashtable<String, String> mParams = new Hashtable<String, String>();
        mParams.put("version", versionName);

        mParams.put("channel", channel);
        mParams.put("all", "1");
	    ArrayList<AppInfo> appList = new ArrayList<AppRecommendProtocol.AppInfo>();

		AppInfoRequestPackage req = new AppInfoRequestPackage(mParams);
		ResponseCallback resp = new AppInfoResponsePackage();
		try {
			HttpClient client = HttpClient.getInstance();
			client.request(req, resp);
		} catch (Exception e) {
			return null;
		}
		
		resp.getResponseData(appList);

		return appList;
	}
	
	
	/**
	 * Describes a plain GET with no body and no extra headers. The URL is read from ConfigManager
	 * on every getUrl call, so a config change is picked up by the next request.
	 */
	private class AppInfoRequestPackage implements RequestParams {
		private Hashtable<String, String> mParams;
		
        public AppInfoRequestPackage(Hashtable<String, String> params) {
			mParams = params;
		}

        /**
         * @return -获取请求接口
         */
        @Override 
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(ConfigKeys.APP_RECOMMEND_URL);
        }

        /**
         * GET请求方法
         *
         * @return -返回"GET"
         */
        @Override 
        public String getRequestType() {
            return "GET";
        }

        /**
         * 获取请求所需参数，该参数会拼接在url请求后面成为url的一部分
         *
         * @return -返回请求参数
         */
        @Override 
        public String getGetRequestParams() {
        	// With no parameters the result is the empty string, so nothing is added to the URL.
        	// Hashtable key order is not defined, so version=57, channel=c and all=1 may come out
        	// as "?all=1&channel=c&version=57" or in another order. Values are appended exactly as
        	// stored.
        	String params = "";
            if (mParams.size() > 0) {
            	StringBuilder builder = new StringBuilder();
            	builder.append("?");
            	Set<String> keys = mParams.keySet();
            	for (String key : keys) {
            		builder.append(key).append("=").append(mParams.get(key)).append("&");
            	}
            	//删除最后一个&符号
            	builder.deleteCharAt(builder.length() - 1);
            	params = builder.toString();
            }
            return params;
        }

        /**
         * @return -若method为POST，需要返回实体对象
         */
        @Override 
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        /**
         * @return -设置HttpHeaders
         */
        @Override 
        public Header[] getHttpHeaders() {
            return null;
        }

        /**
         * @return -请求模块名
         */
        @Override 
        public String getRequestModuleName() {

        	return "AppCommend";
        }
    }
	
    /**
     * Holds the reply body between setContext and getResponseData. QueryAppInfo makes a new
     * instance for each call, so no body is shared between requests.
     */
    private class AppInfoResponsePackage implements ResponseCallback<ArrayList<AppInfo>> {
        private String mJsonString;
        
	    /**
	     * @return -获取该接口的数据返回类型
	     */
        @Override 
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

        /**
         * 请求头异常时调用
         */
        @Override 
		public void onHeaderException(int netException, String url,
				int responseCode, Header[] responseHeaders) {
		    
		}

        /**
         * 将返回的json解析到appList中
         */
        @Override 
		public void getResponseData(Object result) {
            @SuppressWarnings("unchecked")
            ArrayList<AppInfo> appList = (ArrayList<AppInfo>) result;
            // A missing required key, or an id or level that is not an integer, throws a
            // JSONException that is swallowed below. Entries added before the failing one stay in
            // the list. Only "iconurl" is optional; when it is absent, iconUrl stays "".
            if (!TextUtils.isEmpty(mJsonString)) {
	            try {
	                JSONObject jsonObj = new JSONObject(mJsonString);
	                int status = jsonObj.getInt("status");
	                if (status == 1) {
	                	JSONObject dataobj = jsonObj.getJSONObject("data");
	                	JSONArray infoArray = dataobj.getJSONArray("info");
	                	// The caller's list is cleared only when status is 1, so with any other
	                	// status its earlier contents stay untouched.
	                	appList.clear();
	                	for (int i = 0; i < infoArray.length(); i++) {
	                		JSONObject obj = infoArray.getJSONObject(i);
	                		AppInfo app = new AppInfo();
	                		app.id = obj.getInt("id");
	                		app.name = obj.getString("name");
	                		app.url = obj.getString("url");
	                		app.imgUrl = obj.getString("imgurl");	
	                		app.packageName = obj.getString("package");
	                		app.level = obj.getInt("level");	
	                		if (obj.has("iconurl"))
	                		app.iconUrl = obj.getString("iconurl");	
	                		appList.add(app);
	                	}
	                }
	            } catch (Exception e) {
	                //nothing to do
	            }
        	}
	    }
        
        /**
         * 以UTF-8保存服务器返回的内容
         */
        @Override 
        public void setContext(byte[] content) {
            // Null or empty content leaves mJsonString as it was, which is null on a fresh
            // instance, and getResponseData treats that as no data. Every Java runtime must
            // support UTF-8, so the catch does not run in practice.
            if (content != null && content.length > 0) {
                try {
                    mJsonString = new String(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    //nothing to do;
                }
            }
        }

        /**
         * 返回内容异常时调用
         */
        @Override 
        public void onContentException(int internalException, String url,
                int responseCode, byte[] body) {
 
        }
    }
    
    /**
     * Non-static inner class, so each instance needs an enclosing AppRecommendProtocol; the parser
     * supplies its own outer instance. String fields start as "" so fields the parser does not set
     * are never null.
     */
    public class AppInfo {
    	public int id;
    	public int type;
    	public String name = "";
    	public String url = "";
    	public String imgUrl = "";
    	public String packageName = "";
    	public int level = 0;
    	public String iconUrl = "";

		@Override
		public String toString() {
			return "AppInfo [id=" + id + ", type=" + type + ", name=" + name
					+ ", url=" + url + ", imgUrl=" + imgUrl + ", packageName="
					+ packageName + ", level=" + level + ", iconUrl=" + iconUrl
					+ "]";
		}
    }

}
