/*
 * Records how the user left a page and hands that record to the background trace service.
 * traceFragmentExit maps one of eight exit-way codes to a Chinese label. It then wraps the label
 * together with the fixed exit event in a new task and passes the task to
 * BackgroundServiceUtil.trace. assembleKeyValueList writes the event's id, name and route, a
 * constant ehc of -1, and the label under svar1.
 */
package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** 页面退出统计 */
public class FragmentExitTask extends BackgroundTask{
	/** 从标题栏退出 */
	public static final int TITLE = 1;
	/** 返回键退出 */
	public static final int KEYBACK = 2;
	/** 返回键恢复 */
	public static final int KEYBACK_RECOV = 3;
	/** 界面左滑 */
	public static final int LEFT = 4;
	/** 界面右滑 */
	public static final int RIGHT = 5;
	/** 播放页右滑 */
	public static final int PLAY_RIGHT = 6;
	/** 播放页左滑 */
	public static final int PLAY_LEFT = 7;
	/** 播放页返回键 */
	public static final int PLAY_BACK = 8;
	private String listType;
	private EasyTraceEvent mItem;
	public FragmentExitTask(EasyTraceEvent item,String listType){
		// The base task receives the application context, not a page's context.
		super(KugouApplication.getContext());
		mItem = item;
		this.listType = listType;
	}

	@Override
	protected void assembleKeyValueList() {
		mKeyValueList.add("a", mItem.getEventId());
		mKeyValueList.add("b", mItem.getEventName());
		mKeyValueList.add("r", mItem.getEventRoute());
		mKeyValueList.add("ehc", "-1");
		// The label is sent exactly as stored. It is the empty string when traceFragmentExit got
		// an unknown code.
		mKeyValueList.add("svar1",listType);
	}
	
		/**
		 * 退出页面的统计
		 */
		public static void traceFragmentExit(int type){
			String listType = "";
			// Any code outside 1 to 8 matches no case and leaves the label empty, but the trace is
			// still sent.
			switch (type) {
			case TITLE:
				listType = "标题栏";
				break;
			case KEYBACK:
				listType = "返回键退出";
				break;
			case KEYBACK_RECOV:
				listType = "返回键恢复";
				break;
			case LEFT:
				listType = "界面左滑";
				break;
			case RIGHT:
				listType = "界面右滑";
				break;
			case PLAY_RIGHT:
				listType = "播放页右滑";
				break;
			case PLAY_LEFT:
				listType = "播放页左滑";
				break;
			case PLAY_BACK:
				listType = "播放页返回键";
				break;
			}
			 // Example: traceFragmentExit(KEYBACK) sets the label to 返回键退出, and the resulting task
			 // carries it as svar1.
			 BackgroundServiceUtil.trace(new FragmentExitTask(EasyTraceEvent.EXIT_FREGMENT,listType));
		 }
	
}
