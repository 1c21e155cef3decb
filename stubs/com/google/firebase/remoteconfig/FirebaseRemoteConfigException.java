// Stand-in for Firebase Remote Config (not served here): no server, every value reads as 0.
package com.google.firebase.remoteconfig;

/**
 * The real one extends FirebaseException; nothing here depends on that.
 */
public class FirebaseRemoteConfigException extends Exception {

    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
