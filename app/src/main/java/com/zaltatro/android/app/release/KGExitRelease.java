/*
 * Runs the app's exit sequence when release() is called through IAppRelease. Downloads stop first.
 * Then doOnExit saves settings and state, frees the scanner, wake lock, lyrics, volume and traffic
 * counting, records exit and usage statistics and backs up the database. After that both service
 * helpers save their state. Only if AppStateManager still reports an exit at that point are the
 * services told to finish, unbound and stopped. A failure in the main save steps is caught and
 * reported as crash type 1002, while the finally block still runs the cleanup, statistics and
 * backup.
 */
package com.zaltatro.android.app.release;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.app.bytecounter.ByteCounterManager;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.eq.EQManager;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.setting.Setting;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.upload.StatisticsFlusher;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.TimeFormatUtil;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.framework.media.cache.MediaCleanupHelper;
import com.zaltatro.framework.database.backup.DatabaseBackup;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.KugouBackgroundService;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.ExitTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.PlaybackDurationTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceShutdownTask;
import com.zaltatro.framework.statistics.kpi.CrashReportTask;
import com.zaltatro.framework.statistics.kpi.CrashRequestPackage;
import com.zaltatro.framework.statistics.kpi.NetSongPauseTask;
import com.zaltatro.framework.statistics.kpi.NewCrashRequestPackage;
import com.zaltatro.framework.statistics.kpi.PlayRecordTask;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;

public class KGExitRelease implements IAppRelease {

	private static final String TG = "exit::KGExitRelease::";
	
	/**
	 * Read twice in release(): the second read, taken after doOnExit and the service saves,
	 * decides whether the services are shut down.
	 */
	private boolean mIsExitApp = false;


	@Override
	public void release() {
		
		LogUtil.debug(TG, "release *****************************begin***************************************");
		
		// This first read only feeds the log line below; the shutdown decision uses the value read
		// again further down.
		mIsExitApp = AppStateManager.getInstance().isExitApp();
		
		LogUtil.debug(TG, "release mIsExitApp = " + mIsExitApp);
		
		LogUtil.info("exit", "退出程序");
		/*
		 * step01 停止下载
		 */
		DownloadManager.stopAll();
		
		/*
		 * step02 保存状态，注销资源，删除本地文件
		 */
		doOnExit();
		
		/*
		 * step03 保存当前后台状态，退出前台，退出后台
		 */
		LogUtil.info("exit", "saveWhenExit");
		// Both saves run before exitBackProcess unbinds and stops the services.
		BackgroundServiceUtil.saveOnExit();
		PlaybackServiceUtil.saveOnExit();
		LogUtil.info("exit", "saveWhenExit end");
		
		LogUtil.info("exit", "退出后台");
		
		mIsExitApp = AppStateManager.getInstance().isExitApp();
		
		// When the flag is false the services stay bound and running, and downloads are not
		// released after exit.
		if (mIsExitApp) {
		    exitBackProcess(KugouApplication.getContext());
		    // Runs only after exitBackProcess has unbound and stopped both services.
		    DownloadManager.releaseAfterExit();
		} else {
		    LogUtil.info("exit", "不执行 exitBackProcess");
		}
	}
	
	/**
	 * Only logs; nothing that release() stopped is started again here.
	 */
	@Override
	public void restart() {

		
		LogUtil.debug(TG, "restart");
	}
	
