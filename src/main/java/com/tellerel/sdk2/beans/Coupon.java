/*
 * Plain data holder for a coupon: id, name, amount and received flag.
 */
package com.tellerel.sdk2.beans;

public class Coupon {
    public String id;
    public String name;
    public String money;
    public int received;
}
