package com.belvaren.ttsd.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the host (Robolectric on the JVM), not of the app: the JVM has no Android native library
 * dir, so SoLoader.init, which Fresco.initialize calls, does nothing here. The app's own call stays.
 */
@Implements(className = "com.facebook.soloader.SoLoader")
public class ShadowSoLoader {
    @Implementation
    protected static void init(android.content.Context context, int flags) {
    }
}
