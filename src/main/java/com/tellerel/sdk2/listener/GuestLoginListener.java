/*
 * Callback for success or failure; ApiCallsTest collects role-upload results through it.
 */
package com.tellerel.sdk2.listener;

public interface GuestLoginListener {
    void success();

    void error(String message);
}
