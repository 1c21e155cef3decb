// Stand-in for Firebase Remote Config (not served here): no server, every value reads as 0.
package com.google.firebase.remoteconfig;

import java.util.Set;

/**
 * Never delivered here, since no live update arrives.
 */
public abstract class ConfigUpdate {
    public abstract Set<String> getUpdatedKeys();
}
