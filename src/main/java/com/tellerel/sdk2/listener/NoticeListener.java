/*
 * Callback for the notice check: success, or an error message to show.
 */
package com.tellerel.sdk2.listener;

public interface NoticeListener {
    void success();

    void error(String message);
}
