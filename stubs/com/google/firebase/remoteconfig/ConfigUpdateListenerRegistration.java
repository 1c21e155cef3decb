// Stand-in for Firebase Remote Config (not served here): no server, values come from the defaults.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
    void remove();
}
