/*
 * Shows one singer's profile: a list whose header holds the name, picture and introduction, plus a
 * WebView that loads a weibo page for that singer. onCreate runs the activity's own setup, which
 * calls super.onCreate, and then hands the activity to Kiwi; every other lifecycle override calls
 * super and then the matching Kiwi method. Setup must run in a fixed order: views, then the Singer
 * extra, then the background handler, then initContent and the first load request. Loading of the
 * singer information is queued as message code msgLoadInfo on SingerInfoHandler, which runs on the
 * background looper.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.statistics.SingerRequestTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SingerInfoAdapter;
import com.zaltatro.playerHD.protocol.NetRequestHolder;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.framework.image.cache.ImageCache;
import com.zaltatro.ultimatetv.util.UrlEncoderUtil;

/**
 * 歌手信息
 */
public class SingerInfosActivity extends BaseListActivity {

	/**
	 * 歌手
	 */
	Singer singer;
	private LinearLayout headInfo;
	View loadingView;
	View listLoadingBar;
	ImageView noWeiboImage;
	TextView noWeibo;
	private View headerView;
	ImageView singerImage;
	TextView singerIntroduce;
	private TextView singerName;
	private TextView singerNameWeibo;
	/**
	 * 头部加载条
	 */
	View headerLoadingBar;
	private WebView webView;
	String url;
	private SingerInfoAdapter adapter;
	NetRequestHolder statistics = new NetRequestHolder();	

	/**处理歌手信息**/
	private SingerInfoHandler infoHandler;

	/**
	 * The intent must carry a Singer under "singer", because initContent dereferences it with no
	 * null check. infoHandler has to exist before loadSingerInfo posts to it.
	 */
	protected void onCreateSingerInfosActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_info_activity);
		initViews();
		singer = getIntent().getParcelableExtra("singer");
		infoHandler = new SingerInfoHandler(this, getBackgroundLooper());
		initContent();
		loadSingerInfo();		
	}

	private void initViews() {
		initHeaderView();
		listLoadingBar = findViewById(R.id.list_loading_bar);//列表加载条
		noWeiboImage = (ImageView) findViewById(R.id.no_weibo_image);//没有微博显示图片
		noWeibo = (TextView) findViewById(R.id.no_weibo);//没有微博
		loadingView = findViewById(R.id.loading_view);//正在加载
	}

	/**
	 * 初始化头部视图
	 */
	private void initHeaderView() {		
		// Inflated without a parent because the header is attached to the list later, in
		// initContent.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.singer_info_activity_header, null);
		singerImage = (ImageView) headerView.findViewById(R.id.singer_image);//歌手图片
		singerName = (TextView) headerView.findViewById(R.id.singer_name);//歌手昵称
		singerIntroduce=(TextView) headerView.findViewById(R.id.singer_introduce);//歌手简介
		headerLoadingBar = headerView.findViewById(R.id.header_loading_bar);//头部加载条
		singerNameWeibo = (TextView) headerView.findViewById(R.id.singer_name_weibo);//歌手微博昵称
		headInfo = (LinearLayout) headerView.findViewById(R.id.head_info);
		headInfo.setOnClickListener(new HeadInfoClickListener(this));
	}

	/**初始化*/
	private void initContent() {		
		// Starting state: both loading bars are shown and the introduction is INVISIBLE, so it
		// keeps its space. The two no-weibo views are GONE until a result decides whether they are
		// needed.
		singerName.setText(singer.getDisplayName());
		singerNameWeibo.setText(singer.getDisplayName() + "的微博");
		headerLoadingBar.setVisibility(View.VISIBLE);
		singerIntroduce.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		listLoadingBar.setVisibility(View.VISIBLE);
		noWeiboImage.setVisibility(View.GONE);
		noWeibo.setVisibility(View.GONE);
		   		
		// The cache is keyed by the singer name. Only a non-null bitmap returned straight away is
		// set here; on null, singerImage is left as laid out.
		ImageCache il = new ImageCache(this);
		Bitmap bitmap = il.loadImage(singer.getSingerName(), null,
				new SingerImageLoadListener(this));				
		if (bitmap != null) {
			singerImage.setImageBitmap(bitmap);
		}
		
		adapter = new SingerInfoAdapter(this);
		// The header is added before setAdapter, which older ListView versions require for
		// headers.
		getListView().addHeaderView(headerView);
		getListView().setAdapter(adapter);
		updateListHeight(adapter);	
		webView = (WebView) findViewById(R.id.app_wv);
		webView.setVerticalScrollBarEnabled(false);
		 WebSettings webSettings = webView.getSettings(); 
		 webSettings.setJavaScriptEnabled(true);  
		 webSettings.setDefaultTextEncodingName("utf-8"); //设置文本编码
		 // LOAD_NO_CACHE makes every visit fetch the weibo page from the network.
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		url =buildWeiboUrl();		
		webView.loadUrl(url);
	 showWebView();		
	}	
/**
 * Builds the base weibo URL from AppConfig, then "/?singername=", then the singer name encoded as
 * UTF-8. Encoding keeps spaces and non-ASCII characters from breaking the query parameter.
 */
private String buildWeiboUrl()
{
     StringBuilder buffer = new StringBuilder();
     buffer.append(AppConfig.getInstance().getWeiboUrl());
     buffer.append("/?singername=");
     buffer.append(UrlEncoderUtil.encode(singer.getSingerName(),"UTF-8"));	
     Log.i("歌手名", singer.getSingerName());
     Log.i("微博", buffer.toString());
     return buffer.toString();	
}
  
	//显示WebView
	private void showWebView() {
        //显示WebView的内容。
		webView.setVisibility(View.VISIBLE);	
    }

	/**
	 * Posts msgLoadInfo (1) to the background handler. The request is queued, so this returns
	 * before any data arrives.
	 */
	private void loadSingerInfo() {
		infoHandler.sendEmptyMessage(msgLoadInfo);	
	}	

	final void loadWeibo() {
		infoHandler.sendEmptyMessage(msgLoadWeibo);
	}	
	
	/**
	 * Two separate code sets. Codes 1–2 are requests for infoHandler, and codes 1–5 are screen
	 * updates for messageHandler. The values 1 and 2 appear in both sets, so each code only has
	 * meaning to its own handler.
	 */
	private final int msgLoadInfo = 1;
	private final int msgLoadWeibo = 2;
	private final int msgShowLoading = 1;
	private final int msgHideLoading = 2;	
	private final int msgShowError = 3;
	private final int msgShowContent = 4;
	private final int msgRefresh = 5;

	Handler messageHandler = new SingerInfoMessageHandler(this);

	/**
	 * Statistics record with type 7 and category 22, carrying adId as its value. The list and
	 * search screens use types 6 and 9 with the same category.
	 */
	final void reportEvent(int adId) {
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.setType(7);
		actionInfo.setValue(adId);
		actionInfo.setCategory(22);
		EventBus.post(new SingerRequestTask(this, actionInfo));
	}


	
	/********************** Amazon Kiwi lifecycle *******************************/	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Kiwi gets the result first, and super runs only when Kiwi reports it did not handle it.
      if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      onCreateSingerInfosActivity(savedInstanceState);
      Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
      // Kiwi may supply the dialog for this id. When it returns null, the platform's default
      // creation is used.
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      if (dialog != null) {
        return dialog;
      }
      return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
      // Only the id goes to Kiwi; args are passed on only to super.
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      if (dialog != null) {
        return dialog;
      }
      return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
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
