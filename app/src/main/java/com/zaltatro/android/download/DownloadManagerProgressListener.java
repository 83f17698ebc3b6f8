/*
 * Receives download-state callbacks through a Binder stub and keeps the download-task table, the
 * local library and the play queue in step with them. Every state change first updates the stored
 * task row. On success, m4a files are saved as m4a. For cover tasks, the lowest-quality same-name
 * copy is then replaced, and the new file is scanned into the library before the user is notified.
 * On failure or stop, the task state is saved, and only failure shows a message. Progress
 * callbacks are ignored.
 */
package com.zaltatro.android.download;

import android.content.Intent;
import android.os.RemoteException;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.IKGDownloadListener;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.PlayHistoryDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class DownloadManagerProgressListener extends IKGDownloadListener.Stub {

	/**
	 * Progress updates do nothing; all bookkeeping happens in onStateChanged.
	 */
	@Override
	public void onProgressChanged(long jobID, KGDownloadingInfo info)
			throws RemoteException {

	}

	@Override
	public void onStateChanged(long jobID, KGDownloadingInfo info,int error) throws RemoteException {

		LogUtil.debug("DownloadManager", "状态:" + info.getState().name()
				+ " DownloadSize/FileSize" + "-" + info.getDownloadSize() + "/"
				+ info.getFileSize() + "-error:"+error);
		KGFile file = DownloadManager.getFile(info.getFileId());
		// The task row is found by the file's key; when none matches, every task-table step below
		// is skipped.
		DownloadTask downloadTask = DownloadTaskDao.queryTask(file.getFileKey());
		if(downloadTask!=null){
			DownloadTaskDao.updateTask(info, downloadTask.getSongId(), downloadTask.getQuality());
		}
		if (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {

			// The song is looked up by the file's song id first, then by the task's song id if
			// that finds nothing.
			KGMusic music = KGMusicCursorParser.queryMusic(file.getSongId());
			if(music==null&&downloadTask!=null){
				music=KGMusicCursorParser.queryMusic(downloadTask.getSongId());
			}
			//m4a文件下载之后，先用m4a格式保存
			String path=file.getFilePath();
			// Only runs when the extension is m4a, case-insensitive, and the file actually exists
			// on disk.
			if("m4a".equalsIgnoreCase(file.getExtension())&&FileUtils.isFileExist(path)){
				FileUtils.saveAsM4a(path, file.getSongId());
			}
			//如果是下载歌曲变更音质，并且本地的歌曲是同文件名的，删除它
			if(downloadTask!=null&&downloadTask.isCover()&&music!=null){
				ArrayList<LocalMusic> list=LocalMusicDao.getSameMusicList(music.getDisplayName());
				if(list.size()>=2){
					// After sorting, index 0 holds the lowest-quality copy that has a KGFile, and
					// that copy is the one removed.
					sortByQuality(list);//变成从小到大排序
				}
				if(list!=null&&list.size()>0){
					LocalMusic temp=list.get(0);
					// A copy without a KGFile is left alone.
					if(temp.getKGFile()!=null){
						DownloadManager.deleteFile(temp.getFileId());
						DownloadTaskDao.deleteTask(temp.getId(),temp.getFileId());
						AppConfig.removeLocalSong(temp.getFilePath());
						LocalMusicDao.deleteLocalMusic(new LocalMusic[]{temp});
						long oldSongId = temp.getFileId();
						long newSongId = 	 info.getFileId();
						// Play history entries that point at the removed copy's file id are moved
						// to the new download's file id.
						PlayHistoryDao.updateSongId(oldSongId, newSongId);
						long[] ids=new long[1];
						ids[0]=temp.getFileId();
						PlaybackServiceUtil.removeTrackById(ids);
						 
						KugouApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.delete_audio_over"));
						KugouApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.remove_audio"));
						// Removing the track can empty the queue, in which case a playback-end
						// broadcast follows.
						if (PlaybackServiceUtil.isQueueEmpty()) {
							KugouApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.music.playbackend"));
						}
					}
				}
			}
			
			long id = PlaybackServiceUtil.scanDownloadFile(
					music, file);
			// Only a positive id from the scan is added to AppConfig's local-song list.
			if (id > 0) {
				AppConfig.addLocalSong(id);
			}
			// Low, high and highest map to their labels; any other quality value falls through to
			// the lossless label.
			int quality = file.getQuality();
			String qstr = "";
			if (quality == SongQuality.QUALITY_LOW.getValue())
				qstr = "流畅音质";
			else if (quality == SongQuality.QUALITY_HIGH.getValue())
				qstr = "标准音质";
			else if (quality == SongQuality.QUALITY_HIGHEST.getValue())
				qstr = "高品音质";
			else 
				qstr = "无损音质";
			KugouApplication.showMsg(KugouApplication.getContext()
					.getString(R.string.download_finish_info, file.getDisplayName(), qstr));
			KugouApplication.getContext().sendBroadcast(
					new Intent(
							"com.zaltatro.playerHD.action.ACTION_DOWNLOAD_SONG_FINISH"));
		} else if (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_FAILED || info.getState() == DownloadState.FILE_DOWNLOAD_STATE_STOP) {
			if(downloadTask!=null){
				DownloadTaskDao.saveTaskState(info, downloadTask.getSongId(), downloadTask.getQuality());
			}
			
			// A stopped download is silent; only a failed one shows a message.
			if (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_FAILED) {
				KugouApplication.showMsg(KugouApplication.getContext()
						.getString(R.string.download_failed_info, file.getDisplayName()));
			}
		}
	}
	
	/**
	 * Sorts in place by ascending KGFile quality, swapping list[i] and list[j] whenever i<j is out
	 * of order, and skips pairs where either entry has no KGFile. Example: qualities [3,1,2]
	 * become [1,3,2] at i=0, then [1,2,3] at i=1.
	 */
	private void sortByQuality(ArrayList<LocalMusic> list){
		for(int i=0;i<list.size();i++){
			for(int j=i;j<list.size();j++){
				if(list.get(i).getKGFile()!=null&&list.get(j).getKGFile()!=null
						&&list.get(i).getKGFile().getQuality()>list.get(j).getKGFile().getQuality()){
					LocalMusic temp1=list.get(i);
					LocalMusic temp2=list.get(j);
					list.set(i, temp2);
					list.set(j, temp1);
				}
			}
		}
	}
}
