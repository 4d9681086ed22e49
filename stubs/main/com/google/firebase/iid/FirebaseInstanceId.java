/* Stand-in for Firebase Cloud Messaging, a push service that can't be reached here: only the members the app calls. */
package com.google.firebase.iid;

import java.util.UUID;

/** This install's push token, made on first use and kept. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
