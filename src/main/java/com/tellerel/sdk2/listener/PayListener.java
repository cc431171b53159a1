/*
 * Callback for a payment; in ApiCallsTest the success result is the game's order number.
 */
package com.tellerel.sdk2.listener;

public interface PayListener {
    void success(String result);

    void error(String message);
}
