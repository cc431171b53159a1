/*
 * Callback for an account result: a token and uid on success, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String message);
}
