/*
 * One page of payment history: the order count num and the total money, paging fields, and that
 * page's orders.
 */
package com.tellerel.sdk2.beans;

import java.util.List;

public class PayHistory {
    public int num;
    public String money;
    public int p;
    public int max_p;
    public List<Order> list;

    public static class Order {
        public String order_sn;
        public String goods_name;
        public String money;
        public String time;
    }
}
