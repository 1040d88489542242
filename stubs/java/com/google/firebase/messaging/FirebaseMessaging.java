// Stand-in for Firebase Cloud Messaging's client (push delivery runs in Google Play services, which
// does not exist here): topic subscriptions are accepted and nothing is sent anywhere.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
