/*
 * Callback for the login check: the uid on success, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface UserInfoListener {
    void success(String uid);

    void error(String message);
}
