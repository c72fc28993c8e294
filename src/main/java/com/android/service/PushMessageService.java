package com.android.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the pushes of the topic that the home screen subscribes to and hands each message's
 * data ("file-name", "file-name-url", "la", "ti") to IntentFileDownload as its extras.
 */
public class PushMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent download = new Intent(this, IntentFileDownload.class);
        for (Map.Entry<String, String> entry : message.getData().entrySet())
            download.putExtra(entry.getKey(), entry.getValue());
        startService(download);
    }
}
