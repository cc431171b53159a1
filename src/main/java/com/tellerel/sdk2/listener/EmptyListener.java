/*
 * Callback without arguments that only signals that something happened.
 */
package com.tellerel.sdk2.listener;

public interface EmptyListener {
    void notice();
}
