/*
 * Routes playback and download requests for songs, MVs and accompaniment files between a local
 * file cache recorded in FileAppDatabase and the shared DownloadEngine. Each request first builds
 * a file key from the id, quality, stream type, cache directory code and encryption flag. It then
 * checks the database record against the file on disk. A complete match is served locally;
 * otherwise the file is handed to DownloadManager and a network stream or proxy URL is returned.
 * Engine stream pointers go back through releaseStream, and a scheduled migration re-adds existing
 * file rows under keys rebuilt by buildFileKeyForPath.
 */
package com.zaltatro.ultimatetv.framework.filemanager;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.downloadengine.DownloadEngine;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.download.SongDownloadHelper;
import com.zaltatro.ultimatetv.framework.entity.EngineProvider;
import com.zaltatro.ultimatetv.framework.entity.StreamResult;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载相关对外入口(音频、MV、伴奏aac)
 */
public class FileCacheManager2 {
    private static final String LOG_TAG = "KGSDKFileManager";
    /**
     * Marks the quality slot of a key built from a name; isMagicKey relies on it to tell
     * magic-sound caches from plain ones.
     */
    private static final String CACHE_KEY_PREFIX = "kgmg-";

    /**
     * Volatile so that the unlocked read in getInstance sees only a fully constructed instance.
     */
    private static volatile FileCacheManager2 instance;

    private FileCacheManager2() {
    }

    /**
     * Lazily creates the single shared instance with double-checked locking; the second null test
     * inside the lock stops two threads that both passed the first test from each creating one.
     */
    public static FileCacheManager2 getInstance() {
        if (FileCacheManager2.instance == null) {
            synchronized (DownloadManager.class) {
                if (FileCacheManager2.instance == null) {
                    instance = new FileCacheManager2();
                }
            }
        }

        return FileCacheManager2.instance;
    }

    /**
     * 取文件数据流
     *
     * @param downloadFileKey 文件key
     * @return 文件数据流
     * @throws IOException e
     */
    public DownloadEngine.CacheStream openCacheStream(String downloadFileKey) throws IOException {
        // Delegates to the engine held by DownloadEngineManager, looked up on every call; an
        // IOException from the engine propagates to the caller.
        return DownloadEngineManager.getInstance().getDownloadEngine().openCacheStream(downloadFileKey);
    }

    /**
     * 缓冲数据交给下载引擎处理
     *
     * @param downloadFileKey 文件key
     * @param data            缓冲数据
     * @return 下载引擎返回的结果
     */
    public int writeCacheData(String downloadFileKey, byte[] data) {
        // Returns the engine's result code unchanged; this class gives it no meaning of its own.
        return DownloadEngineManager.getInstance().getDownloadEngine().writeCacheData(downloadFileKey, data);
    }

