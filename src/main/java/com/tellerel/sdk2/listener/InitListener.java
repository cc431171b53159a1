/*
 * Callback with success and error methods that take no arguments; update checks report through it.
 */
package com.tellerel.sdk2.listener;

public interface InitListener {
    void success();

    void error();
}
