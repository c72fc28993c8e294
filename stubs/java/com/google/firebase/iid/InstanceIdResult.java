/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid is not served): the result of
 * FirebaseInstanceId.getInstanceId(), holding the registration token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
