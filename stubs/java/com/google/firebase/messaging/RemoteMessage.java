/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served): a
 * received message whose data are the string extras that the messaging host delivered.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras == null) return;
        for (String key : extras.keySet())
            if (extras.get(key) instanceof String) data.put(key, extras.getString(key));
    }

    public Map<String, String> getData() {
        return data;
    }
}
