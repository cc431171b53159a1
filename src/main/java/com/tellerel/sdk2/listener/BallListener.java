/*
 * Callback receiving a BallInfo, with an overload that also passes a loaded flag.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.BallInfo;

public interface BallListener {
    void ball(BallInfo ballInfo);

    void ball(BallInfo ballInfo, boolean loaded);
}
