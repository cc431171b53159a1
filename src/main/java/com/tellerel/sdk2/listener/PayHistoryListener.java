/*
 * Callback for one payment-history page: the order count, the total money, paging, and the orders.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.PayHistory;

import java.util.List;

public interface PayHistoryListener {
    void payHistory(int num, String money, int p, int max_p, List<PayHistory.Order> list);
}
