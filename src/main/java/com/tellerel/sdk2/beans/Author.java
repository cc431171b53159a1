/*
 * Licence answer read by Gson: result code, url and two text settings.
 */
package com.tellerel.sdk2.beans;

public class Author {
    public int code;
    public String url;
    public String app_android;
    public String android_log;
}
