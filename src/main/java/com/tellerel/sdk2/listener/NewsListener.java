/*
 * Callback for one page of messages: the page p, the last page max_p, and the entries.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.NewsListItem;

import java.util.List;

public interface NewsListener {
    void listener(int p, int max_p, List<NewsListItem.News> list);
}
