/*
 * Package-private holder whose static method reports a fixed Kotlin version.
 */
package app.util;

import kotlin.KotlinVersion;

final class VersionProvider {

    public static final VersionProvider instance = new VersionProvider();

    private VersionProvider() {
    }

    public static final KotlinVersion current() {
        // Builds a new KotlinVersion on every call, always 1.8.22.
        return new KotlinVersion(1, 8, 22);
    }
}
