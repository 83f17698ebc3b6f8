package com.zaltatro.playerHD.entity;

/**
 * A cloud account's sign-in: user name and password, handed from the login pages to the login
 * handler (message obj) and read back from the saved account.
 */
public class PlaylistQuery {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Same as getUserName (the cloud login page's spelling). */
    public String getUsername() {
        return userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
