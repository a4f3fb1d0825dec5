/*
 * Stand-in for Firebase's FirebaseMessaging (the Firebase push service is outside this project and
 * is not rebuilt): topic subscriptions are only logged; no message ever arrives through it.
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "stand-in: subscribed to " + topic);
    }
}
