/*
 * Generic server answer with a numeric code, a message and one data value of type T.
 */
package com.tellerel.sdk2.beans;

public class Code<T> {
    public int code;
    public String message;
    public T data;
}
