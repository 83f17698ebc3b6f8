/*
 * Maps between the SDK's song, recent, favourite and resource entities and the car pages' own
 * types, mostly by assigning fields one by one, with a reflective copy from KGMusic. Resource
 * builders all go through one helper that fills type, id, name and picture, then add type-specific
 * fields. Type codes are strings: "3" playlist, "4" album, "5" singer, "6" rank, "11" long audio,
 * and a literal search type. List converters turn a null list into an empty one and keep element
 * order.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

import com.zaltatro.android.auto.entity.AlbumFavEntity;
import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.ultimatetv.data.entity.LocalSong;
import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.data.entity.SongEntity;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.BookResource;
import com.zaltatro.ultimatetv.entity.LongAudio;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioProgram;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.Region;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the SDK's entities and the car pages' own: songs for the player and the
 * favourite list, resources (playlist, album, singer, rank, long audio, search) for the list pages,
 * and home tabs. Resource types: 3 playlist, 4 album, 5 singer, 6 rank, 11 long audio.
 */
public class LongAudioConverter {

    // ---- songs ----

    /** A plain Song with every field of the queued song. */
    public static Song toSong(KGMusic music) {
        // Only this overload accepts null; the others read fields of their argument straight away.
        if (music == null) {
            return null;
        }
        Song song = new Song();
        // getDeclaredFields lists only fields declared in Song itself, so fields inherited from
        // Song's superclasses are not copied. Each Field belongs to Song, so field.get(music)
        // needs music to be a Song instance. The result is a plain Song, not a KGMusic.
        for (Field field : Song.class.getDeclaredFields()) {
            // Static fields belong to the class, not to one song, so they are skipped.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(song, field.get(music));
            } catch (IllegalAccessException e) {
                // A field that can't be copied aborts with an unchecked exception instead of
                // returning a half-filled song.
                throw new IllegalStateException("can't copy " + field.getName(), e);
            }
        }
        return song;
    }

    /** A local file as the player takes it (a LocalSong): the hash as id, the file as data source. */
    public static Song toSong(LocalMusic music) {
        // Builds a LocalSong behind the Song return type; the file's hash stands in for the song
        // id.
        Song song = new LocalSong();
        song.songId = music.getHashValue();
        // An empty or null track name falls back to the display name. For example, track "" and
        // display "a.mp3" give the name "a.mp3".
        song.songName = TextUtils.isEmpty(music.getTrackName()) ? music.getDisplayName() : music.getTrackName();
        song.singerName = music.getArtistName();
        song.albumName = music.getAlbumName();
        // The cast narrows getDuration's value to int; its unit is kept as is.
        song.duration = (int) music.getDuration();
        song.localFilePath = music.getFilePath();
        // The same file path serves as both localFilePath and dataSource.
        song.dataSource = music.getFilePath();
        return song;
    }

    /**
     * Copies only the fields listed here; every other Song field keeps its default. Unlike
     * toRecentSongLocal, the row id and playedTime are dropped.
     */
    public static Song toSong(RecentSong recent) {
        Song song = new Song();
        song.songId = recent.songId;
        song.songName = recent.songName;
        song.singerId = recent.singerId;
        song.singerName = recent.singerName;
        song.albumId = recent.albumId;
        song.albumName = recent.albumName;
        song.albumImg = recent.albumImg;
        song.mvId = recent.mvId;
        song.hasAccompany = recent.hasAccompany;
        song.playableCode = recent.playableCode;
        song.isVipSong = recent.isVipSong;
        song.duration = recent.duration;
        song.highestQuality = recent.highestQuality;
        song.supportQuality = recent.supportQuality;
        song.localFilePath = recent.localFilePath;
        return song;
    }

    /**
     * Copies more fields than the RecentSong overload, including the image sizes, try range, sizes
     * and source fields.
     */
    public static Song toSong(RecentSongLocal recent) {
        Song song = new Song();
        song.songId = recent.songId;
        song.songName = recent.songName;
        song.singerId = recent.singerId;
        song.singerName = recent.singerName;
        song.singerImg = recent.singerImg;
        song.albumId = recent.albumId;
        song.albumName = recent.albumName;
        song.albumImg = recent.albumImg;
        song.albumImgMini = recent.albumImgMini;
        song.albumImgSmall = recent.albumImgSmall;
        song.albumImgMedium = recent.albumImgMedium;
        song.albumImgLarge = recent.albumImgLarge;
        song.songExtraId = recent.songExtraId;
        song.mvId = recent.mvId;
        song.hasAccompany = recent.hasAccompany;
        song.playableCode = recent.playableCode;
        song.isVipSong = recent.isVipSong;
        song.tryPlayable = recent.tryPlayable;
        song.language = recent.language;
        song.duration = recent.duration;
        song.topicUrl = recent.topicUrl;
        song.highestQuality = recent.highestQuality;
        song.supportQuality = recent.supportQuality;
        song.songSize = recent.songSize;
        song.songSizeHq = recent.songSizeHq;
        song.songSizeSq = recent.songSizeSq;
        song.tryBegin = recent.tryBegin;
        song.tryEnd = recent.tryEnd;
        song.localFilePath = recent.localFilePath;
        // The source field is spelled formSource and feeds Song.fromSource.
        song.fromSource = recent.formSource;
        song.fromSourceId = recent.fromSourceId;
        return song;
    }

    /** An episode of a long-audio album; album may be null. */
    public static Song toSong(LongAudioBugInfoList.LongAudioInfo info, Album album) {
        // info must be non-null. Only id, name, album id and source come from the episode.
        Song song = new Song();
        song.songId = info.songId;
        song.songName = info.songName;
        song.albumId = info.albumId;
        song.fromSource = info.getFromSource();
        // Marks the song as a long-audio episode with the value 1.
        song.isLongAudio = 1;
        // Without an album, the album name, images and singer name stay unset.
        if (album != null) {
            song.albumName = album.albumName;
            song.albumImg = album.albumImg;
            song.albumImgSmall = album.albumImgSmall;
            song.albumImgLarge = album.albumImgLarge;
            song.singerName = album.singerName;
        }
        return song;
    }

    /**
     * Keeps the row id and playedTime, which toSong(RecentSong) drops.
     */
    public static RecentSongLocal toRecentSongLocal(RecentSong recent) {
        RecentSongLocal local = new RecentSongLocal();
        local.id = recent.id;
        local.songId = recent.songId;
        local.songName = recent.songName;
        local.singerId = recent.singerId;
        local.singerName = recent.singerName;
        local.albumId = recent.albumId;
        local.albumName = recent.albumName;
        local.albumImg = recent.albumImg;
        local.mvId = recent.mvId;
        local.hasAccompany = recent.hasAccompany;
        local.playableCode = recent.playableCode;
        local.isVipSong = recent.isVipSong;
        local.duration = recent.duration;
        local.highestQuality = recent.highestQuality;
        local.supportQuality = recent.supportQuality;
        local.playedTime = recent.playedTime;
        local.localFilePath = recent.localFilePath;
        return local;
    }

    // ---- favourite songs ----

    public static SongEntity toSongEntity(Song song) {
        // Field-for-field copy for a favourite row; toSong(SongEntity) reverses it.
        SongEntity entity = new SongEntity();
        entity.songId = song.songId;
        entity.songName = song.songName;
        entity.singerId = song.singerId;
        entity.singerName = song.singerName;
        entity.singerImg = song.singerImg;
        entity.albumId = song.albumId;
        entity.albumName = song.albumName;
        entity.albumSizableImg = song.albumSizableImg;
        entity.albumImg = song.albumImg;
        entity.albumImgMini = song.albumImgMini;
        entity.albumImgSmall = song.albumImgSmall;
        entity.albumImgMedium = song.albumImgMedium;
        entity.albumImgLarge = song.albumImgLarge;
        entity.songExtraId = song.songExtraId;
        entity.mvId = song.mvId;
        entity.hasAccompany = song.hasAccompany;
        entity.playableCode = song.playableCode;
        entity.freeToken = song.freeToken;
        entity.isVipSong = song.isVipSong;
        entity.tryPlayable = song.tryPlayable;
        entity.language = song.language;
        entity.duration = song.duration;
        entity.topicUrl = song.topicUrl;
        entity.highestQuality = song.highestQuality;
        entity.supportQuality = song.supportQuality;
        entity.mvSupportQuality = song.mvSupportQuality;
        entity.fromSource = song.fromSource;
        entity.fromSourceId = song.fromSourceId;
        entity.songSize = song.songSize;
        entity.songSizeHq = song.songSizeHq;
        entity.songSizeSq = song.songSizeSq;
        entity.tryBegin = song.tryBegin;
        entity.tryEnd = song.tryEnd;
        entity.isDeviceMediaAssets = song.isDeviceMediaAssets;
        // insertTime is the conversion time, not a value from the song, so converting the same
        // song twice gives two different times. toSong(SongEntity) does not carry it back.
        entity.insertTime = System.currentTimeMillis();
        return entity;
    }

    /**
     * Copies the same fields toSongEntity writes, except insertTime.
     */
    public static Song toSong(SongEntity entity) {
        Song song = new Song();
        song.songId = entity.songId;
        song.songName = entity.songName;
        song.singerId = entity.singerId;
        song.singerName = entity.singerName;
        song.singerImg = entity.singerImg;
        song.albumId = entity.albumId;
        song.albumName = entity.albumName;
        song.albumSizableImg = entity.albumSizableImg;
        song.albumImg = entity.albumImg;
        song.albumImgMini = entity.albumImgMini;
        song.albumImgSmall = entity.albumImgSmall;
        song.albumImgMedium = entity.albumImgMedium;
        song.albumImgLarge = entity.albumImgLarge;
        song.songExtraId = entity.songExtraId;
        song.mvId = entity.mvId;
        song.hasAccompany = entity.hasAccompany;
        song.playableCode = entity.playableCode;
        song.freeToken = entity.freeToken;
        song.isVipSong = entity.isVipSong;
        song.tryPlayable = entity.tryPlayable;
        song.language = entity.language;
        song.duration = entity.duration;
        song.topicUrl = entity.topicUrl;
        song.highestQuality = entity.highestQuality;
        song.supportQuality = entity.supportQuality;
        song.mvSupportQuality = entity.mvSupportQuality;
        song.fromSource = entity.fromSource;
        song.fromSourceId = entity.fromSourceId;
        song.songSize = entity.songSize;
        song.songSizeHq = entity.songSizeHq;
        song.songSizeSq = entity.songSizeSq;
        song.tryBegin = entity.tryBegin;
        song.tryEnd = entity.tryEnd;
        song.isDeviceMediaAssets = entity.isDeviceMediaAssets;
        return song;
    }

    /** Favourite rows back to songs, in order. */
    public static List<Song> convertToSongs(List<SongEntity> entities) {
        // A null list gives an empty list, never null. Each element must be non-null, since toSong
        // reads its fields.
        List<Song> songs = new ArrayList<>();
        if (entities != null) {
            for (SongEntity entity : entities) {
                songs.add(toSong(entity));
            }
        }
        return songs;
    }

    /** Songs to favourite rows, in order. */
    public static List<SongEntity> convertSongs(List<Song> songs) {
        // Same contract as convertToSongs: a null list gives an empty list, order is kept, and
        // every row gets the current time as insertTime.
        List<SongEntity> entities = new ArrayList<>();
        if (songs != null) {
            for (Song song : songs) {
                entities.add(toSongEntity(song));
            }
        }
        return entities;
    }

    /** Favourite long-audio programs as album rows. */
    public static List<AlbumFavEntity> toAlbumFavEntities(List<LongAudioProgram> programs) {
        List<AlbumFavEntity> entities = new ArrayList<>();
        if (programs != null) {
            for (LongAudioProgram program : programs) {
                AlbumFavEntity entity = new AlbumFavEntity();
                // A program's id fills both albumId and programId, and its collectTime becomes the
                // row's timestamp.
                entity.albumId = program.programId;
                entity.programId = program.programId;
                entity.total = program.total;
                entity.timestamp = program.collectTime;
                entities.add(entity);
            }
        }
        return entities;
    }

    // ---- resources ----

    private static ResourceInfo resource(String type, String id, String name, String pic) {
        // Shared base of every resource builder. Callers set singerName, summary or dataSource
        // afterwards as each type needs.
        ResourceInfo info = new ResourceInfo();
        info.resourceType = type;
        info.resourceId = id;
        info.resourceName = name;
        info.resourcePic = pic;
        return info;
    }

    public static ResourceInfo toResourceInfo(Playlist playlist) {
        // Type "3": the author becomes singerName, the intro becomes the summary, and the
        // playlist's dataSource carries over.
        ResourceInfo info = resource("3", playlist.playlistId, playlist.playlistName, playlist.picImg);
        info.singerName = playlist.authorName;
        info.summary = playlist.intro;
        info.dataSource = playlist.dataSource;
        return info;
    }

    /** An album; a long-audio album is a resource of type 11. */
    public static ResourceInfo fromAlbum(Album album, boolean longAudio) {
        // The flag alone picks the type. For example, fromAlbum(a, true) gives type "11", and
        // false gives "4", with the same id, name, picture and singer.
        ResourceInfo info = resource(longAudio ? "11" : "4", album.albumId, album.albumName, album.albumImg);
        info.singerName = album.singerName;
        return info;
    }

    /**
     * Always an ordinary album of type "4"; call fromAlbum with true for a long-audio album.
     */
    public static ResourceInfo toResourceInfo(Album album) {
        return fromAlbum(album, false);
    }

    public static ResourceInfo toResourceInfo(LongAudio longAudio) {
        // A long-audio program is type "11", with programId as its resource id.
        return resource("11", longAudio.programId, longAudio.programName, longAudio.programImg);
    }

    public static ResourceInfo toResourceInfo(BookResource book) {
        // The book's id is turned into text with String.valueOf, so 42 becomes "42".
        return resource("11", String.valueOf(book.id), book.name, book.pic);
    }

    public static ResourceInfo toResourceInfo(Singer singer) {
        // Type "5": the singer's name fills both resourceName and singerName.
        ResourceInfo info = resource("5", singer.singerId, singer.singerName, singer.singerImg);
        info.singerName = singer.singerName;
        info.summary = singer.intro;
        return info;
    }

    public static ResourceInfo toResourceInfo(TopListGroup.Tops tops) {
        // Type "6": the rank's header picture becomes the resource picture.
        return resource("6", tops.topId, tops.topName, tops.headerUrl);
    }

    /** The song search for keyword, as a resource the queue can page through. */
    public static ResourceInfo createResourceInfo(String keyword) {
        // The type here is the literal text "TYPE_SEARCH_SONG", not a number. The keyword serves
        // as both id and name, and there is no picture.
        return resource("TYPE_SEARCH_SONG", keyword, keyword, null);
    }

    public static List<Playlist> toPlaylists(List<RecentPlaylist> recents) {
        List<Playlist> playlists = new ArrayList<>();
        if (recents != null) {
            for (RecentPlaylist recent : recents) {
                // Copies only the listed fields into a fresh Playlist; a null list gives an empty
                // list.
                Playlist playlist = new Playlist();
                playlist.playlistId = recent.playlistId;
                playlist.playlistName = recent.playlistName;
                playlist.playlistExtraId = recent.playlistExtraId;
                playlist.picImg = recent.picImg;
                playlist.authorName = recent.authorName;
                playlist.intro = recent.intro;
                playlist.createTime = recent.createTime;
                playlists.add(playlist);
            }
        }
        return playlists;
    }

    // ---- tabs ----

    public static TabEntity toTabEntity(Region region) {
        // A null region name becomes "" so the tab never gets a null title.
        TabEntity tab = new TabEntity(region.regionName != null ? region.regionName : "", region.regionId);
        tab.edit = region.edit;
        return tab;
    }
}
