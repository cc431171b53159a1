/*
 * Callback that receives a loaded list of Coupon entries.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.Coupon;

import java.util.List;

public interface ListCouponAdapter {
    void getCouponList(List<Coupon> coupons);
}
