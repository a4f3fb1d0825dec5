/*
 * Stand-in for Firebase's FirebaseInstanceId (the Firebase push service is outside this project
 * and is not rebuilt): hands out a push token for this device, a random UUID made once for the
 * process. Nothing is pushed to it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
