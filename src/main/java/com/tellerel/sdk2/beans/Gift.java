/*
 * One gift pack as listed by giftList, with its id, name and content.
 */
package com.tellerel.sdk2.beans;

public class Gift {
    public String id;
    public String name;
    public String content;
}