	/**
	 * The try block holds the steps whose failure is reported as a crash. The finally block runs
	 * the rest whether or not those steps threw.
	 */
	private static void doOnExit() {
		
		LogUtil.debug(TG, "doOnExit ");

		try {
    		//保存状态
    		AppConfig.saveState(true);
    		// Exit status 3 marks the save sequence as started. It is set back to 0 at the end of
    		// the try block, so a stored 3 remains if any step in between throws.
    		SettingManager.getInstance().setExitStatus(3) ;
    		
    		LogUtil.debug(TG, "doOnExit 1");
    		
    		//关闭通知栏
    		colseNotifacation() ;
    		
    		LogUtil.debug(TG, "doOnExit 2");
    		
    		PlaybackServiceUtil.releaseScanner();
    		
    		LogUtil.debug(TG, "doOnExit 3");
    		
    		//清除媒体库缓存文件
    		MediaCleanupHelper.clearCache();
    		
    		//关闭睡眠等待锁
            Setting.releaseWakeLock();
            
            //关闭睡眠模式
            closeSleepMode() ;
            
            SettingManager.getInstance().setExitStatus(0) ;
            
            //退出App
            KugouApplication.onExit();
            
        } catch (Exception e) {
        	
        	// Any exception above skips the remaining try steps, including the reset of the exit
        	// status to 0, and is reported here to two crash requests and two statistics tasks.
        	LogUtil.debug(TG, "doOnExit exception");
        	e.printStackTrace();
        	
    		//上报异常，类型 1002
    		CrashInfo info = new CrashInfo();
			info.setTime(TimeFormatUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
			info.setMessage(FileNameUtil.getStackTraceString(e));
			info.setClassName(MediaActivity.class.getName());

			info.setPid(String.valueOf(android.os.Process.myPid()));
			info.setCrashType(String.valueOf(1002));
			
			RequestParams requestPackage = new CrashRequestPackage(info);
            NewCrashRequestPackage newCrashRequestPackage = new NewCrashRequestPackage(info);
    		// Send failures are swallowed so that a failed request does not throw out of doOnExit
    		// and abort the rest of release().
    		try {
    			HttpClient.getInstance().request(requestPackage, (ResponseCallback) null);
    			HttpClient.getInstance().request((RequestParams) newCrashRequestPackage, (ResponseCallback) null);
    		} catch (Exception ex) {
    		}
    		
    		//easyTrace上传统计
    		StatisticsReporter.execute(new CrashReportTask(KugouApplication.getContext(), 1002, info.getMessage())) ;
    		
    		//实时统计
    		StatisticsData statisticsData = new StatisticsData();
    		// Status 0, subtype 0 and type 14 are the values sent with the real-time statistics
    		// report for this failure.
    		statisticsData.setStatus(0);
    		statisticsData.setSubType(0);
    		statisticsData.setType(14);
            StatisticsReporter.execute(new KGStatisticsRealtimeSend(KugouApplication.getContext(),statisticsData)) ;
            
		} finally {
            // Everything from here on runs even when the try block failed part way through.
            LyricManager.getInstance().release();
            
            //恢复手机的音量
            CommonActionHelper.restoreVolume(KugouApplication.getContext(),-1) ;
            
            //关闭网络流量统计
            ByteCounterManager.stop();
            
            //输出所有上传的数据
            StatisticsFlusher.flushAll();
            
            //重置定时停止播放
            if (AppConfig.isTimedStopMode())  {
                SettingManager.getInstance().setTimedStopReset(true) ;
            }
            
            SettingManager.getInstance().setAppRunning(false);
            
            BackgroundServiceUtil.trace(new ExitTraceTask(KugouApplication.getContext()));
            
            //记录音效状态
            if(!DateUtils.isToday(ConfigManager.getInstance().getSoundEffectTraceTime())){
                ConfigManager.getInstance().setSoundEffectTraceTime(System.currentTimeMillis());
                if (ConfigManager.getInstance().isSoundEffectOn()) {
                    //打开音效
                    BackgroundServiceUtil.trace(new EasyTraceTask(KugouApplication.getContext(),EasyTraceEvent.CLICK_SOUNDEFFECT_ON));
                    //当前音效
                    if(EQManager.getCurrentEffectId(KugouApplication.getContext())<=7){
                        TraceCategoryTask.addContent(EQManager.getCurrentEffectName(KugouApplication.getContext()));
                    }else{
                        TraceCategoryTask.addContent("自定义音效");
                    }
                }else{
                    //关闭音效
                    BackgroundServiceUtil.trace(new EasyTraceTask(KugouApplication.getContext(),EasyTraceEvent.CLICK_SOUNDEFFECT_OFF));
                }
                //自定义音效个数
                TraceCategoryTask.addContent("自定义音效个数:"+(EQManager.getCustomEffects(KugouApplication.getContext()).size()-1));
            }
            
            //记录播放时长
            if(SettingManager.getInstance().isPlayTimeRecorded()){
                long playstart_time=SettingManager.getInstance().getPlayStartTime();
                // Long.MIN_VALUE means no start time is stored. The duration is whole minutes with
                // the remainder dropped, e.g. 150000 ms gives 150 s and then 2.
                if(playstart_time!=Long.MIN_VALUE){
                    long duration=(System.currentTimeMillis()-playstart_time)/1000/60;
                    BackgroundServiceUtil.trace(new PlaybackDurationTask(KugouApplication.getContext(), duration));
                }
            }
            
            // Reset to the sentinel on every exit, so a later exit without a new start time
            // reports no duration.
            SettingManager.getInstance().setPlayStartTime(Long.MIN_VALUE);
            
            LogUtil.info("exit", "上传退出统计");
            // Runs after the exit and duration traces above are queued, and before the database
            // backup.
            uploadStatisticsOnExit();
            LogUtil.info("exit", "上传退出统计结束");
            
            //数据库备份
            backupDB();
		}
	}
	
	/**
	 * 上传统计数据
	 */
    private static void uploadStatisticsOnExit()
    {
        // Exceptions from the three tasks are ignored. The statistics pool is destroyed in the
        // finally block whether or not they succeed.
        try
        {
            LogUtil.info("exit", "trace shutdown");
            BackgroundServiceUtil.trace(new TraceShutdownTask(KugouApplication.getContext()));
            
            LogUtil.info("exit", "playRecordTask");
            // Both tasks go through executeNow rather than execute, and destroyPool follows right
            // after in the finally block.
            StatisticsReporter.executeNow(new PlayRecordTask(KugouApplication.getContext(), 3, true));
            
            LogUtil.info("exit", "netsongPauseBufferTask");
            StatisticsReporter.executeNow(new NetSongPauseTask(KugouApplication.getContext()));
            
        } catch (Exception ex) {
        } finally {
            LogUtil.info("exit", "destroyPool");
            StatisticsReporter.destroyPool();
        }
    }
	
	/**
	 * If backup() returns false or throws, the .backupsv7 folder under kugou on the path from
	 * NetworkUtil.getSdcardPath is deleted in either case.
	 */
	private static void backupDB(){
	    LogUtil.info("exit", "数据库备份开始^^^^^^^^^^^^^^");
	    
	    try {
            DatabaseBackup backup = new DatabaseBackup(KugouApplication.getContext());
            boolean flag = backup.backup();
            if(!flag){
                FileUtils.deleteFile(NetworkUtil.getSdcardPath() + "/kugou/"+ ".backupsv7/");
            }
            
            LogUtil.info("exit", "数据库备份^^^^^^^^^^^^^^"+flag);
        } catch (Exception e) {
            LogUtil.info("exit", "数据库备份失败^^^^^^^^^^^^^^"+e.getMessage());
            FileUtils.deleteFile(NetworkUtil.getSdcardPath() + "/kugou/"+ ".backupsv7/");
        }
	}
	
	private static void colseNotifacation() {
	    // Cancels whatever notification is posted under id 49 through the system
	    // NotificationManager.
	    NotificationManager manager = (NotificationManager)KugouApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE) ;
        manager.cancel(49) ;
	}
	
