package com.zaltatro.android.common.entity;

/**
 * A user who saved a cloud playlist, as the playlist's fav-user list answers it. The photo url
 * carries a "{size}" placeholder for the picture size.
 */
public class FavUser {

    private int userId;
    private String nickname;
    private int sex;
    private String photo;
    private int favCount;
    private int songCount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The name shown for the user. */
    public String getUserName() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /** Photo url at the given size; a negative size keeps the "{size}" placeholder for the receiver. */
    public String getUserIconUrl(int size) {
        if (photo == null || size < 0) {
            return photo;
        }
        return photo.replace("{size}", String.valueOf(size));
    }

    public String getAvatarUrl(int size) {
        return getUserIconUrl(size);
    }

    /** How many playlists the user saved (the answer's "fav"). */
    public int getPlaylistCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
