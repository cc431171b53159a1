/*
 * Plain holder for a user's uid and username.
 */
package com.tellerel.sdk2.beans;

public class UserInfo {
    public String uid;
    public String username;
}
