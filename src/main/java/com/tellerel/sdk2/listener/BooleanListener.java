/*
 * Single-method callback that reports a yes-or-no result.
 */
package com.tellerel.sdk2.listener;

public interface BooleanListener {
    void result(boolean result);
}
