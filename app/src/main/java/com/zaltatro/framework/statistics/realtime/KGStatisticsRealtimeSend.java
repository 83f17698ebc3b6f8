/*
 * Sends one real-time KPI statistics record through AbsStatisticsSend, with behaviour chosen by
 * the record's type code. The constructor only logs a description of the record when
 * LogUtil.isDebug() is true. initParams adds type-specific request parameters after the base ones.
 * mightSend gates sending per type using account and app configuration switches, and refuses types
 * it does not list. The reply and failure callbacks are empty, and static time1/time2 are shared
 * by all instances.
 */
package com.zaltatro.framework.statistics.realtime;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.send.AbsStatisticsSend;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;

/**
 * 
 * KPI实时统计
 *
 */
public class KGStatisticsRealtimeSend extends AbsStatisticsSend {
	
	/**
	 * 缓存秒数
	 */
	public static int mSecondCache;
	
	@Override
	public void initParams(){
		// Base parameters are set first; the entries below are added to the same mParams map.
		super.initParams();
		StatisticsData mData = getStatisticsData();
		// Error code goes out as "Fs" only for types 18, 40, 41 and 302 with state 0; e.g. type
		// 40, state 0, error 5 adds Fs=5.
		if((mData.getType() == 18 || mData.getType() == 40 || mData.getType() == 41 || mData.getType() == 302) && mData.getState() == 0){
			mParams.put("Fs", String.valueOf(mData.getError()));
		}
		// Buffer details are attached only for type 24 with state 0 and a buffer count of exactly
		// 2.
		if(mData.getType() == 24 && mData.getState() == 0 && mData.getBufferNum() == 2){
			mParams.put("Buffernum", String.valueOf(mData.getBufferNum()));
			mParams.put("Code", String.valueOf(mData.getCode()));
			mParams.put("Hash", String.valueOf(mData.getHash()));
		}
		// Type 23 adds Condition whatever its state.
		if(mData.getType() == 23){
			mParams.put("Condition", String.valueOf(mData.getCondition()));
			
		}
    }

    public KGStatisticsRealtimeSend(Context context, StatisticsData mStatisticsData) {
	    super(context, mStatisticsData);
	    // Logging only; nothing here changes what is sent. The para value is held in the variable
	    // named buffer.
	    if(LogUtil.isDebug()){
    		int type = mStatisticsData.getType(); 
    		int value = mStatisticsData.getState();
    		int buffer = mStatisticsData.getPara();
    		int fs = mStatisticsData.getError();
    		switch(type){
	    		case 14:
	    			LogUtil.debug("lwz", "14: 手机酷狗启动次数="+value+",para="+buffer);
	    			break;
	    		case 15:
	    			LogUtil.debug("lwz", "15: 手机酷狗登陆次数="+value+",para="+buffer);
	    			break;
	    		case 16:
	    			LogUtil.debug("lwz", "16: 手机酷狗播放次数="+value+",para="+buffer);
	    			break;
	    		case 17:
	    			LogUtil.debug("lwz", "17: 手机酷狗搜索次数（歌曲搜索）="+value+",para="+buffer);
	    			break;
	    		case 18:
	    			LogUtil.debug("lwz", "18: 手机酷狗歌曲下载次数（试听）="+value+",para="+buffer+",error="+fs);
	    			break;
	    		case 19:
	    			LogUtil.debug("lwz", "19: 手机酷狗歌词下载次数="+value+",para="+buffer);
	    			break;
	    		case 20:
	    			LogUtil.debug("lwz", "20: 手机酷狗网络收藏获取次数="+value+",para="+buffer+",condition="+mStatisticsData.getCondition());
	    			break;
	    		case 21:
	    			LogUtil.debug("lwz", "21: 手机酷狗头像下载次数="+value+",para="+buffer);
	    			break;
	    		case 23:
	    			LogUtil.debug("lwz", "23: 手机酷狗电台="+value+",para="+buffer+",condition="+mStatisticsData.getCondition());
	    			break;
	    		case 24:
	    			LogUtil.debug("lwz", "24: 手机酷狗播放缓冲次数="+value+",para="+buffer);
	    			break;
	    		case 40:
	    			LogUtil.debug("lwz", "40: 超高音质下载次数="+value+",para="+buffer+",error="+fs);
	    			break;
	    		case 41:
	    			LogUtil.debug("lwz", "41: MV播放="+value+",para="+buffer+",error="+fs);
	    			break;
	    		case 42:
	    			LogUtil.debug("lwz", "42: MV完整播放="+value);
	    			break;
	    		case 45:
	    			LogUtil.debug("lwz", "45: 大头像下载次数="+value+",para="+buffer);
	    			break;
	    		case 46:
	    			LogUtil.debug("lwz", "46: 小头像下载次数="+value+",para="+buffer);
	    			break;
	    		case 47:
	    			LogUtil.debug("lwz", "47: 离线下载="+value);
	    			break;
	    		case 50:
					 LogUtil.debug("lwz", "50: 音乐空间="+value);
					 break;
				case 51:
					 LogUtil.debug("lwz", "51: 音乐空间="+value);
					 break;
				case 52:
					 LogUtil.debug("lwz", "52: 音乐空间="+value);
					 break;
				case 53:
					 LogUtil.debug("lwz", "53: 音乐空间="+value);
					 break;
				case 54:
					 LogUtil.debug("lwz", "54: 音乐空间="+value);
					 break;
				case 55:
					 LogUtil.debug("lwz", "55: 音乐空间="+value);
					 break;
				case 56:
					 LogUtil.debug("lwz", "56: 音乐空间="+value);
					 break;
				case 57:
					 LogUtil.debug("lwz", "57: 音乐空间="+value);
					 break;
	    		case 58:
	    			LogUtil.debug("lwz", "49: 音乐识别="+value);
	    			break;
	    		default:
	    			break;
    		}
    	}
    }

