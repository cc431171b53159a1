/*
 * One page of messages: the page number p, the last page max_p, and that page's News entries.
 */
package com.tellerel.sdk2.beans;

import java.util.List;

public class NewsListItem {
    public int p;
    public int max_p;
    public List<News> list;

    public static class News {
        public String id;
        public String title;
        public String content;
        public String time;
    }
}
