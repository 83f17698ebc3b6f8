/*
 * Plain mutable holder for nine user fields, each with one getter and one setter that store and
 * return the value unchanged, with no validation or defaults.
 */
package com.zaltatro.android.app.flexowebview.entity;

/** The signed-in user as the web page's user-info query (101) gets it. */
public class FeedBackLoginInfo {
    /**
     * Unset int fields (status, userId, vip) read as 0 and unset strings as null, so a reader
     * cannot tell a missing value from a real zero.
     */
    private int status;
    private int userId;
    private String userName;
    private String nickName;
    /**
     * The token is kept and returned exactly as set; nothing in the class clears or masks it.
     */
    private String token;
    private String mail;
    private String phone;
    private String photo;
    private int vip;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
