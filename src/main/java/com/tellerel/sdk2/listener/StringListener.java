/*
 * Callback that passes on one string, through a method named token.
 */
package com.tellerel.sdk2.listener;

public interface StringListener {
    void token(String token);
}
