/*
 * Callback that receives the customer-service contact details.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.Service;

public interface ServiceListener {
    void getService(Service service);
}
