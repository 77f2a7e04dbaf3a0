package com.galnotra.sdk;

/** Customer-service callbacks for the game. */
public interface CustomerServiceInterface {

    interface CustomerServiceListener {
        /** The number of unread customer-service messages changed. */
        void onReceiveNotification(int count);
    }
}
