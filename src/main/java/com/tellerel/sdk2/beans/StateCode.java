/*
 * Answer shape for checkNotice, with an int state instead of a code, plus a message.
 */
package com.tellerel.sdk2.beans;

public class StateCode {
    public int state;
    public String message;
}