    /**
     * 获取本地缓存文件流
     *
     * @param filePath 本地缓存文件路径
     * @return 文件数据流
     */
    public StreamResult makeLocalStream(String filePath) {
        long streamPtr = DownloadEngineManager.getInstance().getDownloadEngine().makeLocalStream(filePath);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "makeLocalStream:" + filePath + " , engineStream:" + streamPtr);
        }
        // The result is flagged local (true) and carries the path; the pointer is whatever the
        // engine returned, and preloadMusicFileIfNeed hands such pointers back through
        // releaseStream when it does not use them.
        return new StreamResult(streamPtr, true, filePath);
    }

    /**
     * 获取音乐文件
     *
     * @param musicWrapper    音乐包装类
     * @param downloadListener 下载监听
     * @return 获取到的文件
     */
    public StreamResult getMusicStream(KGMusicWrapper musicWrapper, DownloadManager.DownloadJobListener
            downloadListener) {
        // A missing wrapper or KGFile reports state 6 with an empty key and returns an empty
        // StreamResult instead of throwing.
        if (musicWrapper == null) {
            if (KGLog.DEBUG) {
                KGLog.w(LOG_TAG, "getMusicStream wrapper == null");
            }
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged("", 6, null);
            }
            return new StreamResult();
        }

        KGFile kgFile = musicWrapper.getKGFile();
        if (kgFile == null) {
            if (KGLog.DEBUG) {
                KGLog.w(LOG_TAG, "getMusicStream kgFile == null");
            }
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged("", 6, null);
            }
            return new StreamResult();
        }

        // Only magic-sound songs get a quality string; it becomes the name part of the cache key,
        // so magic-sound caches and plain caches are kept apart.
        String magicSoundQuality = null;
        if (musicWrapper.isMagicSound()) {
            magicSoundQuality = musicWrapper.getMagicSoundData().soundInfo.soundQuality;
        }

        // Besides probing the cache, this call overwrites kgFile's file key with the cache key, so
        // the KGFile later handed to addDownloadFile carries that key. A hit reports state 5, the
        // completed state, and returns the local stream.
        StreamResult localStream = getMusicStreamFromCache(kgFile, magicSoundQuality, true);
        if (localStream != null) {
            KGLog.i(LOG_TAG, "getMusicStream use local cache, fileKey: " + kgFile.getFileKey()
                    + " , localStreamPtr: " + localStream.getStreamPtr());
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged("", 5, null);
            }
            return localStream;
        }

        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "getMusicStream insert kgFile to db , fileKey: " + kgFile.getFileKey()
                    + " , songId:" + kgFile.getSongId());
        }

        // No cache hit: the file is queued with autoStart true and addCallBack false, and a
        // network stream is then built on the returned job key.
        boolean autoStart = true;
        boolean addCallBack = false;
        String fileKey = DownloadManager.getInstance().addDownloadFile(kgFile, autoStart, addCallBack,
                downloadListener);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getMusicStream addDownloadFile, fileKey:" + fileKey);
        }
        // An empty key means no job key came back; the result is marked non-local with a zero
        // pointer.
        if (TextUtils.isEmpty(fileKey)) {
            KGLog.e(LOG_TAG, "getMusicStream fileKey is empty");
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged("", 6, null);
            }
            return new StreamResult(0, false, null);
        }

        long streamPtr = DownloadEngineManager.getInstance().getDownloadEngine().makeNetStream(fileKey);
        if (KGLog.DEBUG) {
            KGLog.w(LOG_TAG, "getMusicStream from net , streamPtr:" + streamPtr);
        }
        // A zero pointer from makeNetStream is reported as state 6, but the result is still
        // returned, so callers see the failure only through its pointer.
        if (streamPtr == 0 && downloadListener != null) {
            downloadListener.onDownloadStateChanged("", 6, null);
        }
        return new StreamResult(streamPtr, false, null);
    }

    /**
     * 生成文件FileKey
     * 【注意】：生成文件key，可用来判断文件是否存在
     *
     * @param songId     音乐id
     * @param qualityId  码率质量
     * @param streamType 文件类型
     * @param path       文件路径：用来生成文件key中的缓存类型，例如CacheDirManager.tmpDir、CacheDirManager.dwlDir
     * @param dataEncode 是否是加密数据
     * @return 文件key
     */
    public String buildFileKey(String songId, int qualityId, int streamType, String path, boolean dataEncode) {
        // Treats path as the cache directory itself, not a file inside it; e.g. songId "123",
        // qualityId 2, streamType 1, CacheDirManager.tmpDir and encrypted data give "123_2_1_0_1".
        return buildFileKeyWithExtra(songId, qualityId, streamType, path, dataEncode, null);
    }

    /**
     * 文件唯一下载Key：可以带上额外的参数，用来做自定义区分，例如：扩展信息
     */
    public String buildFileKeyWithExtra(String songId, int qualityId, int streamType, String path, boolean dataEncode,
                                        String extraData) {
        // The directory is reduced to its numeric code, so any two paths equal to the same known
        // directory give the same key.
        int qualityCodeType = getQualityCode(path);
        return generateDownloadFileKey(songId, qualityId, null, streamType, qualityCodeType, dataEncode, extraData);
    }

    /**
     * 生成biz类型的文件key
     *
     * @param bizId      biz类型的文件数据对应id
     * @param name       name
     * @param streamType 文件类型
     * @param dataEncode 是否是加密数据
     * @return 文件key
     */
    public String buildFileKeyWithName(String bizId, String name, int streamType, boolean dataEncode) {
        // The name replaces the quality id in the key and an empty directory codes to 0; e.g.
        // bizId "9", name "hq", streamType 3, not encrypted gives "9_kgmg-hq_3_0_0".
        return generateDownloadFileKey(bizId, 0, name, streamType, getQualityCode(""), dataEncode, null);
    }

    /**
     * 根据本地路径生成文件key：可用于查询下载流程的文件
     *
     * @param songId     音乐id
     * @param qualityId  码率质量
     * @param streamType 音频文件类型
     * @param path       文件路径
     * @param dataEncode 是否加密文件
     * @return 查找key
     */
    public String buildFileKeyForPath(String songId, int qualityId, int streamType, String path,
                                      boolean dataEncode, String extData) {
        // Unlike buildFileKey, path here is a file path and only its parent directory is coded; a
        // null or empty path codes to 0, the same as tmpDir.
        int qualityCodeType = getQualityCode(TextUtils.isEmpty(path) ? null : new File(path).getParent());
        return generateDownloadFileKey(songId, qualityId, null, streamType, qualityCodeType,
                dataEncode, extData);
    }


    /**
     * 文件下载Key自定义：可根据各项参数手动拼接
     *
     * @param songId         音乐id
     * @param qualityId      码率质量
     * @param name           name
     * @param streamType     文件类型
     * @param qualityCodeType 文件系统-缓存类型
     * @param dataEncode     是否是加密数据
     * @return 文件key
     */
    private String generateDownloadFileKey(String songId, int qualityId, String name,
                                           int streamType, int qualityCodeType,
                                           boolean dataEncode, String extData) {

        // A non-empty name takes the quality slot with the kgmg- prefix, which isMagicKey later
        // looks for; otherwise the decimal quality id is used.
        String quality = TextUtils.isEmpty(name) ? String.valueOf(qualityId) : (CACHE_KEY_PREFIX + name);
        // Layout is id_quality_streamType_dirCode_encryptFlag; the id is concatenated as-is, so a
        // null id becomes the text "null".
        String key = songId + "_" + quality + "_" + streamType + "_" + qualityCodeType + "_" +
                (dataEncode ? "1" : "0");

        // Extra data, when present, is appended as a sixth part, e.g. "123_2_1_0_1_x", which
        // separates otherwise identical keys.
        if (!TextUtils.isEmpty(extData)) {
            key = key + "_" + extData;
        }

        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "generateDownloadFileKey:" + key);
        }
        return key;
    }

    /**
     * Maps a cache directory to the code used inside file keys by exact string comparison: tmpDir
     * 0, accDir 1, recordDir 2, mvDir 3, opusDir 4, dwlDir 5, lyricDir 6, logDir 7, monitorDataDir
     * 8. A null or empty path yields 0 like tmpDir, and any other path yields 100, so a trailing
     * separator or other spelling of a known directory also falls to 100.
     */
    private int getQualityCode(String path) {
        int qualityCodeType = 0;  //默认为普通音频缓存
        if (!TextUtils.isEmpty(path)) {
            if (CacheDirManager.tmpDir.equals(path)) {
                qualityCodeType = 0;
            } else if (CacheDirManager.accDir.equals(path)) {
                qualityCodeType = 1;
            } else if (CacheDirManager.recordDir.equals(path)) {
                qualityCodeType = 2;
            } else if (CacheDirManager.mvDir.equals(path)) {
                qualityCodeType = 3;
            } else if (CacheDirManager.opusDir.equals(path)) {
                qualityCodeType = 4;
            } else if (CacheDirManager.dwlDir.equals(path)) {
                qualityCodeType = 5;
            } else if (CacheDirManager.lyricDir.equals(path)) {
                qualityCodeType = 6;
            } else if (CacheDirManager.logDir.equals(path)) {
                qualityCodeType = 7;
            } else if (CacheDirManager.monitorDataDir.equals(path)) {
                qualityCodeType = 8;
            } else {
                qualityCodeType = 100;  //未定义路径的默认值
            }
        }
        return qualityCodeType;
    }

    /**
     * 按文件类型查找已完整缓存的KGFile
     *
     * @param kgFile 原kgFile
     * @return 已缓存的KGFile，没有则为null
     */
    public KGFile findSongCachedKGFileByFileType(KGFile kgFile, int fileType) {
        String fileKey;
        // Every type other than 2 keys against this empty directory, which codes to 0.
        String fileDir = "";
        //文件类型为2时在下载路径
        if (fileType == 2) {
            fileDir = SongDownloadHelper.getInstance().getDownloadPath();
        }
        // The key always assumes encrypted data, so an unencrypted record of the same song is not
        // found here.
        fileKey = buildFileKey(kgFile.getSongId(), kgFile.getQualityType(), fileType, fileDir, true);

        //直接从数据库读取
        KGFile shareKGFile = FileAppDatabase.getInstance().kgFileDao().getByFileKey(fileKey);
        // The database record is checked against the file on disk before it is returned; a missing
        // record simply yields null.
        if (getInstance().isKGFileMatchLocalCache(shareKGFile)) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "findSongCachedKGFileByFileType find the cacheFile, " +
                        "fileKey:" + shareKGFile.getFileKey() + "  songName:" + shareKGFile.getSongName() + "  fileType:" + fileType);
            }
            return shareKGFile;
        }
        return null;
    }

    /**
     * 根据MV生成文件key
     */
    public String buildMusicFileKey(EngineProvider mv, boolean isEncryptDownload, int fileType) {
        // Produces the same key that downloadMVWithProxy builds for the MV, so a caller can test
        // the cache with isFileMatchLocalCache before starting a download.
        String dir = CacheDirManager.mvDir;
        return buildFileKey(mv.getId(), mv.getQuality(), fileType, dir, isEncryptDownload);
    }

    /**
     * 取MV文件下载URL(代理模式)
     *
     * @param mv                  EngineProvider
     * @param isEncryptDownload   是否加密下载
     * @param fileType            文件类型
     * @param isModifyProxyUrl    添加下载任务时传入的参数
     * @param downloadListener    下载监听
     * @return 命中缓存时返回本地路径，否则返回代理URL，失败为null
     */
    public String downloadMVWithProxy(EngineProvider mv, boolean isEncryptDownload, int fileType,
                                      boolean isModifyProxyUrl,
                                      DownloadManager.DownloadJobListener downloadListener) {
        if (mv == null) {
            KGLog.w(LOG_TAG, "downloadMVWithProxy downloadEngine is null or mv is null !");
            return null;
        }
        String urlStr = mv.getUrl();
        // An empty URL, or one already pointing at the local loopback proxy, is refused so that a
        // proxy URL is not wrapped in another proxy job.
        if (TextUtils.isEmpty(urlStr) || urlStr.startsWith("http://127.0.0.1")) {
            KGLog.w(LOG_TAG, "downloadMVWithProxy url is empty or url is proxy url !");
            return null;
        }
        String dir = CacheDirManager.mvDir;
        String fileKey = buildFileKey(mv.getId(), mv.getQuality(), fileType, dir,
                isEncryptDownload);
        if (TextUtils.isEmpty(fileKey)) {
            fileKey = MD5Util.getStrMD5(urlStr);
        }
        // The text after the last dot is kept as the extension only when it is at most six
        // characters, e.g. ".../clip.mp4" gives ".mp4"; an encrypted download then gives
        // mvDir/key.mp4.kgv.
        int extIndex = urlStr.lastIndexOf(".");
        String suffix = urlStr.substring(extIndex + 1);
        if (suffix != null && suffix.length() <= 6) {
            suffix = "." + suffix;
        } else {
            suffix = "";
        }
        KGFile kgFile = new KGFile();
        kgFile.setSongId(mv.getId());
        kgFile.setQualityType(mv.getQuality());
        kgFile.setFileUrl(urlStr);
        kgFile.setFileKey(fileKey);
        kgFile.setFilePath(dir + File.separator + fileKey + suffix
                + (isEncryptDownload ? ".kgv" : ""));
        // Class id 2 is used here for MV jobs, while downloadAAcProxy uses 5.
        kgFile.setClassId(2);
        kgFile.setFileType(fileType);
        // On a hit the local file path is returned in place of a proxy URL, and state 5 is
        // reported with the real key.
        if (isKGFileMatchLocalCache(kgFile)) {
            if (KGLog.DEBUG) {
                KGLog.v(LOG_TAG, "downloadMVWithProxy match cache:" + kgFile.getFileKey());
            }
            // 本地命中缓存回调
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged(kgFile.getFileKey(), 5, null);
            }
            return kgFile.getFilePath();
        }

        // isModifyProxyUrl goes in the argument position where downloadAAcProxy passes bStartNow;
        // addCallBack is false and the last flag is true in both.
        String fileKey2 = DownloadManager.getInstance().addDownloadFile(kgFile, isModifyProxyUrl, false, isEncryptDownload,
                true, downloadListener);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "downloadMVWithProxy addDownloadFile, fileKey:" + fileKey2);
        }
        String proxyUrl = null;
        // The proxy URL is returned only while the engine's proxy is running; an added job without
        // a running proxy still leads to null.
        if (!TextUtils.isEmpty(fileKey2)) {
            proxyUrl = DownloadManager.getInstance().getDownloadJobFileProxyUrl(fileKey2);
            if (DownloadEngineManager.getInstance().getDownloadEngine().isProxyRunning()) {
                if (KGLog.DEBUG) {
                    KGLog.i(LOG_TAG, "downloadMVWithProxy mVProxyRunning is running,  proxyUrl = " + proxyUrl);
                }
                return proxyUrl;
            }
        }

        if (KGLog.DEBUG) {
            KGLog.w(LOG_TAG, "downloadMVWithProxy proxyUrl = null");
        }
        return null;
    }

    /**
     * Hands a pointer from makeLocalStream or makeNetStream back to the engine; debug builds also
     * log the caller's stack to trace who released it.
     */
    public void releaseStream(long streamPtr) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "releaseStream:" + streamPtr);
            KGLog.d(LOG_TAG, "releaseStream:" + KGLog.getStack());
        }
        DownloadEngineManager.getInstance().getDownloadEngine().releaseStream(streamPtr);
    }

    /**
     * 下载伴奏aac资源
     */
    public void downloadAAcProxy(AccompanimentInfo ainfo, String urlStr, boolean isEncryptDownload, boolean isSQ, boolean bStartNow, DownloadManager.DownloadJobListener downloadListener) {

        // Invalid input returns silently and the listener is not told.
        if (ainfo == null || TextUtils.isEmpty(urlStr)) {
            KGLog.w(LOG_TAG, "downloadAAcProxy downloadEngine is null or aac is null !");
            return;
        }
        // e.g. isSQ true, accId 42, hasOriginal true and no encryption give "HQ42true", stored at
        // accDir/HQ42true; getDownloadFilePath rebuilds that same path from the key.
        String fileKey = buildAccompanimentKey(ainfo, isSQ, isEncryptDownload);

        if (TextUtils.isEmpty(fileKey)) {
            fileKey = MD5Util.getStrMD5(urlStr);
        }

        String filePath = buildAacFilePath(fileKey);

        KGFile kgFile = new KGFile();
        kgFile.setFileKey(fileKey);
        kgFile.setFileUrl(urlStr);
        kgFile.setFilePath(filePath);
        // Class id 5 and file type 9 are the values this class uses for accompaniment jobs.
        kgFile.setClassId(5);
        kgFile.setFileType(9);

        // A complete cached file reports state 5 and starts no download.
        if (isKGFileMatchLocalCache(kgFile)) {
            if (KGLog.DEBUG) {
                KGLog.v(LOG_TAG, "downloadAAcProxy match cache:" + kgFile.getFileKey());
            }
            // 本地命中缓存回调
            if (downloadListener != null) {
                downloadListener.onDownloadStateChanged(kgFile.getFileKey(), 5, null);
            }
            return;
        }

        // The returned key is only logged here.
        String fileKey2 = DownloadManager.getInstance().addDownloadFile(kgFile, bStartNow, false, isEncryptDownload,
                true, downloadListener);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "downloadAAcProxy addDownloadFile, fileKey:" + fileKey2);
        }
    }

    /**
     * 提前下载文件：
     * 1、已有缓存的不执行下载;
     * 2、没有缓存时添加下载
     */
    public void preloadMusicFileIfNeed(KGFile kgFile, String magicSoundQuality) {
        if (kgFile == null) {
            KGLog.w(LOG_TAG, "preloadMusicFileIfNeed fail, kgFile is null");
            return;
        }
        // The cache probe opens a local engine stream as a side effect; preloading only needs to
        // know a cache exists, so a non-zero pointer is released at once instead of being held.
        StreamResult cacheStream = getMusicStreamFromCache(kgFile, magicSoundQuality, true);
        if (cacheStream != null) {
            if (cacheStream.getStreamPtr() != 0) {
                releaseStream(cacheStream.getStreamPtr());
            }
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "preloadMusicFileIfNeed has cache file, no need download, " +
                        "fileKey:" + kgFile.getFileKey() + " , songName:" + kgFile.getSongName() + " , magicSoundQuality:" + magicSoundQuality);
            }
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "preloadMusicFileIfNeed do download, kgFile:" + kgFile + " , magicSoundQuality:" + magicSoundQuality);
        }
        // 预加载不处理下载回调
        DownloadManager.getInstance().addDownloadFile(kgFile, new DownloadManager.DownloadJobListener() {
            @Override
            public void onDownloadStateChanged(String fileKey, int downloadState, DownloadStateInfo downloadStateInfo) {
            }

            @Override
            public boolean isEncryptedFile(String s) {
                // Reports every file as unencrypted.
                return false;
            }

            @Override
            public void onDownloadProgress(String fileKey, long downloadSize, long fileSize) {
            }
        });
    }

    /**
     * 创建下载监听
     */
    private DownloadManager.DownloadJobListener createDownloadListener() {
        // Returns a listener that only writes state and progress to the verbose log and reports
        // every file as unencrypted.
        return new DownloadManager.DownloadJobListener() {
            @Override
            public void onDownloadStateChanged(String fileKey, int downloadState, DownloadStateInfo downloadStateInfo) {
                KGLog.v(LOG_TAG, "onDownloadStateChange key:" + fileKey + " , state:" + downloadState);
            }

            @Override
            public boolean isEncryptedFile(String s) {
                return false;
            }

            @Override
            public void onDownloadProgress(String fileKey, long downloadSize, long fileSize) {
                KGLog.v(LOG_TAG, "onDownloadProgressChange key:" + fileKey + " , downloadSize:"
                        + downloadSize + " , fileSize:" + fileSize);
            }
        };
    }

    /**
     * 查询对应的缓存文件流
     *
     * @param kgFile kgFile
     * @return 缓存文件的数据流，为null则表示没有对应的缓存文件
     */
    private StreamResult getMusicStreamFromCache(KGFile kgFile, String magicSoundQuality, boolean needCompleted) {
        // The cache key uses the KGFile's own directory, type and quality plus the magic-sound
        // quality, and it is written back into kgFile, where the caller sees it afterwards.
        String fileKey = buildCacheFileKey(kgFile, magicSoundQuality);

        kgFile.setFileKey(fileKey);
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getMusicStreamFromCache paramKgFile:" + kgFile + ", magicSoundQuality: " + magicSoundQuality);
        }
        //先根据songId从下载库选出同一首歌的数据
        List<KGFile> kgFiles = FileAppDatabase.getInstance().kgFileDao().getBySongId(kgFile.getSongId());
        // Only a null list ends the search here; an empty list falls through to the
        // empty-candidate check below.
        if (kgFiles == null) {
            KGLog.w(LOG_TAG, "getMusicStreamFromCache can not find kgFiles : " + kgFile.getSongId());
            return null;
        }

        List<KGFile> candidateFiles = new ArrayList<>();
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getMusicStreamFromCache kgFiles size:" + kgFiles.size());
        }
        //再对候选的文件进行可用的过滤
        for (KGFile tempKGFile : kgFiles) {
            // This first pass keeps every record of the song whose file is complete on disk,
            // whatever its quality or key.
            if (isKGFileMatchLocalCache(tempKGFile)) {
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "getMusicStreamFromCache matched completed="
                            + tempKGFile.getSongName());
                }
                candidateFiles.add(tempKGFile);
            }
        }

        if (candidateFiles.size() == 0) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "getMusicStreamFromCache no match cache , candidateFiles is empty");
            }
            return null;
        }

        // Both callers in this class pass needCompleted true, so the strict pass runs for them.
        // With a magic-sound quality only an exact key match counts. Otherwise a record counts
        // when its key has no kgmg- part, its quality type equals the request and its extra data
        // matches, so a plain request cannot pick a magic-sound file.
        if (needCompleted || !TextUtils.isEmpty(magicSoundQuality)) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "qualityStrictMode = true");
            }
            List<KGFile> needCompletedFiles = new ArrayList<>();
            //有指定音质
            if (!TextUtils.isEmpty(magicSoundQuality)) {
                //取完整的文件、音质完整匹配
                for (KGFile needCompletedFile : candidateFiles) {
                    if (needCompletedFile.getFileKey().equals(kgFile.getFileKey())) {
                        needCompletedFiles.add(needCompletedFile);
                    }
                }
            } else {
                //取完整的文件、普通文件
                for (KGFile needCompletedFile : candidateFiles) {
                    if (!isMagicKey(needCompletedFile.getFileKey())
                            && needCompletedFile.getQualityType() == kgFile.getQualityType()
                            && TextUtils.equals(needCompletedFile.getExtraData(), kgFile.getExtraData())) {
                        needCompletedFiles.add(needCompletedFile);
                    }
                }
            }

            // The strict result replaces the candidates, and an empty result means there is no
            // usable cache.
            candidateFiles.clear();
            candidateFiles.addAll(needCompletedFiles);

            if (candidateFiles.size() == 0) {
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "getMusicStreamFromCache qualityStrictMode no match cache , " +
                            "candidateFiles is empty");
                }
                return null;
            }

        }

        //最后按质量降序:播放缓存取最高质量
        Collections.sort(candidateFiles, (kgFile1, kgFile2) -> compareByQuality(kgFile1, kgFile2));

        // After the descending sort the first entry has the highest quality type; e.g. records of
        // quality 4 and 8 sort as 8, 4, and the quality 8 file is opened.
        KGFile matchedKGFile = candidateFiles.get(0);
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "getMusicStreamFromCache match cache , fileKey:" + matchedKGFile.getFileKey()
                    + " fileType:" + matchedKGFile.getFileType()
                    + " songName:" + matchedKGFile.getSongName());
        }
        return makeLocalStream(matchedKGFile.getFilePath());
    }

    /**
     * True when the key contains the kgmg- prefix that generateDownloadFileKey adds for named
     * keys; null or empty keys count as plain.
     */
    private boolean isMagicKey(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return false;
        }
        return fileKey.contains(CACHE_KEY_PREFIX);
    }

    /**
     * 构造缓存文件key
     */
    private String buildCacheFileKey(KGFile kgFile, String magicSoundQuality) {
        // Only the parent directory of the stored file path is coded, as in buildFileKeyForPath,
        // and the data is always taken as encrypted.
        String path = TextUtils.isEmpty(kgFile.getFilePath()) ? null : new File(kgFile.getFilePath()).getParent();
        String extraData = null;
        // Extra data enters the key only for quality type 7; for any other quality it is left out
        // even when set.
        if (kgFile.getQualityType() == 7) {
            extraData = kgFile.getExtraData();
        }
        return generateDownloadFileKey(kgFile.getSongId(), kgFile.getQualityType(), magicSoundQuality,
                kgFile.getFileType(), getQualityCode(path), true, extraData);
    }

    /**
     * 文件是否存在：通过key查询是否存在
     * 1、判断下载状态为已完成(5);
     * 2、文件大小匹配
     * 3、文件是否真实存在;
     */
    public boolean isFileMatchLocalCache(String filekey) {
        KGFile file = null;
        boolean result = false;
        if (!TextUtils.isEmpty(filekey)) {
            file = FileAppDatabase.getInstance().kgFileDao().getByFileKey(filekey);
            // A match needs a record in state 5, a positive recorded size and a file on disk of
            // exactly that size; e.g. a 1000-byte record with a 900-byte file fails, so a partly
            // written file is not served.
            if (file != null && file.getDownloadState() == 5
                    && file.getFileSize() > 0
                    && FileUtil.isExist(file.getFilePath()) && FileUtil.getSize(file.getFilePath()) == file.getFileSize()) {
                result = true;
            }
        }
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "isFileMatchLocalCache fileKey：" + filekey + " , fileSize: "
                    + (file != null ? file.getFileSize() : 0) + " , result: " + result);
        }
        return result;
    }

    /**
     * Drops the file's record from the file database, so the cache no longer serves it. False when
     * there is no file or the record could not be removed.
     */
    public boolean removeFile(KGFile kgFile) {
        if (kgFile == null) {
            return false;
        }
        try {
            FileAppDatabase.getInstance().kgFileDao().delete(kgFile);
            return true;
        } catch (Exception e) {
            KGLog.e(LOG_TAG, "removeFile " + kgFile.getFileKey() + ": " + e);
            return false;
        }
    }

    /**
     * Applies the same completeness test as isFileMatchLocalCache, but the KGFile decides the
     * source. Store state 0 means it is re-read from the database by its key; any other store
     * state means the object itself is tested. An empty key fails without a lookup.
     */
    public boolean isKGFileMatchLocalCache(KGFile kgFile) {
        if (kgFile == null) {
            return false;
        }
        String fileKey = kgFile.getFileKey();
        boolean result = false;
        if (!TextUtils.isEmpty(fileKey)) {
            KGFile kgFile2;
            if (kgFile.getStoreState() == 0) {
                kgFile2 = FileAppDatabase.getInstance().kgFileDao().getByFileKey(fileKey);
                if (KGLog.DEBUG) {
                    KGLog.d(LOG_TAG, "isFileMatchLocalCache kgFile is not form db");
                }
            } else {
                kgFile2 = kgFile;
            }

            if (kgFile2 != null && kgFile2.getDownloadState() == 5
                    && kgFile2.getFileSize() > 0
                    && FileUtil.isExist(kgFile2.getFilePath()) && FileUtil.getSize(kgFile2.getFilePath()) ==
                    kgFile2.getFileSize()) {
                result = true;
                //数据库对象赋值文件路径
                if (kgFile.getStoreState() == 0 && TextUtils.isEmpty(kgFile.getFilePath())) {
                    // Only a blank path is filled in, so a path the caller already set is kept
                    // even if the record's path differs.
                    kgFile.setFilePath(kgFile2.getFilePath());
                }
            }

            // The parameter is repointed to the tested record so the debug log below shows that
            // record's size.
            kgFile = kgFile2;
        } else {
            KGLog.e(LOG_TAG, "isFileMatchLocalCache fileKey is null or empty");
        }
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "isFileMatchLocalCache fileKey：" + fileKey + " , fileSize: "
                    + (kgFile != null ? kgFile.getFileSize() : 0) + " , result: " + result);
        }
        return result;
    }

    /**
     * 缓存文件完整时返回文件大小，否则返回0
     */
    public long getCacheFileSizeIfMatchLocalCache(String filekey) {
        KGFile file = null;
        long downloadFileSize = 0;
        if (!TextUtils.isEmpty(filekey)) {
            file = FileAppDatabase.getInstance().kgFileDao().getByFileKey(filekey);
            // Uses the same completeness test as isFileMatchLocalCache; e.g. a complete 1000-byte
            // record returns 1000, while a missing or mismatched file returns 0.
            if (file != null && file.getDownloadState() == 5
                    && file.getFileSize() > 0
                    && FileUtil.isExist(file.getFilePath()) && FileUtil.getSize(file.getFilePath()) == file.getFileSize()) {
                downloadFileSize = file.getFileSize();
            }
        }
        if (KGLog.DEBUG) {
            KGLog.i(LOG_TAG, "getCacheFileSizeIfMatchLocalCache fileKey：" + filekey + " , fileSize: "
                    + (file != null ? file.getFileSize() : 0) + " , downloadFileSize: " + downloadFileSize);
        }
        return downloadFileSize;
    }

    /**
     * 比较质量：降序
     */
    private static int compareByQuality(KGFile kgFile1, KGFile kgFile2) {
        // Subtracts the first quality type from the second so higher quality types sort first.
        return kgFile2.getQualityType() - kgFile1.getQualityType();
    }

    /**
     * 生成下载伴奏文件Key
     */
    private String buildAccompanimentKey(AccompanimentInfo ai, boolean isSQ, boolean isEncryptDownload) {

        // The booleans concatenate as "true" or "false", and the encrypted extension is appended
        // to the key itself, so it also ends up in the aac file name.
        String fileKey = (isSQ ? "HQ" : "LQ") + ai.getAccId() + ai.hasOriginal() + (isEncryptDownload ?
                FileUtil.ENCRYPT_DOWNLOAD_EXT : "");

        return fileKey;
    }

    /**
     * The file a download job wrote: the path recorded for its file key, else the accompaniment
     * file path the key stands for.
     */
    public String getDownloadFilePath(String fileKey) {
        // The record for the key is preferred; the accompaniment path is only a fallback built
        // from the key alone, so it assumes the key names an accompaniment file.
        KGFile file = FileAppDatabase.getInstance().kgFileDao().getByFileKey(fileKey);
        if (file != null && !TextUtils.isEmpty(file.getFilePath())) {
            return file.getFilePath();
        }
        return buildAacFilePath(fileKey);
    }

    /**
     * 生成aac文件路径
     */
    public String buildAacFilePath(String fileKey) {
        // Places the key directly under accDir with no extension added.
        return CacheDirManager.accDir + File.separator + fileKey;
    }

    /**
     * 在线程池中执行下载数据迁移
     */
    public void scheduleMoveDownloadData() {
        // The migration runs on the shared thread pool, so this call returns before it finishes.
        KGThreadPool.schedule(() -> moveDownloadSongData());
    }

    /**
     * 迁移旧的下载数据
     */
    private void moveDownloadSongData() {
        try {
            List<KGFileDownloadInfo> downloadInfos = FileAppDatabase.getInstance().kgFileDownloadInfoDao().getAll();
            // The download-info table acts as the trigger: with no rows, nothing is migrated or
            // deleted.
            if (downloadInfos == null || downloadInfos.size() <= 0) {
                KGLog.d(LOG_TAG, "moveDownloadSongDataIfNeed no data to move");
                return;
            }

            //需要迁移数据
            List<KGFile> downloadFiles = FileAppDatabase.getInstance().kgFileDao().getAll();
            if (downloadFiles == null || downloadFiles.size() <= 0) {
                // With download-info rows but no file rows, only the info table is cleared below.
                KGLog.d(LOG_TAG, "moveDownloadSongDataIfNeed downloadFile is empty");
            } else {
                //迁移数据构建
                for (KGFile oldKGFile : downloadFiles) {
                    KGLog.i(LOG_TAG, "moveDownloadSongDataIfNeed kgFile = " + oldKGFile);
                    if (oldKGFile != null && !TextUtils.isEmpty(oldKGFile.getFileKey())) {
                        // A record whose file is missing or empty is not migrated, but its row is
                        // still deleted below.
                        if (!FileUtil.isFileExists(oldKGFile.getFilePath()) || FileUtil.getSize(oldKGFile.getFilePath()) <= 0) {
                            KGLog.e(LOG_TAG, "moveDownloadSongDataIfNeed move data fail, oldFileKey = " + oldKGFile.getFileKey()
                                    + ", song = " + oldKGFile.getSongName());
                        } else {
                            // The clone gets a key rebuilt from its file's parent directory with
                            // encryption assumed, and it is re-added through DownloadManager with
                            // no listener.
                            KGFile newKGFile = oldKGFile.cloneNew();
                            String newFileKey = buildFileKeyForPath(newKGFile.getSongId(), newKGFile.getQualityType(), newKGFile.getFileType(),
                                    newKGFile.getFilePath(), true, null);
                            KGLog.i(LOG_TAG, "moveDownloadSongDataIfNeed move data, oldFileKey = " + oldKGFile.getFileKey()
                                    + " , newFileKey = " + newFileKey + ", song = " + oldKGFile.getSongName());
                            newKGFile.setFileKey(newFileKey);
                            DownloadManager.getInstance().addDownloadFile(newKGFile, null);
                        }
                    }
                    //删除原来:迁移完成
                    FileAppDatabase.getInstance().kgFileDao().delete(oldKGFile);
                }
            }

            //删除数据
            FileAppDatabase.getInstance().kgFileDownloadInfoDao().deleteAll();
        } catch (Throwable e) {
            // A failure anywhere in the try block, including partway through the loop, skips
            // clearing the download-info table, so the next scheduled run finds its rows and tries
            // again.
            e.printStackTrace();
            KGLog.e(LOG_TAG, "moveDownloadSongDataIfNeed:" + e);
        }
    }

    /**
     * Despite its name this treats path as the cache directory itself, exactly like buildFileKey;
     * buildFileKeyForPath is the variant that codes the parent of a file path.
     */
    public String buildFileKeyFromPath(String songId, int qualityId, int streamType, String path, boolean dataEncode) {
        return buildFileKeyWithExtra(songId, qualityId, streamType, path, dataEncode, null);
    }

}
