/*
 * Base event for data collection, holding the event kind, text content, an extra string and the
 * creation time in milliseconds. Subclasses override toProto, getTitle, toLogString and
 * isReportable; the base returns null, empty strings and true. EventType lists the event kinds,
 * each with a Chinese description and an optional number. getLabel returns the description text
 * and getCode returns the number.
 */
package com.zaltatro.ultimatetv.datacollect.bi.b;

import com.google.protobuf.GeneratedMessageV3;

public class BiEvent {
	public EventType type;
	public String content;
	public long time;
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	/**
	 * Starts empty rather than null, so string joins never print "null".
	 */
	public String extra = "";
	public BiEvent(EventType eventType) {
		// Content defaults to an empty string.
		this(eventType, "");
	}
	public BiEvent(EventType eventType, String content){
		this.type = eventType;
		this.content = content;
		// The timestamp is taken at construction; setTime can replace it later.
		time = System.currentTimeMillis();
	}

	/**
	 * Returns null here, so callers must handle events whose subclass gives no message.
	 */
	public GeneratedMessageV3 toProto(){
		return null;
	}

	public String getTitle() {
		return "";
	}

	public String toLogString() {
		return "";
	}
	public String getContent() {
		return content;
	}

	/**
	 * Every base event counts as reportable unless a subclass returns false.
	 */
	public boolean isReportable() {
		return true;
	}

	/**
	 * Numbers restart in each group, so they are unique only within a group: ListScrollComment,
	 * StateNetworkOn, PlayerOpenStart and Search all have 1.
	 */
	public enum EventType {
		Click("点击"),
		ItemClick("列表点击"),
		PageShow("页面展示"),
		PageHide("页面隐藏"),
		FramePageShow("框架页面展示"),
		FramePageHide("框架页面隐藏"),
		DialogShow("子窗体展示"),
		AppStart("程序启动"),
		AppExit("程序退出/杀死"),
		AppResume("程序进入前台"),
		AppPause("程序进入后台"),
		AppCrash("程序崩溃"),
		DialogHide("子窗体隐藏"),
		PageSelect("界面切换"),
		Touch("触摸滑动"),
		OnLongClick("长按点击"),
		OnNoActionClick("无效点击"),
		ListScroll("列表滚动"),
		ListScrollComment(1,"评论列表曝光"),
		ListScrollIcon(2,"头像曝光"),
		PageWebShow("WEB页面展示"),
		PageWebHide("WEB页面隐藏"),

		PlayBarShow("播放bar展示"),
		PlayBarHide("播放bar隐藏"),
		AppExitIn10("10打点程序退出/杀死"),
		AppExitIn60("60打点程序退出/杀死"),
		ForcePageHide("强制添加隐藏"),
		ForceAppStart("程序打开同KPI"),
		BackPress("按下返回键"),
		HomePress("按下Home键"),

		ForceMobileAction("强制立即发送行为流水"),
		MobileAction("行为流水"),

		StateNetworkOn(1, "网络连接"),
		StateNetworkOff(2, "网络断开"),
		StateHeadsetIn(3, "耳机孔插入"),
		StateHeadsetOut(4, "耳机孔拔除"),
		StateKeyboardShow(5, "软键盘显示"),
		StateKeyboardHide(6, "软键盘隐藏"),
		StatePlayModeCycle(7, "顺序播放"),
		StatePlayModeSingle(8, "单曲循环"),
		StatePlayModeRandom(9, "随机播放"),
		StateLocation(10, "坐标"),
		StatePrefs(11, "偏好设置"),

		/**
		 * The State group skips 12 and 13.
		 */
		StateWakeLockAcquire(14, "持有WakeLock"),
		StateWakeLockRelease(15, "释放WakeLock"),

		PlayerOpenStart(1, "打开开始"),
		PlayerOpenEnd(2, "打开结束"),
		PlayerBufferStart(3, "缓冲开始"),
		PlayerBufferEnd(4, "缓冲结束"),
		PlayerPlay(5, "已播放"),
		PlayerPause(6, "已暂停"),
		PlayerSeeked(7, "Seek完成"),
		PlayerComplete(8, "已完成"),
		PlayerStop(9, "已停止"),
		PlayerError(10, "错误"),
		PlayerReport(11, "客户端报表"),


		AssetsChangeMusic(1, "歌曲资产变更"),
		AssetsChangeSpecial(2, "歌单资产变更"),
		AssetsChangeMyDiyPlaylist(3, "个人自建歌单资产变更"),
		AssetsChangeAlbum(4, "专辑歌曲集资产变更"),
		AssetsChangeRank(5, "排行榜歌曲集资产变更"),
		AssetsChangeSinger(6, "歌手歌曲集资产变更"),
		AssetsChangeOthersDiyPlaylist(7, "客态页他人自建的歌单"),
		AssetsChangeMV(8, "MV资产变更"),

		FileDelete(1,"文件删除"),

		/**
		 * Kinds built with the one-argument constructor keep the default number 0.
		 */
		MonitorBlock("卡顿监控"),
		MonitorMetric("页面性能"),
		MonitorLeak("内存泄漏"),
		MonitorPageInfo("页面基础数据"),
		MonitorTrafficSuccess(1, "网络监控"),
		MonitorTrafficFail(2, "网络监控"),
		MonitorPageBattery("页面电量数据"),

		Search(1, "搜索"),
		Comment(2, "评论"),
		Register(3, "注册"),
		Login(4, "登录");

		private String code;
		/**
		 * Holds the number, while code holds the description text.
		 */
		private int label;

		EventType(String code) {
			this.code = code;
		}

		EventType(int label, String code) {
			this.label = label;
			this.code = code;
		}

		public String getLabel() {
			return this.code;
		}

		public int getCode() {
			return this.label;
		}
	}

}