	private static void closeSleepMode() {
	}
	
	/**
	 * Order matters here: both helpers finish their exit work, then the background, playback and
	 * stop-helper connections are unbound, then both services are stopped. On Android, a started
	 * service that still has bound clients is not destroyed by stopService alone.
	 */
	private static void exitBackProcess(Context con) {
		
		LogUtil.info("exit", "doBeforeExit") ;
		BackgroundServiceUtil.doAfterExit();
		PlaybackServiceUtil.doAfterExit();
		LogUtil.info("exit", "doBeforeExit end") ;
		
		//unbind service
		BackgroundServiceUtil.unbindFromService(con) ;
		PlaybackServiceUtil.unbindFromService(con);
		ServiceStopHelper.unbindFromService(con);
		LogUtil.info("exit", "unbind end") ;
		
		KugouApplication.getContext().stopService(new Intent(con, KugouBackgroundService.class));
		KugouApplication.getContext().stopService(new Intent(con, KugouPlaybackService.class));
		LogUtil.info("exit", "stop service end") ;
		
        // The exit flag is read once more. If it is cleared by now, the services are bound again
        // instead of staying stopped.
        boolean isExit = AppStateManager.getInstance().isExitApp();
        if (!isExit) {
            LogUtil.info("exit", "rebind services");
            KugouApplication.bindtService();
        }
			
		LogUtil.info("exit", "===========================") ;
	}
}
