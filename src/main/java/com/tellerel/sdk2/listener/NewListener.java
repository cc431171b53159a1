/*
 * Callback that receives one News entry when a message is read.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.NewsListItem;

public interface NewListener {
    void getNew(NewsListItem.News news);
}
