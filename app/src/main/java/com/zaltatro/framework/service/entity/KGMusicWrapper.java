/*
 * Wraps one song that is known either as a file record or as a music record, and resolves between
 * the two. getFile looks up a file by the music's hash the first time one is needed. The name,
 * artist, source, album, music id and music size getters read the music record for music-type
 * wrappers, while the other getters read the file. The construct type, insert-play flag, local
 * status and has-file flag are carried across processes through Parcelable and saved through
 * toJson and the JSONObject constructor, so each write side and its read side must keep the same
 * keys and order. resolveLocalStatus combines the local music table, download records and file
 * holders to decide whether the song counts as local.
 */
package com.zaltatro.framework.service.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.filemanager.helper.FileHolderHelper;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KGMusicWrapper implements Parcelable
{
    /**
     * The file record, null until setFile runs or getFile finds one by the music's hash; getFile
     * hands out an empty KGFile rather than exposing null.
     */
    private KGFile kgFile   = null;
    /**
     * Every setFile call sets this to true, even one that passes null, so it records that a file
     * was assigned rather than that kgFile is non-null. writeToParcel and toJson use it to decide
     * whether a file is written.
     */
    private boolean hasFile = false;
    /**
     * A plain flag carried through the parcel; nothing in this class branches on it.
     */
    private boolean insertPlay = false;
    /**
     * Stays -1 until resolveLocalStatus stores 0 or 1. It is carried through the parcel so the
     * last resolved status survives.
     */
    private int songType = -1;

    // 1: built from a KGFile, 2: built from a KGMusic
    private int constructType = 0;
    /**
     * Starts as an empty KGMusic, so music getters on a file-built wrapper do not hit null.
     * setKGMusic can replace it with null, which is why isMusicType checks it.
     */
    private KGMusic kgMusic = new KGMusic();

    /**
     * Both public constructors and the JSON constructor chain here first, so every wrapper starts
     * with no file and a status of -1.
     */
    private KGMusicWrapper()
    {
        hasFile = false;
        songType = -1;
    }

    /**
     * hasFile becomes true here even when data is null.
     */
    public KGMusicWrapper(KGFile data) {
        this();
        setFile(data);
        setConstructType(1);
    }

    public KGMusicWrapper(KGMusic data) {
        this();
        setKGMusic(data);
        setConstructType(2);
    }
    
    /**
     * Rebuilds a wrapper from the shape written by toJson, where kgfile and kgmusic are Gson
     * strings stored as string values. Type 2 restores the file when present, and the music; any
     * other type restores only the file. The type is set only when its main record is present, so
     * type 2 without kgmusic leaves constructType at 0, and the wrapper is then neither music nor
     * file type. A missing constructType key throws JSONException, which is printed and leaves an
     * empty wrapper.
     */
    public KGMusicWrapper(JSONObject obj) {
        this();
        Gson gson = new Gson();
        int tmpType ;
        try {
            tmpType = obj.getInt("constructType");
            if (tmpType == 2) {
                if(!obj.isNull("kgfile")){
                    KGFile kgfile = gson.fromJson(obj.getString("kgfile"), KGFile.class);
                    setFile(kgfile);
                }
                if(!obj.isNull("kgmusic")){
                    KGMusic kgmusic = gson.fromJson(obj.getString("kgmusic"), KGMusic.class);
                    setKGMusic(kgmusic);
                    setConstructType(2);
                }
            } else {
                if(!obj.isNull("kgfile")){
                    KGFile kgfile = gson.fromJson(obj.getString("kgfile"), KGFile.class);
                    setFile(kgfile);
                    setConstructType(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setConstructType(int ct) {

        constructType = ct;
    }
    
    /**
     * True only for music-built wrappers that still hold a music record; the music-first getters
     * below branch on this.
     */
    public boolean isMusicType(){
        return kgMusic != null && constructType == 2;
    }
    
    public boolean isFileType(){
        return kgFile != null && constructType == 1;
    }
    
    /**
     * Attaches the file only while a music record exists; when kgMusic is null the call is
     * ignored.
     */
    public void setFileIfHasMusic(KGFile kgfile){
        if(kgMusic != null){
            setFile(kgfile);
        }
    }

    /**
     * Never returns null. It first tries the hash lookup for music-type wrappers, then falls back
     * to a new empty KGFile, so the file getters below can chain without a null check. The
     * fallback is not stored, so each call builds a fresh one.
     */
    public KGFile getFile()
    {
        fetchFileFromMusic();
        return kgFile != null?kgFile:new KGFile();
    }

    /**
     * Once kgFile is set, later calls skip the lookup. A lookup that finds nothing is run again on
     * every call.
     */
    public void fetchFileFromMusic(){
        if(kgFile == null && isMusicType()){
            KGFile tmpFile = findKGFile(kgMusic);
            if(tmpFile != null)
                setFile(tmpFile);
        }
    }
    
    /**
     * Unlike fetchFileFromMusic, this queries again even when a file is already set, and it also
     * runs for type 0. An existing file is kept when the lookup finds nothing.
     */
    public void refreshFile(){
        if(kgMusic != null  && constructType != 1){
            KGFile file = findKGFile(kgMusic);
            if(file != null)
               setFile(file);  
        }
    }

    public void setFile(KGFile file)
    {
        this.kgFile = file;
        hasFile = true;
    }

    public KGMusic getKGMusic()
    {
        return kgMusic;
    }
    
    public void setKGMusic(KGMusic m)
    {
        kgMusic = m;
    }
    
    public boolean isInsertPlay()
    {
        return insertPlay;
    }

    public void setInsertPlay(boolean insertPlay)
    {
        this.insertPlay = insertPlay;
    }
    
    public String getFilePath() {
        KGFile kgFile = getFile();
        return kgFile.getFilePath();
    }
    
    public String getFileHash() {
        KGFile kgFile = getFile();
        return kgFile.getFileHash();
    }
    
    public int getFileType() {
        KGFile kgFile = getFile();
        return kgFile.getFileType();
    }
    
    /**
     * Prefers the file's hash and falls back to the music hash only when that is null or empty.
     * Because getFile may first look the file up by the music's hash, a found file's hash wins
     * when it has one.
     */
    public String getHash() {
        String hash = getFile().getFileHash();
        if (TextUtils.isEmpty(hash)) {
            KGMusic kgMusic = getKGMusic();
            if(kgMusic!=null)
                hash = kgMusic.getHash();
        }
        return hash;
    }
    
    public int getHashType(){
        
        // -100 is what callers get when there is no music record to ask.
        int nHashType = -100; 
        KGMusic kgMusic = getKGMusic();
        if(kgMusic!=null)
            nHashType = kgMusic.getHashType();
        
        return nHashType;
    }
        
    public String getFileName() {
        KGFile kgFile = getFile();
        return kgFile.getFileName();
    }
    
    public String getName() {
        // For a file-built wrapper that also holds a KGMusic, the name still comes from the file,
        // because isMusicType requires type 2.
        return isMusicType()?kgMusic.getName():getFile().getMusicName();
    }
    
    public int getSourceType() {
        KGFile kgFile = getFile();
        return kgFile.getSourceType();
    }
    
    public long getFileId()
    {
        return getFile().getFileId();
    }
    
    public String getAlbumName()
    {
        return getFile().getAlbumName();
    }
    
    public long getDuration()
    {
        return getFile().getDuration();
    }
    
    public long getFileLength()
    {
        return getFile().getFileSize();
    }
    
    public String getFileKey() {
        return getFile().getFileKey();
    }
    
    public String getMusicHash() {
        return kgMusic.getMusicHash();
    }
    
    public String getSourceName() {
        // getFile never returns null, so for wrappers that are not music type the fixed fallback
        // label is used only when the file's source is null.
        return isMusicType() ? kgMusic.getSourceName() : (getFile()!=null && getFile().getSource()!=null?getFile().getSource():"未知来源");
    }

    public String getArtist() {
        // Same rule as getSourceName, but with an empty string when the file has no singer.
        return isMusicType() ? kgMusic.getArtistName() : (getFile()!=null && getFile().getSinger()!=null?getFile().getSinger():"");
    }
    
    public void setDisplayName(String displayName){
        if(isMusicType()){
            kgMusic.setDisplayName(displayName);
        }else{
            getFile().setDisplayName(displayName);
        }
    }
    
    /**
     * -1, like getMusicSize below, is returned for any wrapper that is not music type.
     */
    public long getMusicId() {
        return isMusicType() ? kgMusic.getMusicId() : -1;
    }
    
    public String getAlbum() {
        return isMusicType() ? kgMusic.getAlbumName() : "";
    }
    
    public long getMusicSize() {
        return isMusicType() ? kgMusic.getSize() : -1;
    }
    
    /**
     * Decides the local status, stores it in songType and returns it. A file whose id is in the
     * local music table is local. Otherwise, with no download record, the song is local when any
     * holder is of the local type. With a record, only a download in state 1 can make it local,
     * through the on-disk size check below. Every other case leaves 1. Each getFileId and
     * getFilePath call goes through getFile, which may run the hash lookup.
     */
    public int resolveLocalStatus() {

        // songType: 0 = local, 1 = not local
        songType = 1;
        
        if (LocalMusicDao.isLocalMusicByFileId(getFileId())) {
            songType = 0;
        } else {
            KGFileDownloadInfo info = null;
            // Exceptions from the download lookup are dropped, so a failure is treated the same as
            // having no record.
            try {
                info = DownloadManager.getDownloadInfo(getFileKey());
            } catch (Exception e) {
            }
            
            if (info == null) {
            
                List<FileHolder> holderlist = FileHolderHelper.getFileHolders(getFileId());
                if (holderlist != null && holderlist.size() > 0) {
                    for (FileHolder holder : holderlist) {
                        if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL.getValue()) {
                            songType = 0;
                            break;
                        }
                    }
                }
            } else {
                if(info.getDownloadState() == 1){
                    List<FileHolder> holderlist = FileHolderHelper.getFileHolders(getFileId());
                    if (holderlist != null && holderlist.size() > 0) {
                        // only the first holder that is not a listen, cache or offline holder is checked
                        for (FileHolder holder : holderlist) {
                            if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LISTEN.getValue() || holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_CACHE.getValue() || holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_OFFLINE.getValue()) {
                                continue;
                            }
                            
                            String filePath = getFilePath();
                            if(filePath!=null) {
                                File file = new File(filePath);
                                // The expected size starts from the download record's size.
                                long fileSize = info.getFileSize();
                                String fileHash = null;
                                // Only paths ending in m4a, in any letter case, are hashed. For
                                // those, a non-empty hash adds FileUtils.m4aExtraSize to the
                                // expected size.
                                if (!TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith("m4a")) {
                                    fileHash = FileUtils.getM4aFileHash(filePath);
                                }
                                if(!TextUtils.isEmpty(fileHash)) {
                                    fileSize += FileUtils.m4aExtraSize;
                                }
                                // Worked case: a record of 5,000,000 bytes and a non-m4a file of
                                // 5,000,000 bytes on disk give 0, while a 4,900,000-byte partial
                                // file leaves 1.
                                if (file.exists() && fileSize == file.length()) {
                                    songType = 0;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        return songType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the four ints in a fixed order. Then it writes the file when the wrapper is file type
     * or setFile has been called, then the music only for music type. CREATOR reads in this same
     * order, so any change here must be matched there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        
        dest.writeInt(constructType);
        dest.writeInt(insertPlay?1:0);
        dest.writeInt(songType);
        dest.writeInt(hasFile?1:0);
        if(isFileType() || hasFile) {
            dest.writeParcelable(kgFile, flags);
        }
        if(isMusicType()) {
            dest.writeParcelable(kgMusic, flags);
        }
    }

    public static final Parcelable.Creator<KGMusicWrapper> CREATOR = new Parcelable.Creator<KGMusicWrapper>()
                                                              {
                                                                  @Override
                                                                  public KGMusicWrapper createFromParcel(Parcel source)
                                                                  {
                                                                      KGMusicWrapper wrapper = null;
                                                                      int tmpConstructType = source.readInt();
                                                                      boolean insertPlay = (source.readInt()==1);
                                                                      int songtype = source.readInt();
                                                                      boolean tmpHasFile = source.readInt()==1;
                                                                      
                                                                      if (tmpConstructType == 1) {
                                                                          KGFile data = source.readParcelable(KGFile.class.getClassLoader());
                                                                          wrapper = new KGMusicWrapper(data);
                                                                      } else {
                                                                          if (tmpHasFile) {
                                                                              KGFile data = source.readParcelable(KGFile.class.getClassLoader());
                                                                              KGMusic kgMusic = source.readParcelable(KGMusic.class.getClassLoader());
                                                                              wrapper = new KGMusicWrapper(kgMusic);
                                                                              wrapper.setFile(data);
                                                                          }else {
                                                                              KGMusic data = source.readParcelable(KGMusic.class.getClassLoader());
                                                                              wrapper = new KGMusicWrapper(data);
                                                                          }
                                                                      }
                                                                      
                                                                      // The constructors reset songType to -1 and set the
                                                                      // type to 1 or 2, so the written values are restored
                                                                      // afterwards. This keeps a type of 0 and the last
                                                                      // resolved local status.
                                                                      if (wrapper != null) {
                                                                          wrapper.insertPlay = insertPlay;
                                                                          wrapper.constructType = tmpConstructType;
                                                                          wrapper.songType = songtype;
                                                                      }

                                                                      return wrapper;
                                                                  }

                                                                  @Override
                                                                  public KGMusicWrapper[] newArray(int size)
                                                                  {
                                                                      return new KGMusicWrapper[size];
                                                                  }
                                                              };
    /**
     * Writes the shape read by the JSONObject constructor, with the records as Gson strings stored
     * as string values. Each put has its own try, so a failure on one key still leaves the others.
     * The file is written only when a file object exists and hasFile is set, and the music only
     * for music type.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        Gson gson = new Gson();
        try {
            json.put("constructType", constructType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(kgFile != null && hasFile){
                // kgFile is non-null here, so getFile returns it without a lookup.
                String kgfileStr = gson.toJson(getFile(), KGFile.class);
                json.put("kgfile", kgfileStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(kgMusic != null && isMusicType()){
                String kgmusicStr = gson.toJson(kgMusic, KGMusic.class);
                json.put("kgmusic", kgmusicStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Compares by file key only: both wrappers must yield a non-null key, and the keys must be
     * equal. getFile on either side may run a hash lookup first.
     */
    public boolean isSameMusic(KGMusicWrapper musicB) {
        boolean bRet = false;
        if(musicB != null && getFile() != null && musicB.getFile() != null) {
            String fileKeyA = getFile().getFileKey();
            String fileKeyB = musicB.getFile().getFileKey();
            if(fileKeyA != null && fileKeyB != null && fileKeyA.equals(fileKeyB)) {
                bRet = true;
            }
        } 
        return bRet;
    }

    /**
     * The file of a song in the file records (by its hash): one that is on disk when there is
     * one, else the first record; null when none is recorded.
     */
    private static KGFile findKGFile(KGMusic music) {
        // An empty hash returns null without querying the download records.
        if (music == null || TextUtils.isEmpty(music.getHashValue())) {
            return null;
        }
        List<KGFile> files = DownloadManager.getFilesByHash(music.getHashValue());
        if (files == null || files.isEmpty()) {
            return null;
        }
        for (KGFile file : files) {
            if (file.getFilePath() != null && new File(file.getFilePath()).exists()) {
                return file;
            }
        }
        // This record is returned even when its path is absent on disk, so getFilePath can then
        // yield a path that does not exist.
        return files.get(0);
    }
}
