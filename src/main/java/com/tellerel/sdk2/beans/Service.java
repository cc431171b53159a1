/*
 * Plain data holder for support contact fields: qq, phone, email, time.
 */
package com.tellerel.sdk2.beans;

public class Service {
    public String qq;
    public String phone;
    public String email;
    public String time;
}
