/*
 * Shows a side popup listing MVs under a title giving their count, and hides it on its own five
 * seconds after it is shown or after the last finger lift on the list. The constructor inflates
 * the layout, wires the caller's item click listener and the adapter to the list, and builds the
 * window. setMvList and setSelectedPosition feed the adapter, and show refreshes the title and
 * scroll position before displaying. The private handler carries the delayed hide message, and
 * each path that restarts the timer first removes the pending one, so only one countdown runs.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.adapter.MvTextAdapter;

import java.util.ArrayList;

public class MvListPopup {
	
	// 自动隐藏弹窗的消息
	private static final int MSG_HIDE_POPUP = 3841;
	
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	
	private Context context;
	
	private MvTextAdapter adapter;
	private TextView titleText;
	private ListView listView;
	
	private AdapterView.OnItemClickListener itemClickListener;

	public MvListPopup(Context context, AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.itemClickListener = itemClickListener;
		this.adapter = new MvTextAdapter(this.context);
		
		initView();
	}
	
	private void initView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mv_playlist_popup, null);
		titleText = (TextView) view.findViewById(R.id.mv_playlist_title);
		listView = (ListView) view.findViewById(R.id.mv_playlist_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		// While a finger is down, all pending messages are dropped so the popup cannot vanish
		// mid-scroll, and lifting the finger restarts the five-second countdown. Returning false
		// lets the list still scroll and handle item clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int action = arg1.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					handler.removeCallbacksAndMessages(null);
				}
				if(action == MotionEvent.ACTION_UP) {
					handler.removeMessages(MSG_HIDE_POPUP);
					handler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, 5000);
				}
				return false;
			}
		});
		
		// Any key event on the list, down or up, closes the popup and is consumed here.
		listView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				popupWindow.dismiss();
				return true;
			}
		});
		
		if(popupWindow == null) {
			popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.mv_playlist_width), LayoutParams.MATCH_PARENT);
			// Focusable lets the list receive key events, and outside touches also dismiss the
			// window.
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.MVListPopupAnim);
			
			popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popupWindow.dismiss();
					return false;
				}
			});
		}
	}
	
	private void updateTitle() {
		if(adapter != null) {
			titleText.setText(context.getResources().getText(R.string.mv_playlist_title) + "(" + adapter.getCount() + ")");
			adapter.notifyDataSetChanged();
			if(listView != null) {
				// Scrolls so the selected row sits two row heights below the list top; with 48px
				// rows it lands 96px down.
				listView.setSelectionFromTop(adapter.getSelectedIndex(), context.getResources().getDimensionPixelSize(R.dimen.mv_playlist_item_height) * 2);
			}
		} else {
			titleText.setText(context.getResources().getText(R.string.mv_playlist_title) + "(0)");
		}
	}
	
	/**
	 * The title count is not refreshed here; it is recomputed at the next show.
	 */
	public void setMvList(ArrayList<MV> mvs) {
		adapter.setData(mvs);
		adapter.notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position) {
		if(adapter != null) {
			adapter.setSelectedIndex(position);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void dismiss() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}
	
	public void show(Context context, View anchor, int gravity, int x, int y) {
		updateTitle();
		popupWindow.showAtLocation(anchor, gravity, x, y);
		
		// 删除原来的消息队列并重新设定消失时间
		handler.removeMessages(MSG_HIDE_POPUP);
		handler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, 5000);
	}
	
	/**
	 * Built with the no-argument constructor at field initialisation, so it posts to the Looper of
	 * the thread that constructs this popup.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_HIDE_POPUP:
				if(popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
}
