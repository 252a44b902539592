package com.belvaren.ttsd.host;

import com.squareup.picasso.Picasso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the host (Robolectric on the JVM), not of the app: the host starts the app's process
 * again and again in one JVM, so the Picasso instance each start sets replaces the last start's
 * instead of being refused. The app's own call stays.
 */
@Implements(Picasso.class)
public class ShadowPicasso {
    @Implementation
    protected static void setSingletonInstance(Picasso picasso) {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
    }
}
