/*
 * Plain data holder with an app name and an h5 url.
 */
package com.tellerel.sdk2.beans;

public class UpDataBean {
    public String app_name;
    public String aurl_h5;
}
