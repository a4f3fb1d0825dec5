/*
 * Stand-in for Firebase's FirebaseInstanceId (the Firebase push service is outside this project
 * and is not rebuilt): hands out a push token for this device. The token is a random UUID made on
 * first use and kept in the app's SharedPreferences (reached through MyApplication, since
 * getInstance takes no Context), so it stays the same across starts until the app's data is
 * cleared. Nothing is pushed to it.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREF_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    /** Used only while no Application is there to keep the token in. */
    private String processToken;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        Context context = MyApplication.getInstance();
        if (context == null) {
            if (processToken == null) {
                processToken = UUID.randomUUID().toString();
            }
            return processToken;
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = pref.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            pref.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