    /**
     * The server's reply is ignored.
     */
    @Override
    public void doWithResult(byte[] response) {
	}
	
	/**
	 * 请求失败回调方法，当请求失败时，此方法会被调用
	 */
	@Override
	public void onFaile(String errorStatus){
	}
	
	/**
	 * Static, so one pair of values is shared by every instance and read or written only through
	 * the accessors below.
	 */
	static long time1;
	static long time2;

	public static long getT1() {
		return time1;
	}

	public static void setT1(long time1) {
		KGStatisticsRealtimeSend.time1 = time1;
	}

	public static long getT2() {
		return time2;
	}

	public static void setT2(long time2) {
		KGStatisticsRealtimeSend.time2 = time2;
	}

	@Override
	protected boolean mightSend() {
		// Starts as true so a case that does not assign it is allowed; the default case refuses
		// every unlisted type.
		boolean allowSend = true;
		StatisticsData mData = getStatisticsData();
		int type= mData.getType();
		switch(type){
		case 14:
		case 15:
		case 17:
		case 18:
		case 20:
		case 23:
		case 40:
		case 41:
		case 42:
		case 47:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
			// These types are sent only when account-level statistics are enabled.
			allowSend = AccountManager.isStatisticsEnabled();
			break;
		case 16:
			allowSend = AppConfig.isPlayStatisticsEnabled();
			break;
		case 19:
			// Sampling is decided by AppConfig.isSampledStatisticsEnabled(); the log text's
			// percentage comes from that setting, not from this code.
			allowSend = AccountManager.isStatisticsEnabled()
					&& AppConfig.isSampledStatisticsEnabled();
			if(allowSend) LogUtil.debug("lwz", "歌词统计20%上传=============");
			break;
		case 21:
			allowSend = AccountManager.isStatisticsEnabled()
					&& AppConfig.isSampledStatisticsEnabled();
			if(allowSend) LogUtil.debug("lwz", "头像统计20%上传=============");
			break;
		case 24:
			allowSend = AppConfig.isBufferStatisticsEnabled();
			if(allowSend) LogUtil.debug("111", "24: 发送  缓冲统计="+mData.getState()+"，buffer="+mData.getBufferNum()+"，运营商="+mData.getCode()+"，hash="+mData.getHash());
			break;
		case 39:
			// The configured percent is made non-negative and capped at 100 before the hit test;
			// e.g. -30 becomes 30 and 150 becomes 100.
			float value = ConfigManager.getInstance().getFloat(ConfigKeys.LYRIC_ACCURACY_PERCENT);
			value = Math.min(Math.abs(value), 100.0f);
			allowSend = AccountManager.isStatisticsEnabled() && NetworkUtil.isHitPercent(value);
			if(allowSend) LogUtil.debug("lwz", "歌词准确性统计20%上传=========="+"state="+mData.getState());
			break;
		case 43:
			allowSend = AppConfig.isBufferStatisticsEnabled();
			if(allowSend) LogUtil.debug("lwz", "43: 发送新的缓冲统计="+mData.getState());
			break;
		case 45:
		case 46:
			allowSend = AccountManager.isStatisticsEnabled()
					&& AppConfig.isSampledStatisticsEnabled();
			if(allowSend) LogUtil.debug("lwz", "头像统计20%上传=============");
			break;
		// Leaves allowSend at its initial true, so type 302 is always sent.
		case 302:
			
			break;
		default:
			allowSend = false;
			break;
		}
		return allowSend;
	}
}
