/*
 * A mutable holder for one registration's user name, password, confirmed password, email and
 * random code, filled through setters. Only user name, password and email have getters, so
 * confirmPassword and randomCode can be written but not read back through this class.
 */
package com.zaltatro.playerHD.entity;

/** A cloud registration as the register page hands it to its work handler. */
public class RegisterInfo {
    private String username;
    private String password;
    private String confirmPassword;
    private String email;
    private String randomCode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }
}
