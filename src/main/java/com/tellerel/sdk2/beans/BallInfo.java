/*
 * Plain data holder for account details: uid, names, email and mobile.
 */
package com.tellerel.sdk2.beans;

public class BallInfo {
    public String uid;
    public String username;
    public String email;
    public String mobile;
    public String realname;
}
